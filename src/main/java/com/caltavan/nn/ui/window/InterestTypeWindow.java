/*
 * Shows a full-screen confirmation popup, centered over a fragment's view, for changing a club's
 * interest type. A checkbox gates the OK button: each toggle enables or disables it and swaps its
 * background. OK queues a request built from the parameters given at construction and closes the
 * popup at once, without waiting for the result; cancel only closes it.
 */
package com.caltavan.nn.ui.window;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.http.ClubRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

public class InterestTypeWindow extends PopupWindow implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;

    private Button okButton;

    private Button cancelButton;

    private Fragment fragment;

    private Club club;

    private RequestParams requestParams;

    /**
     * Builds and immediately shows the window; the fragment's view must already exist.
     */
    public static void show(Fragment fragment, Club club, RequestParams params) {
        InterestTypeWindow window = new InterestTypeWindow(fragment, club,params);
        window.showAtCenter();
    }

    public InterestTypeWindow(Fragment fragment, Club club, RequestParams params) {
        super();
        this.club = club;
        this.fragment = fragment;
        requestParams = params;
        View contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.interest_type_change, null, false);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        okButton = contentView.findViewById(R.id.ok);
        cancelButton = contentView.findViewById(R.id.cancel);
        checkBox = contentView.findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void showAtCenter() {
        showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The request is only queued or refused here; the popup closes in both cases, even
            // when only the no-network toast was shown.
            case R.id.ok:
                submitInterestType(requestParams);
                if (isShowing())
                    dismiss();
                break;
            case R.id.cancel:
            // Cancel and close share this path, and isShowing stops a second dismiss.
            case R.id.close:
                if (isShowing())
                    dismiss();
                break;
        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Button state changes only on a toggle, so before the first toggle the OK button's state
        // comes from the layout.
        if(checkBox.isChecked()){
            okButton.setEnabled(true);
            okButton.setBackgroundResource(R.drawable.fund_button_selecter);
        }else{
            okButton.setEnabled(false);
            okButton.setBackgroundResource(R.drawable.button_enable_bg);
        }
    }

    private void submitInterestType(RequestParams params) {
        // Without a network connection nothing is sent, and a toast is shown instead.
        if(NetworkUtils.isNetworkAvailable(fragment.getContext())){
            // The ClubRequest built from the club handles the response, and the task is queued on
            // the manager held in Niuren.apimanager.
            ClubRequest request = new ClubRequest(club);
            Niuren.apimanager.enqueue(RequestTaskManager.
                    newTask("http://api.example/club/setting/set_interest_type", params, request));
        }else{
            ToastUtils.show(fragment.getContext(), "请检查网络连接");
        }
    }
}
