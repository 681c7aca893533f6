/*
 * Shows sample text for a club description, with a copy button that puts the input's text on the
 * clipboard, shows a toast and pops this screen off the back stack. show17 adds the fragment over
 * the activity's content view. It replaces the built-in sample only when given non-empty text, so
 * a null or empty argument keeps the default.
 */
package com.caltavan.nn.ui.club;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.talentmarket.TransferRecruitClubProfileTemplateFragment;
import com.caltavan.nn.utils.ToastUtils;

public class CreateClubProfileTemplateFragment  extends TransferRecruitClubProfileTemplateFragment{

    /**
     * Default sample, used unless show17 receives non-empty text.
     */
    private String templateText =  "XXX电子竞技俱乐部成立于XX年XX月XX日，训练基地位于XXXXXX，目前旗下拥有王者荣耀、绝地求生：刺激战场、堡垒之夜、英雄联盟4个游戏分部。";

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    public static CreateClubProfileTemplateFragment show17(FragmentActivity context, String text){
        CreateClubProfileTemplateFragment fragment = new CreateClubProfileTemplateFragment();

        if(!TextUtils.isEmpty(text)){
            fragment.setTemplateText(text);
        }

        FragmentManager fm = context.getSupportFragmentManager();

        FragmentTransaction tran = fm.beginTransaction();

        tran.add(android.R.id.content,fragment);

        // Adding to the back stack is what lets the copy button's popBackStack remove this screen
        // again.
        tran.addToBackStack("UICreateClubProfileTemplateFragment");//加入形成栈,切换的时候用

        tran.commitAllowingStateLoss();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The input is looked up after the superclass call, once the view hierarchy exists.
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.input)).setText(templateText);

        view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                // This copies inputView's current text, not templateText, so the clipboard gets
                // whatever the field holds at click time.
                cm.setPrimaryClip(ClipData.newPlainText("simple text", inputView.getText()));

                ToastUtils.show("复制成功");

                // Popping removes the most recent back-stack transaction, which is this screen's
                // when nothing was added on top of it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
