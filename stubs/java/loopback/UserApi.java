/*
 * Answers requests on a JDK HttpServer exchange. handle reads a POST body as a URL-encoded form
 * before it picks a branch, and other methods get an empty form; query parameters come from
 * query(). Each branch replies once through send, which writes the JSON and closes the response
 * body, and then returns true. A path that handle does not know falls through to lists(), which
 * returns false for anything outside /history/ and /collection/ or for an unknown action, and
 * leaves that exchange unanswered. byEmail is the only index of users: byUid and comments() scan
 * it, and a changed email is re-keyed there. sessions maps each cookie token to the same User
 * object, so a session survives an email change. signIn issues a fresh random token on every login
 * or register, with a cookie lifetime of 2592000 seconds (30 days). Comment ids come from one
 * counter, advanced under the object's lock in addComment. comments() merges every user's list and
 * sorts it by id, highest first.
 */
package loopback;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loopback stand-in for the app's user API (paths /user/... on the API host): accounts registered
 * here live in memory for the server's life; login and register set a session cookie that the
 * other calls read. A new user gets 100 points, is not VIP and has no expiry. Each user's play
 * history, collection and comments (/history/..., /collection/..., /comment/...; LoopbackServer's
 * user/comment/... adds and lists the comments) are kept here too, newest first.
 */
final class UserApi {
    static final int NEW_USER_SCORE = 100;

    static final class User {
        int uid, score, vip;
        String nickname, email, password, expire, createTime;
        final java.util.List<JsonObject> history = new java.util.concurrent.CopyOnWriteArrayList<>();
        final java.util.List<JsonObject> collection = new java.util.concurrent.CopyOnWriteArrayList<>();
        final java.util.List<JsonObject> comments = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    private final Map<String, User> byEmail = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private long nextCommentId = 1;
    private int nextUid = 10001;

