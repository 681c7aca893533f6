/*
 * Shows the teams of a club being created or signed up, lets the user add, edit and delete them
 * through AddTeamFragment, and acts on the title's action text once at least one team exists. The
 * club is not held by the fragment: every read and write goes through getPendingClub, which
 * fetches it from GlobalStore under S_PENDING_CLUB. After each team change the club is updated,
 * and refreshTeamList then rebuilds every team card from scratch via addTeamView. New teams get
 * negative IDs from nextTeamId, which onViewCreated moves below the lowest ID already stored. mode
 * decides whether the action moves on to CreateClubFragment3 or hands the club to an
 * OnClubSavedListener.
 */
package com.caltavan.nn.ui.club.createclub;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.TeamHonor;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.clubmember.UIClubMemberMessageFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.wdget.RoundRectangleTextView;
import com.caltavan.nn.wdget.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CreateClubFragment2 extends BaseFragment {

    /**
     * GlobalStore key under which showForSignUp stores the club that getPendingClub reads back.
     */
    private static final String S_PENDING_CLUB = "sigin_up_club";
    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.team_list)
    LinearLayout teamList;
    @Bind(R.id.add_team)
    RoundRectangleTextView addTeam;

    /**
     * Chooses the title action in onViewCreated: 1, 2 and 4 move on to CreateClubFragment3, 3
     * saves through callback, and any other value does nothing.
     */
    private int mode;
    private boolean signUp = false;
    public OnClubSavedListener callback;

    //用来给俱乐部队伍指定ID
    private AtomicInteger nextTeamId = new AtomicInteger(-2);

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }

    /**
     * Adds the fragment over the activity's content view and puts it on the back stack, so going
     * back removes it; commitAllowingStateLoss lets the commit go through even after the activity
     * saved its state.
     */
    public static void show(FragmentActivity activity, int mode) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CreateClubFragment2 fragment = new CreateClubFragment2();
        fragment.setMode(mode);
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("CreateClubFragment2");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Mode 3 makes the title action save through callback instead of moving on. The club goes into
     * GlobalStore because the fragment reads it only from there.
     */
    public static void showForSignUp(FragmentActivity activity, Club club, OnClubSavedListener callback) {
        //同时把这个信息存在全局对象中
        GlobalStore.put(S_PENDING_CLUB, club);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CreateClubFragment2 fragment = new CreateClubFragment2();
        fragment.setMode(3);
        fragment.setCallback(callback);
        fragment.setSignUp(true);
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("CreateClubFragment2");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Falls back to a fresh Club when nothing of type Club is stored under the key.
     */
    private Club getPendingClub() {
        Object club = GlobalStore.get(S_PENDING_CLUB);
        if (club != null && club instanceof Club) {
            return  (Club) club;
        } else {
            return new Club();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @Bind fields through the ViewBinder; onViewCreated relies on
        // templateTitle and teamList being set by then.
        View contentView = inflateLayout(R.layout.create_club_fragment2, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * List.indexOf uses equals, so a team equal to a stored one replaces it in place and keeps its
     * position, while any other team is appended. A null team list is replaced by a new list,
     * which setTeams then stores on the club.
     */
    private void saveTeam(ClubTeam team) {
        List<ClubTeam> teams = getPendingClub().getTeams();
        if (teams == null) {
            teams = new ArrayList<>();
        }
        int index = teams.indexOf(team);
        if (index != -1) {
            teams.set(index, team);
        } else {
            teams.add(team);
        }

        getPendingClub().setTeams(teams);
    }

    /**
     * Removes the first stored team equal to team. It returns false without touching the club when
     * isCollectionEmpty reports the team list as empty.
     */
    private boolean removeTeam(ClubTeam team) {
        if (!isCollectionEmpty(getPendingClub().getTeams())) {
            return getPendingClub().getTeams().remove(team);
        }
        return false;
    }

    public void setCallback(OnClubSavedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Mode 3 relabels the back and action texts for the sign-up flow.
        if (mode == 3) {
            templateTitle.setMoreText("保存");
            templateTitle.setBackText("取消");
        }

        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing while the club has no teams, which matches the disabled
                // colour refreshTeamList gives the text. In mode 3 nothing happens either when no
                // callback was set.
                if (!isCollectionEmpty(getPendingClub().getTeams())) {
                    switch (mode) {
                        case 1:
                        case 2:
                            CreateClubFragment3.show11(getActivity(), mode);
                            break;

                        case 3:
                            if (callback != null) {
                                callback.onClubSaved(getPendingClub());
                                goBack();
                            }
                            break;

                        case 4:
                            CreateClubFragment3.show11(getActivity(), mode);
                            break;

                        default: break;
                    }
                }
            }
        });

        // Runs on every view creation, so returning here with teams already stored keeps new IDs
        // from colliding with them. With two teams whose IDs are -1 and -7, lowest starts at -2,
        // drops to -7, and the counter becomes -8.
        List<ClubTeam> teams = getPendingClub().getTeams();
        if (!isCollectionEmpty(teams)) {
            int start = teams.size();
            // This resumes below the lowest existing ID. With 3 teams -1..-3 the counter becomes
            // -4, so the next new team gets -4, then -5.
            int lowest = -start;
            for (ClubTeam team : teams) {
                if (team != null && team.getId() < lowest) {
                    lowest = team.getId();
                }
            }
            nextTeamId.set(lowest - 1);
        }

        refreshTeamList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null after this.
        ButterKnife.unbind(this);
    }

    /**
     * The first team of a club with no teams gets -1; later teams take the counter's value and
     * lower it by one. onSave calls this before saveTeam adds the team, so the check sees the list
     * without it. From a fresh fragment the IDs run -1, -2, -3.
     */
    private int allocateTeamId() {
        return !isCollectionEmpty(getPendingClub().getTeams())
                ? nextTeamId.getAndDecrement()
                : -1;
    }

    @OnClick(R.id.add_team)
    public void onViewClicked() {
        // No team is passed here, and the saved team always gets a freshly allocated ID before it
        // is stored.
        AddTeamFragment.show(getActivity(), null, new AddTeamFragment.OnTeamActionListener() {
            @Override
            public void onSave(ClubTeam team) {
                team.setId(allocateTeamId());
                saveTeam(team);
                refreshTeamList();
            }

            @Override
            public void onDelete(ClubTeam team) {
                removeTeam(team);
                refreshTeamList();
            }
        });
    }

    /**
     * Removing all views first keeps cards from piling up on repeated refreshes. The action text
     * is coloured as enabled only while teams exist.
     */
    private void refreshTeamList() {
        List<ClubTeam> teams = getPendingClub().getTeams();

        teamList.removeAllViews();
        if (!isCollectionEmpty(teams)) {
            teamList.setVisibility(View.VISIBLE);
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));

            for (ClubTeam team : teams) {
                addTeamView(team);
            }
        } else {
            teamList.setVisibility(View.GONE);
            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }

    /**
     * Builds one team card with its honours table and member grid and appends it to teamList; for
     * a null team nothing is appended.
     */
    private void addTeamView(final ClubTeam team) {
        View teamView = inflateLayout(R.layout.item_club_team_2, teamList, false);

        final View editView = teamView.findViewById(R.id.edit);
        editView.setVisibility(View.VISIBLE);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existing team is passed in, and onSave assigns no new ID, so the edited team
                // keeps its ID and saveTeam replaces the equal stored entry.
                AddTeamFragment.show(getActivity(), team, new AddTeamFragment.OnTeamActionListener() {
                    @Override
                    public void onSave(ClubTeam team) {
                        saveTeam(team);
                        refreshTeamList();
                    }

                    @Override
                    public void onDelete(ClubTeam team) {
                        removeTeam(team);
                        refreshTeamList();
                    }
                });
            }
        });

        TextView tvTeamName = teamView.findViewById(R.id.team_name);
        TextView tvTeamGame = teamView.findViewById(R.id.team_game);
        ViewGroup.MarginLayoutParams gameLp = (ViewGroup.MarginLayoutParams) tvTeamGame.getLayoutParams();
        // The 6dp gap between team name and game is set here in code, over the layout's own value.
        gameLp.topMargin = DensityUtils.dpToPx(getContext(), 6F);
        tvTeamGame.setLayoutParams(gameLp);
        LinearLayout reportList = teamView.findViewById(R.id.report_list);
        FlexboxLayout memberList = teamView.findViewById(R.id.team_member_list);
        TextView clubReportTv = teamView.findViewById(R.id.club_report_tv);

        if (team != null) {
            tvTeamName.setText(team.getName());

            // The game line is left unchanged when the team has no game.
            if (team.getGame() != null)
                tvTeamGame.setText(team.getGame().getName() + "分部");

            LayoutInflater inflater = LayoutInflater.from(getContext());

            List<TeamHonor> reports = team.getHonors();
            if (reports != null && reports.size() > 0) {
                clubReportTv.setVisibility(View.VISIBLE);
                reportList.setVisibility(View.VISIBLE);
                reportList.removeAllViews();
                TeamHonor tempReport;
                int size = reports.size();
                // Starting at -1 adds a header row that keeps the layout's default texts before
                // the data rows. Three honours give four rows, and a null honour adds no row,
                // because continue skips addView.
                for (int i=-1; i<size; i++) {
                    View reportView = inflater.inflate(R.layout.item_club_team_report, reportList, false);
                    TextView time = reportView.findViewById(R.id.time);
                    TextView textReport = reportView.findViewById(R.id.match);
                    TextView report = reportView.findViewById(R.id.report);
                    time.setTextSize(13F);
                    textReport.setTextSize(13F);
                    report.setTextSize(13F);

                    if (i == -1) {
                        //第一行保留布局中的默认文字
                    } else {
                        tempReport = reports.get(i);
                        if (tempReport == null) continue;

                        time.setTextColor(Color.parseColor("#333333"));
                        // The match time is passed to DateUtils.formatDate with a year-month-day
                        // pattern; an empty time shows a fixed placeholder instead.
                        if (!TextUtils.isEmpty(tempReport.getMatchTime())) {
                            time.setText(DateUtils.formatDate(tempReport.getMatchTime(),"yyyy年MM月dd日"));
                        } else {
                            time.setText("不详");
                        }
                        textReport.setTextColor(Color.parseColor("#333333"));
                        textReport.setText(tempReport.getMatch());
                        report.setTextColor(Color.parseColor("#333333"));
                        report.setText(tempReport.getRecord());
                    }
                    reportList.addView(reportView);
                }
            } else {
                clubReportTv.setVisibility(View.GONE);
                reportList.setVisibility(View.GONE);
            }

            final List<ClubMember> members = team.getMembers();
            //动态计算内容每一项宽度
            int widthNotAvailable = DensityUtils.dpToPx(getContext(), 75F);
            int widthAvailable = ScreenUtils.getScreenWidth(getContext()) - widthNotAvailable;
            int eachItemWidth = widthAvailable / 4;
            int eachItemHeight = (int)((float) eachItemWidth / dpToPx(75F) * dpToPx(104F));

            if (members != null && members.size() > 0) {
                memberList.removeAllViews();
                int count = members.size();
                for (int i=0; i<count; i++) {
                    final ClubMember member = members.get(i);
                    // Null members are skipped without adding a view, so the padding below counts
                    // the grid's children, not members.size().
                    if (member == null)  continue;
                    View memberView = inflater.inflate(R.layout.item_club_member_icon2,
                            memberList, false);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) memberView.getLayoutParams();
                    params.width = eachItemWidth;
                    memberView.setLayoutParams(params);

                    ImageView imgPhoto = memberView.findViewById(R.id.photo);
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) imgPhoto.getLayoutParams();
                    p.height = eachItemHeight;
                    imgPhoto.setLayoutParams(p);

                    TextView memberId = memberView.findViewById(R.id.member_id);
                    TextView position = memberView.findViewById(R.id.member_position);

                    memberView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到成员界面
                            UIClubMemberMessageFragment.show(CreateClubFragment2.this, member);
                        }
                    });

                    // Glide.with(this) ties the load to the fragment's lifecycle; the default
                    // photo shows while loading and on error.
                    Glide.with(this)
                            .load(member.getIcon())
                            .centerCrop()
                            .error(R.drawable.member_def_photo)
                            .placeholder(R.drawable.member_def_photo)
                            .dontAnimate()
                            .into(imgPhoto);

                    ImageView isAuth = memberView.findViewById(R.id.auth_user);
                    // Any non-zero authId shows the badge.
                    if (member.getAuthId() == 0)
                        isAuth.setVisibility(View.GONE);
                    else
                        isAuth.setVisibility(View.VISIBLE);
                    memberId.setText(member.getNickname());

                    position.setText(member.getPosition());

                    memberList.addView(memberView);
                }

                //用空白补齐最后一行的四列
                int childCount = memberList.getChildCount();
                // With 6 members the remainder is 2, so two Spaces of a column's size and 12dp top
                // margin are added; with 8 members none are added.
                int remainder = childCount % 4;
                if (remainder != 0) {
                    int spaceCount = 4 - remainder;
                    for (int i=0; i<spaceCount; i++) {
                        Space space = new Space(getContext());
                        LinearLayout.MarginLayoutParams spaceParams = new LinearLayout.MarginLayoutParams(
                                eachItemWidth,
                                eachItemHeight
                        );
                        spaceParams.topMargin = dpToPx(12F);
                        space.setLayoutParams(spaceParams);
                        memberList.addView(space);
                    }
                }

            }
            teamList.addView(teamView);
        }
    }

    /**
     * Receives the club read from GlobalStore when the title action is tapped in mode 3, before
     * the fragment goes back.
     */
    public interface OnClubSavedListener {
        void onClubSaved(Club club);
    }
}
