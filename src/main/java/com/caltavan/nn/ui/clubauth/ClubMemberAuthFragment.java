/*
 * Shows a member's club authentication progress as three step rows with state icons, plus an apply
 * or submit button. In review mode (isApply false), it renders a given PersonnelAuth's status and
 * per-step results from bit masks. It opens each step for editing or viewing and enables submit
 * once all three steps are marked done. The club is fetched asynchronously from onCreate, and
 * apply and submit do nothing until it has arrived. Step screens report back through
 * PersonnelAuthTask events on the EventBus, which is registered in onCreate and unregistered in
 * onDestroyView.
 */
package com.caltavan.nn.ui.clubauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.club.ClubRepository;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人员审核主界面
 */
public class ClubMemberAuthFragment extends ClubAuthBaseFragment2 {

    /**
     * Null until loadClub succeeds; apply and submit both return early without it.
     */
    private Club club;
    /**
     * Set only when opened through openWithAuth; in apply mode it stays null.
     */
    private PersonnelAuth personnelAuth;

    /**
     * Passes no arguments, so onCreate leaves applyMode at the base class's value.
     */
    public static void open(Fragment fragment) {
        Class cls = ClubMemberAuthFragment.class;
        DelegateFragmentActivity.startFragmentForResult(fragment, cls);
    }

    public static void openWithAuth(Fragment fragment,PersonnelAuth personnelAuth){
        Bundle args = new Bundle();
        args.putBoolean("isApply", false);
        args.putSerializable("PersonnelAuth",personnelAuth);
        DelegateFragmentActivity.startFragmentForResult(fragment,ClubMemberAuthFragment.class,args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        EventBus.getDefault().register(this);
        if (args != null) {
            // A Bundle without the key means apply mode; openWithAuth stores false so that the
            // passed PersonnelAuth is read.
            applyMode = args.getBoolean("isApply", true);
            if(!applyMode){
                personnelAuth = (PersonnelAuth) args.getSerializable("PersonnelAuth");
            }
        }
        loadClub();
    }

    /**
     * Also rerun whenever a type 2 task arrives. On success it stores the club and, when
     * reviewing, attaches the club to personnelAuth and marks the member's team and entry as
     * checked. A failure only shows a toast, and only while the fragment is attached.
     */
    private void loadClub() {
        ClubRepository.create().fetchClubAuth(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Club>() {
                    @Override
                    public void accept(Club club) throws Exception {
                        ClubMemberAuthFragment.this.club = club;
                        if(personnelAuth != null){
                            personnelAuth.setClub(club);
                            markMemberChecked(club);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isAdded()){
                            ToastUtils.show(getContext(),throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Finds the team whose id matches the member's team, checks it, then checks the member with
     * the same id and stops. If that team lacks the member, the loop goes on through later teams.
     * A NullPointerException from a missing member, team or list is swallowed, and anything
     * checked so far stays checked.
     */
    private void markMemberChecked(Club club) {
        try{
            int id = personnelAuth.getMember().getId();
            int teamId = personnelAuth.getMember().getTeam().getId();
            List<ClubTeam> teams = club.getTeams();
            int t_size = teams.size();
            for(int i =0;i<t_size;i++){
                ClubTeam clubTeam = teams.get(i);
                if(clubTeam.getId() == teamId){
                    clubTeam.check(true);
                    List<ClubMember> members = clubTeam.getMembers();
                    int m_size = members.size();
                    for(int j =0 ;j<m_size;j++){
                        if(members.get(j).getId() == id){
                            members.get(j).check(true);
                            return;
                        }
                    }
                }
            }
        }catch (NullPointerException e){}
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_club_auth_apply_member, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Review mode: the button starts grey and unclickable until markStepDone finds all steps
        // done, and the three step rows become clickable.
        if(!isApplyMode()){
            Drawable drawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_disable));
            applyButton.setClickable(false);
            applyButton.setText("提交审核");
            applyButton.setBackground(drawable);
            view.findViewById(R.id.club_auth_item_1).setOnClickListener(this);
            view.findViewById(R.id.club_auth_item_2).setOnClickListener(this);
            view.findViewById(R.id.club_auth_item_3).setOnClickListener(this);
            showStatus(personnelAuth);
        }else{
            // Apply mode hides the tips and keeps the button active in the member colour.
            tipsView.setVisibility(View.GONE);
            tipsView.setMovementMethod(new LinkMovementMethod());
            applyButton.setClickable(true);
            Drawable drawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_club_auth_member));
            applyButton.setBackground(drawable);
        }
    }

    /**
     * Per the case comments, status 1 is under review, 2 failed and 3 authenticated; any other
     * value only greys out the button. On failure, step is a mask in which 1, 2 and 4 stand for
     * the three items. With step 5, items 1 and 3 show success and item 2 shows the fail icon.
     */
    private void showStatus(PersonnelAuth personnelAuth) {
        if(personnelAuth != null){
            Drawable applyDrawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_disable));
            applyButton.setBackground(applyDrawable);
            applyButton.setClickable(false);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_club_auth_ok);
            drawable = DrawableUtils.tint(drawable,getColorById(R.color.color_club_auth_member));
            String status = "";
            int text1Id = R.drawable.ic_club_auth_sucess;
            int text2Id = R.drawable.ic_club_auth_sucess;
            int text3Id = R.drawable.ic_club_auth_sucess;
            switch (personnelAuth.getStatus()){
                case 1://审核中
                    status = "职业选手资料提交审核中，我们会尽快给您答复！";
                    showTips(status,Color.parseColor("#f2de00"),getColorById(R.color.white));
                    stateIcon1.setImageDrawable(drawable);
                    stateIcon2.setImageDrawable(drawable);
                    stateIcon3.setImageDrawable(drawable);
                    applyButton.setText("审核中...");
                    break;
                case 2://审核失败
                    status = "职业选手资料认证审核失败！请对照私信中的审核失败原因，修改以下申请条件中带有未通过图标的项目。";
                    showTips(status,Color.parseColor("#e35f47"),getColorById(R.color.white));
                    text1Id = hasFlag(personnelAuth.getStep(),1) ? R.drawable.ic_club_auth_sucess:R.drawable.ic_club_auth_fail;
                    text2Id = hasFlag(personnelAuth.getStep(),2)  ? R.drawable.ic_club_auth_sucess:R.drawable.ic_club_auth_fail;
                    text3Id = hasFlag(personnelAuth.getStep(),4)  ? R.drawable.ic_club_auth_sucess:R.drawable.ic_club_auth_fail;
                    applyButton.setText("认证失败");
                    stateIcon1.setImageResource(text1Id);
                    stateIcon2.setImageResource(text2Id);
                    stateIcon3.setImageResource(text3Id);
                    break;
                case 3://已认证
                    status = "职业选手资料认证成功！官方账号及密码我们已经通过私信的方式发放给您，请注意查收！";
                    showTips(status,Color.parseColor("#07b914"),getColorById(R.color.white));
                    stateIcon1.setImageResource(text1Id);
                    stateIcon2.setImageResource(text2Id);
                    stateIcon3.setImageResource(text3Id);
                    applyButton.setText("认证成功");
                    break;
            }
        }
    }

