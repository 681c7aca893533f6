/*
 * Tests a transfer job's detail page reached by opening its card in a one-to-one chat. setUp
 * creates two accounts and has the first post a job through TestApp.post. The job the server
 * returns is kept in the job field, and openCardAs wraps it in a TransferJobMessage. That message
 * is delivered through IMHost to the signed-in user from the other account. The tests check what a
 * viewer and the owner can do from the page's more menu, and that the chat opened from that menu
 * sends the card once, also after the activity is recreated.
 */
package com.caltavan.nn.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.im.message.TransferJobMessage;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A transfer job reached from its card in a chat: viewed, favourited, shared, edited and published, sent on. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TalentJobTest {

    /**
     * Token of the job's owner, used to read the job back from the server after publishing.
     */
    private String alice;
    /**
     * Account ids; in string form they identify the chat peers for IMHost and the C2C
     * conversation.
     */
    private int aliceId;
    private int bobId;
    /**
     * The job as the server returned it, so the card carries the id the server assigned.
     */
    private TransferJob job;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        JsonObject a = TestApp.account("13800000001", "123456", "Alice");
        alice = a.get("token").getAsString();
        aliceId = a.getAsJsonObject("data").get("id").getAsInt();
        bobId = TestApp.account("13800000002", "123456", "Bob").getAsJsonObject("data").get("id").getAsInt();
        JsonObject posted = new JsonObject(); // Alice's job, posted from her device
        posted.addProperty("nickname", "Ace");
        posted.addProperty("name", "Zhang San");
        posted.addProperty("position", "Carry");
        posted.addProperty("price", "5000");
        posted.addProperty("end_at", "2099-01-01");
        posted.addProperty("contact", "qq 123");
        // Gson parses the reply's data object into TransferJob; the later price check reads the
        // job by this object's id.
        job = new Gson().fromJson(TestApp.post("/transfer/top/set", posted, alice).get("data"), TransferJob.class);
    }

    /** Signs in, then the card of the job comes in a chat from the other user and is opened. */
    private void openCardAs(String phone, int me, int from, String fromName) throws Exception {
        TestApp.signIn(phone, "123456");
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
        // The card arrives as if sent by from to me, so it shows in the chat with fromName; settle
        // lets the message list update before the clicks below.
        IMHost.get().sendFrom(String.valueOf(from), TIMConversationType.C2C, String.valueOf(me),
                new TransferJobMessage(job, RuntimeEnvironment.getApplication()).getMessage());
        Screens.settle();
        // Opens the messages tab, then the conversation, then the card by its nickname text.
        Screens.click("消息");
        Screens.click(fromName);
        Screens.click("Ace");
    }

    @Test
    public void aViewerFavouritesSharesAndAsksTheOwnerToBeFriends() throws Exception {
        // The second account opens the first account's job, so it views the page as someone other
        // than the owner.
        openCardAs("13800000002", bobId, aliceId, "Alice");
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().containsAll(
                Arrays.asList("Ace", "5000元", "真实姓名：Zhang San", "qq 123", "Carry", "Alice", "发私信")));

        Screens.click("更多");
        List<String> menu = Screens.visibleTexts();
        assertFalse("only the owner may edit or delete", menu.contains("编辑") || menu.contains("删除"));
        Screens.click("收藏");
        // waitFor polls until the latest toast matches, so the check holds even if the toast
        // appears some time after the click returns.
        TestApp.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click("更多");
        // Reopening the menu shows the favourite entry now reads 取消收藏, so the menu reflects the
        // saved state.
        assertTrue(Screens.visibleTexts().contains("取消收藏"));
        Screens.click("微信");
        TestApp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        Screens.click("发私信"); // not friends yet: a friend request with a note
        Screens.click("commit");
        TestApp.waitFor(() -> "发送成功，请等待对方确认".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOwnerEditsTheOfferPublishesItAndSendsTheCardToAChat() throws Exception {
        // The owner opens her own job, so the more menu offers 编辑.
        openCardAs("13800000001", aliceId, bobId, "Bob");
        Screens.click("更多");
        Screens.click("编辑");
        // edit_3 opens the price row; the typed price is confirmed with 完成 and saved with 保存,
        // which shows 8000元 before anything is published.
        Screens.click("edit_3");
        Screens.click("转会报价");
        Screens.type("input", "8000");
        Screens.click("完成");
        Screens.click("保存");
        assertTrue(Screens.visibleTexts().contains("8000元"));
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.find("转会信息") == null); // the editor closed once published
        JsonObject id = new JsonObject();
        id.addProperty("id", job.getId());
        // The server's copy, read by the job's id, proves the publish sent the new price and that
        // it did not only change the screen.
        assertEquals("8000", TestApp.post("/transfer/top/index", id, alice).getAsJsonObject("data").get("price").getAsString());
        Screens.click("取消");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("8000元")); // the detail shows the published offer

        Screens.click("更多");
        Screens.click("Bob"); // the chat with Bob, from the menu's chat row
        // Keeps the first self-sent message among up to ten in the conversation with the second
        // account; sent stays null if there is none, and the next assertion catches that.
        TIMMessage sent = null;
        for (TIMMessage m : IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(bobId)), 10, null)) {
            if (m.isSelf() && sent == null) {
                sent = m;
            }
        }
        assertTrue(sent != null && sent.getElement(0) instanceof TIMCustomElem);
        // The card is parsed back from that message, and its price must be the edited one, so a
        // card built from the old job fails here.
        assertEquals("8000", new TransferJobMessage(sent, RuntimeEnvironment.getApplication()).getTransferJob().getPrice());
    }

    @Test
    public void theCardSentToAChatIsNotSentAgainWhenTheChatTurns() throws Exception {
        openCardAs("13800000001", aliceId, bobId, "Bob");
        Screens.click("更多");
        Screens.click("Bob"); // the chat with Bob opens and sends the card
        TestApp.waitFor(() -> sentToBob() == 1);
        Screens.top().recreate(); // the screen turns
        Screens.settle();
        // Still exactly one self-sent message: recreating the chat must not send the card a second
        // time.
        assertEquals(1, sentToBob());
    }

    /**
     * Counts the self-sent messages among up to ten in the conversation with the second account;
     * the count is 0 before the card goes out.
     */
    private int sentToBob() {
        int sent = 0;
        for (TIMMessage m : IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(bobId)), 10, null)) {
            if (m.isSelf()) {
                sent++;
            }
        }
        return sent;
    }
}
