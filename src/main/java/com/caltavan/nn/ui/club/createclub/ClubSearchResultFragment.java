/*
 * Shows clubs that match a search keyword and sends the user on according to an integer mode.
 * launch builds the fragment, sets mode, clubs and keyword through setters, and adds it to the
 * back stack. onViewCreated then builds a message with a clickable tail and fills the list through
 * setupList. Row taps go through clickListener: mode 1 either previews a club or opens match
 * sign-up, and mode 2 either previews a club or hands it back to the calling activity as a result.
 * The tail link starts club creation with the keyword, unless a listed club already has exactly
 * that name.
 */
package com.caltavan.nn.ui.club.createclub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAdapter2;
import com.caltavan.nn.adapter.holder.ClubViewHolder3;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.clubmatch.UIClubMatchSiginUpFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.GlobalStore;

import java.util.List;

/**
 * 搜索结果列表
 */
public class ClubSearchResultFragment extends BaseFragment {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.message)
    TextView message;

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    protected ClubSearchResultAdapter adapter;

    /**
     * Only values 1 and 2 change row-tap behaviour; 2 also picks the certification wording, and
     * any other value gets the sign-up wording. The mode is passed on to CreateClubFragment1.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The search results; setupList hands them to the adapter and containsClubName scans them, so
     * they must be set before the view is created.
     */
    protected List<Club> clubs;

    public void setClubs(List<Club> clubs) {
        this.clubs = clubs;
    }

    /**
     * The searched text; it becomes the new club's name and is checked against the listed names.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.club_search_result_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The setters run before the transaction commits, so the fields are set by the time
     * onViewCreated runs. The host must have a view with id container. The back-stack entry lets
     * the title's back button pop this fragment.
     */
    public static void launch(FragmentActivity fragmentActivity, List<Club> clubs, int mode, String keyword) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ClubSearchResultFragment fragment = new ClubSearchResultFragment();
        fragment.setMode(mode);
        fragment.setClubs(clubs);
        fragment.setKeyword(keyword);
        ft.add(R.id.container, fragment);
        ft.addToBackStack(ClubSearchResultFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Matching uses equals, so it is exact and case-sensitive: keyword "Star" against a listed
     * "Star FC" returns false. An empty name, or a club list that isCollectionEmpty reports as
     * empty, also returns false.
     */
    protected boolean containsClubName(String clubName) {
        if (TextUtils.isEmpty(clubName)) {
            return false;
        }
        if (isCollectionEmpty(clubs)) {
            return false;
        }
        int size = clubs.size();
        for (int i = 0; i < size; i++) {
            Club club = clubs.get(i);
            if (club.getName() != null && club.getName().equals(clubName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String text;
        // Mode 2 asks the user to pick a club to certify; every other mode asks them to pick one
        // to sign up.
        if (mode == 2) {
            text = "以下是符合搜索条件的所有结果，请查看并选择属于你的俱乐部进行认证。>>都不是？点这里";
        } else {
            text = "以下是符合搜索条件的所有结果，请查看并选择属于你的俱乐部进行报名。>>都不是？点这里";
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The span runs over the last nine characters, the ">>都不是？点这里" tail shared by both texts,
        // so editing either text means checking the offset.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The span can still be tapped after the fragment leaves its activity, and
                // onLinkClick needs getActivity().
                if (getActivity() == null) {
                    return;
                }
                //如果已经存在同名俱乐部，提示更改俱乐部名称。否则，进入创建俱乐部下一步
                onLinkClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the primary colour with no underline.
                ds.setColor(getColorById(R.color.color_primary));
                ds.setUnderlineText(false);
            }

        }, spannableString.length() - 9, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background flash when the link is pressed.
        message.setHighlightColor(Color.TRANSPARENT);
        message.setText(spannableString);
        // Without LinkMovementMethod, the TextView would never deliver touches to the
        // ClickableSpan.
        message.setMovementMethod(new LinkMovementMethod());
        setupList(templateTitle, recyclerView);
    }

    /**
     * 直接点击某一个不存在的link
     */
    protected void onLinkClick() {
        // If a listed club already has the keyword as its name, a dialog blocks creating a
        // duplicate.
        if (containsClubName(keyword)) {  //存在该
            showNameExistsDialog();
        } else {  //不存在
            // Otherwise the new club takes the keyword as its name, the mode is passed on, and the
            // host activity is finished.
            Club club = new Club();
            club.setName(keyword);
            CreateClubFragment1.launch(this, club, mode);
            getActivity().finish();
        }

    }

    private void showNameExistsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("提示：您输入的俱乐部名称在星海资料库中已存在，不能录入重名俱乐部信息。");
        // A null listener makes the button only close the dialog.
        builder.setPositiveButton("知道了", null);
        builder.create();
        builder.show();
    }

    /**
     * Reads the match shared under "sigin_up_club_match". A missing value or a value of another
     * type falls back to an empty ClubMatch, so the sign-up screen gets a non-null object.
     */
    private ClubMatch getSignUpClubMatch() {
        Object obj = GlobalStore.get("sigin_up_club_match");
        if (obj != null && obj instanceof ClubMatch) {
            return (ClubMatch) obj;
        } else {
            return new ClubMatch();
        }
    }

    /**
     * The title's back button pops this fragment instead of finishing the activity. The adapter
     * receives the clubs set through launch and routes row taps to clickListener.
     */
    public void setupList(TemplateTitle templateTitle, RecyclerView recyclerView) {
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ClubSearchResultAdapter(this);
        adapter.setItemClickListener(clickListener);
        adapter.addItems(clubs);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A club with status 1 opens a preview, with 2 in mode 1 and 3 in mode 2. Modes other than 1
     * and 2 ignore taps.
     */
    private BaseListAdapter.ItemClickListener clickListener = new BaseListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, View v, int item, long position) {
            // The adapter passes zeros for item and position, so the row is read from the holder.
            int p = holder.getAdapterPosition();
            Club club = adapter.getItem(p);
            if (mode == 1) {
                if (club.getStatus() == 1) {
                    ClubPreviewFragment.showDirect(getActivity(), club, 2);

                } else {
                    //获取正在报名的赛事对象
                    UIClubMatchSiginUpFragment.start(getActivity(), getSignUpClubMatch(), club);
                    getActivity().finish();
                }
            } else if (mode == 2) {
                // A club whose isAuth is 1 cannot be chosen again; the user only sees a toast.
                if (club.getIsAuth() == 1) {
                    ToastUtils.show(getContext(), "该俱乐部已被认证");
                } else {
                    if (club.getStatus() == 1) {
                        ClubPreviewFragment.showDirect(getActivity(), club, 3);
                    } else {
                        // The chosen club goes back to the caller under the "club" extra with
                        // RESULT_OK; CreateClubActivity reads that extra with
                        // getSerializableExtra.
                        Intent intent = new Intent();
                        intent.putExtra("club", club);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated binder, so the fragment keeps no views
        // after its view is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * A row holder that hides the follow view, so search results show no follow control.
     */
    private class ClubItemViewHolder extends ClubViewHolder3 {

        public ClubItemViewHolder(Fragment fragment, View itemView) {
            super(fragment, itemView);
        }

        @Override
        protected void initViews(View itemView) {
            super.initViews(itemView);
            itemView.findViewById(R.id.follow).setVisibility(View.GONE);
        }
    }


    /**
     * An inner class, so each row holder gets this fragment, and every row tap is forwarded to the
     * fragment's clickListener.
     */
    public class ClubSearchResultAdapter extends ClubAdapter2 {

        public ClubSearchResultAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflateItem(R.layout.item_club, parent, false);
            final ClubItemViewHolder holder = new ClubItemViewHolder(getFragment(), view);
            holder.setPresenter(getAttentionHelper());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Only the holder carries meaning; item and position are always passed as
                        // zero.
                        itemClickListener.onItemClick(holder, null, 0, 0);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ClubItemViewHolder viewHolder = (ClubItemViewHolder) holder;
            // The position is set before setData, so the holder has it while binding the club.
            viewHolder.setPosition(position);
            viewHolder.setData(getItem(position));
        }
    }


}
