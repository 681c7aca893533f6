/*
 * Drives a one-to-one chat. A message from 乙 shows on the tab with its preview and unread count; 甲
 * then sends text, a held voice note and a picked photo, and the IM host's copy of the
 * conversation must hold each exactly once. The second test checks that MessageDispatcher's reset
 * drops observers added before it, so a later message reaches only the observer added after.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import com.caltavan.nn.Device;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.im.event.dispatcher.MessageDispatcher;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMImageElem;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A message from another user opens the chat from the message tab; text, voice and an image go out once. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void aReplyOfTextVoiceAndImageShowsOnceInTheChatAndTheMessageTab() throws Exception {
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        int other = TestApp.account("13800000002", "123456", "乙").getAsJsonObject("data").get("id").getAsInt();
        Chats.signInToMain("13800000001", "123456");
        Chats.receive(other, TIMConversationType.C2C, String.valueOf(me), "在吗");

        Screens.click("消息");
        List<String> tab = Screens.visibleTexts();
        int row = tab.indexOf("乙");
        // The row's texts follow the nickname: the preview at +1 and the unread count "1" at +3,
        // while +2 is not checked.
        assertTrue(tab.toString(), tab.get(row + 1).startsWith("在吗") && tab.get(row + 3).equals("1"));
        Screens.click("乙");
        assertTrue(Screens.top() instanceof ChatActivity);
        assertEquals(1, Chats.shown("在吗"));

        Screens.type("input", "你好乙");
        Screens.click("btn_send");
        assertEquals(1, Chats.shown("你好乙"));
        Screens.click("btn_voice");
        View panel = Screens.findById("voice_panel"); // held down while speaking
        // The hold is faked with raw events at (1,1); settling 2.5 s between down and up gives a
        // recording of at least 2 s, which the duration check below needs.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Screens.settle(2500);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.settle();
        Screens.click("btn_voice");
        Screens.click("btn_add");
        Screens.click("btn_image");
        Device.pickPhoto();
        Screens.click("完成");

        // what the other device holds: the three messages, once each, newest first
        List<TIMMessage> sent = new ArrayList<>();
        // Up to 10 messages are fetched and only 甲's own are kept, so 乙's 在吗 is left out and 3
        // remain if nothing went twice.
        for (TIMMessage m : IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(other)), 10, null)) {
            if (m.isSelf()) {
                sent.add(m);
            }
        }
        assertEquals(3, sent.size());
        // Newest first: index 0 is the photo and index 1 the voice note, which leaves the text at
        // index 2.
        assertTrue(sent.get(0).getElement(0) instanceof TIMImageElem);
        assertTrue(sent.get(1).getElement(0) instanceof TIMSoundElem && ((TIMSoundElem) sent.get(1).getElement(0)).getDuration() >= 2);
        // In the chat, the voice note's bubble follows 你好乙 and begins with "[语音] ".
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().get(Screens.visibleTexts().indexOf("你好乙") + 1).startsWith("[语音] "));

        Screens.back();
        tab = Screens.visibleTexts();
        row = tab.indexOf("乙");
        // The tab preview now names the photo as [图片].
        assertEquals("[图片]", tab.get(row + 1));
        // A single row for 乙 means sending did not open a second conversation.
        assertEquals(1, Chats.shown("乙"));
    }

    @Test
    public void aMessageAfterTheDispatcherIsResetIsPassedOnOnce() throws Exception {
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        int other = TestApp.account("13800000002", "123456", "乙").getAsJsonObject("data").get("id").getAsInt();
        Chats.signInToMain("13800000001", "123456");
        List<Object> heard = new ArrayList<>();
        // This first observer is added before the reset; if the reset kept it, the message would
        // be heard twice and the size check would fail.
        MessageDispatcher.getInstance().addObserver((dispatcher, message) -> heard.add(message));
        MessageDispatcher.getInstance().reset();
        MessageDispatcher.getInstance().addObserver((dispatcher, message) -> heard.add(message));

        Chats.receive(other, TIMConversationType.C2C, String.valueOf(me), "在吗");
        assertEquals(1, heard.size());
    }
}
