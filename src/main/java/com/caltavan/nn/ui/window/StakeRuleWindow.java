/*
 * Shows a full-screen, focusable rules popup for staking. Two lines are built from inline HTML so
 * their limits show in the highlight colour, and the third comes from a string resource. A tap on
 * the root or the commit button closes it.
 */
package com.caltavan.nn.ui.window;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;

public class StakeRuleWindow extends PopupWindow implements View.OnClickListener {

    public StakeRuleWindow(Context context) {
        setupViews(context);
    }

    /**
     * The fragment's root view is the anchor. If the fragment has no view yet, the window is built
     * but never shown.
     */
    public static void show(Fragment fragment) {
        StakeRuleWindow window = new StakeRuleWindow(fragment.getContext());
        View view = fragment.getView();
        if (view != null) {
            window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void setupViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.stake_rule_win, null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        TextView message1 = view.findViewById(R.id.message1);
        TextView message2 = view.findViewById(R.id.message2);
        TextView message3 = view.findViewById(R.id.message3);
        // Html.fromHtml turns the font tags into coloured spans, so only the figures inside them
        // are highlighted.
        message1.setText(Html.fromHtml("每个帐号仅可选择一次种种，在活动结束前可多次追加种种牛币(<font color='#4ed5c7'>不超过400K牛币</font>)"));
        message2.setText(Html.fromHtml("开奖后，胜利者将在官方抽取败方奖池牛币的<font color='#4ed5c7'>20%</font>后按种种比例瓜分奖池中牛币"));
        Resources res = context.getResources();
        String string = res.getString(R.string.stake_rule_message3);
        message3.setText(string);
        view.findViewById(R.id.root).setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The isShowing check keeps repeated taps from calling dismiss on a window that is already
        // closed.
        if (isShowing()) {
            dismiss();
        }
    }
}
