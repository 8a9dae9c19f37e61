package loopback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loopback stand-in for the app's anime API (host 203.0.113.10: rankings, recommend plates, the
 * home list of each API source (see home), the week schedule of a source, the category list,
 * search, suggestions, hot words, and the detail of a www.host.tv or www.feijisu.tv anime with its
 * play pages) and
 * for the pages of the scraped anime sites
 * www.xinshijie.tv, www.yinghua.tv and www.host.tv (lists filtered by area, category and year;
 * search; the home, detail and play pages of AnimeSitePages, also of www.dm84.tv, www.eacg.tv,
 * www.feijisu.tv and www.jisu.tv) and the chapter pages of the comic site www.comics.tv (each anime's
 * episodes as chapters, chapter n with n + 1 page images), computed from /loopback/anime.json
 * (class path), and for the picture listing of anime-pictures.net (computed pictures, their pages).
 */
final class AnimeSite {
    static final String API_HOST = "203.0.113.10";
    static final String XINSHIJIE = "www.xinshijie.tv";
    static final String YINGHUA = "www.yinghua.tv";
    static final String CATALOG = "www.host.tv";
    static final String COMICS = "www.comics.tv";
    static final int PAGE = 4;
    static final String PICTURES = "anime-pictures.net";
    static final int PICTURE_COUNT = 25;

    static final class Anime { int id, week, episodes, collections; String title, category, area, year, update, kind, intro; }
    static final class Plate { String name, desc; List<Integer> ids; }
    static final class Data { List<Anime> anime; List<Plate> plates; List<Integer> categoryPreset; }

    private static final Pattern XSJ_LIST = Pattern.compile("/list/([^/]+?)(?:-(\\d+))?\\.html");
    private static final Pattern CHAPTER = Pattern.compile("/chapter/(\\d+)-(\\d+)\\.html");
    private static final Pattern DETAIL = Pattern.compile("/detail/(\\d+)\\.html");
    private static final Pattern PLAY = Pattern.compile("/play/(\\d+)-(\\d+)\\.html");
    private static final Pattern CATALOG_DETAIL = Pattern.compile("https?://(" + Pattern.quote(CATALOG) + "|"
            + Pattern.quote(AnimeSitePages.FEIJISU) + ")/detail/(\\d+)\\.html");

    private final Data data;

    AnimeSite() throws IOException {
        try (InputStream in = AnimeSite.class.getResourceAsStream("/loopback/anime.json")) {
            if (in == null) throw new IOException("/loopback/anime.json not on the class path");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            data = new Gson().fromJson(o, Data.class);
        }
    }

