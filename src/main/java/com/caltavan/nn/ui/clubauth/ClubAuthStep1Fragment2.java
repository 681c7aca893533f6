/*
 * Runs the first step of club certification: the user enters a club name, it is searched, and the
 * chosen club is written into a ClubAuth shared through GlobalStore under the key "club_auth". The
 * integer type from the arguments selects the behavior: TYPE_CREATE moves on to step 2, TYPE_APPLY
 * hands the shared ClubAuth to a ClubAuthCallback and closes, and TYPE_VIEW only shows the stored
 * name read-only. A single search result is handled in handleClubs; several results open
 * ClubSearchResultFragment, and the pick comes back as a ClubHolder event on EventBus. Leaving
 * through back or the dialog's cancel removes the shared ClubAuth.
 */
package com.caltavan.nn.ui.clubauth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAuth;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.club.createclub.CreateClubFragment1;
import com.caltavan.nn.ui.club.createclub.InputClubNameFragment;
import com.caltavan.nn.ui.event.ClubHolder;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.caltavan.nn.ui.club.createclub.ClubSearchResultFragment;
/**
 * 电子竞技俱乐部的认证申请流程第一步
 */
public class ClubAuthStep1Fragment2 extends InputClubNameFragment {

    /**
     * Receives the chosen ClubAuth in TYPE_APPLY mode; only showWithCallback sets it, and while it
     * is null a found club is not passed on by either handleClubs or the event handler.
     */
    private ClubAuthCallback callback;

    public void setCallback(ClubAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {

            // Without arguments type stays 0, which matches no mode.
            type = arguments.getInt("type");
        }
        // Registered in onCreate so ClubHolder events from the search-result screen reach
        // onEventMainThread; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    public static final int TYPE_CREATE = 1;//新建俱乐部
    public static final int TYPE_APPLY = 2;//申请认证
    public static final int TYPE_VIEW = 3;//浏览

    /**
     * One of TYPE_CREATE, TYPE_APPLY or TYPE_VIEW, read from the "type" argument in onCreate.
     */
    private int type;

    /**
     * Returns the ClubAuth stored under "club_auth"; if nothing or another type is stored, it
     * returns a new ClubAuth that is not stored, so changes made to it, such as setClub, are gone
     * on the next call.
     */
    public ClubAuth getSignUpClubMatch() {

        Object object = GlobalStore.get("club_auth");
        if (object == null || !(object instanceof ClubAuth)) {
            return new ClubAuth();
        }
        return (ClubAuth) object;
    }

    /**
     * Starts this step in its own host activity through DelegateFragmentActivity, first replacing
     * any stored ClubAuth with a fresh one whose auth type is 1; no callback can be attached on
     * this path.
     */
    public static void start(Fragment from, int type) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ClubAuth clubCompat = new ClubAuth();
        clubCompat.setAuthType(1);
        GlobalStore.put("club_auth", clubCompat);
        DelegateFragmentActivity.startFragment(from.getContext(), ClubAuthStep1Fragment2.class, bundle);
    }


