package loopback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Loopback stand-in for the music site (host m.ape8.cn) and the update server (host 203.0.113.10),
 * which also answers the app API's live TV sources (/live/configs) and serves the app's user API
 * (UserApi).
 * The app, run with -Dmusicdownload.loopback=127.0.0.1:PORT, sends every request here over plain http
 * with the same path and query and the original host in the header X-Original-Host.
 * Pages are computed from the catalogue in /loopback/catalogue.json (class path).
 */
public final class LoopbackServer {
    static final String SITE = "m.ape8.cn";
    static final String UPDATE_HOST = "203.0.113.10";
    static final String PLAY_HOST = "www.yhdmp.tv";
    static final int PAGE = 10, SINGER_PAGE = 12;

    static final class Singer { int id, cat; String name, cover; List<String> category, description; }
    static final class Song { int id, singerId; String name, format, size, time, url, password; }
    static final class Update { int versionCode; String versionName, updateDescription, downloadUrl, webAddress; int force; boolean loadAd; com.google.gson.JsonArray mineItems, ads; }
    static final class Play { int id; String title, video, area, year, tags, intro; List<Integer> lines; }
    static final class Catalogue { List<Singer> singers; List<Song> songs; Update update; List<Play> plays; com.google.gson.JsonArray live; }

    private final Catalogue data;
    private final AnimeSite anime;
    private final Map<Integer, Singer> singers = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private volatile int versionCode;
    private volatile boolean force;
    private final UserApi users = new UserApi();

