// Stand-in for the app's own back end (the server behind Api's api_base_url and api_base_url2): a JDK HttpServer on
// 127.0.0.1:18765 answering every ApiService call from data.json and from in-memory state per token.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Envelope {code, message, data}: 200 ok, 401 no valid token (the app goes to login), 400 bad input,
 * 403 chapter link expired or wrong sign, 404 unknown book, chapter, block, category, product or order.
 */
public class StubServer {
    public static final String BASE = "http://127.0.0.1:18765/";
    /** Page size of every paged list; the first page is 1. */
    public static final int PAGE_SIZE = 3;
    private static final String SIGN_KEY = "pelvilix";
    private static final Gson GSON = new Gson();

    private static StubServer server;
    private static JsonObject data;
    private static final Map<String, JsonObject> books = new LinkedHashMap<>();
    private static final Map<String, String> catNames = new HashMap<>();
    private static final Random random = new Random();

    // state
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Integer> turns = new HashMap<>();
    private static final List<String> feedback = new ArrayList<>();
    private static JsonObject version;
    private static String msg;

    static class User {
        String uid, phone, nickname, signDay = "", readDay = "", flavor = "";
        long vip;
        int egold, readTime;
        final LinkedHashSet<String> shelf = new LinkedHashSet<>();
        final Map<String, JsonObject> history = new LinkedHashMap<>();
        final List<JsonObject> ledger = new ArrayList<>(), coupons = new ArrayList<>();
    }

    static class Order {
        User user;
        JsonObject product;
        boolean paid;
    }

    static class Err extends RuntimeException {
        final int code;

        Err(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer() {
    }

    /**
     * Starts the server once; later calls return the running one. When another class loader's copy of this class
     * (another Robolectric sandbox) already serves the port, this copy only reaches it: the static calls below go
     * through the server's /stub/ requests, so they act on the one running state.
     */
    public static synchronized StubServer start() {
        if (server == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
                InputStream in = StubServer.class.getResourceAsStream("data.json");
                if (in == null) in = new FileInputStream("stubs/server/stubserver/data.json");
                try (InputStreamReader r = new InputStreamReader(in, UTF_8)) {
                    data = JsonParser.parseReader(r).getAsJsonObject();
                }
                for (JsonElement b : data.getAsJsonArray("books")) books.put(str(b, "bid"), b.getAsJsonObject());
                for (JsonElement g : data.getAsJsonArray("categories"))
                    for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list")) catNames.put(str(c, "id"), str(c, "name"));
                clear();
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.createContext("/", StubServer::handle);
                http.start();
            } catch (BindException e) {
                // served by another copy
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server = new StubServer();
        }
        return server;
    }

    /** Forgets users, tokens, codes, orders, block turns and feedback; the version goes back to the app's own. */
    public static void reset() {
        control("reset", null);
    }

    /** The SMS code last sent to this phone ("" if none or used). */
    public static String issuedCode(String phone) {
        return control("code", phone);
    }

    /** Stands in for WeChat's authorisation: a code that wechatLogin accepts once, for a new WeChat user. */
    public static String wechatCode() {
        return control("wechat", null);
    }

    /** Logs the phone's user in (created if new) as the login call would; returns the token. */
    public static String tokenFor(String phone) {
        return control("token", phone);
    }

    /** Id of the last order userBuy created ("" if none). */
    public static String lastOrderId() {
        return control("order", null);
    }

    /** Marks an order paid and extends its user's VIP by the product's days; false for an unknown or paid order. */
    public static boolean markPaid(String orderId) {
        return control("paid", orderId).equals("1");
    }

    /** Gives the phone's signed-in user a ledger entry of egold E-coins and a coupon of as many, valid for days (below 0: expired). */
    public static void gift(String phone, int egold, int days) {
        control("gift", phone + "," + egold + "," + days);
    }

    /** The version the check answers (an update is offered when it is above the app's own). */
    public static void setVersion(int code, String name, boolean force) {
        control("version", code + "," + name + "," + (force ? 1 : 0));
    }

    /** Chapter feedback received, each "bid/cid:content". */
    public static List<String> feedback() {
        String s = control("feedback", null);
        return s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split("\n"));
    }

