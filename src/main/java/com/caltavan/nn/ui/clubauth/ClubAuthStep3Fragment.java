/*
 * Provides the final personnel step, an agreement text plus checkbox, and submits the auth. The
 * text is built from the club, the member's name, duty and ID number. In input mode toggling the
 * checkbox re-runs onDataChanged. Resubmit mode pre-checks the box and its save action posts a
 * step-3 result. Preview mode locks the box and hides the submit button. submitAuth sends the auth
 * with its club, and on success posts an event and closes the activity when the dialog is
 * dismissed.
 */
package com.caltavan.nn.ui.clubauth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;

import com.caltavan.nn.R;
import com.caltavan.nn.club.ClubRepository;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ClubAuthStep3Fragment extends MemberStep3Fragment {

    /**
     * Layers the step over the current activity on the back stack with type 1 and returns it; the
     * caller in step 2 ignores the returned fragment.
     */
    public static MemberStep3Fragment showStep32(Fragment parent) {
        FragmentActivity activity = parent.getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        MemberStep3Fragment fragment = new ClubAuthStep3Fragment();
        fragment.setType(1);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.addToBackStack("UIClubAuthMemberStep3");
        ft.commitAllowingStateLoss();

        return fragment;
    }

    /**
     * Opens an existing auth with type 2, handing it over through GlobalStore.
     */
    public static void startAtStep2(Fragment parent, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());

        Bundle args = new Bundle();
        args.putInt("type", 2);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep3Fragment.class, args);
    }

    /**
     * Same as startAtStep2 but with type 3.
     */
    public static void startAtStep3(Fragment parent, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());

        Bundle args = new Bundle();
        args.putInt("type", 3);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep3Fragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showAgreementText() {
        // The four %s slots are filled in order with the club name, member name, duty and ID
        // number; a null value is printed as "null" by String.format. Html.fromHtml turns the font
        // tags into colored spans.
        String normalText = "<font color=\"#4ed5c7\">%s</font> 知晓并同意授权俱乐部成员 <font color=\"#4ed5c7\">%s</font> ，俱乐部岗位：<font color=\"#4ed5c7\">%s</font>，身份证号码：<font color=\"#4ed5c7\">%s</font>，在示例平台进行认证，允许队员在示例平台进行操作，成员言论和行为需遵守国家法律法规。";
        String agreementText = String.format(normalText, signUpClub.getName(), auth.getName(), auth.getDuty(), auth.getIdNUm());

        termsText.setText(Html.fromHtml(agreementText));
    }

    @Override
    protected void initInputMode() {
        // Each toggle re-runs onDataChanged, so the base class sees the new agreement state.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDataChanged();
            }
        });

        showAgreementText();
    }

    @Override
    protected void initResubmitMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);

        titleView.setMoreTextColor(getColorById(R.color.color_primary));
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count 3 is the value markStepDone maps to item 3; posted before goBack closes
                // the screen.
                EventBus.getDefault().post(PersonnelAuthTask.ofAuthModeFail(auth, 3));
                goBack();
            }
        });

        progressBar.setVisibility(View.GONE);
        // Resubmit starts with the agreement already checked.
        agreeCheckBox.setChecked(true);
        titleView.setMoreText("保存");

        showAgreementText();
    }

    @Override
    protected void initPreviewMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);

        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        progressBar.setVisibility(View.GONE);
        // Preview locks the box as checked and hides the submit button, so nothing can be sent
        // from this mode.
        agreeCheckBox.setEnabled(false);
        agreeCheckBox.setChecked(true);
        submitButton.setVisibility(View.GONE);

        showAgreementText();
    }

    @Override
    protected void submitAuth() {
        // Without both the auth and the club nothing is sent and no dialog appears.
        if (auth != null && signUpClub != null) {
            showMessageDialog("提交中...");

            auth.setClub(signUpClub);
            ClubRepository.create().submitMemberAuth(auth)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onSuccess((PersonnelAuth) o);
                        }

                        // Unlike the personnel screen, the event is posted only while this
                        // fragment is attached. Dismissing the dialog finishes the whole host
                        // activity, which also removes any steps layered on it by showStep22 or
                        // showStep32.
                        void onSuccess(PersonnelAuth auth) {
                            if (isAdded()) {
                                EventBus.getDefault().post(PersonnelAuthTask.ofTypeTwoModeFail());
                                dismissLoadingDialog();
                                showSubmitSuccessDialog(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        getActivity().finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isAdded()) {
                                dismissLoadingDialog();
                                ToastUtils.show(e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
