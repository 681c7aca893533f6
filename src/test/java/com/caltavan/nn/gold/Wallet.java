package com.caltavan.nn.gold;

import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonObject;

/** What the gold tests share: accounts with gold, a post of mine that was tipped, my gold page. */
final class Wallet {
    private Wallet() {}

    /** An account with gold on the stand-in; returns {data: user, token}. */
    static JsonObject account(String phone, String nickname, int gold) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("password", "abc123");
        p.addProperty("nickname", nickname);
        p.addProperty("gold", gold);
        return TestApp.post("/user/account/regist_step3", p, null);
    }

    /** A post by user (token) in a club of Giver's; returns the post id. */
    static int post(String token, int club, String content) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("club_id", club);
        p.addProperty("content", content);
        return TestApp.post("/post/top/set", p, token).getAsJsonObject("data").get("id").getAsInt();
    }

    static void tip(String token, int post, int gold) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("post_id", post);
        p.addProperty("gold", gold);
        TestApp.post("/gold/top/support", p, token);
    }

    /**
     * Me (Tester, 13800000001, 100 gold) with a post "我的帖子" in Giver's club 读书会, tipped tip gold
     * by Giver (100 gold; no tip when 0), and my own comment on it. Returns {me, giver} tokens.
     */
    static String[] myTippedPost(int tip) throws Exception {
        String me = account("13800000001", "Tester", 100).get("token").getAsString();
        String giver = account("13800000002", "Giver", 100).get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "读书会");
        int clubId = TestApp.post("/club/top/create", club, giver).getAsJsonObject("data").get("id").getAsInt();
        int post = post(me, clubId, "我的帖子");
        if (tip > 0) {
            tip(giver, post, tip);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", post);
        comment.addProperty("comment", "自己评论");
        TestApp.post("/comment/top/comment", comment, me);
        return new String[] {me, giver};
    }

    /** Signs me in and opens my gold page: my post, my comment's menu, my homepage, its gold. */
    static void openMyGoldPage() throws Exception {
        Steps.openClub("13800000001", "abc123", "读书会");
        TestApp.waitFor(() -> Screens.find("我的帖子") != null);
        Screens.click("status_text");
        TestApp.waitFor(() -> Screens.find("评论 1") != null);
        Screens.click("date"); // my comment's menu
        Steps.clickListItem("查看主页");
        Screens.click("user_gold");
        TestApp.waitFor(() -> Screens.find("牛币总额") != null);
    }

    /** The stand-in's balance of the user (token). */
    static String serverGold(String token) throws Exception {
        return TestApp.post("/user/top/info", new JsonObject(), token).getAsJsonObject("data").get("gold").getAsString();
    }
}
