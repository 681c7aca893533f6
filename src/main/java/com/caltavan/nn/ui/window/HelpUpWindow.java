/*
 * Shows a centered confirmation popup for a post: commit sends the post's id in a GET request,
 * while cancel just closes it. On a successful response the popup closes and a toast appears. On a
 * failure response the server's message is shown in a dialog and the popup stays open. Every close
 * goes through the overridden dismiss(), which does nothing once the host fragment is detached.
 */
package com.caltavan.nn.ui.window;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;

public class HelpUpWindow extends PopupWindow implements View.OnClickListener {

    private BaseFragment host;
    private TextView commitButton;
    private TextView cancelButton;
    private Post post;

    /**
     * The host must already have a context, since inflation uses it.
     */
    public HelpUpWindow(BaseFragment host, Post post) {
        super();
        this.post = post;
        this.host = host;
        View view = LayoutInflater.from(host.getContext()).inflate(R.layout.ui_help_up_find_win, null, false);
        setContentView(view);
        bindViews(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setTouchable(true);
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.cancel);
        commitButton = view.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Shows only while the host is added; otherwise the call is ignored.
     */
    public void show() {
        if (host != null && host.isAdded()) {
            showAtLocation(host.getView(), Gravity.CENTER, 0, 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Only commit and cancel get this listener in bindViews; any other id falls through
        // unhandled.
        switch (v.getId()) {
            case R.id.commit:
                pushToToday();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    private void pushToToday(){
        RequestParams params = RequestParams.create();
        // The post's id is the only request parameter, so the post must be non-null.
        params.put("post_id", post.getId());
        RequestBuilder.create()
                .get("http://api.example/menu/top/push_to_today")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are left to the base callback, and the popup stays open.
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // A null response, or a host detached while the request was in flight,
                        // ends here without any feedback.
                        if (response != null && host.isAdded()) {
                            if(response.isSuccess()){
                                // The qualified this is needed because a plain this would refer to
                                // the callback object.
                                HelpUpWindow.this.dismiss();
                                ToastUtils.show(host.getActivity(), "帮上今日成功");
                            }else{
                                String message = response.getMessage();
                                showMessageDialog(message);
                            }
                        }
                    }

                });
    }

    /**
     * The dialog is built on the host's activity and has one neutral button with no listener,
     * which just closes the dialog.
     */
    private void showMessageDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getHost().getActivity());
        builder.setMessage(message);
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    public BaseFragment getHost() {
        return host;
    }

    @Override
    public void dismiss() {
        // Skipping super.dismiss() when the host is detached applies both to cancel and to the
        // close after a successful request.
        if(host.isAdded()){
            super.dismiss();
        }
    }
}
