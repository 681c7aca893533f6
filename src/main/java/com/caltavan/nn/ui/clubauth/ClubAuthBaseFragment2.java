package com.caltavan.nn.ui.clubauth;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.BitFlags;

import java.util.ArrayList;

/**
 * Base of the three certification overviews (club, player, staff): the subclass supplies the
 * content view, which holds the tips bar (tips), the three step state icons
 * (club_auth_state_1..3) and the apply / submit button (apply). In apply mode the button starts a
 * new application; otherwise it submits the shown one.
 */
public abstract class ClubAuthBaseFragment2 extends ClubAuthBaseFragment {

    protected boolean applyMode = true;
    protected TextView tipsView;
    protected TextView applyButton;
    protected ImageView stateIcon1;
    protected ImageView stateIcon2;
    protected ImageView stateIcon3;

    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        tipsView = view.findViewById(R.id.tips);
        applyButton = view.findViewById(R.id.apply);
        stateIcon1 = view.findViewById(R.id.club_auth_state_1);
        stateIcon2 = view.findViewById(R.id.club_auth_state_2);
        stateIcon3 = view.findViewById(R.id.club_auth_state_3);
        applyButton.setOnClickListener(this);
        return view;
    }

    public boolean isApplyMode() {
        return applyMode;
    }

    public void setApplyMode(boolean applyMode) {
        this.applyMode = applyMode;
    }

    /** True when every bit of flag is set in flags (steps are the bits 1, 2 and 4). */
    protected boolean hasFlag(int flags, int flag) {
        return BitFlags.hasAllFlags(flags, flag);
    }

    protected void showTips(CharSequence text, int backgroundColor, int textColor) {
        tipsView.setText(text);
        tipsView.setBackgroundColor(backgroundColor);
        tipsView.setTextColor(textColor);
        tipsView.setVisibility(View.VISIBLE);
    }

    protected void showSubmitDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("提交成功！我们的工作人员会在1到3个工作日内对您提交的认证资料进行审核，审核结果我们会以私信形式回复当前账号，请密切关注您的私信接收情况。")
                .setPositiveButton("知道了", null)
                .show();
    }

    @Override
    protected void onImageSelected(String filePath, Uri uri) {
    }

    @Override
    protected void onImagesSelected(ArrayList<String> images) {
    }
}
