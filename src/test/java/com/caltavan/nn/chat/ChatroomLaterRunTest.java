package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caltavan.backend.BackendServer;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.im.ChatActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import java.io.File;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;

/**
 * A public room the owner made in one run is entered by a fan of the club in a later run. Each
 * test is a fresh process (AppTestRunner), so the two tests are the two runs, in name order, on one
 * data directory (-Dapp.data) that the backend and IM stand-ins keep their data in.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatroomLaterRunTest {

    private static final File DATA = new File("target/chatroom-later-run");

    @After
    public void tearDown() {
        BackendServer.stop();
        System.clearProperty("app.data");
    }

    @Test
    public void firstRunTheOwnerMakesARoom() throws Exception {
        new File(DATA, "store.json").delete();
        new File(DATA, "im.json").delete();
        TestApp.backend(DATA);
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);
        String fan = TestApp.account("13800000002", "654321", "乙").get("token").getAsString();
        TestApp.follow("1", fan);
        openClubChat("13800000001", "123456");
        Screens.click("img_more");
        Screens.click("制作聊天室");
        Screens.type("name", "开黑房");
        Screens.type("content", "晚上一起");
        Screens.click("完成");
        TestApp.waitFor(() -> Screens.find("开黑房(1)") != null);
        assertTrue(new File(DATA, "im.json").isFile());
    }

    @Test
    public void secondRunAFanEntersIt() throws Exception {
        TestApp.backend(DATA);
        openClubChat("13800000002", "654321");
        TestApp.waitFor(() -> Screens.find("开黑房(1)") != null); // the owner is its one member; the fan not yet
        Screens.click("开黑房(1)");
        TestApp.waitFor(() -> Screens.top() instanceof ChatActivity);
        Screens.type("input", "我来了");
        Screens.click("btn_send");
        assertEquals(1, Chats.shown("我来了"));
        IMHost.Group group = IMHost.get().group("1");
        assertNotNull(group.member("2"));
        assertEquals(2, group.getMemberNum());
    }

    /** The backend stand-in on TestApp's port, its data (and the IM stand-in's) in DATA. */
    private static void openClubChat(String phone, String password) throws Exception {
        Chats.signInToMain(phone, password);
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null);
        Screens.click("星河电竞");
        Screens.click("tab_chat");
    }
}