    /**
     * True only when edit step holds both bit 1 and bit 2, the same as the two hasFlag calls
     * joined by &&; onClick uses it to gate the third step.
     */
    private boolean isBasicInfoDone(PersonnelAuth personnelAuth){
        return !hasFlag(personnelAuth.getEditStep(),1) ? false: hasFlag(personnelAuth.getEditStep(),2);
    }

    /**
     * All three bits 1, 2 and 4 are present; with the sums built in markStepDone, that is an edit
     * step of 7.
     */
    private boolean isAllStepsDone(PersonnelAuth personnelAuth) {
        return hasFlag(personnelAuth.getEditStep(),1)
                && hasFlag(personnelAuth.getEditStep(),2)
                && hasFlag(personnelAuth.getEditStep(),4);
    }

    /**
     * Ignores a null auth or one whose id differs from this screen's. Steps 1, 2 and 3 map to bits
     * 1, 2 and 4 of edit step. Each bit is added only when missing, because a second addition
     * would corrupt the sum: adding 2 to 3 gives 5, which reads as steps 1 and 3. Example: edit
     * step 1, then step 3 gives 5, then step 2 gives 7, and the button turns active.
     */
    private void markStepDone(PersonnelAuth personnelAuth,int step){
        if(personnelAuth == null || personnelAuth.getId() != this.personnelAuth.getId()){
            return;
        }
        Drawable done_drawable = getResources().getDrawable(R.drawable.ic_club_auth_ok);
        done_drawable = DrawableUtils.tint(done_drawable,getColorById(R.color.color_club_auth_member));
        // each finished step sets its own bit in the edit step mask
        switch (step){
            case 1:
                stateIcon1.setImageDrawable(done_drawable);
                if(!hasFlag(this.personnelAuth.getEditStep(),1)){
                    this.personnelAuth.setEditStep(this.personnelAuth.getEditStep() + 1);
                }
                break;
            case 2:
                stateIcon2.setImageDrawable(done_drawable);
                if(!hasFlag(this.personnelAuth.getEditStep(),2)){
                    this.personnelAuth.setEditStep(this.personnelAuth.getEditStep() + 2);
                }
                break;
            case 3:
                if(!hasFlag(this.personnelAuth.getEditStep(),4)){
                    this.personnelAuth.setEditStep(this.personnelAuth.getEditStep() + 4);
                }
                stateIcon3.setImageDrawable(done_drawable);
                break;
        }
        if(isAllStepsDone(this.personnelAuth)){
            Drawable apply_button_drawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_club_auth_member));
            applyButton.setClickable(true);
            applyButton.setText("提交审核");
            applyButton.setBackground(apply_button_drawable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonnelAuthTask task) {
        // Events that arrive after the fragment is detached are dropped.
        if(!isAdded() || task == null){
            return;
        }
        // Type 1 with mode 3 reports a finished step, whose number travels in the task's count.
        if(task.getType() == 1 && task.getMode() == 3){
            markStepDone(task.getAuth(),task.getCount());
        }
        // Type 2 with mode 3 triggers a fresh club fetch, which re-marks the member when
        // reviewing.
        if(task.getType() == 2 && task.getMode() == 3){
            loadClub();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.apply:
                // In apply mode the button opens a new sign-up once the club has loaded. In review
                // mode it submits, and it is clickable there only after all steps are done.
                if(isApplyMode()){
                    if(club != null){
                        ClubAuthApplyFragment.openSignUp(this,club);
                    }
                }
                else{
                    submit();
                }
                break;
            case R.id.club_auth_item_1:
                // A step opens for editing only when the application failed and its bit in step is
                // unset, meaning it was rejected; otherwise it opens read-only.
                if(personnelAuth.getStatus() == 2 && !hasFlag(personnelAuth.getStep(),1)){
                    ClubAuthApplyFragment.openEdit(this,personnelAuth);
                }else{
                    ClubAuthApplyFragment.openView(this,personnelAuth);
                }
                break;
            case R.id.club_auth_item_2:
                if(personnelAuth.getStatus() == 2 && !hasFlag(personnelAuth.getStep(),2)){
                    MemberStep2Fragment.startType2(this,personnelAuth);
                }else {
                    MemberStep2Fragment.startType3(this,personnelAuth);
                }
                break;
            case R.id.club_auth_item_3:
                // After a failure, step 3 opens for editing only when steps 1 and 2 are both
                // recorded in edit step, and otherwise the tap does nothing. Unlike the other two
                // items, it does not look at the step mask.
                if(personnelAuth.getStatus() == 2){
                    if(isBasicInfoDone(personnelAuth)){
                        MemberStep3Fragment.startType2(this,personnelAuth);
                    }
                }else{
                    MemberStep3Fragment.startType3(this,personnelAuth);
                }
                break;
        }
    }


