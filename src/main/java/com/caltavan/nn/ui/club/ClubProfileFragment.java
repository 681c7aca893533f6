/*
 * Opens a club text-editing screen over the activity's content view, in one of two variants.
 * showProfile is for a short introduction limited to 150 characters, and showHistory is for a
 * founding history with maxLength 0, the character count hidden and alwaysEnableMore set. Each
 * factory fills a TransferOptionFragment.Options, stores a variant-specific sample text, adds the
 * fragment under its own back-stack name and returns it. It returns null when there is no activity
 * or fragment manager. The template button then shows that sample text in
 * CreateClubProfileTemplateFragment.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.ui.talentmarket.TransferRecruitClubProfileFragment;
import com.caltavan.nn.utils.KeyboardUtils;

public class ClubProfileFragment extends TransferRecruitClubProfileFragment{
    /**
     * Sample text passed to the template screen; it stays null unless a factory method sets it.
     */
    private String templateText;

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    public static ClubProfileFragment showProfile(FragmentActivity activity, String text){

        ClubProfileFragment fragment = null;

        if(activity == null){
            return fragment;
        }

        FragmentManager fm = activity.getSupportFragmentManager();

        if(fm == null){
            return fragment;
        }

        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.singleLine = false;
        options.maxLength = 150;
        options.label = "一句话简介";
        options.hint = "一句话简单对俱乐部的大致情况做一简单介绍。\n您可以通过描述俱乐部的成立时间，大致规模或者获 得的成绩来让大家对俱乐部有一个基本的认识。";
        options.text = text;

        fragment = new ClubProfileFragment();

        fragment.setOptions(options);

        fragment.setTemplateText("XXX电子竞技俱乐部成立于XX年XX月XX日，训练基地位于XXXXXX，目前旗下拥有王者荣耀、绝地求生：刺激战场、堡垒之夜、英雄联盟4个游戏分部。");

        FragmentTransaction tran = fm.beginTransaction();

        tran.add(android.R.id.content,fragment);

        tran.addToBackStack("create_profile");//加入形成栈,切换的时候用

        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, though the change can then be lost if that state is restored.
        tran.commitAllowingStateLoss();

        return  fragment;
    }

    public static ClubProfileFragment showHistory(FragmentActivity activity, String text){

        ClubProfileFragment fragment = null;

        if(activity == null){
            return fragment;
        }

        FragmentManager fm = activity.getSupportFragmentManager();

        if(fm == null){
            return fragment;
        }

        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.singleLine = false;
        options.maxLength = 0;
        options.label = "成立历史";
        options.hint = "俱乐部成立历史主要是对于您所在的俱乐部的成立、发展，所取得成绩的一个概述。您可以通过描述俱乐部的成立时间，大致规模或者获得的主要成绩来让大家对俱乐部有一个基本的认识";
        options.text = text;
        options.hideNumber = true;
        options.alwaysEnableMore = true;

        fragment = new ClubProfileFragment();

        fragment.setOptions(options);

        fragment.setTemplateText("XXX电子竞技俱乐部成立于XX年XX月XX日，至今发展为XX名选手，XX名教练，领队内勤共XX人的团队。目前旗下拥有王者荣耀、绝地求生：刺激战场、堡垒之夜、英雄联盟4个游戏分部" +
                "从早单一项目发展成为现在的综合性职业电子竞技俱乐部，俱乐部不仅拥有稳定赞助商，还有高素质的管理团队，未来更立志于更加多方位全方面的发展。");

      FragmentTransaction tran = fm.beginTransaction();

        tran.add(android.R.id.content,fragment);

        // This back-stack name differs from the one in showProfile, so the two screens can be told
        // apart on the stack.
        tran.addToBackStack("create_des");//加入形成栈,切换的时候用

        tran.commitAllowingStateLoss();

        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.profile_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first because the template screen is added on top of this
                // one while the input may still hold focus.
                KeyboardUtils.hideKeyboard(getActivity());
                CreateClubProfileTemplateFragment.show17(getActivity(),templateText);
            }
        });
    }
}
