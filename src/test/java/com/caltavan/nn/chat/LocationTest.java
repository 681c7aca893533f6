/*
 * Runs one chat scenario against the test backend. Two accounts are made and the first signs in.
 * The device is given a simulated network fix and receives a C2C text from the second user, so a
 * conversation exists to open. The location picker is then opened from that chat and its place
 * sent. The sent message is read back from the IM host's record of the conversation, and its
 * coordinates and description drive the checks on the chat bubble and on the map screen it opens.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.im.ChatActivity;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The picker centres on the device's fix, sends the chosen place, and the bubble shows it on a map. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationTest {

    @Before
    public void setUp() throws Exception {
        // The accounts, the incoming text and the sent message below all go through the backend
        // started here.
        TestApp.backend();
    }

    @Test
    public void thePickedPlaceIsSentAndOpensOnAMap() throws Exception {
        // The account reply carries the new user's id under data.id; the other user's text is
        // addressed to this id as its C2C peer.
        int me = TestApp.account("13800000001", "123456", "甲").getAsJsonObject("data").get("id").getAsInt();
        int other = TestApp.account("13800000002", "123456", "乙").getAsJsonObject("data").get("id").getAsInt();
        Chats.signInToMain("13800000001", "123456");
        // the device knows where it is, and the user allowed the app to ask
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager is handed this fix, and it is the place the picker is
        // expected to centre on in the check below.
        Shadows.shadowOf(locations).simulateLocation(here);
        // The incoming text is what puts a conversation with 乙 on the message tab for the clicks
        // below to open.
        Chats.receive(other, TIMConversationType.C2C, String.valueOf(me), "在哪");

        Screens.click("消息");
        Screens.click("乙");
        Screens.click("btn_add");
        Screens.click("btn_location");
        // The expected text is the exact string the picker prints, down to its last digit; the
        // visible texts go in the failure message so a mismatch shows what was on screen.
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().contains("31.230400, 121.473701"));
        Screens.click("发送");
        assertTrue(Screens.top() instanceof ChatActivity);

        // Asks the IM host for one message of the C2C conversation with the other user's id and
        // takes the first, the one just sent.
        TIMMessage sent = IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(other)), 1, null).get(0);
        TIMLocationElem place = (TIMLocationElem) sent.getElement(0);
        // Compared within 1e-5 degrees, so a rounding in the sent element's coordinates does not
        // fail the test.
        assertEquals(31.2304, place.getLatitude(), 1e-5);
        assertEquals(121.4737, place.getLongitude(), 1e-5);
        // The bubble text is built from the sent element's own description, so the check does not
        // depend on what name the picker gave the place.
        String bubble = "[位置] " + place.getDesc();
        // Exactly one match, so a message shown twice fails here.
        assertEquals(1, Chats.shown(bubble));
        Screens.click(bubble);
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().contains("用地图打开"));
        assertTrue(Screens.findById("map").getVisibility() == android.view.View.VISIBLE);
    }
}
