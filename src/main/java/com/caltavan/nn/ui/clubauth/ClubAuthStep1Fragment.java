/*
 * Provides step 1 of the personnel form and three ways to open it. Each entry point puts an auth
 * under club_auth_info and its club under sigin_up_club in GlobalStore, and starts this fragment
 * with type 1, 2 or 3. In input mode the title action pushes step 2 into the same activity. In
 * resubmit mode the save action posts a step-1 result to the personnel screen and goes back.
 * Preview mode fills the inputs and leaves the action label empty.
 */
package com.caltavan.nn.ui.clubauth;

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
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.PersonnelAuthTask;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.wdget.InputOptionTemplate;

import org.greenrobot.eventbus.EventBus;

public class ClubAuthStep1Fragment extends ClubAuthApplyFragment {

    /**
     * Builds a new empty auth carrying the club and starts with type 1; the personnel screen calls
     * this from apply mode.
     */
    public static void startWithClub(Fragment parent, Club club) {
        PersonnelAuth auth = new PersonnelAuth();
        auth.setClub(club);

        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", club);

        Bundle args = new Bundle();
        args.putInt("type", 1);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep1Fragment.class, args);
    }

    /**
     * Opens an existing auth with type 2; the club is read from the auth itself, so the auth must
     * already hold one.
     */
    public static void startAtStep2(Fragment parent, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());

        Bundle args = new Bundle();
        args.putInt("type", 2);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep1Fragment.class, args);
    }

    /**
     * Same as startAtStep2 but with type 3.
     */
    public static void startAtStep3(Fragment parent, PersonnelAuth auth) {
        GlobalStore.put("club_auth_info", auth);
        GlobalStore.put("sigin_up_club", auth.getClub());

        Bundle args = new Bundle();
        args.putInt("type", 3);

        DelegateFragmentActivity.startFragmentForResult(parent, ClubAuthStep1Fragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_club_auth_member_step_1, container, false);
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
    }

    @Override
    protected void initInputMode() {
        // The next step is added on top inside this activity rather than started as a new one, so
        // back returns here.
        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubAuthStep2Fragment.showStep22(ClubAuthStep1Fragment.this);
            }
        });
    }

    @Override
    protected void initResubmitMode() {
        titleView.setBackText("");
        titleView.setCanBack(true);

        titleView.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count 1 is the value the personnel screen's markStepDone maps to item 1. The
                // event is posted before goBack so it is sent before this screen closes.
                EventBus.getDefault().post(PersonnelAuthTask.ofAuthModeFail(personnelAuth, 1));
                goBack();
            }
        });

        // Fills the inputs from the stored auth so the user edits the submitted values.
        populateInputs();

        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("保存");
    }

    @Override
    protected void initPreviewMode() {
        populateInputs();

        titleView.setBackText("");
        titleView.setCanBack(true);

        progressBar.setVisibility(View.GONE);
        titleView.setMoreText("");
    }

    @Override
    protected void onTemplateClick(String key, InputOptionTemplate data) {
        super.onTemplateClick(key, data);

        switch (key) {
            case "nickname":
                break;
        }
    }

}
