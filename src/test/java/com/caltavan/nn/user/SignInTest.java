/*
 * Sets up a club, a sign-picture category and one sign picture through the API. Tester then signs
 * in to the club from its page with a text, and the test follows the sign into the day's list, the
 * server's sign_list and the club page's counter. url, the backend base address returned by
 * TestApp.backend(), builds the picture links and is compared with the stored sign's url.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The daily sign-in of a club, from its page: the picture, a text, the sign list of the day. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        url = TestApp.backend();
    }

    @Test
    public void signsInOnceADay() throws Exception {
        String author = TestApp.account("13800000002", "abc123", "Author").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        TestApp.post("/club/top/create", club, author);
        JsonObject category = new JsonObject(); // the sign pictures, as the operators put them up
        category.addProperty("name", "牛人");
        // The category and the picture both use type 2. The picture is the only one added, so the
        // sign gets it although the test never picks one.
        category.addProperty("icon", url + "/files/category.png");
        category.addProperty("type", 2);
        TestApp.post("/common/image_category/add", category, author);
        JsonObject picture = new JsonObject();
        picture.addProperty("icon", url + "/files/sign.png");
        picture.addProperty("type", 2);
        TestApp.post("/common/image_expression/add", picture, author);
        String me = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();

        // Opens the club with the login of Tester, the account made just before.
        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.find("签到") != null);
        Screens.click("club_sign");
        Screens.click("sign");
        TestApp.waitFor(() -> Screens.find("写下今天的签到语") != null);
        Screens.type("mEdit", "今天读完第一章");
        Screens.click("send");
        TestApp.waitFor(() -> Screens.find("今天读完第一章") != null); // the day's list, with the new sign
        assertNotNull(Screens.find("Tester"));
        // The first entry of the day's list is Tester's sign, the only one made.
        JsonObject sign = TestApp.post("/common/top/sign_list", new JsonObject(), me).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(url + "/files/sign.png", sign.get("url").getAsString()); // the default picture

        Screens.back();
        // Back must land on the club page, with its sign state refreshed to 已签到.
        TestApp.waitFor(() -> Screens.top() instanceof UIClubHomePageActivity && Screens.find("已签到") != null);
        assertEquals("1", Steps.text("sign_num"));
    }
}
