/*
 * Checks that pictures outlast a restart by running two tests, in name order, on one data
 * directory. The first deletes the directory's store, IM and port files, creates the accounts,
 * publishes a post with a picture and sends a chat picture. The second starts the backend on the
 * same directory and looks for both pictures as the other user. A picture counts as shown only
 * when the first ImageView inside the given id holds a drawable that is not a ColorDrawable, which
 * is how the placeholder is told apart. tearDown stops the backend and clears app.data after each
 * run.
 */
package com.caltavan.nn.chat;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.caltavan.backend.BackendServer;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Device;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.tencent.imsdk.TIMConversationType;
import java.io.File;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;

/**
 * A post's picture and a chat picture put in in one run show in a later run on the same
 * data (-Dapp.data). As in ChatroomLaterRunTest, the two tests are the two runs, in name order.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PicturesLaterRunTest {

    /**
     * Both tests point the backend at this directory; the second run reads what the first left in
     * it.
     */
    private static final File DATA = new File("target/pictures-later-run");

    @After
    public void tearDown() {
        // Stopping the backend between the tests makes the second one start it again from the
        // files, as a later run would.
        BackendServer.stop();
        System.clearProperty("app.data");
    }

    @Test
    public void firstRunAPostAndALetterWithAPicture() throws Exception {
        // Only these files are deleted, so the first run starts empty even when an earlier second
        // run left data behind.
        new File(DATA, "store.json").delete();
        new File(DATA, "im.json").delete();
        new File(DATA, "port").delete();
        TestApp.backend(DATA);
        Steps.userWithClub("读书会");
        String fan = TestApp.account("13800000002", "abc123", "乙").get("token").getAsString();
        TestApp.follow("1", fan);
        Steps.signInToMain("13800000001", "abc123");
        Steps.openWriter("读书会", "文字");
        Screens.type("说点什么吧", "一本好书");
        Steps.addPicture("red.png");
        Screens.click("发布");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);

        // User 2 sends to user 1, giving a conversation to open from 消息.
        Chats.receive(2, TIMConversationType.C2C, "1", "在吗");
        Screens.back();
        Screens.click("消息");
        Screens.click("乙");
        Screens.click("btn_add");
        Screens.click("btn_image");
        Device.pickPhoto();
        Screens.click("完成");
        // Waits until the sender's own bubble holds a loaded picture and not the placeholder.
        TestApp.waitFor(() -> shows(R.id.rightMessage));
        assertTrue(Device.gallery().get(0).delete()); // the run's device goes with it, as each start command's does
    }

    @Test
    public void secondRunThePicturesShow() throws Exception {
        // Nothing is deleted here: the backend reads the store the first run left.
        TestApp.backend(DATA);
        Chats.signInToMain("13800000002", "abc123");
        Screens.click("社团");
        TestApp.waitFor(() -> Screens.find("读书会") != null);
        Screens.click("读书会");
        TestApp.waitFor(() -> Screens.find("一本好书") != null);
        // The post's image pager must hold a real picture, loaded from the data the first run
        // stored.
        TestApp.waitFor(() -> shows(R.id.image_pager));

        Screens.back();
        Screens.click("消息");
        Screens.click("Tester");
        // For 乙 the picture sits in the other side's bubble.
        TestApp.waitFor(() -> shows(R.id.leftMessage));
    }

    /** A picture (not the placeholder colour) shows in a view with this id on the topmost screen. */
    private static boolean shows(int id) {
        // The last root is the topmost window, so a dialog or popup is searched instead of the
        // activity beneath it.
        return shows(Screens.roots().get(Screens.roots().size() - 1), id, false);
    }

    private static boolean shows(View v, int id, boolean inside) {
        // The flag is passed down, so every view below a match counts as inside it, but never its
        // siblings.
        inside |= v.getId() == id;
        if (inside && v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            // The first ImageView met inside the id decides the answer, even if a later one holds
            // a picture.
            return d != null && !(d instanceof ColorDrawable);
        }
        // For a plain View the loop condition fails at once, so leaves that are not inside end in
        // false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), id, inside)) {
                return true;
            }
        }
        return false;
    }
}
