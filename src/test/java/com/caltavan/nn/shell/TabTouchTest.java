/*
 * Drives MainActivity's tab touch handling with raw touch events rather than setCurrentTab. The
 * test is never signed in. Touching a tab other than search must open UILauncherActivity and leave
 * the current tab on search. After a menu card is posted to the backend, touching the current
 * search tab again must reload UIFind3Fragment's list. The account and token are used only to seed
 * the backend; the app itself stays signed out.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity.onTouch: without a login a tab other than "search" opens the launcher; touching the current tab refreshes it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabTouchTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    /**
     * Sends a down at time 0 and an up 10 ms later, both at (1,1) in the view's own coordinates.
     * An OnTouchListener sees both events, as a real tap would produce.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Settle runs after the up event, so any activity the touch opens is on top before the
        // caller checks Screens.top().
        Screens.settle();
    }

    @Test
    public void withoutLoginOtherTabsOpenTheLauncherAndTheCurrentTabRefreshes() throws Exception {
        Screens.launch();
        Screens.back();
        Screens.click("立即使用");
        MainActivity main = (MainActivity) Screens.top();
        TabWidget tabs = main.getTabHost().getTabWidget();

        // Child index 3 is the fourth tab, message in StartTest's tag order; any tab but search
        // should send a signed-out user to the launcher.
        touch(tabs.getChildTabViewAt(3));
        assertEquals(UILauncherActivity.class, Screens.top().getClass());
        // The tab switch must be refused, not just followed by the launcher, so the current tag is
        // still search.
        assertEquals("search", main.getTabHost().getCurrentTabTag());
        Screens.back();

        // a card put in after the tab loaded shows once the current tab is touched again
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        JsonObject card = new JsonObject();
        card.addProperty("title", "今日热帖");
        card.addProperty("type", 1);
        TestApp.post("/menu/top/add", card, token);
        UIFind3Fragment find = (UIFind3Fragment) main.getSupportFragmentManager().findFragmentByTag("search");
        // The count is read before the touch, so the new card is not yet shown; this proves that
        // only touching the tab again picks it up.
        assertEquals(1, find.getListAdapter().getItemCount());
        touch(tabs.getChildTabViewAt(0));
        // Touching tab 0, which is already current, must trigger a reload; the list then holds
        // three items instead of one.
        TestApp.waitFor(() -> find.getListAdapter().getItemCount() == 3);
    }
}
