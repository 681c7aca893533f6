/*
 * Lets a logged-in user write a text report about a club and post it to the server. start passes
 * the club in the arguments to DelegateFragmentActivity, and onCreate reads it back. onCreateView
 * inflates and binds the input and counter, and onViewCreated attaches a watcher that shows how
 * many of 100 characters remain. Submit posts the club id, type 3 and the text, and close hides
 * the keyboard before deferring to BaseFragment's onClick.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;

import com.caltavan.nn.utils.KeyboardUtils;
public class UIInterestReportFragment extends BaseFragment{


    /**
     * Starts from an Activity through startFragment, with no result requested.
     */
    public static void start(Activity activity, Club club){
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        DelegateFragmentActivity.startFragment(activity, UIInterestReportFragment.class, bundle);
    }

    @Bind(R.id.content)
    public EditText editContent;
    @Bind(R.id.content_length)
    public TextView editContentLength;

    /**
     * Stays null when no arguments were given; in that case submitReport does nothing.
     */
    private Club club;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_report, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The watcher is added here because editContent is bound only once onCreateView has run.
        editContent.addTextChangedListener(contentWatcher);
    }

    @OnClick({R.id.close, R.id.submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close:
                // Hides the soft keyboard from the input before leaving; the null check skips this
                // once the views are unbound.
                if (editContent != null){
                    KeyboardUtils.hideKeyboard(editContent);
                }
                super.onClick(view);
                break;
            case R.id.submit:
                submitReport();
                break;
        }
    }

    private void submitReport(){
        // Without a club the submit tap is silently ignored.
        if (club != null){
            // Login is checked before any request is built, so a logged-out user gets a toast and
            // nothing is sent.
            if (!UserSession.isLoggedIn()){
                ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
                return;
            }
            RequestParams params = RequestParams.create();
            params.setId(club.getId());
            // The report type is always 3, and the text is sent exactly as typed.
            params.put("type", 3);
            params.put("content", editContent.getText().toString());

            RequestBuilder.create(this)
                    .post("http://club.example/impeach/top/report")
                    .setParams(params)
                    .send(new ResultCallback<Response>(getActivity()) {
                        // Network errors are left entirely to ResultCallback's own handling.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                            // The reply may arrive after the fragment has been detached, when
                            // getActivity would give null, so nothing is shown then.
                            if (UIInterestReportFragment.this.isAdded()) {
                                // On success a toast is shown and the screen closes; otherwise
                                // Code.parse turns the response into the message shown.
                                if (response.isSuccess()) {
                                    ToastUtils.show(UIInterestReportFragment.this.getActivity(), R.string.post_impeach_success);
                                    goBack();
                                } else {
                                    showToastMessage(Code.parse(UIInterestReportFragment.this.getActivity(), response));
                                }
                            }
                        }
                    });

        }
    }



    /**
     * Built when the fragment is constructed but reads editContent only on text changes, which
     * happen only while the view is bound.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts down from 100 using the field's full text: 30 characters give 70, and 120
            // give -20, which is clamped to 0.
            int length = 100 - editContent.getText().length();
            if (length < 0){
                length = 0;
            }
            editContentLength.setText(String.valueOf(length));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
