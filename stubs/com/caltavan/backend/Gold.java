package com.caltavan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend (not the real service): the gold rules, answered from what was
 * posted (Api's header has the general rules). A user's "gold" is the balance; each change writes a
 * "ledger" row {user_id, gold (+/-), content} (gold/top/history). A tip (gold/top/support) moves
 * gold from the giver into a "reward" for the post's author, who collects it at the cashier
 * (news/top/my_gold, confirm_gold); a friend may collect it first and keep a tenth (status 3), the
 * author then collects the rest. Lottery products ("shop": name, icon, gold a share,
 * need_participant_num, weather [{time, max_temperature, min_temperature}]) take raids paid in gold,
 * one lucky code a share from 10000001; the raid that takes the last share draws the code
 * (A + B) % need + 10000001, A the sum of the last 30 raid times as HHmmssSSS, B the sum of the
 * posted temperatures. Stakes ("lottery": title, content, end_at, option [{option_id, option_name,
 * odds}]) take bets in gold on one option (lottery/top/lst also answers the caller's count of stakes
 * and gold bet as "user"). Products sold for money ("product") are ordered to the caller's
 * order_address. Gold bought (pay/top/buy, offers posted as "gold_config" {gold, des}) and
 * orders are paid through the payment hosts, which answer unpaid: both stay unpaid here. Writers
 * bound to Alipay (writer/top/ali_check) export gold within the posted "gold_range" records {less,
 * more, rate, rank, price, notice}, up to the tips they collected (exchange_gold). Pinning a post
 * (post/top/push) costs the gold of the newest "push_config" record for a day, week or month.
 * Daily tasks ("task" records as posted: type, title, redirect_type, gold_receive_each_time [gold],
 * gold_receive_upper_limit) are listed by user/task/index with the caller's gold received today;
 * user/task/reward_receive {type} pays the task's gold once per time while it is done (redirect_type
 * 3) and under the day's limit (TSK001 after).
 * The gold ranks (user/top/user_gold_order) list the users by the gold they gave in tips (type 1) or
 * by their gold (type 2), highest first; a user comes with reward_gold and the places on both.
 */
final class Gold {

    private static final long FIRST_CODE = 10000001L;

    private final Api api;
    private final Store db;

    Gold(Api api, Store db) {
        this.api = api;
        this.db = db;
    }

    /** The answer of a gold path, or null when the path is not one. */
    JsonObject handle(String path, JsonObject p, Long me) {
        switch (path) {
            case "gold/top/support": return support(p, me);
            case "gold/top/statistic": return statistic(p, me);
            case "gold/top/history": return me == null ? login() : page("ledger", mine("ledger", me), p, me);
            case "news/top/my_gold": return me == null ? login() : page("reward", rewards(r -> is(r, "to_user_id", me) && !is(r, "status", 1)), p, me);
            case "news/top/confirm_gold": return confirm(p, me);
            case "news/top/friend_gold": return friendGold(p, me);
            case "news/top/friend_gold_detail": return friendRewards(p, me);
            case "news/top/confirm_friend_gold": return confirmFriend(p, me);
            case "writer/top/ali_check": return aliCheck(p, me);
            case "writer/gold/config": return goldConfig(me);
            case "writer/gold/export": return export(p, me);
            case "writer/gold/history": return me == null ? login() : page("export", mine("export", me), p, me);
            case "pay/top/purchase_gold_config": return page("gold_config", db.all("gold_config"), p, me);
            case "pay/top/buy": return buyGold(p, me);
            case "shop/top/index": return shopIndex(me);
            case "shop/top/detail": return shopDetail(p, me);
            case "shop/top/raid": return raid(p, me);
            case "shop/top/all_self_lottery_code": return me == null ? login() : Api.ok(codes(Api.id("shop", p), me), null);
            case "shop/top/more_product": return page("shop", db.all("shop"), p, me);
            case "shop/top/record": return me == null ? login() : page("shop", filter(db.all("shop"), s -> !raids(s, me).isEmpty()), p, me);
            case "lottery/top/lst": return stakeList(p, me);
            case "lottery/top/my_list": return me == null ? login() : page("lottery", filter(db.all("lottery"), l -> !bets(l, null, me).isEmpty()), p, me);
            case "lottery/top/index": return stakeDetail(p, me);
            case "lottery/top/stake": return stake(p, me);
            case "order/top/edit_address": return editAddress(p, me);
            case "order/top/buy": return buyProduct(p, me);
            case "post/top/push_info": return Api.ok(pushCosts(), null);
            case "post/top/push": return push(p, me);
            case "user/task/index": return me == null ? login() : tasks(me);
            case "user/task/reward_receive": return receiveTask(p, me);
            case "order/top/olist": return me == null ? login() : page("order", mine("order", me), p, me);
            case "user/top/user_gold_order": return page("user", goldRank(Api.str(p, "type")), p, me);
            default: return null;
        }
    }

