/*
 * Collects a club captain's registration for a club match and submits it. The static start methods
 * hand the match and club over through GlobalStore, and onCreate, refreshViews, onClick,
 * buildMemberFields and submit each read them back from there, returning early if either is
 * missing. onCreate seeds a SignUpDraft with ids, a default team and enough player field rows.
 * Each onClick branch opens an editor or list whose callback writes draft fields and, in most
 * branches, calls refreshViews. refreshViews repaints every value, rebuilds the honor list and
 * sets the submit button's enabled state; submit sends the draft and, on success, posts an update
 * event and finishes the activity.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.ClubMatchMemberConfig;
import com.caltavan.nn.entity.ClubMatchMemberField;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.TeamHonor;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubMatchResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.createclub.AddTeamMatchFragment;
import com.caltavan.nn.ui.event.ClubMatchHolder;
import com.caltavan.nn.ui.event.DataOperation;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.ui.window.SimpleListWin;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 报名界面(队长报名)
 */
public class UIClubMatchSiginUpFragment extends BaseFragment {

    /**
     * GlobalStore key for the match; both start overloads store under it, and every reader fetches
     * by it, so these keys tie the writers and readers together.
     */
    public static final String SIGN_UP_CLUB_MATCH_KEY = "sigin_up_club_match";

    /**
     * GlobalStore key for the club, whose id and teams feed the draft; it is always checked
     * together with the match key.
     */
    public static final String SIGN_UP_CLUB_KEY = "sigin_up_club";

    /**
     * 报名草稿
     */
    class SignUpDraft {

        /** 球队id */
        public int clubId;

        /** 赛事id */
        public int matchId;

        /** 责任人的昵称，就是队长的昵称 */
        public String nickname;

        /**
         * Captain's job title, entered through an editor opened with maxLength 30, like the other
         * free-text fields below.
         */
        public String position;

        /**
         * Contact phone, kept as free text; nothing here checks its format.
         */
        public String phone;

        public String wechatAccount;

        /** 1：个人 2：团队 */
        public int receivableAccountType;

        /** 收款人的姓名 */
        public String receivableName;

        /** 支付宝 */
        public String receivableAccount;

        /** 参赛战队 */
        public ClubTeam team;

        /** 球员列表 */
        public final List<List<ClubMatchMemberField>> memberFieldRows = new ArrayList<>();

        /** 荣誉列表 */
        public final List<TeamHonor> honors = new ArrayList<>();

        /**
         * All fields start at Java defaults until onCreate fills the ids, account type, team and
         * member rows.
         */
        public SignUpDraft() {
        }
    }

    /**
     * Single draft per fragment instance. Click callbacks mutate it in place, and refreshViews,
     * updateMoreButton and submit read it.
     */
    private SignUpDraft draft = new SignUpDraft();

    /**
     * 进入报名页面
     */
    public final static void start(FragmentActivity activity,
                                   final ClubMatch clubMatch, Club club) {
        // Both objects are stored before the fragment is created, because onCreate reads them and
        // returns early, leaving the draft at defaults, when either is missing.
        GlobalStore.put(SIGN_UP_CLUB_MATCH_KEY, clubMatch);
        GlobalStore.put(SIGN_UP_CLUB_KEY, club);
        // The host activity is given only the fragment class, with no arguments, so GlobalStore is
        // the only channel for the match and club.
        DelegateFragmentActivity
                .startFragment(activity, UIClubMatchSiginUpFragment.class);
    }

