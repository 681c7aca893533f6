/*
 * Hosts InputClubNameFragment for one of two flows, match sign-up or club authentication, chosen
 * by the "type" extra. startSignUp stores the ClubMatch in GlobalStore before launching; onCreate
 * reads it back to expose its game through getGame. startForAuth launches for a result, which the
 * fragment returns when a single unverified club is found. On a restore the existing fragment gets
 * its type again instead of a new one being added.
 */
package com.caltavan.nn.ui.club.createclub;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.utils.GlobalStore;

public class InputSearchClubActivity extends BaseActivity{

    public static final int TYPE_SIGN_UP = 1;
    public static final int TYPE_AUTH = 2;

    private Game game;

    private int type = TYPE_SIGN_UP;//1为报名，2为认证

    public Game getGame() {
        return game;
    }

    public int getType() {
        return type;
    }

    private String title;

    /**
     * Does nothing when the match or its game is null; otherwise stores the match under the shared
     * key that the activity and fragment read later.
     */
    public static void startSignUp(Fragment fragment, ClubMatch clubMatch) {
        if (clubMatch == null || clubMatch.getGame() == null) {
            return;
        }
        GlobalStore.put("sigin_up_club_match", clubMatch);
        Intent intent = new Intent(fragment.getContext(), InputSearchClubActivity.class);
        intent.putExtra("type", TYPE_SIGN_UP);
        fragment.startActivity(intent);
    }

    /**
     * Launches for a result so the club the fragment puts into the result intent reaches the
     * caller under requestCode.
     */
    public static void startForAuth(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), InputSearchClubActivity.class);
        intent.putExtra("type", TYPE_AUTH);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra falls back to the sign-up flow.
            type = intent.getIntExtra("type", TYPE_SIGN_UP);
        }

        // Any match left in the store is read in both flows; game stays null when none is stored.
        ClubMatch clubMatch = (ClubMatch) GlobalStore.get("sigin_up_club_match");
        if (clubMatch != null) {
            game = clubMatch.getGame();
        }
        setContentView(R.layout.create_club_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // A restored search result list may sit over the input fragment in the container.
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored instanceof InputClubNameFragment) {
                    ((InputClubNameFragment) restored).setType(type);
                    return;
                }
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        InputClubNameFragment fragment = new InputClubNameFragment();
        fragment.setType(type);
        transaction.add(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }
}