    // tips and the cashier

    private JsonObject support(JsonObject p, Long me) {
        if (me == null) return login();
        String kind = Api.str(p, "type").equals("13") ? "photo" : "post"; // type 13: an album photo
        JsonObject post = Api.id("post", p) == null ? null : db.get(kind, Api.id("post", p));
        if (post == null) return Api.fail("PST001", "内容不存在");
        BigInteger gold = amount(p);
        if (gold == null) return Api.fail("GLD003", "请选择牛币数");
        if (balance(me).compareTo(gold) < 0) return Api.fail("GLD001", "牛币不足");
        change(me, gold.negate(), "打赏");
        JsonObject reward = new JsonObject();
        reward.addProperty("user_id", me);
        reward.add("to_user_id", post.get("user_id"));
        reward.add(kind + "_id", post.get("id"));
        reward.addProperty("gold", gold.toString());
        reward.addProperty("comment", Api.str(p, "comment"));
        reward.addProperty("status", 0);
        insert("reward", reward);
        post.addProperty("gold", number(post, "gold").add(gold).toString());
        db.relate("support", kind, me, post.get("id").getAsLong(), true);
        return Api.ok(null, null);
    }

    /** The costs of pinning a post as its club's headline for a day, week or month: the newest
     *  "push_config" record posted {cost_gold_day, cost_gold_week, cost_gold_month}; {} when none. */
    private JsonObject pushCosts() {
        JsonObject costs = new JsonObject();
        List<JsonObject> configs = db.all("push_config");
        for (String key : new String[] {"cost_gold_day", "cost_gold_week", "cost_gold_month"}) {
            if (!configs.isEmpty() && configs.get(0).has(key)) costs.addProperty(key, Api.str(configs.get(0), key));
        }
        return costs;
    }

    /** post/top/push {id, type 1 day / 2 week / 3 month, gold}: pays the cost and pins the post; a
     *  gold that is not the current cost answers PST008 with the costs, a short balance GLD001. */
    private JsonObject push(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject post = Api.id("post", p) == null ? null : db.get("post", Api.id("post", p));
        if (post == null) return Api.fail("PST001", "内容不存在");
        String type = Api.str(p, "type");
        String key = type.equals("1") ? "cost_gold_day" : type.equals("2") ? "cost_gold_week" : type.equals("3") ? "cost_gold_month" : "";
        JsonObject costs = pushCosts();
        BigInteger cost = number(costs, key);
        if (!costs.has(key) || cost.signum() <= 0 || !cost.equals(amount(p))) {
            JsonObject changed = Api.fail("PST008", "置顶价格已变化");
            changed.add("data", costs);
            return changed;
        }
        if (balance(me).compareTo(cost) < 0) return Api.fail("GLD001", "牛币不足");
        change(me, cost.negate(), "帖子置顶");
        JsonObject pin = new JsonObject();
        pin.addProperty("user_id", me);
        pin.add("post_id", post.get("id"));
        pin.addProperty("type", type);
        pin.addProperty("gold", cost.toString());
        insert("push", pin);
        post.addProperty("top_type", type);
        return Api.ok(null, null);
    }

    /** The user's tips received yesterday and this month, and the balance. */
    private JsonObject statistic(JsonObject p, Long me) {
        Long user = Api.id("user", p) != null ? Api.id("user", p) : me;
        if (user == null || db.get("user", user) == null) return Api.fail("NF001", "内容不存在");
        String today = day(0);
        String yesterday = day(-1);
        BigInteger inYesterday = BigInteger.ZERO;
        BigInteger inMonth = BigInteger.ZERO;
        for (JsonObject r : rewards(r -> is(r, "to_user_id", user))) {
            String at = Api.str(r, "created_at");
            if (at.startsWith(yesterday)) inYesterday = inYesterday.add(number(r, "gold"));
            if (at.startsWith(today.substring(0, 7))) inMonth = inMonth.add(number(r, "gold"));
        }
        JsonObject answer = Api.ok(null, null);
        answer.addProperty("yesterday", inYesterday.toString());
        answer.addProperty("current_month", inMonth.toString());
        answer.addProperty("total", balance(user).toString());
        return answer;
    }

