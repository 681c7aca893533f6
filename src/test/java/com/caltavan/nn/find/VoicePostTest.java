/*
 * Records a voice clip in the writer, posts it, plays it and checks the mini player bar; a second
 * test checks that a clip under three seconds is refused. Recording runs in real time, so record
 * polls the recorder's clock text between short sleeps. Playback goes through Robolectric's
 * ShadowMediaPlayer, whose media info provider is set before each test so that any clip reports
 * 60000 ms.
 */
package com.caltavan.nn.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.audio.PlayState;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UIWriterActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A clip recorded in the voice writer is posted; playing it shows the mini player bar, which pauses it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoicePostTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        // the device's decoder: every clip it is given lasts a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void aRecordedClipIsPostedAndPlaysInTheBar() throws Exception {
        Steps.userWithClub("读书会");
        Steps.signInToMain("13800000001", "abc123");
        Steps.openWriter("读书会", "语音");
        // Stops at 00:04, past the three-second minimum that the second test checks.
        record("00:04");
        Screens.click("ok");
        Screens.type("title_edit", "我的声音");
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.find("我的声音") != null); // back on the club page
        // Lists posts with a null token and takes the first entry of data as the one just posted;
        // its voice must be stored as an .aac file.
        JsonObject posted = TestApp.post("/post/top/lst", new JsonObject(), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(posted.getAsJsonObject("voice").get("url").getAsString().endsWith(".aac"));

        Screens.click("icon_voice_play_bg");
        // Niuren.audiomanager is the app-wide player that the bar reflects.
        assertEquals(PlayState.PLAY, Niuren.audiomanager.getState());
        // Going back to the main screen must keep the clip playing and show the bar there.
        Screens.back();
        View bar = Screens.top().findViewById(R.id.bar_audio);
        assertTrue(Screens.top() instanceof MainActivity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Tester", ((TextView) bar.findViewById(R.id.name)).getText().toString());
        // The total reads 01:00 from the 60000 ms reported by the provider; only the elapsed part
        // may vary.
        assertTrue(((TextView) bar.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d/01:00"));

        bar.findViewById(R.id.voice_play_status).performClick();
        Screens.settle();
        // Pausing from the bar also hides it, as the next line checks.
        assertEquals(PlayState.PAUSE, Niuren.audiomanager.getState());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aClipShorterThanThreeSecondsIsRefused() throws Exception {
        Steps.userWithClub("读书会");
        Steps.signInToMain("13800000001", "abc123");
        Steps.openWriter("读书会", "语音");
        // 00:01 falls under the three-second minimum.
        record("00:01");
        Screens.click("ok");
        assertEquals("至少需要录制3秒哦", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.top() instanceof UIWriterActivity);
        // title_edit only appears once the recorder's ok is accepted, so its absence shows the
        // screen did not advance.
        assertTrue(Screens.findById("title_edit") == null); // still the recorder
    }

    /** Records until the recorder's clock shows time (the microphone delivers in real time), then pauses. */
    private static void record(String time) throws InterruptedException {
        Screens.click("record");
        // Gives up after 50 rounds of a 200 ms sleep plus a 200 ms settle, about 20 seconds, and
        // pauses anyway, leaving the caller's assertions to fail.
        for (int i = 0; i < 50 && Screens.find(time) == null; i++) {
            Thread.sleep(200);
            Screens.settle(200);
        }
        // The second click on the same button pauses the recording.
        Screens.click("record");
    }
}
