package com.caltavan.nn.post;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import java.util.List;

/** What the post, shop and pay tests share: a club to post in, a signed-in user, list dialogs. */
public final class Steps {
    private Steps() {}

    /** An account "Tester" (13800000001) that has created club name; returns its token. */
    public static String userWithClub(String club) throws Exception {
        String token = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        JsonObject p = new JsonObject();
        p.addProperty("name", club);
        TestApp.post("/club/top/create", p, token);
        return token;
    }

    /** Signs in through the login screen and goes on to the main screen (past the first-run club pick). */
    public static void signInToMain(String phone, String password) throws Exception {
        TestApp.signIn(phone, password);
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
    }

    /** Signs in and opens the club's page from the club tab. */
    public static void openClub(String phone, String password, String club) throws Exception {
        signInToMain(phone, password);
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find(club) != null);
        Screens.click(club);
    }

    /** From the main screen: the club tab, the club's page, its post button, the text writer. */
    public static void openWriter(String club, String kind) {
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find(club) != null);
        Screens.click(club);
        Screens.click("发帖");
        Screens.click(kind);
    }

    /** In the writer: adds the gallery's picture name (the picker's 完成 returns it). */
    public static void addPicture(String name) {
        Screens.click("add_photo");
        Screens.click("从相册选择");
        Screens.click(name);
        Screens.click("完成");
    }

    /** From the main screen: writes a text post in the club, publishes it and opens it from the club's feed. */
    public static void publishAndOpen(String club, String text) {
        openWriter(club, "文字");
        Screens.type("说点什么吧", text);
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.find(text) != null);
        Screens.click("status_text");
    }

    /** Taps the row showing text in the topmost list dialog (AlertDialog items). */
    public static void clickListItem(String text) {
        List<View> roots = Screens.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ListView list = findList(roots.get(i));
            if (list == null) {
                continue;
            }
            for (int pos = 0; pos < list.getCount(); pos++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(pos)))) {
                    list.performItemClick(list.getChildAt(pos), pos, list.getAdapter().getItemId(pos));
                    Screens.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no list row \"" + text + "\"; screen: " + Screens.visibleTexts());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the view with this id name in the topmost window that has one. */
    public static String text(String idName) {
        View v = Screens.findById(idName);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
