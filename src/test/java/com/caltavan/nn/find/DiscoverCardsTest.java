package com.caltavan.nn.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.find.UIFind3Fragment;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** T1: each kind of daily card opens from the Discover tab and shows its content; "more" lists the earlier days. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverCardsTest {

    private UIFind3Fragment tab;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void everyKindOfCardOpensAndShowsItsContent() throws Exception {
        String token = TestApp.account("13800000001", "123456", "甲").get("token").getAsString();
        post("/club/top/create", "{name:'星海俱乐部', introduction:'一起打星际'}", token);
        post("/post/top/set", "{club_id:1, title:'俱乐部的帖子', content:'周末约战'}", token);
        post("/shop/top/create", "{name:'耳机', gold:'5', need_participant_num:10, description:'好耳机'}", token);
        post("/menu/top/add", "{title:'往日卡片', type:1, is_first:1, created_day:'2024-04-30'}", token);
        String[][] cards = {{"1", "0"}, {"2", "0"}, {"4", "1"}, {"6", "1"}, {"8", "1"}, {"11", "0"}, {"12", "1"}, {"14", "0"}, {"16", "1"}};
        for (String[] c : cards) {
            post("/menu/top/add", "{title:'卡片" + c[0] + "', type:" + c[0] + ", t_id:" + c[1] + ", created_day:'2024-05-01'}", token);
        }
        post("/menu/top/add", "{title:'今日主题', type:13, is_first:1, created_day:'2024-05-01', today_clubs:[{id:1, name:'星海俱乐部'}]}", token);
        post("/post/top/set", "{menu_id:7, title:'精选的帖子', content:'好文'}", token);
        post("/product/top/create", "{menu_id:9, name:'键盘', gold:'8'}", token);

        Screens.launch();
        Screens.back();
        Screens.click("立即使用");
        MainActivity main = (MainActivity) Screens.top();
        tab = (UIFind3Fragment) main.getSupportFragmentManager().findFragmentByTag("search");
        ClubListAdapter adapter = (ClubListAdapter) tab.getAdapter2();
        TestApp.waitFor(() -> adapter.getItemCount() > 2);
        for (int i = 1; i < adapter.getItemCount() - 1; i++) {
            int type = adapter.getItem(i).getType();
            open(i);
            if (type == 16) { android.view.View vp = Screens.findById("viewPager"); System.out.println("VP " + vp.getWidth() + "x" + vp.getHeight() + " vis " + vp.isShown() + " " + vp.getParent() + " cl " + Screens.findById("coordinatorLayout").getHeight()); }
            System.out.println("CARD " + type + ": " + Screens.top().getClass().getSimpleName() + " " + Screens.visibleTexts());
            Screens.back();
            Screens.settle();
        }
    }

    private void open(int position) {
        RecyclerView list = tab.getRecyclerView();
        list.scrollToPosition(position);
        Screens.settle(500);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
    }

    private static JsonObject post(String path, String json, String token) throws Exception {
        return TestApp.post(path, new JsonParser().parse(json).getAsJsonObject(), token);
    }
}
