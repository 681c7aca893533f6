/*
 * Second step of the club member authorisation: the user picks a team of the signed-up club and
 * one of that team's members, and attaches a contract image. The selection is kept as check flags
 * on the ClubTeam and ClubMember objects themselves, and refreshTemplateSelections reads those
 * flags back into the input templates after each change. The inherited mode hooks decide what the
 * title bar's right-hand action does: input mode pushes MemberStep3Fragment, while resubmit mode
 * posts a PersonnelAuthTask and goes back. onDataChanged copies the contract template's value back
 * into personnelAuth.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.ui.club.createclub.AddTeamFragment;
import com.caltavan.nn.ui.club.createclub.EditMemberFragment;
import com.caltavan.nn.ui.window.SimpleListWin;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.InputOptionTemplate;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MemberStep2Fragment extends ClubAuthFragment2 {

    /**
     * Pushes the fragment over the host activity's content view with type 1, on the back stack so
     * Back returns to the caller; commitAllowingStateLoss lets the commit go through even after
     * the host has saved its state, though the transaction can then be lost on restore.
     */
    public static void showStep2(Fragment fragment) {
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        MemberStep2Fragment memberStep2Fragment = new MemberStep2Fragment();
        memberStep2Fragment.setType(1);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, memberStep2Fragment);
        ft.addToBackStack("UIClubAuthMemberStep2");
        ft.commitAllowingStateLoss();
    }

    /**
     * Stores auth and its club under the GlobalStore keys before launching, because the fragment
     * is created by DelegateFragmentActivity and gets only the type number in its arguments; auth
     * must be non-null since getClub is called on it.
     */
    public static void startType2(Fragment fragment, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());
        Bundle arguments = new Bundle();
        arguments.putInt("type", 2);
        DelegateFragmentActivity.startFragmentForResult(fragment, MemberStep2Fragment.class, arguments);
    }

    /**
     * Same as startType2 but passes type 3.
     */
    public static void startType3(Fragment fragment, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());
        Bundle arguments = new Bundle();
        arguments.putInt("type", 3);
        DelegateFragmentActivity.startFragmentForResult(fragment, MemberStep2Fragment.class, arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_member_step_2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The club field is shown read-only, and its name is filled in only when club is set;
        // otherwise the template keeps whatever text it had.
        InputOptionTemplate clubTemplate = findTemplate("club");
        clubTemplate.setMode(InputOptionTemplate.DisplayMode.PREVIEW);
        if (club != null) clubTemplate.setText(club.getName());
        super.refreshMoreButton();
    }

    @Override
    protected void onDataChanged() {
        // Only the contract image is written back into personnelAuth here; the team and member
        // choices live as check flags on the club's entities, so those keys deliberately do
        // nothing.
        super.refreshMoreButton();
        for (InputOptionTemplate template : templates) {
            String key = template.getKey();
            switch (key) {
                case "contract_image_file":
                    personnelAuth.setContract((String) template.getValue());
                    break;
                case "club":
                case "team":
                case "member":
                    break;
            }
        }
    }

    @Override
    protected void initInputMode() {
        // In input mode the right-hand title action moves on to step 3 on the same fragment
        // manager.
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberStep3Fragment.showStep3(MemberStep2Fragment.this);
            }
        });
        refreshTemplateSelections();
    }

    @Override
    protected void initResubmitMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In resubmit mode saving posts the pass event for step 2 with the edited
                // personnelAuth and closes this screen instead of going on to step 3.
                EventBus.getDefault().post(PersonnelAuthTask.ofAuthModePass(personnelAuth, 2));
                goBack();
            }
        });
        refreshTemplateSelections();
        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("保存");
    }

    @Override
    protected void initPreviewMode() {
        refreshTemplateSelections();
        titleView.setBackText("");
        titleView.setCanBack(true);
        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("");
    }

    /**
     * Needs club to be non-null, since getTeams is called on it without a check; a null team or
     * member list counts as empty. The team template takes the first team whose check flag is set,
     * e.g. teams [A, B checked] sets the text to B. The member template takes the first checked
     * member of findCheckedTeam's team and is left unchanged when no team or no member is checked.
     */
    protected void refreshTemplateSelections() {
        List<ClubTeam> teams = club.getTeams() == null ? new ArrayList<ClubTeam>() : club.getTeams();
        for (InputOptionTemplate template : templates) {
            String key = template.getKey();
            switch (key) {
                case "team":
                    for (ClubTeam team : teams) {
                        if (team.isCheck()) {
                            template.setText(team.getName());
                            template.setValue(team);
                            // This break only leaves the inner for loop, so later checked teams
                            // are ignored; the switch case still needs its own break below.
                            break;
                        }
                    }
                    break;
                case "member":
                    ClubTeam team = findCheckedTeam();
                    if (team != null) {
                        List<ClubMember> members = team.getMembers() == null ? new ArrayList<ClubMember>() : team.getMembers();
                        for (ClubMember member : members) {
                            if (member.isCheck()) {
                                template.setText(member.getNickname());
                                template.setValue(member);
                                break;
                            }
                        }
                    }
                    break;
                case "contract_image_file":
                    fillTemplate(template, personnelAuth.getContract());
                    break;
            }

        }
    }

    @Override
    protected void onTemplateClick(String key, final InputOptionTemplate template) {
        super.onTemplateClick(key, template);
        switch (key) {
            case "team":
                if (club != null) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    List<String> titles = new ArrayList<>();
                    final List<View> customViews = new ArrayList<>();
                    // An extra row added as a custom view; a click on it is told apart from a team
                    // row by comparing the clicked view with this one.
                    final View addView = inflateLayout(R.layout.item_club_auth_add_team, null, false);
                    customViews.add(addView);
                    // A null team list is replaced by a fresh list and written back with setTeams
                    // below, so a team added through the editor lands in the club's own list and
                    // is seen by later refreshTemplateSelections calls.
                    final List<ClubTeam> teams = club.getTeams() == null ? new ArrayList<ClubTeam>() : club.getTeams();
                    for (ClubTeam team : teams) {
                        titles.add(team.getName());
                    }
                    club.setTeams(teams);
                    SimpleListWin.showSimpleListWithViews(this, "该选手在俱乐部所属战队是?", titles, customViews, new SimpleListWin.ItemViewListener() {
                        @Override
                        public void onItemClick(SimpleListWin win, View itemView, int position) {
                            win.dismiss();
                            // the extra view opens the editor for a new team
                            if (itemView == addView) {
                                AddTeamFragment.show(getActivity(), null, new AddTeamFragment.OnTeamActionListener() {
                                    @Override
                                    public void onSave(ClubTeam team) {
                                        // A newly saved team replaces the earlier team and member
                                        // choices; if it already has members the last one is
                                        // checked, so the member template shows it after the
                                        // refresh.
                                        clearTeamChecks();
                                        clearMemberChecks();
                                        team.check(true);
                                        teams.add(team);
                                        List<ClubMember> members = team.getMembers();
                                        if (!isCollectionEmpty(members)) {
                                            members.get(members.size() - 1).check(true);
                                        }
                                        refreshTemplateSelections();
                                    }

                                    @Override
                                    public void onDelete(ClubTeam team) {

                                    }
                                });
                            } else {
                                // Clears the earlier team and member choices before checking the
                                // picked team, so a member picked under another team does not stay
                                // selected.
                                clearTeamChecks();
                                clearMemberChecks();
                                // position indexes teams in the same order the titles were built
                                // from it.
                                ClubTeam team = teams.get(position);
                                team.check(true);
                                template.setText(team.getName());
                                template.setValue(team);
                                refreshTemplateSelections();
                            }
                        }
                    });
                }
                break;
            case "member":
                if (club != null) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    List<String> titles = new ArrayList<>();
                    final List<View> customViews = new ArrayList<>();
                    final View addView = inflateLayout(R.layout.item_club_auth_add_team, null, false);
                    ((TextView) addView.findViewById(R.id.text)).setText("添加战队成员");
                    customViews.add(addView);
                    // The member list comes from the currently checked team; with no checked team
                    // no list is shown and the click does nothing.
                    ClubTeam team = findCheckedTeam();
                    if (team != null) {
                        final List<ClubMember> members = team.getMembers() == null ? new ArrayList<ClubMember>() : team.getMembers();
                        for (ClubMember member : members) {
                            titles.add(member.getNickname());
                        }
                        // A null member list is replaced and stored back on the team, so a member
                        // added through the editor below is kept on that team.
                        team.setMembers(members);
                        SimpleListWin.showSimpleListWithViews(this, "该用户对应的职业选手是?", titles, customViews, new SimpleListWin.ItemViewListener() {
                            @Override
                            public void onItemClick(SimpleListWin win, View itemView, int position) {
                                win.dismiss();
                                // the extra view opens the editor for a new member
                                if (itemView == addView) {
                                    EditMemberFragment.show(getActivity(), null, new EditMemberFragment.OnMemberEditListener() {
                                        @Override
                                        public void onMemberSaved(ClubMember member) {
                                            // The new member becomes the checked one and is
                                            // appended; the member template's text is not set here
                                            // and is picked up the next time
                                            // refreshTemplateSelections runs.
                                            clearMemberChecks();
                                            member.check(true);
                                            members.add(member);
                                        }

                                        @Override
                                        public void onMemberDeleted(ClubMember member) {

                                        }
                                    });
                                } else {
                                    // position indexes members in the same order the titles were
                                    // built from it.
                                    ClubMember member = members.get(position);
                                    clearMemberChecks();
                                    member.check(true);
                                    template.setText(member.getNickname());
                                    template.setValue(member);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }
}
