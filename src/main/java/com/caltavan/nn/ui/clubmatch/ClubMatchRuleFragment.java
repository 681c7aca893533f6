/*
 * Shows one text block from a ClubMatch under a title bar: the match rule, the prize rule or the
 * sign-up rule. Each static factory builds a fragment, stores its title and the chosen text in
 * fields, and adds it over android.R.id.content with a back-stack entry. onViewCreated later
 * copies those fields into the title bar and the two text views. The setters must therefore run
 * before the view is created.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * 赛事描述与规则
 */
public class ClubMatchRuleFragment extends BaseFragment {

    private ClubMatch match;
    private String title;
    private String ruleContent;
    private TemplateTitle titleBar;
    private TextView ruleNameView;
    private TextView ruleValueView;

    /**
     * match must be non-null, because its rule text is read here. The other two factories differ
     * only in the title and in which text they read.
     */
    public static final ClubMatchRuleFragment showMatchRule(Fragment parent,ClubMatch match){
        ClubMatchRuleFragment fragment = new ClubMatchRuleFragment();
        fragment.setMatch(match);
        fragment.setTitle("赛事详细规则");
        fragment.setRuleContent(match.getRule());
        // Uses parent.getFragmentManager(), the manager the parent itself belongs to, so this
        // fragment joins that manager's back stack.
        FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.addToBackStack("UIClubMatchRuleFragment");
        ft.commitAllowingStateLoss();
        return fragment;
    }

    public static final ClubMatchRuleFragment showPrizeRule(Fragment parent,ClubMatch match){
        ClubMatchRuleFragment fragment = new ClubMatchRuleFragment();
        fragment.setMatch(match);
        fragment.setTitle("奖金规则详细");
        fragment.setRuleContent(match.getPrizeRule());
        FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.addToBackStack("UIClubMatchRuleFragment");
        ft.commitAllowingStateLoss();
        return fragment;
    }

    public static final ClubMatchRuleFragment showSignUpRule(Fragment parent,ClubMatch match){
        ClubMatchRuleFragment fragment = new ClubMatchRuleFragment();
        fragment.setMatch(match);
        fragment.setTitle("赛事报名方式");
        fragment.setRuleContent(match.getSignUpRule());
        FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.addToBackStack("UIClubMatchRuleFragment");
        ft.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_club_match_rule,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.templateTitle);
        ruleNameView = view.findViewById(R.id.rule_name);
        ruleValueView = view.findViewById(R.id.rule_value);

        // title appears both in the bar and as the heading above the text. A null ruleContent
        // leaves the text view empty, since TextView treats null text as empty.
        titleBar.setTitleText(title);
        titleBar.setBackVisible(true);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ruleNameView.setText(title);
        ruleValueView.setText(ruleContent);
    }

    public void setMatch(ClubMatch match) {
        // A null match leaves the earlier value in place.
        if (match == null)return;
        this.match = match;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }
}