    /** Answers a request under /user/; returns false when the path is none of its own. */
    boolean handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> form = "POST".equals(ex.getRequestMethod()) ? form(ex) : new LinkedHashMap<>();
        User user;
        switch (path) {
            case "/user/register":
                if (empty(form.get("email")) || empty(form.get("password")) || byEmail.containsKey(form.get("email"))) {
                    send(ex, 409, "{\"msg\":\"邮箱已注册\"}");
                    return true;
                }
                user = new User();
                synchronized (this) {
                    user.uid = nextUid++;
                }
                user.nickname = form.get("nickname");
                user.email = form.get("email");
                user.password = form.get("password");
                user.score = NEW_USER_SCORE;
                user.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                byEmail.put(user.email, user);
                signIn(ex, user);
                return true;
            case "/user/login":
                // by e-mail, or by the name the login screen may send instead
                String name = String.valueOf(form.containsKey("email") ? form.get("email") : form.get("username"));
                user = byEmail.get(name);
                for (User u : byEmail.values()) if (user == null && name.equals(u.nickname)) user = u;
                if (user == null || !user.password.equals(form.get("password"))) {
                    send(ex, 401, "{\"msg\":\"邮箱或密码错误\"}");
                } else {
                    signIn(ex, user);
                }
                return true;
            case "/user/retrieve":
                send(ex, byEmail.containsKey(String.valueOf(form.get("email"))) ? 200 : 404, "{}");
                return true;
            case "/user/order":
                // an order starts unpaid; only a payment the Alipay servers confirm would pay it,
                // and none reaches this stand-in
                user = session(ex);
                if (user == null) { send(ex, 401, "{\"msg\":\"未登录\"}"); return true; }
                JsonObject order = new JsonObject();
                order.addProperty("info", "app_id=loopback&biz_content=" + form.get("type") + "&out_trade_no="
                        + UUID.randomUUID() + "&sign=unsigned");
                send(ex, 200, order.toString());
                return true;
            case "/user/activate":
                // activation needs a paid order, and no order is ever paid here
                user = session(ex);
                send(ex, user == null ? 401 : 403, "{\"msg\":\"未找到已支付的订单\"}");
                return true;
            case "/user/activate_code":
            case "/user/exchange_code":
                // activation and points codes are issued by the app's maker; this stand-in holds
                // none, so every code is refused
                send(ex, session(ex) == null ? 401 : 404, "{\"msg\":\"激活码无效\"}");
                return true;
            case "/user/exchange_vip": {
                // points buy membership days or collection room; the server checks the balance
                user = session(ex);
                if (user == null) { send(ex, 401, "{\"msg\":\"未登录\"}"); return true; }
                String type = String.valueOf(form.get("type"));
                int cost = type.equals("VIP_ONE_DAYS") ? 150 : type.equals("VIP_SEVEN_DAYS") ? 800
                        : type.equals("VIP_ONE_MONTHS") ? 2500 : type.equals("COLLECTION_CAPACITY") ? 1000 : -1;
                int days = type.equals("VIP_ONE_DAYS") ? 1 : type.equals("VIP_SEVEN_DAYS") ? 7 : type.equals("VIP_ONE_MONTHS") ? 30 : 0;
                if (cost < 0 || user.score < cost) { send(ex, 403, "{\"msg\":\"积分不足\"}"); return true; }
                synchronized (user) {
                    user.score -= cost;
                    if (days > 0) user.expire = extend(user.expire, days);
                }
                send(ex, 200, "{}");
                return true;
            }
            case "/user/ad_score": {
                user = session(ex);
                if (user == null) { send(ex, 401, "{\"msg\":\"未登录\"}"); return true; }
                int add = "VIDEO_AD".equals(form.get("type")) ? 50 : "BANNER_AD".equals(form.get("type")) ? 10 : 0;
                synchronized (user) {
                    user.score += add;
                }
                send(ex, add > 0 ? 200 : 400, "{}");
                return true;
            }
            case "/user/email":
                // a new email costs 1000 points, as the task screen says
                user = session(ex);
                if (user == null || !user.password.equals(form.get("password")) || empty(form.get("email"))
                        || byEmail.containsKey(form.get("email")) || user.score < 1000) {
                    send(ex, user == null ? 401 : 403, "{\"msg\":\"修改失败\"}");
                    return true;
                }
                user.score -= 1000;
                byEmail.remove(user.email);
                user.email = form.get("email");
                byEmail.put(user.email, user);
                send(ex, 200, "{}");
                return true;
            case "/user/theme":
                user = session(ex);
                if (user == null) send(ex, 401, "{\"msg\":\"未登录\"}"); else send(ex, 200, "{}");
                return true;
            case "/user/info":
                user = session(ex);
                if (user == null) send(ex, 401, "{\"msg\":\"未登录\"}"); else send(ex, 200, json(user).toString());
                return true;
            case "/comment/list": {
                String type = query(ex, "type");
                user = session(ex);
                if (!"ALL".equals(type) && user == null) { send(ex, 401, "{\"msg\":\"未登录\"}"); return true; }
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (JsonObject c : comments()) {
                    boolean mine = user != null && c.get("uid").getAsInt() == user.uid;
                    boolean toMe = user != null && c.has("reply_uid") && c.get("reply_uid").getAsString().equals(String.valueOf(user.uid));
                    if ("ALL".equals(type) || ("SELF".equals(type) && mine) || ("REPLY".equals(type) && toMe)) list.add(c);
                }
                send(ex, 200, list.toString());
                return true;
            }
            case "/comment/delete": {
                // only the writer may delete a comment
                user = session(ex);
                boolean removed = user != null
                        && user.comments.removeIf(c -> String.valueOf(c.get("id").getAsLong()).equals(form.get("id")));
                send(ex, removed ? 200 : 404, "{}");
                return true;
            }
            default:
                return lists(ex, path, form);
        }
    }

