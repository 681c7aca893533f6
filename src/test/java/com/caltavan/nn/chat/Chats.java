package com.caltavan.nn.chat;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import java.util.Collections;
import java.util.List;

/** What the chat tests share: a signed-in user on the main screen, a message another user sends. */
final class Chats {
    private Chats() {}

    /** Signs in through the login screen and goes on to the main screen (past the first-run club pick). */
    static void signInToMain(String phone, String password) throws Exception {
        TestApp.signIn(phone, password);
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
    }

    /** A text that user from sends on their own device to peer (a user id, or a group id). */
    static void receive(int from, TIMConversationType type, String peer, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        IMHost.get().sendFrom(String.valueOf(from), type, peer, message);
        Screens.settle();
    }

    /** How often text shows on the topmost screen. */
    static int shown(String text) {
        List<String> texts = Screens.visibleTexts();
        return Collections.frequency(texts, text);
    }
}