    private LoopbackServer() throws IOException {
        data = load();
        anime = new AnimeSite();
        for (Singer s : data.singers) singers.put(s.id, s);
        versionCode = data.update.versionCode;
        force = data.update.force != 0;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "loopback-http"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static LoopbackServer start() {
        try {
            LoopbackServer s = new LoopbackServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start loopback server", e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getAddress() { return "127.0.0.1:" + getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    /** Overrides the version code and force flag served by /update.json (the app updates when versionCode > 8). */
    public void setUpdate(int versionCode, boolean force) { this.versionCode = versionCode; this.force = force; }

    public static void main(String[] args) throws InterruptedException {
        LoopbackServer s = start();
        System.out.println(s.getAddress());
        Thread.currentThread().join();
    }

    private static Catalogue load() throws IOException {
        try (InputStream in = LoopbackServer.class.getResourceAsStream("/loopback/catalogue.json")) {
            if (in == null) throw new IOException("/loopback/catalogue.json not on the class path");
            // lenient parsing accepts the leading comment
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new Gson().fromJson(o, Catalogue.class);
        }
    }

    // ---------------------------------------------------------------- routing

    private static final Pattern LIST = Pattern.compile("/list/(\\d+)(?:/index_(\\d+)\\.html)?/?");
    private static final Pattern SEARCH = Pattern.compile("/so/([^/]+)(?:/index_(\\d+)\\.html)?/?");
    private static final Pattern SONG = Pattern.compile("/song/(\\d+)\\.html");
    private static final Pattern AUTHOR = Pattern.compile("/singer/(\\d+)(?:/index_(\\d+)\\.html)?/?");
    private static final Pattern PLAY = Pattern.compile("/vp/(\\d+)-(\\d+)-(\\d+)\\.html");
    private static final Pattern SINGERS = Pattern.compile("/singer/(\\d+)/(\\d+)\\.html");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("X-Original-Host");
            host = host == null ? SITE : host.trim().replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String raw = ex.getRequestURI().getRawPath();
            String path = decode(raw.replace("+", "%2B")).trim();
            String rawTrimmed = raw.replaceFirst("(%20|\\+|\\s)+$", "");
            Matcher m;
            if (host.equals(UPDATE_HOST) && path.equals("/update.json")) {
                send(ex, 200, "application/json; charset=utf-8", updateJson());
            } else if (host.equals(UPDATE_HOST) && path.matches("/(user|history|collection|comment)/.*")
                    && !path.matches("/user/(comment|collect|history)/.*") && users.handle(ex, path)) {
                return;
            } else if (host.equals(UPDATE_HOST) && path.equals("/live/configs")) {
                send(ex, 200, "application/json; charset=utf-8", data.live.toString());
            } else if (host.equals(UPDATE_HOST) && path.startsWith("/user/")) {
                userApi(ex, path);
            } else if (host.equals(PLAY_HOST) && (m = PLAY.matcher(path)).matches()) {
                Play play = null;
                for (Play p : data.plays) if (p.id == Integer.parseInt(m.group(1))) play = p;
                if (play == null) notFound(ex); else html(ex, playPage(play, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
            } else if ((host.equals(AnimeSite.CATALOG) || host.equals(AnimeSitePages.FEIJISU)) && (m = PLAY.matcher(path)).matches()) {
                html(ex, playPage(anime.play(Integer.parseInt(m.group(1))), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
            } else if (host.equals(UPDATE_HOST) && path.equals("/anime/detail")) {
                animeDetail(ex);
            } else if (anime.handle(ex, host, path)) {
                return;
            } else if (!host.equals(SITE)) {
                notFound(ex);
            } else if (path.startsWith("/img/")) {
                byte[] png = png(16, 16, 0x3F, 0x8E, 0xD8);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(png); }
            } else if ((m = LIST.matcher(path)).matches()) {
                int type = Integer.parseInt(m.group(1));
                String fmt = type == 4 ? "APE" : type == 5 ? "FLAC" : type == 6 ? "WAV" : null;
                if (type != 3 && fmt == null) { notFound(ex); return; }
                List<Song> songs = new ArrayList<>();
                for (Song s : data.songs) if (fmt == null || fmt.equals(s.format)) songs.add(s);
                html(ex, listPage(songs, page(m.group(2)), type == 3));
            } else if ((m = SEARCH.matcher(rawTrimmed)).matches()) {
                String kw = decode(m.group(1)).trim().toLowerCase(Locale.ROOT);
                List<Song> songs = new ArrayList<>();
                for (Song s : data.songs) {
                    if (s.name.toLowerCase(Locale.ROOT).contains(kw) || singer(s).name.toLowerCase(Locale.ROOT).contains(kw)) songs.add(s);
                }
                html(ex, listPage(songs, page(m.group(2)), false));
            } else if ((m = SONG.matcher(path)).matches()) {
                Song song = null;
                for (Song s : data.songs) if (s.id == Integer.parseInt(m.group(1))) song = s;
                if (song == null) notFound(ex); else html(ex, songPage(song));
            } else if ((m = SINGERS.matcher(path)).matches()) {
                html(ex, singerList(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
            } else if ((m = AUTHOR.matcher(path)).matches()) {
                Singer s = singers.get(Integer.parseInt(m.group(1)));
                if (s == null) notFound(ex); else html(ex, authorPage(s, page(m.group(2))));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", "loopback error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- the app's user API (host 203.0.113.10)

    /** Comments, collection and history of the signed-in user of UserApi (its session cookie). */
    private void userApi(HttpExchange ex, String path) throws IOException {
        Map<String, String> form = form(ex);
        UserApi.User session = users.session(ex);
        synchronized (users) {
            if (path.startsWith("/user/comment/")) {
                commentApi(ex, path, form, session);
                return;
            } else if (path.startsWith("/user/collect/")) {
                collectApi(ex, path, form, session);
                return;
            } else if (path.equals("/user/history/add")) {
                // the episode played goes to the top of the user's history (UserApi's list)
                if (session == null) { send(ex, 401, "text/plain; charset=utf-8", "not signed in"); return; }
                JsonObject item = entry(session.history, form.get("animeLink"), form.get("title"), form.get("cover"));
                item.addProperty("latest_play_url", form.get("link"));
                item.addProperty("latest_play_title", form.get("episode"));
                send(ex, 200, "application/json; charset=utf-8", "{\"code\":200}");
                return;
            } else if (path.equals("/user/retrievePassword")) {
                send(ex, 200, "application/json; charset=utf-8", "{\"code\":200,\"msg\":\"sent\"}");
                return;
            } else { notFound(ex); return; }
        }
    }

    /**
     * Comments by link, kept on the writers' lists of UserApi (CommentManageActivity's
     * comment/... reads them there): list (newest first, 20 a page), add (signed in only; a comment
     * on a page of the play site's /vp/ shape is a play page's, any other link an anime's) and
     * report by id.
     */
    private void commentApi(HttpExchange ex, String path, Map<String, String> form, UserApi.User session) throws IOException {
        query(ex, form);
        if (path.equals("/user/comment/report")) {
            for (JsonObject c : users.comments()) {
                if (String.valueOf(c.get("id").getAsLong()).equals(form.get("id"))) c.addProperty("report_count", c.get("report_count").getAsInt() + 1);
            }
            send(ex, 200, "application/json; charset=utf-8", "{\"code\":200}");
            return;
        }
        String link = form.get("link");
        if (empty(link)) { send(ex, 400, "text/plain; charset=utf-8", "missing link"); return; }
        if (path.equals("/user/comment/list")) {
            int page = empty(form.get("page")) ? 1 : Math.max(1, Integer.parseInt(form.get("page")));
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            List<JsonObject> on = new ArrayList<>();
            for (JsonObject c : users.comments()) if (c.get("link").getAsString().equals(link)) on.add(c);
            for (JsonObject c : slice(on, page, 20)) list.add(c);
            send(ex, 200, "application/json; charset=utf-8", list.toString());
        } else if (path.equals("/user/comment/add")) {
            if (session == null) { send(ex, 401, "text/plain; charset=utf-8", "not signed in"); return; }
            if (empty(form.get("content"))) { send(ex, 400, "text/plain; charset=utf-8", "missing content"); return; }
            users.addComment(session, link, form.get("title"), form.get("content"), form.get("replyUid"), !PLAY.matcher(link).find());
            send(ex, 200, "application/json; charset=utf-8", "{\"code\":200}");
        } else {
            notFound(ex);
        }
    }

    /** Adds the request's query parameters to the form. */
    private static void query(HttpExchange ex, Map<String, String> form) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    /** The entry of a page in a user's list, moved to the top, made when missing. */
    private static JsonObject entry(List<JsonObject> items, String url, String title, String cover) {
        JsonObject item = null;
        for (JsonObject o : items) if (o.get("url").getAsString().equals(url)) item = o;
        if (item == null) {
            item = new JsonObject();
            item.addProperty("url", url);
            item.addProperty("type", 0);
        }
        items.remove(item);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
        item.addProperty("create_time", now);
        item.addProperty("update_time", now);
        item.addProperty("title", title);
        item.addProperty("cover", cover);
        items.add(0, item);
        return item;
    }

    /** The signed-in user's collection (UserApi's list) by link: status, add and cancel. */
    private void collectApi(HttpExchange ex, String path, Map<String, String> form, UserApi.User session) throws IOException {
        query(ex, form);
        String link = form.get("link");
        if (empty(link)) { send(ex, 400, "text/plain; charset=utf-8", "missing link"); return; }
        boolean collected = false;
        if (session != null) for (JsonObject o : session.collection) collected |= o.get("url").getAsString().equals(link);
        if (path.equals("/user/collect/status")) {
            send(ex, 200, "application/json; charset=utf-8", "{\"collect\":" + collected + "}");
            return;
        }
        if (session == null) { send(ex, 401, "text/plain; charset=utf-8", "not signed in"); return; }
        if (path.equals("/user/collect/add")) {
            entry(session.collection, link, form.get("title"), form.get("cover"));
        } else if (path.equals("/user/collect/cancel")) {
            session.collection.removeIf(o -> o.get("url").getAsString().equals(link));
        } else { notFound(ex); return; }
        send(ex, 200, "application/json; charset=utf-8", "{\"code\":200}");
    }

    /** The url-encoded form of a POST body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { byte[] buf = new byte[4096]; int n; while ((n = in.read(buf)) > 0) b.write(buf, 0, n); }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(b.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return form;
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static final Pattern DETAIL = Pattern.compile(".*/showp/(\\d+)\\.html");

    /**
     * The app API's detail of an anime: of the play site (link .../showp/<id>.html: title, cover,
     * area, year, tags, intro and one list of play pages per line) or of AnimeSite's spare site.
     */
    private void animeDetail(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        query(ex, form);
        String link = form.get("link");
        Matcher m = DETAIL.matcher(link == null ? "" : link);
        Play play = null;
        if (m.matches()) for (Play p : data.plays) if (p.id == Integer.parseInt(m.group(1))) play = p;
        if (play == null) {
            JsonObject o = link == null ? null : anime.detail(link);
            if (o == null) notFound(ex); else send(ex, 200, "application/json; charset=utf-8", o.toString());
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", play.title);
        o.addProperty("cover", "https://" + PLAY_HOST + "/img/" + play.id + ".png");
        o.addProperty("link", link);
        o.addProperty("area", play.area);
        o.addProperty("years", play.year);
        o.addProperty("tags", play.tags);
        o.addProperty("intro", play.intro);
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        for (int l = 0; l < play.lines.size(); l++) {
            com.google.gson.JsonArray episodes = new com.google.gson.JsonArray();
            for (int e = 0; e < play.lines.get(l); e++) {
                JsonObject episode = new JsonObject();
                episode.addProperty("name", String.format(Locale.ROOT, "第%02d集", e + 1));
                episode.addProperty("link", "https://" + PLAY_HOST + "/vp/" + play.id + "-" + l + "-" + e + ".html");
                episodes.add(episode);
            }
            lines.add(episodes);
        }
        o.add("episodes", lines);
        send(ex, 200, "application/json; charset=utf-8", o.toString());
    }

    /** A play page: the episode's video, and the lines of episodes under div#main0, one ul each. */
    private String playPage(Play play, int line, int episode) {
        StringBuilder b = new StringBuilder("<div class=\"title\"><h1>").append(esc(play.title)).append("</h1></div>");
        b.append("<video src=\"").append(play.video).append(line).append('-').append(episode).append(".m3u8\"></video><div id=\"main0\">");
        for (int l = 0; l < play.lines.size(); l++) {
            b.append("<ul>");
            for (int e = 0; e < play.lines.get(l); e++) {
                b.append("<li><a href=\"/vp/").append(play.id).append('-').append(l).append('-').append(e).append(".html\">第")
                        .append(String.format(Locale.ROOT, "%02d", e + 1)).append("集</a></li>");
            }
            b.append("</ul>");
        }
        return doc(play.title, b.append("</div>").toString());
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static int page(String group) { return group == null ? 1 : Math.max(1, Integer.parseInt(group)); }

    private Singer singer(Song s) { return singers.get(s.singerId); }

    // ---------------------------------------------------------------- pages

    private String updateJson() {
        Update u = data.update;
        JsonObject info = new JsonObject();
        info.addProperty("version_code", versionCode);
        info.addProperty("version_name", u.versionName);
        info.addProperty("update_description", u.updateDescription);
        info.addProperty("downloadUrl", u.downloadUrl);
        info.addProperty("webAddress", u.webAddress);
        info.addProperty("force", force ? 1 : 0);
        JsonObject root = new JsonObject();
        root.add("updateInfo", info);
        root.addProperty("loadAd", u.loadAd);
        root.add("mineItems", u.mineItems);
        root.add("ads", u.ads);
        return root.toString();
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String pagecode(int total, int page, int size) {
        // The current page is the b element; a link to the next page follows it when there is one.
        return "<div class=\"pagecode\"><b>" + page + "</b>"
                + (total > page * size ? "<a href=\"index_" + (page + 1) + ".html\">下一页</a>" : "") + "</div>";
    }

    private String listPage(List<Song> songs, int page, boolean sections) {
        List<Song> part = slice(songs, page, PAGE);
        int first = (page - 1) * PAGE;
        StringBuilder b = new StringBuilder("<div class=\"main\">");
        if (sections && !part.isEmpty()) {
            int half = (part.size() + 1) / 2;
            b.append("<h2>最新上传</h2>").append(listUl(part.subList(0, half), first));
            if (half < part.size()) b.append("<h2>热门推荐</h2>").append(listUl(part.subList(half, part.size()), first + half));
        } else {
            b.append(listUl(part, first));
        }
        b.append(pagecode(songs.size(), page, PAGE)).append("</div>");
        return doc("列表", b.toString());
    }

    private String listUl(List<Song> songs, int offset) {
        StringBuilder b = new StringBuilder("<ul class=\"musiclist\">");
        for (Song s : songs) {
            b.append("<li><span class=\"num\">").append(++offset).append("</span>")
             .append("<a href=\"/song/").append(s.id).append(".html\"><span class=\"name\">").append(esc(s.name))
             .append("</span><span class=\"singer\">").append(esc(singer(s).name))
             .append("</span><span class=\"gs\">").append(s.format)
             .append("</span><span class=\"size\">").append(esc(s.size)).append("</span></a></li>");
        }
        return b.append("</ul>").toString();
    }

    private String songPage(Song s) {
        Singer g = singer(s);
        return doc(s.name, "<div class=\"main\"><div class=\"singer\"><img src=\"" + esc(g.cover) + "\"></div>"
                + "<div class=\"local\"><a href=\"/singer/" + g.id + "\">" + esc(g.name) + "</a></div>"
                + "<h1>" + esc(s.name) + "</h1><span class=\"geshi\">" + esc(s.size) + "</span>"
                + "<span class=\"gxtime\">" + esc(s.time) + "</span><input id=\"path\" value=\"" + esc(s.url) + "\">"
                + "<button id=\"openurl\" data-clipboard-text=\"" + esc(s.password) + "\">复制</button></div>");
    }

    private String authorPage(Singer g, int page) {
        List<Song> songs = new ArrayList<>();
        for (Song s : data.songs) if (s.singerId == g.id) songs.add(s);
        StringBuilder b = new StringBuilder("<div class=\"main\"><div class=\"singer\"><img src=\"")
                .append(esc(g.cover)).append("\"></div><div class=\"swiper-wrapper\">");
        for (String p : g.category) b.append("<p>").append(esc(p)).append("</p>");
        for (String p : g.description) b.append("<p>").append(esc(p)).append("</p>");
        b.append("</div><ul class=\"musiclist\">");
        for (Song s : slice(songs, page, PAGE)) {
            b.append("<li><span class=\"name\">").append(esc(s.name)).append("</span><a href=\"/song/").append(s.id)
             .append(".html\"><span class=\"gs\">").append(s.format).append("</span><span class=\"size\">")
             .append(esc(s.size)).append("</span></a></li>");
        }
        b.append("</ul></div>").append(pagecode(songs.size(), page, PAGE));
        return doc(g.name, b.toString());
    }

    private String singerList(int cat, int page) {
        List<Singer> all = new ArrayList<>();
        for (Singer g : data.singers) if (g.cat == cat) all.add(g);
        StringBuilder b = new StringBuilder("<div class=\"singer\"><div class=\"singer_hot\">热门歌手</div>"
                + "<div class=\"singer_hot\">全部歌手</div><ul class=\"slist\">");
        if (page == 1) for (Singer g : all.subList(0, Math.min(2, all.size()))) b.append(singerLi(g));
        b.append("</ul><ul class=\"slist\">");
        for (Singer g : slice(all, page, SINGER_PAGE)) b.append(singerLi(g));
        b.append("</ul></div><div class=\"pager\">");
        int pages = Math.max(1, (all.size() + SINGER_PAGE - 1) / SINGER_PAGE);
        for (int i = 1; i <= pages; i++) b.append("<a href=\"/singer/").append(cat).append('/').append(i).append(".html\">").append(i).append("</a>");
        boolean more = page < pages;
        b.append("<a").append(more ? " class=\"ok\"" : "").append(" href=\"/singer/").append(cat).append('/')
         .append(more ? page + 1 : page).append(".html\">下一页</a></div>");
        return doc("歌手", b.toString());
    }

    private String singerLi(Singer g) {
        int count = 0;
        for (Song s : data.songs) if (s.singerId == g.id) count++;
        return "<li><a href=\"/singer/" + g.id + "\"><img data-original=\"" + esc(g.cover) + "\"><h5>" + esc(g.name)
                + "</h5><span>" + count + "</span></a></li>";
    }

    // ---------------------------------------------------------------- helpers

    private static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void html(HttpExchange ex, String body) throws IOException { send(ex, 200, "text/html; charset=utf-8", body); }

    private static void notFound(HttpExchange ex) throws IOException { send(ex, 404, "text/plain; charset=utf-8", "404 not found"); }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** A solid-colour RGB PNG, built by hand (no java.awt). */
    static byte[] png(int w, int h, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) { z.write(r); z.write(g); z.write(b); }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w); i.writeInt(h); i.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
