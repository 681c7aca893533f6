/*
 * Exercises the chat settings opened with img_more in a chat. The first test gets messages from 乙
 * then 丙 and pins 乙 so it moves above the newer 丙. It then mutes and deletes a room 甲 owns and
 * checks that the room is gone from the IM host and the tab. The second test sends 甲 two system
 * letters and checks that pinning one leaves the other's pin switch off.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pin a one-to-one chat above newer ones; mute, then delete a group the user owns; pin one of two letters. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aPinnedChatGoesFirstAndADeletedGroupGoes() throws Exception {
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        int b = TestApp.account("13800000002", "123456", "乙").getAsJsonObject("data").get("id").getAsInt();
        int c = TestApp.account("13800000003", "123456", "丙").getAsJsonObject("data").get("id").getAsInt();
        Chats.signInToMain("13800000001", "123456");
        Chats.receive(b, TIMConversationType.C2C, String.valueOf(me), "早");
        Chats.receive(c, TIMConversationType.C2C, String.valueOf(me), "晚");
        Screens.click("消息");
        List<String> tab = Screens.visibleTexts();
        // 丙's message came later, so before any pin 丙's row is above 乙's.
        assertTrue(tab.toString(), tab.indexOf("丙") < tab.indexOf("乙"));

        Screens.click("乙");
        Screens.click("img_more");
        Screens.click("置顶聊天");
        // Tapping background closes the settings panel before leaving the chat.
        Screens.click("background");
        Screens.back();
        tab = Screens.visibleTexts();
        assertTrue(tab.toString(), tab.indexOf("乙") < tab.indexOf("丙"));

        // a room of the user's own (its IM group, as the chat server makes it)
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Public", "开黑房").setGroupId("room1"),
                new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(String id) {
                    }
                });
        // The message in room1 gives the tab its 开黑房 row; waitFor covers the row showing up after
        // receive returns.
        Chats.receive(c, TIMConversationType.Group, "room1", "来了");
        TestApp.waitFor(() -> Screens.find("开黑房") != null);
        Screens.click("开黑房");
        Screens.click("img_more");
        Screens.click("消息免打扰");
        Screens.click("background");
        // The panel is opened again so the mute switch is read as it now shows.
        Screens.click("img_more");
        assertTrue(((CheckBox) Screens.findById("chat_setting_msg_on_off")).isChecked());
        Screens.click("删除聊天室");
        Screens.click("确认");
        assertTrue(Screens.top() instanceof MainActivity);
        // Deleting the room as its owner must remove the IM group itself, so the host's lookup
        // returns null.
        assertNull(IMHost.get().group("room1"));
        assertFalse(Screens.visibleTexts().contains("开黑房"));
        // 乙's row must remain, once, after the room's row goes.
        assertEquals(1, Chats.shown("乙"));
    }

    @Test
    public void aPinnedLetterLeavesTheOtherLettersUnpinned() throws Exception {
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        for (String[] from : new String[][] {{"13800000002", "乙"}, {"13800000003", "丙"}}) {
            JsonObject letter = new JsonObject();
            letter.addProperty("user_id", me);
            letter.addProperty("content", "你好" + from[1]);
            letter.addProperty("type", 0);
            // Each sender's account is made inside the loop, after 甲, and its token sends a letter
            // addressed to 甲's id.
            TestApp.post("/news/top/send_system", letter, TestApp.account(from[0], "123456", from[1]).get("token").getAsString());
        }
        Chats.signInToMain("13800000001", "123456");
        Screens.click("消息");
        // Waiting for 丙's row lets the letters load before the tap on 乙.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("丙"));

        Screens.click("乙");
        Screens.click("img_more");
        Screens.click("置顶聊天");
        // The toast confirms the pin took before the other letter is checked.
        TestApp.waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click("background");
        Screens.back();
        Screens.click("丙");
        Screens.click("img_more");
        // The pin is per letter: 丙's switch stays off even though 乙's is on.
        assertFalse(((CheckBox) Screens.findById("chat_setting_top_on_off")).isChecked());
    }
}
