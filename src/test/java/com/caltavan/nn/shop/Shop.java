package com.caltavan.nn.shop;

import android.view.View;
import android.widget.TextView;
import com.caltavan.nn.R;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** What the shop tests share: a user with gold, the way to the shop from the my tab, seeding. */
final class Shop {
    private Shop() {}

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** An account with this much gold; returns its token. */
    static String user(String phone, String nickname, int gold) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("password", "abc123");
        p.addProperty("nickname", nickname);
        p.addProperty("gold", gold);
        return TestApp.post("/user/account/regist_step3", p, null).get("token").getAsString();
    }

    /** Signs in and goes my tab > gold (the cashier) > 去牛币商城. */
    static void openShop(String phone) throws Exception {
        TestApp.signIn(phone, "abc123");
        if (!(Screens.top() instanceof MainActivity)) {
            Screens.click("进入首页");
        }
        Screens.click("我的");
        Screens.click("gold_root");
        Screens.click("去牛币商城");
    }

    /** Taps "更多" of the shop section with this title. */
    static void more(String section) {
        ((View) Screens.find(section).getParent()).findViewById(R.id.more).performClick();
        Screens.settle();
    }

    /** The caller's gold on the stand-in. */
    static String gold(String token) throws Exception {
        return TestApp.post("/user/top/info", new JsonObject(), token).getAsJsonObject("data").get("gold").getAsString();
    }

    static String text(String idName) {
        View v = Screens.findById(idName);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
