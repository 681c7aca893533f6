/*
 * Covers buying a product priced in money: filling in the address, placing an order, paying, and
 * listing the user's orders. setUp creates a 59-yuan product with a gold price of 0, opens it from
 * the shop, and taps 立即购买, so each test starts on the order screen. The first test submits an
 * order, expects the payment to fail, and checks that the order is stored unpaid and listed as not
 * shipped. The second test checks that an order without an address is refused before anything is
 * stored.
 */
package com.caltavan.nn.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltavan.nn.AppTestRunner;
import com.caltavan.nn.Screens;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A physical product bought with money: address, order, payment (the host answers unpaid), my orders. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest {

    /**
     * Holds the token of the user that setUp creates; each test reads that user's orders and gold
     * through it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
        token = Shop.user("13800000001", "Tester", 100);
        TestApp.post("/product/top/create", Shop.json("{name:'牛T恤', des:'<p>纯棉</p>', money:'59', value:'99', gold:'0'}"), token);
        Shop.openShop("13800000001");
        TestApp.waitFor(() -> Screens.find("牛T恤") != null);
        Screens.click("牛T恤");
        Screens.click("立即购买");
    }

    @Test
    public void anOrderToTheTypedAddressStaysUnpaidAndIsListed() throws Exception {
        // The price line joins the gold and money prices: 0 gold plus 59 yuan.
        assertEquals("0+59元", Shop.text("sp_order_play"));
        Screens.click("填写收货地址");
        Screens.type("sp_order_user_name", "张三");
        Screens.type("sp_order_user_phone", "13800000009");
        pickArea("sp_order_user_province", "上海市");
        pickArea("sp_order_user_city", "上海市");
        pickArea("sp_order_user_county", "徐汇区");
        Screens.type("sp_order_user_address", "漕溪北路1号");
        Screens.click("保存");
        // The saved address is shown as province, city, county and street joined with no
        // separator.
        assertNotNull(Screens.find("上海市上海市徐汇区漕溪北路1号")); // the order screen's address

        Screens.click("提交订单"); // Alipay, the default
        TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = TestApp.post("/order/top/olist", new JsonObject(), token).getAsJsonArray("data");
        assertEquals(1, orders.size());
        // pay_status is "0" for the failed payment, and the gold stays at 100 because the product
        // costs no gold.
        assertEquals("0", orders.get(0).getAsJsonObject().get("pay_status").getAsString());
        assertEquals("100", Shop.gold(token));

        // Two steps back return to the shop, where the 购一购 section's more link leads to the orders
        // list.
        Screens.back();
        Screens.back();
        Shop.more("购一购");
        Screens.click("我的订单");
        TestApp.waitFor(() -> Screens.find("未发货") != null); // the order, not shipped
    }

    @Test
    public void anOrderWithoutAnAddressIsRefused() throws Exception {
        Screens.click("微信支付");
        Screens.click("提交订单");
        TestApp.waitFor(() -> "请填写收货地址".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal happens on the client: the server's order list for the user stays empty.
        assertEquals(0, TestApp.post("/order/top/olist", new JsonObject(), token).getAsJsonArray("data").size());
    }

    /**
     * Each area field opens a picker: tap the field, pick the entry by its text, then confirm.
     */
    private static void pickArea(String field, String area) {
        Screens.click(field);
        Screens.click(area);
        Screens.click("确定");
    }
}
