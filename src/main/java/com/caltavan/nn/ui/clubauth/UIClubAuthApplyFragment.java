/*
 * Entry screen for club authentication requests. ButterKnife binds the three views in onCreateView
 * and releases them in onDestroyView. onClick chooses the next screen by view id. The club card
 * needs a logged-in session, and the two personnel cards need a current user whose getType() is 6;
 * any other type gets a refusal toast.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;

public class UIClubAuthApplyFragment extends BaseFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_club_auth_apply,container,false);
        // Binds the click handlers declared by @OnClick on this fragment to the inflated view.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the bind in onCreateView so the old view is not held after destruction.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.club_auth_club,R.id.club_auth_user_1,R.id.club_auth_user_2})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.club_auth_club:
                // When not logged in, the tap does nothing and shows no message.
                if (UserSession.isLoggedIn()){
                    UIClubAuthClubFragment.launch(this);
                }
                break;
            case R.id.club_auth_user_1:
                // With no current user, the tap does nothing and shows no toast.
                if (UserSession.getCurrentUser() != null) {
                    if (UserSession.getCurrentUser().getType() == 6) {
                        ClubMemberAuthFragment.open(this);
                    } else {
                        ToastUtils.show(getContext(), "抱歉，非俱乐部官方帐号无法发起职业选手认证");
                    }
                }
                break;
            case R.id.club_auth_user_2:
                // Same check as the card above, but opens the staff screen and uses a different
                // refusal toast.
                if (UserSession.getCurrentUser() != null) {
                    if (UserSession.getCurrentUser().getType() == 6) {
                        ClubAuthPersonnelFragment.launch(this);
                    } else {
                        ToastUtils.show(getContext(), "抱歉，非俱乐部官方帐号无法发起工作人员认证");
                    }
                }
                break;
        }
    }

}
