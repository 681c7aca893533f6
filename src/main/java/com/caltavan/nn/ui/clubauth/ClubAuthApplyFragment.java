/*
 * Opens and runs the member application form for club authentication in one of three modes. Each
 * static launcher puts a PersonnelAuth and its Club into GlobalStore under two shared keys. It
 * also passes a numeric "type" (1 sign-up, 2 edit, 3 view) before starting this fragment for a
 * result through DelegateFragmentActivity. populateInputs copies PersonnelAuth fields into the
 * input templates, and onDataChanged copies edits back by template key, so the two switches must
 * list the same keys. A user picked in the chooser comes back through onActivityResult and fills
 * the nickname template.
 */
package com.caltavan.nn.ui.clubauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.wdget.InputOptionTemplate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClubAuthApplyFragment extends ClubAuthFragment2 {

    /**
     * Request code for the user chooser; onActivityResult acts only on results tagged with this
     * value.
     */
    public static final int REQUEST_CHOOSE_USER = 1;

    /**
     * Starts a new application: a fresh PersonnelAuth has only its club set, so every form field
     * starts empty.
     */
    public static void openSignUp(Fragment fragment, Club club) {
        Class cls = ClubAuthApplyFragment.class;
        PersonnelAuth auth = new PersonnelAuth();
        auth.setClub(club);
        // All three launchers write these same two GlobalStore keys, so the most recent launch
        // decides what this screen receives.
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", club);
        Bundle args = new Bundle();
        args.putInt("type", 1);
        DelegateFragmentActivity.startFragmentForResult(fragment, cls, args);
    }

    /**
     * Edit and view take an existing PersonnelAuth and read the club from it; only the type value,
     * 2 here and 3 in openView, tells them apart.
     */
    public static void openEdit(Fragment fragment,PersonnelAuth auth){
        Class cls = ClubAuthApplyFragment.class;
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());
        Bundle args = new Bundle();
        args.putInt("type", 2);
        DelegateFragmentActivity.startFragmentForResult(fragment, cls, args);
    }

    public static void openView(Fragment fragment,PersonnelAuth auth){
        Class cls = ClubAuthApplyFragment.class;
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());
        Bundle args = new Bundle();
        args.putInt("type", 3);
        DelegateFragmentActivity.startFragmentForResult(fragment, cls, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_member_step_1,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onDataChanged() {
        super.refreshMoreButton();
        // Copies each template back into personnelAuth by key, and keys not listed fall through
        // the empty default. The nickname and image keys cast getValue, so those templates must
        // hold a User and a String respectively.
        for (InputOptionTemplate template : templates) {
            switch (template.getKey()) {
                case "nickname":
                    User user = (User) template.getValue();
                    personnelAuth.setUser(user);
                    break;
                case "name": {
                    personnelAuth.setName(template.getText());
                    break;
                }
                case "identity":
                    personnelAuth.setIdNUm(template.getText());
                    break;
                case "phone":
                    personnelAuth.setPhone(template.getText());
                    break;
                case "email":
                    personnelAuth.setEmail(template.getText());
                    break;
                case "identity_image_file_front":
                    personnelAuth.setIdCardFront((String) template.getValue());
                    break;
                case "identity_image_file_back":
                    personnelAuth.setIdCardBack((String) template.getValue());
                    break;
                default:
            }
        }
    }

    /**
     * Inverse of onDataChanged. A null user leaves the nickname template as it was, while the text
     * fields are set even when their values are null.
     */
    protected void populateInputs() {
        for (InputOptionTemplate template : templates) {
            switch (template.getKey()) {
                case "nickname":
                    User user = personnelAuth.getUser();
                    if (user != null) {
                        template.setText(user.getNickname());
                        template.setValue(user);
                    }
                    break;
                case "name": {
                    template.setText(personnelAuth.getName());
                    break;
                }
                case "identity":
                    template.setText(personnelAuth.getIdNUm());
                    break;
                case "phone":
                    template.setText(personnelAuth.getPhone());
                    break;
                case "email":
                    template.setText(personnelAuth.getEmail());
                    break;
                case "identity_image_file_front":
                    fillTemplate(template, personnelAuth.getIdCardFront());
                    break;
                case "identity_image_file_back":
                    fillTemplate(template, personnelAuth.getIdCardBack());
                    break;
                default:
            }
        }
    }

    @Override
    protected void initInputMode() {
        // In input mode the title's extra action moves on to the second step without saving
        // anything here.
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberStep2Fragment.showStep2(ClubAuthApplyFragment.this);
            }
        });
    }

    @Override
    protected void initResubmitMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);
        titleView.setMoreTextColor(getColorById(R.color.color_primary));
        // Saving posts a PersonnelAuthTask with the edited personnelAuth and 1, then closes.
        // ClubMemberAuthFragment's subscriber passes a matching task's count to markStepDone as
        // the step number.
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonnelAuthTask.ofAuthModePass(personnelAuth,1));
                goBack();
            }
        });
        populateInputs();
        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("保存");
    }

    /**
     * Preview shows the stored values with an empty extra-action text, so no save action is
     * offered.
     */
    @Override
    protected void initPreviewMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);
        populateInputs();
        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("");
    }

    @Override
    protected void onTemplateClick(String key, InputOptionTemplate template) {
        super.onTemplateClick(key, template);
        if (template.getType() == InputOptionTemplate.InputType.USER) {
            UIChoiceUserFragment.launchForClub(this, REQUEST_CHOOSE_USER, club);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHOOSE_USER:
                // A cancelled chooser can return a null Intent, and the form may have no
                // personnelAuth; both cases end quietly.
                if (data == null || personnelAuth == null) {
                    return;
                }
                List<User> users = (List<User>) data.getSerializableExtra("users");
                if (isCollectionEmpty(users)) {
                    return;
                }
                // Only the first chosen user is kept: with three users selected, the second and
                // third are ignored. The nickname template is updated directly, so the choice
                // shows without rerunning populateInputs.
                User user = users.get(0);
                personnelAuth.setUser(user);
                InputOptionTemplate template = findTemplate("nickname");
                template.setText(user.getNickname());
                template.setValue(user);
                break;
        }
    }
}
