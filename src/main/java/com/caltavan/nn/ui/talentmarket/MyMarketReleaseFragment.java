/*
 * Shows the current user's avatar, nickname and post counts, plus four entries for club info, own
 * posts, favorites and viewing history. The view is bound and filled in onViewCreated. From then
 * on, an observer on UserSession refreshes it on each change until onDestroyView removes the
 * observer. refreshUserInfo looks up its views from getView on every call and returns early when
 * there is no view. The club-info entry checks the user's access value before choosing which
 * screen to open.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.BitFlags;

public class MyMarketReleaseFragment extends BaseFragment {

    /**
     * Kept in a field so the instance passed to addObserver is the same one later passed to
     * removeObserver.
     */
    final UserSession.UserObserver dataObserver = new UserSession.UserObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshUserInfo();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.my_market_release, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Fills the views once before subscribing, so they are correct even if no change is ever
        // reported.
        refreshUserInfo();
        UserSession.addObserver(dataObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Tying removal to the view's lifetime stops refreshes once the views they write to are
        // gone.
        UserSession.removeObserver(dataObserver);
    }

    @Override
    @OnClick({R.id.my_club_info, R.id.my_release, R.id.my_favorite, R.id.my_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_club_info:
                // No user, or a user for whom hasAllFlags(access, 1, 2) is false, leads to
                // ClubMessageEmptyFragment; a user for whom it is true gets the
                // UIWriteTransferRecruitFragment1 preview.
                final User user = UserSession.getCurrentUser();
                if (user == null) {
                    DelegateFragmentActivity.startFragment(getContext(), ClubMessageEmptyFragment.class);
                } else {
                    if (BitFlags.hasAllFlags(user.getAccess(), 1, 2)) {
                        UIWriteTransferRecruitFragment1.startPreview(this);
                    } else {
                        DelegateFragmentActivity.startFragment(getContext(), ClubMessageEmptyFragment.class);
                    }
                }
                break;
            case R.id.my_release:
                MyPostTabFragment.start(this);
                break;
            case R.id.my_favorite:
                FavoriteTabFragment.start(this);
                break;
            case R.id.my_history:
                RecentViewTabFragment.start(this);
                break;
        }
    }

    private void refreshUserInfo() {
        final View view = getView();
        // getView is null before onCreateView and after the view is destroyed, so an observer call
        // at those times does nothing.
        if (view == null) {
            return;
        }

        User user = UserSession.getCurrentUser();
        // With no current user, an empty User is used, so the views are filled from its default
        // values instead of failing on null.
        if (user == null)
            user = new User();

        final ImageView utilityView = view.findViewById(R.id.user_icon);
        final TextView tvUserName = view.findViewById(R.id.user_name);
        final TextView tvUserTransferInfo = view.findViewById(R.id.user_transfer_info);

        com.bumptech.glide.Glide.with(this).load(user.getIcon())
                .asBitmap()
                .placeholder(R.color.color_image_placeholder)
                .into(utilityView);
        tvUserName.setText(user.getNickname());

        // Puts the recruit count first and the job count second into the summary text;
        // String.format uses the default locale.
        tvUserTransferInfo.setText(String.format("已经发布%d条招募, %d条转会", user.getTransferRecruitNum(), user.getTransferJobNum()));

    }
}
