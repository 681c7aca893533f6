/*
 * Publishes items in a club's goods market through its screens and checks them both on screen and
 * through the backend's /interest/unused/more list. The first test publishes a priced item with a
 * photo, reopens the reloaded list and checks the upload. It then adds another account's comment,
 * shares the item, marks it sold and deletes it, ending on an empty list. The second test
 * publishes a free item.
 */
package com.caltavan.nn.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltavan.nn.Device;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.ui.interest.transaction.UITransactionListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The second-hand goods market of a club, opened through its own launcher. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsMarketTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void publishWithPhotoThenOpenShareMarkSoldAndDelete() throws Exception {
        Interest club = openMarket();
        // With no item yet, the market shows its empty-state text.
        assertTrue(Screens.visibleTexts().contains("暂无闲置物品"));
        startItemWithPhoto();
        Screens.type("name_edit", "Old bike");
        Screens.type("element_edit", "120");
        Screens.type("content_edit", "Red, 3 gears");
        Screens.click("发布");
        // Publishing goes through the backend, so the test polls until the detail page is shown.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("物品详情"));
        assertTrue(Screens.visibleTexts().containsAll(java.util.Arrays.asList("Old bike", "120", "Alice", "Red, 3 gears")));

        Screens.back();
        // Going back must reload the list for the new item to appear.
        assertTrue("the list reloads with the new item", Screens.visibleTexts().contains("Old bike"));
        JsonObject query = new JsonObject();
        query.addProperty("interest_id", club.getId());
        // Queried without a token and filtered by interest_id; Api lists newest first, so element
        // 0 is the only item.
        JsonObject goods = TestApp.post("/interest/unused/more", query, null).getAsJsonArray("data").get(0).getAsJsonObject();
        JsonArray images = goods.getAsJsonArray("images");
        // Api keeps publish_unused's userfile as images, so one picked photo gives one entry.
        assertEquals("the picked photo was uploaded", 1, images.size());

        // a buyer asks; the share image is the item with its comments
        JsonObject comment = new JsonObject();
        // Api keeps this id as the comment's post_id and the comment text as content.
        comment.addProperty("id", goods.get("id").getAsInt());
        comment.addProperty("type", 6);
        comment.addProperty("comment", "Still for sale?");
        // A second account writes the comment, so it comes from someone other than the seller.
        TestApp.post("/comment/top/comment", comment, TestApp.account("13800000002", "secret2", "Bob").get("token").getAsString());
        Screens.click("Old bike");
        // The visible text carries a trailing space, so the exact match must keep it.
        assertTrue(Screens.visibleTexts().contains("Still for sale? "));
        Screens.click("img_more");
        Screens.click("微信");
        assertEquals("the share stand-in answered and the app reported it", "分享成功", ShadowToast.getTextOfLatestToast());

        Screens.click("img_more");
        Screens.click("标记完成");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Screens.click("img_more");
        Screens.click("删除");
        assertTrue(Screens.visibleTexts().contains("暂无闲置物品"));
        // The backend list confirms the delete, not just the screen.
        assertEquals(0, TestApp.post("/interest/unused/more", query, null).getAsJsonArray("data").size());
    }

    @Test
    public void aFreeItemIsListed() throws Exception {
        openMarket();
        startItemWithPhoto();
        Screens.type("name_edit", "Old lamp");
        // Ticking free leaves the price field empty, so no price is sent.
        Screens.click("free_check_box"); // given away: no price is sent
        Screens.type("content_edit", "Still works");
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("物品详情"));
        Screens.back();
        assertTrue("the list reloads with the free item", Screens.visibleTexts().contains("Old lamp"));
    }

    /**
     * Alice (13800000001) with her club Dragons, signed in with camera and storage granted, on the club's
     * goods market opened through its launcher. Returns the club.
     */
    private static Interest openMarket() throws Exception {
        // Only the club's id is set on the Interest; it is all the launcher is given here.
        String seller = TestApp.account("13800000001", "secret1", "Alice").get("token").getAsString();
        JsonObject name = new JsonObject();
        name.addProperty("name", "Dragons");
        Interest club = new Interest();
        club.setId(TestApp.post("/interest/top/create", name, seller).getAsJsonObject("data").get("id").getAsInt());
        Helpers.signInToMain("13800000001", "secret1");
        Helpers.grantCameraAndStorage();

        // Opens the market for this club from the resumed page.
        UITransactionListFragment.start(Helpers.page(), club, 1);
        Screens.settle();
        return club;
    }

    /** From the market, a new item with a picked photo uploaded, its details still to fill in. */
    private static void startItemWithPhoto() throws Exception {
        // A new item starts with the photo pick, then the upload of the chosen photo.
        Screens.click("sign");
        Device.pickPhoto();
        Screens.click("上传");
    }
}
