/*
 * Renders HTML pages for a set of anime hosts by filling per-host String.format templates from the
 * HOMES and DETAILS tables, which the static block fills once. Callers check isHome or hasDetail
 * first, because home and detail look up the host's templates, and a host without an entry gives
 * null and fails there. home groups the anime by category in first-seen order and writes one
 * module per category. detail writes episodes 1 to a.episodes and maps week 1 to 7 onto a weekday
 * character. play uses no table, so it works for any host, and page wraps every result in the same
 * document.
 */
package loopback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import loopback.AnimeSite.Anime;

/**
 * Pages of the scraped anime sites that AnimeSite serves, in the shape the app's parsers read,
 * computed from the anime of /loopback/anime.json: the home pages of www.xinshijie.tv,
 * www.yinghua.tv, www.dm84.tv, www.eacg.tv, www.feijisu.tv (/acg/) and www.jisu.tv, a module per
 * category (the feijisu cards lead to that site's /detail/<id>.html, which no site parser of the
 * app reads, so the app asks its API's anime/detail, AnimeSite.detail; jisu has no detail parser either, so its cards
 * lead to the xinshijie detail pages), and on the first four the detail page of an anime
 * (/detail/<id>.html: title, cover, area, year, tags, intro and one line of its episodes) and the
 * play page of an episode (/play/<id>-<episode>.html: its video).
 */
final class AnimeSitePages {
    static final String DM84 = "www.dm84.tv";
    static final String EACG = "www.eacg.tv";
    static final String FEIJISU = "www.feijisu.tv";
    static final String JISU = "www.jisu.tv";

    // per site: the home page's path, the page around its modules, a module (title, items) and an
    // item (link, title, cover, update label)
    private static final Map<String, String[]> HOMES = new LinkedHashMap<>();
    // per site: the detail page (title, cover, area, year, category, update, intro, episodes,
    // episode count, weekday, id) and an episode (id, episode)
    private static final Map<String, String[]> DETAILS = new LinkedHashMap<>();
    private static final String EPISODE = "<li><a href=\"/play/%1$d-%2$d.html\">第%2$02d集</a></li>";

