/*
 * Final step of the club member authorisation: it shows an agreement sentence built from the
 * signed-up club, the auth's name and ID number and the checked member's game and position, and
 * submits the auth once the agreement box is ticked. The club and auth come from GlobalStore,
 * written by startType2 or startType3 and read in onCreate. onDataChanged enables the submit
 * button only while the box is ticked, and submitAuth sends the auth through ClubRepository, posts
 * a PersonnelAuthTask and finishes the host activity after the success dialog closes. Resubmit
 * mode swaps the submit button for a title-bar save, and preview mode shows the stored agreement
 * state read-only.
 */
package com.caltavan.nn.ui.clubauth;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.club.ClubRepository;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MemberStep3Fragment extends ClubAuthFragment2 {

    protected TextView termsText;
    protected CheckBox agreeCheckBox;
    protected TextView submitButton;
    protected Club signUpClub;
    protected PersonnelAuth auth;

    /**
     * Pushes step 3 over the content view the same way step 2 does and returns the new instance;
     * type 1 is set directly because no arguments are given, while club and auth are still read
     * from GlobalStore in onCreate.
     */
    public static MemberStep3Fragment showStep3(Fragment fragment) {
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        MemberStep3Fragment memberStep3Fragment = new MemberStep3Fragment();
        memberStep3Fragment.setType(1);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, memberStep3Fragment);
        ft.addToBackStack("UIClubAuthMemberStep3");
        ft.commitAllowingStateLoss();
        return memberStep3Fragment;
    }

    public static void startType2(Fragment fragment, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());
        Bundle arguments = new Bundle();
        arguments.putInt("type", 2);
        DelegateFragmentActivity.startFragmentForResult(fragment, MemberStep3Fragment.class, arguments);
    }

    public static void startType3(Fragment fragment, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());
        Bundle arguments = new Bundle();
        arguments.putInt("type", 3);
        DelegateFragmentActivity.startFragmentForResult(fragment, MemberStep3Fragment.class, arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type comes from the arguments and defaults to 1. Without arguments, the type set by
        // setType is kept. club and auth are read from the keys written by startType2 and
        // startType3, and are null if nothing was stored.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 1);
        }

        signUpClub = (Club) GlobalStore.get("sigin_up_club");
        auth = (PersonnelAuth) GlobalStore.get("club_auth_info");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_member_step_3, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before super.onViewCreated so that any init*Mode hook it runs finds
        // termsText, agreeCheckBox and submitButton already set.
        termsText = view.findViewById(R.id.text);
        agreeCheckBox = view.findViewById(R.id.agree);
        submitButton = view.findViewById(R.id.submit);
        super.onViewCreated(view, savedInstanceState);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });

        // Sets the submit button's starting tint and enabled state from the checkbox.
        onDataChanged();
    }

    /**
     * Needs club and auth to be non-null. A missing member or game leaves that part blank: game
     * "A" with position "B" gives "A B", and neither gives a single space. Html.fromHtml turns the
     * font tags into coloured spans.
     */
    protected void showAgreementText() {
        ClubMember member = findCheckedMember();
        Game game = member == null ? null : member.getGame();
        String agreementText = String.format(
                "<font color=\"#4ed5c7\">%s</font> 知晓并同意授权俱乐部成员 <font color=\"#4ed5c7\">%s</font> ，俱乐部岗位：<font color=\"#4ed5c7\">%s</font>，身份证号码：<font color=\"#4ed5c7\">%s</font>，在星河平台进行认证，允许队员在星河平台进行操作，成员言论和行为需遵守国家法律法规。",
                signUpClub.getName(),
                auth.getName(),
                (game == null ? "" : game.getName()) + " " + (member == null ? "" : member.getPosition()),
                auth.getIdNUm()
        );

        termsText.setText(Html.fromHtml(agreementText));

    }

    @Override
    protected void initInputMode() {
        // Each tick or untick runs onDataChanged again to switch the submit button.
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
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDataChanged();
            }
        });
        titleView.setMoreTextColor(getColorById(R.color.color_primary));
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving in resubmit mode posts the pass event for step 3 with auth and leaves the
                // screen; the submit button is hidden below because this action takes its place.
                EventBus.getDefault().post(PersonnelAuthTask.ofAuthModePass(auth, 3));
                goBack();
            }
        });
        progressBar.setVisibility(View.GONE);
        // The box starts unticked so the agreement has to be confirmed again; since the listener
        // is already attached, unticking a box that was ticked also runs onDataChanged.
        agreeCheckBox.setChecked(false);
        titleView.setMoreText("保存");
        submitButton.setVisibility(View.GONE);
        showAgreementText();
    }

    @Override
    protected void initPreviewMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);
        // Preview only mirrors the stored state: the box is ticked when flag 4 is set in auth's
        // step value and then disabled so it cannot change; auth must be non-null here.
        if (hasFlag(auth.getStep(), 4)) {
            agreeCheckBox.setChecked(true);
        } else {
            agreeCheckBox.setChecked(false);
        }
        agreeCheckBox.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        showAgreementText();
    }

    @Override
    protected void onDataChanged() {
        // Without a club nothing is updated and the button keeps its current state.
        if (signUpClub == null) return;
        // submit is only enabled once the agreement is checked
        if (agreeCheckBox.isChecked()) {
            // The tint and the enabled flag change together, so the button's colour always matches
            // whether it can be pressed.
            Drawable drawable = DrawableUtils.tint(submitButton.getBackground(), getColorById(R.color.color_primary));
            submitButton.setBackground(drawable);
            submitButton.setEnabled(true);
        } else {
            Drawable drawable = DrawableUtils.tint(submitButton.getBackground(), getColorById(R.color.color_disable));
            submitButton.setBackground(drawable);
            submitButton.setEnabled(false);
        }
    }


    protected void submitAuth() {
        // Does nothing unless both auth and club are set; the club is put on auth right before
        // sending so the request carries the club read from GlobalStore.
        if (auth == null || signUpClub == null) return;
        auth.setClub(signUpClub);
        showMessageDialog("提交中...");
        // Results are delivered on the Android main thread, so the dialog, toast and EventBus
        // calls below run on the UI thread.
        ClubRepository.create().submitTeamAuth(auth).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<PersonnelAuth>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(PersonnelAuth value) {
                onSubmitted(value);
            }

            @Override
            public void onError(Throwable e) {
                // An error only closes the loading dialog and shows the exception message, and
                // only while the fragment is still attached.
                if (isAdded()) {
                    dismissLoadingDialog();
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            public void onSubmitted(PersonnelAuth personnelAuth) {
                // The event is posted even if the fragment has been detached, so listeners learn
                // of the submission either way.
                EventBus.getDefault().post(PersonnelAuthTask.ofTypeTwoModePass());
                // The dialogs are touched only while the fragment is still attached.
                if (!isAdded()) return;
                dismissLoadingDialog();
                showSubmitSuccessDialog(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the success dialog ends the whole host activity, not just this
                        // fragment; the null check covers a fragment already detached from it.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

}
