/*
 * Edits one page of a transfer job shared through the parent TransferJobFragment: the game, career
 * start time, position, role and a list of match honors. Every edit is written straight into the
 * job returned by parentCallback.getJob(), so the parent and the other pages see it without
 * copying. The title's action button either saves, by posting a JobUpdateEvent and finishing the
 * activity when type is 2, or hides this fragment and shows WriteTransferJobFragment3. Honor,
 * position and role editors are separate fragments shown through the parent fragment, and each
 * removes itself from its own callbacks. The action colour follows whether the game and time
 * fields are both filled.
 */
package com.caltavan.nn.ui.talentmarket;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.MatchHonor;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.ui.window.DateTimePicker;
import com.caltavan.nn.ui.window.GamePickerWindow;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WriteTransferJobFragment2 extends BaseFragment implements OnBackHandler {

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;

    @Bind(R.id.game_tv)
    TextView gameTv;

    @Bind(R.id.time_tv)
    TextView timeTv;

    @Bind(R.id.position_tv)
    TextView positionTv;

    @Bind(R.id.role_tv)
    TextView roleTv;

    @Bind(R.id.match_undergo_list)
    LinearLayout matchUndergoList;

    /**
     * Defaults to 1; a value of 2 relabels the title, makes the action save rather than advance,
     * and makes back finish the activity.
     */
    private int type = 1;

    @Bind(R.id.add_match_undergo)
    LinearLayout addMatchUndergo;

    @Bind(R.id.add_match_undergo_btn)
    RoundRectangleTextView addMatchUndergoBtn;

    /**
     * Created on the first advance and kept, so later advances only show it again instead of
     * adding a second copy.
     */
    private WriteTransferJobFragment3 jobFragment3;

    /**
     * Holds the current game selection, which is passed to the picker as its starting choice.
     */
    private Game game;
    private TransferJobFragment parentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            type = getArguments().getInt("type", 1);
        }
        // The fragment must be hosted as a child of TransferJobFragment; the cast fails otherwise.
        // Every later read or write of the job goes through this reference.
        parentCallback = ((TransferJobFragment)getParentFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.write_trabsfer_job_2,container, false);
        // Binding right after inflation sets the fields before onViewCreated and loadJobData use
        // them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only game and time are required; position, role and honors may stay empty. Both submit and
     * advance check this and do nothing while it is false.
     */
    public boolean isRequiredFilled() {
        return !TextUtils.isEmpty(gameTv.getText()) && !TextUtils.isEmpty(timeTv.getText());
    }

    /**
     * Attached to the game and time fields, so each text change, including programmatic setText,
     * recolours the title action.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(isRequiredFilled()){
                templateTitle.setMoreTextColor(Color.parseColor("#4ed5c7"));
            }else{
                templateTitle.setMoreTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In edit mode the title, action and back labels are replaced; the default mode keeps
        // whatever the layout sets.
        if(type == 2){
            templateTitle.setTitleText("编辑转会信息（2/3）");
            templateTitle.setMoreText("保存");
            templateTitle.setBackText("取消");
        }
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 2){
                    onSubmit();
                }else {
                    goToJobFragment3();
                }
            }
        });
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Runs after the title listeners are set, so the loaded values are shown with the handlers
        // already in place.
        loadJobData();
    }

    private void onSubmit() {
        if(isRequiredFilled()){
            // The event carries code 4 and the shared job object itself, not a copy.
            EventBus.getDefault().post(new JobUpdateEvent(4, parentCallback.getJob()));
            getActivity().finish();
        }
    }

    private void goToJobFragment3() {
        if(isRequiredFilled()){
            FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
            // Uses the parent's child fragment manager, the same one that holds the other pages,
            // so hiding and showing switch between siblings.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(jobFragment3 == null){
                jobFragment3 = new WriteTransferJobFragment3();
                transaction.hide(this);
                transaction.add(R.id.container,jobFragment3,"WriteTransferJobFragment3");
            }else{
                transaction.hide(this);
                transaction.show(jobFragment3);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // was saved, at the cost of possibly losing it on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void loadJobData() {
        // The watchers are attached before any setText below, so filling in loaded values already
        // updates the action colour.
        gameTv.addTextChangedListener(textWatcher);
        timeTv.addTextChangedListener(textWatcher);
        final TransferJob job = parentCallback.getJob();
        // With no job, every field stays empty and the title colour is left as the layout sets it.
        if(job != null){
            if(job.getGame() != null){
                game = job.getGame();
                gameTv.setText(job.getGame().getName());
            }
            // The emptiness check uses the raw value, while the field shows the display form from
            // getShowCareerBeginAt.
            if(!TextUtils.isEmpty(job.getCareerBeginAt())){
                timeTv.setText(job.getShowCareerBeginAt());
            }
            if(!TextUtils.isEmpty(job.getPosition())){
                positionTv.setText(job.getPosition());
            }
            if(!TextUtils.isEmpty(job.getRole())){
                roleTv.setText(job.getRole());
            }
            // With no honors, only the large add area is visible. Otherwise the list and the small
            // add button are shown, and the list is built.
            if(isCollectionEmpty(job.getHonor())){
                addMatchUndergoBtn.setVisibility(View.GONE);
                matchUndergoList.setVisibility(View.GONE);
                addMatchUndergo.setVisibility(View.VISIBLE);
            }else{
                addMatchUndergoBtn.setVisibility(View.VISIBLE);
                matchUndergoList.setVisibility(View.VISIBLE);
                addMatchUndergo.setVisibility(View.GONE);
                refreshMatchUndergoList();
            }
            // This recolour also covers the case where neither required field was set above, so no
            // watcher fired.
            if(isRequiredFilled()){
                templateTitle.setMoreTextColor(Color.parseColor("#4ed5c7"));
            }else{
                templateTitle.setMoreTextColor(Color.parseColor("#999999"));
            }
        }
    }

    @Override
    public void onBack() {
        // In the default mode back does not pop the stack. It shows every
        // WriteTransferJobFragment1 and hides all other children, including this one. If the
        // manager reports no fragment list, nothing is committed.
        if(type == 2){
            getActivity().finish();
        }else{
            FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            final List<Fragment> fragments = fragmentManager.getFragments();
            if(fragments != null){
                int size = fragments.size();
                for(int i = 0; i < size; i++){
                    if(fragments.get(i) instanceof WriteTransferJobFragment1){
                        transaction.show(fragments.get(i));
                    }else{
                        transaction.hide(fragments.get(i));
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.set_position, R.id.picker_game, R.id.picker_start_time, R.id.add_match_undergo, R.id.set_role,R.id.add_match_undergo_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_match_undergo:
                editMatchHonor(null);
                break;
            case R.id.add_match_undergo_btn:
                editMatchHonor(null);
                break;
            case R.id.set_position:
                showPositionEditor();
                break;
            case R.id.picker_game:
                GamePickerWindow.show(WriteTransferJobFragment2.this, game, new GamePickerWindow.OnGameSelectListener() {
                    @Override
                    public void onGameSelected(GamePickerWindow picker, Game game) {
                        // A null selection is ignored and the picker stays open. Otherwise the
                        // game is stored locally and in the job, and the text change recolours the
                        // title.
                        if (game != null) {
                            WriteTransferJobFragment2.this.game = game;
                            parentCallback.getJob().setGame(game);
                            gameTv.setText(game.getName());
                            picker.animateOut();
                        }
                    }
                });
                break;
            case R.id.picker_start_time:
                DateTimePicker.show(this, null, new DateTimePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                        // Only year and month are kept, and the month is padded to two digits:
                        // month 3 gives "03" and month 11 stays "11", so the stored value has the
                        // form year-MM.
                        String str = month < 10 ? String.valueOf("0" + month) : String.valueOf(month);
                        String startAt = String.format("%s-%s", year, str);
                        parentCallback.getJob().setCareerBeginAt(startAt);
                        // The field shows the job's display form of the value just stored, not the
                        // raw year-month string.
                        timeTv.setText(parentCallback.getJob().getShowCareerBeginAt());
                    }
                }, 1);
                break;
            case R.id.set_role:
                showRoleEditor();
                break;
        }
    }

    public void editMatchHonor(MatchHonor matchHonor){
        // A new honor gets an id equal to the current number of honors, so with three stored it
        // gets 3. When the list is null, setId is not called.
        if(matchHonor == null){
            matchHonor = new MatchHonor();
            if(parentCallback.getJob().getHonor() != null){
                matchHonor.setId(parentCallback.getJob().getHonor().size());
            }
        }
        final EditMatchUndergoFragment editFragment = EditMatchUndergoFragment.show44(getParentFragment(),matchHonor);
        editFragment.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor was shown through the parent fragment, so it is removed through the
                // manager that holds the parent, not through the child manager.
                getParentFragment().getFragmentManager().beginTransaction().
                        remove(editFragment).commitAllowingStateLoss();
            }
        });
        editFragment.setMoreTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form leaves the editor open. A valid one closes it, adds the honor to
                // the shared job and rebuilds the list.
                if(editFragment.isFormValid()){
                    MatchHonor matchHonor = editFragment.getHonor();
                    getParentFragment().getFragmentManager().beginTransaction().
                            remove(editFragment).commitAllowingStateLoss();
                    addMatchUndergo.setVisibility(View.GONE);
                    addMatchUndergoBtn.setVisibility(View.VISIBLE);
                    matchUndergoList.setVisibility(View.VISIBLE);
                    parentCallback.getJob().addHonor(matchHonor);
                    refreshMatchUndergoList();
                }
            }
        });
        editFragment.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for confirmation in a dialog. The negative button has no listener
                // and just dismisses, leaving the editor open.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("确认删除此条比赛经历吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MatchHonor matchHonor = editFragment.getHonor();
                        parentCallback.getJob().deleteHonor(matchHonor);
                        getParentFragment().getFragmentManager().beginTransaction().
                                remove(editFragment).commitAllowingStateLoss();
                        refreshMatchUndergoList();
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();
            }
        });
    }

    private void refreshMatchUndergoList() {
        // The visibility split repeats loadJobData's rule, so deleting the last honor brings back
        // the large add area.
        if(isCollectionEmpty(parentCallback.getJob().getHonor())){
            addMatchUndergoBtn.setVisibility(View.GONE);
            matchUndergoList.setVisibility(View.GONE);
            addMatchUndergo.setVisibility(View.VISIBLE);
        }else{
            addMatchUndergoBtn.setVisibility(View.VISIBLE);
            matchUndergoList.setVisibility(View.VISIBLE);
            addMatchUndergo.setVisibility(View.GONE);
        }
        KeyboardUtils.hideKeyboard(getActivity());
        // Rows are rebuilt from scratch on every refresh, so edits, additions and deletions all
        // show without tracking single rows.
        matchUndergoList.removeAllViews();
        final List<MatchHonor> list = parentCallback.getJob().getHonor();
        if(list != null){
            // Sorts the job's own list in place, newest first. For times 100 and 200, result is
            // 100, so the comparator returns 1 and the later honor comes first. Returning the sign
            // avoids casting a long difference to int.
            Collections.sort(list, new Comparator<MatchHonor>() {
                @Override
                public int compare(MatchHonor o1, MatchHonor o2) {
                    long result = o2.getMatchTime() - o1.getMatchTime();
                    if(result == 0){
                        return 0;
                    }
                    return result > 0 ? 1 : -1;
                }
            });
            int size = list.size();
            for(int i = 0; i < size; i++){
                final MatchHonor matchHonor = list.get(i);
                // Null entries are skipped but still count in the index, so the last-row check
                // below refers to the list position, not the last row drawn.
                if(matchHonor != null){
                    View view = getLayoutInflater().inflate(R.layout.item_mathc_honer,matchUndergoList,false);
                    view.findViewById(R.id.left_group).setVisibility(View.GONE);
                    // The last row hides its dotted connector, so the line does not run past the
                    // final entry.
                    if(i == size - 1){
                        ((View)view.findViewById(R.id.dotted_line)).setVisibility(View.GONE);
                    }else{
                        ((View)view.findViewById(R.id.dotted_line)).setVisibility(View.VISIBLE);
                    }
                    // This local hides the field of the same name inside the loop; it refers to
                    // the row's own time view.
                    TextView timeTv = view.findViewById(R.id.time_tv);
                    timeTv.setText(matchHonor.getShowMatchAt());
                    TextView name_tv = view.findViewById(R.id.name_tv);
                    name_tv.setText(matchHonor.getMatchName());
                    TextView duty_tv = view.findViewById(R.id.duty_tv);
                    // Empty duty, reward or description hides the matching group, so rows shrink
                    // to the details that were filled in.
                    if(TextUtils.isEmpty(matchHonor.getDuty())){
                        view.findViewById(R.id.duty_group).setVisibility(View.GONE);
                    }else{
                        view.findViewById(R.id.duty_group).setVisibility(View.VISIBLE);
                        duty_tv.setText(matchHonor.getDuty());
                    }
                    TextView reward_tv = view.findViewById(R.id.reward_tv);
                    if(TextUtils.isEmpty(matchHonor.getRewardDes())){
                        view.findViewById(R.id.reward_group).setVisibility(View.GONE);
                    }else{
                        view.findViewById(R.id.reward_group).setVisibility(View.VISIBLE);
                        reward_tv.setText(matchHonor.getRewardDes());
                    }
                    TextView des_tv = view.findViewById(R.id.des_tv);
                    if(TextUtils.isEmpty(matchHonor.getDes())){
                        des_tv.setVisibility(View.GONE);
                    }else{
                        des_tv.setVisibility(View.VISIBLE);
                        des_tv.setText("选手表现简述：" + matchHonor.getDes());
                    }
                    // The row's edit button reopens the editor with this honor object, so its id
                    // is the stored one, not a newly counted one.
                    view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editMatchHonor(matchHonor);
                        }
                    });
                    matchUndergoList.addView(view);
                }
            }
        }
    }

    /**
     * 选择选手常用角色
     */
    private void showRoleEditor() {
        // The option editor opens prefilled with the current role, always lets the user confirm,
        // and caps input at 30 characters.
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.title = "选手常用角色";
        options.hint = "请在这里输入";
        options.alwaysEnableMore = true;
        options.maxLength = 30;
        options.text = roleTv.getText().toString();
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(getParentFragment(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().getFragmentManager().beginTransaction().
                        remove(optionFragment).commitAllowingStateLoss();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Confirmed text is trimmed for both the field and the job. A null input clears
                // the field and stores null rather than an empty string.
                String str = optionFragment.getInputText();
                if(str != null){
                    roleTv.setText(str.trim());
                    parentCallback.getJob().setRole(str.trim());
                }else{
                    roleTv.setText("");
                    parentCallback.getJob().setRole(null);
                }
                getParentFragment().getFragmentManager().beginTransaction().
                        remove(optionFragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * 选择选手位置
     */
    private void showPositionEditor() {
        // Same editor setup as the role, but for position.
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.title = "选手常用位置";
        options.hint = "请在这里输入";
        options.alwaysEnableMore = true;
        options.maxLength = 30;
        options.text = positionTv.getText().toString();
        final TransferOptionFragment optionFragment = TransferOptionFragment.showInFragment(getParentFragment(), options);
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().getFragmentManager().beginTransaction().
                        remove(optionFragment).commitAllowingStateLoss();
            }
        });
        optionFragment.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Unlike the role, the position is stored and shown untrimmed. A null input clears
                // the field and stores null.
                String str = optionFragment.getInputText();
                if(str != null){
                    parentCallback.getJob().setPosition(str);
                    positionTv.setText(str);
                }else{
                    parentCallback.getJob().setPosition(null);
                    positionTv.setText("");
                }
                getParentFragment().getFragmentManager().beginTransaction().
                        remove(optionFragment).commitAllowingStateLoss();
            }
        });
    }

}
