/*
 * Checks the cold start from the launcher through to the main screen's tabs. Screens.launch must
 * first show GuideActivity, and going back must leave UILauncherActivity on top. Tapping 立即使用
 * opens MainActivity, whose TabHost must hold five tabs. Each tab tag, selected in turn, must show
 * a fragment of the expected class that has reached the resumed state. TestApp.backend runs before
 * each test, so each run starts from a fresh backend.
 */
package com.caltavan.nn.shell;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TabHost;
import com.caltavan.nn.ui.GuideActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.club.UIClubWordsFragment;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.caltavan.nn.ui.follow.FollowFeedFragment;
import com.caltavan.nn.ui.message.MessageFragment;
import com.caltavan.nn.ui.user.UserHomePageFragment3;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The start as a device runs it, from the manifest's launcher. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void splashGuideLauncherThenUseNowOpensFiveTabs() throws Exception {
        // Screens.launch starts from the manifest's launcher entry, so the first screen checked is
        // the one the app itself chooses, not one the test starts.
        Screens.launch();
        assertEquals(GuideActivity.class, Screens.top().getClass());
        Screens.back();
        assertEquals(UILauncherActivity.class, Screens.top().getClass());

        Screens.click("立即使用");
        MainActivity main = (MainActivity) Screens.top();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The count is read from the tab widget, so a tab added or removed in MainActivity's setup
        // fails here before any tag lookup.
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // The two arrays are matched by index, so tags[i] must name the tab whose fragment is
        // fragments[i]; their order and lengths must stay in step.
        String[] tags = {"search", "home", "dt", "message", "my"};
        Class<?>[] fragments = {UIFind3Fragment.class, UIClubWordsFragment.class, FollowFeedFragment.class,
                MessageFragment.class, UserHomePageFragment3.class};
        for (int i = 0; i < tags.length; i++) {
            tabs.setCurrentTabByTag(tags[i]);
            Screens.settle();
            // The fragment is looked up by the same string as the tab tag, which holds only while
            // MainActivity adds each tab's fragment under its tab tag.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            // isInstance also returns false for null, so a tab with no fragment fails with its tag
            // as the message rather than with a NullPointerException.
            assertTrue(tags[i], fragments[i].isInstance(shown) && shown.isResumed());
        }
    }
}
