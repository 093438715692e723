// Replacement for the shop's backend, which cannot be had: a small HTTP server over ShopState.
package hbr.eshop.kobe.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static hbr.eshop.kobe.server.ShopState.find;
import static hbr.eshop.kobe.server.ShopState.has;
import static hbr.eshop.kobe.server.ShopState.id;
import static hbr.eshop.kobe.server.ShopState.list;
import static hbr.eshop.kobe.server.ShopState.mark;
import static hbr.eshop.kobe.server.ShopState.uid;

/**
 * Serves the app's routes under /api/v1 and /api/v2, seed and uploaded pictures under /files/,
 * and small pages for ad, notice and invite links under /pages/. One instance per JVM, on a free
 * 127.0.0.1 port: {@link #start()}.
 */
public class ShopServer {
    /** Phone number of the seeded account (profile, addresses, cart, likes, orders, wallet, posts). */
    public static final String PHONE = "13800138000";
    private static final int PER_PAGE = 10;
    private static ShopServer running;

    public final String base;
    public final ShopState state;
    private final HttpServer http;
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    /** The next API request whose path (after /api) is this answers 500 once, as a network fault would. */
    public volatile String failNext;

    /** Starts the server once and points the app's Constants (property kobe.api) at it. */
    public static synchronized ShopServer start() {
        try {
            if (running == null) running = new ShopServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("kobe.api", running.api());
        return running;
    }

    public String api() { return base + "/api"; }

    /** The last login code made for this phone (the server writes it to its log instead of sending an SMS). */
    public String lastCode(String phone) { return lastCodes.get(phone); }

    /** Logs a phone in the way the app does (code, then authorization) and answers the access token. */
    public String login(String phone) {
        synchronized (state) {
            return authorize(makeCode(phone), lastCode(phone)).get("access_token").getAsString();
        }
    }

    interface Handler { JsonObject run(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    class Req {
        final List<Long> ids = new ArrayList<>();
        final Map<String, String> p = new HashMap<>();
        JsonObject json, user;
        byte[] file;

        long id(int i) { return ids.get(i); }
        String p(String k) { return p.getOrDefault(k, ""); }
        JsonObject me() {
            if (user == null) throw new Fail(401, "请先登录");
            return user;
        }
        JsonArray my(String k) { return me().getAsJsonArray(k); }
        JsonObject mine(String k, long id, String what) {
            JsonObject o = find(my(k), id);
            if (o == null) throw new Fail(404, what + "不存在");
            return o;
        }
        JsonObject page(List<JsonObject> all) {
            int page = p.containsKey("page") ? Integer.parseInt(p("page")) : 1;
            JsonArray data = new JsonArray();
            for (int i = Math.max(0, (page - 1) * PER_PAGE); i < Math.min(all.size(), page * PER_PAGE); i++) data.add(all.get(i));
            JsonObject meta = new JsonObject(), o = new JsonObject();
            meta.addProperty("current_page", page);
            meta.addProperty("last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
            meta.addProperty("per_page", PER_PAGE);
            meta.addProperty("total", all.size());
            o.add("data", data);
            o.add("meta", meta);
            return o;
        }
    }

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new ShopState(base);
        routes();
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[shop-server] listening on " + base);
    }

    private void on(String method, String path, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path.replace("{id}", "(\\d+)")), h});
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", path = ex.getRequestURI().getPath();
        byte[] out;
        try {
            if (path.startsWith("/files/")) {
                out = state.files.get(path.substring(7));
                if (out == null) throw new Fail(404, "文件不存在");
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/pages/")) {
                out = page(path.split("/")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = route(ex, path.startsWith("/api/") ? path.substring(4) : path).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = message(f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
            status = 422;
            out = message("参数不正确: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = message("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[shop-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(HttpExchange ex, String path) throws Exception {
        if (path.equals(failNext)) {
            failNext = null;
            throw new Exception("fault on request");
        }
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (ct.startsWith("application/json") && raw.length > 0) r.json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        else if (ct.startsWith("multipart/form-data")) multipart(raw, ct, r);
        else form(new String(raw, StandardCharsets.UTF_8), r.p);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.user = state.tokens.get(auth.substring(7).trim());
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (!route[0].equals(ex.getRequestMethod()) || !m.matches()) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.ids.add(Long.parseLong(m.group(i)));
            synchronized (state) {
                return ((Handler) route[2]).run(r);
            }
        }
        throw new Fail(404, "Not Found");
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; the part with a filename is the uploaded file. */
    private static void multipart(byte[] raw, String ct, Req r) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, h).contains("filename=")) r.file = value.getBytes(StandardCharsets.ISO_8859_1);
            else r.p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static JsonObject data(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort(Comparator.comparingLong((JsonObject o) -> id(o)).reversed());
        return l;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    private String makeCode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(422, "手机号码不正确");
        String code = String.format("%04d", ShopState.RND.nextInt(10000)), key = "verificationCode_" + ShopState.hex(8);
        state.codes.put(key, new String[]{phone, code});
        lastCodes.put(phone, code);
        System.out.println("[shop-server] verification code for " + phone + ": " + code);
        return key;
    }

    /** Checks and uses up a key and code; answers the phone they were made for. */
    private String checkCode(String key, String code) {
        String[] pc = state.codes.get(key);
        if (pc == null || !pc[1].equals(code)) throw new Fail(422, "验证码错误");
        state.codes.remove(key);
        return pc[0];
    }

    private JsonObject authorize(String key, String code) {
        String phone = checkCode(key, code), token = ShopState.hex(20);
        JsonObject u = state.byPhone(phone), o = new JsonObject();
        boolean first = u == null;
        if (first) u = state.newUser(phone);
        state.tokens.put(token, u);
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 20160); // minutes, as the app reads it
        o.addProperty("is_first_login", first ? 1 : 0);
        return o;
    }

    private JsonObject product(long id, JsonObject viewer) {
        JsonObject p = find(state.products, id);
        if (p == null) throw new Fail(404, "商品不存在");
        return state.product(p, viewer);
    }

    private JsonObject post(long id) {
        JsonObject p = find(state.posts, id);
        if (p == null) throw new Fail(404, "动态不存在");
        return p;
    }

    private JsonObject posts(Req r, Predicate<JsonObject> which) {
        List<JsonObject> l = newestFirst(list(state.posts).stream().filter(which).collect(Collectors.toList()));
        l.sort(Comparator.comparing((JsonObject p) -> !p.get("is_top").getAsBoolean()));
        return r.page(l.stream().map(p -> state.post(p, r.user)).collect(Collectors.toList()));
    }

    private JsonObject like(JsonObject target, Req r, boolean on) {
        JsonObject o = new JsonObject();
        o.addProperty("is_like", mark(target.getAsJsonArray("likes"), uid(r.me()), on));
        o.addProperty("like_count", target.getAsJsonArray("likes").size());
        return o;
    }

    private JsonObject follow(Req r, boolean on) {
        if (state.user(r.id(0)) == null) throw new Fail(404, "用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("is_follow", mark(r.my("follows"), r.id(0), on));
        return o;
    }

    private static final String[] ADDRESS = {"province", "city", "district", "address", "contact_name", "contact_phone"};

    private JsonObject saveAddress(Req r, JsonObject a) {
        for (String k : ADDRESS) if (r.p.containsKey(k) || !a.has(k)) a.addProperty(k, r.p(k));
        if (r.p.containsKey("is_default") || !a.has("is_default")) a.addProperty("is_default", "1".equals(r.p("is_default")) ? 1 : 0);
        if (a.get("is_default").getAsInt() == 1) for (JsonObject other : list(r.my("addresses"))) if (other != a) other.addProperty("is_default", 0);
        return a;
    }

    private JsonObject placeOrder(Req r) {
        JsonObject body = r.json, address = body == null || !body.has("address_id") ? null : find(r.my("addresses"), body.get("address_id").getAsLong());
        if (address == null) throw new Fail(422, "请选择收货地址");
        JsonArray items = body.has("items") ? body.getAsJsonArray("items") : new JsonArray(), rows = new JsonArray();
        double total = 0;
        for (JsonElement e : items) {
            long sizeId = e.getAsJsonObject().get("size_id").getAsLong();
            int amount = e.getAsJsonObject().get("amount").getAsInt();
            JsonObject p = state.productBySize(sizeId);
            if (p == null) throw new Fail(404, "商品不存在");
            if (amount < 1 || find(p.getAsJsonArray("sizes"), sizeId).get("stock").getAsInt() < amount) throw new Fail(422, p.get("title").getAsString() + " 库存不足");
            total += p.get("price").getAsDouble() * amount;
        }
        for (JsonElement e : items) {
            long sizeId = e.getAsJsonObject().get("size_id").getAsLong();
            int amount = e.getAsJsonObject().get("amount").getAsInt();
            JsonObject size = find(state.productBySize(sizeId).getAsJsonArray("sizes"), sizeId);
            size.addProperty("stock", size.get("stock").getAsInt() - amount);
            JsonObject row = new JsonObject();
            row.addProperty("amount", amount);
            row.addProperty("size_id", sizeId);
            rows.add(row);
            JsonArray carts = r.my("carts");
            for (int i = carts.size() - 1; i >= 0; i--) if (carts.get(i).getAsJsonObject().get("size_id").getAsLong() == sizeId) carts.remove(i);
        }
        JsonObject o = newOrder(r, Math.round(total * 100) / 100.0), to = new JsonObject();
        to.addProperty("contact_name", address.get("contact_name").getAsString());
        to.addProperty("contact_phone", address.get("contact_phone").getAsString());
        to.addProperty("address", address.get("province").getAsString() + address.get("city").getAsString() + address.get("district").getAsString() + address.get("address").getAsString());
        o.add("address", to);
        o.add("items", rows);
        return state.order(o, r.user);
    }

    private JsonObject newOrder(Req r, double total) {
        JsonObject o = new JsonObject();
        int id = state.next();
        o.addProperty("id", id);
        o.addProperty("no", "KB" + ShopState.now().replaceAll("\\D", "") + id);
        o.addProperty("status", 1);
        o.addProperty("total_amount", total);
        for (String k : new String[]{"remark", "paid_at", "express_company", "express_no"}) o.addProperty(k, "");
        o.addProperty("created_at", ShopState.now());
        o.add("items", new JsonArray());
        r.my("orders").add(o);
        return o;
    }

    private JsonObject order(Req r, int status, String wrongStatus) {
        JsonObject o = r.mine("orders", r.id(0), "订单");
        if (status > 0 && o.get("status").getAsInt() != status) throw new Fail(422, wrongStatus);
        return o;
    }

    private JsonObject pay(Req r) throws Exception {
        JsonObject o = r.mine("orders", Long.parseLong(r.p("order_id")), "订单"), pay = state.seed.getAsJsonObject("pay"), out = new JsonObject();
        if (o.get("status").getAsInt() != 1) throw new Fail(422, "订单已支付或已关闭");
        String amount = String.format("%.2f", o.get("total_amount").getAsDouble()), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("1".equals(r.p("payment_method"))) {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", pay.get("wx_appid").getAsString());
            req.put("partnerid", pay.get("wx_partnerid").getAsString());
            // In WeChat Pay the prepay id comes back from a unified-order request; here it is made
            // locally from the time and random hex.
            req.put("prepayid", "wx" + stamp + ShopState.hex(8));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", ShopState.hex(16));
            req.put("timestamp", stamp);
            req.forEach(out::addProperty);
            out.addProperty("sign", md5(req.entrySet().stream().map(Object::toString).collect(Collectors.joining("&")) + "&key=" + pay.get("wx_key").getAsString()));
        } else {
            String content = "{\"out_trade_no\":\"" + o.get("no").getAsString() + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"GO范订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String s = "app_id=" + pay.get("alipay_appid").getAsString() + "&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + ShopState.now() + "&version=1.0";
            // The string is marked RSA2, but the sign here is Base64 of the MD5 hex of the string,
            // whereas Alipay expects an RSA signature over SHA-256.
            String signed = Base64.getEncoder().encodeToString(md5(s).getBytes(StandardCharsets.UTF_8));
            out.addProperty("pay_str", s.replace(content, URLEncoder.encode(content, StandardCharsets.UTF_8)) + "&sign=" + URLEncoder.encode(signed, StandardCharsets.UTF_8));
        }
        return out;
    }

    private JsonObject withdraw(Req r) {
        JsonObject p = r.me().getAsJsonObject("profile"), log = new JsonObject();
        double money = Double.parseDouble(r.p("money")), balance = p.get("money").getAsDouble();
        checkCode(r.p("verification_key"), r.p("verification_code"));
        if (r.me().getAsJsonObject("identification").get("status").getAsInt() != 3) throw new Fail(422, "请先完成实名认证");
        if (r.my("collections").size() == 0) throw new Fail(422, "请先绑定提现账户");
        if (money <= 0) throw new Fail(422, "提现金额不正确");
        if (money > balance) throw new Fail(422, "余额不足");
        double left = Math.round((balance - money) * 100) / 100.0;
        p.addProperty("money", left);
        int id = state.next();
        log.addProperty("id", id);
        log.addProperty("no", "ML" + ShopState.now().replaceAll("\\D", "") + id);
        log.addProperty("type", 2);
        log.addProperty("source_type", 3);
        log.addProperty("money", money);
        log.addProperty("original", balance);
        log.addProperty("dispose", left);
        log.addProperty("created_at", ShopState.now());
        log.addProperty("description", "提现");
        r.my("money_logs").add(log);
        return log;
    }

    private JsonObject upload(Req r) {
        r.me();
        byte[] bytes = r.file != null ? r.file : Base64.getMimeDecoder().decode(r.p("image").replaceFirst("^data:[^,]*,", ""));
        String name = "up" + state.next() + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg"), type = r.p("type");
        state.files.put(name, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("path", base + "/files/" + name);
        if (type.startsWith("id_card_")) r.me().getAsJsonObject("identification").add(type, o.get("path"));
        return o;
    }

    private JsonObject newestNotice(Req r) {
        List<JsonObject> l = newestFirst(list(state.notices));
        long read = r.user == null ? 0 : r.user.get("notice_read").getAsLong();
        JsonObject o = l.isEmpty() ? new JsonObject() : l.get(0).deepCopy();
        for (String k : new String[]{"title", "content", "created_at"}) if (!o.has(k)) o.addProperty(k, "");
        o.addProperty("count", l.stream().filter(n -> id(n) > read).count());
        return o;
    }

    /** Small pages behind ad, notice and invite links. */
    private String page(String[] seg) {
        String title = "", body = "";
        if (seg.length == 4 && seg[2].equals("ad")) for (JsonObject pos : list(state.positions)) {
            JsonObject ad = find(pos.getAsJsonArray("ads"), Long.parseLong(seg[3]));
            if (ad != null) { title = ad.get("name").getAsString(); body = ad.get("description").getAsString(); }
        } else if (seg.length == 4 && seg[2].equals("notice")) {
            JsonObject n = find(state.notices, Long.parseLong(seg[3]));
            if (n != null) { title = n.get("title").getAsString(); body = n.get("content").getAsString(); }
        } else if (seg.length == 4 && seg[2].equals("invite")) {
            title = "邀请你加入 GO范";
            body = "邀请码：" + seg[3];
        }
        if (title.isEmpty()) throw new Fail(404, "页面不存在");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    private void routes() {
        // account
        on("POST", "/v1/verificationCodes", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("key", makeCode(r.p("phone")));
            return o;
        });
        on("POST", "/v1/authorizations", r -> authorize(r.p("verification_key"), r.p("verification_code")));
        on("POST", "/v1/superiors", r -> {
            JsonObject sup = null;
            for (JsonObject u : list(state.users)) if (u.getAsJsonObject("profile").get("invite_code").getAsString().equalsIgnoreCase(r.p("invite_code").trim())) sup = u;
            if (sup == null) throw new Fail(422, "邀请码不存在");
            if (r.me().get("superior_id").getAsInt() != 0) throw new Fail(422, "已填写过邀请码");
            r.me().addProperty("superior_id", uid(sup));
            return state.author(uid(sup), r.user);
        });
        on("GET", "/v1/user", r -> state.profile(r.me()));
        on("PATCH", "/v1/user", r -> {
            JsonObject p = r.me().getAsJsonObject("profile");
            for (String k : new String[]{"nickname", "avatar", "weixin_openid", "weixin_unionid"})
                if (r.p.containsKey(k)) p.addProperty(k, r.p(k));
            if (r.p.containsKey("weixin_openid")) p.addProperty("bind_weixin", !r.p("weixin_openid").isEmpty());
            return state.profile(r.me());
        });
        on("GET", "/v1/user/identification", r -> r.me().getAsJsonObject("identification"));
        on("POST", "/v1/identifications", r -> {
            JsonObject id = r.me().getAsJsonObject("identification");
            if (r.p("name").trim().isEmpty()) throw new Fail(422, "请填写真实姓名");
            if (!r.p("id_card").matches("\\d{15}|\\d{17}[\\dXx]")) throw new Fail(422, "身份证号码不正确");
            id.addProperty("name", r.p("name").trim());
            id.addProperty("id_card", r.p("id_card").toUpperCase());
            id.addProperty("status", 1);
            return id;
        });
        on("POST", "/v1/images", this::upload);
        on("GET", "/v1/addresses", r -> data(list(r.my("addresses"))));
        on("POST", "/v1/addresses", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", state.next());
            r.my("addresses").add(a);
            return saveAddress(r, a);
        });
        on("PATCH", "/v1/addresses/{id}", r -> saveAddress(r, r.mine("addresses", r.id(0), "地址")));
        on("DELETE", "/v1/addresses/{id}", r -> {
            r.my("addresses").remove(r.mine("addresses", r.id(0), "地址"));
            return new JsonObject();
        });
        // catalog
        on("GET", "/v1/products", r -> r.page(list(state.products).stream()
                .filter(p -> (p.get("title").getAsString() + p.get("content").getAsString()).contains(r.p("keywords").trim()))
                .filter(p -> !"1".equals(r.p("has_poster")) || !p.get("poster").getAsString().isEmpty())
                .map(p -> state.product(p, r.user)).collect(Collectors.toList())));
        on("GET", "/v1/products/{id}", r -> product(r.id(0), r.user));
        on("GET", "/v1/user/likes", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement id : r.my("likes")) l.add(product(id.getAsLong(), r.user));
            Collections.reverse(l);
            return r.page(l);
        });
        on("POST", "/v1/user/likes/{id}", r -> {
            product(r.id(0), r.me());
            mark(r.my("likes"), r.id(0), true);
            return product(r.id(0), r.user);
        });
        on("DELETE", "/v1/user/likes/{id}", r -> {
            mark(r.my("likes"), r.id(0), false);
            return product(r.id(0), r.user);
        });
        on("GET", "/v2/frames", r -> r.page(list(state.frames)));
        on("GET", "/v1/positions", r -> data(list(state.positions)));
        // cart, orders, payments
        on("GET", "/v1/carts", r -> r.page(newestFirst(list(r.my("carts"))).stream().map(c -> state.item(c, r.user)).collect(Collectors.toList())));
        on("DELETE", "/v1/carts/{id}", r -> {
            r.my("carts").remove(r.mine("carts", r.id(0), "购物车商品"));
            return new JsonObject();
        });
        on("GET", "/v1/orders", r -> r.page(newestFirst(list(r.my("orders"))).stream()
                .filter(o -> !o.has("level") && (r.p("status").matches("0?") || o.get("status").getAsString().equals(r.p("status"))))
                .map(o -> state.order(o, r.user)).collect(Collectors.toList())));
        on("GET", "/v1/orders/{id}", r -> state.order(order(r, 0, ""), r.user));
        on("POST", "/v1/orders", this::placeOrder);
        on("PATCH", "/v1/orders/{id}/confirmReceipt", r -> {
            JsonObject o = order(r, 3, "订单不是待收货状态");
            o.addProperty("status", 4);
            return state.order(o, r.user);
        });
        on("POST", "/v1/orders/{id}/remindShipping", r -> {
            order(r, 2, "订单不是待发货状态").addProperty("reminded_at", ShopState.now());
            return message("已提醒卖家尽快发货");
        });
        on("GET", "/v1/orders/{id}/express", r -> {
            JsonObject o = order(r, 0, ""), out = new JsonObject();
            boolean none = o.get("express_no").getAsString().isEmpty() || !o.has("express");
            out.addProperty("status", none ? 205 : 0);
            out.addProperty("msg", none ? "还没有物流消息" : "ok");
            if (!none) out.add("result", o.get("express"));
            return out;
        });
        on("POST", "/v2/orders/frames", r -> {
            JsonObject f = find(state.frames, "level", Long.parseLong(r.p("level")));
            if (f == null) throw new Fail(404, "头像框等级不存在");
            JsonObject o = newOrder(r, f.get("price").getAsDouble());
            o.addProperty("level", f.get("level").getAsInt());
            return o;
        });
        on("POST", "/v1/payments", this::pay);
        on("GET", "/v1/user/orderCount", r -> {
            List<JsonObject> paid = list(r.my("orders")).stream().filter(o -> !o.has("level") && o.get("status").getAsInt() >= 2 && o.get("status").getAsInt() <= 4).collect(Collectors.toList());
            JsonObject out = new JsonObject();
            out.addProperty("order_count", paid.stream().flatMap(o -> list(o.getAsJsonArray("items")).stream()).mapToInt(i -> i.get("amount").getAsInt()).sum());
            out.addProperty("star_count", Math.min(5, paid.size()));
            return out;
        });
        // wallet
        on("GET", "/v1/moneyLogs", r -> r.page(newestFirst(list(r.my("money_logs")))));
        on("GET", "/v1/collections", r -> data(list(r.my("collections"))));
        on("POST", "/v1/collections", r -> {
            if (r.p.containsKey("verification_key")) checkCode(r.p("verification_key"), r.p("verification_code"));
            if (r.p("account").trim().isEmpty()) throw new Fail(422, "请填写收款账号");
            int mode = Integer.parseInt(r.p("mode"));
            JsonArray all = r.my("collections");
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).getAsJsonObject().get("mode").getAsInt() == mode) all.remove(i);
            String real = r.me().getAsJsonObject("identification").get("name").getAsString();
            JsonObject c = new JsonObject();
            c.addProperty("id", state.next());
            c.addProperty("name", real.isEmpty() ? r.me().getAsJsonObject("profile").get("nickname").getAsString() : real);
            c.addProperty("mode", mode);
            c.addProperty("account", r.p("account").trim());
            all.add(c);
            return c;
        });
        on("POST", "/v2/withdraws", this::withdraw);
        // community
        on("GET", "/v1/communityPosts/recommend", r -> posts(r, p -> p.get("is_recommend").getAsBoolean()));
        on("GET", "/v1/communityPosts/newest", r -> posts(r, p -> true));
        on("GET", "/v1/communityPosts/follow", r -> posts(r, p -> has(r.my("follows"), p.get("user_id").getAsLong())));
        on("GET", "/v1/user/communityPosts", r -> posts(r, p -> p.get("user_id").getAsLong() == uid(r.me())));
        on("GET", "/v1/communityPosts/{id}/show", r -> {
            JsonObject p = post(r.id(0));
            p.addProperty("view_count", p.get("view_count").getAsInt() + 1);
            return state.post(p, r.user);
        });
        on("GET", "/v1/communityPosts/{id}/comments", r -> {
            post(r.id(0));
            return r.page(newestFirst(list(state.comments)).stream().filter(c -> c.get("post_id").getAsLong() == r.id(0))
                    .map(c -> state.comment(c, r.user)).collect(Collectors.toList()));
        });
        on("POST", "/v1/communityPosts", r -> {
            JsonObject body = r.json == null ? new JsonObject() : r.json, p = new JsonObject();
            String content = body.has("content") ? body.get("content").getAsString().trim() : "";
            p.addProperty("id", state.next());
            p.addProperty("user_id", uid(r.me()));
            p.addProperty("content", content);
            p.addProperty("city", body.has("city") ? body.get("city").getAsString() : "");
            p.add("images", body.has("images") ? body.getAsJsonArray("images") : new JsonArray());
            p.addProperty("created_at", ShopState.now());
            p.addProperty("share_count", 0);
            p.addProperty("view_count", 0);
            p.addProperty("is_top", false);
            p.addProperty("is_recommend", false);
            p.add("likes", new JsonArray());
            state.posts.add(p);
            return state.post(p, r.user);
        });
        on("DELETE", "/v1/communityPosts/{id}", r -> {
            JsonObject p = post(r.id(0));
            state.posts.remove(p);
            for (JsonObject c : list(state.comments)) if (c.get("post_id").getAsLong() == r.id(0)) state.comments.remove(c);
            return new JsonObject();
        });
        on("POST", "/v1/communityPosts/{id}/likes", r -> like(post(r.id(0)), r, true));
        on("DELETE", "/v1/communityPosts/{id}/likes", r -> like(post(r.id(0)), r, false));
        on("POST", "/v1/communityComments", r -> {
            JsonObject post = post(Long.parseLong(r.p("post_id"))), c = new JsonObject();
            if (r.p("content").trim().isEmpty()) throw new Fail(422, "请输入评论内容");
            c.addProperty("id", state.next());
            c.addProperty("post_id", id(post));
            c.addProperty("user_id", uid(r.me()));
            c.addProperty("content", r.p("content").trim());
            c.addProperty("created_at", ShopState.now());
            c.add("likes", new JsonArray());
            state.comments.add(c);
            return state.comment(c, r.user);
        });
        on("POST", "/v1/communityComments/{id}/likes", r -> like(comment(r.id(0)), r, true));
        on("DELETE", "/v1/communityComments/{id}/likes", r -> like(comment(r.id(0)), r, false));
        on("POST", "/v1/users/{id}/follow", r -> follow(r, true));
        on("DELETE", "/v1/users/{id}/follow", r -> follow(r, false));
        // messages
        on("GET", "/v1/messages", r -> {
            JsonObject o = state.seed.getAsJsonObject("contact").deepCopy();
            o.addProperty("token", r.user == null ? "" : r.user.getAsJsonObject("profile").get("net_easy_token").getAsString());
            return o;
        });
        on("GET", "/v1/messages/systems", r -> {
            List<JsonObject> l = newestFirst(list(state.notices));
            if (r.user != null && !l.isEmpty()) r.user.addProperty("notice_read", id(l.get(0)));
            return r.page(l);
        });
        on("GET", "/v1/messages/newSystem", this::newestNotice);
    }

    private JsonObject comment(long id) {
        JsonObject c = find(state.comments, id);
        if (c == null) throw new Fail(404, "评论不存在");
        return c;
    }
}
