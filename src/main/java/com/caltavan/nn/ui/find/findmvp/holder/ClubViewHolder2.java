/*
 * A RecyclerView row that shows one Club: icon, name, introduction, verified badges and a follow
 * button. bindClub fills the row and sets the row and divider visibility from the adapter
 * position. When the follow button is tapped, followClub calls ClubPresenter on a background
 * stream and updates the button on the main thread. A tap anywhere on the row opens the club home
 * page for the last bound club.
 */
package com.caltavan.nn.ui.find.findmvp.holder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

/**
 * 兴趣圈
 */
public class ClubViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * 上下文
     */
    private Activity activity;
    /**
     * 兴趣
     */
    private Club club;

    /**
     * 列表的数目，为的是隐藏最后一条记录
     */
    private int count;
    /**
     * View references are looked up once in the constructor and reused on every bind of this
     * recycled row.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView nameView;
    private TextView followView;
    private View divider;
    private ImageView authView;
    private ImageView authIconView;

    public Activity getActivity() {
        return activity;
    }

    /**
     * count is fixed when the holder is built, so a change in list size is not seen until a new
     * holder is created.
     */
    public ClubViewHolder2(Activity activity, View itemView, int count) {
        super(itemView);
        this.activity = activity;
        this.count = count;
        this.titleView = itemView.findViewById(R.id.title);
        this.iconView = itemView.findViewById(R.id.interest_icon);
        this.nameView = itemView.findViewById(R.id.interest_name);
        this.contentView = itemView.findViewById(R.id.interest_content);
        this.followView = itemView.findViewById(R.id.follow_interest);
        this.divider = itemView.findViewById(R.id.line);
        this.authView = itemView.findViewById(R.id.auth);
        this.authIconView = itemView.findViewById(R.id.auth_icon2);
        //先绑定事件
        itemView.setOnClickListener(this);
    }

    /**
     * 绑定兴趣
     *
     * @param club
     */
    public void bindClub(final Club club, boolean itemMore) {
        // A null club leaves the row exactly as it was last bound, including its click target.
        if (club != null) {
            this.club = club;
            //加载图片
            CenterCrop transformation = new CenterCrop(this.activity);
            // An empty icon clears the image; an empty name leaves whatever the recycled row
            // showed before.
            if (!TextUtils.isEmpty(club.getIcon())) {
                // A new CenterCrop is made on each bind, and the bitmap is cropped to fill
                // iconView.
                Glide.with(this.activity)
                        .load(club.getIcon())
                        .asBitmap()
                        .transform(new BitmapTransformation[]{transformation})
                        .into(iconView);
            } else {
                // Clearing the Glide request stops a pending load from an earlier bind from
                // filling the icon after it has been emptied.
                Glide.clear(iconView);
                iconView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(club.getName())) {  //名称
                nameView.setText(club.getName());
            }
            if (!TextUtils.isEmpty(club.getIntroduction())) {  //简介
                contentView.setText(club.getIntroduction());
            } else {
                contentView.setText("暂无简介");

            }
            // setClickable(false) stops any listener left on this recycled button by an earlier
            // unfollowed bind from firing.
            if (club.getAttention() == 1) { //此粉丝团已关注
                followView.setClickable(false);
                followView.setText("已关注");
            } else {
                followView.setText("关注");
                followView.setClickable(true);
                // A new listener is set on each bind and captures the club passed in, so a tap
                // follows the club shown now.
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //监听点击关注按钮
                        if (club != null)
                            followClub(club);
                    }
                });
            }
            // Both badges show only when isAuth is exactly 1; any other value hides them.
            authView.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
            authIconView.setVisibility(club.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
            //隐藏
            if (itemMore) {
                // With itemMore, only adapter positions 0 to 4 stay visible. For example, position
                // 5 becomes GONE, while without itemMore every row is visible.
                if (this.getAdapterPosition() > 4) {
                    this.itemView.setVisibility(View.GONE);
                } else {
                    this.itemView.setVisibility(View.VISIBLE);
                }
            } else {
                this.itemView.setVisibility(View.VISIBLE);
            }
            //如果是最后一条直接隐藏分割线
            if (this.getAdapterPosition() == this.count - 1) {
                // Example: with count 6, only position 5 hides its divider.
                this.divider.setVisibility(View.GONE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 关注粉丝团
     *
     * @param club
     */
    private void followClub(final Club club) {
        // A new presenter is made per tap. The call passes the club id and 1, and its result is
        // delivered on the main thread so the view can be changed safely.
        ClubPresenter clubPresenter = new ClubPresenter();
        clubPresenter.removeMember(club.getId(), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleFollowResult((Boolean) result);
                    }

                    /**
                     * 处理关注结果
                     */
                    public void handleFollowResult(Boolean result) throws Exception {
                        // Only true changes the button to its followed state. On false the button
                        // stays clickable, so the user can tap again.
                        if (result) {
                            followView.setClickable(false);
                            followView.setText("已关注");
                        }
                    }

                });
    }


    /**
     * Does nothing when data is null or the layout has no title view.
     */
    public void bindTitle(FindData data) {
        if (data != null && titleView != null) {
            titleView.setText(data.getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks before any non-null bindClub call are ignored.
        if (club != null && getActivity() != null) {
            UIClubHomePageActivity.launchFromContext(getActivity(),club);
        }
    }
}
