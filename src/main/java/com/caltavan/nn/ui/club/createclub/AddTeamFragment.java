/*
 * Shows a screen for creating or editing one ClubTeam and reports the result through
 * OnTeamActionListener. show attaches it over the activity content with a back-stack entry, and
 * onViewCreated fills the labels from the team, creating an empty team when none was given. The
 * name, game, member and honor rows each open a child screen whose callback writes into the same
 * team object and then redraws the matching label or the honor list. Saving calls onSave only when
 * name, game and members are all filled in, and updateSaveState keeps the title action's colour in
 * step with that same check.
 */
package com.caltavan.nn.ui.club.createclub;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.TeamHonor;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.ui.window.GamePickerWindow;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AddTeamFragment extends BaseFragment {

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    @Bind(R.id.team_name)
    TextView teamName;
    @Bind(R.id.setting_team_name)
    RelativeLayout settingTeamName;
    @Bind(R.id.team_game)
    TextView teamGame;
    @Bind(R.id.setting_team_game)
    RelativeLayout settingTeamGame;
    @Bind(R.id.team_member)
    TextView teamMember;
    @Bind(R.id.arrow)
    ImageView arrow;
    @Bind(R.id.setting_team_member)
    RelativeLayout settingTeamMember;
    @Bind(R.id.add_match_undergo)
    LinearLayout addMatchUndergo;
    @Bind(R.id.team_honors)
    LinearLayout teamHonors;
    @Bind(R.id.delete)
    RoundRectangleTextView delete;
    @Bind(R.id.add_match_undergo_btn)
    RoundRectangleTextView addMatchUndergoBtn;

    /**
     * Edited in place by every child callback; this same instance is what onSave and onDelete
     * receive.
     */
    private ClubTeam team;
    private OnTeamActionListener listener;
    /**
     * Source of negative ids for new honors. onViewCreated resets it to minus the honor count
     * minus one, e.g. 3 existing honors set it to -4, so new honors get -4, -5 and so on.
     */
    private AtomicInteger honorIdSeq = new AtomicInteger(-2);

    public interface OnTeamActionListener {
        void onSave(ClubTeam team);

        void onDelete(ClubTeam team);
    }

    public void setListener(OnTeamActionListener listener) {
        this.listener = listener;
    }

    public void setTeam(ClubTeam team) {
        this.team = team;
    }

    /**
     * Listener and team are set on the instance before the transaction, so they are in place by
     * onViewCreated. commitAllowingStateLoss lets this run after the activity saved its state, at
     * the cost that such a transaction can be lost when the activity is restored.
     */
    public static AddTeamFragment show(FragmentActivity activity, ClubTeam team, OnTeamActionListener listener) {
        AddTeamFragment fragment = new AddTeamFragment();
        fragment.setListener(listener);
        fragment.setTeam(team);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("AddTeamFragment");
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_team_fragment, container, false);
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
                // The save action runs the form check itself, so tapping it while it shows the
                // disabled colour does nothing.
                if (isFormValid()) {
                    if (null != listener) {
                        listener.onSave(team);
                    }
                    goBack();
                }
            }
        });
        // A null team means create mode: a fresh ClubTeam is edited and the delete button hidden,
        // as there is nothing yet for onDelete to remove.
        if (team == null) {
            team = new ClubTeam();
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        teamName.setText(team.getName());
        final Game game = team.getGame();
        if (game != null) {
            teamGame.setText(game.getName());
        }
        // The member row shows only a fixed marker text when members exist, not their count or
        // names.
        teamMember.setText(isCollectionEmpty(team.getMembers()) ? "" : "已添加");

        if (isCollectionEmpty(team.getHonors())) {
            addMatchUndergo.setVisibility(View.VISIBLE);
            addMatchUndergoBtn.setVisibility(View.GONE);
            teamHonors.setVisibility(View.GONE);
        } else {
            int length = team.getHonors().size();
            honorIdSeq.set(-length - 1);
            addMatchUndergo.setVisibility(View.GONE);
            addMatchUndergoBtn.setVisibility(View.VISIBLE);
            // The honor container is hidden here in both branches; refreshHonors below makes it
            // visible when there is at least one honor.
            teamHonors.setVisibility(View.GONE);
        }
        refreshHonors(team);
        updateSaveState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Returns -1 while the team has no honors, without moving the sequence; otherwise returns the
     * current value and lowers it by one. Starting from an empty team, the first honor gets -1,
     * and once it is saved the next ones take -2, -3 from the initial value.
     */
    private int nextHonorId() {
        if (isCollectionEmpty(team.getHonors())) {
            return -1;
        } else {
            return honorIdSeq.getAndDecrement();
        }
    }

    @OnClick({R.id.delete, R.id.setting_team_name, R.id.setting_team_game, R.id.setting_team_member, R.id.add_match_undergo, R.id.add_match_undergo_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // Delete reports the team and closes the screen without checking the form.
                if (null != listener) {
                    listener.onDelete(team);
                }
                goBack();
                break;
            case R.id.setting_team_name:
                editTeamName();
                break;
            case R.id.setting_team_game:
                chooseGame();
                break;
            case R.id.setting_team_member:
                chooseMembers();
                break;
            case R.id.add_match_undergo:
            case R.id.add_match_undergo_btn:
                addHonor();
                break;
        }
    }

    private void addHonor() {
        // The new honor joins the team only through the child screen's onSave callback; each
        // callback redraws the list afterwards.
        TeamHonor honor = new TeamHonor();
        honor.setId(nextHonorId());
        AddTeamMatchFragment.show(getActivity(), honor, new AddTeamMatchFragment.OnHonorActionListener() {
            @Override
            public void onDelete(TeamHonor honor) {
                team.removeHonors(honor);
                refreshHonors(team);
            }

            @Override
            public void onSave(TeamHonor honor) {
                team.addHonors(honor);
                refreshHonors(team);
            }
        });
    }

    /**
     * Rebuilds the honor rows from scratch on each call: sorts the team's list in place with
     * TeamHonor.compare, clears the container, then inflates one row per honor in that order. The
     * parameter shadows the field, so the row callbacks use the team passed in.
     */
    private void refreshHonors(final ClubTeam team) {
        if (null == team) {
            return;
        }
        if (!isCollectionEmpty(team.getHonors())) {
            Collections.sort(team.getHonors(), new Comparator<TeamHonor>() {
                @Override
                public int compare(TeamHonor lhs, TeamHonor rhs) {
                    return lhs.compare(rhs);
                }
            });
        }
        List<TeamHonor> honors = team.getHonors();
        // Clearing first keeps rows from piling up, since every save or delete calls this again.
        teamHonors.removeAllViews();
        if (isCollectionEmpty(honors)) {
            addMatchUndergo.setVisibility(View.VISIBLE);
            addMatchUndergoBtn.setVisibility(View.GONE);
        } else {
            addMatchUndergo.setVisibility(View.GONE);
            addMatchUndergoBtn.setVisibility(View.VISIBLE);
            int length = honors.size();
            teamHonors.setVisibility(View.VISIBLE);
            for (int i = 0; i < length; i++) {
                final TeamHonor teamHonor = honors.get(i);
                View newView = getLayoutInflater().inflate(R.layout.item_mathc_honer_2, teamHonors, false);
                TextView time = newView.findViewById(R.id.time);
                TextView update = newView.findViewById(R.id.update);
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing reuses the row's existing honor object and sends the result
                        // through the same removeHonors and addHonors calls as a new honor, then
                        // redraws.
                        AddTeamMatchFragment.show(getActivity(), teamHonor, new AddTeamMatchFragment.OnHonorActionListener() {
                            @Override
                            public void onDelete(TeamHonor honor) {
                                team.removeHonors(honor);
                                refreshHonors(team);
                            }

                            @Override
                            public void onSave(TeamHonor honor) {
                                team.addHonors(honor);
                                refreshHonors(team);
                            }
                        });
                    }
                });
                TextView matchName = newView.findViewById(R.id.profile);
                TextView matchResult = newView.findViewById(R.id.event);
                View lineView = newView.findViewById(R.id.line);
                // The divider is hidden only under the last row, e.g. with 3 honors rows 0 and 1
                // keep it and row 2 drops it.
                if (i == length - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
                String date = teamHonor.getMatchTime();
                // An empty match time leaves the row's time text as inflated; otherwise every '-'
                // becomes '/', so a value like a-b-c shows as a/b/c.
                if (!TextUtils.isEmpty(date)) {
                    date = date.replace("-", "/");
                    time.setText(date);
                }
                matchName.setText(teamHonor.getMatch());
                matchResult.setText(teamHonor.getRecord());
                teamHonors.addView(newView);
            }
        }
    }

    private boolean isFormValid() {
        // Reads the displayed name and game labels rather than the team's fields, plus the team's
        // member list, which must be non-empty.
        return !TextUtils.isEmpty(teamName.getText()) && !TextUtils.isEmpty(teamGame.getText()) && !isCollectionEmpty(team.getMembers());
    }


    private void chooseMembers() {
        // Members can only be picked after a game; the toast asks the user to choose one, and
        // chooseGame later stamps the game onto each member.
        if (team.getGame() == null) {
            ToastUtils.show(getContext(), "请先选择游戏项目");
            return;
        }
        AddTeamMemberFragment.show(getActivity(), team, new AddTeamMemberFragment.OnMembersChangedListener() {
            @Override
            public void onMembersChanged(List<ClubMember> members) {
                // The returned list replaces the team's members outright, and the label and save
                // colour follow it.
                team.setMembers(members);
                if (isCollectionEmpty(members)) {
                    teamMember.setText("");
                } else {
                    teamMember.setText("已添加");
                }
                updateSaveState();
            }
        });
    }

    private void updateSaveState() {
        // Only acts while isAdded is true; the colour mirrors isFormValid but does not block
        // saving on its own.
        if (isAdded()) {
            if (isFormValid()) {
                templateTitle.setMoreTextColor(getColorById(R.color.color_primary));
            } else {
                templateTitle.setMoreTextColor(getColorById(R.color.color_disable));
            }
        }
    }

    private void editTeamName() {
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "战队名称";
        options.hint = "请在这里输入";
        // The editor is pre-filled with the current label and limits input to 30 characters.
        options.maxLength = 30;
        options.text = teamName.getText().toString();
        final TransferOptionFragment fragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        fragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goBack();
            }
        });
        fragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming writes the same input to both the label and the team, so isFormValid
                // and the saved team agree before the editor closes.
                KeyboardUtils.hideKeyboard(getActivity());
                teamName.setText(fragment.getInputText());
                team.setName(fragment.getInputText());
                updateSaveState();
                fragment.goBack();
            }
        });
    }

    private void chooseGame() {
        // An extra game named as an "other" choice is built here and offered to the picker
        // alongside the team's current game.
        Game other = new Game();
        other.setName("其他");
        GamePickerWindow.showWithType(GamePickerWindow.SPAN_COUNT, this, other, team.getGame(), new GamePickerWindow.OnGameSelectListener() {
            @Override
            public void onGameSelected(final GamePickerWindow window, Game game) {
                team.setGame(game);
                teamGame.setText(game.getName());
                // The chosen game is copied onto every non-null member so members match the team's
                // game; null slots are skipped.
                if (!isCollectionEmpty(team.getMembers())) {
                    int length = team.getMembers().size();
                    for (int i = 0; i < length; i++) {
                        if (team.getMembers().get(i) != null) {
                            team.getMembers().get(i).setGame(game);
                        }
                    }

                }
                updateSaveState();
                // The picker is closed only after the team, label and save colour are updated.
                window.animateOut();
            }
        });
    }
}
