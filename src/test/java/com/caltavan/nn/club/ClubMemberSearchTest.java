/*
 * Seeds a club, a game and a member tied to both through the backend, then searches for the
 * member's nickname from the 社团 tab. The search is fired by setting the text and calling
 * onEditorAction with the search action, as the keyboard's search key would do. Under 选手 the found
 * row shows the club and game joined by a bullet, and opening it shows the member's position.
 */
package com.caltavan.nn.club;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The keyword search's 选手 tab finds a pro player; his card opens from the row. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubMemberSearchTest {

    @Test
    public void aPlayerIsFoundAndHisCardOpens() throws Exception {
        TestApp.backend();
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        JsonObject game = new JsonObject();
        game.addProperty("name", "王者荣耀");
        JsonObject member = new JsonObject();
        member.addProperty("nickname", "阿杰");
        member.addProperty("position", "打野");
        member.addProperty("born_at", "1998-05-01");
        // The member is tied to the club and game by the ids their create replies return.
        member.addProperty("club_id", TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id").getAsInt());
        member.addProperty("game_id", TestApp.post("/club/game/add", game, token).getAsJsonObject("data").get("id").getAsInt());
        TestApp.post("/club/member/add", member, token);

        TestApp.signIn("13800000001", "secret1");
        Screens.click("进入首页");
        Screens.click("社团");
        Screens.click("btn_back"); // the home title's search icon
        EditText input = (EditText) Screens.findById("search_input_edit_text");
        input.setText("阿杰");
        // Setting the text alone does not search; the editor action starts it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        Screens.click("选手");
        // The row is found by the club and game names, which shows the member is linked to both.
        TestApp.waitFor(() -> Screens.find("星河电竞 • 王者荣耀") != null);
        Screens.click("星河电竞 • 王者荣耀");
        TestApp.waitFor(() -> Screens.find("位置：打野") != null);
    }
}
