/*
 * Shows a read-only preview of one club, reusing the club preview screen, so the user can confirm
 * it is the club to be certified. show adds the fragment over the activity's content area on the
 * back stack. updateHeader then replaces the usual header with an explanatory message and a
 * confirm text whose click action comes from setMoreTextAction, and hides the parent's submit
 * button.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.club.createclub.ClubPreviewFragment;

/**
 * 俱乐部预览申请认证的俱乐部
 */
public class ClubAuthPreviewFragment extends ClubPreviewFragment {

    /**
     * Confirm handler supplied by the caller; stays null unless setMoreTextAction is called.
     */
    private View.OnClickListener moreTextAction;

    public static ClubAuthPreviewFragment show(FragmentActivity activity, Club _club) {
        ClubAuthPreviewFragment preViewFragment = new ClubAuthPreviewFragment();
        preViewFragment.setClub(_club);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.add(android.R.id.content, preViewFragment);
        fragmentTransaction.addToBackStack("UIClubAuthPreViewFragment");
        // Because the commit is scheduled rather than run at once, the caller gets the instance
        // back before its view exists and can still attach the confirm action;
        // commitAllowingStateLoss lets this go through even after the activity saved its state.
        fragmentTransaction.commitAllowingStateLoss();
        return preViewFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the views from the club passed to show through setClub.
        refreshClub(club);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes -1 to the parent's setMode in onCreate, so the value is in place before any view
        // is created.
        setMode(-1);
    }

    @Override
    public void bindClub(Club club) {
        super.bindClub(club);
    }

    @Override
    public Club getClub() {
        return super.getClub();
    }

    public void setMoreTextAction(View.OnClickListener moreTextAction) {
        this.moreTextAction = moreTextAction;
    }

    @Override
    protected void updateHeader(TextView icon, TemplateTitle title) {
        title.setMoreText("确定");
        icon.setText("您要申请认证的俱乐部在星火官方资料库中的信息如下，确认符合您要进行认证的俱乐部后点击确定提交认证资料。");
        icon.setVisibility(View.VISIBLE);
        // submit is hidden because confirmation goes through the title's confirm text instead.
        submit.setVisibility(View.GONE);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops only this preview, returning to the screen underneath.
                goBack();
            }
        });
        // With no action set, the title's confirm text keeps whatever action it already had.
        if (moreTextAction != null) {
            title.setMoreTextAction(moreTextAction);
        }
    }
}
