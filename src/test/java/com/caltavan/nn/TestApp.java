package com.caltavan.nn;

import android.app.Activity;
import com.caltavan.backend.BackendServer;
import com.caltavan.nn.ui.GuideActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What tests start with: the backend stand-in, seeded accounts, a user signed in through the app. */
public final class TestApp {
    private TestApp() {}

    private static String url;

    /** Starts the backend stand-in (empty) and points the app's requests at it. */
    public static String backend() throws IOException {
        BackendServer.stop();
        url = BackendServer.start();
        System.setProperty("nn.backend", url);
        return url;
    }

    /** Starts the backend stand-in as the start command does, its data (and the IM stand-in's) in dir (-Dapp.data). */
    public static String backend(java.io.File dir) throws IOException {
        BackendServer.stop();
        dir.mkdirs();
        url = BackendServer.start(0, dir);
        System.setProperty("nn.backend", url);
        System.setProperty("app.data", dir.getPath());
        return url;
    }

    /** Posts JSON to the stand-in's own HTTP (seeding, as another device would); token may be null. */
    public static JsonObject post(String path, JsonObject body, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            c.setRequestProperty("TOKEN", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An account on the stand-in, as another device would register it; returns {data: user, token}. */
    public static JsonObject account(String phone, String password, String nickname) throws IOException {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("password", password);
        p.addProperty("nickname", nickname);
        return post("/user/account/regist_step3", p, null);
    }

    /** The users of these tokens follow the clubs (ids "1" or "1,2"), as their devices would. */
    public static void follow(String clubIds, String... tokens) throws IOException {
        JsonObject follow = new JsonObject();
        follow.addProperty("club_ids", clubIds);
        follow.addProperty("type", 1);
        for (String token : tokens) {
            post("/club/top/favorite", follow, token);
        }
    }

    /** Starts the app from its launcher and logs in through its login screen; returns the top activity. */
    public static Activity signIn(String phone, String password) throws Exception {
        Screens.launch();
        if (Screens.top() instanceof GuideActivity) {
            Screens.back();
        }
        Screens.click("登录");
        Screens.type("account", phone);
        Screens.type("password", password);
        Screens.click("user_btn_login");
        return Screens.top();
    }

    /** Settles the app until the condition holds (requests to the stand-in run in real time). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Screens.settle(200);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; screen " + Screens.top().getClass().getSimpleName() + ": " + Screens.visibleTexts());
        }
    }
}
