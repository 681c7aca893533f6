/*
 * Checks club invites and QR codes. The owner gets a club through Steps.userWithClub and becomes
 * friends with one account by an apply and an accept, while a third account stays a stranger. The
 * invite picker must list only the friend, and the sent invite is read back from the IM host's C2C
 * conversation with user "2". The club's QR share screen must load a bitmap, and the backend's QR
 * list must point at the club's image file. Last, the user's own QR screen is started from the top
 * activity's first fragment and must load a bitmap too.
 */
package com.caltavan.nn.club2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.ui.task.UIQRcodeFragment;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A club invite goes to a friend picked from the owner's friends; the club's and the user's QR invites show a QR image. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubInviteTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    private static void waitForQrImage() {
        // A QR screen counts as loaded once its image holds a BitmapDrawable; the club and the
        // user QR screens both use this check.
        TestApp.waitFor(() -> ((ImageView) Screens.findById("invitaiton_image")).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theOwnerInvitesAFriendAndShowsTheQrCodes() throws Exception {
        String me = Steps.userWithClub("读书会");
        String friend = TestApp.account("13800000002", "abc123", "Friend").get("token").getAsString();
        TestApp.account("13800000003", "abc123", "Stranger");
        JsonObject apply = new JsonObject();
        // to_user_id 1 is the owner, the first account made; the apply it creates gets id 1, which
        // the accept below names.
        apply.addProperty("to_user_id", 1);
        TestApp.post("/user/friend/apply", apply, friend);
        JsonObject accept = new JsonObject();
        accept.addProperty("id", 1);
        // The accept is posted with the owner's token, since it answers the friend's apply to the
        // owner.
        TestApp.post("/user/friend/handle_apply", accept, me);

        Steps.openClub("13800000001", "abc123", "读书会");
        Screens.click("invite_user_tv");
        Screens.click("invite friend");
        TestApp.waitFor(() -> Screens.find("Friend") != null);
        // The stranger was never befriended; checking after the friend shows means the list has
        // loaded.
        assertTrue(Screens.find("Stranger") == null);
        Screens.click("Friend");
        Screens.click("commit");
        // The conversation is the C2C one with "2", the friend's user id, and only its latest
        // message is fetched.
        TIMMessage invite = IMHost.get().messages(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2"), 1, null).get(0);
        assertEquals("快来", ((TIMTextElem) invite.getElement(0)).getText());

        Screens.click("share qr"); // the club's QR invite
        waitForQrImage();
        JsonObject club = new JsonObject();
        club.addProperty("club_id", 1);
        assertTrue(TestApp.post("/club/top/qr_code_list", club, me).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("app_qr_code").getAsString().endsWith("/files/club_1.png"));
        Screens.back();
        Screens.back();

        // the user's own QR invite (its screen opens from the task list's invite entry, which no screen shows)
        Fragment page = ((FragmentActivity) Screens.top()).getSupportFragmentManager().getFragments().get(0);
        // startForUser starts from a fragment, so the top activity's first fragment is used, with
        // the session's current user.
        UIQRcodeFragment.startForUser(page, UserSession.getCurrentUser(), UIQRcodeFragment.TYPE_QR);
        Screens.settle();
        waitForQrImage();
    }
}
