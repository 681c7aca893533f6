/*
 * Tests the room maker on a club's chat tab. openRoomEditor creates the club 星河电竞 for 甲, signs in
 * and opens 制作聊天室. The first test fills in and saves a room, then checks its IM group, its listing
 * and a sent message. The second checks that the icon picker opens once when camera and storage
 * are allowed.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.club2.ClubCreateTest;
import com.caltavan.nn.im.ChatActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A club's owner makes a chat room on the club page; it has its IM group, lists under the club and takes messages. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatroomTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aRoomMadeOnTheClubPageListsAndTakesMessages() throws Exception {
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        // The club is posted before sign-in, so the 社团 list already shows it.
        int clubId = openRoomEditor(token);
        Screens.type("name", "开黑房");
        Screens.type("content", "晚上一起");
        Screens.click("完成");

        // The (1) after the name is the member count: the owner alone.
        TestApp.waitFor(() -> Screens.find("开黑房(1)") != null);
        // The room's id is the first entry of the backend's not_joined_group list for the club,
        // and it is also the IM group's id.
        IMHost.Group group = IMHost.get().group(TestApp.post("/club/chat/not_joined_group", clubWith(clubId), token)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString());
        assertNotNull(group);
        assertEquals("Public", group.getType());
        assertEquals("晚上一起", group.getIntroduction());
        // The group's custom interestId holds the club id as UTF-8 text, which ties the room to
        // its club.
        assertEquals(String.valueOf(clubId), new String(group.getCustom().get("interestId"), StandardCharsets.UTF_8));

        Screens.click("开黑房(1)");
        assertTrue(Screens.top() instanceof ChatActivity);
        Screens.type("input", "大家好");
        Screens.click("btn_send");
        assertEquals(1, Chats.shown("大家好"));
        // A positive last message time shows the send reached the group.
        assertEquals(1, group.getLastMsgTime() > 0 ? 1 : 0);
    }

    @Test
    public void theRoomIconPickerOpensOnceWhenCameraAndStorageAreAllowedAtThePrompt() throws Exception {
        openRoomEditor(TestApp.account("13800000001", "123456", "甲").get("token").getAsString());
        Screens.click("camera"); // the room editor asks for camera and storage
        assertEquals(1, ClubCreateTest.allowAtThePrompt());
    }

    /** The user's new club 星河电竞, its chat tab's room editor open (制作聊天室). Returns the club's id. */
    private static int openRoomEditor(String token) throws Exception {
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        int clubId = TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt();
        // Sign-in uses fixed credentials, so the token passed in must belong to 13800000001.
        Chats.signInToMain("13800000001", "123456");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null);
        Screens.click("星河电竞");
        Screens.click("tab_chat");
        Screens.click("img_more");
        Screens.click("制作聊天室");
        return clubId;
    }

    /**
     * Request body that names the club for the /club/chat calls.
     */
    private static JsonObject clubWith(int clubId) {
        JsonObject p = new JsonObject();
        p.addProperty("club_id", clubId);
        return p;
    }
}
