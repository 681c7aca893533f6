/*
 * Tests the chat's add-panel pickers. setUp creates 甲 and 乙, signs 甲 in and delivers a message
 * from 乙 so the message tab has a row to open. openChat opens that chat and its add panel, and
 * lastSent reads the newest message of the C2C conversation with 乙 from the IM host. The tests
 * send a net image from an operator's category, a place picked near a simulated fix, and a room
 * message with an @ mention of a friend.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.shell.TopAdTest;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A net-image category shows its images and one is sent; a place posted near the device's fix is picked and sent. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatPickersTest {

    /**
     * base is the backend address from TestApp.backend and is used for image uploads; the two
     * tokens let a test post as either user.
     */
    private String base;
    private int other;
    private String meToken;
    private String otherToken;

    @Before
    public void setUp() throws Exception {
        base = TestApp.backend();
        JsonObject meAccount = TestApp.account("13800000001", "123456", "甲");
        JsonObject otherAccount = TestApp.account("13800000002", "123456", "乙");
        int me = meAccount.getAsJsonObject("data").get("id").getAsInt();
        other = otherAccount.getAsJsonObject("data").get("id").getAsInt();
        meToken = meAccount.get("token").getAsString();
        otherToken = otherAccount.get("token").getAsString();
        Chats.signInToMain("13800000001", "123456");
        Chats.receive(other, TIMConversationType.C2C, String.valueOf(me), "在吗");
    }

    private TIMMessage lastSent() {
        // A count of 1 with no starting message returns the newest message only; get(0) needs at
        // least one in the conversation.
        return IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(other)), 1, null).get(0);
    }

    private void openChat() {
        Screens.click("消息");
        Screens.click("乙");
        Screens.click("btn_add");
    }

    @Test
    public void aNetImageOfACategoryIsSent() throws Exception {
        // The operator is a third account, and its token posts the category and its images.
        String operator = TestApp.account("13800000003", "123456", "运营").get("token").getAsString();
        JsonObject category = new JsonObject(); // the net images, as the operators put them up
        category.addProperty("name", "表情");
        category.addProperty("icon", TopAdTest.uploadImage(base));
        TestApp.post("/common/image_category/add", category, operator);
        // Two images are posted, matching the adapter count of 2 awaited below.
        for (int i = 0; i < 2; i++) {
            JsonObject image = new JsonObject();
            // category_id 1 assumes the category above is the first one made on this backend.
            image.addProperty("category_id", 1);
            image.addProperty("icon", TopAdTest.uploadImage(base));
            image.addProperty("width", 8);
            image.addProperty("height", 8);
            TestApp.post("/common/image_expression/add", image, operator);
        }

        openChat();
        Screens.click("btn_net_image");
        TestApp.waitFor(() -> Screens.findById("image") != null);
        Screens.click("image"); // the category
        TestApp.waitFor(() -> ((RecyclerView) Screens.findById("recycle_view")).getAdapter().getItemCount() == 2);
        Screens.settle(1000); // the images load
        // The same id now finds an image of the opened category; the pause before it lets the
        // pictures load.
        Screens.click("image");
        // Success needs both the return to ChatActivity and an image element in the newest
        // message.
        TestApp.waitFor(() -> Screens.top() instanceof ChatActivity && lastSent().getElement(0) instanceof TIMImageElem);
    }

    @Test
    public void aPlacePostedNearTheFixIsSentAndOpensOnAMap() throws Exception {
        JsonObject club = new JsonObject(); // a club whose address was posted
        club.addProperty("name", "读书会");
        club.addProperty("address", "人民广场");
        // The club lies 0.0016° north and 0.0013° east of the fix set below, roughly 220 m away.
        club.addProperty("latitude", 31.2320);
        club.addProperty("longitude", 121.4750);
        TestApp.post("/club/top/create", club, TestApp.account("13800000003", "123456", "丙").get("token").getAsString());
        // Granted before the picker opens, so its permission requests find them already allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        openChat();
        Screens.click("btn_location");
        TestApp.waitFor(() -> Screens.find("人民广场") != null);
        Screens.click("人民广场");
        Screens.settle(500);
        Screens.click("发送");
        TestApp.waitFor(() -> Screens.top() instanceof ChatActivity);
        TIMLocationElem place = (TIMLocationElem) lastSent().getElement(0);
        // A tolerance of 1e-4 degrees takes the club's 31.2320 and 121.4750 but not the fix's own
        // coordinates, which differ by 0.0016 and 0.0013.
        assertEquals(31.2320, place.getLatitude(), 1e-4);
        assertEquals(121.4750, place.getLongitude(), 1e-4);
        // A sent place shows in the chat as "[位置] " plus its description, and tapping it opens the
        // place view.
        Screens.click("[位置] " + place.getDesc());
        assertTrue(Screens.visibleTexts().contains("用地图打开"));
        assertEquals(View.VISIBLE, Screens.findById("map").getVisibility());
    }

    @Test
    public void aFriendPickedWithAtIsMentionedInTheRoom() throws Exception {
        JsonObject apply = new JsonObject(); // 乙 and 甲 become friends: the @ picker lists friends
        // to_user_id 1 and apply id 1 assume 甲 is the first account and this is the first apply on
        // the fresh backend.
        apply.addProperty("to_user_id", 1);
        TestApp.post("/user/friend/apply", apply, otherToken);
        JsonObject accept = new JsonObject();
        accept.addProperty("id", 1);
        TestApp.post("/user/friend/handle_apply", accept, meToken);
        TIMGroupMemberInfo member = new TIMGroupMemberInfo(); // a room of 甲's with 乙 in it
        member.setUser(String.valueOf(other));
        // The group is made directly in the IM SDK under the fixed id room1, which the receive
        // call and the conversation lookup below then use; both callbacks are left empty.
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Public", "开黑房")
                .setGroupId("room1").setMembers(Arrays.asList(member)), new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(String id) {
                    }
                });
        // A message in room1 gives the message tab a row for 开黑房.
        Chats.receive(other, TIMConversationType.Group, "room1", "来了");

        Screens.click("消息");
        Screens.click("开黑房");
        EditText input = (EditText) Screens.findById("input");
        Screens.type("input", "@");
        input.setSelection(1); // the cursor after the @, where a keyboard leaves it
        TestApp.waitFor(() -> Screens.visibleTexts().containsAll(Arrays.asList("选择提醒的人", "乙")));
        Screens.click("乙");
        Screens.click("btn_send");
        TIMMessage sent = IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.Group, "room1"), 1, null).get(0);
        // The mention is read from the second element, a custom one whose bytes are UTF-8 text.
        String mention = new String(((TIMCustomElem) sent.getElement(1)).getData(), StandardCharsets.UTF_8);
        assertTrue(mention, mention.contains("@乙"));
        // @乙 must show exactly once in the room, so the sent message is not doubled.
        assertEquals(1, Chats.shown("@乙"));
    }
}
