/*
 * Final step of a password change. The user types a new password twice, the pair is checked
 * locally, and then it is sent with the "phone" and "is_login" values carried in the arguments.
 * onCreate copies the arguments into args, which onViewCreated reads for the title and buildParams
 * reads for the request. On server success the activity is finished. When is_login is 1, the
 * session is also logged out and the launcher screen is started first.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 *  修改密码 ui_auth_change_password3
 */
public class ChangePasswordFragment2 extends BaseFragment {

    /**
     * Private copy of the launch arguments. A missing "is_login" reads as 0 and a missing "title"
     * or "phone" reads as null, through Bundle's defaults.
     */
    protected Bundle args = new Bundle();

    protected EditText passwordInput;
    protected EditText rePasswordInput;

    /**
     * Pushes this screen over R.id.container with tag "password3", on the back stack so Back
     * returns to the caller.
     */
    public static void show(Fragment baseFragment, Bundle bundle) {
        FragmentManager fm = baseFragment.getActivity().getSupportFragmentManager();

        FragmentTransaction t = fm.beginTransaction();
        Fragment newFragment = Fragment.instantiate(baseFragment.getActivity(), ChangePasswordFragment2.class.getName(), bundle);
        t.add(R.id.container, newFragment, "password3");
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when show was given a null bundle; args then stays empty and every key
        // falls back to its default.
        Bundle arguments = getArguments();
        if (null != arguments) {
            args.putAll(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View userInfoView = inflater.inflate(R.layout.ui_auth_change_password3, null);

        passwordInput = userInfoView.findViewById(R.id.user_password);
        rePasswordInput = userInfoView.findViewById(R.id.user_repassword);

        userInfoView.findViewById(R.id.submit).setOnClickListener(this);

        return userInfoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view,args.getString("title"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the request fields and sends both password fields as typed. It is protected, so
     * subclasses may change what is sent.
     */
    protected RequestParams buildParams() {
        String phone = args.getString("phone");
        int isLogin = args.getInt("is_login");
        String password = passwordInput.getText().toString();
        String re_password = rePasswordInput.getText().toString();

        RequestParams params = RequestParams.create();
        params.put("is_login", isLogin);
        params.put("phone", phone);
        params.put("password", password);
        params.put("re_password", re_password);

        return params;
    }
    private void submit() {
       // EditText.length() counts characters, so the allowed range is 6 to 20 inclusive. For
       // example, 5 characters gives the length toast, while 6 or 20 go on to the match check.
       int length = passwordInput.length();
       if(length >= 6 && length <= 20){
           if (!passwordInput.getText().toString().equals(rePasswordInput.getText().toString())){
               showToastMessage(getString(R.string.user_error_password_eq));
           }else{
               showLoadingDialog();
               // Declared final so the success callback can read back the same is_login value that
               // was sent.
               final RequestParams params = buildParams();
               RequestBuilder builder = RequestBuilder.create(this).get("https://api.example/user/setting/modify_password_step3");

               builder.setParams(params).send(new ResultCallback<Response>(this) {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       super.onErrorResponse(error);
                       // The response can arrive after the fragment has been removed. Returning
                       // here keeps getActivity() and string lookups from running on a detached
                       // fragment.
                       if (!isAdded()) {
                           return;
                       }

                       dismissLoadingDialog();
                       showNetworkError(error);
                   }

                   @Override
                   public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                       if (!isAdded()) {
                           return;
                       }

                       dismissLoadingDialog();
                       if (response.isSuccess()) {
                           // Posted on every success, whether or not the session is then ended.
                           EventBus.getDefault().post(new CurrentUserHolder());
                           ToastUtils.show(getActivity(),"操作成功");
                           // The current user is captured before UserSession.logout(), so the
                           // UserAction event carries the user who was signed in.
                           if(params.getInt("is_login")==1){
                               User user = UserSession.getCurrentUser();
                               UserSession.logout();//登出
                               EventBus.getDefault().post(UserAction.ofTypeTwo(user));
                               UILauncherActivity.start(getActivity());
                           }
                           // Finishes the whole activity on every success, not just this fragment.
                           getActivity().finish();
                       } else {
                           // Code.parse turns a failed response into a message, and the screen
                           // stays open for another try.
                           showToastMessage(Code.parse(getActivity(), response));
                       }
                   }
               });

           }

       }else{
           showToastMessage(getString(R.string.user_error_password_length));
       }

    }

}
