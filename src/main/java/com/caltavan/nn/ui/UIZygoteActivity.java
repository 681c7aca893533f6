/*
 * Splash screen that routes the user after a fixed delay. A restored session or the
 * AppPrefs.isNoRegistNowUse() flag leads to MainActivity, and anything else to UILauncherActivity.
 * The activity finishes itself on every route.
 */
package com.caltavan.nn.ui;

import android.os.Bundle;
import android.os.Handler;

import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;

public class UIZygoteActivity extends BaseActivity {

    /**
     * Delay before routing: 2000 ms, i.e. 2 s.
     */
    private final int splashDelay = 2000;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_zygote);
        initLayout();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips routing if the activity was already finishing during the delay.
                if (!isFinishing()) {
                    if (UserSession.restoreSession()) {
                        enterMain();
                    } else {
                        if (AppPrefs.isNoRegistNowUse()) {
                            enterMain();
                        } else {
                            UILauncherActivity.start(UIZygoteActivity.this);
                            finish();
                        }
                    }
                }
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending routing runnable so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initLayout() {

    }

    private void enterMain() {
        MainActivity.start(this);
        finish();
    }

}
