/*
 * Shows a club personnel verification screen in one of two modes. In apply mode there is no auth,
 * and the button opens step 1 once the club has loaded. In review mode an existing PersonnelAuth
 * drives the tip banner, three step icons and the button. The club is fetched once at creation and
 * attached to the auth. Each item opens its step fragment, and PersonnelAuthTask events received
 * on the main thread add the bits 1, 2 and 4 to the auth's editStep. When all three bits are set,
 * the button becomes a submit action that sends the auth and switches the screen to the pending
 * state.
 */
package com.caltavan.nn.ui.clubauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.club.ClubRepository;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubAuthPersonnelFragment extends ClubAuthBaseFragment2 {
    /**
     * Set only by launchWithAuth; stays null in apply mode, so the review-mode paths (item clicks,
     * markStepDone, submitApplication) depend on it.
     */
    private PersonnelAuth personnelAuth;
    /**
     * Filled asynchronously by the fetch in onCreate and null until then, so the apply button and
     * submitApplication do nothing before the club arrives.
     */
    private Club club;

    /**
     * Starts with no arguments, so onCreate skips reading the mode and auth, and applyMode keeps
     * the value the base class gives it.
     */
    public static void launch(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, ClubAuthPersonnelFragment.class);
    }

    /**
     * Passing isApply false with a serialized auth puts the new screen into review mode for that
     * auth.
     */
    public static void launchWithAuth(Fragment fragment, PersonnelAuth auth) {
        Bundle args = new Bundle();
        args.putBoolean("isApply", false);
        args.putSerializable("PersonnelAuth", auth);
        DelegateFragmentActivity.startFragmentForResult(fragment, ClubAuthPersonnelFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Registered here and unregistered in onDestroyView; onEventMainThread receives step
        // results only while registered.
        EventBus.getDefault().register(this);
        if (args != null) {
            // A missing key counts as apply mode.
            applyMode = args.getBoolean("isApply", true);
            if (!applyMode) {
                personnelAuth = (PersonnelAuth) args.getSerializable("PersonnelAuth");
            }
        }

        // The result is observed on the main thread because both handlers touch fragment state or
        // show a toast.
        ClubRepository.create().fetchClubAuth(0)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onClubLoaded((Club) o);
                    }

                    void onClubLoaded(Club club) throws Exception {
                        ClubAuthPersonnelFragment.this.club = club;
                        // In apply mode personnelAuth is null, so only the club field is kept.
                        if (personnelAuth != null) {
                            personnelAuth.setClub(club);
                        }
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onClubError((Throwable) o);
                    }

                    void onClubError(Throwable throwable) throws Exception {
                        // The fetch can finish after the fragment is detached; the isAdded check
                        // keeps getContext from being used then.
                        if (isAdded()) {
                            ToastUtils.show(getContext(), throwable.getMessage());
                        }
                    }

                });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_club_auth_apply_personnel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only review mode makes the three items clickable and shows the auth's status; apply mode
        // hides the tips and enables and tints the button instead.
        if (!isApplyMode()) {
            view.findViewById(R.id.club_auth_item_1).setOnClickListener(this);

            view.findViewById(R.id.club_auth_item_2).setOnClickListener(this);

            view.findViewById(R.id.club_auth_item_3).setOnClickListener(this);

            showStatus(personnelAuth);

        } else {
            tipsView.setVisibility(View.GONE);
            // Lets links inside the tips text respond to taps.
            tipsView.setMovementMethod(new LinkMovementMethod());
            applyButton.setClickable(true);
            Drawable enableBackground = DrawableUtils.tint(applyButton.getBackground(),
                    getResources().getColor(R.color.color_club_auth_personnel));
            applyButton.setBackground(enableBackground);
        }
    }

    /**
     * True only when editStep has both bit 1 and bit 2, e.g. 3 or 7 give true and 5 gives false;
     * gates opening item 3 for a failed auth.
     */
    private boolean hasFirstTwoSteps(PersonnelAuth auth) {
        if (hasFlag(auth.getEditStep(), 1)) {
            return hasFlag(auth.getEditStep(), 2);
        }

        return false;
    }

    /**
     * True only when bits 1, 2 and 4 are all set in editStep, i.e. 7; for example 6 gives false.
     */
    private boolean hasAllSteps(PersonnelAuth auth) {
        if (hasFlag(auth.getEditStep(), 1)) {
            if (hasFlag(auth.getEditStep(), 2)) {
                return hasFlag(auth.getEditStep(), 4);
            }
        }

        return false;
    }

    /**
     * Records that step count (1 to 3) was saved, as bit 1, 2 or 4 in editStep, and only for the
     * auth whose id matches the one shown. It expects personnelAuth to be set, as in review mode.
     */
    private void markStepDone(PersonnelAuth auth, int count) {
        if (auth != null) {
            if (auth.getId() == personnelAuth.getId()) {
                Drawable tintIcon = DrawableUtils.tint(getResources().getDrawable(R.drawable.ic_club_auth_ok),
                        getColorById(R.color.color_club_auth_personnel));

                // Each bit is added only if it is absent, so a repeated event cannot corrupt the
                // sum: editStep 1 receiving count 1 again stays 1 instead of becoming 2, which
                // would read as step 2. Other counts change nothing.
                switch (count) {
                    case 1:
                        stateIcon1.setImageDrawable(tintIcon);
                        if (!hasFlag(personnelAuth.getEditStep(), 1)) {
                            personnelAuth.setEditStep(personnelAuth.getEditStep() + 1);
                        }
                        break;
                    case 2:
                        stateIcon2.setImageDrawable(tintIcon);
                        if (!hasFlag(personnelAuth.getEditStep(), 2)) {
                            personnelAuth.setEditStep(personnelAuth.getEditStep() + 2);
                        }
                        break;
                    case 3:
                        if (!hasFlag(personnelAuth.getEditStep(), 4)) {
                            personnelAuth.setEditStep(personnelAuth.getEditStep() + 4);
                        }
                        stateIcon3.setImageDrawable(tintIcon);
                        break;
                }

                // The button was disabled by showStatus; once editStep reaches 7 it is re-enabled
                // and relabeled, and onClick then routes it to submitApplication because the
                // screen is in review mode.
                if (hasAllSteps(personnelAuth)) {
                    Drawable enableBackground = DrawableUtils.tint(applyButton.getBackground(),
                            getResources().getColor(R.color.color_club_auth_personnel));
                    applyButton.setClickable(true);
                    applyButton.setText("提交审核");
                    applyButton.setBackground(enableBackground);
                }
            }
        }
    }

    /**
     * Every non-null auth first gets a disabled button. Status 1 shows the pending look, 2 the
     * failure look and 3 the success look; any other status leaves the tips and icons unchanged
     * but the button still disabled.
     */
    private void showStatus(PersonnelAuth auth) {
        if (auth != null) {
            Drawable disabledBackground = DrawableUtils.tint(applyButton.getBackground(),
                    getResources().getColor(R.color.color_disable));
            applyButton.setBackground(disabledBackground);
            applyButton.setClickable(false);

            Drawable tintIcon = DrawableUtils.tint(getResources().getDrawable(R.drawable.ic_club_auth_ok),
                    getColorById(R.color.color_club_auth_personnel));

            int sucessIcon = R.drawable.ic_club_auth_sucess;

            switch (auth.getStatus()) {
                case 1:
                    showTips("工作人员认证资料提交审核中，我们会尽快给您答复！",
                            Color.parseColor("#f2de00"),
                            getColorById(R.color.white)); //黄色
                    stateIcon1.setImageDrawable(tintIcon);
                    stateIcon2.setImageDrawable(tintIcon);
                    stateIcon3.setImageDrawable(tintIcon);
                    applyButton.setText("审核中...");
                    break;
                case 2:
                    showTips("俱乐部资料认证审核失败！请对照私信中的审核失败原因，修改以下申请条件中带有未通过图标的项目。",
                            Color.parseColor("#e35f47"),
                            getColorById(R.color.white)); //红色

                    // For a failed auth each icon follows the server's step bits: step 5 marks
                    // items 1 and 3 as passed and item 2 as failed.
                    stateIcon1.setImageResource(hasFlag(auth.getStep(), 1) ?
                            R.drawable.ic_club_auth_sucess : R.drawable.ic_club_auth_fail);
                    stateIcon2.setImageResource(hasFlag(auth.getStep(), 2) ?
                            R.drawable.ic_club_auth_sucess : R.drawable.ic_club_auth_fail);
                    stateIcon3.setImageResource(hasFlag(auth.getStep(), 4) ?
                            sucessIcon : R.drawable.ic_club_auth_fail);
                    applyButton.setText("认证失败");
                    break;
                case 3:
                    showTips("工作人员认证成功！官方账号及密码我们已经通过私信的方式发放给您，请注意查收！",
                            Color.parseColor("#07b914"),
                            getColorById(R.color.white)); //绿色

                    stateIcon1.setImageResource(R.drawable.ic_club_auth_sucess);
                    stateIcon2.setImageResource(R.drawable.ic_club_auth_sucess);
                    stateIcon3.setImageResource(R.drawable.ic_club_auth_sucess);
                    applyButton.setText("认证成功");
                    break;
            }
        }
    }

    /**
     * The apply button starts step 1 with the loaded club in apply mode and submits in review
     * mode. For a failed auth (status 2) an item the server did not pass opens with type 2, and a
     * passed one with type 3; any other status opens with type 3.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.apply:
                if (isApplyMode()) {
                    if (club != null)
                        ClubAuthStep1Fragment.startWithClub(this, club);
                } else {
                    submitApplication();
                }
                break;

            case R.id.club_auth_item_1:
                if (personnelAuth.getStatus() == 2) {
                    if (!hasFlag(personnelAuth.getStep(), 1)) {
                        ClubAuthStep1Fragment.startAtStep2(this, personnelAuth);
                    } else {
                        ClubAuthStep1Fragment.startAtStep3(this, personnelAuth);
                    }
                } else {
                    ClubAuthStep1Fragment.startAtStep3(this, personnelAuth);
                }
                break;

            case R.id.club_auth_item_2:
                if (personnelAuth.getStatus() == 2) {
                    if (!hasFlag(personnelAuth.getStep(), 2)) {
                        ClubAuthStep2Fragment.startAtStep2(this, personnelAuth);
                    } else {
                        ClubAuthStep2Fragment.startAtStep3(this, personnelAuth);
                    }
                } else {
                    ClubAuthStep2Fragment.startAtStep3(this, personnelAuth);
                }
                break;

            case R.id.club_auth_item_3:
                if (personnelAuth.getStatus() == 2) {
                    // Item 3 for a failed auth ignores the server's bit 4 and opens only after
                    // items 1 and 2 are in editStep; otherwise the tap does nothing.
                    if (hasFirstTwoSteps(personnelAuth))
                        ClubAuthStep3Fragment.startAtStep2(this, personnelAuth);
                } else {
                    ClubAuthStep3Fragment.startAtStep3(this, personnelAuth);
                }
                break;
        }
    }

    /**
     * Needs both the auth and the loaded club, otherwise nothing happens. The club is attached
     * just before sending so the request carries it.
     */
    private void submitApplication() {
        if (personnelAuth != null && club != null) {
            showMessageDialog("提交中...");
            personnelAuth.setClub(club);
            ClubRepository.create().submitMemberAuth(personnelAuth)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onSubmitted((PersonnelAuth) o);
                        }

                        void onSubmitted(PersonnelAuth auth) throws Exception {
                            // Posted before the isAdded check, so subscribers get the result even
                            // if this fragment has already gone.
                            EventBus.getDefault().post(PersonnelAuthTask.ofAuthFailed(auth));

                            if (isAdded()) {
                                dismissLoadingDialog();
                                updateAuthStatus(auth);
                                showSubmitDialog();
                                showPendingState();
                            }
                        }

                    }, new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onSubmitError((Throwable) o);
                        }

                        void onSubmitError(Throwable throwable) throws Exception {
                            if (isAdded()) {
                                dismissLoadingDialog();
                                ToastUtils.show(getContext(), throwable.getMessage());
                            }
                        }

                    });
        }
    }

    /**
     * Copies only status and step from the server reply; editStep and the other local fields are
     * kept.
     */
    private void updateAuthStatus(PersonnelAuth auth) {
        personnelAuth.setStatus(auth.getStatus());
        personnelAuth.setStep(auth.getStep());
    }

    /**
     * Gives the same pending look as status 1 in showStatus, with a different tip color, and makes
     * the tips visible because apply mode hides them.
     */
    private void showPendingState() {
        if (isAdded()) {
            tipsView.setVisibility(View.VISIBLE);
            showTips(" 工作人员认证资料提交审核中，我们会尽快给您答复！",
                    Color.parseColor("#a28740"),
                    getColorById(R.color.white)); //黄色
            Drawable tintIcon = DrawableUtils.tint(getResources().getDrawable(R.drawable.ic_club_auth_ok),
                    getColorById(R.color.color_club_auth_personnel));
            stateIcon1.setImageDrawable(tintIcon);
            stateIcon2.setImageDrawable(tintIcon);
            stateIcon3.setImageDrawable(tintIcon);
            Drawable disabledBackground = DrawableUtils.tint(applyButton.getBackground(),
                    getResources().getColor(R.color.color_disable));
            applyButton.setBackground(disabledBackground);
            applyButton.setClickable(false);
            applyButton.setText("审核中...");
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only tasks of type 1 with mode 4 are acted on; their count selects the step as in
     * markStepDone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonnelAuthTask task) {
        if (isAdded() && task != null) {
            if (task.getType() == 1) {
                if (task.getMode() == 4) {
                    markStepDone(task.getAuth(), task.getCount());
                }
            }
        }
    }
}
