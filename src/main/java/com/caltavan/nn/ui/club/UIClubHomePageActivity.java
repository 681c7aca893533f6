/*
 * Opens a club's home page. Either launcher puts a non-null club into the intent, and onCreate
 * hands it on to a ClubHomeFragment added under the "InterestHomePage" tag.
 */
package com.caltavan.nn.ui.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.BaseActivity;

public class UIClubHomePageActivity extends BaseActivity {


    public static void launchFromFragment(Fragment fragment, Club club) {
        // A null club starts nothing, so these launchers never open the activity without its
        // extra.
        if (club == null) return;

        Intent intent = new Intent(fragment.getActivity(), UIClubHomePageActivity.class);
        intent.putExtra("club", club);
        fragment.startActivity(intent);
    }

    public static void launchFromContext(Context context, Club club) {
        if (club == null) return;

        Intent intent = new Intent(context, UIClubHomePageActivity.class);
        intent.putExtra("club", club);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment);

        Bundle args = new Bundle();
        args.putSerializable("club", (Club) getIntent().getSerializableExtra("club"));
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the tagged fragment itself, so adding
        // again would stack a second copy.
        if (fm.findFragmentByTag("InterestHomePage") != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, Fragment.instantiate(this, ClubHomeFragment.class.getName(), args), "InterestHomePage");
        // Lets the add go through even if the activity state is already saved, at the risk of the
        // add being lost if that state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}