    /** The signed-in user's history and collection. */
    private boolean lists(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        if (!path.startsWith("/history/") && !path.startsWith("/collection/")) return false;
        User user = session(ex);
        if (user == null) {
            send(ex, 401, "{\"msg\":\"未登录\"}");
            return true;
        }
        boolean history = path.startsWith("/history/");
        java.util.List<JsonObject> items = history ? user.history : user.collection;
        String action = path.substring(path.indexOf('/', 1) + 1);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        switch (action) {
            case "add": {
                // one entry per anime page; playing or collecting it again moves it to the top
                String url = form.get("url");
                JsonObject item = null;
                for (JsonObject o : items) if (o.get("url").getAsString().equals(url)) item = o;
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("url", url);
                    item.addProperty("type", 0);
                    item.addProperty("create_time", now);
                } else {
                    items.remove(item);
                }
                item.addProperty("title", form.get("title"));
                item.addProperty("cover", form.get("cover"));
                if (form.containsKey("latest_play_url")) {
                    item.addProperty("latest_play_url", form.get("latest_play_url"));
                    item.addProperty("latest_play_title", form.get("latest_play_title"));
                    item.addProperty("create_time", now);
                }
                item.addProperty("update_time", now);
                items.add(0, item);
                send(ex, 200, "{}");
                return true;
            }
            case "type": {
                // the collection state: 0 watching (new entries), 1 to watch, 2 watched
                boolean found = false;
                for (JsonObject o : items) {
                    if (o.get("url").getAsString().equals(form.get("url"))) {
                        o.addProperty("type", Integer.parseInt(form.get("type")));
                        found = true;
                    }
                }
                send(ex, found ? 200 : 404, "{}");
                return true;
            }
            case "search": {
                String keyword = String.valueOf(query(ex, "keyword"));
                com.google.gson.JsonArray found = new com.google.gson.JsonArray();
                for (JsonObject o : items) if (o.get("title").getAsString().contains(keyword)) found.add(o);
                send(ex, 200, found.toString());
                return true;
            }
            case "list": {
                // the collection is listed in the order asked for: TIME_DESC (default), TIME or
                // TITLE, and only in one state when type is given
                java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
                String type = query(ex, "type");
                for (JsonObject o : items) if (type == null || o.get("type").getAsString().equals(type)) sorted.add(o);
                String sort = query(ex, "cursor");
                if ("TIME".equals(sort)) java.util.Collections.reverse(sorted);
                if ("TITLE".equals(sort)) sorted.sort(java.util.Comparator.comparing(o -> o.get("title").getAsString()));
                com.google.gson.JsonArray results = new com.google.gson.JsonArray();
                for (JsonObject o : sorted) results.add(o);
                JsonObject page = new JsonObject();
                page.add("results", results);
                page.addProperty("hasMore", false);
                send(ex, 200, page.toString());
                return true;
            }
            case "delete": {
                // history entries are named by the episode last played, the collection by the page
                String key = history ? "latest_play_url" : "url";
                boolean removed = false;
                for (JsonObject o : items) {
                    if (o.has(key) && o.get(key).getAsString().equals(form.get(key))) removed = items.remove(o);
                }
                send(ex, removed ? 200 : 404, "{}");
                return true;
            }
            case "delete_all":
                items.clear();
                send(ex, 200, "{}");
                return true;
            default:
                return false;
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
        }
        return null;
    }

    /** The expiry days after the later of now and the current one, as "yyyy-MM-dd HH:mm:ss". */
    private static String extend(String expire, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long start = System.currentTimeMillis();
        try {
            if (expire != null) start = Math.max(start, format.parse(expire).getTime());
        } catch (java.text.ParseException e) {
            // an unreadable expiry counts from now
        }
        return format.format(new Date(start + days * 24L * 60 * 60 * 1000));
    }

    /**
     * Adds a comment of the user on a page (title, link), at the top of the user's comments;
     * replyUid names the user it answers, detail whether the page is an anime's (else a play page).
     */
    synchronized void addComment(User user, String link, String title, String content, String replyUid, boolean detail) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId++);
        c.addProperty("uid", user.uid);
        c.addProperty("nickname", user.nickname);
        c.addProperty("content", content);
        c.addProperty("title", title);
        c.addProperty("link", link);
        c.addProperty("is_detail", detail);
        c.addProperty("report_count", 0);
        c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        if (!empty(replyUid)) {
            c.addProperty("reply_uid", Integer.parseInt(replyUid));
            User replied = byUid(Integer.parseInt(replyUid));
            if (replied != null) c.addProperty("reply_nickname", replied.nickname);
        }
        user.comments.add(0, c);
    }

    /** Every user's comments, newest first. */
    java.util.List<JsonObject> comments() {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (User u : byEmail.values()) all.addAll(u.comments);
        all.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return all;
    }

    User byUid(int uid) {
        for (User u : byEmail.values()) if (u.uid == uid) return u;
        return null;
    }

    /** The user of the request's session cookie, or null. */
    User session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("session")) return sessions.get(kv[1]);
        }
        return null;
    }

    private void signIn(HttpExchange ex, User user) throws IOException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/; Max-Age=2592000");
        send(ex, 200, json(user).toString());
    }

    static JsonObject json(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("email", u.email);
        o.addProperty("expire", u.expire);
        o.addProperty("create_time", u.createTime);
        o.addProperty("vip", u.vip);
        o.addProperty("isVip", u.vip == 1);
        o.addProperty("score", u.score);
        return o;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : out.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].isEmpty()) continue;
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.getResponseBody().close();
    }
}