    /**
     * Sends the current PersonnelAuth with the loaded club attached. On success the pending task
     * is posted before the attached check, so other subscribers hear of it even after this
     * fragment is gone. The screen then copies back the returned status and step and shows the
     * reviewing state.
     */
    private void submit(){
        if(personnelAuth == null || club == null){
            return;
        }
        showMessageDialog("提交中...");
        personnelAuth.setClub(club);
        ClubRepository.create().submitTeamAuth(personnelAuth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonnelAuth>() {
                    @Override
                    public void accept(PersonnelAuth personnelAuth) throws Exception {
                        EventBus.getDefault().post(PersonnelAuthTask.ofAuthPending(personnelAuth));
                        if(isAdded()){
                            dismissLoadingDialog();
                            if(personnelAuth != null){
                                copyStatus(personnelAuth);
                            }
                            showReviewing();
                            showSubmitDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isAdded()){
                            dismissLoadingDialog();
                            ToastUtils.show(getContext(),throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Only status and step are copied, so local fields such as edit step survive a submit.
     */
    private void copyStatus(PersonnelAuth personnelAuth) {
        this.personnelAuth.setStatus(personnelAuth.getStatus());
        this.personnelAuth.setStep(personnelAuth.getStep());
    }

    /**
     * Sets the same icons and disabled button as status 1 in showStatus, with a different tip
     * colour.
     */
    private void showReviewing(){
        if(!isAdded()){
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        showTips(" 职业选手资料提交审核中，我们会尽快给您答复！",Color.parseColor("#a28740"),getColorById(R.color.white));
        Drawable done_drawable = getResources().getDrawable(R.drawable.ic_club_auth_ok);
        done_drawable = DrawableUtils.tint(done_drawable,getColorById(R.color.color_club_auth_member));
        stateIcon1.setImageDrawable(done_drawable);
        stateIcon2.setImageDrawable(done_drawable);
        stateIcon3.setImageDrawable(done_drawable);
        Drawable apply_button_drawable = DrawableUtils.tint(applyButton.getBackground(), getResources().getColor(R.color.color_disable));
        applyButton.setBackground(apply_button_drawable);
        applyButton.setClickable(false);
        applyButton.setText("审核中...");
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery; the handlers update the step icons and the button.
        EventBus.getDefault().unregister(this);
    }
}