    /** Collects one reward (id) or all of the caller's; answers {gold} collected. */
    private JsonObject confirm(JsonObject p, Long me) {
        if (me == null) return login();
        Long id = Api.id("reward", p);
        List<JsonObject> todo = rewards(r -> is(r, "to_user_id", me) && !is(r, "status", 1) && (id == null || is(r, "id", id)));
        if (id != null && todo.isEmpty()) return Api.fail("NF001", "内容不存在");
        BigInteger sum = BigInteger.ZERO;
        for (JsonObject r : todo) {
            BigInteger gold = number(r, "gold").subtract(number(r, "take_gold"));
            r.addProperty("status", 1);
            sum = sum.add(gold);
        }
        if (sum.signum() > 0) {
            change(me, sum, "收下打赏");
            db.get("user", me).addProperty("exchange_gold", number(db.get("user", me), "exchange_gold").add(sum).toString());
        }
        return Api.ok(goldData(sum), null);
    }

    /** Friends with rewards not collected yet, gold_num of them each. */
    private JsonObject friendGold(JsonObject p, Long me) {
        if (me == null) return login();
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : db.all("user")) {
            long id = u.get("id").getAsLong();
            int n = rewards(r -> is(r, "to_user_id", id) && is(r, "status", 0)).size();
            if (n > 0 && friends(me, id)) users.add(u);
        }
        JsonObject answer = page("user", users, p, me);
        if (answer.has("data")) {
            for (JsonElement e : answer.getAsJsonArray("data")) {
                long id = e.getAsJsonObject().get("id").getAsLong();
                e.getAsJsonObject().addProperty("gold_num", rewards(r -> is(r, "to_user_id", id) && is(r, "status", 0)).size());
            }
        }
        return answer;
    }

    /** A friend's rewards not collected yet, with take_gold: what the caller keeps by collecting each. */
    private JsonObject friendRewards(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject answer = page("reward", rewards(r -> is(r, "to_user_id", Api.id("user", p)) && is(r, "status", 0)), p, me);
        if (answer.has("data")) {
            for (JsonElement e : answer.getAsJsonArray("data")) e.getAsJsonObject().addProperty("take_gold", share(number(e.getAsJsonObject(), "gold")).toString());
        }
        return answer;
    }

    /** A friend collects a reward first and keeps a tenth of it (at least 1); answers {gold} kept. */
    private JsonObject confirmFriend(JsonObject p, Long me) {
        if (me == null) return login();
        Long id = Api.id("reward", p);
        JsonObject r = id == null ? null : db.get("reward", id);
        if (r == null || !is(r, "status", 0)) return Api.fail("GLD004", "牛币已被收下");
        if (!friends(me, r.get("to_user_id").getAsLong())) return Api.fail("GLD005", "只能帮好友收牛币");
        BigInteger gold = number(r, "gold");
        BigInteger take = share(gold);
        r.addProperty("status", 3);
        r.addProperty("take_user_id", me);
        r.addProperty("take_gold", take.toString());
        change(me, take, "帮好友收牛币");
        return Api.ok(goldData(take), null);
    }

    // writers: Alipay binding, gold export

    private JsonObject aliCheck(JsonObject p, Long me) {
        if (me == null) return login();
        if (Api.str(p, "auth_code").isEmpty()) return Api.fail("ALI001", "支付宝授权失败");
        JsonObject user = db.get("user", me);
        user.addProperty("binding_ali", 1);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", me);
        info.add("pay_account", p.get("alipay_open_id"));
        user.add("writer_info", info);
        return Api.ok(api.out("user", user, me, false), null);
    }

    private JsonObject goldConfig(Long me) {
        if (me == null) return login();
        List<JsonObject> ranges = db.all("gold_range");
        if (ranges.isEmpty()) return Api.fail("GLD002", "暂未开放转出");
        JsonArray data = new JsonArray();
        BigDecimal less = null;
        for (JsonObject r : ranges) {
            data.add(api.out("gold_range", r, me, true));
            BigDecimal l = new BigDecimal(Api.str(r, "less"));
            less = less == null || l.compareTo(less) < 0 ? l : less;
        }
        String month = day(0).substring(0, 7);
        JsonObject answer = Api.ok(data, null);
        answer.addProperty("less_gold", less.toPlainString());
        answer.addProperty("each_gold_price", Api.str(ranges.get(0), "price"));
        answer.addProperty("notice", Api.str(ranges.get(0), "notice"));
        answer.addProperty("trade_times_in_month", String.valueOf(filter(mine("export", me), e -> Api.str(e, "created_at").startsWith(month)).size()));
        return answer;
    }

    private JsonObject export(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject user = db.get("user", me);
        if (!is(user, "binding_ali", 1)) return Api.fail("ALI002", "请先认证支付宝");
        BigInteger gold = amount(p);
        if (gold == null) return Api.fail("GLD003", "请输入提现牛币数");
        if (balance(me).compareTo(gold) < 0) return Api.fail("GLD001", "牛币余额不足");
        if (number(user, "exchange_gold").compareTo(gold) < 0) return Api.fail("GLD006", "超出兑现上限");
        JsonObject range = null;
        for (JsonObject r : db.all("gold_range")) {
            if (new BigDecimal(gold).compareTo(new BigDecimal(Api.str(r, "less"))) >= 0
                    && (range == null || new BigDecimal(Api.str(r, "rate")).compareTo(new BigDecimal(Api.str(range, "rate"))) > 0)) range = r;
        }
        if (range == null) return Api.fail("GLD007", "转出牛币数过少");
        change(me, gold.negate(), "转出牛币");
        user.addProperty("exchange_gold", number(user, "exchange_gold").subtract(gold).toString());
        JsonObject e = new JsonObject();
        e.addProperty("user_id", me);
        e.addProperty("type", 1);
        e.addProperty("status", 2); // 2: being processed (the app reads 1 failed, 3 done)
        e.addProperty("gold", gold.toString());
        e.addProperty("money", new BigDecimal(gold).multiply(new BigDecimal(Api.str(range, "rate")))
                .multiply(new BigDecimal(Api.str(range, "price").isEmpty() ? "0" : Api.str(range, "price"))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        insert("export", e);
        return Api.ok(api.out("export", e, me, false), null);
    }

    // payment: orders that the payment hosts are asked to pay (they answer unpaid)

    private JsonObject buyGold(JsonObject p, Long me) {
        if (me == null) return login();
        BigInteger gold = amount(p);
        JsonObject offer = null;
        for (JsonObject c : db.all("gold_config")) if (gold != null && gold.equals(number(c, "gold"))) offer = c;
        if (offer == null) return Api.fail("PAY001", "没有该充值项");
        JsonObject pay = new JsonObject();
        pay.addProperty("user_id", me);
        pay.addProperty("gold", gold.toString());
        pay.add("type", p.get("type"));
        pay.addProperty("status", 0);
        insert("payment", pay);
        return Api.ok(payOrder(pay, "牛币" + gold, Api.str(offer, "money")), null);
    }

    private JsonObject editAddress(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject address = new JsonObject();
        for (String k : new String[]{"name", "phone", "province", "city", "county", "address"}) if (p.has(k)) address.add(k, p.get(k));
        JsonObject user = db.get("user", me);
        user.add("order_address", address);
        return Api.ok(api.out("user", user, me, false), null);
    }

    private JsonObject buyProduct(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject product = Api.id("product", p) == null ? null : db.get("product", Api.id("product", p));
        if (product == null) return Api.fail("NF001", "内容不存在");
        JsonObject user = db.get("user", me);
        if (!user.has("order_address")) return Api.fail("ORD001", "请填写收货地址");
        JsonObject order = user.getAsJsonObject("order_address").deepCopy();
        order.addProperty("user_id", me);
        order.add("product_id", product.get("id"));
        order.add("product_name", product.get("name"));
        if (product.has("icons") && product.get("icons").isJsonArray() && product.getAsJsonArray("icons").size() > 0) order.add("icon", product.getAsJsonArray("icons").get(0));
        order.add("gold", product.get("gold"));
        order.add("money", product.get("money"));
        order.add("pay_type", p.get("type"));
        order.addProperty("pay_status", 0);
        order.addProperty("delivery_status", 0);
        insert("order", order);
        return Api.ok(payOrder(order, Api.str(product, "name"), Api.str(product, "money")), null);
    }

    /** What a payment host is handed: the order number, subject and fee (no merchant keys here). */
    private static JsonObject payOrder(JsonObject rec, String subject, String fee) {
        String number = Api.str(rec, "created_at").replaceAll("\\D", "") + rec.get("id").getAsString();
        rec.addProperty("order_num", number);
        JsonObject o = new JsonObject();
        o.addProperty("wid_out_trade_no", number);
        o.addProperty("wid_subject", subject);
        o.addProperty("wid_body", subject);
        o.addProperty("wid_total_fee", fee);
        o.addProperty("prepay_id", number);
        o.addProperty("nonce_str", number);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    // lottery products (raids)

    private JsonObject shopIndex(Long me) {
        JsonObject answer = page("shop", db.all("shop"), new JsonObject(), me);
        answer.add("lottery", page("lottery", db.all("lottery"), new JsonObject(), me).get("data"));
        answer.add("product", page("product", db.all("product"), new JsonObject(), me).get("data"));
        return answer;
    }

    /** One product with a page of its raids (participant_user, newest first). */
    private JsonObject shopDetail(JsonObject p, Long me) {
        JsonObject shop = Api.id("shop", p) == null ? null : db.get("shop", Api.id("shop", p));
        if (shop == null) return Api.fail("NF001", "内容不存在");
        JsonObject o = outShop(shop, me);
        JsonArray users = new JsonArray();
        List<JsonObject> raids = raids(shop, null);
        int skip = Api.str(p, "now_num").matches("\\d{1,9}") ? Integer.parseInt(Api.str(p, "now_num")) : 0;
        int size = Api.str(p, "show_num").matches("\\d{1,9}") ? Integer.parseInt(Api.str(p, "show_num")) : raids.size();
        for (JsonObject r : raids.subList(Math.min(skip, raids.size()), Math.min(skip + size, raids.size()))) users.add(raider(r, me));
        o.add("participant_user", users);
        return Api.ok(o, null);
    }

    /** Takes num shares of a product for num times its gold; answers the new lucky codes. */
    private JsonObject raid(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject shop = Api.id("shop", p) == null ? null : db.get("shop", Api.id("shop", p));
        if (shop == null) return Api.fail("NF001", "内容不存在");
        int num = Api.str(p, "num").matches("\\d{1,6}") ? Integer.parseInt(Api.str(p, "num")) : 0;
        int taken = taken(shop);
        int need = (int) number(shop, "need_participant_num").longValue();
        if (!Api.str(shop, "status").isEmpty() && !is(shop, "status", 1) || taken >= need) return Api.fail("SHP001", "已揭晓");
        if (num < 1 || taken + num > need) return Api.fail("SHP002", "剩余人次不足。");
        BigInteger cost = number(shop, "gold").multiply(BigInteger.valueOf(num));
        if (balance(me).compareTo(cost) < 0) return Api.fail("GLD001", "牛币不足");
        change(me, cost.negate(), "抽奖 " + Api.str(shop, "name"));
        JsonArray codes = new JsonArray();
        for (int i = 0; i < num; i++) codes.add(String.valueOf(FIRST_CODE + taken + i));
        JsonObject r = new JsonObject();
        r.addProperty("user_id", me);
        r.add("shop_id", shop.get("id"));
        r.addProperty("num", num);
        r.add("codes", codes);
        r.addProperty("raid_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()));
        insert("raid", r);
        if (taken + num == need) draw(shop, need);
        return Api.ok(codes, null);
    }

    /** The last share was taken: the winning code from the last 30 raid times and the weather. */
    private void draw(JsonObject shop, int need) {
        List<JsonObject> raids = raids(shop, null);
        BigInteger a = BigInteger.ZERO;
        JsonArray last = new JsonArray();
        for (JsonObject r : raids.subList(0, Math.min(30, raids.size()))) {
            a = a.add(new BigInteger(Api.str(r, "raid_time").substring(11).replaceAll("\\D", "")));
            last.add(r.get("id"));
        }
        BigInteger b = BigInteger.ZERO;
        if (shop.has("weather") && shop.get("weather").isJsonArray()) {
            for (JsonElement w : shop.getAsJsonArray("weather")) {
                b = b.add(number(w.getAsJsonObject(), "max_temperature")).add(number(w.getAsJsonObject(), "min_temperature"));
            }
        }
        String code = String.valueOf(a.add(b).mod(BigInteger.valueOf(need)).longValue() + FIRST_CODE);
        shop.addProperty("status", 0);
        shop.addProperty("winning_code", code);
        shop.addProperty("last_join_total_30", a.toString());
        shop.addProperty("last_weather_total_3", b.toString());
        shop.add("last_raid_ids", last);
        for (JsonObject r : raids) if (r.getAsJsonArray("codes").contains(new com.google.gson.JsonPrimitive(code))) shop.add("winning_user_id", r.get("user_id"));
    }

    private JsonObject outShop(JsonObject shop, Long me) {
        JsonObject o = api.out("shop", shop, me, false).getAsJsonObject();
        if (!o.has("status")) o.addProperty("status", 1);
        o.addProperty("participant_num", taken(shop));
        if (me != null) {
            o.add("self_lottery_code", codes(shop.get("id").getAsLong(), me));
            o.addProperty("self_participant_num", o.getAsJsonArray("self_lottery_code").size());
        }
        if (shop.has("winning_user_id")) {
            JsonObject winner = api.out("user", db.get("user", shop.get("winning_user_id").getAsLong()), me, true).getAsJsonObject();
            int n = 0;
            for (JsonObject r : raids(shop, winner.get("id").getAsLong())) n += r.get("num").getAsInt();
            winner.addProperty("raid_num", n);
            o.add("winning_user", winner);
        }
        if (shop.has("last_raid_ids")) {
            JsonArray last = new JsonArray();
            for (JsonElement id : shop.getAsJsonArray("last_raid_ids")) last.add(raider(db.get("raid", id.getAsLong()), me));
            o.add("last_participant_user", last);
        }
        return o;
    }

    /** A raid as its user, with raid_num and raid_time of that raid. */
    private JsonObject raider(JsonObject raid, Long me) {
        JsonObject u = api.out("user", db.get("user", raid.get("user_id").getAsLong()), me, true).getAsJsonObject();
        u.add("raid_num", raid.get("num"));
        u.add("raid_time", raid.get("raid_time"));
        return u;
    }

    private List<JsonObject> raids(JsonObject shop, Long user) {
        return filter(db.all("raid"), r -> is(r, "shop_id", shop.get("id").getAsLong()) && (user == null || is(r, "user_id", user)));
    }

    private int taken(JsonObject shop) {
        int n = 0;
        for (JsonObject r : raids(shop, null)) n += r.get("num").getAsInt();
        return n;
    }

    private JsonArray codes(Long shop, long me) {
        JsonArray codes = new JsonArray();
        List<JsonObject> mine = shop == null || db.get("shop", shop) == null ? new ArrayList<>() : raids(db.get("shop", shop), me);
        Collections.reverse(mine);
        for (JsonObject r : mine) codes.addAll(r.getAsJsonArray("codes"));
        return codes;
    }

    // stakes

    /** The stakes, with the caller's own record as "user": sum_count stakes bet on, sum_det_gold gold bet. */
    private JsonObject stakeList(JsonObject p, Long me) {
        JsonObject answer = page("lottery", db.all("lottery"), p, me);
        if (me == null) return answer;
        Set<String> stakes = new HashSet<>();
        BigInteger gold = BigInteger.ZERO;
        for (JsonObject b : filter(db.all("bet"), x -> is(x, "user_id", me))) {
            stakes.add(Api.str(b, "lottery_id"));
            gold = gold.add(number(b, "gold"));
        }
        JsonObject user = api.out("user", db.get("user", me), me, true).getAsJsonObject();
        user.addProperty("sum_count", stakes.size());
        user.addProperty("sum_det_gold", gold.toString());
        answer.add("user", user);
        return answer;
    }

    private JsonObject stakeDetail(JsonObject p, Long me) {
        Long id = Api.id("lottery", p);
        JsonObject stake = id == null ? null : db.get("lottery", id);
        if (stake == null) return Api.fail("NF001", "内容不存在");
        JsonObject answer = page("lottery", filter(db.all("lottery"), l -> !is(l, "id", id)), new JsonObject(), me);
        answer.add("lottery", outStake(stake, me));
        return answer;
    }

    private JsonObject stake(JsonObject p, Long me) {
        if (me == null) return login();
        Long id = Api.id("lottery", p);
        JsonObject stake = id == null ? null : db.get("lottery", id);
        if (stake == null) return Api.fail("NF001", "内容不存在");
        if (!Api.str(stake, "status").isEmpty() && !is(stake, "status", 1)) return Api.fail("STK001", "已停止种种");
        boolean known = false;
        for (JsonElement o : options(stake)) known |= Api.str(o.getAsJsonObject(), "option_id").equals(Api.str(p, "option_id"));
        if (!known) return Api.fail("STK002", "选项不存在");
        for (JsonObject b : bets(stake, null, me)) if (!Api.str(b, "option_id").equals(Api.str(p, "option_id"))) return Api.fail("STK003", "只能种种一个选项");
        BigInteger gold = amount(p);
        if (gold == null) return Api.fail("GLD003", "请选择牛币数");
        if (balance(me).compareTo(gold) < 0) return Api.fail("GLD001", "牛币不足");
        change(me, gold.negate(), "种种 " + Api.str(stake, "title"));
        JsonObject bet = new JsonObject();
        bet.addProperty("user_id", me);
        bet.addProperty("lottery_id", id);
        bet.add("option_id", p.get("option_id"));
        bet.addProperty("gold", gold.toString());
        insert("bet", bet);
        JsonObject answer = Api.ok(null, null);
        answer.add("lottery", outStake(stake, me));
        return answer;
    }

    /** A stake with its pool, the bets on each option, and the caller's own bets. */
    private JsonObject outStake(JsonObject stake, Long me) {
        JsonObject o = api.out("lottery", stake, me, false).getAsJsonObject();
        if (!o.has("status")) o.addProperty("status", 1);
        BigInteger pool = BigInteger.ZERO;
        Set<String> users = new HashSet<>();
        JsonArray options = new JsonArray();
        for (JsonElement e : options(stake)) {
            JsonObject opt = e.getAsJsonObject().deepCopy();
            BigInteger sum = BigInteger.ZERO;
            BigInteger mine = BigInteger.ZERO;
            Set<String> on = new HashSet<>();
            for (JsonObject b : bets(stake, Api.str(opt, "option_id"), null)) {
                sum = sum.add(number(b, "gold"));
                on.add(Api.str(b, "user_id"));
                if (me != null && is(b, "user_id", me)) mine = mine.add(number(b, "gold"));
            }
            opt.addProperty("stake_gold", sum.toString());
            opt.addProperty("stake_user_num", on.size());
            opt.addProperty("stake_user_gold", mine.toString());
            opt.addProperty("status", mine.signum() > 0 ? 1 : 0);
            pool = pool.add(sum);
            users.addAll(on);
            options.add(opt);
        }
        o.add("option", options);
        o.addProperty("gold_pool", pool.toString());
        o.addProperty("count_user_num", users.size());
        o.addProperty("bet_status", me != null && !bets(stake, null, me).isEmpty() ? 1 : 0);
        return o;
    }

    private static JsonArray options(JsonObject stake) {
        return stake.has("option") && stake.get("option").isJsonArray() ? stake.getAsJsonArray("option") : new JsonArray();
    }

    private List<JsonObject> bets(JsonObject stake, String option, Long user) {
        return filter(db.all("bet"), b -> is(b, "lottery_id", stake.get("id").getAsLong())
                && (option == null || Api.str(b, "option_id").equals(option)) && (user == null || is(b, "user_id", user)));
    }

    // daily tasks

    private JsonObject tasks(long me) {
        JsonObject answer = Api.ok(null, null);
        JsonArray data = new JsonArray();
        BigInteger total = BigInteger.ZERO;
        BigInteger limit = BigInteger.ZERO;
        for (JsonObject task : db.all("task")) {
            data.add(taskOf(task, me));
            total = total.add(receivedToday(task, me));
            limit = limit.add(number(task, "gold_receive_upper_limit"));
        }
        if (data.size() > 0) answer.add("data", data);
        answer.addProperty("gold_receive_total", total.toString());
        answer.addProperty("gold_receive_total_upper_limit", limit.toString());
        answer.addProperty("gold_unreceived_already_before_today", "0"); // done tasks are paid the same day
        return answer;
    }

    private JsonObject receiveTask(JsonObject p, Long me) {
        if (me == null) return login();
        JsonObject task = null;
        for (JsonObject t : db.all("task")) if (is(t, "type", Api.str(p, "type"))) task = t;
        if (task == null) return Api.fail("TSK002", "任务不存在");
        BigInteger gold = eachTime(task);
        if (!taskOf(task, me).get("redirect_type").getAsString().equals("3")) return Api.fail("TSK001", "今日奖励已领取");
        change(me, gold, "任务奖励");
        JsonObject paid = new JsonObject();
        paid.addProperty("user_id", me);
        paid.add("task_id", task.get("id"));
        paid.addProperty("gold", gold.toString());
        paid.addProperty("day", day(0));
        insert("task_reward", paid);
        return Api.ok(taskOf(task, me), null);
    }

    /** The task as the caller sees it: gold received today, and no more receiving at the day's limit. */
    private JsonObject taskOf(JsonObject task, long me) {
        JsonObject o = api.out("task", task, me, false).getAsJsonObject();
        BigInteger received = receivedToday(task, me);
        o.addProperty("gold_receive_already", received.toString());
        boolean full = received.add(eachTime(task)).compareTo(number(task, "gold_receive_upper_limit")) > 0;
        if (Api.str(task, "redirect_type").equals("3") && full) o.addProperty("redirect_type", 0);
        return o;
    }

    private BigInteger receivedToday(JsonObject task, long me) {
        BigInteger sum = BigInteger.ZERO;
        for (JsonObject r : db.all("task_reward")) {
            if (is(r, "user_id", me) && is(r, "task_id", task.get("id").getAsLong()) && is(r, "day", day(0))) sum = sum.add(number(r, "gold"));
        }
        return sum;
    }

    private static BigInteger eachTime(JsonObject task) {
        JsonElement each = task.get("gold_receive_each_time");
        JsonObject first = new JsonObject();
        if (each != null && each.isJsonArray() && each.getAsJsonArray().size() > 0) first.add("gold", each.getAsJsonArray().get(0));
        return number(first, "gold");
    }

    // gold ranks

    /** The users by the gold they gave in tips (type 1) or by their gold (else), highest first; who has none is not on it. */
    private List<JsonObject> goldRank(String type) {
        java.util.Map<Long, BigInteger> gold = new java.util.HashMap<>();
        for (JsonObject u : db.all("user")) gold.put(u.get("id").getAsLong(), type.equals("1") ? given(u.get("id").getAsLong()) : number(u, "gold"));
        List<JsonObject> users = filter(db.all("user"), u -> gold.get(u.get("id").getAsLong()).signum() > 0);
        users.sort((a, b) -> gold.get(b.get("id").getAsLong()).compareTo(gold.get(a.get("id").getAsLong())));
        return users;
    }

    /** The gold the user gave in tips. */
    private BigInteger given(long user) {
        BigInteger sum = BigInteger.ZERO;
        for (JsonObject r : rewards(r -> is(r, "user_id", user))) sum = sum.add(number(r, "gold"));
        return sum;
    }

    /** Adds a user's reward_gold (tips given) and places on the two ranks (reward_gold_top, tycoon_gold_top; 0 when not on one). */
    void ranks(JsonObject o, long user) {
        o.addProperty("reward_gold", given(user).toString());
        o.addProperty("reward_gold_top", place(goldRank("1"), user));
        o.addProperty("tycoon_gold_top", place(goldRank("2"), user));
    }

    private static int place(List<JsonObject> rank, long user) {
        for (int i = 0; i < rank.size(); i++) if (rank.get(i).get("id").getAsLong() == user) return i + 1;
        return 0;
    }

    // helpers

    /** A page (now_num, show_num) of records, each as the app reads it. */
    private JsonObject page(String kind, List<JsonObject> found, JsonObject p, Long me) {
        int skip = Api.str(p, "now_num").matches("\\d{1,9}") ? Integer.parseInt(Api.str(p, "now_num")) : 0;
        int size = Api.str(p, "show_num").matches("\\d{1,9}") ? Integer.parseInt(Api.str(p, "show_num")) : found.size();
        JsonArray data = new JsonArray();
        for (JsonObject r : found.subList(Math.min(skip, found.size()), Math.min(skip + size, found.size()))) {
            JsonObject o = kind.equals("shop") ? outShop(r, me) : kind.equals("lottery") ? outStake(r, me) : api.out(kind, r, me, false).getAsJsonObject();
            if (r.has("take_user_id")) o.add("take_user", api.out("user", db.get("user", r.get("take_user_id").getAsLong()), me, true));
            data.add(o);
        }
        return Api.ok(data, "");
    }

    private List<JsonObject> mine(String kind, long me) {
        return filter(db.all(kind), r -> is(r, "user_id", me));
    }

    private List<JsonObject> rewards(Predicate<JsonObject> which) {
        return filter(db.all("reward"), which);
    }

    private static List<JsonObject> filter(List<JsonObject> all, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all) if (which.test(r)) out.add(r);
        return out;
    }

    /** A tenth, at least 1 (never more than the gold). */
    private static BigInteger share(BigInteger gold) {
        return gold.divide(BigInteger.TEN).max(BigInteger.ONE).min(gold);
    }

    private boolean friends(long a, long b) {
        return a != b && db.related("friend", "user", a, b) && db.related("friend", "user", b, a);
    }

    private BigInteger balance(long user) {
        return number(db.get("user", user), "gold");
    }

    /** Adds delta to the user's gold and writes the ledger row. */
    private void change(long user, BigInteger delta, String content) {
        db.get("user", user).addProperty("gold", balance(user).add(delta).toString());
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("gold", delta.toString()); // the app adds the "+" of a gain
        row.addProperty("content", content);
        insert("ledger", row);
    }

    private JsonObject insert(String kind, JsonObject rec) {
        rec.addProperty("created_at", Api.now());
        return db.insert(kind, rec);
    }

    private static JsonObject goldData(BigInteger gold) {
        JsonObject data = new JsonObject();
        data.addProperty("gold", gold.toString());
        return data;
    }

    /** The positive whole "gold" param, else null. */
    private static BigInteger amount(JsonObject p) {
        String gold = Api.str(p, "gold");
        return gold.matches("\\d{1,18}") && new BigInteger(gold).signum() > 0 ? new BigInteger(gold) : null;
    }

    private static BigInteger number(JsonObject o, String key) {
        String v = Api.str(o, key);
        return v.matches("-?\\d{1,30}") ? new BigInteger(v) : BigInteger.ZERO;
    }

    private static boolean is(JsonObject r, String key, Object value) {
        return value != null && Api.str(r, key).equals(String.valueOf(value));
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static JsonObject login() {
        return Api.fail("TKN001", "请先登录");
    }
}
