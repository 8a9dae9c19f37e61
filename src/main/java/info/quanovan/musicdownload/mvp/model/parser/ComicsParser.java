/*
 * Reads fetched pages of comic and anime sites by their HTML structure rather than by per-site
 * rules, and answers the play screen's questions about request URLs. An instance keeps the address
 * it was made for: the URL checks compare against it, while the list and search parses hand the
 * document to HomePageParser and flatten its card modules into one list. Static methods read
 * chapter pages, whose images become numbered pages, and detail pages, whose link lists become
 * routes. Every relative link is resolved against the address given, so that address must be the
 * one the document was loaded from.
 */
package info.quanovan.musicdownload.mvp.model.parser;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;

/**
 * Parsers for the scraped sites, picked by the page's URL.
 */
public class ComicsParser {
    private final String url;

    private ComicsParser(String url) {
        this.url = url;
    }

    /**
     * The parser for a page of a site: a comic list page, or a play page whose web rules the
     * play screen asks while its web view loads.
     */
    public static ComicsParser forUrl(String url) {
        return new ComicsParser(url);
    }

    /**
     * The play page's web rules, used while its web view loads: the page's own address and
     * non-web links are not videos.
     */
    public boolean isIgnoredUrl(String url) {
        return url == null || url.equals(this.url) || !url.startsWith("http");
    }

    /**
     * A player page of another host that only plays inside a browser page.
     */
    public boolean isWebPlayUrl(String url) {
        String path = url.split("\\?")[0];
        return path.endsWith(".html") && path.contains("/player/")
                && !UrlUtil.getDomain(url).equals(UrlUtil.getDomain(this.url));
    }

    /**
     * A request for the video itself (a playlist or a file).
     */
    public boolean isPlayableUrl(String url) {
        String path = url.split("\\?")[0];
        return path.endsWith(".m3u8") || path.endsWith(".mp4");
    }

    /**
     * App links (intent:, custom schemes) the page tries to open; answered empty.
     */
    public boolean isBlockedUrl(String url) {
        return !url.startsWith("http") && !url.startsWith("data:") && !url.startsWith("blob:");
    }