    private static String control(String op, String v) {
        start();
        try (InputStream in = new URL(BASE + "stub/" + op + (v == null ? "" : "?v=" + URLEncoder.encode(v, UTF_8))).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The /stub/ requests behind the static calls. */
    private static String stub(String op, Map<String, String> p) {
        String v = p.get("v");
        switch (op) {
            case "reset":
                clear();
                return "";
            case "code":
                return codes.getOrDefault(v, "");
            case "wechat": {
                String code = UUID.randomUUID().toString();
                codes.put("wx:" + code, "wx" + code.substring(0, 8));
                return code;
            }
            case "token":
                return str(login(v, v), "token");
            case "order": {
                String id = "";
                for (String k : orders.keySet()) id = k;
                return id;
            }
            case "paid": {
                Order o = orders.get(v);
                if (o == null || o.paid) return "0";
                o.paid = true;
                long now = System.currentTimeMillis() / 1000;
                o.user.vip = Math.max(now, o.user.vip) + o.product.get("days").getAsLong() * 86400;
                return "1";
            }
            case "gift": {
                String[] a = v.split(",");
                User u = users.get(a[0]);
                gold(u, "活动赠送", Integer.parseInt(a[1]));
                u.coupons.add(obj("title", "活动书券", "ecoupon", a[1], "end_time", LocalDate.now().plusDays(Integer.parseInt(a[2])).toString()));
                return "";
            }
            case "version": {
                String[] a = v.split(",");
                version.addProperty("version", Integer.parseInt(a[0]));
                version.addProperty("version_info", a[1]);
                version.addProperty("is_update", Integer.parseInt(a[2]));
                return "";
            }
            case "feedback":
                return String.join("\n", feedback);
            default:
                return null;
        }
    }

    private static void clear() {
        users.clear();
        tokens.clear();
        codes.clear();
        orders.clear();
        turns.clear();
        feedback.clear();
        version = data.getAsJsonObject("version").deepCopy();
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), UTF_8);
            Matcher m = Pattern.compile("versionCode=\"(\\d+)\"").matcher(manifest);
            if (m.find()) version.addProperty("version", Integer.parseInt(m.group(1)));
            m = Pattern.compile("versionName=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) version.addProperty("version_info", m.group(1));
        } catch (IOException ignored) {
            // no manifest beside: data.json's version stands
        }
    }

