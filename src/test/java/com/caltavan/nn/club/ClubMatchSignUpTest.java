package com.caltavan.nn.club;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.shell.TopAdTest;
import com.caltavan.nn.ui.ADActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A match opened from the top ad; the user signs his club's team up for it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubMatchSignUpTest {

    @Test
    public void aTeamSignsUpAndTheMatchShowsItPending() throws Exception {
        String base = TestApp.backend();
        String token = ownerWithClub();
        openSignUpFromTopAd(base, match(token), token);
        edit("name_value", "阿杰");
        edit("position_value", "队长");
        edit("weixi_value", "ajie");
        edit("phone_value", "13800000009");
        edit("team_value", "星河一队");
        Screens.click("添加参加过的赛事");
        Screens.click("time");
        Screens.click("commit");
        Screens.type("match_name", "春季赛");
        Screens.type("honor", "冠军");
        Screens.click("保存");
        Screens.click("提交");
        TestApp.waitFor(() -> Screens.find("报名待审核...") != null);
    }

    @Test
    public void aPlayerFieldOfAnotherTypeOpensAsAPlainRow() throws Exception {
        String base = TestApp.backend();
        String token = ownerWithClub();
        JsonObject match = match(token);
        JsonObject field = new JsonObject(); // a field type the app has no editor for
        field.addProperty("field", "game_id");
        field.addProperty("type", "number");
        field.addProperty("hint", "游戏ID");
        JsonArray fields = new JsonArray();
        fields.add(field);
        match.getAsJsonObject("member_config").addProperty("member_num", 1);
        match.getAsJsonObject("member_config").add("member_option", fields);
        openSignUpFromTopAd(base, match, token);
        Screens.click("player_value");
        TestApp.waitFor(() -> Screens.find("选手1信息") != null && Screens.find("游戏ID") != null);
    }

    @Test
    public void theSignUpMethodShowsTheSignUpRule() throws Exception {
        String base = TestApp.backend();
        String token = ownerWithClub();
        JsonObject match = match(token);
        match.addProperty("created_type", 1); // a match whose sign-up is told, not taken here
        match.addProperty("prize_rule", "冠军一万元");
        openFromTopAd(base, match, token);
        TestApp.waitFor(() -> Screens.find("城市杯") != null);
        Screens.click("club_match_sigin_up_rule_more");
        TestApp.waitFor(() -> Screens.find("每队5人") != null);
    }

    @Test
    public void theTeamListOfAMatchStaysOpenWhenTheScreenTurns() throws Exception {
        String base = TestApp.backend();
        String token = ownerWithClub();
        JsonObject match = match(token);
        JsonArray teams = new JsonArray();
        for (String name : new String[]{"一队", "二队", "三队", "四队"}) { // more than the three listed inline
            JsonObject team = new JsonObject();
            team.addProperty("name", name);
            teams.add(team);
        }
        match.add("teams", teams);
        openFromTopAd(base, match, token);
        TestApp.waitFor(() -> Screens.find("更多 ›") != null);
        Screens.click("更多 ›");
        TestApp.waitFor(() -> Screens.find("参赛名单") != null);
        Screens.top().recreate(); // the device turns: the team list is made again
        Screens.settle();
        TestApp.waitFor(() -> Screens.find("参赛名单") != null);
    }

    @Test
    public void thePlayerEditorStaysOpenWhenTheScreenTurns() throws Exception {
        String base = TestApp.backend();
        String token = ownerWithClub();
        JsonObject match = match(token);
        match.getAsJsonObject("member_config").addProperty("member_num", 1);
        openSignUpFromTopAd(base, match, token);
        Screens.click("player_value");
        TestApp.waitFor(() -> Screens.find("选手1信息") != null);
        Screens.top().recreate(); // the device turns: the player editor is made again
        Screens.settle();
        TestApp.waitFor(() -> Screens.find("选手1信息") != null);
    }

    /** An account "owner" (13800000001) that has created the club 星河电竞; returns its token. */
    private static String ownerWithClub() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);
        return token;
    }

    /**
     * Posts the match and a top ad for it, signs the owner in, opens the match from the ad and
     * signs 星河电竞 up for it, up to the sign-up form (提交报名信息).
     */
    private static void openSignUpFromTopAd(String base, JsonObject match, String token) throws Exception {
        openFromTopAd(base, match, token);
        TestApp.waitFor(() -> Screens.find("战队报名") != null);
        Screens.click("战队报名");
        Screens.click("同意并报名");
        Screens.type("input", "星河电竞");
        Screens.click("下一步");
        TestApp.waitFor(() -> Screens.find("提交报名信息") != null);
    }

    /** Posts the match and a top ad for it, signs the owner in and opens the match from the ad. */
    private static void openFromTopAd(String base, JsonObject match, String token) throws Exception {
        int matchId = TestApp.post("/club/match/add", match, token).getAsJsonObject("data").get("id").getAsInt();
        JsonObject ad = new JsonObject();
        ad.addProperty("icon", TopAdTest.uploadImage(base));
        ad.addProperty("type", 3);
        ad.addProperty("action_id", matchId);
        TestApp.post("/ad/top/add", ad, token);

        TestApp.signIn("13800000001", "secret1");
        Screens.click("start_home");
        TestApp.waitFor(() -> Screens.top() instanceof ADActivity);
        Screens.click("image");
    }

    /** A team match open for sign-up, as the match tool would post it. */
    private static JsonObject match(String token) throws Exception {
        JsonObject game = new JsonObject();
        game.addProperty("name", "王者荣耀");
        JsonObject match = new JsonObject();
        match.addProperty("name", "城市杯");
        match.addProperty("game_id", TestApp.post("/club/game/add", game, token).getAsJsonObject("data").get("id").getAsInt());
        match.addProperty("type", 1);
        match.addProperty("mode", 2);
        match.addProperty("status", 2);
        match.addProperty("created_type", 2);
        match.addProperty("sign_up_rule", "每队5人");
        match.addProperty("sign_up_begin_at", "2026-01-01 10:00:00");
        match.addProperty("sign_up_end_at", "2099-06-01 10:00:00");
        match.addProperty("begin_at", "2099-07-01 10:00:00");
        JsonObject config = new JsonObject();
        config.addProperty("member_num", 0);
        config.addProperty("least_member_num", 0);
        config.add("member_option", new JsonArray());
        match.add("member_config", config);
        return match;
    }

    private static void edit(String field, String text) {
        Screens.click(field);
        Screens.type("input", text);
        Screens.click("完成");
    }
}
