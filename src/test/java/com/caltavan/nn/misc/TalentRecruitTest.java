/*
 * Tests a club recruitment notice opened from its card in a one-to-one chat. postRecruit builds
 * the notice on the server in three steps: a club, the club's recruiting profile, then the notice
 * that names that profile. It returns the result as a TransferRecruit, which openCard wraps in a
 * TransferRecruitMessage and delivers through IMHost. The notice opens over the chat, and the chat
 * has views with the same ids, so menu and page look views up inside one fragment rather than
 * across the whole screen. The tests cover a viewer's actions, the poster's edit and publish, and
 * the events list surviving recreation.
 */
package com.caltavan.nn.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.im.message.TransferRecruitMessage;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.SimpleListFragment;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.ui.talentmarket.WriteTransferRecruitInfoFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A club's recruitment notice reached from its card in a chat: read, favourited, shared, its poster asked to be friends, its club's events kept when the screen turns. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TalentRecruitTest {

    /**
     * The first account's token and id; this account posts every notice in these tests.
     */
    private String alice;
    private int aliceId;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        JsonObject a = TestApp.account("13800000001", "123456", "Alice");
        alice = a.get("token").getAsString();
        aliceId = a.getAsJsonObject("data").get("id").getAsInt();
    }

    /** Alice's club, its recruiting profile and a recruitment notice, from her device. */
    private TransferRecruit postRecruit() throws Exception {
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        // The profile is parsed from a JSON literal with Gson and includes one event, whose 春季赛
        // the detail later shows; club_id is added once the club exists.
        JsonObject info = new Gson().fromJson("{business: '王者荣耀', des: '我们是冠军队', event: [{time: '2026-05-01', profile1: '春季赛', profile2: '冠军'}]}", JsonObject.class);
        info.addProperty("club_id", TestApp.post("/club/top/create", club, alice).getAsJsonObject("data").get("id").getAsInt());
        JsonObject posted = new JsonObject();
        // The notice refers to the profile by the id set_info returned, not to the club directly.
        posted.addProperty("recruit_club_id", TestApp.post("/recruit/top/set_info", info, alice).getAsJsonObject("data").get("id").getAsInt());
        posted.addProperty("recruit_info", "招打野");
        posted.addProperty("position", "打野");
        posted.addProperty("contact", "qq 9");
        posted.addProperty("recruit_require", "国服前100");
        // The server's reply is parsed, so the card carries the notice's server id.
        return new Gson().fromJson(TestApp.post("/recruit/top/set", posted, alice).get("data"), TransferRecruit.class);
    }

    /** Signs in; the card of the recruit comes in a chat from the other user and is opened. */
    private static void openCard(String phone, int me, int from, String fromName, TransferRecruit recruit) throws Exception {
        // Signs in and moves to MainActivity when another screen is on top, as the other tests
        // here do.
        TestApp.signIn(phone, "123456");
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
        // The card is sent from the other user to me, so it shows in the chat named fromName.
        IMHost.get().sendFrom(String.valueOf(from), TIMConversationType.C2C, String.valueOf(me),
                new TransferRecruitMessage(recruit, RuntimeEnvironment.getApplication()).getMessage());
        Screens.settle();
        Screens.click("消息");
        Screens.click(fromName);
        // The card is clicked by its full summary text, which contains the club name and
        // recruit_info set in postRecruit; changing either changes this text.
        Screens.click("星河电竞  正在火热招募  招打野,快来围观");
    }

    @Test
    public void aRecruitCardOpensTheNoticeToFavouriteShareAndContactThePoster() throws Exception {
        // The viewer is created here rather than in setUp, and the whole reply is kept because its
        // token is needed to read the viewer's favourites.
        JsonObject b = TestApp.account("13800000002", "123456", "Bob");
        int bobId = b.getAsJsonObject("data").get("id").getAsInt();
        TransferRecruit recruit = postRecruit();
        openCard("13800000002", bobId, aliceId, "Alice", recruit);
        // The detail shows data from all three records: the notice, the profile and the profile's
        // event.
        assertTrue(Screens.visibleTexts().toString(), Screens.visibleTexts().containsAll(Arrays.asList(
                "招募信息", "招打野", "国服前100", "qq 9", "主营项目: 王者荣耀", "我们是冠军队", "春季赛", "Alice", "联系TA")));

        menu();
        Screens.click("收藏");
        TestApp.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // my_list is asked with the value 2 and the viewer's token; its first entry must be this
        // notice, which shows the favourite was stored for the viewer.
        JsonObject favourites = new JsonObject();
        favourites.addProperty("type", 2);
        JsonObject mine = TestApp.post("/recruit/top/my_list", favourites, b.get("token").getAsString());
        assertEquals("招打野", mine.getAsJsonArray("data").get(0).getAsJsonObject().get("recruit_info").getAsString());
        menu();
        Screens.click("微信");
        Screens.settle(2000); // the share image is drawn a second later
        TestApp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        Screens.click("联系TA"); // not friends yet: a friend request with a note
        Screens.click("commit");
        TestApp.waitFor(() -> "发送成功，请等待对方确认".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePosterEditsTheRequirementsAndPublishes() throws Exception {
        int bobId = TestApp.account("13800000002", "123456", "Bob").getAsJsonObject("data").get("id").getAsInt();
        TransferRecruit recruit = postRecruit();
        // The poster opens her own notice, so the menu offers 编辑.
        openCard("13800000001", aliceId, bobId, "Bob", recruit);
        menu();
        Screens.click("编辑");
        Screens.click("职位要求");
        ((EditText) page(TransferOptionFragment.class).findViewById(R.id.input)).setText("国服前50"); // the chat below has an input too
        // The text is set directly on the notice's input; settle lets the change be handled before
        // 完成 is clicked.
        Screens.settle();
        Screens.click("完成");
        // The editor shows the new requirement before publishing.
        assertTrue(Screens.visibleTexts().contains("国服前50"));
        Screens.click("发布");
        TestApp.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject id = new JsonObject();
        id.addProperty("id", recruit.getId());
        // The server's copy, read by the notice's id, confirms that the publish sent the edited
        // requirement.
        assertEquals("国服前50", TestApp.post("/recruit/top/index", id, alice).getAsJsonObject("data").get("recruit_require").getAsString());
    }

    @Test
    public void theClubsEventsStayOpenWhenTheScreenTurns() throws Exception {
        int bobId = TestApp.account("13800000002", "123456", "Bob").getAsJsonObject("data").get("id").getAsInt();
        openCard("13800000002", bobId, aliceId, "Alice", postRecruit());
        // event_more is clicked on the notice's own view, which opens the club's events list.
        page(WriteTransferRecruitInfoFragment.class).findViewById(R.id.event_more).performClick();
        Screens.settle();
        // After recreate, the events list must be found again as a shown SimpleListFragment at any
        // nesting depth.
        Screens.top().recreate();
        Screens.settle();
        assertTrue(page(SimpleListFragment.class).isShown());
    }

    /** The notice's own "more" (it lies over the chat, whose title has one too). */
    private static void menu() {
        // Clicks btn_more inside the notice's own view, so the chat title's button with the same
        // id is not hit; settle lets the menu open.
        page(WriteTransferRecruitInfoFragment.class).findViewById(R.id.btn_more).performClick();
        Screens.settle();
    }

    /** The view of the open page of that class over the chat (or inside another page). */
    private static View page(Class<?> type) {
        // Searches breadth first: the list starts with the activity's fragments, and each fragment
        // visited appends its children, so nested pages are reached too; the first match that has
        // a view is returned.
        List<Fragment> all = new ArrayList<>(((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i)) && all.get(i).getView() != null) {
                return all.get(i).getView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Reaching this line means no fragment of the type had a view, so the test fails with the
        // class name.
        throw new AssertionError("no " + type.getSimpleName() + " open");
    }
}
