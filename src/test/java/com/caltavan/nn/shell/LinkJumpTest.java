/*
 * Seeds three targets over the API: a club, a product and a post. It then seeds a second post
 * whose body links to each target through #club_id=, #product_id= and #post_id= hrefs. A top ad
 * points at that second post. After signing in, the test opens the ad and taps each link by
 * calling its ClickableSpan. Each tap is checked by the screen that opens and the id it carries,
 * with a back press between taps.
 */
package com.caltavan.nn.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.annotation.Config;

/** The top ad opens a post; the links in its body open a club, a shop item and another post. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkJumpTest {

    /**
     * Creates a record with one string property and returns its id from data.id.
     */
    private static int add(String path, String key, String value, String token) throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty(key, value);
        return TestApp.post(path, record, token).getAsJsonObject("data").get("id").getAsInt();
    }

    /** Taps the link showing text in the body of the shown post, as a finger on the span would. */
    private static void tapLink(String text) {
        // Finds the first visible text containing the link text, then the view showing it. get()
        // throws if no shown text contains it.
        TextView body = (TextView) Screens.find(Screens.visibleTexts().stream()
                .filter(t -> t.contains(text)).findFirst().get());
        Spanned spanned = (Spanned) body.getText();
        // Calls onClick on every ClickableSpan whose covered text equals the link text exactly,
        // with the body as the clicked view.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(body);
            }
        }
        Screens.settle();
    }

    /**
     * Returns the fragment in fragment_container. The cast fails if the top activity is not a
     * DelegateFragmentActivity.
     */
    private static Fragment shown() {
        Activity top = Screens.top();
        return ((DelegateFragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void linksInAPostOpenAClubAShopItemAndAPost() throws Exception {
        // The backend's base URL is passed to TopAdTest.uploadImage to produce the ad's icon.
        String base = TestApp.backend();
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        int club = add("/club/top/add", "name", "星辰社", token);
        int product = add("/product/top/add", "name", "键盘", token);
        int other = add("/post/top/add", "content", "第一帖", token);
        // Each href wraps a key and id between # signs, for example #club_id=1#. The link text is
        // also wrapped in # signs, and tapLink matches on that text.
        int post = add("/post/top/add", "content", "看 <a href=\"#club_id=" + club + "#\">#星辰社#</a>、<a href=\"#product_id="
                + product + "#\">#键盘#</a> 和 <a href=\"#post_id=" + other + "#\">#第一帖#</a>", token);
        JsonObject ad = new JsonObject();
        ad.addProperty("icon", TopAdTest.uploadImage(base));
        // Ad type 1 with action_id makes the ad open the post whose id is given.
        ad.addProperty("type", 1);
        ad.addProperty("action_id", post);
        TestApp.post("/ad/top/add", ad, token);

        TestApp.signIn("13800000001", "123456");
        Screens.click("start_home");
        // Taps the ad's image, which opens the linked post.
        Screens.click("image");
        TestApp.waitFor(() -> Screens.visibleTexts().stream().anyMatch(t -> t.contains("#星辰社#")));

        tapLink("#星辰社#");
        assertTrue(Screens.top() instanceof UIClubHomePageActivity);
        // The club page receives the club as the serialized "club" extra of its intent.
        assertEquals(club, ((Club) Screens.top().getIntent().getSerializableExtra("club")).getId());
        Screens.back();

        tapLink("#键盘#");
        assertTrue(shown() instanceof UiCommodityDetailFragmentV2);
        // The product detail page receives the product as the "product" fragment argument.
        assertEquals(product, ((Product) shown().getArguments().getSerializable("product")).getId());
        Screens.back();

        tapLink("#第一帖#");
        assertTrue(shown() instanceof PostDetailFragment2);
        assertEquals(other, ((Post) shown().getArguments().getSerializable("post")).getId());
        // The opened post then loads and shows its own content.
        TestApp.waitFor(() -> Screens.visibleTexts().stream().anyMatch(t -> t.contains("第一帖")));
    }
}
