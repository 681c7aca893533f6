/*
 * Shows the club certification screen in one of two modes chosen from the launch arguments. In
 * apply mode, a yellow hint with a tappable quick-certification link is shown and the button opens
 * the first step. Otherwise, the ClubAuth passed in drives three step rows and a submit button.
 * Each step page reports back through authCallback, which updates a bit mask of filled steps (1,
 * 2, 4) on clubAuth. When all three bits are set, the button becomes a submit button, and
 * submitAuth posts the collected fields, refreshes the screen to the reviewing state and
 * broadcasts the result on EventBus.
 */
package com.caltavan.nn.ui.clubauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAuth;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubAuthResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.ClubAuthHolder;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 俱乐部认证界面：申请模式下显示快速认证入口，
 * 否则显示三个认证步骤的状态并可提交审核
 */
public class UIClubAuthClubFragment extends ClubAuthBaseFragment2{

    /**
     * Inflates the same layout for both modes; onViewCreated decides which parts are configured.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_club_auth_apply_club, container, false);
    }

    /**
     * Starts the screen with no arguments, so onCreate leaves applyMode at its inherited value and
     * clubAuth stays null.
     */
    public static void launch(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIClubAuthClubFragment.class);
    }

    /**
     * Stays null in apply mode. After a successful submit, it is replaced by the object the server
     * returns, when there is one.
     */
    private ClubAuth clubAuth; // 从参数传入的认证信息

    /**
     * 步骤页面填写完成后的回调，更新对应步骤的状态
     */
    private ClubAuthCallback authCallback = new ClubAuthCallback() {

        @Override
        public void onClubAuthChosen(ClubAuth picked, int step) {
            // Every step page funnels its result here, so the step number must be 1, 2 or 3 for
            // any icon or flag to change.
            onStepUpdated(picked, step);
        }
    };

    /**
     * Puts isApply as false so onCreate reads club_auth from the same bundle. The auth must be
     * Serializable to travel in the Bundle.
     */
    public static void launchWithAuth(Fragment fragment, ClubAuth auth) {
        //状态传递
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApply", false);
        bundle.putSerializable("club_auth", auth);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIClubAuthClubFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing isApply key defaults to apply mode, so only launchWithAuth reaches the
            // review branch.
            applyMode = bundle.getBoolean("isApply", true);
            if (!applyMode) {
                clubAuth = (ClubAuth) bundle.getSerializable("club_auth");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pushes the mode read in onCreate into the base class before any view setup that checks
        // isApplyMode().
        setApplyMode(applyMode);

        if (!isApplyMode()) {
            //审核标题
            TextView titleView = view.findViewById(R.id.step_title_message1);
            TextView titleView2 = view.findViewById(R.id.step_title_message2);

            if (clubAuth != null) {
                // Auth type 1 uses the confirm-club and applicant titles; every other type uses
                // the club-info and legal-person titles. A null clubAuth keeps the layout's
                // titles.
                if (clubAuth.getAuthType() != 1) {
                    titleView.setText("俱乐部信息");
                    titleView2.setText("法人信息");
                } else {
                    titleView.setText("确认俱乐部");
                    titleView2.setText("申请人信息");
                }
            }

            // Hidden first; updateStatusView shows its own tip again for statuses 1, 2 and 3.
            tipsView.setVisibility(View.GONE);
            view.findViewById(R.id.club_auth_item_1).setOnClickListener(this);
            view.findViewById(R.id.club_auth_item_2).setOnClickListener(this);
            view.findViewById(R.id.club_auth_item_3).setOnClickListener(this);
            updateStatusView(clubAuth);
        } else {
            // The hint text carries a ClickableSpan, which receives taps only after a
            // LinkMovementMethod is installed on the TextView.
            showTips(buildQuickAuthHint(), Color.parseColor("#fdf9de"), Color.parseColor("#a28740"));
            tipsView.setMovementMethod(new LinkMovementMethod());

            // In apply mode, the button is enabled and tinted with the club colour so it can open
            // the first step.
            applyButton.setClickable(true);
            Drawable drawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_club_auth_club));
            applyButton.setBackground(drawable);
        }
    }

    /**
     * Sets icons, tip and button from the server status (1 reviewing, 2 failed, 3 succeeded). The
     * button is disabled first, so any other status value leaves it disabled with icons unchanged.
     * onStepUpdated is the only place here that can re-enable it.
     */
    private void updateStatusView(ClubAuth auth) {

        if (auth == null) {
            return;
        }

        Drawable buttonDrawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_disable));
        applyButton.setBackground(buttonDrawable);
        applyButton.setClickable(false);

        Drawable upDrawable = DrawableUtils.tint(getResources().getDrawable(R.drawable.ic_club_auth_ok), getColorById(R.color.color_club_auth_club));

        // Status 1 marks all three rows with the tinted OK icon because everything is already
        // submitted.
        switch (auth.getStatus()) {
            case 1:
                // 审核中

                showTips("俱乐部认证资料提交审核中，我们会尽快给您答复！", Color.parseColor("#f2de00"), getColorById(R.color.white));

                stateIcon1.setImageDrawable(upDrawable);
                stateIcon2.setImageDrawable(upDrawable);
                stateIcon3.setImageDrawable(upDrawable);
                applyButton.setText("审核中...");
                break;
            case 2:
                // 审核失败，按 step 标记显示每一步是否通过

                showTips("俱乐部资料认证审核失败！请对照私信中的审核失败原因，修改以下申请条件中带有未通过图标的项目。",
                        Color.parseColor("#e35f47"),
                        getColorById(R.color.white));

                // The step value holds one bit per passed step. For example, step 5 (1 + 4) shows
                // rows 1 and 3 as passed and row 2 as failed.
                int step = auth.getStep();
                int show1 = hasFlag(step, 1) ? R.drawable.ic_club_auth_sucess : R.drawable.ic_club_auth_fail;
                int show2 = hasFlag(step, 2) ? R.drawable.ic_club_auth_sucess : R.drawable.ic_club_auth_fail;
                int show3 = hasFlag(step, 4) ? R.drawable.ic_club_auth_sucess : R.drawable.ic_club_auth_fail;

                stateIcon1.setImageResource(show1);
                stateIcon2.setImageResource(show2);
                stateIcon3.setImageResource(show3);

                applyButton.setText("认证失败");

                break;
            case 3:
                //审核成功显示成功。
                showTips("俱乐部资料认证成功！官方账号及密码我们已经通过私信的方式发放给您，请注意查收！",
                        Color.parseColor("#07b914"),
                        getColorById(R.color.white));
                stateIcon1.setImageResource(R.drawable.ic_club_auth_sucess);
                stateIcon2.setImageResource(R.drawable.ic_club_auth_sucess);
                stateIcon3.setImageResource(R.drawable.ic_club_auth_sucess);
                applyButton.setText("认证成功");
                break;
            default:
                break;
        }
    }

    private SpannableStringBuilder buildQuickAuthHint() {
        SpannableStringBuilder hint = new SpannableStringBuilder("若您的俱乐部已通过腾讯《绝地求生》官方俱乐部认证信息第二阶段的审核工作，点击这里可进行快速认证。>>我要快速认证！");
        // The span covers the last nine characters, which is exactly the ">>我要快速认证！" suffix. If
        // the hint text changes, that offset must change with it. The link opens step 1 of the
        // quick path.
        ClickableSpan quickAuthSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                ClubAuthStep1Fragment2.start(UIClubAuthClubFragment.this, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getColorById(R.color.color_primary));
                ds.setUnderlineText(false);
            }
        };
        // 末尾的 ">>我要快速认证！" 可点击
        hint.setSpan(quickAuthSpan, hint.length() - 9, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return hint;
    }

    /**
     * Used only for a failed review, to block the third step until bits 1 and 2 of editStep are
     * both set.
     */
    private boolean isFirstTwoStepsPassed(ClubAuth auth) {

        return hasFlag(auth.getEditStep(), 1) && hasFlag(auth.getEditStep(), 2);
    }

    /**
     * True only when editStep has all of bits 1, 2 and 4, which for a mask built only by
     * onStepUpdated means the value 7.
     */
    private boolean isAllStepsPassed(ClubAuth auth) {
        return hasFlag(auth.getEditStep(), 1) && hasFlag(auth.getEditStep(), 2) && hasFlag(auth.getEditStep(), 4);
    }

    /**
     * Ignores callbacks whose auth id differs from the one on screen, so a result from another
     * record cannot change these icons. Step 1 adds 1, step 2 adds 2 and step 3 adds 4 to
     * editStep. For example, 0 becomes 1, then 3, then 7, and only at 7 is the submit button
     * enabled.
     */
    private void onStepUpdated(ClubAuth auth, int step) {
        //先更新数据
        if (auth.getId() != clubAuth.getId()) {
            return;
        }
        //更新icon状态
        Drawable drawable = DrawableUtils.tint(getResources().getDrawable(R.drawable.ic_club_auth_ok), getColorById(R.color.color_club_auth_club));

        // editStep 按位记录已填写的步骤：1、2、4
        switch (step) {
            case 1:
                stateIcon1.setImageDrawable(drawable);
                //加步骤
                if (!hasFlag(clubAuth.getEditStep(), 1)) {
                    // The flag check keeps a repeated callback for the same step from adding 1
                    // again, which would turn bit 1 into bit 2 (1 + 1 = 2) and corrupt the mask.
                    // Cases 2 and 3 guard the same way.
                    clubAuth.setEditStep(clubAuth.getEditStep() + 1);
                }

                break;

            case 2:
                stateIcon2.setImageDrawable(drawable);
                if (!hasFlag(clubAuth.getEditStep(), 2)) {
                    clubAuth.setEditStep(clubAuth.getEditStep() + 2);
                }

                break;
            case 3:
                if (!hasFlag(clubAuth.getEditStep(), 4)) {
                    clubAuth.setEditStep(clubAuth.getEditStep() + 4);
                }

                stateIcon3.setImageDrawable(drawable);
                break;
            default:
                break;
        }

        // Re-enables and re-tints the button that updateStatusView disabled, but only once every
        // step has been filled in this session or earlier.
        if (isAllStepsPassed(clubAuth)) {
            Drawable buttonDrawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_club_auth_club));
            applyButton.setClickable(true);
            applyButton.setText("提交审核");
            applyButton.setBackground(buttonDrawable);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The same button means "start applying" in apply mode and "submit for review"
            // otherwise.
            case R.id.apply:
                // 提交。
                if (isApplyMode()) {
                    UIClubAuthStep1.startFromFragment(this, 1);
                } else {
                    submitAuth();
                }

                break;
            case R.id.club_auth_item_1:

                // A step counts as finished unless the review failed and the server's step mask
                // lacks that step's bit. The step page is then opened with 3 when finished and 2
                // when not. Rows 2 and 3 use the same rule with bits 2 and 4.
                boolean hasFinishStep1 = clubAuth.getStatus() != 2 || hasFlag(clubAuth.getStep(), 1);

                //打开第一步的界面
                if (clubAuth.getAuthType() == 1) {
                    // 腾讯
                    ClubAuthStep1Fragment2.showWithCallback(getActivity(), hasFinishStep1 ? 3 : 2, clubAuth, authCallback);
                } else {
                    // 社团信息
                    UIClubAuthStep1.startInActivity(getActivity(), hasFinishStep1 ? 3 : 2, clubAuth, authCallback);
                }


                break;

            case R.id.club_auth_item_2:
                //打开第二步的界面。
                boolean hasFinishStep2 = clubAuth.getStatus() != 2 || hasFlag(clubAuth.getStep(), 2);
                if (clubAuth.getAuthType() == 1) {
                    UIClubAuthTencentStep2.showWithAuth(getActivity(), clubAuth, hasFinishStep2 ? 3 : 2, authCallback);
                } else {
                    UIClubAuthStep2.showWithAuth(getActivity(), clubAuth, hasFinishStep2 ? 3 : 2, authCallback);
                }

                break;

            case R.id.club_auth_item_3:

                //打开第三步的界面
                boolean hasFinishStep3 = clubAuth.getStatus() != 2 || hasFlag(clubAuth.getStep(), 4);
                // For statuses other than 2, the third row always opens. For status 2 it needs
                // both earlier bits of editStep, and it is then opened with 2 regardless of
                // hasFinishStep3.
                boolean canJumpTo3 = true;
                if (clubAuth.getStatus() == 2) {
                    // 审核失败时，需前两步都已填写才能进入第三步
                    canJumpTo3 = isFirstTwoStepsPassed(clubAuth);
                }

                // When the first two steps are not yet redone after a failed review, the tap only
                // logs a message and nothing opens.
                if (clubAuth.getStatus() == 2) {
                    if (canJumpTo3) {
                        UIClubAuthConvention.showWithAuth(getActivity(), clubAuth, 2, authCallback);
                    } else {
                        Log.i("UIClubAuthClubFragment", "请修改前面未通过的步骤");
                    }
                } else {

                    UIClubAuthConvention.showWithAuth(getActivity(), clubAuth, hasFinishStep3 ? 3 : 2, authCallback);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cached club_auth entry whenever the view is torn down, so a later visit does
        // not pick up stale draft data.
        GlobalStore.remove("club_auth");
    }

    /**
     * Builds form parameters from clubAuth and posts them. Each optional text field is sent only
     * when it is non-empty, so the server never receives blank keys. Does nothing when clubAuth is
     * null.
     */
    private void submitAuth() {
        if (clubAuth == null) {
            return;
        }
        showMessageDialog("提交中...");
        RequestParams params = RequestParams.create();
        // An id of 0 is treated as a new certification, so no auth_id is sent.
        if (clubAuth.getId() != 0) {
            params.put("auth_id", clubAuth.getId());
        }
        params.put("auth_type", clubAuth.getAuthType());

        Club club = clubAuth.getClub();
        if (club != null) {
            params.put("club_id", club.getId());
        }

        String authName = clubAuth.getCompanyName();
        if (!TextUtils.isEmpty(authName)) {
            params.put("company_name", clubAuth.getCompanyName());
        }

        String authAddress = clubAuth.getCompanyAddress();
        if (!TextUtils.isEmpty(authAddress)) {
            params.put("company_address", clubAuth.getCompanyAddress());
        }

        String authCorp = clubAuth.getCorporationName();
        if (!TextUtils.isEmpty(authCorp)) {
            params.put("corporation_name", clubAuth.getCorporationName());
        }

        String authDuty = clubAuth.getDuty();
        if (!TextUtils.isEmpty(authDuty)) {
            params.put("duty", clubAuth.getDuty());
        }

        String authEmail = clubAuth.getEmail();
        if (!TextUtils.isEmpty(authEmail)) {
            params.put("email", clubAuth.getEmail());
        }

        String authPhone = clubAuth.getPhone();
        if (!TextUtils.isEmpty(authPhone)) {
            params.put("phone", clubAuth.getPhone());
        }

        // Each image path is uploaded as a file when it exists on the device. Otherwise, the
        // string itself is sent, following the file comments that mark it as a network address.
        // The back of the ID card and the business licence follow the same rule.
        String faceImg = clubAuth.getIdCardFront();
        if (!TextUtils.isEmpty(faceImg)) {
            File file = new File(faceImg);
            if (file.exists()) {
                //文件
                params.put("id_card_front", file);
            } else {
                //网络
                params.put("id_card_front", faceImg);
            }
        }
        String backImg = clubAuth.getIdCardBack();
        if (!TextUtils.isEmpty(backImg)) {
            File file = new File(backImg);
            if (file.exists()) {
                //文件
                params.put("id_card_back", file);
            } else {
                //网络
                params.put("id_card_back", backImg);
            }
        }

        String businessLicense = clubAuth.getBusinessLicense();
        if (!TextUtils.isEmpty(businessLicense)) {
            File businessLicense_file = new File(businessLicense);
            if (businessLicense_file.exists()) {
                //文件
                params.put("business_license", businessLicense_file);
            } else {
                //网络
                params.put("business_license", businessLicense);
            }
        }

        // The response is parsed as ClubAuthResponse, and the callback receives it through the
        // general Response type.
        RequestBuilder
                .create(this)
                .setParams(params)
                .post("https://api.example/club/auth/club_auth")
                .setResponseClass(ClubAuthResponse.class)
                .send(new ResultCallback<Response>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        // The request can finish after the fragment is detached, so the toast and
                        // dialog calls that need a context and views run only while it is added.
                        if (UIClubAuthClubFragment.this.isAdded()) {
                            ToastUtils.show(getContext(), error.getMessage());
                            UIClubAuthClubFragment.this.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);

                        if (UIClubAuthClubFragment.this.isAdded()) {
                            UIClubAuthClubFragment.this.dismissLoadingDialog();
                            // On success, the cache is cleared, the screen switches to the
                            // reviewing state, the new auth is broadcast with value 2 in
                            // ClubAuthHolder, and a confirmation dialog is shown. On failure, only
                            // the server message is toasted.
                            if (result.isSuccess()) {
                                // 清除缓存
                                GlobalStore.remove("club_auth");

                                showReviewing();

                                // The server's returned ClubAuth replaces the local one. Without a
                                // typed response, the local object is marked status 1 (reviewing)
                                // instead.
                                if (result instanceof ClubAuthResponse) {
                                    ClubAuth auth = (ClubAuth) result.getData();
                                    UIClubAuthClubFragment.this.clubAuth = auth;
                                    EventBus.getDefault().post(new ClubAuthHolder(auth, 2));
                                } else {
                                    clubAuth.setStatus(1);
                                    EventBus.getDefault().post(new ClubAuthHolder(clubAuth, 2));
                                }

                                // 提示
                                showSubmitDialog();
                            } else {
                                ToastUtils.show(getContext(), result.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Mirrors status 1 of updateStatusView after a live submit. It returns early when detached,
     * because it touches resources and views.
     */
    private void showReviewing() {
        if (!isAdded()) {
            return;
        }
        //审核中
        tipsView.setVisibility(View.VISIBLE);

        showTips("俱乐部认证资料提交审核中，我们会尽快给您答复！", Color.parseColor("#a28740"), getColorById(R.color.white));

        Drawable drawable = DrawableUtils.tint(getResources().getDrawable(R.drawable.ic_club_auth_ok), getColorById(R.color.color_club_auth_club));
        stateIcon1.setImageDrawable(drawable);
        stateIcon2.setImageDrawable(drawable);
        stateIcon3.setImageDrawable(drawable);

        // Disables and greys the button so the same data cannot be submitted twice while under
        // review.
        Drawable buttonDrawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_disable));
        applyButton.setBackground(buttonDrawable);
        applyButton.setClickable(false);
        applyButton.setText("审核中");

        tipsView.setVisibility(View.VISIBLE);
    }
}
