/*
 * Shows a full-screen popup with a transparent background that reports the outcome of a lucky
 * draw. The constructor inflates the layout and immediately builds the message from a result code
 * and a draw type. showAtBottom then passes the prize amount, with commas removed, to an optional
 * listener before anchoring the popup at the bottom of the fragment's view. Tapping the confirm
 * button or the background dismisses it.
 */
package com.caltavan.nn.ui.window;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;

/**
 * 功能：幸运抽奖结果
 */
public class LuckDrawResultWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

    private View rootView;
    private Fragment fragment;
    private ImageView decorImage;
    private TextView contentText;
    private LayoutInflater inflater;
    private OnResultReadyListener resultListener;
    /**
     * Selects the prize table: 1 picks the first table and any other value the second. Changing it
     * with setDrawType after construction does not change the text already shown unless showResult
     * runs again.
     */
    private int drawType;
    /**
     * Prize amount without thousands separators, handed to the listener in showAtBottom. It is
     * assigned only for results other than 7, so for 7 it keeps its earlier value, which is null
     * on a new window.
     */
    private String resultText;

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    /**
     * All setup, including the message, runs only when fragment is non-null. The type is stored
     * before showResult because the prize lookup reads drawType.
     */
    public LuckDrawResultWindow(Fragment fragment, int result, int type) {
        this.fragment = fragment;
        if (fragment != null) {
            inflater = LayoutInflater.from(fragment.getContext());
            rootView = inflater.inflate(R.layout.ui_luck_draw_result, null, false);
            setContentView(rootView);
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.drawType = type;
            showResult(result);
        }

    }

    public void setResultListener(OnResultReadyListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Binds the text view and both dismiss targets each time it runs. Result 7 gets the no-prize
     * message. Any other code looks up an amount: type 1 with result 2 gives "500,000", which is
     * shown as-is and stored as "500000".
     */
    public void showResult(int result) {
        contentText = rootView.findViewById(R.id.content_str);
        rootView.findViewById(R.id.know).setOnClickListener(this);
        rootView.findViewById(R.id.background).setOnClickListener(this);

        if (result != 7) {
            String s = getPrizeText(drawType, result);
            resultText = s.replaceAll(",", "");
            contentText.setText("[BINGO!],恭喜你达成成就一夜暴富，获得" + s + "牛币，刚才地球震了一下，是不是你中大奖了啊!");
        } else {
            contentText.setText("蓝瘦，老铁不哭，什么也没抽抽中，换个姿势再来一次。");
        }
    }

    /**
     * Codes outside 1 to 8 match no case in either table and yield "0".
     */
    public String getPrizeText(int type, int result) {
        return type == 1 ? getFirstPrizeText(result) : getOtherPrizeText(result);
    }

    private String getFirstPrizeText(int result) {
        String res = "0";
        switch (result) {
            case 1:
                res = "8888";
                break;
            case 2:
                res = "500,000";
                break;
            case 3:
                res = "220,000";
                break;
            case 4:
                res = "44,440";
                break;
            case 5:
                res = "50,000";
                break;
            case 6:
                res = "100,000";
                break;
            case 7:
                res = "0";
                break;
            case 8:
                res = "10,000";
                break;
        }
        return res;
    }

    /**
     * Some amounts here carry a suffix, such as "3M", which the comma removal in showResult leaves
     * unchanged.
     */
    private String getOtherPrizeText(int result) {
        String res = "0";
        switch (result) {
            case 1:
                res = "3M";
                break;
            case 2:
                res = "500,000";
                break;
            case 3:
                res = "1M";
                break;
            case 4:
                res = "55,555";
                break;
            case 5:
                res = "88,888";
                break;
            case 6:
                res = "360,000";
                break;
            case 7:
                res = "0";
                break;
            case 8:
                res = "120,000";
                break;
        }
        return res;
    }


    /**
     * The listener fires before the popup is shown, even when the fragment has no view and nothing
     * is displayed.
     */
    public void showAtBottom() {
        if (resultListener != null) {
            resultListener.onResultReady(resultText);
        }
        View v = fragment.getView();
        if (v != null) {
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the confirm button and the background, so either tap closes the popup.
        if (fragment != null) {
            dismiss();
        }
    }


    public interface OnResultReadyListener {
        void onResultReady(String result);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    dismiss();
                    return true;
            }
        }
        return false;
    }
}