    /** MD5 of content + key, as the app signs. */
    public static String sign(String content) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((content + SIGN_KEY).getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), UTF_8)}) {
            if (s == null || s.isEmpty()) continue;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (StubServer.class) {
            if (path.startsWith("/stub/")) {
                String r = stub(path.substring(6), p);
                out = r == null ? null : r.getBytes(UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (path.startsWith("/cover/")) {
                out = cover(path);
                type = "image/png";
            } else if (path.startsWith("/audio/")) {
                out = audio(path);
                type = "audio/wav";
            } else if (path.startsWith("/download/")) {
                // Only the exact path in version()'s url is answered, and with 65536 zero bytes,
                // which download completely but are no valid package archive, so the app cannot
                // install them.
                out = path.equals(str(version(), "url").substring(BASE.length() - 1)) ? new byte[65536] : null;
                type = "application/vnd.android.package-archive";
            } else {
                JsonObject env = new JsonObject();
                msg = "成功";
                try {
                    JsonElement d = GSON.toJsonTree(api(path, p, tokens.get(ex.getRequestHeaders().getFirst("token"))));
                    env.addProperty("code", 200);
                    env.addProperty("message", msg);
                    env.add("data", d);
                } catch (Err e) {
                    env.addProperty("code", e.code);
                    env.addProperty("message", e.getMessage());
                }
                out = GSON.toJson(env).getBytes(UTF_8);
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static Object api(String path, Map<String, String> p, User u) {
        if (path.startsWith("/content/")) return content(path.substring(9), p);
        switch (path) {
            case "/api/user/sendCode":
                // No SMS is sent: the six-digit code is only kept in codes, read back through
                // issuedCode, and a second sendCode for the same phone replaces the first.
                codes.put(phone(p), String.format("%06d", random.nextInt(1000000)));
                msg = "验证码已发送";
                return null;
            case "/api/user/login": {
                String phone = phone(p);
                if (!has(p, "code")) throw new Err(400, "请输入验证码");
                if (!p.get("code").equals(codes.get(phone))) throw new Err(400, "验证码错误");
                codes.remove(phone);
                return login(phone, phone);
            }
            case "/api/user/wechatLogin": {
                // No request reaches WeChat: only a code made by wechatCode passes, and only once,
                // since remove drops it; its made-up id becomes the user key, so each such code
                // logs in a new user.
                String id = codes.remove("wx:" + p.get("code"));
                if (id == null) throw new Err(400, "微信授权失败，请重试");
                return login(id, null);
            }
            case "/api/user/isLogin":
                need(u);
                return null;
            case "/api/user/info":
                return userInfo(need(u), null);
            case "/api/user/sign":
                if (today().equals(need(u).signDay)) throw new Err(400, "今天已经签到过了");
                u.signDay = today();
                gold(u, "每日签到", 10);
                msg = "签到成功，获得10E币";
                return userInfo(u, null);
            case "/api/user/flavor": {
                need(u);
                if (!has(p, "category")) throw new Err(400, "口味调整不能为空");
                List<String> ids = new ArrayList<>();
                for (JsonElement g : data.getAsJsonArray("flavors"))
                    for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list")) ids.add(str(c, "id"));
                for (String id : p.get("category").split(","))
                    if (!ids.contains(id.trim())) throw new Err(400, "口味不存在");
                u.flavor = p.get("category");
                return null;
            }
            case "/api/user/shelf":
                return shelf(u);
            case "/api/user/addShelf":
                msg = need(u).shelf.add(str(book(p), "bid")) ? "已加入书架" : "已在书架中";
                return null;
            case "/api/user/isOnShelf": {
                JsonObject o = new JsonObject();
                o.addProperty("onshelf", u != null && u.shelf.contains(str(book(p), "bid")) ? 1 : 0);
                return o;
            }
            case "/api/user/removeShelf":
                need(u);
                for (String bid : p.getOrDefault("bid", "").split(",")) u.shelf.remove(bid.trim());
                msg = "已移出书架";
                return null;
            case "/api/user/removeHistory":
                need(u).history.remove(str(book(p), "bid"));
                return null;
            case "/api/user/reportRead": {
                need(u);
                String bid = str(book(p), "bid");
                checkSign(p, bid + p.get("chapter") + p.get("paragraph"));
                if (!today().equals(u.readDay)) {
                    u.readDay = today();
                    u.readTime = 0;
                }
                u.readTime += num(p, "time");
                u.history.remove(bid);
                u.history.put(bid, obj("chapter", p.get("chapter"), "paragraph", p.get("paragraph"), "read_time", now()));
                return null;
            }
            case "/api/user/egoldList": {
                JsonObject o = new JsonObject();
                o.add("list", GSON.toJsonTree(page(need(u).ledger.stream(), p)));
                return o;
            }
            case "/api/user/ecouponList": {
                // cacheid 1: coupons still valid, 2: expired, else all
                int c = num(p, "cacheid");
                JsonObject o = new JsonObject();
                o.add("list", GSON.toJsonTree(page(need(u).coupons.stream()
                        .filter(x -> c != 1 && c != 2 || valid(x) == (c == 1)), p)));
                return o;
            }
            case "/api/index": {
                JsonObject ch = data.getAsJsonObject("channels").getAsJsonObject(p.getOrDefault("channel", ""));
                if (ch == null) throw new Err(404, "频道不存在");
                List<JsonObject> list = new ArrayList<>();
                JsonArray ids = ch.getAsJsonArray("blocks");
                for (int i = 0; i < 2 && i < ids.size(); i++) list.add(block(ids.get(i).getAsString(), true));
                return obj("banner", banners(ch), "list", list, "blockids", ids);
            }
            case "/api/block/get":
                return block(p.get("blockid"), false);
            case "/api/category/index":
                return data.get("categories");
            case "/api/category/books": {
                String id = p.getOrDefault("id", "");
                if (!catNames.containsKey(id)) throw new Err(404, "分类不存在");
                return page(books.values().stream().filter(b -> str(b, "cat").equals(id)).map(StubServer::info), p);
            }
            case "/api/flavor/category": {
                // the user's saved tastes come back selected
                JsonArray groups = data.getAsJsonArray("flavors").deepCopy();
                List<String> chosen = Arrays.asList(u == null ? new String[0] : u.flavor.split(","));
                for (JsonElement g : groups)
                    for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list"))
                        if (chosen.contains(str(c, "id"))) c.getAsJsonObject().addProperty("select", true);
                return groups;
            }
            case "/api/book/shortage":
                return books.values().stream().filter(b -> b.has("sale")).map(StubServer::info).collect(Collectors.toList());
            case "/api/ranking/list":
                return obj("list", page(ranking(num(p, "category"), num(p, "bigtype")).map(StubServer::info), p));
            case "/api/search/index": {
                List<JsonObject> hot = ranking(1, 0).limit(4).collect(Collectors.toList());
                return obj("hot", infos(hot.stream()), "rankCategory", data.get("ranks"),
                        "recommend", infos(ranking(3, 0).filter(b -> !hot.contains(b)).limit(4)));
            }
            case "/api/search/auto": {
                String k = p.getOrDefault("keyword", "").trim();
                return k.isEmpty() ? new ArrayList<>() : books.values().stream().map(b -> str(b, "name"))
                        .filter(n -> n.startsWith(k)).collect(Collectors.toList());
            }
            case "/api/book/search": {
                String k = p.getOrDefault("keyword", "").trim();
                if (k.isEmpty()) throw new Err(400, "请输入搜索内容");
                return infos(books.values().stream().filter(b -> str(b, "name").contains(k) || str(b, "author").contains(k)));
            }
            case "/api/book/detail":
                return info(book(p));
            case "/api/book/chapters":
                return chapters(book(p));
            case "/api/book/feedback": {
                JsonObject b = book(p);
                chapter(b, p.get("cid"));
                if (!has(p, "content")) throw new Err(400, "请填写错误内容");
                feedback.add(str(b, "bid") + "/" + p.get("cid") + ":" + p.get("content"));
                msg = "感谢您的反馈";
                return null;
            }
            case "/api/read/config":
                return obj("noAd", vip(u) ? 1 : 0, "closeAd", 0);
            case "/api/vip/products": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement v : data.getAsJsonArray("vip"))
                    list.add(obj("id", str(v, "id"), "title", str(v, "title"), "price", str(v, "price"), "desc", str(v, "desc")));
                return list;
            }
            case "/api/pay/buy":
                return buy(need(u), p);
            case "/api/pay/status": {
                Order o = orders.get(p.getOrDefault("orderId", ""));
                if (o == null || o.user != need(u)) throw new Err(404, "订单不存在");
                return obj("paystaus", o.paid ? 1 : 0);
            }
            case "/api/help/list":
                return data.get("help");
            case "/api/version/check":
            case "/api/version/firstCheck":
                return version();
            default:
                throw new Err(404, "接口不存在");
        }
    }

    // ---- user ----

    private static JsonObject login(String key, String phone) {
        User u = users.get(key);
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(10001 + users.size());
            u.phone = phone;
            u.nickname = phone != null ? "书友" + phone.substring(phone.length() - 4) : "微信书友" + u.uid;
            gold(u, "新用户注册赠送", 100);
            u.coupons.add(obj("title", "新人书券", "ecoupon", "50", "end_time", LocalDate.now().plusDays(7).toString()));
            users.put(key, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        msg = "登录成功";
        return userInfo(u, token);
    }

    private static JsonObject userInfo(User u, String token) {
        int ecoupon = 0;
        for (JsonObject c : u.coupons) if (valid(c)) ecoupon += num(c, "ecoupon");
        return obj("token", token, "uid", u.uid, "nickname", u.nickname, "avatar", BASE + "cover/u" + u.uid + ".png",
                "phone", u.phone, "expries_time", u.vip, "egold", u.egold, "ecoupon", ecoupon,
                "is_sign", today().equals(u.signDay) ? 1 : 0, "read_time", today().equals(u.readDay) ? u.readTime : 0);
    }

    private static User need(User u) {
        if (u == null) throw new Err(401, "请先登录");
        return u;
    }

    private static boolean vip(User u) {
        return u != null && u.vip > System.currentTimeMillis() / 1000;
    }

    private static void gold(User u, String title, int egold) {
        u.egold += egold;
        u.ledger.add(0, obj("title", title, "egold", "+" + egold, "add_time", now()));
    }

    private static boolean valid(JsonObject coupon) {
        return str(coupon, "end_time").compareTo(today()) >= 0;
    }

    private static String phone(Map<String, String> p) {
        if (!has(p, "phone")) throw new Err(400, "请输入手机号");
        String phone = p.get("phone").trim();
        if (!phone.matches("1\\d{10}")) throw new Err(400, "手机号格式不正确");
        return phone;
    }

    private static JsonObject shelf(User u) {
        JsonObject shelf = data.getAsJsonObject("shelf");
        List<JsonObject> list = new ArrayList<>();
        if (u != null) {
            for (String bid : u.shelf) {
                JsonObject b = info(books.get(bid)), h = u.history.get(bid);
                if (h != null) {
                    b.add("chapter", h.get("chapter"));
                    b.add("paragraph", h.get("paragraph"));
                }
                list.add(b);
            }
        }
        return obj("list", list, "banner", banners(shelf), "broadcast", shelf.get("broadcast"),
                "read_time", u != null && today().equals(u.readDay) ? u.readTime : 0,
                "sign_status", u != null && today().equals(u.signDay) ? 1 : 0,
                "block", block(str(shelf, "block"), true));
    }

    private static JsonObject buy(User u, Map<String, String> p) {
        JsonObject product = null;
        for (JsonElement v : data.getAsJsonArray("vip")) if (str(v, "id").equals(p.get("id"))) product = v.getAsJsonObject();
        if (product == null) throw new Err(404, "商品不存在");
        String type = p.getOrDefault("type", "");
        if (!type.equals("1") && !type.equals("2")) throw new Err(400, "请选择支付方式");
        Order o = new Order();
        o.user = u;
        o.product = product;
        String id = "PO" + System.currentTimeMillis() + orders.size();
        orders.put(id, o);
        String amount = String.format("%.2f", num(product, "price") / 100.0);
        // Alipay is never contacted: the order string has fixed fields and an MD5 sign made by
        // sign(), not a signature Alipay issues, so it cannot be paid there; the order turns paid
        // only through markPaid.
        if (type.equals("2")) {
            return obj("orderId", id, "alipayInfo", "app_id=pelvilix&method=alipay.trade.app.pay&out_trade_no=" + id
                    + "&total_amount=" + amount + "&subject=" + str(product, "title") + "&sign=" + sign(id + amount));
        }
        long ts = System.currentTimeMillis() / 1000;
        String nonce = UUID.randomUUID().toString().substring(0, 16);
        // The WeChat Pay fields are fixed values and signed by sign() rather than by WeChat Pay,
        // so a real payment cannot complete; pay/status reports the order paid only after
        // markPaid.
        return obj("orderId", id, "appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + id,
                "noncestr", nonce, "timestamp", ts, "sign", sign(id + nonce + ts));
    }

    // ---- books ----

    private static JsonObject book(Map<String, String> p) {
        JsonObject b = books.get(p.getOrDefault("bid", ""));
        if (b == null) throw new Err(404, "书籍不存在");
        return b;
    }

    private static JsonObject info(JsonObject b) {
        JsonArray cs = b.getAsJsonArray("chapters");
        int words = 0;
        for (JsonElement c : cs) if (c.getAsJsonArray().size() > 1) words += c.getAsJsonArray().get(1).getAsString().length();
        return obj("bid", str(b, "bid"), "book_name", str(b, "name"), "author", str(b, "author"),
                "thumb", BASE + "cover/" + str(b, "bid") + ".png", "description", str(b, "desc"), "type", str(b, "type"),
                "category_name", catNames.get(str(b, "cat")), "words", String.valueOf(words),
                "last_chapter", cs.get(cs.size() - 1).getAsJsonArray().get(0).getAsString(),
                "last_chapter_time", str(b, "time"), "is_done", num(b, "done"), "offline", str(b, "offline"));
    }

    private static List<JsonObject> infos(Stream<JsonObject> s) {
        return s.map(StubServer::info).collect(Collectors.toList());
    }

    private static List<JsonObject> chapters(JsonObject b) {
        JsonArray cs = b.getAsJsonArray("chapters");
        int free = b.has("free") ? num(b, "free") : cs.size();
        boolean audio = str(b, "type").equals("2");
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < cs.size(); i++) {
            list.add(obj("bid", str(b, "bid"), "book_cid", String.valueOf(i + 1), "title", cs.get(i).getAsJsonArray().get(0).getAsString(),
                    "is_free", i < free ? "0" : "1", "url", audio ? BASE + "audio/" + str(b, "bid") + "/" + (i + 1) + ".wav" : null));
        }
        return list;
    }

    private static JsonArray chapter(JsonObject b, String cid) {
        JsonArray cs = b.getAsJsonArray("chapters");
        try {
            return cs.get(Integer.parseInt(cid) - 1).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Err(404, "章节不存在");
        }
    }

    /** Chapter text at content/{bid}/{cid}.txt: st must lie ahead and sign be md5(st/bid/file + key). */
    private static String content(String rest, Map<String, String> p) {
        checkSign(p, "/" + rest);
        String[] parts = rest.split("/");
        if (parts.length != 2 || !parts[1].endsWith(".txt")) throw new Err(404, "章节不存在");
        JsonArray c = chapter(book(Map.of("bid", parts[0])), parts[1].substring(0, parts[1].length() - 4));
        if (c.size() < 2) throw new Err(404, "该章节没有正文");
        return c.get(1).getAsString().replaceAll("(?m)^", "\u3000\u3000");
    }

    private static void checkSign(Map<String, String> p, String content) {
        long st;
        try {
            st = Long.parseLong(p.get("st"));
        } catch (RuntimeException e) {
            throw new Err(403, "请求已过期");
        }
        if (st <= System.currentTimeMillis() / 1000) throw new Err(403, "请求已过期");
        if (!sign(st + content).equals(p.get("sign"))) throw new Err(403, "签名错误");
    }

    /** Rank 1 hot, 2 finished, 3 newest, 4 most words; bigType is the channel (0: all). */
    private static Stream<JsonObject> ranking(int rank, int bigType) {
        Comparator<JsonObject> order;
        switch (rank) {
            case 1:
            case 2:
                order = Comparator.comparingInt(b -> -num(b, "hot"));
                break;
            case 3:
                order = Comparator.comparing((JsonObject b) -> str(b, "time")).reversed();
                break;
            case 4:
                order = Comparator.comparingInt(b -> -Integer.parseInt(str(info(b), "words")));
                break;
            default:
                throw new Err(404, "榜单不存在");
        }
        return books.values().stream().filter(b -> bigType == 0 || num(b, "channel") == bigType)
                .filter(b -> rank != 2 || num(b, "done") == 1).sorted(order);
    }

    /** A block's next turn of books: each time it is asked for, the window moves on by its size. */
    private static JsonObject block(String id, boolean first) {
        JsonObject def = id == null ? null : data.getAsJsonObject("blocks").getAsJsonObject(id);
        if (def == null) throw new Err(404, "书块不存在");
        int turn = first ? 0 : turns.getOrDefault(id, 0);
        turns.put(id, turn + 1);
        JsonArray bids = def.getAsJsonArray("bids");
        int size = num(def, "size");
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(info(books.get(bids.get((turn * size + i) % bids.size()).getAsString())));
        return obj("blockid", id, "name", str(def, "name"), "type", num(def, "type"), "list", list);
    }

    private static List<JsonObject> banners(JsonObject src) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : src.getAsJsonArray("banner")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("url", BASE + "cover/banner" + str(b, "id") + ".png");
            list.add(b);
        }
        return list;
    }

    private static JsonObject version() {
        JsonObject v = version.deepCopy();
        v.addProperty("url", BASE + "download/pelvilix-" + str(v, "version_info") + ".apk");
        return v;
    }

    // ---- files ----

    private static byte[] cover(String path) throws IOException {
        boolean banner = path.contains("banner");
        // Every /cover/ path, for a known book or not, gets a plain single-colour PNG whose hue
        // comes from the path's hash, with no picture or text; banners are 480x200, all else
        // 90x120.
        BufferedImage img = new BufferedImage(banner ? 480 : 90, banner ? 200 : 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of silence (8 kHz, 8-bit mono WAV) for a known audio chapter. */
    private static byte[] audio(String path) {
        String[] parts = path.split("/");
        JsonObject b = parts.length == 4 ? books.get(parts[2]) : null;
        if (b == null || !str(b, "type").equals("2")) return null;
        try {
            chapter(b, parts[3].replace(".wav", ""));
        } catch (Err e) {
            return null;
        }
        ByteBuffer w = ByteBuffer.allocate(8044).order(ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes(UTF_8)).putInt(8036).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(UTF_8)).putInt(8000);
        while (w.hasRemaining()) w.put((byte) 128);
        return w.array();
    }

    // ---- helpers ----

    private static List<JsonObject> page(Stream<JsonObject> all, Map<String, String> p) {
        int page = Math.max(1, num(p, "page"));
        return all.skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean has(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).trim().isEmpty();
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }
}
