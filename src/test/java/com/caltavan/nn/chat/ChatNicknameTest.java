/*
 * Makes 甲 and 乙 friends by each posting a friend apply to the other, signs 甲 in and delivers a
 * message from 乙. The message tab row and the chat title must then use the nickname 乙, never 乙's
 * numeric id.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.im.ChatActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The message tab's row of a chat and the chat's title show the peer's nickname, not the id. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatNicknameTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void theRowAndTheTitleShowTheNickname() throws Exception {
        JsonObject mine = TestApp.account("13800000001", "123456", "甲");
        int me = mine.getAsJsonObject("data").get("id").getAsInt();
        JsonObject theirs = TestApp.account("13800000002", "123456", "乙");
        int other = theirs.getAsJsonObject("data").get("id").getAsInt();
        JsonObject apply = new JsonObject();
        apply.addProperty("to_user_id", other);
        TestApp.post("/user/friend/apply", apply, mine.get("token").getAsString());
        // The same apply object is reused with to_user_id overwritten, so this second post is 乙
        // applying to 甲, with 乙's token.
        apply.addProperty("to_user_id", me);
        TestApp.post("/user/friend/apply", apply, theirs.get("token").getAsString());

        Chats.signInToMain("13800000001", "123456");
        Chats.receive(other, TIMConversationType.C2C, String.valueOf(me), "在吗");
        Screens.click("消息");
        List<String> tab = Screens.visibleTexts();
        // A row's texts follow one another in visibleTexts, so the entry right after the nickname
        // is the message preview.
        assertTrue(tab.toString(), tab.get(tab.indexOf("乙") + 1).startsWith("在吗"));
        // No visible text may equal 乙's id in decimal form.
        assertFalse(tab.toString(), tab.contains(String.valueOf(other)));

        Screens.click("乙");
        assertTrue(Screens.top() instanceof ChatActivity);
        assertEquals("乙", ((TextView) Screens.findById("txt_title")).getText().toString());
    }
}
