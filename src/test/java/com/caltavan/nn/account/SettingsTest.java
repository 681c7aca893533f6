/*
 * Checks three settings against a fresh backend and one signed-in account. The message switches
 * are toggled, then reopened to read them back. A known file in the image cache makes the size
 * label non-empty before clearing. The about item must load its page in a WebView.
 */
package com.caltavan.nn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The message switches are kept by the server, the cache is cleared, "about" opens its page. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @Test
    public void messageSwitchesAreKeptTheCacheClearedAndAboutShown() throws Exception {
        TestApp.backend();
        TestApp.account("13800000081", "123456", "甲");
        Steps.signInToMain("13800000081", "123456");
        File cached = new File(Glide.getPhotoCacheDir(Niuren.getInstance()), "photo.bin");
        // 200 × 1024 zero bytes give the cache a size in kilobytes, which the label below shows
        // with a K.
        Files.write(cached.toPath(), new byte[200 * 1024]);
        Screens.click("我的");
        Screens.click("setting");

        Screens.click("setting_message");
        Screens.click("关闭新粉丝提醒");
        Screens.back();
        // Reopening the screen reloads the switches, so the checks see their state after the
        // change, not the click itself.
        Screens.click("setting_message");
        assertTrue(((CheckBox) Screens.findById("setting_fans_on_off")).isChecked());
        assertFalse(((CheckBox) Screens.findById("setting_comment_on_off")).isChecked());
        Screens.back();

        assertTrue(((TextView) Screens.findById("cache_size_txt")).getText().toString().endsWith("K"));
        Screens.click("clear_cache");
        Screens.click("确定");
        // Clearing ends with a toast, so it is awaited before the file and the label are checked.
        TestApp.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        // Once cleared the label is empty, not a zero size.
        assertEquals("", ((TextView) Screens.findById("cache_size_txt")).getText().toString());

        Screens.click("about");
        WebView page = (WebView) Screens.findById("webview");
        // The shadow records the last URL the WebView was asked to load.
        assertEquals("https://community.example/webview/about_us", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
