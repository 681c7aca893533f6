package com.caltavan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's backend (not the real service): the rules that answer a path from what
 * was posted before, in the app's envelope {code: "200" or an error code, message, data, token,
 * order_value, ...}; data is left out when there is none (a list that finds nothing answers data: []).
 * A path is module/group/action, "_vNN" suffixes dropped. The kind of record is the module, or the
 * group when it is not one of GROUPS (club/album/set: kind album; a RELATION group such as
 * user/friend/* keeps the module's kind). The action's words decide, in this order: first word in
 * DELETE deletes (never a user; remove_user drops the users' relations to the record); first word
 * in WRITE creates or updates ("kind_id" or "id" names the record, new ones get id, user_id of the
 * caller, created_at; the user kind always writes the caller); a RELATION word with a target record
 * ("kind_id", or any "x_id" naming a record) sets the caller's relation (param type 0 removes it;
 * for a target user only with a type param); LIST words or a RELATION word list; ONE words answer
 * one record (PST001 / PHO002 / NF001 when unknown; the user kind defaults to the caller); any
 * WRITE word writes; else one record when its id is given, a list when not. A read lists another
 * kind when a CONTENT word names it (club/top/post_list: posts) or READ_KIND says so. Lists are
 * newest first, filtered by the "*_id" params that records carry (each such record also comes back
 * on top: "club" for club_id), by the relation (favorite_list: favorites of user_id or the caller),
 * by "my" (the caller's), by a search keyword; paged by show_num, now_num, scroll_type and
 * order_value. Records come back with "x_id" expanded to "x" (one level), "x_num" counts of records
 * and relations that refer to them, is_rel / attention flags of the caller's relations, files as
 * URLs, and camelCase twins of snake_case keys. Special: accounts and SMS codes, uploads,
 * version_check (the newest "version" record posted, e.g. through common/version/add),
 * menu/top/club (ClubWords), post detail ({post, comments}), the photos of a second-hand goods item
 * (interest/unused/publish_unused: userfile[] kept as "images"), a comment (comment/top/comment: "id"
 * is the commented post, kept as post_id, and "comment" its text, kept as content), the conversation of a reply
 * (comment/top/dialog: the two users' comments on that post replying to each other), common/top/init_data (the caller's
 * Remind counts), letters (news/top/send_system keeps sender and receiver, read_group marks the
 * peer's letters read, news/top/main lists them per peer with the friend-request count), the top
 * ad (common/top/ad lists the "ad" records), events (a status from begin_at/end_at, the prize pool from
 * event_invest, interest/event/find_more_event by month, favorite_event type 2 unfollows), a post's can_be_shared (1 unless its club is private),
 * the clubs and categories of interest/top/category_interest, transfer/recruit favourites (t_id, is_active) and owner flags.
 * The keyword search's 全部 tab (common/search/discovery: each kind's matches under SearchResponse's
 * names), the follow tab's posts (post/top/dynamic: of the clubs the caller follows), pinned clubs
 * (club/setting/sort ids; the caller's club/top/favorite_list lists them first, with sort_fixed).
 * Friends (user/friend/*: a request, its answer, both-way friends; remarks and blacklists on user
 * records) and the daily club sign-in (club/top/sign, common/top/sign_list, the sign pictures of
 * common/img/image_category) follow the rules at their methods.
 * A chat room's member_num counts its IM group's members (the IM stand-in runs in this JVM); a record posted with an address or a city_id also answers them as a location object (the city named by the club/area lists).
 * The hot posts card's tabs (post/top/hot_post type 2, 3) list only vote posts, only voice posts.
 * Posted teams and their members get ids, a member's photo is the form file its key_icon names; club/auth/get_club_auth
 * with club_id 0 answers the caller's own club (a club account's), and so does club/top/index with club_id 0 (can_edit 1 for its own account); a player or staff certification answers the user it certifies and its club team member.
 * Gold, tips, the cashier, the shop, stakes, orders, payments and daily task rewards follow {@link Gold}. Writes need a known TOKEN (TKN001).
 */
final class Api {

    private static final Set<String> GROUPS = set("top", "setting", "search", "account", "upload", "img");
    private static final Set<String> CONTENT = set("club", "post", "user", "comment", "event", "product",
            "interest", "photo", "album", "publish");
    private static final Set<String> DELETE = set("delete", "del", "remove");
    private static final Set<String> WRITE = set("set", "create", "add", "edit", "update", "upload", "publish",
            "change", "modify", "save", "apply", "send", "handle", "mark", "move", "report", "buy", "invite",
            "review", "comment", "quick", "push", "export", "receive", "bind", "confirm", "stake", "raid", "note",
            "password");
    private static final Set<String> RELATION = set("favorite", "attention", "follow", "support", "join",
            "partin", "sign", "vote", "like", "friend", "blacklist", "attend");
    private static final Set<String> LIST = set("lst", "list", "more", "my", "history", "search", "full", "hot",
            "recommend", "recommended", "all", "dynamic", "today", "wonderful", "condition", "olist", "plist",
            "news", "record", "infos");
    private static final Set<String> ONE = set("detail", "info", "get", "profile", "main", "base");
    private static final Set<String> NOT_STORED = set("from", "show_num", "now_num", "scroll_type", "order_value",
            "refresh_data", "id", "password", "repassword", "sms_code", "type_token");
    /** Reads whose path names no kind of what they list. */
    private static final Map<String, String> READ_KIND = Map.of("common/top/ad", "ad",
            "club/search/member_full", "member", "club/search/condition_member", "member",
            "user/top/publishing", "post", "club/setting/colour_list", "colour");
    private static final String[] KEYWORDS = {"search", "keyword", "key"};

    private final Store db;
    private final String base;
    private final Random random = new Random();
    private final Gold gold;

    Api(Store db, String baseUrl) {
        this.db = db;
        this.base = baseUrl;
        this.gold = new Gold(this, db);
    }

    JsonObject handle(String path, JsonObject p, String token) {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s.replaceAll("_v\\d+$", ""));
        if (seg.size() < 2) return fail("NF001", "unknown path");
        String module = seg.get(0);
        String group = seg.size() > 2 ? seg.get(1) : "top";
        String action = seg.get(seg.size() - 1);
        List<String> words = new ArrayList<>(Arrays.asList(action.split("_")));
        Long me = db.userOfToken(token);
        JsonObject golden = seg.size() == 3 ? gold.handle(String.join("/", seg), p, me) : null;
        if (golden != null) return golden;

        if (module.equals("user") && group.equals("account")) return account(action, p);
        if (module.equals("user") && group.equals("setting") && set("modify_password_step1", "modify_password_step2", "modify_password_step3",
                "modify_phone_step1", "modify_phone_step2", "modify_phone_step3", "modify_phone_step4", "bind_email", "msg_config", "change_config").contains(action)) return setting(action, p, me);
        if (words.contains("sms")) return sendSms(str(p, "phone").isEmpty() && me != null ? phoneOf(me) : str(p, "phone"));
        if (action.equals("find_password")) return findPassword(p);
        if (group.equals("upload") && action.equals("img_local")) { // the post writer's images: each answered as an <img> fragment (ImageUploader reads its src)
            JsonArray imgs = new JsonArray();
            for (JsonElement u : files(p)) imgs.add("<img src=\"" + u.getAsString() + "\">");
            return ok(imgs, null);
        }
        if (group.equals("upload")) return ok(files(p), null);
        if (module.equals("menu") && action.equals("club")) return clubWords(me);
        if (module.equals("menu") && action.equals("today")) {
            // the cards of the newest day; with more, those of the days before created_day (all days when none is given)
            String day = str(p, "created_day");
            String newest = "";
            for (JsonObject card : db.all("menu")) if (str(card, "created_day").compareTo(newest) > 0) newest = str(card, "created_day");
            String shown = newest;
            boolean more = p.has("more");
            p.remove("show_num"); // one answer holds the whole day (the tab and the more page do not page)
            p.remove("now_num");
            return list("menu", words, p, me, r -> more ? day.isEmpty() || str(r, "created_day").compareTo(day) < 0 : str(r, "created_day").equals(shown));
        }
        if (module.equals("menu") && action.equals("wonderful")) return list("post", words, p, me); // Discover card type 11: the posts kept with its menu_id
        if (module.equals("menu") && action.equals("recommended_club")) {
            // Discover card type 12: the posts of the card's club (its t_id), with that club as "interest"
            JsonObject card = id("menu", p) == null ? null : db.get("menu", id("menu", p));
            if (card == null) return notFound("menu");
            p.remove("menu_id");
            p.addProperty("club_id", str(card, "t_id"));
            JsonObject answer = list("post", words, p, me);
            if (answer.has("club")) answer.add("interest", answer.remove("club"));
            return answer;
        }
        if (module.equals("club") && action.startsWith("recommend_after_login")) return clubCategories(me);
        if (action.equals("find_more_event")) return eventMonth(p, me);
        if (action.equals("event_invest")) return invest(p, me);
        if (action.equals("favorite_event") && str(p, "type").equals("2")) p.addProperty("type", 0);
        if (module.equals("post") && (action.equals("detail") || action.equals("index"))) return postDetail(p, me);
        if (module.equals("post") && action.equals("support_history")) return supportHistory(p, me);
        if (module.equals("comment") && action.equals("comment") && p.has("id")) {
            // type 2: the id is a comment (a reply): its post, and reply_id the replied one (out: "comment")
            JsonObject replied = str(p, "type").equals("2") && str(p, "id").matches("\\d{1,18}") ? db.get("comment", Long.parseLong(str(p, "id"))) : null;
            if (replied != null) p.add("reply_id", p.get("id"));
            p.add("post_id", replied != null ? replied.get("post_id") : p.get("id"));
            p.remove("id");
            if (p.has("comment")) p.add("content", p.remove("comment"));
            p.addProperty("type", 2);
            p.addProperty("is_active", 1);
            p.addProperty("gold", "0");
        }
        if (module.equals("comment") && action.equals("dialog")) {
            // 查看对话 of a reply (id): the comments on its post between its author and the replied one's, each replying to the other or replied to by the other
            JsonObject reply = id("comment", p) == null ? null : db.get("comment", id("comment", p));
            java.util.function.Function<JsonObject, String> repliedUser = c -> {
                JsonObject r = str(c, "reply_id").matches("\\d{1,18}") ? db.get("comment", Long.parseLong(str(c, "reply_id"))) : null;
                return r == null ? "" : str(r, "user_id");
            };
            if (reply == null || repliedUser.apply(reply).isEmpty()) return notFound("comment");
            String a = str(reply, "user_id"), b = repliedUser.apply(reply);
            return list("comment", words, p, me, c -> {
                String other = str(c, "user_id").equals(a) ? b : a;
                return str(c, "post_id").equals(str(reply, "post_id")) && set(a, b).contains(str(c, "user_id")) && (repliedUser.apply(c).equals(other)
                        || db.all("comment").stream().anyMatch(r -> str(r, "reply_id").equals(str(c, "id")) && str(r, "user_id").equals(other)));
            });
        }
        if (action.equals("publish_unused") && p.has("userfile")) p.add("images", p.get("userfile").isJsonArray() ? p.remove("userfile") : single(p.remove("userfile")));
        if (module.equals("common") && action.equals("init_data")) return remind(me);
        if (module.equals("news") && action.equals("main")) return letters(me);
        if (module.equals("news") && action.equals("send_system") && me != null) {
            p.addProperty("send_by_user_id", me);
            p.add("receive_by_user_id", p.get("user_id"));
        }
        if (module.equals("news") && action.equals("my_list") && me != null) return notices(p, me);
        if (module.equals("news") && action.equals("detail") && p.has("send_by_user_id")) {
            // the peer's letters to the caller, oldest first on a page; a user's letters (type 0) may be answered
            JsonObject answer = list("news", words, p, me);
            if (answer.has("data")) {
                List<JsonElement> page = new ArrayList<>();
                answer.getAsJsonArray("data").forEach(page::add);
                Collections.reverse(page);
                JsonArray data = new JsonArray();
                page.forEach(data::add);
                answer.add("data", data);
            }
            boolean user = id("send_by_user", p) != null && db.get("user", id("send_by_user", p)) != null;
            answer.addProperty("can_reply", user && (str(p, "type").isEmpty() || str(p, "type").equals("0")) ? 1 : 0);
            return answer;
        }
        if (module.equals("news") && action.equals("push_group") && me != null) {
            // pins (status 1) or unpins (0) a conversation of the caller; news/top/main lists the pins as top_group
            JsonObject pin = pinOf(me, str(p, "group_id"), str(p, "type"));
            if (str(p, "status").equals("1") && pin == null) {
                pin = new JsonObject();
                pin.addProperty("user_id", me);
                pin.addProperty("group_id", str(p, "group_id"));
                pin.addProperty("type", str(p, "type"));
                pin.addProperty("created_at", now());
                db.insert("top_group", pin);
            } else if (!str(p, "status").equals("1") && pin != null) {
                db.delete("top_group", pin.get("id").getAsLong());
            }
            return ok(pin == null ? new JsonObject() : pinRow(pin), null);
        }
        if (module.equals("news") && action.equals("read_group") && me != null) {
            for (JsonObject letter : db.all("news")) {
                if (str(letter, "send_by_user_id").equals(str(p, "user_id")) && str(letter, "receive_by_user_id").equals(String.valueOf(me))) letter.addProperty("is_read", 1);
            }
            return ok(null, null);
        }
        if (module.equals("club") && group.equals("schedule") && action.equals("lst")) {
            // the whole month asked (date "yyyy-MM"), in date order (begin_at) as a calendar lists it: the page sends each month the first answer's order_value, scroll_type and now_num, which page no month
            for (String k : new String[]{"order_value", "scroll_type", "now_num", "show_num"}) p.remove(k);
            JsonObject answer = list("schedule", words, p, me);
            String month = str(p, "date");
            List<JsonElement> inMonth = new ArrayList<>();
            if (answer.has("data")) for (JsonElement e : answer.getAsJsonArray("data")) if (str(e.getAsJsonObject(), "begin_at").startsWith(month)) inMonth.add(e);
            inMonth.sort((a, b) -> str(a.getAsJsonObject(), "begin_at").compareTo(str(b.getAsJsonObject(), "begin_at")));
            JsonArray data = new JsonArray();
            inMonth.forEach(data::add);
            answer.add("data", data);
            answer.addProperty("date", month.replaceFirst("^(\\d{4})-(\\d{2})$", "$1年$2月"));
            return answer;
        }
        if (module.equals("club") && group.equals("schedule") && action.equals("set_partin") && me != null && id("schedule", p) != null) {
            long schedule = id("schedule", p);
            db.relate("join", "schedule", me, schedule, str(p, "type").equals("1"));
            db.relate("refuse", "schedule", me, schedule, str(p, "type").equals("2"));
            return db.get("schedule", schedule) == null ? notFound("schedule") : ok(out("schedule", db.get("schedule", schedule), me, false), null);
        }
        if (module.equals("club") && group.equals("schedule") && action.equals("partin")) {
            JsonArray users = new JsonArray();
            Long schedule = id("schedule", p);
            for (JsonObject u : db.all("user")) {
                if (schedule != null && db.related(str(p, "type").equals("2") ? "refuse" : "join", "schedule", u.get("id").getAsLong(), schedule)) users.add(out("user", u, me, false));
            }
            return ok(users, null);
        }
        if (module.equals("club") && group.equals("photo") && action.startsWith("list_in_")) {
            Long album = id("album", p);
            JsonObject one = album != null && db.get("album", album) != null ? out("album", db.get("album", album), me, false).getAsJsonObject() : new JsonObject();
            p.remove("order_value"); // the whole album each time: the page reloads it after each change
            p.remove("now_num");
            JsonObject answer = list("photo", words, p, me);
            JsonArray photos = answer.has("data") ? answer.getAsJsonArray("data") : new JsonArray();
            one.add("latest_photos", photos);
            one.addProperty("number", photos.size());
            answer.add("data", one);
            return answer;
        }
        if (module.equals("club") && group.equals("album") && action.equals("lst") && str(p, "type").equals("2")) {
            // the club's album page (type 2): all the club's photos come first, as album 0; the whole list each time (the page reloads it after each change)
            p.remove("order_value");
            p.remove("now_num");
            JsonObject all = new JsonObject();
            JsonArray photos = new JsonArray();
            for (JsonObject photo : db.all("photo")) if (str(photo, "club_id").equals(str(p, "club_id"))) photos.add(out("photo", photo, me, true));
            all.addProperty("id", 0);
            if (id("club", p) != null && db.get("club", id("club", p)) != null) all.add("created_at", db.get("club", id("club", p)).get("created_at"));
            all.add("latest_photos", photos);
            all.addProperty("number", photos.size());
            JsonObject answer = list("album", words, p, me);
            JsonArray albums = new JsonArray();
            albums.add(all);
            if (answer.has("data")) albums.addAll(answer.getAsJsonArray("data"));
            answer.add("data", albums);
            return answer;
        }
        if (module.equals("club") && group.equals("photo") && action.equals("upload") && p.has("image")) {
            p.add("url", p.get("image"));
            p.addProperty("gold", "0"); // the photo's tips (gold/top/support type 13) add up here
        }
        if (module.equals("club") && group.equals("chat") && action.equals("set")) {
            // a chat room comes back under ChatroomInfo's names; its IM group is the app's to make
            if (p.has("description")) p.add("des", p.get("description"));
            if (p.has("icon")) p.add("face_url", p.get("icon"));
            if (p.has("type")) p.addProperty("im_type", str(p, "type").equals("3") ? "Public" : "Private"); // type 3: members may join (ChatroomAdapter)
        }
        if (module.equals("club") && action.equals("invite_user_list") && id("club", p) != null && db.get("club", id("club", p)) != null) {
            // whom a room may take: the club's owner and its followers (not the caller), by the search keyword
            JsonObject club = db.get("club", id("club", p));
            p.remove("club_id");
            p.remove("group_id");
            return list("user", words, p, me, u -> !str(u, "id").equals(String.valueOf(me)) && (str(club, "user_id").equals(str(u, "id"))
                    || db.related("favorite", "club", u.get("id").getAsLong(), club.get("id").getAsLong())));
        }
        if (module.equals("club") && action.equals("team_list") && id("club", p) != null && db.get("club", id("club", p)) != null) {
            // club page 战队 tab: the club's teams as its creation or edit posted them
            JsonElement teams = db.get("club", id("club", p)).get("teams");
            return ok(teams != null && teams.isJsonArray() ? urls(teams) : new JsonArray(), null);
        }
        // a lottery product's comment list (ShopCommodityFragment) names the product as id, its comment type as type 3
        if (module.equals("comment") && action.equals("lst") && !p.has("comment_type") && str(p, "type").equals("3") && p.has("id")) p.add("shop_id", p.get("id"));
        String commented = Map.of("3", "shop_id", "4", "photo_id", "6", "lottery_id").get(str(p, "comment_type"));
        if (module.equals("comment") && commented != null && p.has("post_id")) {
            // comments on a lottery product (comment_type 3), an album photo (4) or a stake (6) are kept under shop_id,
            // photo_id or lottery_id (not among the post's of that id); the new one answers it as post_id
            p.add(commented, p.remove("post_id"));
            if (action.equals("comment")) {
                JsonObject answer = write("comment", p, me);
                if (answer.has("data")) answer.getAsJsonObject("data").add("post_id", p.get(commented));
                return answer;
            }
        }
        if (module.equals("club") && group.equals("photo") && (action.equals("move") || action.equals("remove")) && me != null) {
            // move: the listed photos (photo_ids), else all of album from_id, into album to_id; remove: the listed photos
            List<Long> listed = ids(p.get("photo_ids"));
            for (JsonObject photo : db.all("photo")) {
                boolean picked = p.has("photo_ids") ? listed.contains(photo.get("id").getAsLong()) : str(photo, "album_id").equals(str(p, "from_id"));
                if (picked && action.equals("remove")) db.delete("photo", photo.get("id").getAsLong());
                if (picked && action.equals("move")) photo.add("album_id", p.get("to_id"));
            }
            return ok(null, null);
        }
        if (module.equals("club") && action.equals("condition_user") && p.has("show_interest")) return list("post", List.of("condition"), p, me); // a club's posts (InterestInPostFragment reads ClubInPostResponse)
        if (module.equals("club") && set("condition_user", "ban_list", "review_list").contains(action) && id("club", p) != null) {
            // a club's users, in one page: its members (who follow it), those it banned, those asking to join it. The bans come
            // oldest first with order_value the time the newest was set; ClubBanListFragment's refresh after a ban (scroll_type
            // down, that order_value, now_num the bans it got since) answers the bans set after that time, past now_num of them
            long club = id("club", p);
            String rel = action.equals("ban_list") ? "ban" : action.equals("review_list") ? "apply" : "favorite";
            String keyword = str(p, "search").toLowerCase();
            String since = rel.equals("ban") && str(p, "scroll_type").equals("down") ? str(p, "order_value") : "";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : db.all("user")) {
                boolean first = str(p, "now_num").matches("0?") || !since.isEmpty();
                String at = db.relatedAt(rel, "club", u.get("id").getAsLong(), club);
                if (first && db.related(rel, "club", u.get("id").getAsLong(), club) && (since.isEmpty() || at.compareTo(since) > 0) && (keyword.isEmpty() || matches(u, keyword))) found.add(u);
            }
            if (rel.equals("ban")) found.sort((a, b) -> db.relatedAt(rel, "club", a.get("id").getAsLong(), club).compareTo(db.relatedAt(rel, "club", b.get("id").getAsLong(), club)));
            int skip = since.isEmpty() ? 0 : Math.min(found.size(), Integer.parseInt(str(p, "now_num").matches("\\d{1,9}") ? str(p, "now_num") : "0"));
            JsonArray users = new JsonArray();
            for (JsonObject u : found.subList(skip, found.size())) users.add(out("user", u, me, false));
            String newest = found.isEmpty() ? since : db.relatedAt(rel, "club", found.get(found.size() - 1).get("id").getAsLong(), club);
            return ok(users, rel.equals("ban") ? newest : null);
        }
        if (module.equals("club") && action.equals("favorite") && str(p, "type").equals("1") && me != null && p.has("club_ids")) {
            // a banned user cannot follow again; following a private club (type 2) of another asks to join it
            List<String> follow = new ArrayList<>();
            for (Long c : ids(p.get("club_ids"))) {
                JsonObject rec = db.get("club", c);
                if (db.related("ban", "club", me, c)) return fail("CLB002", "你已被该CLUB拉黑");
                boolean ask = rec != null && str(rec, "type").equals("2") && !str(rec, "user_id").equals(String.valueOf(me)) && !db.related("favorite", "club", me, c);
                if (ask) db.relate("apply", "club", me, c, true); else follow.add(String.valueOf(c));
            }
            p.addProperty("club_ids", String.join(",", follow));
        }
        if (module.equals("club") && set("review", "remove_user", "remove_ban").contains(action) && me != null && id("club", p) != null) {
            // review: approve (type 1) or refuse the listed users' requests; remove_user: kick (type 0) or kick and ban (1); remove_ban
            long club = id("club", p);
            for (Long u : ids(p.get("user_id"))) {
                if (action.equals("review") && db.related("apply", "club", u, club)) db.relate("favorite", "club", u, club, str(p, "type").equals("1"));
                if (action.equals("remove_user")) db.relate(null, "club", u, club, false);
                db.relate("apply", "club", u, club, false);
                db.relate("ban", "club", u, club, action.equals("remove_user") && str(p, "type").equals("1"));
            }
            return ok(null, null);
        }
        if (p.has("teams") && p.get("teams").isJsonArray()) {
            // posted teams and their members get ids (kept in the record that holds them); a member's photo is the form file its key_icon names
            for (JsonElement t : p.getAsJsonArray("teams")) {
                JsonObject team = t.getAsJsonObject();
                if (!str(team, "id").matches("[1-9]\\d*")) team.addProperty("id", db.newId("team"));
                for (JsonElement m : team.has("members") ? team.getAsJsonArray("members") : new JsonArray()) {
                    JsonObject member = m.getAsJsonObject();
                    if (!str(member, "id").matches("[1-9]\\d*")) member.addProperty("id", db.newId("member"));
                    if (p.has(str(member, "key_icon"))) member.add("icon", p.remove(str(member, "key_icon")));
                }
            }
        }
        if (module.equals("club") && (action.equals("get_club_auth") || group.equals("top") && action.equals("index") && id("club", p) == null)) {
            // the club whose members are certified: club_id, or (0) the one the signed-in club account stands for, the club it made (its apply_user, the 官方帐号 of its member list)
            // club/top/index with club_id 0 (我的 > my_club) answers that club too, with can_edit (the app's isEdit) 1 for its own account
            for (JsonObject c : db.all("club")) if (id("club", p) == null && me != null && str(c, "user_id").equals(String.valueOf(me))) p.add("club_id", c.get("id"));
            JsonObject answer = one("club", p, me);
            if (answer.has("data") && answer.get("data").isJsonObject()) answer.getAsJsonObject("data").addProperty("can_edit", str(answer.getAsJsonObject("data"), "user_id").equals(String.valueOf(me)) ? 1 : 0);
            return answer;
        }
        if (module.equals("club") && group.equals("auth") && me != null && action.matches("(my_)?(club|member|team)_auth")) {
            // a certification is kept as a record of its kind (auth_id names it), a submitted one waits for review (status 1); my_<kind> lists the caller's
            if (action.startsWith("my_")) return list(action.substring(3), List.of("my"), p, me);
            if (p.has("auth_id")) p.add(action + "_id", p.remove("auth_id"));
            p.addProperty("status", 1);
            return write(action, p, me);
        }
        if (module.equals("club") && action.equals("set_assistant") && p.has("user_ids")) p.add("assistant_ids", p.remove("user_ids"));
        if (module.equals("club") && group.equals("match") && action.equals("regist") && me != null) {
            write("signup", p, me); // the sign-up as posted, reviewed later
            Long match = id("match", p);
            return match == null || db.get("match", match) == null ? notFound("match") : ok(out("match", db.get("match", match), me, false), null);
        }
        if ((module.equals("transfer") || module.equals("recruit")) && action.equals("favorite") && p.has("t_id")) {
            // a job/recruit favourite names its record by t_id and turns on with is_active 1
            p.add(module + "_id", p.remove("t_id"));
            p.addProperty("type", str(p, "is_active").equals("1") ? 1 : 0);
        }
        if (module.equals("common") && action.equals("discovery")) {
            // search tab 全部: what matches the keyword of each kind, under SearchResponse's names
            JsonObject answer = ok(null, null);
            for (String[] k : new String[][] {{"club", "club"}, {"member", "club_member"}, {"user", "user"}, {"post", "post"}}) {
                JsonObject found = list(k[0], List.of("search"), p, me);
                if (found.has("data")) answer.add(k[1], found.get("data"));
            }
            return answer;
        }
        if (module.equals("post") && action.equals("hot_post") && set("2", "3").contains(str(p, "type"))) { // Discover hot posts card: 投票 (type 2) lists vote posts, 语音 (3) voice posts
            return list("post", words, p, me, r -> str(p, "type").equals("2") ? str(r, "type").equals("7") : !str(r, "voice").isEmpty());
        }
        if (module.equals("post") && action.equals("dynamic") && me != null && !p.has("dt_tab_type")) {
            // follow tab (the older dt pages send dt_tab_type): the posts of the clubs the caller follows
            List<String> followed = new ArrayList<>();
            for (Long c : db.targets("favorite", "club", me)) followed.add(String.valueOf(c));
            return list("post", words, p, me, r -> followed.contains(str(r, "club_id")));
        }
        if (module.equals("post") && action.equals("post_by_label") && id("label", p) != null && db.get("label", id("label", p)) != null) {
            // posts by label: the posts of the label's club that name it ("#name" in the title or content)
            JsonObject label = db.get("label", id("label", p));
            p.remove("label_id");
            p.add("club_id", label.get("club_id"));
            return list("post", words, p, me, r -> (str(r, "title") + str(r, "content")).contains("#" + str(label, "name")));
        }
        if (module.equals("post") && action.equals("quick_post") && me != null && id("post", p) != null) {
            // a repost (RepostMenuWin): a new post (type 3) in the chosen club, its comment as content, referring to the original (post_id), which stays where it was
            JsonObject repost = copy(p, new JsonObject());
            repost.add("content", repost.has("comment") ? repost.remove("comment") : new JsonPrimitive(""));
            repost.addProperty("type", 3);
            repost.addProperty("user_id", me);
            repost.addProperty("created_at", now());
            postShape(repost, p);
            return ok(out("post", db.insert("post", repost), me, false), null);
        }
        if (module.equals("impeach") && action.equals("report") && str(p, "type").equals("3")) p.add("club_id", p.remove("id")); // a club's report (type 3) names the club as id
        if ((module.equals("transfer") || module.equals("recruit")) && action.equals("my_list") && str(p, "type").equals("2")) {
            return list(module, List.of("favorite", "list"), p, me); // type 2: the caller's favourites (type 1: own posts)
        }
        if (module.equals("club") && group.equals("setting") && action.equals("sort") && me != null) {
            // the caller's pinned clubs, in the order of ids (kept as "fixed" relations, newest first)
            for (Long c : db.targets("fixed", "club", me)) db.relate("fixed", "club", me, c, false);
            List<Long> pinned = ids(p.get("ids"));
            for (int i = pinned.size() - 1; i >= 0; i--) db.relate("fixed", "club", me, pinned.get(i), true);
            return ok(null, null);
        }
        if (module.equals("club") && action.equals("favorite_list") && me != null && (ids(p.get("user_id")).isEmpty() || ids(p.get("user_id")).get(0).equals(me))) {
            // the caller's own followed clubs, the pinned ones first in their order, with sort_fixed (first highest)
            List<Long> pinned = db.targets("fixed", "club", me);
            JsonObject answer = list("club", words, p, me);
            List<JsonObject> rows = new ArrayList<>();
            if (answer.has("data")) answer.getAsJsonArray("data").forEach(e -> rows.add(e.getAsJsonObject()));
            for (JsonObject r : rows) r.addProperty("sort_fixed", pinned.contains(r.get("id").getAsLong()) ? pinned.size() - pinned.indexOf(r.get("id").getAsLong()) : 0);
            rows.sort((a, b) -> b.get("sort_fixed").getAsInt() - a.get("sort_fixed").getAsInt());
            JsonArray data = new JsonArray();
            rows.forEach(data::add);
            if (answer.has("data")) answer.add("data", data);
            return answer;
        }
        if (module.equals("common") && action.equals("image_category")) {
            // sign pictures: the image_category records of the type asked, and the newest image_expression of that type as the default
            JsonObject answer = list("image_category", words, p, me, r -> str(r, "type").equals(str(p, "type")));
            for (JsonObject e : db.all("image_expression")) {
                if (str(e, "type").equals(str(p, "type"))) {
                    answer.add("expression", out("image_expression", e, me, true));
                    break;
                }
            }
            return answer;
        }
        if (module.equals("common") && action.equals("image_expression")) return list("image_expression", List.of("list"), p, me); // chat net images: those of the category asked (category_id)
        if (action.equals("qr_code_list") && (module.equals("user") || module.equals("club"))) {
            // invite QR codes: a QR image of the club asked (club_id) or of the caller, made once and served under /files/
            Long id = module.equals("club") ? id("club", p) : me;
            if (id == null || db.get(module, id) == null) return notFound(module);
            JsonObject qr = new JsonObject();
            qr.addProperty("type", 1);
            qr.addProperty("app_qr_code", base + BackendServer.qrCode(module + "_" + id + ".png", "#" + module + "_id=" + id + "#"));
            qr.add("share_qr_code", qr.get("app_qr_code"));
            return ok(single(qr), null);
        }
        if (module.equals("club") && action.equals("sign") && me != null && id("club", p) != null) {
            // daily sign-in: once a day per club (SRE001 after); answers Sign {sign: the record, sign_date}
            if (signedToday(me, id("club", p))) return fail("SRE001", "今天已签到");
            JsonObject sign = new JsonObject();
            sign.addProperty("user_id", me);
            sign.addProperty("club_id", id("club", p));
            sign.addProperty("content", str(p, "content"));
            sign.addProperty("url", str(p, "url"));
            sign.addProperty("day", now().substring(0, 10));
            sign.addProperty("created_at", now());
            db.insert("sign", sign);
            JsonObject data = new JsonObject();
            data.add("sign", out("sign", sign, me, false));
            data.addProperty("sign_date", str(sign, "day"));
            return ok(data, null);
        }
        if (module.equals("common") && action.equals("sign_list")) {
            // a club's signs of today (club_id), else the caller's own
            String today = now().substring(0, 10);
            return list("sign", List.of("list"), p, me, r -> id("club", p) != null ? str(r, "day").equals(today) : str(r, "user_id").equals(String.valueOf(me)));
        }
        JsonObject friend = module.equals("user") && group.equals("friend") && me != null ? friends(action, p, me) : null;
        if (friend != null) return friend;
        if (module.equals("user") && action.equals("infos")) return list("user", words, p, me, r -> ids(p.get("user_ids")).contains(r.get("id").getAsLong())); // the users of user_ids
        if (module.equals("user") && action.equals("favorite_user") && id("user", p) != null) {
            // the users who follow user_id (type 2, its fans) or whom it follows (type 1); nothing is written
            long user = id("user", p);
            JsonObject q = p.deepCopy();
            q.remove("user_id");
            return list("user", List.of("list"), q, me, u -> str(p, "type").equals("1") ? db.related("favorite", "user", user, u.get("id").getAsLong()) : db.related("favorite", "user", u.get("id").getAsLong(), user));
        }
        if (module.equals("user") && action.equals("at_user") && me != null) {
            // the @ picker: the caller's friends (both ways), not those the caller blacklisted
            return list("user", List.of("list"), p, me, u -> db.related("friend", "user", me, u.get("id").getAsLong()) && db.related("friend", "user", u.get("id").getAsLong(), me)
                    && !db.related("blacklist", "user", me, u.get("id").getAsLong()));
        }
        if (module.equals("user") && group.equals("blacklist") && action.equals("my_list") && str(p, "scroll_type").equals("down")) {
            // BlacklistFragment asks its first and next page at once; a next page (down) answers only the users after order_value (none without one)
            long after = str(p, "order_value").matches("\\d{1,18}") ? Long.parseLong(str(p, "order_value")) : Long.MAX_VALUE;
            return list("user", List.of("blacklist", "list"), p, me, u -> u.get("id").getAsLong() > after);
        }
        if (module.equals("user") && action.equals("note") && me != null && id("user", p) != null) {
            // the caller's remark on another user, answered to the caller as that user's note
            JsonObject remark = remarkOf(me, id("user", p));
            if (remark == null) {
                remark = new JsonObject();
                remark.addProperty("user_id", me);
                remark.addProperty("to_user_id", id("user", p));
                db.insert("remark", remark);
            }
            remark.addProperty("note", str(p, "note"));
            return ok(null, null);
        }
        if (action.equals("category_interest")) return categoryClubs(p, me);
        if (module.equals("recruit") && action.equals("set_info")) return write("club_info", p, me); // a club's recruiting profile
        if (module.equals("recruit") && action.equals("club_info")) {
            JsonObject info = null; // the caller's newest
            for (JsonObject c : db.all("club_info")) if (info == null && me != null && str(c, "user_id").equals(String.valueOf(me))) info = c;
            return ok(info == null ? null : out("club_info", info, me, false), null);
        }
        if (action.equals("version_check")) return db.all("version").isEmpty() ? ok(null, null) : ok(out("version", db.all("version").get(0), me, false), null);

        if (module.equals("club") && group.equals("tax") && set("rate_info", "receive_rate", "set_rate").contains(action) && me != null && id("club", p) != null && db.get("club", id("club", p)) != null) {
            // tax rate: the levels are the club's "tax" records (club/tax/add {club_id, type, num, target_num});
            // status 0 below target, 1 reached, 2 received (receive_rate {type}); set_rate keeps the fractions
            // posted on the club, rate_info answers them in whole percent with the levels
            JsonObject club = db.get("club", id("club", p));
            if (action.equals("set_rate")) for (String k : new String[]{"tax_rate", "tax_back_rate"}) club.add(k, p.get(k));
            for (JsonObject t : db.all("tax")) {
                if (!str(t, "club_id").equals(str(p, "club_id"))) continue;
                if (action.equals("receive_rate") && str(t, "type").equals(str(p, "type"))) t.addProperty("received", 1);
                t.addProperty("status", str(t, "received").equals("1") ? 2 : t.has("num") && t.has("target_num") && t.get("num").getAsInt() >= t.get("target_num").getAsInt() ? 1 : 0);
            }
            if (!action.equals("rate_info")) return ok(null, null);
            JsonObject answer = list("tax", List.of("list"), p, me);
            for (String k : new String[]{"tax_rate", "tax_back_rate"}) answer.addProperty(k, club.has(k) ? Math.round(club.get(k).getAsFloat() * 100) : 0);
            answer.add("total_tax", handle("club/tax/month", p, token).get("total_gold")); // the sums of all the club's tax records and of yesterday's
            answer.add("yestoday_tax", handle("club/tax/detail", p, token).get("total_gold"));
            return answer;
        }
        if (module.equals("club") && group.equals("tax") && set("month", "day", "detail").contains(action) && id("club", p) != null) {
            // tax records: the club's "tax_record" records (club/tax_record/add {club_id, gold, content}), not its levels:
            // month sums them by month {year, month, gold}, day by day of the month asked (date "yyyy-M"), detail lists
            // yesterday's; total_gold sums what is listed
            String[] ym = str(p, "date").split("-");
            String month = ym.length == 2 ? ym[0] + "-" + (ym[1].length() == 1 ? "0" : "") + ym[1] : "";
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
            Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
            long total = 0;
            for (JsonObject t : db.all("tax_record")) {
                String at = str(t, "created_at");
                boolean listed = action.equals("month") || action.equals("day") && at.startsWith(month + "-") || action.equals("detail") && at.startsWith(yesterday);
                if (!str(t, "club_id").equals(str(p, "club_id")) || !listed) continue;
                long gold = str(t, "gold").matches("-?\\d{1,12}") ? Long.parseLong(str(t, "gold")) : 0;
                total += gold;
                JsonObject row = rows.computeIfAbsent(action.equals("month") ? at.substring(0, 7) : action.equals("day") ? at.substring(0, 10) : str(t, "id"), k -> {
                    JsonObject r = action.equals("detail") ? out("tax_record", t, me, true).getAsJsonObject() : new JsonObject();
                    r.addProperty("year", at.substring(0, 4));
                    r.addProperty("month", at.substring(5, 7));
                    if (!action.equals("month")) r.addProperty("day", at.substring(8, 10));
                    r.addProperty("gold", 0);
                    return r;
                });
                row.addProperty("gold", String.valueOf(row.get("gold").getAsLong() + gold));
            }
            JsonArray data = new JsonArray();
            rows.values().forEach(data::add);
            JsonObject answer = ok(data, null);
            answer.addProperty("total_gold", String.valueOf(total));
            return answer;
        }
        if (module.equals("club") && action.startsWith("statistical_") && id("club", p) != null) {
            // club statistics, a row {date_at} a day from end_at back to begin_at ("yyyy-M-d"); statistical_members counts
            // the users who followed the club that day (new_member), its members by the end of that day (connect_member)
            // and the users who posted or commented in it that day (active_member); statistical_content its posts
            // (post_number), the comments on them (comment_number) and how many users wrote each (post_member, comment_member)
            SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
            Date from, to;
            try {
                from = day.parse(str(p, "begin_at"));
                to = day.parse(str(p, "end_at"));
            } catch (java.text.ParseException e) {
                return fail("NF001", "unknown date");
            }
            long club = id("club", p);
            List<String> posts = new ArrayList<>();
            for (JsonObject post : db.all("post")) if (str(post, "club_id").equals(String.valueOf(club))) posts.add(str(post, "id"));
            JsonArray rows = new JsonArray();
            for (Date d = to; !d.before(from); d = new Date(d.getTime() - 86400000L)) {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(d);
                int joined = 0, members = 0, postNum = 0, commentNum = 0;
                Set<String> posters = new HashSet<>(), commenters = new HashSet<>();
                for (JsonObject u : db.all("user")) {
                    long user = u.get("id").getAsLong();
                    if (!db.related("favorite", "club", user, club)) continue;
                    String at = db.relatedAt("favorite", "club", user, club);
                    if (at.startsWith(date)) joined++;
                    if (at.compareTo(date + " 99") < 0) members++;
                }
                for (JsonObject post : db.all("post")) {
                    if (!posts.contains(str(post, "id")) || !str(post, "created_at").startsWith(date)) continue;
                    postNum++;
                    posters.add(str(post, "user_id"));
                }
                for (JsonObject comment : db.all("comment")) {
                    if (!posts.contains(str(comment, "post_id")) || !str(comment, "created_at").startsWith(date)) continue;
                    commentNum++;
                    commenters.add(str(comment, "user_id"));
                }
                Set<String> active = new HashSet<>(posters);
                active.addAll(commenters);
                JsonObject row = new JsonObject();
                row.addProperty("date_at", date);
                row.addProperty("new_member", joined);
                row.addProperty("connect_member", members);
                row.addProperty("active_member", active.size());
                row.addProperty("post_number", postNum);
                row.addProperty("comment_number", commentNum);
                row.addProperty("post_member", posters.size());
                row.addProperty("comment_member", commenters.size());
                rows.add(row);
            }
            return ok(rows, null);
        }
        String kind = GROUPS.contains(group) ? module : group;
        if (RELATION.contains(group)) {
            kind = module;
            words.add(0, group);
        }
        String first = words.get(0);
        boolean listWord = any(words, LIST);
        if (DELETE.contains(first)) return delete(kind, words, p, me);
        if (WRITE.contains(first) && !listWord && !(words.size() > 1 && RELATION.contains(words.get(1)))) return write(kind, p, me);
        if (!listWord && relationOf(words) != null && p.has(kind + "_ids") && me != null) {
            for (Long t : ids(p.get(kind + "_ids"))) db.relate(relationOf(words), kind, me, t, !str(p, "type").equals("0"));
            return ok(null, null);
        }
        if (!listWord && relationOf(words) != null) {
            Object[] target = target(kind, words, p);
            if (target != null && (p.has("type") || !target[0].equals("user") || RELATION.contains(group))) {
                return relate(relationOf(words), (String) target[0], (Long) target[1], p, me);
            }
        }
        String readKind = READ_KIND.getOrDefault(module + "/" + group + "/" + action, kind);
        if (!words.contains(kind) && readKind.equals(kind)) {
            for (String w : words) {
                if (CONTENT.contains(w)) {
                    readKind = w.equals("publish") ? "post" : w;
                    break;
                }
            }
        }
        if (listWord || relationOf(words) != null) return list(readKind, words, p, me);
        if (any(words, ONE)) return one(readKind, p, me);
        if (any(words, WRITE)) return write(kind, p, me);
        Long id = id(readKind, p);
        return id != null && db.get(readKind, id) != null ? one(readKind, p, me) : list(readKind, words, p, me);
    }

    // accounts

    private JsonObject account(String action, JsonObject p) {
        String phone = str(p, "phone");
        switch (action) {
            case "regist_step1":
            case "send_regist_sms":
                if (phone.isEmpty()) return ok(null, null);
                if (db.userByPhone(phone) != null) return fail("PNE001", "该手机号已注册");
                return sendSms(phone);
            case "regist_step2":
                return phone.equals(smsPhone(phone, str(p, "sms_code"))) ? ok(null, null) : fail("SMS002", "验证码错误");
            case "regist":
            case "regist_step3": {
                // The three-step registration sets no password (the user sets one later in settings).
                if (phone.isEmpty() || (action.equals("regist") && str(p, "password").isEmpty())) return fail("USR002", "请输入手机号和密码");
                if (action.equals("regist_step3") && str(p, "nickname").isEmpty()) return fail("USR001", "请输入昵称");
                if (db.userByPhone(phone) != null) return fail("PNE001", "该手机号已注册");
                if (action.equals("regist") && smsPhone(phone, str(p, "sms_code")) == null) return fail("SMS002", "验证码错误");
                JsonObject user = db.insert("user", copy(p, new JsonObject()));
                user.addProperty("created_at", now());
                db.setAccount(user.get("id").getAsLong(), phone, str(p, "password"));
                return session(user);
            }
            case "login": {
                Long id = db.userByPhone(str(p, "account"));
                for (JsonObject u : db.all("user")) {
                    if (id == null && str(p, "account").equals(str(u, "email"))) id = u.get("id").getAsLong();
                }
                String pw = str(p, "password");
                boolean typed = str(p, "type").isEmpty() || str(p, "type").equals("0");
                if (!typed || id == null || db.password(id) == null || db.password(id).isEmpty()
                        || !(pw.equals(db.password(id)) || pw.equalsIgnoreCase(md5(db.password(id))))) {
                    return fail("ANT001", "账号或密码错误");
                }
                return session(db.get("user", id));
            }
            default:
                return fail("NF001", "unknown path");
        }
    }

    private JsonObject session(JsonObject user) {
        long id = user.get("id").getAsLong();
        JsonObject answer = ok(out("user", user, id, false), null);
        answer.addProperty("token", db.newToken(id));
        answer.addProperty("im_user_sign", "sign-" + id);
        return answer;
    }

    private JsonObject sendSms(String phone) {
        if (phone.isEmpty()) return fail("PHO001", "请输入手机号");
        String code = String.valueOf(1000 + random.nextInt(9000));
        db.putSms(phone, code);
        System.out.println("[backend stand-in] SMS to " + phone + ": " + code);
        return ok(null, null);
    }

    /** The phone when code is the last one sent to it, else null. */
    private String smsPhone(String phone, String code) {
        return !code.isEmpty() && code.equals(db.sms(phone)) ? phone : null;
    }

    private JsonObject findPassword(JsonObject p) {
        Long id = db.userByPhone(str(p, "phone"));
        if (id == null) return fail("ANT001", "账号不存在");
        if (smsPhone(str(p, "phone"), str(p, "sms_code")) == null) return fail("SMS002", "验证码错误");
        db.setAccount(id, str(p, "phone"), str(p, "password"));
        return ok(null, null);
    }

    /**
     * user/setting: a password set or reset (the caller's own phone, or one whose SMS code step 2
     * checked), a phone changed or bound (the password, then the old phone's code, then the new
     * phone's), an e-mail bound (with the password), the message switches (kept on the user).
     */
    private JsonObject setting(String action, JsonObject p, Long me) {
        String phone = str(p, "phone");
        String mine = me == null ? "" : phoneOf(me);
        if (me == null && !action.startsWith("modify_password")) return fail("TKN001", "请先登录");
        switch (action) {
            case "modify_password_step1":
                return db.userByPhone(phone) == null ? fail("ANT001", "账号不存在") : sendSms(phone);
            case "modify_password_step3": {
                Long id = db.userByPhone(phone);
                if (id == null || !(id.equals(me) || "1".equals(db.sms("checked:" + phone)))) return fail("SMS002", "请先验证手机号");
                if (!str(p, "password").equals(str(p, "re_password"))) return fail("PWD002", "两次输入的密码不一致");
                db.putSms("checked:" + phone, "0");
                db.setAccount(id, phone, str(p, "password"));
                return ok(null, null);
            }
            case "modify_phone_step1":
                return passwordOk(me, str(p, "password")) ? sendSms(mine) : fail("PWD001", "密码错误");
            case "modify_password_step2":
            case "modify_phone_step2": {
                String checked = action.startsWith("modify_phone") ? mine : phone;
                if (smsPhone(checked, str(p, "sms_code")) == null) return fail("SMS002", "验证码错误");
                db.putSms("checked:" + checked, "1");
                return ok(null, null);
            }
            case "modify_phone_step3":
                return db.userByPhone(phone) != null ? fail("PNE001", "该手机号已注册") : sendSms(phone);
            case "modify_phone_step4": {
                if (!mine.isEmpty() && !"1".equals(db.sms("checked:" + mine))) return fail("SMS002", "请先验证原手机号");
                if (smsPhone(phone, str(p, "sms_code")) == null) return fail("SMS002", "验证码错误");
                if (db.userByPhone(phone) != null) return fail("PNE001", "该手机号已注册");
                db.putSms("checked:" + mine, "0");
                db.get("user", me).addProperty("phone", phone);
                db.setAccount(me, phone, db.password(me));
                return ok(null, null);
            }
            case "bind_email":
                if (!passwordOk(me, str(p, "password"))) return fail("PWD001", "密码错误");
                db.get("user", me).addProperty("email", str(p, "email"));
                return ok(null, null);
            case "change_config":
                db.get("user", me).add("msg_config", copy(p, new JsonObject()));
                return ok(null, null);
            default: // msg_config
                JsonElement config = db.get("user", me).get("msg_config");
                return ok(config == null ? new JsonObject() : config, null);
        }
    }

    /** The user's password, typed or as its MD5. */
    private boolean passwordOk(long user, String typed) {
        String pw = db.password(user);
        return pw != null && !pw.isEmpty() && (typed.equals(pw) || typed.equalsIgnoreCase(md5(pw)));
    }

    private String phoneOf(long user) {
        return str(db.get("user", user), "phone");
    }

    // generic actions

    private JsonObject write(String kind, JsonObject p, Long me) {
        if (me == null) return fail("TKN001", "请先登录");
        Long id = kind.equals("user") ? me : id(kind, p);
        JsonObject rec = id == null ? null : db.get(kind, id);
        if (rec == null) {
            rec = copy(p, new JsonObject());
            rec.remove(kind + "_id");
            if (!rec.has("user_id")) rec.addProperty("user_id", me);
            rec.addProperty("created_at", now());
            db.insert(kind, rec);
        } else {
            JsonElement creator = rec.get("user_id");
            copy(p, rec).remove(kind + "_id");
            if (creator != null) rec.add("user_id", creator);
            rec.addProperty("updated_at", now());
        }
        if (kind.equals("user") && (p.has("password") || p.has("phone"))) {
            db.setAccount(me, str(rec, "phone"), p.has("password") ? str(p, "password") : db.password(me));
        }
        if (kind.equals("post")) postShape(rec, p);
        return ok(out(kind, rec, me, false), null);
    }

    private JsonObject delete(String kind, List<String> words, JsonObject p, Long me) {
        if (me == null) return fail("TKN001", "请先登录");
        String other = null;
        for (String w : words) if (!DELETE.contains(w) && !w.equals(kind)) other = w;
        Long id = id(kind, p);
        if ("user".equals(other) && id != null) {
            for (Long user : ids(p.get("user_id"))) db.relate(null, kind, user, id, false);
        } else if (other != null && !other.equals("user") && id(other, p) != null) {
            db.delete(other, id(other, p));
        } else if (id != null && !kind.equals("user")) {
            if (db.get(kind, id) == null) return notFound(kind);
            db.delete(kind, id);
        }
        return ok(null, null);
    }

    /** post/top/support_history {id}: the tips given to the post (Gold's "reward" rows) as posts
     *  {user: the giver, gold, content: the message}, newest first, in one page. */
    private JsonObject supportHistory(JsonObject p, Long me) {
        JsonArray rows = new JsonArray();
        Long post = id("post", p);
        if (post == null || str(p, "now_num").matches("[1-9]\\d*")) return ok(rows, null);
        for (JsonObject r : db.all("reward")) {
            if (!str(r, "post_id").equals(String.valueOf(post))) continue;
            JsonObject row = new JsonObject();
            row.add("id", r.get("id"));
            row.addProperty("type", 2);
            row.addProperty("is_active", 1);
            row.add("gold", r.get("gold"));
            row.addProperty("content", str(r, "comment"));
            row.add("created_at", r.get("created_at"));
            JsonObject giver = db.get("user", r.get("user_id").getAsLong());
            if (giver != null) row.add("user", out("user", giver, me, true));
            rows.add(row);
        }
        return ok(rows, null);
    }

    /** A written post (the writer): its title shows as name; "option" names become vote options
     *  {option_id, option_name, voters} (type 7, with post_id itself; else type 1 when the post gives none). */
    private static void postShape(JsonObject rec, JsonObject p) {
        if (p.has("title")) rec.add("name", p.get("title"));
        if (rec.has("option")) {
            JsonArray names = new JsonArray();
            if (rec.get("option").isJsonArray()) names = rec.getAsJsonArray("option"); else names.add(rec.get("option"));
            JsonArray options = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("option_id", String.valueOf(i + 1));
                o.add("option_name", names.get(i));
                o.add("voters", new JsonArray());
                options.add(o);
            }
            rec.remove("option");
            rec.add("options", options);
            // a vote (type 7) is its own inner post, as the app takes it (PostFeedHolder; favourites go by the inner post's id)
            if (!rec.has("post_id")) rec.add("post_id", rec.get("id"));
        }
        if (!rec.has("type")) rec.addProperty("type", rec.has("options") ? 7 : 1);
        if (!rec.has("is_active")) rec.addProperty("is_active", 1);
        if (!rec.has("gold")) rec.addProperty("gold", "0");
    }

    private JsonObject relate(String rel, String kind, long target, JsonObject p, Long me) {
        if (me == null) return fail("TKN001", "请先登录");
        if (rel.equals("vote") && kind.equals("post") && db.get(kind, target) != null && db.get(kind, target).has("options")) {
            // post_vote {post_id, option_id}: one vote a user; answers {post} (VoteCommentRespone)
            if (db.related("vote", kind, me, target)) return fail("VOT001", "已投票");
            for (JsonElement o : db.get(kind, target).getAsJsonArray("options")) {
                if (str(o.getAsJsonObject(), "option_id").equals(str(p, "option_id"))) o.getAsJsonObject().getAsJsonArray("voters").add(me);
            }
            db.relate(rel, kind, me, target, true);
            JsonObject voted = new JsonObject();
            voted.add("post", out(kind, db.get(kind, target), me, false));
            return ok(voted, null);
        }
        boolean on = !str(p, "type").equals("0");
        List<Long> targets = kind.equals("user") ? ids(p.get("user_id")) : List.of(target);
        for (Long t : targets) db.relate(rel, kind, me, t, on);
        JsonObject rec = db.get(kind, target);
        return rec == null ? notFound(kind) : ok(out(kind, rec, me, false), null);
    }

    private JsonObject one(String kind, JsonObject p, Long me) {
        Long id = id(kind, p);
        if (id == null && kind.equals("user")) id = me;
        if (id == null) return ok(null, null);
        JsonObject rec = db.get(kind, id);
        return rec == null ? notFound(kind) : ok(out(kind, rec, me, false), null);
    }

    private JsonObject list(String kind, List<String> words, JsonObject p, Long me) {
        return list(kind, words, p, me, null);
    }

    /** A list of only the records keep accepts (null: all). */
    private JsonObject list(String kind, List<String> words, JsonObject p, Long me, java.util.function.Predicate<JsonObject> keep) {
        String rel = relationOf(words);
        Set<String> used = new HashSet<>();
        List<JsonObject> found = db.all(kind);
        if (rel != null) {
            Long owner = ids(p.get("user_id")).isEmpty() ? me : ids(p.get("user_id")).get(0);
            used.add("user_id");
            List<JsonObject> related = new ArrayList<>();
            for (Long id : db.targets(rel, kind, owner)) if (db.get(kind, id) != null) related.add(db.get(kind, id));
            found = related;
        } else if (words.contains("my")) {
            if (me == null) return fail("TKN001", "请先登录");
            found.removeIf(r -> !str(r, "user_id").equals(String.valueOf(me)));
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            String key = e.getKey();
            String value = str(p, key);
            if (key.endsWith("_id") && !used.contains(key) && !value.isEmpty() && !value.equals("0") && !value.equals("-1")) {
                found.removeIf(r -> !value.equals(str(r, key)));
            }
        }
        String keyword = "";
        for (String k : KEYWORDS) if (keyword.isEmpty()) keyword = str(p, k).toLowerCase();
        if (!keyword.isEmpty()) {
            String kw = keyword;
            found.removeIf(r -> !matches(r, kw));
        }
        if (keep != null) found.removeIf(keep.negate());
        // paging: order_value is the newest id of the first page; scroll_type "down" asks for newer ones
        long cursor = str(p, "order_value").matches("\\d{1,18}") ? Long.parseLong(str(p, "order_value")) : -1;
        int skip = str(p, "now_num").matches("\\d{1,9}") ? Integer.parseInt(str(p, "now_num")) : 0;
        int size = str(p, "show_num").matches("\\d{1,9}") ? Integer.parseInt(str(p, "show_num")) : Integer.MAX_VALUE;
        boolean newer = cursor >= 0 && rel == null && str(p, "scroll_type").equals("down");
        if (cursor >= 0 && rel == null) {
            found.removeIf(r -> newer ? r.get("id").getAsLong() <= cursor : r.get("id").getAsLong() > cursor);
            if (newer) Collections.reverse(found);
        }
        List<JsonObject> page = new ArrayList<>(found.subList(Math.min(skip, found.size()), (int) Math.min((long) skip + size, found.size())));
        if (newer) Collections.reverse(page);
        JsonArray data = new JsonArray();
        for (JsonObject r : page) data.add(out(kind, r, me, false));
        String order = cursor >= 0 ? String.valueOf(cursor)
                : db.all(kind).isEmpty() ? "" : db.all(kind).get(0).get("id").getAsString();
        JsonObject answer = ok(data, order);
        for (String key : p.keySet()) {
            String other = key.endsWith("_id") ? key.substring(0, key.length() - 3) : "";
            if (!answer.has(other) && id(other, p) != null && db.get(other, id(other, p)) != null) {
                answer.add(other, out(other, db.get(other, id(other, p)), me, false));
            }
        }
        return answer;
    }

    /**
     * Friends: apply {to_user_id, comment} asks (a one-way "friend" relation plus a friend_apply
     * record; refused by a user who blacklisted the caller), handle_apply {id} accepts (both ways),
     * remove {to_user_id} ends it both ways, apply_list answers the requests to the caller
     * {stn: last three days, sth: before}, my_list the caller's friends. Other actions: null.
     */
    private JsonObject friends(String action, JsonObject p, long me) {
        Long to = id("to_user", p);
        switch (action) {
            case "apply": {
                if (to == null || db.get("user", to) == null || to == me) return notFound("user");
                if (db.related("blacklist", "user", to, me)) return fail("FRD001", "您已被对方拉入黑名单，无法发送添加好友请求。");
                db.relate("friend", "user", me, to, true);
                JsonObject apply = new JsonObject();
                apply.addProperty("user_id", me);
                apply.addProperty("to_user_id", to);
                apply.addProperty("comment", str(p, "comment"));
                apply.addProperty("state", 1); // 1 waiting (accept shown), 2 added
                apply.addProperty("created_at", now());
                db.insert("friend_apply", apply);
                return ok(null, null);
            }
            case "handle_apply": {
                JsonObject apply = id("friend_apply", p) == null ? null : db.get("friend_apply", id("friend_apply", p));
                if (apply == null || !str(apply, "to_user_id").equals(String.valueOf(me))) return notFound("friend_apply");
                db.relate("friend", "user", me, apply.get("user_id").getAsLong(), true);
                apply.addProperty("state", 2);
                return ok(null, null);
            }
            case "remove":
                if (to == null) return notFound("user");
                db.relate("friend", "user", me, to, false);
                db.relate("friend", "user", to, me, false);
                return ok(null, null);
            case "apply_list": {
                JsonObject lists = new JsonObject();
                JsonArray recent = new JsonArray();
                JsonArray before = new JsonArray();
                String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
                for (JsonObject apply : db.all("friend_apply")) {
                    JsonObject from = db.get("user", apply.get("user_id").getAsLong());
                    if (!str(apply, "to_user_id").equals(String.valueOf(me)) || from == null) continue;
                    JsonObject row = new JsonObject();
                    row.add("id", apply.get("id"));
                    row.add("state", apply.get("state"));
                    row.add("comment", apply.get("comment"));
                    row.add("form_user", out("user", from, me, true));
                    (str(apply, "created_at").compareTo(threeDaysAgo) >= 0 ? recent : before).add(row);
                }
                lists.add("stn", recent);
                lists.add("sth", before);
                return ok(lists, null);
            }
            case "my_list": {
                JsonArray users = new JsonArray();
                for (Long u : db.targets("friend", "user", me)) {
                    if (db.related("friend", "user", u, me) && db.get("user", u) != null) users.add(out("user", db.get("user", u), me, false));
                }
                return ok(users, null);
            }
            default:
                return null;
        }
    }

    private boolean signedToday(long me, long club) {
        for (JsonObject r : db.all("sign")) {
            if (str(r, "user_id").equals(String.valueOf(me)) && str(r, "club_id").equals(String.valueOf(club)) && str(r, "day").equals(now().substring(0, 10))) return true;
        }
        return false;
    }

    private JsonObject remarkOf(long me, long user) {
        for (JsonObject r : db.all("remark")) {
            if (str(r, "user_id").equals(String.valueOf(me)) && str(r, "to_user_id").equals(String.valueOf(user))) return r;
        }
        return null;
    }

    /** post/top/index, post/top/detail: PostDetail {post, comments}. */
    private JsonObject postDetail(JsonObject p, Long me) {
        JsonObject post = id("post", p) == null ? null : db.get("post", id("post", p));
        if (post == null) return notFound("post");
        JsonObject detail = new JsonObject();
        detail.add("post", out("post", post, me, false));
        JsonObject comments = list("comment", List.of("lst"), p, me);
        detail.add("comments", comments.has("data") ? comments.get("data") : new JsonArray());
        comments.add("data", detail);
        return comments;
    }

    /** menu/top/club: the clubs page (ClubWords: make_like, hot, include_recently, essence: the posts marked is_essence 1). */
    private JsonObject clubWords(Long me) {
        JsonObject words = new JsonObject();
        JsonArray hot = new JsonArray();
        JsonArray mine = new JsonArray();
        JsonArray maybe = new JsonArray();
        List<Long> favorites = me == null ? List.of() : db.targets("favorite", "club", me);
        for (JsonObject club : db.all("club")) {
            JsonElement c = out("club", club, me, false);
            hot.add(c);
            (favorites.contains(club.get("id").getAsLong()) ? mine : maybe).add(c);
        }
        words.add("hot", hot);
        words.add("include_recently", mine);
        words.add("make_like", maybe);
        JsonArray essence = new JsonArray();
        for (JsonObject post : db.all("post")) {
            // a post marked essence (is_essence 1) is a banner (Essence: type 1 opens the post t_id)
            if (!str(post, "is_essence").equals("1")) continue;
            JsonObject banner = new JsonObject();
            banner.addProperty("type", 1);
            banner.add("t_id", post.get("id"));
            banner.addProperty("title", str(post, post.has("name") ? "name" : "content"));
            if (post.has("icon")) banner.add("icon", urls(post.get("icon")));
            essence.add(banner);
        }
        words.add("essence", essence);
        JsonObject answer = ok(words, null);
        answer.addProperty("club_num", hot.size());
        return answer;
    }

    /** common/top/init_data: the caller's Remind counts (letters not read, friend requests not answered). */
    private JsonObject remind(Long me) {
        JsonObject counts = new JsonObject();
        if (me != null) {
            int letters = 0;
            for (JsonObject letter : db.all("news")) {
                if (str(letter, "receive_by_user_id").equals(String.valueOf(me)) && !str(letter, "is_read").equals("1")) letters++;
            }
            counts.addProperty("unread_num_message", letters);
            counts.addProperty("notice_friend_apply", friendApplies(me));
            JsonObject seen = noticesSeen(me);
            int comments = 0, mentions = 0;
            for (JsonObject[] n : notices(me)) {
                if (n[1].get("id").getAsLong() <= seen.get(str(n[0], "kind")).getAsLong()) continue;
                if (str(n[0], "comment_type").equals("1")) comments++; else mentions++;
            }
            counts.addProperty("unread_num_comment", comments);
            counts.addProperty("unread_num_at", mentions);
        }
        return ok(counts, null);
    }

    /**
     * The caller's notices, newest first, as {kind, comment_type} and the record: others' comments
     * on the caller's posts or replying to the caller's comments (comment_type 1), and others'
     * posts and comments that mention the caller ("#user_id=ID#" in the content; 0 for a post).
     */
    private List<JsonObject[]> notices(long me) {
        String mine = String.valueOf(me);
        String mention = "#user_id=" + me + "#";
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject c : db.all("comment")) {
            if (str(c, "user_id").equals(mine)) continue;
            JsonObject post = str(c, "post_id").matches("\\d{1,18}") ? db.get("post", Long.parseLong(str(c, "post_id"))) : null;
            JsonObject replied = str(c, "reply_id").matches("\\d{1,18}") ? db.get("comment", Long.parseLong(str(c, "reply_id"))) : null;
            boolean toMe = post != null && str(post, "user_id").equals(mine) || replied != null && str(replied, "user_id").equals(mine);
            if (toMe || str(c, "content").contains(mention)) found.add(new JsonObject[]{notice("comment", toMe ? 1 : 2), c});
        }
        for (JsonObject post : db.all("post")) {
            if (!str(post, "user_id").equals(mine) && str(post, "content").contains(mention)) found.add(new JsonObject[]{notice("post", 0), post});
        }
        found.sort((a, b) -> str(b[1], "created_at").compareTo(str(a[1], "created_at")));
        return found;
    }

    private static JsonObject notice(String kind, int commentType) {
        JsonObject n = new JsonObject();
        n.addProperty("kind", kind);
        n.addProperty("comment_type", commentType);
        return n;
    }

    /** The newest comment and post id of the caller's notices that news/top/my_list type 0 showed. */
    private JsonObject noticesSeen(long me) {
        for (JsonObject seen : db.all("notice_seen")) if (str(seen, "user_id").equals(String.valueOf(me))) return seen;
        JsonObject seen = new JsonObject();
        seen.addProperty("user_id", me);
        seen.addProperty("comment", 0);
        seen.addProperty("post", 0);
        return db.insert("notice_seen", seen);
    }

    /** news/top/my_list: the notices as posts (type 0: the ones not seen yet, which it marks seen). */
    private JsonObject notices(JsonObject p, long me) {
        JsonObject seen = noticesSeen(me);
        boolean fresh = str(p, "type").equals("0") || str(p, "type").isEmpty();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject[] n : notices(me)) {
            String kind = str(n[0], "kind");
            long id = n[1].get("id").getAsLong();
            if (fresh && id <= seen.get(kind).getAsLong()) continue;
            JsonObject row = out(kind, n[1], me, false).getAsJsonObject();
            row.addProperty("comment_type", n[0].get("comment_type").getAsInt() == 2 ? 1 : n[0].get("comment_type").getAsInt());
            JsonObject post = kind.equals("comment") && str(n[1], "post_id").matches("\\d{1,18}") ? db.get("post", Long.parseLong(str(n[1], "post_id"))) : null;
            if (post != null) row.add("post", out("post", post, me, false)); // with its author, as the notice row shows it
            rows.add(row);
        }
        if (fresh) {
            for (JsonObject[] n : notices(me)) {
                String kind = str(n[0], "kind");
                seen.addProperty(kind, Math.max(seen.get(kind).getAsLong(), n[1].get("id").getAsLong()));
            }
        }
        int skip = str(p, "now_num").matches("\\d{1,9}") ? Integer.parseInt(str(p, "now_num")) : 0;
        int size = str(p, "show_num").matches("\\d{1,9}") ? Integer.parseInt(str(p, "show_num")) : Integer.MAX_VALUE;
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(skip, rows.size()), (int) Math.min((long) skip + size, rows.size()))) data.add(row);
        return ok(data, null);
    }

    /** Users who asked the caller to be friends and are not friends of the caller yet. */
    private int friendApplies(long me) {
        int n = 0;
        for (JsonObject u : db.all("user")) {
            long id = u.get("id").getAsLong();
            if (db.related("friend", "user", id, me) && !db.related("friend", "user", me, id)) n++;
        }
        return n;
    }

    /**
     * news/top/main: the message tab's letters, newest letter per peer (name, icon of the peer,
     * unread_num), after the friend-request count (type 10).
     */
    private JsonObject letters(Long me) {
        if (me == null) return fail("TKN001", "请先登录");
        JsonObject item = new JsonObject();
        JsonObject apply = new JsonObject();
        apply.addProperty("type", 10);
        apply.addProperty("name", "好友请求");
        apply.addProperty("unread_num", friendApplies(me));
        JsonArray counts = new JsonArray();
        counts.add(apply);
        item.add("counts", counts);
        JsonArray messages = new JsonArray();
        Set<String> peers = new HashSet<>();
        for (JsonObject letter : db.all("news")) {
            String mine = String.valueOf(me);
            boolean sent = str(letter, "send_by_user_id").equals(mine);
            if (!sent && !str(letter, "receive_by_user_id").equals(mine)) continue;
            String peer = str(letter, sent ? "receive_by_user_id" : "send_by_user_id");
            if (!peers.add(peer) || !peer.matches("\\d{1,18}") || db.get("user", Long.parseLong(peer)) == null) continue;
            JsonObject row = out("news", letter, me, true).getAsJsonObject();
            JsonObject user = db.get("user", Long.parseLong(peer));
            row.addProperty("name", str(user, "nickname"));
            if (user.has("icon")) row.add("icon", urls(user.get("icon")));
            int unread = 0;
            for (JsonObject l : db.all("news")) {
                if (str(l, "send_by_user_id").equals(peer) && str(l, "receive_by_user_id").equals(mine) && !str(l, "is_read").equals("1")) unread++;
            }
            row.addProperty("unread_num", unread);
            messages.add(row);
        }
        item.add("messages", messages);
        JsonArray pins = new JsonArray();
        for (JsonObject pin : db.all("top_group")) if (str(pin, "user_id").equals(String.valueOf(me))) pins.add(pinRow(pin));
        item.add("top_group", pins);
        return ok(item, null);
    }

    /** The caller's pin of a conversation (group_id: the IM peer, type: its kind), or null. */
    private JsonObject pinOf(long me, String groupId, String type) {
        for (JsonObject pin : db.all("top_group")) {
            if (str(pin, "user_id").equals(String.valueOf(me)) && str(pin, "group_id").equals(groupId) && str(pin, "type").equals(type)) return pin;
        }
        return null;
    }

    /** A pin as the app keeps it: a map of strings. */
    private JsonObject pinRow(JsonObject pin) {
        JsonObject row = new JsonObject();
        row.addProperty("group_id", str(pin, "group_id"));
        row.addProperty("type", str(pin, "type"));
        row.addProperty("created_at", str(pin, "created_at"));
        return row;
    }

    /**
     * interest/event/find_more_event: one month ("yyyy-M") of events as {date: "yyyy年MM月", events}:
     * a club's (interest_id), or with type 2 those the caller follows, type 3 those the caller made.
     */
    private JsonObject eventMonth(JsonObject p, Long me) {
        String[] ym = str(p, "month").split("-");
        if (ym.length != 2 || !ym[0].matches("\\d{4}") || !ym[1].matches("\\d{1,2}")) return fail("NF001", "unknown month");
        String month = ym[0] + "-" + (ym[1].length() == 1 ? "0" : "") + ym[1];
        String type = str(p, "type");
        if ((type.equals("2") || type.equals("3")) && me == null) return fail("TKN001", "请先登录");
        JsonArray events = new JsonArray();
        for (JsonObject e : db.all("event")) {
            boolean shown = type.equals("2") ? db.related("favorite", "event", me, e.get("id").getAsLong())
                    : type.equals("3") ? str(e, "user_id").equals(String.valueOf(me))
                    : str(p, "interest_id").isEmpty() || str(e, "interest_id").equals(str(p, "interest_id"));
            if (shown && str(e, "begin_at").startsWith(month)) events.add(out("event", e, me, false));
        }
        JsonObject date = new JsonObject();
        date.addProperty("date", month.replace("-", "年") + "月");
        date.add("events", events);
        return ok(date, null);
    }

    /** event/top/event_invest: the caller puts gold into an event's prize pool; answers the event. */
    private JsonObject invest(JsonObject p, Long me) {
        if (me == null) return fail("TKN001", "请先登录");
        Long event = id("event", p);
        if (event == null || db.get("event", event) == null) return notFound("event");
        if (!str(p, "gold").matches("\\d{1,9}")) return fail("GLD001", "牛币数量错误");
        JsonObject gold = new JsonObject();
        gold.addProperty("event_id", event);
        gold.addProperty("user_id", me);
        gold.addProperty("gold", Long.parseLong(str(p, "gold")));
        db.insert("invest", gold);
        return ok(out("event", db.get("event", event), me, false), null);
    }

    /** club/top/recommend_after_login: the clubs as one CategoryClub {id, name, clubs}, newest first. */
    private JsonObject clubCategories(Long me) {
        JsonArray clubs = new JsonArray();
        for (JsonObject club : db.all("club")) clubs.add(out("club", club, me, false));
        JsonArray categories = new JsonArray();
        if (clubs.size() > 0) {
            JsonObject category = new JsonObject();
            category.addProperty("id", 1);
            category.addProperty("name", "推荐");
            category.add("clubs", clubs);
            categories.add(category);
        }
        return ok(categories, null);
    }

    /** interest/top/category_interest (the older Discover's interest page): {interest: the clubs,
     *  those of category_id when given, category: the "category" records posted (e.g. club/category/add)}. */
    private JsonObject categoryClubs(JsonObject p, Long me) {
        JsonArray clubs = new JsonArray();
        String category = str(p, "category_id");
        boolean first = !str(p, "now_num").matches("[1-9]\\d*"); // one page
        for (JsonObject club : db.all("club")) {
            if (first && (category.isEmpty() || str(club, "category_id").equals(category))) clubs.add(out("club", club, me, false));
        }
        JsonArray categories = new JsonArray();
        for (JsonObject c : db.all("category")) categories.add(out("category", c, me, true));
        JsonObject data = new JsonObject();
        data.add("interest", clubs);
        data.add("category", categories);
        return ok(data, null);
    }

    /** Saved files of a multipart upload, in order, as URLs. */
    private JsonArray files(JsonObject p) {
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : single(e.getValue())) {
                if (v.isJsonPrimitive() && v.getAsString().startsWith("/files/")) urls.add(base + v.getAsString());
            }
        }
        return urls;
    }

    // records out

    JsonElement out(String kind, JsonObject rec, Long me, boolean nested) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) o.add(e.getKey(), urls(e.getValue()));
        if (!nested) {
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                String key = e.getKey();
                String other = key.equals("reply_id") ? "comment" : key.substring(0, Math.max(0, key.length() - 3));
                if (key.endsWith("_id") && !rec.has(other) && e.getValue().isJsonPrimitive() && str(rec, key).matches("\\d{1,18}")
                        && db.get(other, Long.parseLong(str(rec, key))) != null) {
                    // a replied comment comes with its own author (CommentViewHolder's "@name:text")
                    o.add(other, out(other, db.get(other, Long.parseLong(str(rec, key))), me, !(kind.equals("comment") && other.equals("comment"))));
                }
            }
        }
        long id = rec.get("id").getAsLong();
        for (String other : db.kinds()) {
            int n = 0;
            for (JsonObject r : db.all(other)) if (str(r, kind + "_id").equals(String.valueOf(id))) n++;
            if (n > 0 && !o.has(other + "_num")) o.addProperty(other + "_num", n);
        }
        for (String rel : RELATION) {
            if (db.count(rel, kind, id) > 0) o.addProperty(rel + "_num", db.count(rel, kind, id));
            if (me != null && db.related(rel, kind, me, id)) {
                o.addProperty("is_" + rel, 1);
                if (rel.equals("favorite") || rel.equals("attention")) o.addProperty("attention", 1);
            }
        }
        if (kind.equals("album") && !nested) {
            JsonArray photos = new JsonArray();
            for (JsonObject photo : db.all("photo")) if (str(photo, "album_id").equals(String.valueOf(id))) photos.add(out("photo", photo, me, true));
            o.add("latest_photos", photos);
            o.addProperty("number", photos.size());
        }
        if (kind.equals("event")) {
            // 1 before it begins, 2 while it runs, 3 after its end; the pool is its prize plus what was put in
            String now = now();
            o.addProperty("status", now.compareTo(str(rec, "begin_at")) < 0 ? 1 : now.compareTo(str(rec, "end_at")) < 0 ? 2 : 3);
            long pool = str(rec, "prize").matches("\\d{1,12}") ? Long.parseLong(str(rec, "prize")) : 0;
            Map<String, Long> given = new java.util.LinkedHashMap<>();
            for (JsonObject g : db.all("invest")) {
                if (!str(g, "event_id").equals(String.valueOf(id))) continue;
                pool += g.get("gold").getAsLong();
                given.merge(str(g, "user_id"), g.get("gold").getAsLong(), Long::sum);
            }
            JsonArray supporters = new JsonArray();
            for (Map.Entry<String, Long> g : given.entrySet()) {
                JsonObject u = out("user", db.get("user", Long.parseLong(g.getKey())), me, true).getAsJsonObject();
                u.addProperty("prize", String.valueOf(g.getValue()));
                supporters.add(u);
            }
            o.addProperty("support_gold", String.valueOf(pool));
            o.addProperty("support_num", String.valueOf(given.size()));
            o.add("support_user", supporters);
        }
        if (kind.equals("match") && me != null) {
            for (JsonObject signup : db.all("signup")) {
                if (str(signup, "match_id").equals(String.valueOf(id)) && str(signup, "user_id").equals(String.valueOf(me))) o.addProperty("sign_up_status", 5);
            }
        }
        if (kind.equals("label")) { // num, the posts of its club that name it (as post_by_label lists them)
            int n = 0;
            for (JsonObject r : db.all("post")) if (str(r, "club_id").equals(str(rec, "club_id")) && (str(r, "title") + str(r, "content")).contains("#" + str(rec, "name"))) n++;
            o.addProperty("num", n);
        }
        if (kind.equals("user") && !o.has("gold")) o.addProperty("gold", "0"); // a balance is never missing (Gold)
        if (kind.equals("user")) o.addProperty("is_set_password", db.password(id) == null || db.password(id).isEmpty() ? 0 : 1);
        if (kind.equals("user")) gold.ranks(o, id); // tips given and places on the gold ranks (Gold)
        if (kind.equals("club")) {
            // is_sign 1 while the caller may still sign in today (0 once signed), sign_num: today's signs
            int today = 0;
            for (JsonObject r : db.all("sign")) if (str(r, "club_id").equals(String.valueOf(id)) && str(r, "day").equals(now().substring(0, 10))) today++;
            o.addProperty("sign_num", today);
            o.addProperty("is_sign", me != null && signedToday(me, id) ? 0 : 1);
            // its followers, and its labels (club/label/set records), newest first
            o.addProperty("be_favorited_num", db.count("favorite", "club", id));
            JsonArray labels = new JsonArray();
            for (JsonObject label : db.all("label")) if (str(label, "club_id").equals(String.valueOf(id))) labels.add(out("label", label, me, true));
            o.add("labels", labels);
        }
        if (kind.equals("user")) {
            // friends are mutual; is_black 2 when the caller blacklisted the user, 1 the other way;
            // friend_apply_id: the user's request to the caller not answered; note: the caller's remark
            int friends = 0;
            for (Long u : db.targets("friend", "user", id)) if (db.related("friend", "user", u, id)) friends++;
            o.addProperty("friend_num", friends);
            if (me != null && me != id) {
                o.addProperty("is_friend", db.related("friend", "user", me, id) && db.related("friend", "user", id, me) ? 1 : 0);
                o.addProperty("is_black", db.related("blacklist", "user", me, id) ? 2 : db.related("blacklist", "user", id, me) ? 1 : 0);
                for (JsonObject apply : db.all("friend_apply")) {
                    if (str(apply, "user_id").equals(String.valueOf(id)) && str(apply, "to_user_id").equals(String.valueOf(me))
                            && str(apply, "state").equals("1") && !db.related("friend", "user", me, id)) o.add("friend_apply_id", apply.get("id"));
                }
                JsonObject remark = remarkOf(me, id);
                if (remark != null) o.add("note", remark.get("note"));
                int with = 0;
                for (Long c : db.targets("favorite", "club", me)) if (db.related("favorite", "club", id, c)) with++;
                o.addProperty("with_club_num", with);
            }
        }
        if (kind.equals("schedule")) {
            o.addProperty("join_user_num", db.count("join", kind, id));
            o.addProperty("not_join_user_num", db.count("refuse", kind, id));
            o.addProperty("join_type", me == null ? 0 : db.related("join", kind, me, id) ? 1 : db.related("refuse", kind, me, id) ? 2 : 0);
        }
        if (kind.equals("chat")) {
            // the room's IM group has the room's id (the app makes it so)
            com.tencent.imsdk.IMHost.Group room = com.tencent.imsdk.IMHost.get().group(str(rec, "id"));
            o.addProperty("member_num", room == null ? 0 : room.getMemberNum());
        }
        if ((rec.has("address") || rec.has("city_id")) && !rec.has("location")) {
            // the place posted flat (the address picker's address, latitude, longitude; a club's city_id) as entity.Location,
            // with the city's name from the city picker's lists (club/area records: {title, group: [{city_id, city}]})
            JsonObject place = new JsonObject();
            for (String k : new String[]{"address", "latitude", "longitude", "city_id"}) if (rec.has(k)) place.add(k, rec.get(k));
            for (JsonObject area : db.all("area")) for (JsonElement c : area.has("group") && area.get("group").isJsonArray() ? area.getAsJsonArray("group") : new JsonArray())
                if (rec.has("city_id") && str(c.getAsJsonObject(), "city_id").equals(str(rec, "city_id"))) place.add("city", c.getAsJsonObject().get("city"));
            o.add("location", place);
        }
        if (kind.equals("transfer") || kind.equals("recruit")) {
            // the caller's favourite, and is_update 1 for the one who posted it (edit/delete menu)
            o.addProperty("favorite", me != null && db.related("favorite", kind, me, id) ? 1 : 0);
            o.addProperty("is_update", me != null && str(rec, "user_id").equals(String.valueOf(me)) ? 1 : 0);
            JsonObject info = str(rec, "recruit_club_id").matches("\\d{1,18}") ? db.get("club_info", Long.parseLong(str(rec, "recruit_club_id"))) : null;
            if (info != null) o.add("club_info", out("club_info", info, me, false)); // a recruit's club profile
            if (!rec.has("updated_at")) o.add("updated_at", rec.get("created_at")); // a new record was last updated when made
        }
        if ((kind.equals("team_auth") || kind.equals("member_auth")) && !nested) {
            // a certification's user is the one certified (auth_user_id), its member the club's team member team_member_id names, with that team
            JsonObject certified = str(rec, "auth_user_id").matches("\\d{1,18}") ? db.get("user", Long.parseLong(str(rec, "auth_user_id"))) : null;
            if (certified != null) o.add("user", out("user", certified, me, true));
            JsonObject club = str(rec, "club_id").matches("\\d{1,18}") ? db.get("club", Long.parseLong(str(rec, "club_id"))) : null;
            for (JsonElement t : club != null && club.has("teams") ? club.getAsJsonArray("teams") : new JsonArray()) {
                for (JsonElement m : t.getAsJsonObject().has("members") ? t.getAsJsonObject().getAsJsonArray("members") : new JsonArray()) {
                    if (!str(m.getAsJsonObject(), "id").equals(str(rec, "team_member_id"))) continue;
                    JsonObject member = urls(m).getAsJsonObject(), team = urls(t).getAsJsonObject();
                    team.remove("members");
                    member.add("team", team);
                    o.add("member", member);
                }
            }
        }
        if (kind.equals("interest") && !nested && o.has("user")) o.add("apply_user", o.get("user"));
        if (kind.equals("club") && !nested && o.has("user")) {
            o.add("apply_user", o.get("user"));
            o.add("user_right", rights(rec, me));
            JsonArray assistants = new JsonArray();
            for (Long u : ids(rec.get("assistant_ids"))) if (db.get("user", u) != null) assistants.add(out("user", db.get("user", u), me, true));
            o.add("assistant", assistants);
            o.addProperty("review_num", db.count("apply", "club", rec.get("id").getAsLong()));
        }
        if (kind.equals("post") && !nested) {
            // the users who tipped it (Gold's "reward" rows): sponsor, support_user_num
            JsonArray sponsors = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject r : db.all("reward")) {
                if (str(r, "post_id").equals(String.valueOf(id)) && seen.add(str(r, "user_id")) && db.get("user", r.get("user_id").getAsLong()) != null) {
                    sponsors.add(out("user", db.get("user", r.get("user_id").getAsLong()), me, true));
                }
            }
            if (sponsors.size() > 0) {
                o.add("sponsor", sponsors);
                o.addProperty("support_user_num", sponsors.size());
            }
        }
        if (kind.equals("post") && !rec.has("can_be_shared")) {
            // a post may be shared unless its club is private (type 2)
            JsonObject club = str(rec, "club_id").matches("\\d{1,18}") ? db.get("club", Long.parseLong(str(rec, "club_id"))) : null;
            o.addProperty("can_be_shared", club != null && str(club, "type").equals("2") ? 0 : 1);
        }
        if (kind.equals("post") && rec.has("voice") && rec.get("voice").isJsonPrimitive()) {
            // a voice post: the clip and its cover/length as one Voice {url, icon, time, cover_index}
            JsonObject v = new JsonObject();
            v.add("url", urls(rec.get("voice")));
            for (String k : new String[] {"icon", "time", "size", "cover_index"}) if (rec.has(k)) v.add(k, urls(rec.get(k)));
            o.add("voice", v);
        }
        if (kind.equals("post") && rec.has("options")) {
            // vote options: counts, percent and the caller's choice from their voters
            JsonArray options = new JsonArray();
            int total = 0;
            for (JsonElement e : rec.getAsJsonArray("options")) total += e.getAsJsonObject().getAsJsonArray("voters").size();
            for (JsonElement e : rec.getAsJsonArray("options")) {
                JsonObject opt = e.getAsJsonObject().deepCopy();
                JsonArray voters = (JsonArray) opt.remove("voters");
                opt.addProperty("user_num", voters.size());
                opt.addProperty("percent", total == 0 ? "0%" : Math.round(100.0 * voters.size() / total) + "%");
                opt.addProperty("is_check", me != null && voters.contains(new JsonPrimitive(me)) ? 1 : 0);
                options.add(opt);
            }
            o.add("options", options);
        }
        for (String key : new ArrayList<>(o.keySet())) {
            String camel = camel(key);
            if (!camel.equals(key) && !o.has(camel)) o.add(camel, o.get(key));
        }
        return o;
    }

    /** The caller's rights in a club: its owner may do all; others by the levels set_access_config stored on it (2: its assistants, 3: every member). */
    private JsonObject rights(JsonObject club, Long me) {
        JsonObject r = new JsonObject();
        boolean owner = me != null && str(club, "user_id").equals(String.valueOf(me));
        boolean member = me != null && db.related("favorite", "club", me, club.get("id").getAsLong());
        boolean assistant = me != null && ids(club.get("assistant_ids")).contains(me);
        for (String k : new String[]{"edit_info", "create_event", "setting_publish", "create_label", "create_album", "create_chat",
                "invite_chat", "invite_member", "remove_post_comment", "exit_member", "create_schedule"}) {
            r.addProperty(k, owner || (member && str(club, k).equals("3")) || (assistant && str(club, k).matches("[23]")) ? 1 : 0);
        }
        return r;
    }

    private JsonElement urls(JsonElement v) {
        if (v.isJsonPrimitive() && v.getAsString().startsWith("/files/")) return new JsonPrimitive(base + v.getAsString());
        if (v.isJsonObject()) { // nested records, e.g. a club's team members
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) o.add(e.getKey(), urls(e.getValue()));
            return o;
        }
        if (!v.isJsonArray()) return v;
        JsonArray a = new JsonArray();
        for (JsonElement e : v.getAsJsonArray()) a.add(urls(e));
        return a;
    }

    // helpers

    static JsonObject ok(JsonElement data, String orderValue) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("message", "");
        if (data != null) answer.add("data", data);
        if (orderValue != null) {
            answer.addProperty("order_value", orderValue);
            answer.addProperty("comment_order_value", orderValue);
            answer.addProperty("gold_order_value", orderValue);
        }
        return answer;
    }

    static JsonObject fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject notFound(String kind) {
        return fail(kind.equals("post") ? "PST001" : kind.equals("photo") ? "PHO002" : "NF001", "内容不存在");
    }

    /** The params a record keeps. */
    private static JsonObject copy(JsonObject p, JsonObject into) {
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            boolean minutes = e.getKey().endsWith("_at") && e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");
            if (!NOT_STORED.contains(e.getKey())) into.add(e.getKey(), minutes ? new JsonPrimitive(e.getValue().getAsString() + ":00") : e.getValue());
        }
        return into;
    }

    static Long id(String kind, JsonObject p) {
        String v = str(p, kind + "_id").isEmpty() ? str(p, "id") : str(p, kind + "_id");
        return v.matches("\\d{1,18}") && !v.equals("0") ? Long.valueOf(v) : null;
    }

    /** {kind, id} the relation is about: the path's kind, else the first "x_id" param naming a record. */
    private Object[] target(String kind, List<String> words, JsonObject p) {
        for (String w : words) if (CONTENT.contains(w) && id(w, p) != null) return new Object[]{w, id(w, p)};
        if (id(kind, p) != null) return new Object[]{kind, id(kind, p)};
        for (String key : p.keySet()) {
            String other = key.endsWith("_id") ? key.substring(0, key.length() - 3) : "";
            if (id(other, p) != null && db.get(other, id(other, p)) != null) return new Object[]{other, id(other, p)};
        }
        return null;
    }

    private static String relationOf(List<String> words) {
        for (String w : words) if (RELATION.contains(w)) return w;
        return null;
    }

    private static List<Long> ids(JsonElement v) {
        List<Long> ids = new ArrayList<>();
        if (v == null) return ids;
        for (JsonElement e : v.isJsonArray() ? v.getAsJsonArray() : single(v)) {
            for (String s : e.getAsString().split("[,\\s\\[\\]]+")) if (s.matches("\\d{1,18}")) ids.add(Long.valueOf(s));
        }
        return ids;
    }

    private static JsonArray single(JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    private static boolean matches(JsonObject r, String keyword) {
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().toLowerCase().contains(keyword)) return true;
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v instanceof JsonNull ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static boolean any(List<String> words, Set<String> set) {
        for (String w : words) if (set.contains(w)) return true;
        return false;
    }

    private static String camel(String key) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : key.toCharArray()) {
            if (c == '_') {
                up = sb.length() > 0;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }
}
