/*
 * Shows a full-screen popup where the user picks one of two club types for a club. It pre-checks
 * the box that matches the club's current type, and it asks the server for the cost of a change so
 * the cost can be shown in the message text. On OK it builds the request parameters from the
 * checked box. A "simi" choice passes those parameters on to InterestTypeWindow. Any other choice
 * queues the change request straight away. In both cases this window then closes.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.StringResponse;
import com.caltavan.nn.http.ClubRequest;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

public class InterestTypeWindow2 extends PopupWindow implements View.OnClickListener{
    private RelativeLayout simiGroup;
    private RelativeLayout openGroup;
    private Button okButton;
    private CheckBox openCheck;
    private CheckBox simiCheck;
    private TextView goldText;

    private ImageView closeButton;

    private Fragment fragment;
    private Club club;

    /**
     * Set only in the OK branch from the checkbox state and kept between clicks; it starts false,
     * so if neither box matched it would keep its earlier value.
     */
    private boolean simiSelected;

    /**
     * The popup is centered over the fragment's root view, so the fragment must already have a
     * view when this is called.
     */
    public static void show(Fragment fragment,Club club){
        InterestTypeWindow2 interestTypeWindow2 = new InterestTypeWindow2(fragment,club);
        interestTypeWindow2.showPopup();
    }

    public InterestTypeWindow2(Fragment fragment,Club club){
        this.fragment = fragment;
        this.club = club;
        // Inflated with no parent because a popup window has no parent container at this point.
        View content = LayoutInflater.from(fragment.getContext()).inflate(R.layout.interest_type_set,null,false);
        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent drawable, so only the inflated layout's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews(content);
    }

    private void bindViews(View view){
        simiGroup = view.findViewById(R.id.simi_group);
        openGroup = view.findViewById(R.id.open_group);
        okButton = view.findViewById(R.id.ok);
        openCheck = view.findViewById(R.id.open);
        simiCheck = view.findViewById(R.id.simi);
        goldText = view.findViewById(R.id.post_gold);

        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        simiGroup.setOnClickListener(this);
        openGroup.setOnClickListener(this);
        okButton.setOnClickListener(this);
        simiCheck.setOnClickListener(this);
        openCheck.setOnClickListener(this);
        // Called last because it writes into the checkboxes and goldText, and these must already
        // be bound.
        refreshType();
    }

    private void refreshType(){
        // The initial selection comes from the club's current state, not from any earlier choice
        // the user made in this window.
        if(ClubUtils.isPrivateClub(club)){
            simiCheck.setChecked(true);
            openCheck.setChecked(false);
        }else{
            openCheck.setChecked(true);
            simiCheck.setChecked(false);
        }
        RequestParams params = RequestParams.create();
        params.put("club_id",club.getId());
        RequestBuilder.create(fragment)
                .post("http://club.service.example/club/setting/gold_modify_type")
                .setParams(params).setResponseClass(StringResponse.class)
                .send(new ResultCallback<Response>(fragment){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        // This cast holds only because the request above registers StringResponse
                        // as its response class.
                        StringResponse intResponse = (StringResponse) result;
                        // The response data is formatted in compact number form before it is
                        // placed into the cost message; errors only go to the base callback and
                        // leave the text unchanged.
                        String gold = CommonUtils2.formatCompactNumber(intResponse.getData());
                        goldText.setText("变更CLUB类型将会花费"+gold+"牛币，并向成员发送提示");
                    }
                });
    }

    private void showPopup(){
        showAtLocation(fragment.getView(),Gravity.CENTER,0,0);
    }

    @Override
    public void onClick(View v) {
        // A checkbox and its surrounding group row share one branch, so tapping either one selects
        // the same option.
        switch (v.getId()){
            case R.id.ok:
                // When both boxes are checked, the method returns with nothing sent and the window
                // stays open.
                if(openCheck.isChecked()&&simiCheck.isChecked()){
                    break;
                }else if(openCheck.isChecked()){
                    simiSelected = false;
                }else if(simiCheck.isChecked()){
                    simiSelected = true;
                }

                RequestParams params = buildParams();
                // The "simi" path hands the already built parameters to InterestTypeWindow instead
                // of sending them, and the other path submits at once; both paths then close this
                // window.
                if(simiSelected){
                    InterestTypeWindow.show(fragment,club,params);
                }else{
                    submitInterestType(params);
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.simi:
            case R.id.simi_group:
                // Both states are set explicitly because a CheckBox toggles itself on click; a tap
                // on a box that is already checked would otherwise clear it, and this keeps
                // exactly one box checked.
                openCheck.setChecked(false);
                simiCheck.setChecked(true);
                break;
            case R.id.open:
            case R.id.open_group:
                openCheck.setChecked(true);
                simiCheck.setChecked(false);
                break;
        }
    }

    private RequestParams buildParams(){
        int type = 0;
        // Open gives type 0 and simi gives type 2; because simi is tested second, it wins if both
        // boxes are checked.
        if(openCheck.isChecked()){
            type = 0;
        }
        if(simiCheck.isChecked()){
            //不公开
            type = 2;
        }
        RequestParams params = RequestParams.create();
        params.put("club_id",club.getId());
        params.put("type",type);
        return params;
    }

    private void submitInterestType(RequestParams params){
        // With no network, only a toast appears and nothing is queued. Otherwise the task goes to
        // the shared API manager, with a ClubRequest built around this club.
        if(NetworkUtils.isNetworkAvailable(fragment.getContext())){
            ClubRequest clubRequest = new ClubRequest(club);
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.service.example/club/setting/set_interest_type",params,clubRequest));
        }else{
            ToastUtils.show(fragment.getContext(),"请检查网络连接");
        }
    }
}
