/*
 * First authorization step before gold can be exported. Tapping auth_author shows a loading dialog
 * and runs an AliAuthTask, whose AuthListener hands the result to checkAliAuth. checkAliAuth posts
 * the auth code, open id and user id to the server. On success it marks the session user as bound,
 * saves the session again, opens the export screen and leaves this one. The agreement label
 * carries a ClickableSpan whose clicks are delivered by this fragment's own onTouch.
 */
package com.caltavan.nn.ui.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.my.AgreementFragment;
import com.caltavan.nn.ui.pay.auth.AliAuthInfo;
import com.caltavan.nn.ui.pay.auth.AliAuthTask;
import com.caltavan.nn.utils.ToastUtils;

public class UIAuthFragment2 extends BaseFragment implements View.OnTouchListener {

    @Bind(R.id.label_text)
    TextView labelText;

    public static void start(Fragment fragment) {
        // Unlike the export screen, this passes an empty Bundle as arguments.
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthFragment2.class, new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_auth_step2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, "转出牛币");
        setupAgreementText();
    }

    /**
     * After Html.fromHtml strips the font tags, the colored words follow a seven-character
     * lead-in. The span therefore starts at offset 7 and ends at the text length minus one.
     */
    private void setupAgreementText() {
        Spanned string = Html.fromHtml("认证表示即同意<font color='#4ed5c7'>撰稿人协议</font>");
        SpannableStringBuilder sp = new SpannableStringBuilder(string);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementFragment.openAgreement(UIAuthFragment2.this);
            }

            // Overrides the default link look: opaque teal text with no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF42D5C7);
                ds.setUnderlineText(false);
            }
        }, 7, string.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        labelText.setText(sp);
        // Clicks on the span are handled by onTouch, not by a movement method, so only this
        // listener makes the link respond.
        labelText.setOnTouchListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.auth_author})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.auth_author:
                showLoadingDialog();
                AliAuthTask authTask = new AliAuthTask(this);
                // Both callbacks check isAdded first, because the auth result can arrive after the
                // fragment is detached.
                authTask.setCallback(new AuthListener<AliAuthInfo>() {
                    @Override
                    public void onAuthSuccess(AliAuthInfo aliAuthInfo) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadingDialog();
                        checkAliAuth(aliAuthInfo);
                    }

                    @Override
                    public void onAuthError(String error) {
                        if (!isAdded()) {
                            return;
                        }

                        dismissLoadingDialog();
                        showToastMessage(error);
                    }
                });
                authTask.execute();
                break;

        }
    }

    /**
     * Clears a loading dialog still showing from the auth tap whenever the screen comes back to
     * the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissLoadingDialog();
    }

    /**
     * Returns without a request when there is no auth info or no logged-in user. When the server
     * reports success, it changes the session user, opens UIAuthApplyGoldFragment2 from this
     * fragment and then goes back.
     */
    public void checkAliAuth(AliAuthInfo aliAuthInfo) {
        if (null == aliAuthInfo || !UserSession.isLoggedIn()) {
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("auth_code", aliAuthInfo.getAuthCode());
        params.put("alipay_open_id", aliAuthInfo.getAlipayOpenId());
        params.put("user_id", UserSession.getCurrentUserId());
        RequestBuilder.create(this)
                .post("https://api.example/writer/top/ali_check")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        if (!isAdded()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            ToastUtils.show("认证成功");
                            User user = UserSession.getCurrentUser();
                            // UserSession.login is called again with the changed user so the
                            // session holds the binding flag.
                            user.setBindingAli(1);
                            UserSession.login(user);
                            UIAuthApplyGoldFragment2.start(UIAuthFragment2.this);
                            goBack();
                        }
                    }
                });
    }


    // 手动分发文字中 ClickableSpan 的点击
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps the touch point to a text offset. It subtracts the total padding and adds the
        // scroll so the point is in layout coordinates. Example: x=50 with left padding 10 and
        // scrollX 0 gives x=40. It then finds the line under y and the character offset at x on
        // that line.
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // No span at that offset returns false, so the touch is not consumed here.
                if(0 == link.length) {
                    return false;
                }
                // Returning true on DOWN keeps the gesture here so the UP arrives. The click fires
                // only on UP, once per tap.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }
}
