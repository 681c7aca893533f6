/*
 * Drives the app under Robolectric through club certification, starting from the my tab. setUp
 * starts the backend, has a second account create a club, then creates the owner account, signs it
 * in and opens the certification entry, so each test starts on that screen. The first test fills
 * the multi-step form, which finds the club by name, takes company fields with a license photo and
 * contact fields with both ID photos. It then agrees to the terms, submits, and checks that the
 * submission shows as under review. The second test checks that an account owning no club is
 * refused player certification by a toast.
 */
package com.caltavan.nn.club2;

import android.Manifest;

import com.caltavan.nn.Device;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Certify a club from the my tab (find it by name, company, legal person, agreement); player certification is for club accounts only. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubAuthTest {

    @Before
    public void setUp() throws Exception {
        // The backend starts before any account or post, since all of them go to it.
        TestApp.backend();
        // A second account creates the club, so the account signed in below owns no club; the
        // player certification test depends on that.
        String other = TestApp.account("13800000002", "secret2", "other").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, other);
        // Only the account is made here; signing in goes through the UI by phone and password, so
        // its token is not needed.
        TestApp.account("13800000001", "secret1", "owner");
        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("我的");
        Screens.click("apply_auth");
    }

    @Test
    public void aClubCertificationIsSubmittedForReview() throws Exception {
        // Camera and storage are granted up front, so the three photo pickers below open without a
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("俱乐部认证");
        Screens.click("申请俱乐部认证");
        Screens.click("set_club_name");
        Screens.type("input", "星河电竞");
        Screens.click("下一步"); // the club is found by name
        // The lookup by name is asynchronous, so the next step waits until the club shows.
        TestApp.waitFor(() -> Screens.find("星河电竞") != null);
        edit("set_company_name", "星河文化有限公司");
        edit("set_address", "上海市徐汇区");
        Screens.click("set_business_license");
        Device.pickPhoto();
        Screens.click("完成");
        // clickLast is used because the earlier step's "下一步" can still be found on screen.
        Screens.clickLast("下一步");
        edit("set_name", "张三");
        edit("set_phone", "13800000001");
        edit("set_email", "a@b.cn");
        Screens.click("set_idcard_front");
        Device.pickPhoto();
        Screens.click("完成");
        Screens.click("set_idcard_back");
        Device.pickPhoto();
        Screens.click("完成");
        Screens.clickLast("下一步");
        // The summary sentence is assembled from the club name, the company name and the contact
        // name entered above, so waiting on it whole checks that all three reached the summary
        // step.
        TestApp.waitFor(() -> Screens.find("本俱乐部 星河电竞 官方帐号是由 星河文化有限公司 企业认证,并由本企业 张三 员工负责内容维护。") != null);
        Screens.click("我已阅读并同意认证协议");
        Screens.click("提交认证");
        TestApp.waitFor(() -> Screens.find("知道了") != null);
        Screens.click("知道了");
        Screens.back();
        Screens.click("我的认证");
        TestApp.waitFor(() -> Screens.find("星河电竞") != null);
        Screens.click("星河电竞");
        // The club's entry under "我的认证" must show the under-review status text.
        TestApp.waitFor(() -> Screens.find("俱乐部认证资料提交审核中，我们会尽快给您答复！") != null);
    }

    @Test
    public void onlyAClubAccountCertifiesItsPlayers() {
        Screens.click("职业选手认证");
        // The refusal only appears as a toast, so the latest toast text is polled instead of a
        // view.
        TestApp.waitFor(() -> "抱歉，非俱乐部官方帐号无法发起职业选手认证".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens a field's one-line editor, types the value and confirms it. */
    static void edit(String field, String value) {
        Screens.click(field);
        Screens.type("input", value);
        Screens.click("完成");
    }
}