    /**
     * Adds the fragment over the parent activity's content view instead of starting a host
     * activity; the back-stack entry lets back navigation remove it again.
     */
    public final static void start(Fragment parent, final ClubMatch clubMatch, Club club) {
        GlobalStore.put(SIGN_UP_CLUB_MATCH_KEY, clubMatch);
        GlobalStore.put(SIGN_UP_CLUB_KEY, club);
        Fragment fragment = new UIClubMatchSiginUpFragment();
        final FragmentManager manager = parent.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("UIClubMatchSiginUpFragment");
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the cost is that the transaction can be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the initial draft. Member rows are taken first from the default team's members,
        // capped at memberNum, then padded with rows from memberConfig up to memberNum. Example:
        // with memberNum 5, a team of 3 members gives 3 prefilled rows plus 2 cloned rows, and a
        // team of 7 keeps only the first 5.
        super.onCreate(savedInstanceState);
        ClubMatch clubMatch = (ClubMatch) GlobalStore
                .get(SIGN_UP_CLUB_MATCH_KEY);
        Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
        // Without both objects the draft keeps ids 0 and account type 0; refreshViews and onClick
        // also return early then, so the screen stays unfilled.
        if (club == null || clubMatch == null) {
            return;
        }

        draft.clubId = club.getId();
        draft.matchId = clubMatch.getId();

        // 默认账号类型：个人
        draft.receivableAccountType = 1;

        // 默认球队队名候选：第一个球队
        draft.team = isCollectionEmpty(club.getTeams()) ? null : club
                .getTeams().get(0);

        // buildMemberFields maps each member onto the match's field configuration, reading the
        // same stored match.
        List<List<ClubMatchMemberField>> fieldRows = draft.team == null ? null
                : buildMemberFields(draft.team.getMembers());

        // 准备初始化球员列表
        ClubMatchMemberConfig memberConfig = clubMatch
                .getMemberConfig();
        // Without a member config the draft gets no player rows, and isRegistrationReady then
        // fails on the same null check.
        if (memberConfig == null) {
            return;
        }

        // 至少要有几个球员属性列表
        int memberNum = memberConfig.getMemberNum();

        if (fieldRows != null) {
            // 取部分添加，取个最小
            if (fieldRows.size() > memberNum) {
                // addAll copies the row references out of the subList view, so the temporary list
                // can be dropped.
                draft.memberFieldRows
                        .addAll(fieldRows.subList(0, memberNum));
            } else {
                draft.memberFieldRows.addAll(fieldRows);
            }
        }

        // 默认球员列表
        for (int i = draft.memberFieldRows.size(); i < memberNum; i++) {
            // The loop starts from the current row count, so it adds nothing when the team already
            // supplied memberNum rows.
            draft.memberFieldRows.add(memberConfig
                    .cloneMemberFields());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.ui_club_match_sigin_up, container, false);
        // Binding here fills the @Bind fields before onViewCreated uses templateTitle and
        // tipsValue.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Source of ids for new honors, counting up from -10000, so honors created in this fragment
     * get distinct ids; the first three get -10000, -9999 and -9998.
     */
    private AtomicInteger honorIdCounter = new AtomicInteger(-10000);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //titlebar back
        templateTitle.setTitleText("提交报名信息");
        // The back arrow only navigates away; the draft is not saved anywhere on leaving.
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        //titlebar more
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        ClubMatch clubMatch = (ClubMatch) GlobalStore
                .get(SIGN_UP_CLUB_MATCH_KEY);
        Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
        if (club == null || clubMatch == null) {
            tipsValue.setText("");
        } else {
            // With no game, the name stays empty and both places in the tip text show nothing.
            String events = "";
            if (clubMatch.getGame() != null) {
                events = clubMatch.getGame().getName();
            }
            events = "当前赛事的比赛项目是" + events
                    + "。已将参赛战队自动选择为您俱乐部下的" + events
                    + "分部战队，若旗下有多支绝地求生战队，可点击战队名称单元格进行切换。";
            tipsValue.setText(events);
        }
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, which nulls the view fields after the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    /**
     * 更新“更多”按钮，主要是控制其可点击状态
     */
    private void updateMoreButton() {
        boolean isOk = false;

        // do/while(false) lets each failed check break straight to the button update with isOk
        // still false. Reaching the end requires ready player rows and at least one honor.
        do {
            // 首先，球员信息是否满足要求
            if (!isRegistrationReady()) {
                break;
            }

            // 遍历队长信息，目前不影响按钮状态
            Object[] objArray = {draft.nickname, draft.position,
                    draft.wechatAccount, draft.phone,
                    draft.team == null ? "" : draft.team.getName()};
            for (Object obj : objArray) {
                if (obj == null || "".equals(obj)) {
                    break;
                }
            }

            // 是否已添加参赛荣誉
            if (isCollectionEmpty(draft.honors)) {
                break;
            }

            isOk = true;
        } while (false);

        // 按钮可点击状态
        if (isOk) {
            // Enabled state uses the primary color; the disabled branch below uses a fixed ARGB
            // literal.
            templateTitle.setEnabledMore(true);
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            templateTitle.setEnabledMore(false);
            templateTitle.setMoreTextColor(0xFFD0D0D0);
        }
    }

    /**
     * 填写完整的球员数是否达到最少人数要求
     */
    private boolean isRegistrationReady() {
        // Counts rows in which every required field has non-empty text and compares the count with
        // getLeastMemberNum. Example: of 5 rows, if rows 2 and 4 each miss a required field, cnt
        // is 3, so a least count of 3 passes and 4 fails. With no rows cnt is 0.
        boolean isReady = false;
        do {
            ClubMatch clubMatch = (ClubMatch) GlobalStore
                    .get(SIGN_UP_CLUB_MATCH_KEY);
            Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
            if (clubMatch == null || club == null
                    || clubMatch.getMemberConfig() == null) {
                break;
            }

            // 球员信息是否都有了
            int cnt = 0;
            for (List<ClubMatchMemberField> fields : draft.memberFieldRows) {
                boolean isFilled = true;
                // A row with no fields, or with only optional ones, counts as filled.
                for (ClubMatchMemberField field : fields) {
                    if (field.isRequired()
                            && TextUtils.isEmpty(field.getText())) {
                        isFilled = false;
                        break;
                    }
                }

                if (isFilled) {
                    cnt++;
                }
            }

            // 球员信息不够，连最少要求的数量都达不到
            if (cnt < clubMatch.getMemberConfig()
                    .getLeastMemberNum()) {
                break;
            }

            // 走完了验证，就是返回可报名的状态了
            isReady = true;
        } while (false);

        return isReady;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the draft each time the fragment resumes.
        refreshViews();
    }

    /**
     * Copies each draft value into its view, then rebuilds the honor list from scratch: the
     * container is emptied and hidden, and shown again with one row per honor only when honors
     * exist. It ends by recomputing the submit button state. It calls getView() and the bound
     * fields, so it must run only while the view exists.
     */
    private void refreshViews() {
        View fragmentView = getView();
        ClubMatch clubMatch = (ClubMatch) GlobalStore
                .get(SIGN_UP_CLUB_MATCH_KEY);
        Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
        if (club == null || clubMatch == null) {
            return;
        }

        // 队长基本信息
        nameValue.setText(draft.nickname);
        positionValue.setText(draft.position);
        weixiValue.setText(draft.wechatAccount);
        phoneValue.setText(draft.phone);
        teamValue.setText(draft.team != null ? draft.team.getName() : "");
        // The player cell shows the added label only when isRegistrationReady passes; it never
        // shows a count.
        playerValue.setText(isRegistrationReady() ? "已添加" : "");
        // Any type other than 1 displays as team, including the 0 left when onCreate returned
        // early.
        typeValue.setText(draft.receivableAccountType == 1 ? "个人" : "团队");
        userNameValue.setText(draft.receivableName);
        alipayValue.setText(draft.receivableAccount);

        // 参加赛事列表
        LinearLayout recruitEventAdd = (LinearLayout) fragmentView
                .findViewById(R.id.transfer_recruit_event_add);
        final LinearLayout recruitEventContainer = (LinearLayout) fragmentView
                .findViewById(R.id.transfer_evens);
        // Clearing first keeps repeated refreshes from stacking duplicate honor rows.
        recruitEventContainer.removeAllViews();
        recruitEventContainer.setVisibility(View.GONE);
        recruitEventAdd.setVisibility(View.VISIBLE);

        // 参加赛事，按钮
        View recruitEventAddBtn = fragmentView
                .findViewById(R.id.transfer_recruit_event_btn);
        final List<TeamHonor> honors = draft.honors;
        if (!isCollectionEmpty(honors)) {
            // 时间倒序排列
            Collections.sort(honors, new Comparator<TeamHonor>() {
                @Override
                public int compare(TeamHonor lhs, TeamHonor rhs) {
                    // Returning the opposite sign of compareTime reverses its order. The sort runs
                    // in place on draft.honors, so submit sends honors in this order too.
                    int ret = DateUtils.compareTime(lhs.getMatchTime(), rhs.getMatchTime());
                    return ret > 0 ? -1 : (ret == 0 ? 0 : 1);
                }
            });

            // With honors present, the empty-state add area is hidden and the separate add button
            // is shown; with none, the button is hidden and the add area stays visible.
            recruitEventAddBtn.setVisibility(View.VISIBLE);
            recruitEventContainer.setVisibility(View.VISIBLE);
            recruitEventAdd.setVisibility(View.GONE);

            for (final TeamHonor honor : honors) {
                View view = inflateLayout(R.layout.item_transfer_event,
                        recruitEventContainer, false);
                TextView update = view.findViewById(R.id.update);
                TextView timeView = view.findViewById(R.id.time);
                TextView profile = view.findViewById(R.id.profile);
                TextView event = view.findViewById(R.id.event);
                timeView.setText(DateUtils.formatDate(honor.getMatchTime()));
                profile.setText(honor.getMatch());
                event.setText(honor.getRecord());
                // The record line is hidden when the honor has no record text.
                event.setVisibility(TextUtils.isEmpty(event.getText()) ? View.GONE : View.VISIBLE);

                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing goes through the same AddTeamMatchFragment as adding. onSave
                        // removes any equal entry before adding the saved one, so saving an entry
                        // already in the list leaves one copy, and the refresh re-sorts it.
                        AddTeamMatchFragment.show(getActivity(), honor,
                                new AddTeamMatchFragment.OnHonorActionListener() {
                                    @Override
                                    public void onDelete(TeamHonor honor) {
                                        honors.remove(honor);
                                        refreshViews();
                                    }

                                    @Override
                                    public void onSave(TeamHonor honor) {
                                        honors.remove(honor);
                                        honors.add(honor);
                                        refreshViews();
                                    }
                                });
                    }
                });
                recruitEventContainer.addView(view);
            }
        } else {
            recruitEventAddBtn.setVisibility(View.GONE);
        }

        updateMoreButton();
    }

    /**
     * One handler for every tappable cell, routed by view id. Text cells open a
     * TransferOptionFragment prefilled with the cell's current text and, on confirm, copy the
     * input into the draft. The team, account type, player and honor cells use lists or dedicated
     * fragments instead. Nothing happens when the stored match or club is missing.
     */
    @OnClick({R.id.name_value, R.id.position_value, R.id.weixi_value,
            R.id.player_value, R.id.phone_value, R.id.team_value,
            R.id.type_value, R.id.user_name_value, R.id.alipay_value,
            R.id.transfer_recruit_event_btn, R.id.transfer_recruit_event_add})
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        ClubMatch clubMatch = (ClubMatch) GlobalStore
                .get(SIGN_UP_CLUB_MATCH_KEY);
        final Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
        if (club == null || clubMatch == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.name_value: {
                final TextView nameView = getView().findViewById(
                        R.id.name_value);
                TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                o.maxLength = 30;
                o.singleLine = true;
                o.label = "您的昵称";
                o.hint = "请在这里输入";
                // The prefill comes from the displayed text, which refreshViews keeps equal to
                // draft.nickname.
                o.text = nameView.getText();
                final TransferOptionFragment fragment = TransferOptionFragment
                        .showInFragment(this, o);
                fragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goBack();
                    }
                });
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = fragment.getInputText();
                        // The draft is updated before refreshViews so the cell redraws with the
                        // new value; then the editor closes.
                        draft.nickname = s;
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }

            case R.id.position_value: {
                final TextView positionView = getView().findViewById(
                        R.id.position_value);
                TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                o.maxLength = 30;
                o.singleLine = true;
                o.label = "您的职位";
                o.hint = "请在这里输入";
                o.text = positionView.getText();
                final TransferOptionFragment fragment = TransferOptionFragment
                        .showInFragment(this, o);
                fragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goBack();
                    }
                });
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = fragment.getInputText();
                        // The same confirm order applies here and in each text editor below: write
                        // the draft field, refresh, close.
                        draft.position = s;
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }

            case R.id.weixi_value: {
                final TextView weixiView = getView().findViewById(
                        R.id.weixi_value);
                TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                o.maxLength = 30;
                o.singleLine = true;
                o.label = "您的微信号";
                o.hint = "请在这里输入";
                o.text = weixiView.getText();
                final TransferOptionFragment fragment = TransferOptionFragment
                        .showInFragment(this, o);
                fragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goBack();
                    }
                });
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = fragment.getInputText();
                        draft.wechatAccount = s;
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }

            case R.id.phone_value: {
                final TextView phoneView = getView().findViewById(
                        R.id.phone_value);
                TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                o.maxLength = 30;
                o.singleLine = true;
                o.label = "联系电话";
                o.hint = "请在这里输入";
                o.text = phoneView.getText();
                final TransferOptionFragment fragment = TransferOptionFragment
                        .showInFragment(this, o);
                fragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goBack();
                    }
                });
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = fragment.getInputText();
                        draft.phone = s;
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }

            case R.id.team_value: {
                final TextView teamView = getView().findViewById(
                        R.id.team_value);

                // With existing teams the captain picks from a list. The index maps back to
                // club.getTeams() because teamNames was built in that same order.
                if (!isCollectionEmpty(club.getTeams())) {
                    String title = "您要派出参赛的";
                    if (clubMatch.getGame() != null) {
                        title += clubMatch.getGame().getName();
                    }
                    title += "战队是?";
                    final List<String> teamNames = new ArrayList<>();
                    for (ClubTeam team : club.getTeams()) {
                        teamNames.add(team.getName());
                    }
                    SimpleListWin.showSimpleList(this, title, teamNames,
                            new SimpleListWin.OnItemSelectListener() {
                                @Override
                                public void onItemSelected(SimpleListWin win, int index) {
                                    win.dismiss();

                                    String name = teamNames.get(index);
                                    teamView.setText(name);
                                    // Only the team object changes; the player rows built in
                                    // onCreate from the first team's members are not rebuilt.
                                    draft.team = club.getTeams().get(index);

                                    refreshViews();
                                }
                            });
                } else {
                    // With no teams, the typed name creates a new ClubTeam holding only that name,
                    // and submit sends just that name as team_name. This callback sets the cell
                    // text directly instead of calling refreshViews.
                    TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                    o.maxLength = 30;
                    o.singleLine = true;
                    o.label = "战队名称";
                    o.hint = "请在这里输入";
                    o.text = teamView.getText();
                    final TransferOptionFragment fragment = TransferOptionFragment
                            .showInFragment(this, o);
                    fragment.setBackAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.goBack();
                        }
                    });
                    fragment.setMoreAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String s = fragment.getInputText();
                            ClubTeam team = new ClubTeam();
                            team.setName(s);
                            draft.team = team;
                            teamView.setText(s);
                            fragment.goBack();
                        }
                    });
                }

                break;
            }

            case R.id.player_value: {
                // The member editor receives draft.memberFieldRows and the match's member config.
                // Its confirm hides the keyboard and lets refreshViews recompute the player label
                // from the draft rows.
                final ClubMatchMemberFragment fragment = ClubMatchMemberFragment
                        .newInstance(this, draft.memberFieldRows,
                                clubMatch.getMemberConfig());
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(getActivity());
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }

            case R.id.transfer_recruit_event_add:
            case R.id.transfer_recruit_event_btn: {
                final List<TeamHonor> honors = draft.honors;
                // Both add controls create a fresh TeamHonor with the next counter id; onSave
                // appends it to the draft's honors and refreshes.
                AddTeamMatchFragment.show(getActivity(),
                        new TeamHonor(honorIdCounter.getAndIncrement()),
                        new AddTeamMatchFragment.OnHonorActionListener() {
                            @Override
                            public void onDelete(TeamHonor honor) {
                                honors.remove(honor);
                                refreshViews();
                            }

                            @Override
                            public void onSave(TeamHonor honor) {
                                honors.add(honor);
                                refreshViews();
                            }
                        });
                break;
            }

            case R.id.type_value: {
                TextView typeView = getView().findViewById(R.id.type);
                final List<String> accountTypes = new ArrayList<>();
                accountTypes.add("个人");
                accountTypes.add("团队");
                SimpleListWin.showSimpleList(this, "请选择收款账户类型", accountTypes,
                        new SimpleListWin.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(SimpleListWin win, int index) {
                                win.dismiss();

                                String name = accountTypes.get(index);
                                // List position 0 maps to type 1 (personal) and position 1 to type
                                // 2 (team), the codes documented on
                                // SignUpDraft.receivableAccountType.
                                draft.receivableAccountType = index == 0 ? 1 : 2;
                                refreshViews();
                            }
                        });
                break;
            }

            case R.id.user_name_value: {
                final TextView name = getView().findViewById(R.id.user_name_value);
                TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                o.maxLength = 30;
                o.singleLine = true;
                o.label = "收款人姓名";
                o.hint = "请在这里输入";
                o.text = name.getText();
                final TransferOptionFragment fragment = TransferOptionFragment
                        .showInFragment(this, o);
                fragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goBack();
                    }
                });
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = fragment.getInputText();
                        draft.receivableName = s;
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }

            case R.id.alipay_value: {
                final TextView nameView = getView().findViewById(R.id.alipay_value);
                TransferOptionFragment.Options o = new TransferOptionFragment.Options();
                o.maxLength = 30;
                o.singleLine = true;
                o.label = "支付宝账号";
                o.hint = "请在这里输入";
                o.text = nameView.getText();
                final TransferOptionFragment fragment = TransferOptionFragment
                        .showInFragment(this, o);
                fragment.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.goBack();
                    }
                });
                fragment.setMoreAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = fragment.getInputText();
                        draft.receivableAccount = s;
                        refreshViews();
                        fragment.goBack();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * The bound fields are package-visible rather than private because the generated ViewBinder
     * assigns them directly.
     */
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    @Bind(R.id.tips_txt)
    TextView tipsValue;

    @Bind(R.id.name_value)
    TextView nameValue;

    @Bind(R.id.position_value)
    TextView positionValue;

    @Bind(R.id.weixi_value)
    TextView weixiValue;

    @Bind(R.id.phone_value)
    TextView phoneValue;

    @Bind(R.id.team_value)
    TextView teamValue;

    @Bind(R.id.player_value)
    TextView playerValue;

    @Bind(R.id.type_value)
    TextView typeValue;

    @Bind(R.id.user_name_value)
    TextView userNameValue;

    @Bind(R.id.alipay_value)
    TextView alipayValue;

    /**
     * 构建ClubMatchMemberField数组
     *
     * @param members 群成员数组
     */
    private List<List<ClubMatchMemberField>> buildMemberFields(
            final List<ClubMember> members) {
        // Returns an empty list, never null, when the match, club, member config, its field list
        // or the members are missing or empty; onCreate then pads with blank rows.
        List<List<ClubMatchMemberField>> result = new ArrayList<>();

        ClubMatch clubMatch = (ClubMatch) GlobalStore
                .get(SIGN_UP_CLUB_MATCH_KEY);
        Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
        if (club == null || clubMatch == null) {
            return result;
        }

        ClubMatchMemberConfig memberConfig = clubMatch
                .getMemberConfig();
        if (memberConfig == null || memberConfig.getMemberFields() == null
                || members == null || members.size() == 0) {
            return result;
        }

        // Members go through a Gson round trip from objects to JSON to a list of maps, so each
        // member's serialized properties can be looked up by field key. Gson reads JSON numbers
        // into such maps as Double, so a numeric value 7 becomes the text 7.0.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .create();
        Type type = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
        // ClubMember 列表经 Gson 转为 Map 列表
        List<Map<String, Object>> mapLt = gson.fromJson(gson.toJson(members),
                type);

        // 取出ClubMatch的球员字段配置
        List<ClubMatchMemberField> memberFields = memberConfig
                .getMemberFields();

        // mapLt遍历中的数值向memberFields中映射
        for (Map<String, Object> map : mapLt) {
            List<ClubMatchMemberField> fieldRow = new ArrayList<>();
            for (ClubMatchMemberField memberField : memberFields) {
                // 取原有填写的值
                Object objVal = map.get(memberField.getField());

                // 构造新的填写字段
                ClubMatchMemberField newField = memberField.clone();
                // Missing or null values become empty text, which isRegistrationReady treats as
                // unfilled for required fields.
                newField.setText(objVal == null ? "" : String.valueOf(objVal));
                fieldRow.add(newField);
            }

            result.add(fieldRow);
        }

        return result;
    }

    /**
     * 保存成字典数组
     */
    private List<Map<String, String>> buildMemberMaps() {
        // Flattens each draft row into a map from field key to text for the member parameter. Rows
        // with all-empty text are still included, and a field key repeated within one row keeps
        // its last text.
        List<Map<String, String>> result = new ArrayList<>();

        for (List<ClubMatchMemberField> fieldRow : draft.memberFieldRows) {
            Map<String, String> map = new HashMap<>();
            for (ClubMatchMemberField field : fieldRow) {
                map.put(field.getField(), field.getText());
            }

            result.add(map);
        }

        return result;
    }

    /**
     * 提交报名
     */
    public void submit() {
        // Sends every draft value as it stands; fields never edited are passed as null.
        ClubMatch clubMatch = (ClubMatch) GlobalStore
                .get(SIGN_UP_CLUB_MATCH_KEY);
        Club club = (Club) GlobalStore.get(SIGN_UP_CLUB_KEY);
        if (club == null || clubMatch == null) {
            return;
        }

        RequestParams params = RequestParams.create();
        params.put("match_id", draft.matchId);
        params.put("club_id", draft.clubId);
        // A missing team is sent as an empty name rather than null.
        params.put("team_name", draft.team == null ? "" : draft.team.getName());
        params.put("nickname", draft.nickname);
        params.put("position", draft.position);
        params.put("wechat_account", draft.wechatAccount);
        params.put("phone", draft.phone);
        params.put("receivable_account_type", draft.receivableAccountType);
        params.put("receivable_name", draft.receivableName);
        params.put("receivable_account", draft.receivableAccount);
        params.put("honor", draft.honors);
        // Members are sent as plain maps built from the current draft rows, not as the field
        // objects.
        params.put("member", buildMemberMaps());
        RequestBuilder.create()
                .get("http://api.example/club/match/regist").setParams(params)
                .setResponseClass(ClubMatchResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show a generic failure toast; the draft and screen stay
                        // as they were.
                        super.onErrorResponse(error);
                        ToastUtils.show("报名失败");
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request,
                                              Response response) {
                        super.onJsonSuccess(request, response);
                        // Only on a server success flag is a returned ClubMatch posted on the
                        // EventBus as an UPDATE and the host activity closed. Otherwise the
                        // server's message is shown and the draft stays for correction.
                        if (response.isSuccess()) {
                            Object obj = response.getData();
                            if (obj instanceof ClubMatch) {
                                EventBus.getDefault().post(new ClubMatchHolder((ClubMatch) obj, DataOperation.UPDATE));
                            }
                            ToastUtils.show("报名成功");
                            FragmentActivity activity = getActivity();
                            // getActivity can be null if the fragment was detached before the
                            // response arrived.
                            if (activity != null) {
                                activity.finish();
                            }
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }
}
