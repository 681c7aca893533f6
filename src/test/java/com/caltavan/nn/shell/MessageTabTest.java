/*
 * Has a second user send the first user a system letter and a friend request over the API. It
 * signs in as the first user and waits for the message tab's badge to show. It opens the tab and
 * reads the row layout from the visible texts by position. Then it opens and leaves the letter's
 * chat, after which the badge must hide.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The message tab and its badge: a letter and a friend request from another user show on the message tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTabTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void lettersAndFriendRequestsOfAnotherUserShowOnTheMessageTab() throws Exception {
        // The user's id comes from data.id of the account reply, and the letter and friend request
        // are addressed to it.
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        String other = TestApp.account("13800000002", "123456", "乙").get("token").getAsString();
        JsonObject letter = new JsonObject();
        letter.addProperty("user_id", me);
        letter.addProperty("content", "你好");
        letter.addProperty("type", 0);
        // A letter of type 0 from 乙 to the signed-in user.
        TestApp.post("/news/top/send_system", letter, other);
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", me);
        TestApp.post("/user/friend/apply", apply, other);

        TestApp.signIn("13800000001", "123456");
        Screens.click("start_home");
        MainActivity main = (MainActivity) Screens.top();
        // The badge is the number view inside the message tab's entry in the tab widget.
        TextView badge = (TextView) main.getTabHost().getTabWidget().findViewById(R.id.main_tab_message).findViewById(R.id.number);
        TestApp.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        Screens.click("消息");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("乙"));
        List<String> texts = Screens.visibleTexts();
        // the comments-and-@ row, the friend requests (1), the letter of 乙 (1 not read)
        assertTrue(texts.toString(), texts.contains("评论和@"));
        // The count shown right after the friend-requests label must be 1.
        int requests = texts.indexOf("好友请求");
        assertEquals("1", texts.get(requests + 1));
        int peer = texts.indexOf("乙");
        // Relies on the order of the visible texts in 乙's row. Two places after the name comes the
        // letter preview, and three places after comes its unread count of 1.
        assertTrue(texts.toString(), texts.get(peer + 2).contains("你好") && texts.get(peer + 3).equals("1"));

        Screens.click("乙");
        Screens.back();
        // Opening the chat and going back marks the letter as read, so the badge becomes GONE.
        TestApp.waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
