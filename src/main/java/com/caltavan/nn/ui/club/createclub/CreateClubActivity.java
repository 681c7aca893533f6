/*
 * Hosts the club-creation flow. onCreate takes the Club from the "club" extra, or makes an empty
 * one when there is none, and shares it through getClub. On first creation it adds
 * CreateClubFragment1 into the container. Back presses only pop the fragment back stack.
 */
package com.caltavan.nn.ui.club.createclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.BaseActivity;

public class CreateClubActivity extends BaseActivity {

    private Club club;

    public Club getClub() {
        return club;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_club_activity);

        Intent data = getIntent();
        if (data != null) {
            club = (Club) data.getSerializableExtra("club");
        }
        if (club == null) {
            club = new Club();
        }

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, CreateClubFragment1.class.getName());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Log.i("CreateClubActivity", "onActivityResult");
	}

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Log.i("getBackStackEntryCount", fm.getBackStackEntryCount() + "");
        Log.i("popBackStackImmediate", fm.popBackStackImmediate() + "");
    }
}
