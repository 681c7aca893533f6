/*
 * Walks the registration flow from the launcher against an empty backend. sendCodeTo enters a
 * phone, ticks the licence box and asks for a code; the tests then type the code the phone was
 * sent or one that cannot match. The first finishes with an avatar from the gallery and a
 * nickname, then checks the session user and the uploaded icon. The second is refused a registered
 * phone and a wrong code. The third waits out the resend countdown and registers with the second
 * code.
 */
package com.caltavan.nn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import com.caltavan.nn.Device;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.login.UserRegistActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Registering from the launcher: the phone, the SMS code, then the nickname and a picked avatar. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        // The backend starts empty, so every number these tests use is unregistered unless a test
        // registers it first.
        TestApp.backend();
        Screens.launch();
        Screens.back();
        Screens.click("注册");
        assertTrue(Screens.top() instanceof UserRegistActivity);
    }

    /**
     * The licence box must be ticked before the next step, which asks the backend to send the
     * code.
     */
    private static void sendCodeTo(String phone) {
        Steps.type("user_phone", phone);
        Steps.click("user_license_check");
        Steps.click("下一步");
    }

    @Test
    public void registeringWithTheSmsCodeAndAPickedAvatarSignsTheUserIn() throws Exception {
        sendCodeTo("13900000001");
        Steps.type("sms_code", Steps.sms("13900000001"));
        Steps.click("验证");

        // Granted up front, so choosing the gallery does not stop at a runtime permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.click("更换头像");
        Screens.click("从相册选择");
        Device.pickPhoto();
        Screens.click("完成");
        Screens.click("DONE"); // the crop screen
        Steps.type("nickname", "新人");
        Steps.click("完成注册");
        // Registering signs the user in; the club picker that follows marks the end of the flow.
        TestApp.waitFor(() -> Screens.visibleTexts().contains("选择感兴趣的社团"));

        User user = UserSession.getCurrentUser();
        assertEquals("新人", user.getNickname());
        assertEquals("13900000001", user.getPhone());
        // the cropped photo was uploaded, not the default avatar
        assertTrue(user.getIcon(), user.getIcon().contains("/files/") && !user.getIcon().endsWith("user_icon.png"));
    }

    @Test
    public void aRegisteredPhoneAndAWrongSmsCodeAreRefused() throws Exception {
        // Registered over HTTP first, so the request for a code meets an existing phone.
        TestApp.account("13900000002", "123456", "甲");
        sendCodeTo("13900000002");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Refused at the phone step, so the code field's verify button never shows.
        assertFalse(Screens.visibleTexts().contains("验证"));

        // Only the phone is typed again; the licence box is left as the first attempt set it.
        Steps.type("user_phone", "13900000003");
        Steps.click("下一步");
        Steps.type("sms_code", "0000"); // the stand-in's codes are 1000-9999
        Steps.click("验证");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.visibleTexts().contains("完成注册"));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void aNewSmsCodeCanBeAskedForOnceTheCountdownEnds() throws Exception {
        sendCodeTo("13900000004");
        android.widget.Button resend = (android.widget.Button) Steps.onTop("user_btn_msg_code");
        // At most 150 rounds of 500 ms, about 75 seconds, cover the minute; each settle lets the
        // button's timer run.
        for (int i = 0; i < 150 && !resend.isEnabled(); i++) { // the countdown runs a minute of real time
            Thread.sleep(500);
            Screens.settle(100);
        }
        assertEquals("获取验证码", resend.getText().toString());
        Steps.click("获取验证码");
        TestApp.waitFor(() -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The button is disabled again right after the resend, as a new countdown starts.
        assertFalse(resend.isEnabled()); // counting again
        // Read after the resend, so it is the latest code sent to that phone.
        String code = Steps.sms("13900000004");
        Steps.type("sms_code", code);
        Steps.click("验证");
        TestApp.waitFor(() -> Screens.visibleTexts().contains("完成注册"));
    }
}