    static {
        HOMES.put(AnimeSite.XINSHIJIE, new String[]{"/", "<div class=\"main\">%s</div>",
                "<section class=\"root\"><div class=\"h-new\">%1$s</div><ul>%2$s</ul></section>",
                "<li><a href=\"%1$s\" title=\"%2$s\"><img src=\"%3$s\"></a><a href=\"%1$s\">%4$s</a></li>"});
        // a module's more link is the site's list of its category; the more screen asks page n of it
        // as link + ".html&pagesize=24&pageindex=" + (n - 1), whose last pageindex wins
        HOMES.put(AnimeSite.YINGHUA, new String[]{"/", "<div class=\"list\">%s</div>",
                "<div class=\"listtit\"><a class=\"listtitle\" href=\"/list/?label=%1$s&amp;pageindex=0\">%1$s</a></div><ul>%2$s</ul>",
                "<li class=\"item\"><a href=\"%1$s\">%2$s</a><div class=\"imgblock\" style=\"background-image:url('%3$s')\">"
                        + "<div class=\"itemimgtext\">%4$s</div></div></li>"});
        HOMES.put(DM84, new String[]{"/", "%s", "<div class=\"mb20\"><a class=\"c_title\">%1$s</a><ul class=\"v_list\">%2$s</ul></div>",
                "<li><a href=\"%1$s\" data-bg=\"%3$s\"></a><a class=\"title\" href=\"%1$s\" title=\"%2$s\">%2$s</a>"
                        + "<span class=\"desc\">%4$s</span></li>"});
        HOMES.put(EACG, new String[]{"/", "<div class=\"fed-main-info\">%s</div>",
                "<div class=\"fed-part-layout\"><h2>%1$s</h2><ul>%2$s</ul></div>",
                "<li class=\"fed-list-item\"><a href=\"%1$s\" data-original=\"%3$s\"><span class=\"fed-list-remarks\">%4$s</span></a>"
                        + "<a class=\"fed-list-title\" href=\"%1$s\">%2$s</a></li>"});
        HOMES.put(FEIJISU, new String[]{"/acg/", "%s", "<div class=\"index-list-l\"><div class=\"h1\"><span>%1$s</span></div><ul>%2$s</ul></div>",
                "<li class=\"mb\"><a href=\"%1$s\" title=\"%2$s\"><img data-original=\"%3$s\"><p class=\"bz\">%4$s</p></a></li>"});
        HOMES.put(JISU, new String[]{"/", "%s", "<div class=\"module\"><div class=\"title\"><h2>%1$s</h2></div><ul>%2$s</ul></div>",
                "<li><a href=\"%1$s\" title=\"%2$s\"><img src=\"%3$s\"></a><span>%4$s</span></li>"});

        DETAILS.put(AnimeSite.XINSHIJIE, new String[]{"<div class=\"container\"><div class=\"normal-inside\"><img src=\"%2$s\">"
                + "<div class=\"anime_info\"><p>地区：<a>%3$s</a></p><p>类型：%5$s</p><p>名称：<span>%1$s</span></p><p>状态：%6$s</p>"
                + "<p>集数：%9$d</p><p>放送：%10$s</p><p>编号：%11$d</p><p>%4$s</p><p>%5$s</p></div></div><div id=\"box\">%7$s</div>"
                + "<div class=\"neirong1\"><div class=\"ol-content\"><ul>%8$s</ul></div></div></div>",
                EPISODE});
        DETAILS.put(AnimeSite.YINGHUA, new String[]{"<div class=\"tpic\"><img src=\"%2$s\" alt=\"%1$s\"></div><div class=\"alex\">"
                + "<span>%3$s</span><span>%5$s</span><span>%4$s</span><p>%6$s</p></div><div class=\"info\">%7$s</div>"
                + "<div class=\"movurl\"><ul>%8$s</ul></div>",
                EPISODE});
        DETAILS.put(DM84, new String[]{"<div class=\"container\"><div class=\"cover\"><img src=\"%2$s\"></div><h1 class=\"v_title\">"
                + "<a>%1$s</a></h1><span class=\"desc\">%3$s</span><p class=\"v_desc\">%4$s</p><div id=\"intro\"><p>%5$s %6$s</p>"
                + "<p>%7$s</p></div></div><ul class=\"play_list\">%8$s</ul>",
                EPISODE});
        DETAILS.put(EACG, new String[]{"<div class=\"fed-main-info\"><dl class=\"fed-deta-info\"><dt><a class=\"fed-list-pics\" "
                + "data-original=\"%2$s\"></a></dt><dd><h1 class=\"fed-part-eone\">%1$s</h1><ul class=\"fed-part-rows\"><li>状态：%6$s</li>"
                + "<li>集数：%9$d</li><li>%5$s</li><li>%3$s</li><li>%4$s</li><li>放送：%10$s</li></ul></dd></dl>"
                + "<div class=\"fed-tabs-item\"><div class=\"fed-play-item\"><ul>%8$s</ul></div></div><div class=\"fed-tabs-item\">%7$s</div></div>",
                EPISODE.replace("<li>", "<li class=\"fed-col-xs3\">")});
    }

    private AnimeSitePages() {
    }

    static boolean isHome(String host, String path) {
        return HOMES.containsKey(host) && HOMES.get(host)[0].equals(path);
    }

    static boolean hasDetail(String host) {
        return DETAILS.containsKey(host);
    }

    /** The site's home page: a module per category, in the order of the data. */
    static String home(String host, List<Anime> all) {
        String[] t = HOMES.get(host);
        Map<String, List<Anime>> modules = new LinkedHashMap<>();
        for (Anime a : all) modules.computeIfAbsent(a.category, k -> new ArrayList<>()).add(a);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<Anime>> e : modules.entrySet()) {
            StringBuilder items = new StringBuilder();
            for (Anime a : e.getValue()) {
                String link = (host.equals(JISU) ? "https://" + AnimeSite.XINSHIJIE : "") + "/detail/" + a.id + ".html";
                items.append(String.format(t[3], link, a.title, img(host, a), a.update));
            }
            sb.append(String.format(t[2], e.getKey(), items));
        }
        return page(host, String.format(t[1], sb));
    }

    /** The anime's detail page on the site, with its episodes as one line. */
    static String detail(String host, Anime a) {
        String[] t = DETAILS.get(host);
        StringBuilder episodes = new StringBuilder();
        for (int e = 1; e <= a.episodes; e++) episodes.append(String.format(Locale.ROOT, t[1], a.id, e));
        return page(a.title, String.format(Locale.ROOT, t[0], a.title, img(host, a), a.area, a.year, a.category, a.update,
                a.intro, episodes, a.episodes, "周" + "一二三四五六日".charAt(a.week - 1), a.id));
    }

    /** An episode's play page: its title and its video. */
    static String play(String host, Anime a, int episode) {
        return page(a.title, String.format(Locale.ROOT, "<div class=\"title\"><h1>%s 第%02d集</h1></div>"
                + "<video src=\"https://video.example/%s/%d-%d.m3u8\"></video>", a.title, episode, host, a.id, episode));
    }

    private static String img(String host, Anime a) { return "https://" + host + "/img/" + a.id + ".png"; }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
