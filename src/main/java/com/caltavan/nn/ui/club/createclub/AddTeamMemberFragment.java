/*
 * Shows a full-screen list of a team's members, where members can be added, edited and removed
 * before the whole list is handed back through OnMembersChangedListener. show passes in the team's
 * member list, the team and the callback. The fragment then rebuilds one row per member after
 * every change. Each edit goes through EditMemberFragment, whose callbacks replace, append or
 * remove entries in the shared members list. New members without an id get negative ids from a
 * shared counter, and the title's done action is enabled and reported only while the list has
 * entries.
 */
package com.caltavan.nn.ui.club.createclub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.wdget.RoundRectangleTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AddTeamMemberFragment extends BaseFragment {


    /**
     * The list that is edited in place. It is the object passed to setMembers, so changes are
     * visible to whoever else holds it, and onCreate guarantees it is non-null afterwards.
     */
    List<ClubMember> members;
    private ClubTeam team;
    /**
     * Supplies negative ids for newly added members. It starts at -2 because the first member
     * added to an empty list takes -1 from nextId.
     */
    private AtomicInteger idCounter = new AtomicInteger(-2);

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.member_list)
    LinearLayout memberList;
    @Bind(R.id.add_member)
    RoundRectangleTextView addMember;
    private AddTeamMemberFragment.OnMembersChangedListener listener;

    public void setTeam(ClubTeam team) {
        this.team = team;
    }

    /**
     * show dereferences team at once, so the team must not be null. The team also supplies the
     * default game for new members later.
     */
    public static void show(FragmentActivity fragmentActivity, ClubTeam team,
                            AddTeamMemberFragment.OnMembersChangedListener listener) {
        AddTeamMemberFragment addTeamMemberFragment = new AddTeamMemberFragment();
        addTeamMemberFragment.setMembers(team.getMembers());
        addTeamMemberFragment.setListener(listener);
        addTeamMemberFragment.setTeam(team);
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.add(android.R.id.content, addTeamMemberFragment);
        beginTransaction.addToBackStack("AddTeamMemberFragment");
        beginTransaction.commitAllowingStateLoss();
    }

    public void setMembers(List<ClubMember> members) {
        this.members = members;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing list becomes empty, so the row building, nextId and the add callbacks can use
        // it without null checks.
        if (members == null) {
            members = new ArrayList<ClubMember>();
        }
    }

    interface OnMembersChangedListener {
        void onMembersChanged(List<ClubMember> clubMembers);
    }

    public void setListener(OnMembersChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_team_member, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done action only reports and leaves when at least one member exists; with an
                // empty list tapping it does nothing.
                if (!isCollectionEmpty(members)) {
                    if (listener != null) {
                        listener.onMembersChanged(members);
                    }
                    goBack();
                }
            }
        });
        // The counter is moved past the existing count. With 3 members it becomes -4, so the next
        // new member gets -4 and the counter moves to -5.
        if (!isCollectionEmpty(members)) {
            int size = members.size();
            idCounter.set(-(size + 1));
        }
        refreshMemberList();
    }

    private void refreshMemberList() {
        // The rows are rebuilt from scratch after every change, so their order always follows the
        // list and no stale row stays behind.
        memberList.removeAllViews();
        if (!isCollectionEmpty(members)) {
            for (final ClubMember member : members) {
                addMemberView(member);
            }
            templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
        } else {
            templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
        }
    }

    private void addMemberView(final ClubMember member) {
        View itemView = getLayoutInflater().inflate(R.layout.item_club_member, memberList, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMemberFragment.show(getActivity(), member, new EditMemberFragment.OnMemberEditListener() {
                    @Override
                    public void onMemberSaved(ClubMember savedClubMember) {
                        // Whether an edited member replaces its old entry or is appended depends
                        // on ClubMember's equals, because indexOf and contains compare by
                        // equality.
                        int index = members.indexOf(savedClubMember);
                        if (-1 != index) { // 已经存在，替换
                            members.set(index, savedClubMember);
                        } else { // 不存在，添加
                            members.add(savedClubMember);
                        }
                        refreshMemberList();
                    }

                    @Override
                    public void onMemberDeleted(ClubMember deletedMember) {
                        if (members.contains(deletedMember)) {
                            members.remove(deletedMember);
                            refreshMemberList();
                        }
                    }
                });
            }
        });
        ImageView memberPhoto = itemView.findViewById(R.id.member_photo);
        TextView memberName = itemView.findViewById(R.id.member_name);
        TextView memberProfile = itemView.findViewById(R.id.member_profile);
        View memberTeam = itemView.findViewById(R.id.right);
        View arrow = itemView.findViewById(R.id.arrow);
        memberTeam.setVisibility(View.GONE);
        arrow.setVisibility(View.VISIBLE);
        // The icon is treated as a local path when such a file exists, otherwise the string is
        // passed to Glide as is. getIcon must not return null, since File's constructor rejects
        // null.
        File file = new File(member.getIcon());
        if (file.exists()) {
            Glide.with(getContext()).load(file).dontAnimate().placeholder(R.drawable.member_def_photo).into(memberPhoto);
        } else {
            Glide.with(getContext()).load(member.getIcon()).dontAnimate().placeholder(R.drawable.member_def_photo).into(memberPhoto);
        }
        memberName.setText(member.getNickname());
        StringBuilder profileBuilder = new StringBuilder();
        // Each row's subtitle joins the club name and, when the team has a game, the game name
        // with a bullet separator.
        Club club = getSignUpClub();
        if (club != null) {
            profileBuilder.append(club.getName());
        }
        if (team != null && team.getGame() != null) {
            profileBuilder.append(" • ").append(team.getGame().getName());
        }
        memberProfile.setText(profileBuilder);
        memberList.addView(itemView);
    }

    /**
     * Reads the club stored under the "sigin_up_club" key and falls back to a new empty Club when
     * the key is missing or holds another type, so callers never get null.
     */
    public Club getSignUpClub() {
        Object obj = GlobalStore.get("sigin_up_club");
        if (obj != null) {
            if (obj instanceof Club) {
                return (Club) obj;
            }
        }

        return new Club();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private int nextId(List<ClubMember> clubMembers) {
        // An empty list gives -1; otherwise the counter's current value is returned and then
        // lowered. Starting from -2: the first member gets -1, the second -2, the third -3.
        return isCollectionEmpty(clubMembers) ? -1 : idCounter.getAndDecrement();
    }

    @OnClick(R.id.add_member)
    public void onViewClicked() {
        EditMemberFragment.show(getActivity(), null, new EditMemberFragment.OnMemberEditListener() {
            @Override
            public void onMemberSaved(ClubMember savedClubMember) {
                if (savedClubMember != null) {
                    // An id of 0 means the editor left the member without one, so a negative
                    // temporary id is assigned; members that already have an id keep it.
                    if (savedClubMember.getId() == 0) {
                        savedClubMember.setId(nextId(members));
                    }
                    // New members without a game take the team's game, which requires the team to
                    // have been set.
                    if (savedClubMember.getGame() == null) {
                        savedClubMember.setGame(team.getGame());
                    }
                    int index = members.indexOf(savedClubMember);
                    if (-1 != index) { // 已经存在，替换
                        members.set(index, savedClubMember);
                    } else { // 不存在，添加
                        members.add(savedClubMember);
                    }
                    refreshMemberList();
                }

            }

            @Override
            public void onMemberDeleted(ClubMember deletedMember) {
                if (members.contains(deletedMember)) {
                    members.remove(deletedMember);
                    refreshMemberList();
                }
            }
        });
    }
}
