/*
 * Shows a club authentication agreement screen as a fragment stacked over the activity content, in
 * one of three modes set by the int "type" argument: 1 submits the authentication data, 2 lets a
 * caller confirm it through a callback, and 3 only displays it. The ClubAuth being shown is shared
 * through GlobalStore under "club_auth": showWithAuth stores it, getClubAuth reads it, and a
 * successful submission removes it. onViewCreated sets up the mode, builds the HTML message and
 * ties the checkbox to the button colors; submit taps reach onViewClicked, which in mode 1 posts
 * the form through submitAuth.
 */
package com.caltavan.nn.ui.clubauth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAuth;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.ClubAuthHolder;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class UIClubAuthConvention extends BaseFragment {

    /**
     * Adds the fragment over android.R.id.content on the back stack, so Back removes it. No
     * ClubAuth is stored here, so getClubAuth returns whatever GlobalStore already holds, or a
     * blank one. commitAllowingStateLoss lets the commit run even after the activity has saved its
     * state.
     */
    public static void show(FragmentActivity activity, int type) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        UIClubAuthConvention convention = new UIClubAuthConvention();
        Bundle data = new Bundle();
        data.putInt("type", type);
        convention.setArguments(data);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, convention);
        transaction.addToBackStack("UIClubAuthConvention");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as show, but it also stores clubAuth in GlobalStore for getClubAuth and sets the
     * callback that mode 2's confirm action uses.
     */
    public static void showWithAuth(FragmentActivity activity,
                                    com.caltavan.nn.entity.ClubAuth clubAuth,
                                    int type, ClubAuthCallback callback) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        UIClubAuthConvention convention = new UIClubAuthConvention();
        Bundle data = new Bundle();
        data.putInt("type", type);
        convention.setListener(callback);
        GlobalStore.put("club_auth", clubAuth);
        convention.setArguments(data);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, convention);
        transaction.addToBackStack("UIClubAuthConvention");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Mode from the arguments: 1 submit, 2 confirm through the listener, 3 view only. Any other
     * value skips the mode switches in onViewCreated and onViewClicked.
     */
    private int type;

    /**
     * Returns a fresh ClubAuth when the key is missing or holds another type, so callers never get
     * null. The instanceof test alone already rejects null.
     */
    private ClubAuth getClubAuth() {
        Object objClubAuth = GlobalStore.get("club_auth");
        if (objClubAuth == null || !(objClubAuth instanceof ClubAuth)) {
            objClubAuth = new ClubAuth();
        }
        return (ClubAuth) objClubAuth;
    }

    public void setListener(ClubAuthCallback listener) {
        this.listener = listener;
    }

    /**
     * Only mode 2 uses this listener. If it is null, the confirm action does nothing, and the
     * fragment does not go back either.
     */
    private ClubAuthCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both show methods store the value with putInt. getSerializable returns it as a boxed
            // Integer, and the cast unboxes it.
            type = (int) getArguments().getSerializable("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayoutStandalone(R.layout.ui_club_auth_convention);
        ButterKnife.bind(this, view);
        return view;
    }

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    @Bind(R.id.progress)
    ProgressBar progress;

    @Bind(R.id.message)
    TextView message;

    @Bind(R.id.checkbox)
    CheckBox checkbox;

    @Bind(R.id.submit)
    RoundRectangleTextView submit;

    /**
     * In mode 1 the form is posted only while the agreement checkbox is ticked. A tap in any other
     * mode does nothing here.
     */
    @OnClick(R.id.submit)
    public void onViewClicked() {
        switch (type) {
            case 1:
                if (checkbox.isChecked()) {
                    submitAuth();
                }
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    /**
     * True when every bit of flag is set in step. For example, step 6 (binary 110) with flag 4
     * gives 4, so the result is true; step 3 (binary 011) gives 0, so it is false.
     */
    private boolean hasFlag(int step, int flag) {
        return (step & flag) == flag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        switch (type) {
            case 2://可手动确定
                // Mode 2 hides the submit button and uses the title's right-hand text as the
                // confirm action. That text starts in the disabled color and then follows the
                // checkbox through the listener set below.
                progress.setVisibility(View.GONE);
                checkbox.setChecked(false);
                submit.setVisibility(View.GONE);
                templateTitle.setBackText("");
                templateTitle.setCanBack(true);
                templateTitle.setMoreText("确定");
                templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
                templateTitle.setMoreTextAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming needs both a ticked checkbox and a listener. The current
                        // ClubAuth is passed with 3, and the fragment pops itself only after the
                        // callback returns.
                        if (checkbox.isChecked()) {
                            if (listener != null) {
                                listener.onClubAuthChosen(getClubAuth(), 3);
                                goBack();
                            }
                        }
                    }
                });
                break;
            case 3://查看

                // Mode 3 only displays: the checkbox is locked, and its tick reflects bit 4 of the
                // ClubAuth's step.
                progress.setVisibility(View.GONE);
                checkbox.setEnabled(false);
                submit.setBgColor(getColorById(R.color.color_disable));

                templateTitle.setBackText("");
                templateTitle.setCanBack(true);

                if (hasFlag(getClubAuth().getStep(), 4)) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }

                submit.setVisibility(View.GONE);
                break;
        }

        // Runs in every mode. The club name stays empty when there is no club.
        ClubAuth auth = getClubAuth();
        String clubName = "";
        if (auth.getClub() != null) {
            clubName = auth.getClub().getName();
        }
        String companyName = auth.getCompanyName();
        String corporationName = auth.getCorporationName();
        String msg;
        // authType 1 fills two placeholders (club, corporation); any other value fills three
        // (club, company, corporation). Html.fromHtml then renders the font color tags.
        if (auth.getAuthType() == 1) {
            msg = "本俱乐部 <font color='#4ed5c7'>%s</font> 官方帐号由本企业 <font color='#4ed5c7'>%s</font> 员工负责内容维护。";
            msg = String.format(msg, clubName, corporationName);
        } else {
            msg = "本俱乐部 <font color='#4ed5c7'>%s</font> 官方帐号是由 <font color='#4ed5c7'>%s</font> 企业认证,并由本企业 <font color='#4ed5c7'>%s</font> 员工负责内容维护。";
            msg = String.format(msg, clubName, companyName, corporationName);
        }
        message.setText(Html.fromHtml(msg));
        // Registered after the mode switch above, so the setChecked calls made there do not fire
        // it. That is why mode 3 sets the disabled submit color itself.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    submit.setBgColor(getColorById(R.color.color_primary));

                    if (type == 2) {
                        templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
                    }

                } else {
                    submit.setBgColor(getColorById(R.color.color_disable));

                    if (type == 2) {
                        templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Posts the shared ClubAuth as a form. Each optional field is added only when it is non-empty.
     */
    private void submitAuth() {
        final ClubAuth auth = getClubAuth();
        if (auth != null) {
            showMessageDialog("提交中...");
            com.caltavan.nn.entity.params.RequestParams host = com.caltavan.nn.entity.params.RequestParams.create();
            // A zero id is treated as absent, and auth_id is not sent.
            if (auth.getId() != 0) {
                host.put("auth_id", auth.getId());
            }
            // 认证类型
            host.put("auth_type", auth.getAuthType());
            Club club = auth.getClub();
            if (club != null) {
                host.put("club_id", club.getId());
            }
            if (!TextUtils.isEmpty(auth.getCompanyName())) {
                host.put("company_name", auth.getCompanyName());
            }
            if (!TextUtils.isEmpty(auth.getCompanyAddress())) {
                host.put("company_address", auth.getCompanyAddress());
            }
            if (!TextUtils.isEmpty(auth.getCorporationName())) {
                host.put("corporation_name", auth.getCorporationName());
            }
            if (!TextUtils.isEmpty(auth.getDuty())) {
                host.put("duty", auth.getDuty());
            }
            if (!TextUtils.isEmpty(auth.getEmail())) {
                host.put("email", auth.getEmail());
            }
            if (!TextUtils.isEmpty(auth.getPhone())) {
                host.put("phone", auth.getPhone());
            }
            // Each image field holds a string: if it names an existing local file, the file is
            // uploaded; otherwise the string itself is sent under the same key.
            String idCardFront = auth.getIdCardFront();
            if (!TextUtils.isEmpty(idCardFront)) {
                File file = new File(idCardFront);
                if (file.exists()) host.put("id_card_front", file);
                else host.put("id_card_front", idCardFront);
            }
            String idCardBack = auth.getIdCardBack();
            if (!TextUtils.isEmpty(idCardBack)) {
                File file = new File(idCardBack);
                if (file.exists()) host.put("id_card_back", file);
                else host.put("id_card_back", idCardBack);
            }

            String businessLicense = auth.getBusinessLicense();
            if (!TextUtils.isEmpty(businessLicense)) {
                File file = new File(businessLicense);
                if (file.exists()) host.put("business_license", file);
                else host.put("business_license", businessLicense);
            }

            // Both callbacks check isAdded, because the response can arrive after the fragment has
            // been removed, when getContext would be null.
            RequestBuilder.create(this).setParams(host)
                    .post("https://club.example/club/auth/club_auth").send(new ResultCallback<Response>() {
                @Override
                public void onFormSuccess(FormRequest<Response> formRequest, Response model) {
                    super.onFormSuccess(formRequest, model);
                    if (isAdded()) {
                        dismissLoadingDialog();
                        // On success, the shared ClubAuth is dropped from GlobalStore and a
                        // ClubAuthHolder with 1 is posted on the default EventBus, and only then
                        // does the confirmation dialog appear.
                        if (model.isSuccess()) {
                            GlobalStore.remove("club_auth");
                            EventBus.getDefault().post(new ClubAuthHolder(auth, 1));
                            showSubmitSuccessDialog();
                        } else {
                            // A failed result leaves the ClubAuth in GlobalStore, so a later tap
                            // submits the same data again.
                            ToastUtils.show(getContext(), model.getMessage());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isAdded()) {
                        dismissLoadingDialog();
                        ToastUtils.show(getContext(), error.getMessage());
                    }

                }
            });
        }
    }

    /**
     * The positive button finishes the whole host activity, not just this fragment.
     */
    private void showSubmitSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("提交成功！我们的工作人员会在1到3个工作日内对您提交的认证资料进行审核，审核结果我们会以私信形式回复当前账号，请密切关注您的私信接收情况。");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().finish();
            }
        });
        builder.create();
        builder.show();
    }
}
