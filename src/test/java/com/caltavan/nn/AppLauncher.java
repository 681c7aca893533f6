package com.caltavan.nn;

import com.caltavan.backend.BackendServer;
import java.io.File;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (no *Test name, surefire skips it): starts the app like a launcher would and shows
 * what a user sees. Run by {@link AppMain} (`mvn -q test-compile exec:exec`).
 * -Dapp.click="TEXT" clicks the view showing TEXT (or with that id name);
 * -Dapp.do="click:TEXT;type:ID_OR_HINT=VALUE;back;wait" runs steps in order (clicklast:TEXT clicks
 * the last view showing TEXT, where a step opened over the one before it; a VALUE of
 * "@sms:PHONE" types the SMS code the backend stand-in last "sent" to PHONE; also longclick:TEXT,
 * enter, scroll, tap:ID_NAME@X,Y at that point of the view, X and Y fractions of its size);
 * -Dapp.screenshot=path sets the PNG. The backend stand-in starts first and keeps its data in
 * target/backend (-Dapp.data=dir), so what one run puts in is there in the next. The device has
 * a gallery and a camera ({@link Device}; -Dapp.gallery=dir takes its images from dir) and a location
 * fix at -Dapp.location="LAT,LNG".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String backend = BackendServer.start(0, new File(System.getProperty("app.data", "target/backend")));
        System.setProperty("nn.backend", backend);
        System.out.println("backend stand-in: " + backend);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Screens.verbose = true;
        // a device whose user allowed what the app asks for (nothing answers a permission prompt here)
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(asked);
        deviceFix(app, System.getProperty("app.location", "31.2304,121.4737"));
        playClips();
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock reads today (the host's starts in 1970: a date picker opened there)
        Screens.launch();
        System.out.println("screen " + Screens.top().getClass().getName() + ": " + Screens.visibleTexts());
        String steps = System.getProperty("app.do", "");
        String click = System.getProperty("app.click", "");
        if (!click.isEmpty()) {
            steps = steps.isEmpty() ? "click:" + click : steps + ";click:" + click;
        }
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("click:")) {
                Screens.click(step.substring(6));
            } else if (step.startsWith("clicklast:")) { // the last view showing it: a step opened over the one before
                Screens.clickLast(step.substring(10));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (value.startsWith("@sms:")) { // the code the stand-in "sent" to that phone
                    value = BackendServer.smsCode(value.substring(5));
                }
                Screens.type(kv[0], value);
            } else if (step.startsWith("longclick:")) {
                Screens.longClick(step.substring(10));
            } else if (step.startsWith("tap:")) { // a point of a view that draws its own texts (the club page's tab strip)
                String[] at = step.substring(4).split("[@,]");
                Screens.tap(at[0], Float.parseFloat(at[1]), Float.parseFloat(at[2]));
            } else if (step.equals("enter")) {
                Screens.enter();
            } else if (step.equals("scroll")) {
                Screens.scroll();
                Screens.settle();
            } else if (step.equals("back")) {
                Screens.back();
            } else if (step.equals("wait")) {
                Screens.settle();
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println("after " + step + " -> " + Screens.top().getClass().getName() + ": " + Screens.visibleTexts());
        }
        File png = Screens.screenshot(new File(System.getProperty("app.screenshot", "target/screenshots/app.png")));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** A device that knows where it is: a network fix at "LAT,LNG" (-Dapp.location; default People's Square, Shanghai). */
    private static void deviceFix(Application app, String latLng) {
        String[] at = latLng.split(",");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(Double.parseDouble(at[0].trim()));
        here.setLongitude(Double.parseDouble(at[1].trim()));
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * The device's decoder, as the voice tests give it: every clip the media player is given lasts
     * a minute (Robolectric's knows none and refuses the source; the start command's steps move
     * the clock seconds at a time, so a clip's bar stays up while a user looks).
     */
    private static void playClips() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
    }
}