    /**
     * The video a parser address carries in its "url" parameter, or null.
     */
    public String parseRealUrl(String url) {
        // The first 'url=' anywhere in the address counts, so a parameter such as 'vurl=' matches
        // as well.
        int index = url.indexOf("url=");
        if (index < 0)
            return null;
        String real = url.substring(index + 4).split("&")[0];
        try {
            real = java.net.URLDecoder.decode(real, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        return real.startsWith("http") && isPlayableUrl(real) ? real : null;
    }

    /**
     * The cards of a list page, read with the home page's card rule; more pages follow while a
     * page has cards.
     */
    public PageResult<AnimeItem> parse(Document document) {
        PageResult<AnimeItem> result = new PageResult<>();
        List<AnimeItem> items = new ArrayList<>();
        for (HomeData.AnimeModule module : forSite(url).parse(document).getAnimeModules()) {
            items.addAll(module.getAnimes());
        }
        result.setResults(items);
        // Modules merge in document order with their titles and more-links dropped; hasMore only
        // says this page had cards, so a last page that still has cards reports more, and only an
        // empty page ends paging.
        result.setHasMore(!items.isEmpty());
        return result;
    }

    /**
     * The parser for a site's home page. Every site is read with the same list rule.
     */
    public static HomePageParser forSite(String url) {
        return new HomePageParser(url);
    }

    /**
     * Reads a home page as blocks of cards: each list whose items hold a link and an image is
     * one module, titled by the header just before it (or before the block around it, up to
     * three levels up). Links and images are resolved against the page's URL.
     */
    public static class HomePageParser {
        private static final String HEADING = "h1, h2, h3, h4";
        private static final String TITLE_CLASS = "[class*=tit]";
        private final String url;

        HomePageParser(String url) {
            this.url = url;
        }

        public HomeData parse(Document document) {
            List<HomeData.AnimeModule> modules = new ArrayList<>();
            // select also returns nested lists, and parseItem rejects an li that holds a list, so
            // nested cards are counted once, under the inner list.
            for (Element list : document.select("ul, ol")) {
                List<AnimeItem> animes = new ArrayList<>();
                for (Element li : list.children()) {
                    AnimeItem item = parseItem(li);
                    if (item != null) {
                        animes.add(item);
                    }
                }
                // lists of plain links (menus, pagers) are no module
                if (animes.isEmpty()) continue;

                HomeData.AnimeModule module = new HomeData.AnimeModule();
                Element header = findHeader(list);
                if (header != null) {
                    module.setTitle(headerTitle(header));
                    // The first link in the header becomes the more-link, even when it is the
                    // title's own link.
                    Element more = header.selectFirst("a[href]");
                    if (more != null) {
                        module.setMoreLink(UrlUtils.resolve(url, more.attr("href")));
                    }
                }
                module.setAnimes(animes);
                modules.add(module);
            }
            HomeData data = new HomeData();
            data.setAnimeModules(modules);
            return data;
        }

        /**
         * A card is an li with a link and an image and no list of its own. Its title is the
         * link's title, else the image's alt, else the link's text; its update label is the
         * first other text of a span or p.
         */
        private AnimeItem parseItem(Element li) {
            if (!"li".equals(li.tagName()) || li.selectFirst("ul, ol") != null) {
                return null;
            }
            Element a = li.selectFirst("a[href]");
            Element img = li.selectFirst("img");
            if (a == null || img == null) {
                return null;
            }
            AnimeItem item = new AnimeItem();
            item.setLink(UrlUtils.resolve(url, a.attr("href")));
            // The lazy-load attributes win over src, so a placeholder in src is passed over
            // whenever either of them holds an address.
            item.setImg(UrlUtils.resolve(url, firstNotEmpty(img.attr("data-original"),
                    img.attr("data-src"), img.attr("src"))));
            // firstNotEmpty returns values untrimmed, hence the trim; when all three are blank the
            // title is empty.
            String title = firstNotEmpty(a.attr("title"), img.attr("alt"), a.text()).trim();
            item.setTitle(title);
            // Spans and ps anywhere in the li are tried in document order, and one whose text
            // equals the title is skipped so the title's own span is not taken. When none is left,
            // no update is set.
            for (Element label : li.select("span, p")) {
                String text = label.text().trim();
                if (!text.isEmpty() && !text.equals(title)) {
                    item.setUpdate(text);
                    break;
                }
            }
            return item;
        }

        /**
         * The element just before the list, or before one of its three nearest parents, that is
         * or holds a heading. Another list before it is no header.
         */
        private Element findHeader(Element list) {
            Element node = list;
            // Level 0 is the list itself and levels 1 to 3 its parents; parent() turns null past
            // the root, which also ends the loop. Example: for section > div > ul with an h2 just
            // before the div, level 0 finds nothing before the ul and level 1 returns the h2.
            for (int level = 0; level < 4 && node != null; level++) {
                Element previous = node.previousElementSibling();
                if (previous != null && !previous.is("ul, ol")
                        && (previous.is(HEADING + ", " + TITLE_CLASS)
                        || previous.selectFirst(HEADING + ", " + TITLE_CLASS) != null)) {
                    return previous;
                }
                node = node.parent();
            }
            return null;
        }

        /**
         * The text of the header's h1-h4, else of its innermost title-classed element, so a
         * "more" link beside the title is left out.
         */
        private String headerTitle(Element header) {
            Element heading = header.selectFirst(HEADING);
            // findHeader only returns elements that are or hold a heading or title-classed
            // element, and select includes the header itself, so the list of title matches here is
            // never empty.
            if (heading == null) {
                List<Element> titles = header.select(TITLE_CLASS);
                // Example: for a div.title-bar holding span.tit and a.more, select gives [div,
                // span], and the span's text leaves the link out.
                heading = titles.get(titles.size() - 1);
            }
            return heading.text().trim();
        }

        private static String firstNotEmpty(String... values) {
            for (String value : values) {
                if (value != null && !value.trim().isEmpty()) {
                    return value;
                }
            }
            return "";
        }
    }

    /**
     * The cards of a search page as search results (title, link, cover) of the given page; more
     * pages follow while a page has cards.
     */
    public PageResult<SearchItem> parse(Document document, String keyword, int page) {
        PageResult<SearchItem> result = new PageResult<>(url, page);
        List<SearchItem> items = new ArrayList<>();
        for (AnimeItem anime : parse(document).getResults()) {
            SearchItem item = new SearchItem();
            item.setTitle(anime.getTitle());
            item.setLink(anime.getLink());
            item.setCover(anime.getImg());
            // Every result is marked as a comic, whichever site served the page.
            item.setComic(true);
            items.add(item);
        }
        result.setResults(items);
        result.setHasMore(!items.isEmpty());
        return result;
    }

    /**
     * A chapter page of a comic site: its first h1-h3 names the chapter, every image of the page
     * is one of its pages, in order, and the links reading "上一" and "下一" lead to the chapters
     * before and after. Null when the page shows no image.
     */
    public static PlayDetail parseChapter(String url, Document document) {
        // Every img counts, in document order, logos and icons included; an image with no source
        // at all is skipped.
        List<Episode> pages = new ArrayList<>();
        for (Element img : document.select("img")) {
            String src = HomePageParser.firstNotEmpty(img.attr("data-original"), img.attr("data-src"), img.attr("src"));
            if (!src.isEmpty()) {
                Episode page = new Episode();
                page.setLink(UrlUtils.resolve(url, src));
                pages.add(page);
            }
        }
        if (pages.isEmpty()) {
            return null;
        }
        Element heading = document.selectFirst("h1, h2, h3");
        PlayDetail detail = new PlayDetail();
        detail.setPlayLink(url);
        detail.setNumber(heading == null ? document.title() : heading.text().trim());
        // Example: a chapter named 'Ch 5' with three images names them 'Ch 5 1/3' to 'Ch 5 3/3',
        // numbered from 1, each with total 3.
        for (int i = 0; i < pages.size(); i++) {
            Episode page = pages.get(i);
            page.setNumber(i + 1);
            page.setTotal(pages.size());
            page.setName(detail.getNumber() + " " + (i + 1) + "/" + pages.size());
        }
        detail.setEpisode(pages);
        // Each link is the first matching anchor in document order, so when pager links appear at
        // both top and bottom the top one wins.
        detail.setComics(new PlayDetail.PageLinks(chapterLink(url, document, "上一"), chapterLink(url, document, "下一")));
        return detail;
    }

    /** The chapter a link with the text leads to; null when the page has none. */
    private static String chapterLink(String url, Document document, String text) {
        for (Element a : document.select("a[href]")) {
            String href = a.attr("href");
            // contains rather than equals, so any link whose text includes the word matches;
            // script and in-page anchors lead to no page and are skipped.
            if (a.text().contains(text) && !href.startsWith("javascript") && !href.startsWith("#")) {
                return UrlUtils.resolve(url, href);
            }
        }
        return null;
    }

    /**
     * The parser for a detail page of a comic site.
     */
    public static DetailParser forDetail(String url) {
        return new DetailParser(url);
    }

    /**
     * Reads a detail page: the title from its first h1 (else the page title), the cover from the
     * first image and one route per list of episode links (li > a). Links are resolved against the
     * page's URL.
     */
    public static class DetailParser {
        private final String url;

        private DetailParser(String url) {
            this.url = url;
        }

        public AnimeDetail parse(Document document) {
            AnimeDetail detail = new AnimeDetail();
            detail.setLink(url);
            Element heading = document.selectFirst("h1");
            detail.setTitle(heading == null ? document.title() : heading.text().trim());
            // Only the first img's src is read, without the cards' lazy-load order; with no image
            // the cover stays unset.
            Element img = document.selectFirst("img");
            if (img != null) {
                detail.setCover(UrlUtils.resolve(url, img.attr("src")));
            }
            List<List<Episode>> routes = new ArrayList<>();
            // Any ul with an li child holding a link child becomes a route, menus included, in
            // document order; only links directly inside its direct li children join it, and the
            // filter makes every route non-empty.
            for (Element list : document.select("ul:has(> li > a)")) {
                List<Episode> episodes = new ArrayList<>();
                for (Element a : list.select("> li > a")) {
                    Episode episode = new Episode();
                    episode.setName(a.text().trim());
                    episode.setLink(UrlUtils.resolve(url, a.attr("href")));
                    episodes.add(episode);
                }
                routes.add(episodes);
            }
            detail.setEpisodes(routes);
            return detail;
        }
    }
}