    /**
     * Adds the step over the current activity's content with the given ClubAuth as shared state
     * and a callback for TYPE_APPLY; the transaction is on the back stack, so back removes it.
     */
    public static void showWithCallback(FragmentActivity from, int type, ClubAuth auth, ClubAuthCallback callback) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        GlobalStore.put("club_auth", auth);
        ClubAuthStep1Fragment2 clubAuthStep1Fragment = new ClubAuthStep1Fragment2();
        clubAuthStep1Fragment.setCallback(callback);
        clubAuthStep1Fragment.setArguments(bundle);
        FragmentManager fragmentManager = from.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.add(android.R.id.content, clubAuthStep1Fragment);
        fragmentTransaction.addToBackStack("UIClubAuthTencentStep1");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as showWithCallback but leaves callback null, so TYPE_APPLY selections are not
     * reported.
     */
    public static void show(FragmentActivity from, int type, ClubAuth auth) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        GlobalStore.put("club_auth", auth);
        ClubAuthStep1Fragment2 clubAuthStep1Fragment = new ClubAuthStep1Fragment2();
        clubAuthStep1Fragment.setArguments(bundle);
        FragmentManager fragmentManager = from.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.add(android.R.id.content, clubAuthStep1Fragment);
        fragmentTransaction.addToBackStack("UIClubAuthTencentStep1");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Removes the shared ClubAuth so nothing stored for this flow outlives it.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GlobalStore.remove("club_auth");
            goBack();
        }
    };

    /**
     * Only TYPE_CREATE and TYPE_APPLY search on confirm; for TYPE_VIEW, and for a type of 0, the
     * confirm text does nothing.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (type) {
                case TYPE_CREATE:
                case TYPE_APPLY:
                    searchClub();
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Default confirm label; TYPE_VIEW clears it below.
        templateTitle.setMoreText("确定");

        switch (type) {
            case TYPE_CREATE:
                // Only TYPE_CREATE shows the progress view; the other modes hide it.
                View progressView = view.findViewById(R.id.progress);
                progressView.setVisibility(View.VISIBLE);
                break;
            case TYPE_APPLY:
                View view1 = view.findViewById(R.id.progress);
                view1.setVisibility(View.GONE);
                // TYPE_APPLY colors the confirm text with the primary color.
                int color = getColorById(R.color.color_primary);
                templateTitle.setMoreTextColor(color);
                break;
            case TYPE_VIEW:
                // TYPE_VIEW hides the clear button and disables the input, leaving the stored name
                // read-only.
                view.findViewById(R.id.input_close).setVisibility(View.GONE);
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                templateTitle.setMoreText("");
                input.setEnabled(false);

                break;
        }
        templateTitle.setBackListener(backClickListener);
        templateTitle.setMoreTextAction(moreClickListener);

        // Prefills the input with the stored club's name and puts the cursor at its end, e.g. a
        // five-character name gives selection 5; both getSignUpClubMatch calls return the same
        // object when one is stored.
        if (getSignUpClubMatch().getClub() != null) {
            String temp = getSignUpClubMatch().getClub().getName();

            if (!TextUtils.isEmpty(temp)) {
                input.setText(temp);
                input.setSelection(temp.length());
            }
        }
        TextView titleMsg = view.findViewById(R.id.title_message);
        titleMsg.setText("您要申请认证的电子竞技俱乐部的名称是？");
        templateTitle.setTitleText("俱乐部认证");
        // showTipDialog uses this message, which says the club is not yet in the official database
        // and asks whether to fill in club information first (left cancels, right confirms).
        setMessage("抱歉，您的俱乐部信息暂未收录进星火官方俱乐部资料库中，提交俱乐部认证信息前需要填写俱乐部信息。确认填写吗？左边取消，右边确认，取消回到认证主页面。");
    }

    @Override
    protected void searchClub() {
        super.searchClub();
    }

    @Override
    protected void handleSearchResponse(ClubsResponse object) {
        super.handleSearchResponse(object);
    }

    @Override
    protected void showTipDialog() {

        // Confirm opens club creation for a new Club named with the entered clubName, passing 2;
        // cancel removes the shared ClubAuth and leaves this step.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示：");
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Club club = new Club();
                club.setName(clubName);
                CreateClubFragment1.launch(ClubAuthStep1Fragment2.this, club, 2);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                GlobalStore.remove("club_auth");
                goBack();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    protected void handleClubs(List<Club> values) {
        // Results may arrive after the fragment is detached, so they are dropped then; an empty
        // list is ignored as well.
        if (!isAdded()) {
            return;
        }
        if (isCollectionEmpty(values)) {
            return;
        }
        final Club club0 = values.get(0);
        // TYPE_CREATE with exactly one result: an already certified club (isAuth 1) only shows a
        // toast; a club with status 1 is first shown in ClubAuthPreviewFragment, otherwise it is
        // stored and step 2 opens at once.
        if (type == TYPE_CREATE) {
            if (isCollectionEmpty(values)) {
                return;
            }
            if (values.size() == 1) {
                if (club0.getIsAuth() == 1) {
                    ToastUtils.show(getContext(), "该俱乐部已被认证");
                    return;
                }
                if (club0.getStatus() == 1) {
                    final ClubAuthPreviewFragment preViewFragment =
                            ClubAuthPreviewFragment.show(getActivity(), club0);
                    // The preview's confirm closes the preview, stores the club in the shared
                    // ClubAuth and moves on to step 2; club0 is final so the listener can capture
                    // it.
                    preViewFragment.setMoreTextAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            preViewFragment.goBack();
                            getSignUpClubMatch().setClub(club0);
                            goToStep2();
                        }
                    });
                } else {
                    getSignUpClubMatch().setClub(club0);
                    goToStep2();
                }
            } else {
                // Several results open the result list; the chosen club returns through
                // onEventMainThread.
                ClubSearchResultFragment.launch(getActivity(), values, 2, clubName);
            }

        } else if (type == TYPE_APPLY) {

            if (isCollectionEmpty(values)) {
                return;
            }
            // TYPE_APPLY with exactly one uncertified club: the club is stored, handed to the
            // callback with 1, the shared ClubAuth is removed and this step closes; the callback
            // already holds the object, so removing it from GlobalStore does not take it away.
            if (values.size() == 1) {
                if (club0.getIsAuth() == 1) {
                    ToastUtils.show(getContext(), "该俱乐部已被认证");
                    return;
                }
                if (callback != null) {
                    getSignUpClubMatch().setClub(club0);
                    callback.onClubAuthChosen(getSignUpClubMatch(), 1);
                    GlobalStore.remove("club_auth");
                    goBack();
                }
            } else {
                ClubSearchResultFragment.launch(getActivity(), values, 2, clubName);
            }

        } else if (type == TYPE_VIEW) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubHolder holder) {

        if (!isAdded()) {
            return;
        }
        final Club club = holder.getClub();
        getSignUpClubMatch().setClub(club);
        if (type == TYPE_CREATE) {
            // TYPE_CREATE shows the picked name in the input and moves to step 2; a null club
            // stops here.
            if (club != null) {
                String temp = club.getName();
                input.setText(temp);
                input.setSelection(temp.length());
                goToStep2();
            }
        } else if (type == TYPE_APPLY) {

            // TYPE_APPLY reports the shared ClubAuth only when a callback was set, then removes it
            // and closes.
            if (callback != null) {

                callback.onClubAuthChosen(getSignUpClubMatch(), 1);
                GlobalStore.remove("club_auth");
                goBack();
            }
        } else if (type == TYPE_VIEW) {
            return;
        }
    }

    /**
     * Step 2 opens only when a club is stored in the shared ClubAuth, and receives the current
     * type.
     */
    private void goToStep2() {
        if (getSignUpClubMatch().getClub() != null) {
            UIClubAuthTencentStep2.show22(getActivity(), type);
        }
    }
}
