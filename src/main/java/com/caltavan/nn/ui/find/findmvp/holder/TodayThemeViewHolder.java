/*
 * Shows the discover page's today theme card: a title and up to four clubs drawn into a
 * LinearLayout. Each bind saves the FindData as JSON in AppPrefs on a new thread. Each club row
 * has its own follow button, which calls ClubPresenter and marks both the button and the cached
 * club as followed. Tapping the card measures the list's on-screen area, passes it to an expand
 * activity in a ShearArea, and tells the FindCallback which position was chosen.
 */
package com.caltavan.nn.ui.find.findmvp.holder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.find.findmvp.ShearArea;
import com.caltavan.nn.ui.find.findmvp.UIToDayThemeExpendActivity;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;

import java.util.List;

/**
 * 发现页今日主题
 */
public class TodayThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * The last bound data. followClub updates it in place, and openExpandActivity needs it to be
     * non-null.
     */
    private FindData currentData;
    private View rootView;
    private LinearLayout listLayout;
    private Fragment fragment;
    private ClubListAdapter.FindCallback listener;
    private LinearLayout groupLayout;
    private TextView titleView;
    /**
     * The fragment must already be attached, because its context is used at once to size the list.
     */
    public TodayThemeViewHolder(View view, Fragment fragment, ClubListAdapter.FindCallback listener) {
        super(view);
        this.fragment = fragment;
        this.listener = listener;
        this.rootView = view.findViewById(R.id.root);
        this.groupLayout = view.findViewById(R.id.group);
        this.titleView = view.findViewById(R.id.title);
        this.listLayout = view.findViewById(R.id.list_lin);
        //设置这个控件高度
        int width = this.fragment.getContext().getResources().getDisplayMetrics().widthPixels-
                DensityUtils.dpToPx(this.fragment.getContext(),50.0f);
        // The list is sized to screen width minus 50dp, divided by 0.8. Example: 1080px wide at
        // density 3.0 gives 1080 - 150 = 930 and a height of (int)(930 / 0.8) = 1162px.
        ViewGroup.LayoutParams params = this.listLayout.getLayoutParams();
        //高度等于宽度除以0.8
        params.height = (int)(width/0.8);
        this.listLayout.setLayoutParams(params);
        // A click anywhere on the card goes to openExpandActivity.
        view.setOnClickListener(this);
    }

    /**
     * 绑定今日主题数据
     * @param data
     */
    public void bind(final FindData data) {

        this.currentData = data;  //今日主题列表数据
        if (data != null) {
            // The JSON save runs on a new thread and never emits or completes, so subscribe() only
            // starts the write to the todayData key. It runs even when the club list is null.
            List<Club> clubList = data.getTodayClubs();
            //将列表数据保存下来
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    //将数据转成json
                    String gsonData = new Gson().toJson(data);
                    //缓存到本地
                    AppPrefs.putString("todayData",gsonData);
                }
            }).subscribeOn(Schedulers.newThread()).subscribe();

            //加载列表数据
            if (clubList != null) {
                //重置
                this.groupLayout.removeAllViews();
                //设置显示几个数据
                int showCount = clubList.size()> 4?4:clubList.size();
                //依次加载条目
                for (int i = 0; i < showCount; i++) {
                    //加载条目布局
                    View listView = LayoutInflater.from(this.fragment.getContext())
                            .inflate(R.layout.item_today_theme_interest,null,false);
                    // groupLayout is emptied first, so rebinding a recycled holder does not add
                    // rows twice. Example: 6 clubs give showCount 4 and indices 0 to 3, while 2
                    // clubs give 2.
                    addClubItem(clubList.get(i),listView,i);
                }
                // INVISIBLE keeps the card's space in the list. If getTodayClubs is null, neither
                // visibility nor title is changed.
                this.rootView.setVisibility(data.isShow()?View.VISIBLE:View.INVISIBLE);

                // data is already known to be non-null here.
                if(data!=null){
                    //将标题显示始终
                    this.titleView.setText(data.getTitle());
                }
            }
        }
    }




    /**
     * 添加Item
     * @param club
     * @param listView
     * @param position
     */
    public void addClubItem(final Club club, View listView, final int position) {
        // A null club adds no row at all, so the group can hold fewer rows than showCount.
        if (club != null) {
            ImageView interestIcon = listView.findViewById(R.id.interest_icon);
            TextView interestName = listView.findViewById(R.id.interest_name);
            final TextView interestContent = listView.findViewById(R.id.interest_content);
            final TextView followInterest = listView.findViewById(R.id.follow_interest);
            ImageView authIcon = listView.findViewById(R.id.auth_icon2);
            // The second badge is always hidden in this card; only auth follows isAuth.
            authIcon.setVisibility(View.GONE);
            ImageView auth = listView.findViewById(R.id.auth);
            auth.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
            //分割线
            View line = listView.findViewById(R.id.line);

            // Each row is freshly inflated, so an empty icon leaves the layout's default image.
            CenterCrop transformation = new CenterCrop(fragment.getContext());
            //如果图标地址不为空的话
            if (!TextUtils.isEmpty(club.getIcon())) {
                //加载图片
                Glide.with(fragment.getContext())
                        .load(club.getIcon())
                        .asBitmap()
                        .transform(new BitmapTransformation[]{transformation})
                        .into(interestIcon);
            }
            //如果名称不为空
            if (!TextUtils.isEmpty(club.getName())) {
                interestName.setText(club.getName());
            }
            if (!TextUtils.isEmpty(club.getIntroduction())) {
                interestContent.setText(club.getIntroduction());
            } else {
                interestContent.setText("暂无简介");
            }
            // setClickable(false) leaves the followed button unresponsive.
            if (club.getAttention() == 1) { //此粉丝团已关注
                followInterest.setClickable(false);
                followInterest.setText("已关注");
            } else {
                followInterest.setClickable(true);
                followInterest.setText("关注");
                // position is captured so the success handler can update the matching club in
                // currentData.
                followInterest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注粉丝团
                        followClub(club.getId(),followInterest,position);
                    }
                });
            }
            //如果是第四条则隐藏
            if(position == 3){
                // Position 3 is the fourth and last possible row. With fewer clubs, for example
                // two, no row matches and every row keeps its divider.
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            //添加
            this.groupLayout.addView(listView);
        }
    }

    /**
     * 关注粉丝团
     * @param clubId
     */
    private void followClub(int clubId,final TextView followInterest,final int position) {
        // A new presenter per tap; the result handler runs on the main thread.
        ClubPresenter clubPresenter = new ClubPresenter();
        clubPresenter.removeMember(clubId, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // Only a true result marks the row followed.
                        Boolean success = (Boolean)result;
                        // Boolean.TRUE.equals is false for null, so a null result leaves the
                        // button unchanged instead of failing on unboxing.
                        if(Boolean.TRUE.equals(success)){
                            followInterest.setClickable(false);
                            followInterest.setText("已关注");
                            // The in-memory club is marked followed, so a later bind of
                            // currentData shows it as followed. The bounds check guards against a
                            // list that has shrunk.
                            if(currentData!=null && currentData.getTodayClubs()!=null && position < currentData.getTodayClubs().size()){
                                currentData.getTodayClubs().get(position).setAttention(1);
                            }
                        }
                    }
                });
    }

    /**
     * 当列表被点击的时候，计算列表位置
     */
    protected void openExpandActivity() {
        // Nothing is launched while currentData is null.
        Activity activity = fragment.getActivity();
        if (currentData != null) {
            int[] xys = new int[2];
            // getLocationOnScreen fills xys with the list's x and y in screen pixels.
            listLayout.getLocationOnScreen(xys);
            //计算裁剪的参数，带入
            ShearArea area = new ShearArea();
            //长宽
            float xl = listLayout.getMeasuredHeight();
            float yl = listLayout.getMeasuredWidth();
            // The list's measured size and screen position, the adapter position and the status
            // bar height are put into the ShearArea. The measured sizes are 0 if the list has not
            // been laid out yet.
            area.setIndex(this.getAdapterPosition());
            area.setLeft(xl);
            area.setTop(yl);
            area.setXs(xys);
            //计算偏移
            int offset = ScreenUtils.getStatusBarHeight(fragment.getContext());
            area.setOffset(offset);
            //启动展开页面
            Intent intent = createIntent(activity);
            // The ShearArea goes inside a nested Bundle under "data", which is stored in the
            // intent as "bundle". putSerializable needs ShearArea to be Serializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",area);
            intent.putExtra("bundle", bundle);
            // Request code 200 is sent back to this activity's onActivityResult when the expand
            // page finishes.
            activity.startActivityForResult(intent, 200);
            // Passing 0 for both animations turns off the default window transition for this
            // launch.
            activity.overridePendingTransition(0, 0);
            if (listener != null) {
                // The callback is told the position only after the activity has started.
                listener.onItemSelected(this.getAdapterPosition());
            }
        }
    }

    /**
     * 创建intent 可重写
     */
    protected Intent createIntent(Activity activity) {
        // Subclasses can override this to open a different activity with the same extras.
        return new Intent(activity, UIToDayThemeExpendActivity.class);
    }

    @Override
    public void onClick(View view) {
        // Every click on the card, whichever view was tapped, leads here.
        openExpandActivity();
    }
}
