// Replacement for the shop's backend, which cannot be had: its in-memory state, seeded from seed.json.
package hbr.eshop.kobe.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Accounts, catalog, community and notices as Gson trees. Seed strings starting with /files/ or
 * /pages/ become URLs of this server; every /files/*.png named in the seed is a generated solid
 * placeholder picture.
 */
class ShopState {
    static final SecureRandom RND = new SecureRandom();
    final String base;
    final JsonObject seed;
    final JsonArray users, products, positions, frames, notices, posts, comments;
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    final Map<String, String[]> codes = new ConcurrentHashMap<>(); // verification key -> {phone, code}
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int seq = 1000;

    ShopState(String base) throws IOException {
        this.base = base;
        try (InputStreamReader in = new InputStreamReader(ShopState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        rewrite(seed);
        users = seed.getAsJsonArray("users");
        products = seed.getAsJsonArray("products");
        positions = seed.getAsJsonArray("positions");
        frames = seed.getAsJsonArray("frames");
        notices = seed.getAsJsonArray("notices");
        posts = seed.getAsJsonArray("posts");
        comments = seed.getAsJsonArray("comments");
    }

    private JsonElement rewrite(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, rewrite(o.get(k)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, rewrite(a.get(i)));
        } else if (e.getAsJsonPrimitive().isString() && e.getAsString().matches("/(files|pages)/.*")) {
            String s = e.getAsString();
            if (s.endsWith(".png")) files.put(s.substring(7), png(s.substring(7)));
            return new JsonPrimitive(base + s);
        }
        return e;
    }

    /** A solid PNG whose colour comes from the name; posters are tall, ads wide, the rest square. */
    static byte[] png(String name) throws IOException {
        int w = name.startsWith("ad") ? 320 : name.startsWith("poster") ? 180 : 120, h = name.startsWith("ad") ? 160 : name.startsWith("poster") ? 240 : 120;
        int rgb = name.hashCode() | 0x404040;
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) { for (int y = 0; y < h; y++) z.write(row); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    synchronized int next() { return ++seq; }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    // ---- lookups ----

    static JsonObject find(JsonArray a, String key, long value) {
        for (JsonElement e : a) if (e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        return null;
    }

    static JsonObject find(JsonArray a, long id) { return find(a, "id", id); }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static boolean has(JsonArray ids, long id) {
        for (JsonElement e : ids) if (e.getAsLong() == id) return true;
        return false;
    }

    /** Adds or removes id in a list of ids; answers whether it is in the list afterwards. */
    static boolean mark(JsonArray ids, long id, boolean on) {
        for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsLong() == id) ids.remove(i);
        if (on) ids.add(id);
        return on;
    }

    static int id(JsonObject o) { return o.get("id").getAsInt(); }

    static int uid(JsonObject account) { return id(account.getAsJsonObject("profile")); }

    JsonObject user(long id) {
        for (JsonElement e : users) if (uid(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject byPhone(String phone) {
        for (JsonElement e : users) if (e.getAsJsonObject().getAsJsonObject("profile").get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        return null;
    }

    JsonObject newUser(String phone) {
        JsonObject u = seed.getAsJsonObject("new_account").deepCopy(), p = u.getAsJsonObject("profile");
        int id = next();
        p.addProperty("id", id);
        p.addProperty("phone", phone);
        p.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        p.addProperty("invite_code", hex(3).toUpperCase());
        p.addProperty("net_easy_accid", "kobe" + id);
        p.addProperty("net_easy_token", hex(16));
        p.addProperty("push_alias", "kobe" + id);
        users.add(u);
        return u;
    }

    JsonObject productBySize(long sizeId) {
        for (JsonElement e : products) if (find(e.getAsJsonObject().getAsJsonArray("sizes"), sizeId) != null) return e.getAsJsonObject();
        return null;
    }

    // ---- shapes the app reads ----

    JsonObject profile(JsonObject u) {
        JsonObject o = u.getAsJsonObject("profile").deepCopy();
        o.addProperty("identification_status", u.getAsJsonObject("identification").get("status").getAsInt());
        o.addProperty("invite_url", base + "/pages/invite/" + o.get("invite_code").getAsString());
        int poster = 0; // the last liked product that has a poster: the poster deck resumes after it
        for (JsonElement id : u.getAsJsonArray("likes")) if (!find(products, id.getAsLong()).get("poster").getAsString().isEmpty()) poster = id.getAsInt();
        o.addProperty("poster", poster);
        return o;
    }

    JsonObject product(JsonObject p, JsonObject viewer) {
        JsonObject o = p.deepCopy();
        int likes = p.get("like_count").getAsInt();
        for (JsonElement u : users) if (has(u.getAsJsonObject().getAsJsonArray("likes"), id(p))) likes++;
        o.addProperty("like_count", likes);
        o.addProperty("is_like", viewer != null && has(viewer.getAsJsonArray("likes"), id(p)));
        return o;
    }

    /** A cart row or order item: size and amount plus the product that holds the size. */
    JsonObject item(JsonObject row, JsonObject viewer) {
        JsonObject o = row.deepCopy();
        o.add("product", product(productBySize(row.get("size_id").getAsLong()), viewer));
        return o;
    }

    JsonObject order(JsonObject order, JsonObject viewer) {
        JsonObject o = order.deepCopy();
        o.remove("express");
        JsonArray items = new JsonArray();
        for (JsonElement i : order.getAsJsonArray("items")) items.add(item(i.getAsJsonObject(), viewer));
        o.add("items", items);
        return o;
    }

    JsonObject author(long userId, JsonObject viewer) {
        JsonObject p = user(userId).getAsJsonObject("profile"), o = new JsonObject();
        for (String k : new String[]{"id", "nickname", "avatar", "avatar_frame", "net_easy_accid"}) o.add(k, p.get(k));
        o.addProperty("is_follow", viewer != null && has(viewer.getAsJsonArray("follows"), userId));
        return o;
    }

    JsonObject post(JsonObject post, JsonObject viewer) {
        JsonObject o = post.deepCopy();
        o.remove("likes");
        o.remove("user_id");
        o.addProperty("like_count", post.getAsJsonArray("likes").size());
        o.addProperty("is_like", viewer != null && has(post.getAsJsonArray("likes"), uid(viewer)));
        o.addProperty("is_share", false);
        int count = 0;
        for (JsonElement c : comments) if (c.getAsJsonObject().get("post_id").getAsLong() == id(post)) count++;
        o.addProperty("comment_count", count);
        o.add("user", author(post.get("user_id").getAsLong(), viewer));
        return o;
    }

    JsonObject comment(JsonObject c, JsonObject viewer) {
        JsonObject o = c.deepCopy();
        o.remove("likes");
        o.remove("user_id");
        o.addProperty("like_count", c.getAsJsonArray("likes").size());
        o.addProperty("is_like", viewer != null && has(c.getAsJsonArray("likes"), uid(viewer)));
        o.add("user", author(c.get("user_id").getAsLong(), viewer));
        return o;
    }
}
