/*
 * Helpers for the account tests: signInToMain signs in through TestApp and waits for MainActivity,
 * and click and type find their target through onTop by label, hint or resource id. onTop searches
 * only the last root from Screens.roots() and walks children from last to first, so the view drawn
 * on top wins. click then climbs to the nearest clickable ancestor and lets the screen settle.
 */
package com.caltavan.nn.account;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.caltavan.backend.BackendServer;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/**
 * The account screens add each step as a fragment over the last one: a tap reaches the view on
 * top, so these look in later children before earlier ones.
 */
final class Steps {
    private Steps() {}

    static void signInToMain(String phone, String password) throws Exception {
        TestApp.signIn(phone, password);
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
    }

    /** The code the backend stand-in last "sent" to the phone. */
    static String sms(String phone) {
        return BackendServer.smsCode(phone);
    }

    static View onTop(String textOrId) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no id resource has this name, so an id of 0 means matching
        // by text or hint only.
        int id = app.getResources().getIdentifier(textOrId, "id", app.getPackageName());
        List<View> roots = Screens.roots();
        // An empty root list gives null here, and then the AssertionError below, which lists the
        // visible texts.
        View found = roots.isEmpty() ? null : onTop(roots.get(roots.size() - 1), textOrId, id);
        if (found == null) {
            throw new AssertionError("nothing shows \"" + textOrId + "\"; screen: " + Screens.visibleTexts());
        }
        return found;
    }

    private static View onTop(View v, String text, int id) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Later children draw above earlier ones, so searching from the end returns the
            // topmost match, and a match inside a child wins over the group itself.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = onTop(g.getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Text and hint are compared exactly, so an empty EditText can be found by its hint.
        boolean shows = v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || (((TextView) v).getHint() != null && text.contentEquals(((TextView) v).getHint())));
        return shows || (id != 0 && v.getId() == id) ? v : null;
    }

    static void click(String textOrId) {
        View v = onTop(textOrId);
        // A match is often a label inside a clickable row, so the tap goes to the first clickable
        // parent, or to the topmost view if none is clickable.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screens.settle();
    }

    static void type(String idOrHint, String text) {
        ((EditText) onTop(idOrHint)).setText(text);
        Screens.settle(300);
    }
}