    /** Answers the request if it is one of this site's; false leaves it to the music site. */
    boolean handle(HttpExchange ex, String host, String path) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Matcher m;
        if (host.equals(API_HOST) && path.equals("/anime/plates")) {
            JsonArray plates = new JsonArray();
            for (Plate p : data.plates) {
                JsonObject o = new JsonObject();
                o.addProperty("name", p.name);
                o.addProperty("desc", p.desc);
                JsonArray animes = new JsonArray();
                for (int id : p.ids) animes.add(item(byId(id)));
                o.add("animes", animes);
                plates.add(o);
            }
            json(ex, plates.toString());
        } else if (host.equals(API_HOST) && path.equals("/anime/home")) {
            json(ex, home(q.getOrDefault("mode", "")).toString());
        } else if (host.equals(API_HOST) && path.equals("/contribution/data")) {
            // the plates as contribution modules, each one's first anime as a banner
            JsonArray modules = new JsonArray();
            JsonArray banners = new JsonArray();
            for (int i = 0; i < data.plates.size(); i++) {
                Plate p = data.plates.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("name", p.name);
                o.addProperty("link", "http://" + API_HOST + "/contribution/list?plate=" + i);
                o.add("items", contributions(p));
                modules.add(o);
                banners.add(item(byId(p.ids.get(0))));
            }
            JsonObject o = new JsonObject();
            o.add("modules", modules);
            o.add("banners", banners);
            json(ex, o.toString());
        } else if (host.equals(API_HOST) && path.equals("/contribution/list")) {
            json(ex, contributions(data.plates.get(Integer.parseInt(q.getOrDefault("plate", "0")))).toString());
        } else if (host.equals(API_HOST) && path.equals("/anime/ranking")) {
            // PLAY ranks by plays (100 per episode), the others by collections; GUOMAN holds only
            // the Chinese anime, JUCHANG the films (剧场版), FANZUJIHUA the TV series
            String id = q.getOrDefault("id", "");
            List<Anime> list = new ArrayList<>();
            for (Anime a : data.anime) {
                if (id.equals("GUOMAN") ? a.area.equals("中国") : id.equals("JUCHANG") ? a.kind.equals("剧场版")
                        : !id.equals("FANZUJIHUA") || a.kind.equals("TV")) list.add(a);
            }
            list.sort((a, b) -> count(id, b) - count(id, a));
            JsonArray rows = new JsonArray();
            for (Anime a : list) {
                JsonObject o = new JsonObject();
                o.addProperty("title", a.title);
                o.addProperty("cover", img(a));
                o.addProperty("url", link(a));
                o.addProperty("status", a.update);
                o.addProperty("count", count(id, a));
                rows.add(o);
            }
            json(ex, rows.toString());
        } else if (host.equals(API_HOST) && path.equals("/anime/week")) {
            // the schedule of a source (type) links to that source's site: 樱花 to www.yinghua.tv,
            // without covers (as the app's source list says), 嘀哩 and 风车 to the spare site
            // www.host.tv, the default (超清) to www.xinshijie.tv
            String type = q.getOrDefault("type", "");
            String site = type.equals("樱花") ? YINGHUA : type.equals("嘀哩") || type.equals("风车") ? CATALOG : XINSHIJIE;
            JsonArray week = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                JsonArray list = new JsonArray();
                for (Anime a : data.anime) {
                    if (a.week != day) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("title", a.title);
                    o.addProperty("link", link(site, a));
                    if (!site.equals(YINGHUA)) o.addProperty("cover", img(a));
                    o.addProperty("chapter", a.update);
                    o.addProperty("chapterLink", link(site, a) + "/play/" + a.episodes);
                    list.add(o);
                }
                week.add(list);
            }
            json(ex, week.toString());
        } else if (host.equals(API_HOST) && path.equals("/anime/category")) {
            // the category screens' preset list (anime.json's categoryPreset ids): they ask it with
            // no query, and a list with items stands in for every filtered page they read, so the
            // data keeps it empty
            JsonArray preset = new JsonArray();
            for (int id : data.categoryPreset) preset.add(item(byId(id)));
            json(ex, preset.toString());
        } else if (host.equals(API_HOST) && path.equals("/search")) {
            // YINGHUA is searched on its site (the reply names the search page); other sources
            // get the matching anime themselves
            String key = q.getOrDefault("key", "");
            int page = Integer.parseInt(q.getOrDefault("page", "0"));
            JsonArray items = new JsonArray();
            if ("YINGHUA".equals(q.get("type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("status", "SUCCESS");
                o.addProperty("link", "https://" + YINGHUA + "/search/?wd=" + key + "&pageindex=" + page);
                items.add(o);
            } else if (page == 0) {
                for (Anime a : search(key)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", a.title);
                    o.addProperty("link", link(a));
                    o.addProperty("cover", img(a));
                    o.addProperty("status", a.update);
                    o.addProperty("description", a.area + " " + a.year + " " + a.category);
                    items.add(o);
                }
            }
            json(ex, items.toString());
        } else if (host.equals(API_HOST) && (path.equals("/search/associate") || path.equals("/search/hot"))) {
            JsonArray words = new JsonArray();
            for (Anime a : path.endsWith("hot") ? data.anime.subList(0, 5) : search(q.getOrDefault("key", ""))) words.add(a.title);
            json(ex, words.toString());
        } else if (host.equals(API_HOST) && path.equals("/search/history")) {
            json(ex, "{}");
        } else if (host.equals(YINGHUA) && path.equals("/search/")) {
            // the site's search page: its second div.list holds the hits
            int page = Integer.parseInt(q.getOrDefault("pageindex", "0"));
            html(ex, yinghuaList(search(q.getOrDefault("wd", "")), page).replace("<body>", "<body><div class=\"list\"></div>"));
        } else if (host.equals(YINGHUA) && path.equals("/list/")) {
            // the filters of the category screen; pageindex counts from 0
            List<Anime> list = new ArrayList<>();
            for (Anime a : data.anime) {
                if (matches(q.get("region"), a.area) && matches(q.get("label"), a.category) && matches(q.get("year"), a.year)) list.add(a);
            }
            int page = q.containsKey("pageindex") ? Integer.parseInt(q.get("pageindex")) : 0;
            html(ex, yinghuaList(list, page));
        } else if (host.equals(CATALOG) && path.startsWith("/catalog/")) {
            // "all-<year>-all-<category>-all-time-<page>-<area>-...", "all" for no filter
            String[] spec = path.substring("/catalog/".length()).split("-");
            List<Anime> list = new ArrayList<>();
            for (Anime a : data.anime) {
                if (any(spec[1], a.year) && any(spec[3], a.category) && any(spec[7], a.area)) list.add(a);
            }
            html(ex, catalogList(list, Integer.parseInt(spec[6])));
        } else if (host.equals(XINSHIJIE) && (m = XSJ_LIST.matcher(path)).matches()) {
            String cat = m.group(1);
            int page = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
            List<Anime> list = new ArrayList<>();
            for (Anime a : data.anime) if (cat.equals("all") || cat.equals(a.category)) list.add(a);
            html(ex, stuiList(list, page));
        } else if (AnimeSitePages.isHome(host, path)) {
            html(ex, AnimeSitePages.home(host, data.anime));
        } else if (AnimeSitePages.hasDetail(host) && (m = DETAIL.matcher(path)).matches()) {
            Anime a = find(Integer.parseInt(m.group(1)));
            if (a == null) return false;
            html(ex, AnimeSitePages.detail(host, a));
        } else if (AnimeSitePages.hasDetail(host) && (m = PLAY.matcher(path)).matches()) {
            Anime a = find(Integer.parseInt(m.group(1)));
            int episode = Integer.parseInt(m.group(2));
            if (a == null || episode < 1 || episode > a.episodes) return false;
            html(ex, AnimeSitePages.play(host, a, episode));
        } else if (host.equals(PICTURES) && path.equals("/anime-girls")) {
            // the picture listing: 25 pictures, 20 a page (page from 0), each <a><picture><img>
            int page = Integer.parseInt(q.getOrDefault("page", "0"));
            StringBuilder sb = new StringBuilder("<div class=\"posts\">");
            for (int id = page * 20 + 1; id <= Math.min(PICTURE_COUNT, page * 20 + 20); id++) {
                sb.append("<span class=\"img_block\"><a href=\"/pictures/view_post/").append(id).append("\"><picture><img src=\"https://cdn.")
                        .append(PICTURES).append("/previews/").append(id).append("_cp.jpg\" alt=\"Anime picture ").append(800 + id * 10)
                        .append('x').append(600 + id * 20).append("\"></picture></a></span>");
            }
            html(ex, "<!DOCTYPE html><html><body>" + sb + "</div></body></html>");
        } else if (host.equals(PICTURES) && path.startsWith("/pictures/view_post/")) {
            // a picture's page: its download link and its size
            String id = path.substring("/pictures/view_post/".length());
            html(ex, "<!DOCTYPE html><html><body><div class=\"post_content\"><span class=\"light\">Size:</span><b>" + id
                    + "00 KB</b><a class=\"download_icon\" href=\"https://images." + PICTURES + "/" + id + ".jpg\">下载</a></div></body></html>");
        } else if (host.equals(COMICS) && (m = CHAPTER.matcher(path)).matches()) {
            Anime a = byId(Integer.parseInt(m.group(1)));
            int chapter = Integer.parseInt(m.group(2));
            if (chapter < 1 || chapter > a.episodes) return false;
            html(ex, chapterPage(a, chapter));
        } else if (host.equals(COMICS) && path.startsWith("/img/")) {
            byte[] png = LoopbackServer.png(8, 12, 0xEE, 0xEE, 0xEE);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(png); }
        } else {
            return false;
        }
        return true;
    }

    /** A chapter: its title, its page images and the links to the chapters before and after. */
    private static String chapterPage(Anime a, int chapter) {
        StringBuilder sb = new StringBuilder("<h1>第").append(chapter).append("话</h1><div class=\"pages\">");
        for (int p = 1; p <= chapter + 1; p++) {
            sb.append("<img data-src=\"/img/").append(a.id).append('-').append(chapter).append('-').append(p).append(".png\">");
        }
        sb.append("</div>");
        if (chapter > 1) sb.append("<a href=\"/chapter/").append(a.id).append('-').append(chapter - 1).append(".html\">上一话</a>");
        if (chapter < a.episodes) sb.append("<a href=\"/chapter/").append(a.id).append('-').append(chapter + 1).append(".html\">下一话</a>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body>" + sb + "</body></html>";
    }

    private static int count(String ranking, Anime a) {
        return ranking.equals("PLAY") ? a.episodes * 100 : a.collections;
    }

    /**
     * The home list of an API source (mode): for 超清 a module per category whose more-link is the
     * category's list on www.xinshijie.tv, for 😊 a module per area whose more-link is the area's
     * list on www.yinghua.tv (region first: the more screen adds ".html&pagesize=24&pageindex=n"
     * for page n + 1, and the last pageindex counts), for 嘀哩哩 the still airing anime as recently
     * updated and the plates' anime as the editor's picks.
     */
    private JsonObject home(String mode) {
        JsonObject o = new JsonObject();
        if (mode.equals("嘀哩哩")) {
            JsonArray airing = new JsonArray();
            JsonArray picks = new JsonArray();
            for (Anime a : data.anime) if (!a.update.equals("完结")) airing.add(item(a));
            for (Plate p : data.plates) for (int id : p.ids) picks.add(item(byId(id)));
            o.add("recentlyUpdate", airing);
            o.add("editorRecommend", picks);
        } else {
            boolean byArea = mode.equals("\uD83D\uDE0A");
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (Anime a : data.anime) groups.computeIfAbsent(byArea ? a.area : a.category, k -> new JsonArray()).add(item(a));
            JsonArray modules = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("title", g.getKey());
                m.addProperty("moreLink", byArea ? "https://" + YINGHUA + "/list/?region=" + g.getKey() + "&pageindex=0"
                        : "https://" + XINSHIJIE + "/list/" + g.getKey() + ".html");
                m.add("animes", g.getValue());
                modules.add(m);
            }
            o.add("animeModules", modules);
        }
        o.add("banners", new JsonArray());
        return o;
    }

    /**
     * The API's detail of an anime of the spare site or of www.feijisu.tv (link
     * <site>/detail/<id>.html, which the app reads through the API), or null: title, cover, area,
     * year, tags (category and kind), intro and one line of episodes, each the site's play page
     * (served as the play site's are).
     */
    JsonObject detail(String link) {
        Matcher m = CATALOG_DETAIL.matcher(link);
        if (!m.matches()) return null;
        Anime a = byId(Integer.parseInt(m.group(2)));
        JsonObject o = new JsonObject();
        o.addProperty("title", a.title);
        o.addProperty("cover", img(a));
        o.addProperty("link", link);
        o.addProperty("area", a.area);
        o.addProperty("years", a.year);
        o.addProperty("tags", a.category + " " + a.kind);
        o.addProperty("intro", a.intro);
        JsonArray episodes = new JsonArray();
        for (int e = 0; e < a.episodes; e++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("name", String.format(Locale.ROOT, "第%02d集", e + 1));
            episode.addProperty("link", link.replaceFirst("/detail/.*", "/vp/" + a.id + "-0-" + e + ".html"));
            episodes.add(episode);
        }
        JsonArray lines = new JsonArray();
        lines.add(episodes);
        o.add("episodes", lines);
        return o;
    }

    /** An anime of the spare site as a play of one line, its video under video.example/a/<id>/. */
    LoopbackServer.Play play(int id) {
        Anime a = byId(id);
        LoopbackServer.Play p = new LoopbackServer.Play();
        p.id = a.id;
        p.title = a.title;
        p.video = "https://video.example/a/" + a.id + "/";
        p.lines = Collections.singletonList(a.episodes);
        return p;
    }

    private Anime byId(int id) {
        Anime a = find(id);
        if (a == null) throw new IllegalArgumentException("no anime " + id);
        return a;
    }

    private Anime find(int id) {
        for (Anime a : data.anime) if (a.id == id) return a;
        return null;
    }

    private static String link(Anime a) { return link(XINSHIJIE, a); }

    /** The anime's detail page on a site; the spare site's links are plain http. */
    private static String link(String site, Anime a) {
        return (site.equals(CATALOG) ? "http://" : "https://") + site + "/detail/" + a.id + ".html";
    }

    private static String img(Anime a) { return "https://" + XINSHIJIE + "/img/" + a.id + ".png"; }

    /** The plate's anime as contributions, each by its uploader. */
    private JsonArray contributions(Plate p) {
        JsonArray items = new JsonArray();
        for (int id : p.ids) {
            JsonObject o = item(byId(id));
            o.addProperty("username", "up" + id);
            items.add(o);
        }
        return items;
    }

    private static JsonObject item(Anime a) {
        JsonObject o = new JsonObject();
        o.addProperty("title", a.title);
        o.addProperty("img", img(a));
        o.addProperty("link", link(a));
        o.addProperty("update", a.update);
        return o;
    }

    /** The site's list page: a stui grid of PAGE cards and the "page/pages" pager. */
    private static String stuiList(List<Anime> all, int page) {
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        StringBuilder sb = new StringBuilder("<ul class=\"stui-vodlist\">");
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            Anime a = all.get(i);
            sb.append("<li><div class=\"stui-vodlist__box\"><a href=\"/detail/").append(a.id).append(".html\" title=\"")
                    .append(a.title).append("\" data-original=\"/img/").append(a.id).append(".png\"><span class=\"pic-text\">")
                    .append(a.update).append("</span></a></div></li>");
        }
        sb.append("</ul><ul class=\"stui-page\"><li class=\"visible-xs\">").append(page).append('/').append(pages).append("</li></ul>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + sb + "</body></html>";
    }

    /** The anime whose title holds the word; an empty word finds none. */
    private List<Anime> search(String word) {
        List<Anime> found = new ArrayList<>();
        for (Anime a : data.anime) if (!word.trim().isEmpty() && a.title.contains(word.trim())) found.add(a);
        return found;
    }

    private static boolean any(String filter, String value) {
        return filter.equals("all") || filter.equals(value);
    }

    /** The spare site's catalog: div#cata_video_list of cata_video_item cards, page from 1. */
    private static String catalogList(List<Anime> all, int page) {
        StringBuilder sb = new StringBuilder("<div id=\"cata_video_list\">");
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            Anime a = all.get(i);
            sb.append("<div class=\"cata_video_item\"><a href=\"http://").append(CATALOG).append("/detail/").append(a.id)
                    .append(".html\" title=\"").append(a.title).append("\"><img data-original=\"/img/").append(a.id)
                    .append(".png\"></a><span class=\"video_play_status\">").append(a.update).append("</span></div>");
        }
        sb.append("</div>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + sb + "</body></html>";
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.equals(value);
    }

    /** The site's filtered list: div.list of li.item cards and a pager with "下一页" while more follow. */
    private static String yinghuaList(List<Anime> all, int page) {
        StringBuilder sb = new StringBuilder("<div class=\"list\"><ul>");
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
            Anime a = all.get(i);
            sb.append("<li class=\"item\"><a href=\"/detail/").append(a.id).append(".html\">").append(a.title)
                    .append("</a><div class=\"imgblock\" style=\"background-image:url('/img/").append(a.id)
                    .append(".png')\"><div class=\"itemimgtext\">").append(a.update).append("</div></div></li>");
        }
        sb.append("</ul></div><div class=\"pages\">").append(page + 1);
        if ((page + 1) * PAGE < all.size()) sb.append(" <a href=\"#\">下一页</a>");
        sb.append("</div>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + sb + "</body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void json(HttpExchange ex, String body) throws IOException { send(ex, "application/json; charset=utf-8", body); }

    private static void html(HttpExchange ex, String body) throws IOException { send(ex, "text/html; charset=utf-8", body); }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
