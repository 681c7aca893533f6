/*
 * Lets the user choose how many draw entries to buy for a product, shows the cost and the user's
 * remaining coins, and passes the chosen count to a listener. Every edit of the count field runs
 * through the text watcher, whether it is typed or set by the preset, plus or minus buttons. The
 * watcher clamps the count to the remaining slots, recomputes the cost, and enables or disables
 * the start button by comparing the cost with the balance. The window registers with EventBus and
 * UserSession on construction and unregisters in onDismiss, so it must be dismissed to release
 * them. Closing through the background or Back plays a slide-out animation that dismisses the
 * window when it ends.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.event.StatusResult;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;

import java.math.BigInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：幸运抽奖的选择人次自定义窗口
 */
public class LuckDrawWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    private View contentView;
    private Activity activity;
    private Fragment fragment;
    /**
     * pickHintView and totalGoldView are both bound to the same sum_gold view, so the balance hint
     * is written into that one view.
     */
    private TextView totalGoldView, costView, unitPriceView, pickHintView;
    private ImageView beginLuckButton;
    private EditText numberInput;
    /**
     * Receives the chosen count as a decimal string when the start button is tapped; it is set
     * through setListener11.
     */
    private OnBeginLuckListener listener;
    /**
     * Total slots the product needs. Together with the product's current participant count, it
     * sets the upper bound on the count.
     */
    private int needParticipantNum;
    /**
     * Price of one entry as a decimal string. It must parse as an integer, because the cost and
     * balance checks build a BigInteger from it.
     */
    private String gold;
    private Product product;

    public void setListener11(OnBeginLuckListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the balance hint on any session change while a user is logged in. It is registered
     * in both constructors and removed in onDismiss.
     */
    private UserSession.UserObserver userChangedListener = new UserSession.UserObserver() {
        @Override
        public void onChanged() {
            if (UserSession.isLoggedIn()) {
                refreshUserGold();
            }
        }
    };

    /**
     * The two constructors differ only in the host: exactly one of fragment and activity is set.
     * Later code tests fragment for null to choose the context, the anchor and the dismissal
     * check.
     */
    public LuckDrawWindow(Fragment fragment, Product product) {
        EventBus.getDefault().register(this);
        UserSession.addObserver(userChangedListener);
        setOnDismissListener(this);
        View popupView = fragment.getActivity().getLayoutInflater().inflate(R.layout.luck_draw_window, null);
        setContentView(popupView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = getContentView();
        this.fragment = fragment;
        this.needParticipantNum = product.getNeed_participant_num();
        this.gold = product.getGold();
        this.product = product;
        initViews();
        animateIn();
    }

    public LuckDrawWindow(Activity activity, Product product) {
        EventBus.getDefault().register(this);
        UserSession.addObserver(userChangedListener);
        setOnDismissListener(this);
        View popupView = activity.getLayoutInflater().inflate(R.layout.luck_draw_window, null);
        setContentView(popupView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = getContentView();
        this.activity = activity;
        this.needParticipantNum = product.getNeed_participant_num();
        this.gold = product.getGold();
        this.product = product;
        initViews();
        animateIn();
    }

    /**
     * Wires every button to onClick, then sets the initial texts before attaching the watcher.
     * Because of that order, the first updateCost call does not run the button check, and the
     * start button keeps its layout state until the first edit.
     */
    public void initViews() {
        contentView.findViewById(R.id.redue).setOnClickListener(this);
        contentView.findViewById(R.id.add).setOnClickListener(this);
        contentView.findViewById(R.id.begin_luck).setOnClickListener(this);
        contentView.findViewById(R.id.button_1).setOnClickListener(this);
        contentView.findViewById(R.id.button_2).setOnClickListener(this);
        contentView.findViewById(R.id.button_3).setOnClickListener(this);
        contentView.findViewById(R.id.button_4).setOnClickListener(this);

        contentView.findViewById(R.id.background).setOnClickListener(this);
        unitPriceView = contentView.findViewById(R.id.by_gold);
        beginLuckButton = contentView.findViewById(R.id.begin_luck);

        numberInput = contentView.findViewById(R.id.num_tv);
        costView = contentView.findViewById(R.id.bys_god);
        pickHintView = contentView.findViewById(R.id.sum_gold);
        totalGoldView = contentView.findViewById(R.id.sum_gold);

        initGoldText();
        bindInputWatcher();
    }


    public void bindInputWatcher() {
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCost();
                updateLuckButton();
            }
        });
    }

    /**
     * The local gold declared below shadows the field. The first line shows the field as the
     * per-entry price, while the hint shows the user's balance, or "0" when there is no user.
     */
    private void initGoldText() {
        unitPriceView.setText("1人次=" + gold + "牛币");
        User user = UserSession.getCurrentUser();
        String gold = user != null ? user.getGold() : "0";
        String pickHintText = String.format("选择参与人次(剩余牛币：<font color='#4ed5c7'>%s</font>)", CommonUtils2.formatCompactNumber(gold));
        pickHintView.setText(Html.fromHtml(pickHintText));
        updateCost();
    }

    private void refreshUserGold() {
        User user = UserSession.getCurrentUser();
        if (user != null) {
            String pickHintText = String.format("选择参与人次(剩余牛币：<font color='#4ed5c7'>%s</font>)", CommonUtils2.formatCompactNumber(user.getGold()));
            pickHintView.setText(Html.fromHtml(pickHintText));
        }
    }

    /**
     * Moves the content panel down by its own measured height and slides it back to zero over 400
     * ms. The background animator sets no property.
     */
    private void animateIn() {
        View view = contentView.findViewById(R.id.background);
        ViewCompat.animate(view).setDuration(300).start();
        view = contentView.findViewById(R.id.content);
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setTranslationY(view.getMeasuredHeight());
        ViewCompat.animate(view).translationY(0).setDuration(400).start();
    }

    /**
     * Fades the background and slides the content down by its measured height over 400 ms.
     * Dismissal happens only at the end, and only if the window is still showing and the hosting
     * activity is not finishing.
     */
    private void animateOut() {
        View view = contentView.findViewById(R.id.background);
        ViewCompat.animate(view).alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        view = contentView.findViewById(R.id.content);
        ViewCompat.animate(view)
                .translationY(view.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        if (fragment != null) {
                            if (LuckDrawWindow.this.isShowing() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                dismiss();
                            }
                        } else {
                            if (LuckDrawWindow.this.isShowing() && activity != null && !activity.isFinishing()) {
                                LuckDrawWindow.this.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    /**
     * Reads the trimmed input as a BigInteger. A missing field or empty text counts as 0, while
     * non-numeric text makes the BigInteger constructor throw NumberFormatException.
     */
    public BigInteger getParticipantCount() {
        String numberString;
        BigInteger count;
        if (numberInput == null) {
            count = new BigInteger("0");
        } else {
            numberString = numberInput.getText().toString().trim();
            if (TextUtils.isEmpty(numberString)) {
                count = new BigInteger("0");
            } else {
                count = new BigInteger(numberString);
            }
        }
        return count;
    }

    private void updateCost() {
        BigInteger count = getParticipantCount();
        // Remaining slots: a product needing 100 with 90 participants leaves 10.
        BigInteger maxAmount = new BigInteger(needParticipantNum + "").subtract(new BigInteger(product.getParticipant_num() + ""));
        // Setting the text re-enters the watcher, and that nested pass sees a count equal to
        // maxAmount, so it neither shows the toast nor clamps again. Typing 15 with 10 slots left
        // shows 10.
        if (count.compareTo(maxAmount) > 0) {
            ToastUtils.show(fragment != null ? fragment.getContext() : activity, "剩余人数不足");
            numberInput.setText(maxAmount.toString());
            count = maxAmount;
        }
        // The cost is the count times the per-entry price: 10 entries at a price of "5" show 50.
        String txt = String.format("需花费<font color='#4ed5c7'>%s</font>牛币", count.multiply(new BigInteger(gold)).toString());
        costView.setText(Html.fromHtml(txt));
    }

    /**
     * Parsing through BigInteger normalizes the preset value. Setting the text then triggers the
     * watcher's clamp and cost update.
     */
    private void setAmount(String amount) {
        BigInteger bigInteger = new BigInteger(amount);
        numberInput.setText(bigInteger.toString());
    }

    private void addAmount(String amount) {
        BigInteger count = getParticipantCount();
        count = count.add(new BigInteger(amount));
        numberInput.setText(count.toString());
    }

    /**
     * With no user it only shows a toast and returns, leaving the button unchanged. Otherwise it
     * compares the balance, with empty treated as 0, against the count times the price. A balance
     * of 40 against 10 entries at 5 compares as less, so the button is greyed and disabled; an
     * equal or larger balance enables it.
     */
    private void updateLuckButton() {
        User user = UserSession.getCurrentUser();

        if (user == null) {
            ToastUtils.show(fragment != null ? fragment.getContext() : activity, "请登录");
            return;
        }

        String god = user.getGold();
        if (TextUtils.isEmpty(god)) {
            god = "0";
        }
        int result = new BigInteger(god).compareTo(getParticipantCount().multiply(new BigInteger(this.gold + "")));
        if (result < 0) {
            beginLuckButton.setBackgroundResource(R.drawable.gold_no_more);
            beginLuckButton.setClickable(false);
            beginLuckButton.setEnabled(false);
        } else {
            beginLuckButton.setBackgroundResource(R.drawable.shop_button_bg2);
            beginLuckButton.setClickable(true);
            beginLuckButton.setEnabled(true);
        }
    }

    /**
     * Runs after the minus button has already decremented. It compares one less than the current
     * count with 1, so any count below 2 becomes 1. Stepping down from 2 leaves 1; from 1 the
     * field goes to 0 and is reset to 1; from 5 the field reads 4 and stays there.
     */
    private void ensureMinimumOne() {
        BigInteger count = getParticipantCount();
        BigInteger minValue = count.subtract(new BigInteger("1"));
        if (minValue.compareTo(new BigInteger("1")) < 0) {
            numberInput.setText("1");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background:
                animateOut();
                break;
            case R.id.redue:
                // Decrementing an empty field gives -1, which ensureMinimumOne then raises to 1.
                numberInput.setText(getParticipantCount().subtract(new BigInteger("1")).toString());
                ensureMinimumOne();
                break;
            // Only reports the current count; the window stays open.
            case R.id.begin_luck:
                if (listener != null) {
                    listener.onLuckStart(getParticipantCount().toString());
                }
                break;
            case R.id.add:
                addAmount("1");
                break;
            case R.id.button_1:
                setAmount("5");
                break;
            case R.id.button_2:
                setAmount("10");
                break;
            case R.id.button_3:
                setAmount("50");
                break;
            case R.id.button_4:
                // Fills in all remaining slots, need minus current participants, which is exactly
                // the limit the watcher's clamp allows.
                BigInteger bigInteger1 = new BigInteger(String.valueOf(this.needParticipantNum));
                BigInteger bigInteger2 = new BigInteger(String.valueOf(this.product.getParticipant_num()));
                String str = bigInteger1.subtract(bigInteger2).toString();
                numberInput.setText(str);
                break;
        }
    }

    /**
     * EventBus delivers payment results on the main thread. The balance hint is refreshed only for
     * a successful status with a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusResult statusResult) {
        if (statusResult.status == StatusResult.PayStatus.SUCCES) {
            if (UserSession.getCurrentUser() != null) {
                refreshUserGold();
            }
        }
    }


    /**
     * Runs on every dismissal, including outside touches, and releases the EventBus registration
     * and the session observer added in the constructor.
     */
    @Override
    public void onDismiss() {
        EventBus.getDefault().unregister(this);
        UserSession.removeObserver(userChangedListener);
    }

    /**
     * Anchors to the fragment's view or to the activity's decor view. When the fragment has no
     * view, nothing is shown.
     */
    public void showAtBottom() {
        View view = null;
        if (fragment != null) {
            view = fragment.getView();
        } else {
            view = activity.getWindow().getDecorView();
        }

        if (view != null)
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnBeginLuckListener {
        void onLuckStart(String amount);
    }

    /**
     * Consumes the key-down of Back and Menu and closes through the slide-out animation instead of
     * dismissing at once.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    animateOut();
                    return true;
            }
        }
        return false;
    }
}
