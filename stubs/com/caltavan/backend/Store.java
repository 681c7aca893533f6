package com.caltavan.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend (not the real service): what the stand-in server keeps. Records
 * by kind and id, relations (user -> record, e.g. "favorite"), accounts (password, token), and the
 * SMS codes it "sent". One JSON tree, written to dataDir/store.json after each change when a data
 * directory is given, else kept in memory.
 */
final class Store {

    private final File file;
    private final JsonObject root;

    Store(File dataDir) throws IOException {
        file = dataDir == null ? null : new File(dataDir, "store.json");
        root = file != null && file.exists()
                ? new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        for (String key : new String[]{"records", "next", "accounts", "tokens", "sms"}) {
            if (!root.has(key)) root.add(key, new JsonObject());
        }
        if (!root.has("relations")) root.add("relations", new JsonArray());
    }

    void save() throws IOException {
        if (file != null) Files.write(file.toPath(), new Gson().toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject table(String kind) {
        JsonObject records = root.getAsJsonObject("records");
        if (!records.has(kind)) records.add(kind, new JsonObject());
        return records.getAsJsonObject(kind);
    }

    boolean hasKind(String kind) {
        return root.getAsJsonObject("records").has(kind);
    }

    Set<String> kinds() {
        return root.getAsJsonObject("records").keySet();
    }

    JsonObject get(String kind, long id) {
        JsonElement e = hasKind(kind) ? table(kind).get(String.valueOf(id)) : null;
        return e == null ? null : e.getAsJsonObject();
    }

    /** Newest first. */
    List<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<>();
        if (!hasKind(kind)) return list;
        for (Map.Entry<String, JsonElement> e : table(kind).entrySet()) list.add(e.getValue().getAsJsonObject());
        list.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return list;
    }

    JsonObject insert(String kind, JsonObject rec) {
        JsonObject next = root.getAsJsonObject("next");
        long id = next.has(kind) ? next.get(kind).getAsLong() : 1;
        next.addProperty(kind, id + 1);
        rec.addProperty("id", id);
        table(kind).add(String.valueOf(id), rec);
        return rec;
    }

    /** A new id of kind for a record kept inside another (a club's teams and their members). */
    long newId(String kind) {
        JsonObject next = root.getAsJsonObject("next");
        long id = next.has(kind) ? next.get(kind).getAsLong() : 1;
        next.addProperty(kind, id + 1);
        return id;
    }

    void delete(String kind, long id) {
        if (hasKind(kind)) table(kind).remove(String.valueOf(id));
    }

    // relations: {rel, kind, user, target, created_at}

    private JsonArray relations() {
        return root.getAsJsonArray("relations");
    }

    private static boolean is(JsonObject r, String rel, String kind, Long user, Long target) {
        return (rel == null || rel.equals(r.get("rel").getAsString())) && kind.equals(r.get("kind").getAsString())
                && (user == null || user == r.get("user").getAsLong())
                && (target == null || target == r.get("target").getAsLong());
    }

    boolean related(String rel, String kind, long user, long target) {
        for (JsonElement e : relations()) if (is(e.getAsJsonObject(), rel, kind, user, target)) return true;
        return false;
    }

    /** rel null: every relation between them. */
    void relate(String rel, String kind, long user, long target, boolean on) {
        for (int i = relations().size() - 1; i >= 0; i--) {
            if (is(relations().get(i).getAsJsonObject(), rel, kind, user, target)) relations().remove(i);
        }
        if (on) {
            JsonObject r = new JsonObject();
            r.addProperty("rel", rel);
            r.addProperty("kind", kind);
            r.addProperty("user", user);
            r.addProperty("target", target);
            r.addProperty("created_at", Api.now());
            relations().add(r);
        }
    }

    /** When the relation was set ("yyyy-MM-dd HH:mm:ss"), "" when it is not (or was set before dates were kept). */
    String relatedAt(String rel, String kind, long user, long target) {
        for (JsonElement e : relations()) {
            JsonObject r = e.getAsJsonObject();
            if (is(r, rel, kind, user, target)) return r.has("created_at") ? r.get("created_at").getAsString() : "";
        }
        return "";
    }

    /** Targets of user's relations, newest relation first; user null: every user's. */
    List<Long> targets(String rel, String kind, Long user) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : relations()) {
            JsonObject r = e.getAsJsonObject();
            if (is(r, rel, kind, user, null) && !ids.contains(r.get("target").getAsLong())) ids.add(0, r.get("target").getAsLong());
        }
        return ids;
    }

    int count(String rel, String kind, long target) {
        int n = 0;
        for (JsonElement e : relations()) if (is(e.getAsJsonObject(), rel, kind, null, target)) n++;
        return n;
    }

    // accounts

    Long userByPhone(String phone) {
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("accounts").entrySet()) {
            if (phone.equals(e.getValue().getAsJsonObject().get("phone").getAsString())) return Long.valueOf(e.getKey());
        }
        return null;
    }

    void setAccount(long user, String phone, String password) {
        JsonObject a = new JsonObject();
        a.addProperty("phone", phone);
        a.addProperty("password", password);
        root.getAsJsonObject("accounts").add(String.valueOf(user), a);
    }

    String password(long user) {
        JsonElement a = root.getAsJsonObject("accounts").get(String.valueOf(user));
        return a == null ? null : a.getAsJsonObject().get("password").getAsString();
    }

    String newToken(long user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        root.getAsJsonObject("tokens").addProperty(token, user);
        return token;
    }

    Long userOfToken(String token) {
        JsonElement e = token == null ? null : root.getAsJsonObject("tokens").get(token);
        return e == null || get("user", e.getAsLong()) == null ? null : e.getAsLong();
    }

    void putSms(String phone, String code) {
        root.getAsJsonObject("sms").addProperty(phone, code);
    }

    String sms(String phone) {
        JsonElement e = root.getAsJsonObject("sms").get(phone);
        return e == null ? null : e.getAsString();
    }
}
