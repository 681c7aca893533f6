/*
 * Edits the short introduction text of an interest and submits it to the server. start packs the
 * interest into arguments for DelegateFragmentActivity, and onCreate reads it back. onCreateView
 * binds the views, attaches the remaining-character counter and prefills the text; onViewCreated
 * then sets the title and theme colours. Taps on close or commit go through onClick. Commit calls
 * submit, which checks login and length, posts the text, and on success broadcasts the updated
 * interest on the event bus before closing.
 */
package com.caltavan.nn.ui.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.InterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class UIinterestSynopsisChangeFragment extends BaseFragment {

    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.content_length)
    TextView contentLength;
    @Bind(R.id.close_icon)
    ImageView closeIcon;
    @Bind(R.id.commit)
    TextView commit;

    /**
     * The interest being edited. It is read from the arguments in onCreate and replaced by the
     * server's copy after a successful submit, so the posted event carries the updated data.
     */
    private Interest interest;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Recomputes the counter from the full field text on each change, with 100 as the limit.
        // For example, 93 characters shows 7 in grey, while 104 characters shows -4 in red, a
        // length that submit rejects.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int max = Integer.valueOf(100);
            int currentLenght;
            currentLenght = content.getText().length();
            int remainderLength = max - currentLenght;
            if (remainderLength < 0) {
                contentLength.setTextColor(Color.parseColor("#e35f47"));
            } else {
                contentLength.setTextColor(Color.parseColor("#d0d0d0"));
            }
            contentLength.setText(String.valueOf(remainderLength));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Themes the title bar from the interest's colours; a null colour object leaves the default
     * look. The colour strings are stored without a leading '#', so one is added before parsing.
     */
    private void applyColour(InterestColour interestColour) {
        if (interestColour != null) {
            String userDefinedTitleBarBg = interestColour.getTitle_bg_color();

            commit.setTextColor(Color.parseColor("#" + interestColour.getTitle_text_color()));

            // A white title bar gets the plain back icon and any other background gets the
            // shadowed one. The comparison ignores case, so "ffffff" also matches.
            if(userDefinedTitleBarBg.equalsIgnoreCase("FFFFFF")) {
                closeIcon.setImageResource(R.drawable.nav_icon_back);
            }else {
                closeIcon.setImageResource(R.drawable.nav_icon_back_shadow);
            }

            title.setTextColor(Color.parseColor("#" + interestColour.getTitle_text_color()));
            setTitleBarColours(tabBar, interestColour.getTitle_bg_color(), interestColour.getStatusBarColor(), true);
        }
    }

    /**
     * Passes the interest under "interest", which onCreate reads back, together with this
     * fragment's class name under "fname".
     */
    public static void start(Fragment fragment, Interest interest) {
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);

        args.putString("fname", UIinterestSynopsisChangeFragment.class.getName());
        DelegateFragmentActivity.start(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            interest = (Interest) args.getSerializable("interest");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("兴趣简介");
        applyColour(interest.getColour());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_interest_synopsis_change, container, false);
        ButterKnife.bind(this, root);
        // The watcher is attached before setText, so prefilling the field also runs onTextChanged.
        // The explicit counter update below sets the same 100-minus-length value. With no
        // interest, or empty content, neither the text nor the counter is touched.
        content.addTextChangedListener(textWatcher);
        if (null != interest && !TextUtils.isEmpty(interest.getContent())) {
            content.setText(interest.getContent());
            int max = Integer.valueOf(100);
            int remainderLength = max - interest.getContent().length();
            contentLength.setText(String.valueOf(remainderLength));
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the ViewBinder's unbind nulls every field bound in
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close, R.id.commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.commit:
                submit();
                break;
        }
    }

    /**
     * Checks run in order: login, then empty text, then length over 100. Only text of 1 to 100
     * characters reaches the request. The interest id is put into params before validation, but
     * params are used only when the request is sent.
     */
    private void submit() {

        if (!AccountManager.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        RequestParams params = RequestParams.create();
        params.put("interest_id", this.interest.getId());
        final String contentStr = content.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {
            ToastUtils.show(getContext(), "用一句话介绍一下你的兴趣吧");
        } else if (contentStr.length() > 100) {
            ToastUtils.show(getContext(), "不能超过100字哦~");
        } else {
            params.put("content", contentStr);
            RequestBuilder.with(this).url("https://api2.example/interest/top/set").params(params).responseClass(InterestResponse.class).execute(new ApiCallback<Response>(getActivity()) {
                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                }

                @Override
                public void onResponse(ApiResponse<Response> response, Response result) {
                    super.onResponse(response, result);
                    // The response can arrive after the user has left; a detached fragment skips
                    // all UI work and event posting.
                    if (!UIinterestSynopsisChangeFragment.this.isAdded()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // Keeps the current interest when the result is not an InterestResponse or
                        // carries no data; the event and goBack still happen.
                        if (result instanceof InterestResponse && ((InterestResponse) result).getData() != null) {
                            UIinterestSynopsisChangeFragment.this.interest = ((InterestResponse) result).getData();
                        }
                        EventBus.getDefault().post(new InterestChangedEvent2(UIinterestSynopsisChangeFragment.this.interest));
                        UIinterestSynopsisChangeFragment.this.goBack();
                    } else {
                        // Error code IST004 shows its own string resource. Every other failure is
                        // turned into a message by Code.parse.
                        if ("IST004".equalsIgnoreCase(result.getCode())) {
                            ToastUtils.show(UIinterestSynopsisChangeFragment.this.getActivity(), R.string.interest_message_error);
                            return;
                        }
                        UIinterestSynopsisChangeFragment.this.showMessage(Code.parse(UIinterestSynopsisChangeFragment.this.getActivity(), result));
                    }
                }
            });
        }
    }
}
