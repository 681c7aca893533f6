package com.caltavan.nn.shell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a phone of 360 by 740 dp: the walk from the start by touch (launcher, register, login, the
 * club pick, the five tabs and a first touch in them). On each screen every control and text shown
 * has a size and lies on the screen (or in a list that scrolls to it), and each touch lands on the
 * control it is meant for (a finger's down and up at its centre, through the window).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenFitTest {

    @Test
    public void theScreensWithinThreeTouchesOfTheStartFitAndTakeTheirTouches() throws Exception {
        faults.clear();
        TestApp.backend();
        Steps.userWithClub("读书会");
        TestApp.follow("1", TestApp.account("13800000002", "secret2", "读者").get("token").getAsString());
        Screens.launch();
        fits();
        Screens.back(); // past the first-run guide
        fits();
        touch("注册");
        fits();
        Screens.back();
        touch("登录");
        fits();
        Screens.type("account", "13800000002");
        Screens.type("password", "secret2");
        touch("user_btn_login");
        TestApp.waitFor(() -> Screens.find("进入首页") != null);
        fits();
        touch("进入首页");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        for (String tab : new String[] {"发现", "动态", "我的", "消息"}) {
            touch(tab);
            fits();
        }
        touch("好友请求");
        fits();
        Screens.back();
        touch("社团");
        fits();
        TestApp.waitFor(() -> Screens.find("读书会") != null);
        touch("读书会");
        fits();
        touch("发帖");
        fits();
        touch("取消");
        Screens.back();
        touch("我的");
        touch("setting");
        fits();
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static final List<String> faults = new ArrayList<>();

    /** A finger's tap at the centre of the view showing text (or with that id name), through its window. */
    private static void touch(String text) {
        View v = Screens.find(text) != null ? Screens.find(text) : Screens.findById(text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text + "; screen: " + Screens.visibleTexts());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        View root = v.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float y = at[1] - origin[1] + v.getHeight() / 2f;
        onScreen(v);
        View hit = clickableAt(root, (int) x, (int) y);
        if (hit != v) {
            throw new AssertionError(name(v) + " is covered by " + (hit == null ? "nothing that takes a touch" : name(hit)));
        }
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888))); // a frame, as the screen shows it (a list row's scroller settles)
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }

    /** Every control and text shown in the topmost window has a size and is on the screen (or in a list or scroll view). */
    private static void fits() {
        List<View> roots = Screens.roots();
        check(roots.get(roots.size() - 1), false);
    }

    private static void check(View v, boolean scrolls) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean shows = v.isClickable() || v instanceof EditText
                || (v instanceof TextView && ((TextView) v).getText().length() > 0)
                || (v instanceof ImageView && ((ImageView) v).getDrawable() != null);
        if (shows && (v.getWidth() == 0 || v.getHeight() == 0)) {
            faults.add(name(v) + " is 0 px: " + v.getWidth() + "x" + v.getHeight());
        } else
        if (shows && !scrolls) {
            onScreen(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean inner = scrolls || v instanceof AbsListView || v instanceof ScrollView || v instanceof HorizontalScrollView
                    || v instanceof android.support.v7.widget.RecyclerView || v instanceof android.support.v4.view.ViewPager
                    || v instanceof android.support.v4.widget.NestedScrollView
                    || v.getClass().getSimpleName().contains("Refresh"); // a pull-to-refresh header waits above
            for (int i = 0; i < g.getChildCount(); i++) {
                if (!coveredWhole(g, i)) {
                    check(g.getChildAt(i), inner);
                }
            }
        }
    }

    /** A later sibling with a background lies over the whole child (a fragment opened over another). */
    private static boolean coveredWhole(ViewGroup g, int i) {
        View c = g.getChildAt(i);
        for (int j = i + 1; j < g.getChildCount(); j++) {
            View o = g.getChildAt(j);
            if (o.getVisibility() == View.VISIBLE && o.getBackground() != null && o.getLeft() <= c.getLeft()
                    && o.getTop() <= c.getTop() && o.getRight() >= c.getRight() && o.getBottom() >= c.getBottom()) {
                return true;
            }
        }
        return false;
    }

    private static void onScreen(View v) {
        DisplayMetrics screen = v.getResources().getDisplayMetrics();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        Rect shown = new Rect();
        if (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > screen.widthPixels
                || at[1] + v.getHeight() > screen.heightPixels || !v.getGlobalVisibleRect(shown)) {
            faults.add(name(v) + " is off the screen: " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
        }
    }

    /** The clickable view a touch at (x, y) of the window reaches: the topmost shown view there, or its clickable parent. */
    private static View clickableAt(View root, int x, int y) {
        View v = deepest(root, x, y);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static View deepest(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                View found = deepest(c, x + v.getScrollX() - c.getLeft(), y + v.getScrollY() - c.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        return v;
    }

    private static String name(View v) {
        String id = v.getId() > 0 && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + " " + id + text + " on " + Screens.top().getClass().getSimpleName();
    }
}
