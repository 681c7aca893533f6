/*
 * Adds a task as an operator through the API, then Tester receives its reward once from the task
 * list opened on the my tab. The test checks the list's daily total, that the receive button goes
 * away and that the server's gold grew. MyTabTest.user gives Tester 100 gold, so one 5-gold reward
 * must make it 105.
 */
package com.caltavan.nn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.post.Steps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The task list from the my tab; a done task's reward is received once, then its 领取 is gone. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskRewardTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void receivesADoneTaskOnce() throws Exception {
        String operator = TestApp.account("13800000002", "abc123", "Operator").get("token").getAsString();
        JsonObject task = new JsonObject(); // a done task: 5 gold a time, 5 a day
        task.addProperty("type", 2);
        task.addProperty("title", "分享一次");
        task.addProperty("redirect_type", 3);
        JsonArray each = new JsonArray();
        each.add("5");
        task.add("gold_receive_each_time", each);
        // The daily cap equals a single reward, so one receive reaches it: 0 + 5 = 5 of 5.
        task.addProperty("gold_receive_upper_limit", "5");
        TestApp.post("/user/task/add", task, operator);
        String me = MyTabTest.user("13800000001", "Tester", 0);

        Steps.signInToMain("13800000001", "abc123");
        Screens.click("我的");
        // Waiting for 100 gold makes sure the tab has loaded before the task entry is tapped.
        TestApp.waitFor(() -> "100".equals(Steps.text("gold_num")));
        Screens.click("task");
        TestApp.waitFor(() -> Screens.find("分享一次") != null);
        assertEquals("今日领取0牛币", Steps.text("gold_receive_already"));
        Screens.click("领取");
        TestApp.waitFor(() -> Screens.find("今日领取5牛币") != null);
        assertNull(Screens.find("领取")); // nothing more to receive today
        JsonObject user = TestApp.post("/user/top/info", new JsonObject(), me).getAsJsonObject("data");
        assertEquals("105", user.get("gold").getAsString());
    }
}
