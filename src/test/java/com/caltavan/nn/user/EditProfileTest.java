/*
 * Drives the profile editor of a signed-in user through the UI and checks the result against the
 * server's /user/top/info record and the my tab's labels. setUp makes the account, keeps its
 * token, signs in and opens the editor, so each test starts inside it. me() reads the stored
 * profile afresh on every call, so each assert sees the server's current state.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The user edits nickname and introduction from the my tab; the server and the tab keep them. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditProfileTest {

    /**
     * Tester's login token, kept from setUp so me() can read the server's copy of the profile.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        token = TestApp.account("13800000001", "abc123", "Tester").get("token").getAsString();
        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        Screens.click("编辑资料");
    }

    private JsonObject me() throws Exception {
        return TestApp.post("/user/top/info", new JsonObject(), token).getAsJsonObject("data");
    }

    @Test
    public void aNewNicknameAndIntroductionAreSaved() throws Exception {
        Screens.type("name", "读书人");
        Screens.type("user_summary", "每天读一本书");
        Screens.click("commit");
        assertNotNull(Screens.find("修改昵称需要 0 牛币，确定修改吗？")); // no free change left
        Screens.click("确定");
        // Saving returns to MainActivity, and the server fields are read only after that, so the
        // asserts do not run before the save ends.
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        assertEquals("读书人", me().get("nickname").getAsString());
        assertEquals("每天读一本书", me().get("profile").getAsString());
        TestApp.waitFor(() -> "读书人".equals(Steps.text("user_name")) && "每天读一本书".equals(Steps.text("user_policy")));
    }

    @Test
    public void anIntroductionOverSeventyCharactersIsRefused() throws Exception {
        // 71 NUL chars, each replaced by 书, give a 71-character introduction, one over the limit.
        Screens.type("user_summary", new String(new char[71]).replace('\0', '书'));
        Screens.click("commit");
        assertEquals("简介不能超过70字", ShadowToast.getTextOfLatestToast());
        // The remaining-count label reads 70 − 71 = −1.
        assertEquals("-1", Steps.text("number"));
        Screens.settle();
        // Settling first lets any pending request finish, so a missing profile field means nothing
        // was saved.
        assertEquals(false, me().has("profile"));
    }

    @Test
    public void theAddressDialogOpensAtTheSavedAddress() throws Exception {
        Screens.click("user_address");
        Screens.click("广东省");
        Screens.click("深圳市");
        Screens.click("确定");
        Screens.click("commit");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        // The picked city is stored by its code. The second round checks that reopening the dialog
        // and confirming keeps both the province and city codes.
        assertEquals("440300", me().get("city").getAsString());

        Screens.click("编辑资料"); // again: the dialog shows the saved address, and its 确定 keeps it
        Screens.click("user_address");
        Screens.click("确定");
        Screens.click("commit");
        TestApp.waitFor(() -> Screens.top() instanceof MainActivity);
        assertEquals("440000", me().get("province").getAsString());
        assertEquals("440300", me().get("city").getAsString());
    }
}
