package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** T5: in a letter conversation each letter shows once: the one received, the one sent, and both when it is opened again. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LetterOnceTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void eachLetterShowsOnce() throws Exception {
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        String other = TestApp.account("13800000002", "123456", "乙").get("token").getAsString();
        JsonObject letter = new JsonObject();
        letter.addProperty("user_id", me);
        letter.addProperty("content", "借我看看");
        letter.addProperty("type", 0);
        TestApp.post("/news/top/send_system", letter, other);

        Chats.signInToMain("13800000001", "123456");
        Screens.click("消息");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("乙"));
        Screens.click("乙");
        TestApp.waitFor(() -> Chats.shown("借我看看") > 0);
        Screens.settle(500);
        assertEquals(1, Chats.shown("借我看看"));
        Screens.type("edit", "好的");
        Screens.click("发送");
        Screens.settle(1000);
        assertEquals(1, Chats.shown("好的"));
        assertEquals("好的", TestApp.post("/news/top/main", new JsonObject(), other).getAsJsonObject("data")
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());

        Screens.back();
        TestApp.waitFor(() -> Screens.visibleTexts().contains("乙"));
        Screens.click("乙");
        TestApp.waitFor(() -> Chats.shown("借我看看") > 0);
        Screens.settle(500);
        assertEquals(1, Chats.shown("借我看看"));
        assertEquals(1, Chats.shown("好的"));
    }
}
