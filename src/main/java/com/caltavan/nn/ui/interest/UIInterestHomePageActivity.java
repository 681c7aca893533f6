/*
 * Hosts UIInterestHomePageFragment3 in a plain container activity. Both start helpers put the
 * Interest into the intent as a serializable extra under "interest". onCreate copies it into the
 * fragment's arguments under the same key, which is where the fragment's onCreate reads it.
 */
package com.caltavan.nn.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.ui.BaseActivity;

public class UIInterestHomePageActivity extends BaseActivity {

    public static void startFromFragment(Fragment fragment, Interest interest) {
        Intent intent = new Intent(fragment.getActivity(), UIInterestHomePageActivity.class);
        intent.putExtra("interest", interest);
        fragment.startActivity(intent);
    }

    public static void startFromContext(Context context, Interest interest) {
        Intent intent = new Intent(context, UIInterestHomePageActivity.class);
        intent.putExtra("interest", interest);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // After recreation the fragment manager restores the tagged fragment itself, so returning
        // here avoids adding a second copy on top of it.
        if (getSupportFragmentManager().findFragmentByTag("InterestHomePage") != null) return;
        Bundle args = new Bundle();
        Interest interest = (Interest) getIntent().getSerializableExtra("interest");
        args.putSerializable("interest", interest);
        Fragment fragment = Fragment.instantiate(this, UIInterestHomePageFragment3.class.getName(), args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment, "InterestHomePage");
        // commitAllowingStateLoss lets the add run even after state was saved; the transaction is
        // then not kept in that saved state.
        transaction.commitAllowingStateLoss();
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
