/*
 * Provides step 2 of the personnel form, whose "location" field holds the auth's duty.
 * onDataChanged copies the field into the auth, and refreshTemplateSelections copies the auth back
 * into the field on every mode setup. showStep22 layers this step over the current activity in
 * type 1, while the start methods open it with type 2 or 3 through GlobalStore. In input mode the
 * title action opens step 3 the same way, and in resubmit mode the save action posts a step-2
 * result and goes back.
 */
package com.caltavan.nn.ui.clubauth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.wdget.InputOptionTemplate;

import org.greenrobot.eventbus.EventBus;

public class ClubAuthStep2Fragment extends MemberStep2Fragment {

    /**
     * Adds the fragment over android.R.id.content on the back stack, so back pops it and shows
     * step 1 again. The parent must be attached because getActivity is used.
     * commitAllowingStateLoss commits even after state was saved, at the cost of the transaction
     * not being restored.
     */
    public static void showStep22(Fragment parent) {
        FragmentActivity activity = parent.getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final ClubAuthStep2Fragment fragment = new ClubAuthStep2Fragment();
        fragment.setType(1);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.addToBackStack("UIClubAuthPersonnelStep2");
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens an existing auth with type 2, handing the auth and its club over through GlobalStore.
     */
    public static void startAtStep2(Fragment parent, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());

        Bundle args = new Bundle();
        args.putInt("type", 2);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep2Fragment.class, args);
    }

    /**
     * Same as startAtStep2 but with type 3.
     */
    public static void startAtStep3(Fragment parent, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());

        Bundle args = new Bundle();
        args.putInt("type", 3);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep2Fragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_personnel_step_2, container, false);
        // Binding right after inflation fills the annotated view fields before onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // After the base handling, only the "location" template writes to the auth, as its duty;
        // "club" is read but ignored.
        for (InputOptionTemplate template : templates) {
            String key = template.getKey();
            switch (key) {
                case "club":
                    break;

                case "location":
                    personnelAuth.setDuty(template.getText());
                    break;

            }
        }
    }

    /**
     * The reverse of onDataChanged: the auth's duty is shown in the "location" template, so
     * reopened or preview screens show the stored value.
     */
    @Override
    protected void refreshTemplateSelections() {
        for (InputOptionTemplate template : templates) {
            String key = template.getKey();
            switch (key) {
                case "location":
                    template.setText(personnelAuth.getDuty());
                    break;
            }
        }
    }

    @Override
    protected void initInputMode() {
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 3 is layered over this activity, so back returns to step 2.
                ClubAuthStep3Fragment.showStep32(ClubAuthStep2Fragment.this);
            }
        });
        refreshTemplateSelections();
    }

    @Override
    protected void initResubmitMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);

        titleView.setMoreTextColor(getColorById(R.color.color_primary));
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count 2 is the value markStepDone maps to item 2; posted before goBack closes
                // the screen.
                EventBus.getDefault().post(PersonnelAuthTask.ofAuthModeFail(personnelAuth, 2));
                goBack();
            }
        });

        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("保存");

        refreshTemplateSelections();
    }

    @Override
    protected void initPreviewMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);

        progressBar.setVisibility(View.GONE);
        refreshTemplateSelections();
        titleView.setMoreText("");
    }

    @Override
    protected void onTemplateClick(String key, InputOptionTemplate data) {
        super.onTemplateClick(key, data);
    }
}
