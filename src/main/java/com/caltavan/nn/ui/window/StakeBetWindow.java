/*
 * Shows a bottom sheet for staking gold on one option of a stake, using six fixed amounts from
 * 2000 to 200000. The balance is read once from the current user into a BigDecimal. A chosen
 * amount is accepted only when the balance exceeds it. Commit disables itself, posts the stake and
 * slides the sheet out. The request's callback, which can fire after the sheet is gone, reports
 * the updated stake to the listener, deducts the amount locally and posts a CurrentUserHolder
 * event.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.StakeOption;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.StakeDetailResponse;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.CommonUtils2;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StakeBetWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener{
    private Stake stake;
    private StakeOption stakeOption;
    private  StakeSelectListener listener;
    private Activity activity;
    /**
     * The default selection matches gold1, which is pre-highlighted. This value does not pass
     * through hasEnoughGold.
     */
    private String selectedAmount="2000";
    /**
     * Holds the six amount views in index order 0–5, matching the indexes passed to selectAmount.
     */
    private List<TextView> goldViews;
    /**
     * Parsed once in initGoldOptions and never refreshed while the window is open.
     */
    private BigDecimal goldBalance;
    /**
     * The listener is set after construction but before the user can commit, so the callback sees
     * it.
     */
    public static void show(Activity activity, Stake stake, StakeOption stakeOption, StakeSelectListener listener){
        StakeBetWindow window=new StakeBetWindow(activity,stake,stakeOption);
        window.setListener(listener);
        window.showAtDecorView();
    }
    private void showAtDecorView(){
        // Anchored to the activity decor view at 0,0 with no gravity. Together with MATCH_PARENT
        // size, the sheet covers the whole window.
        showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY,0,0);
    }
    public Activity getActivity() {
        return activity;
    }

    /**
     * Private, so windows are created only through show.
     */
    private StakeBetWindow(Activity activity,Stake stake, StakeOption stakeOption){
        this.activity=activity;
        this.stake=stake;
        this.stakeOption=stakeOption;
        View view= LayoutInflater.from(activity).inflate(R.layout.stake_bet_window,null,false);
        // setContentView must come before animateIn, which finds its views through
        // getContentView().
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOnDismissListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this);

        animateIn();
        // goldViews must exist before initGoldOptions fills it.
        goldViews=new ArrayList<>();
        view.findViewById(R.id.background).setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
        TextView title = view.findViewById(R.id.title);
        User user = UserSession.getCurrentUser();
        if(user!=null){
            // The title shows the balance only when a user is present. Otherwise it keeps its
            // inflated text.
            title.setText(String.format("请选择要种种的牛币金额(剩余牛币：%s)", CommonUtils2.formatCompactNumber(user.getGold())));
        }

        initGoldOptions(view);
    }

    private void initGoldOptions(View view){
        TextView gold1= view.findViewById(R.id.gold1);
        TextView gold2= view.findViewById(R.id.gold2);
        TextView gold3= view.findViewById(R.id.gold3);
        TextView gold4= view.findViewById(R.id.gold4);
        TextView gold5= view.findViewById(R.id.gold5);
        TextView gold6= view.findViewById(R.id.gold6);
        gold1.setOnClickListener(this);
        gold2.setOnClickListener(this);
        gold3.setOnClickListener(this);
        gold4.setOnClickListener(this);
        gold5.setOnClickListener(this);
        gold6.setOnClickListener(this);
        // Pre-selects gold1 with the same highlight colour that highlightGold uses.
        gold1.setSelected(true);
        gold1.setTextColor(Color.parseColor("#4ed5c7"));
        goldViews.add(gold1);goldViews.add(gold2);goldViews.add(gold3);
        goldViews.add(gold4);goldViews.add(gold5);goldViews.add(gold6);
        User user = UserSession.getCurrentUser();
        // A missing user or an empty gold string gives a zero balance, so every amount is then
        // refused. A non-numeric gold string makes the BigDecimal constructor throw.
        if(user!=null&&!TextUtils.isEmpty(user.getGold())){
            goldBalance=new BigDecimal(user.getGold());
        }else{
            goldBalance=new BigDecimal("0");
        }
    }

    private boolean hasEnoughGold(String amount){
        // The comparison is strict. A balance of 2000 refuses 2000, while 2001 accepts it.
        return goldBalance.compareTo(new BigDecimal(amount))>0;
    }

    public void setListener(StakeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Fades the backdrop to 0.5 alpha over 300 ms. It slides the measured content up from below
     * its place over 400 ms.
     */
    private void animateIn(){
        View background=getContentView().findViewById(R.id.background);
        background.setAlpha(0);
        ViewCompat.animate(background).alpha(.5f).setDuration(300).start();
        View content=getContentView().findViewById(R.id.content_layout);
        content.measure(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        content.setTranslationY(content.getMeasuredHeight());
        ViewCompat.animate(content).translationY(0).setDuration(400).start();
    }

    private void animateOut(){
        ViewCompat.animate(getContentView().findViewById(R.id.background)).alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        View contentView=getContentView().findViewById(R.id.content_layout);
        // dismiss() runs only when the slide-down finishes, 400 ms after the tap.
        ViewCompat.animate(contentView).translationY(contentView.getMeasuredHeight()).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    /**
     * When the amount is refused, a "not enough gold" toast shows and the previous selection and
     * highlight stay. For example, with a balance of 15000, tapping gold3 (20000) leaves the
     * amount as it was.
     */
    private void selectAmount(int index, String amount){
        if(hasEnoughGold(amount)){
            selectedAmount=amount;
            highlightGold(index);
        }else{
            ToastUtils.show(getActivity(),"牛币不足");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.background:
                animateOut();
                break;
            case R.id.commit:
                // Disabling commit first stops a second tap during the slide-out from sending
                // another stake.
                v.setEnabled(false);
                // The request is sent before the slide-out starts. Its callback can run after the
                // window is dismissed.
                submitStake(selectedAmount);
                animateOut();
                break;
            case R.id.gold1:
                selectAmount(0,"2000");
                break;
            case R.id.gold2:
                selectAmount(1,"10000");
                break;
            case R.id.gold3:
                selectAmount(2,"20000");
                break;
            case R.id.gold4:
                selectAmount(3,"40000");
                break;
            case R.id.gold5:
                selectAmount(4,"100000");
                break;
            case R.id.gold6:
                selectAmount(5,"200000");
                break;
        }

    }

    /**
     * Posts the stake id, option id and amount. amount is final so the callback can deduct exactly
     * what was sent.
     */
    private void submitStake(final String amount){
        RequestParams requestParams=RequestParams.create();
        requestParams.put("lottery_id",stake.getId());
        requestParams.put("option_id",stakeOption.getOption_id());
        requestParams.put("gold",amount);
        RequestBuilder.create(getActivity())
                .post("http://app.example/lottery/top/stake")
                .setParams(requestParams)
                .setResponseClass(StakeDetailResponse.class)
                .send(new ResultCallback<Response>(){
                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        // A successful response that is not a StakeDetailResponse does nothing. A
                        // failed one shows the server message as a toast.
                        if(result.isSuccess()){
                            if(result instanceof  StakeDetailResponse){
                                if(listener!=null){
                                    listener.onStakeSelected(((StakeDetailResponse)result).getLottery());
                                }
                                //更新用户牛币
                                if(UserSession.getCurrentUser()!=null){
                                    // The balance is deducted locally instead of being refetched.
                                    // notifyChanged then updates UserSession observers, and the
                                    // EventBus post carries the updated user to subscribers.
                                    UserHelper.deductGold(amount);
                                    UserSession.notifyChanged();
                                    EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                                }
                            }
                        }else{
                            ToastUtils.show(getActivity(),result.getMessage());
                        }
                    }
                });
    }

    /**
     * Highlights one view and greys the rest. It does nothing when the index is out of range or
     * the activity is gone or finishing.
     */
    private void highlightGold(int index){
        if(goldViews!=null&&getActivity()!=null&&!getActivity().isFinishing()){
            int size=goldViews.size();
            if(index<size){
                for(int i=0;i<size;i++){
                    if(i==index){
                        goldViews.get(i).setSelected(true);
                        goldViews.get(i).setTextColor(Color.parseColor("#4ed5c7"));
                    }else{
                        goldViews.get(i).setSelected(false);
                        goldViews.get(i).setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. BACK or MENU plays the slide-out and consumes the event.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch(keyCode){
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    animateOut();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {

    }

    public interface StakeSelectListener {
        void onStakeSelected(Stake stake);
    }
}
