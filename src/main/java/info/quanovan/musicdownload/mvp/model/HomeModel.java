/*
 * Builds the home screen and music lists by fetching web pages through HtmlFetcher and turning
 * them with jsoup into HomeData modules, or by delegating to Retrofit services obtained from the
 * repository manager. getHomeData maps a mode string to one site-specific builder. It then wraps
 * the chosen stream in a five-second timeout and a RetryWithDelay retry policy. parseHomeData and
 * getHali recover from a failed fetch or parse by calling themselves again with an alternate host.
 * getMusicByType and searchMusic both feed getMusicList, which reads one page of a song list into
 * a PageResult of section titles and songs.
 */
package info.quanovan.musicdownload.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.MusicItem;
import info.quanovan.musicdownload.mvp.model.entity.MusicTitleItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.DataService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.config.AppConfigHolder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Model half of the home screen's MVP contract; it keeps no state of its own beyond the injected
 * repository manager, so each call builds a fresh Observable.
 */
public class HomeModel extends BaseModel implements HomeContract.Model {

    /**
     * Injected constructor; the manager passed to the base class is what
     * mRepositoryManager.obtainRetrofitService uses in getHomeData, load and getAnimeUpdate.
     */
    @Inject
    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Lets ComicsParser.forSite pick the parser from the same URL that was fetched, and recovers
     * from both fetch and parse errors. A URL starting with SiteUrls.ALT_URL_PREFIX is retried by
     * a recursive call on SiteUrls.ALT_URL; any other URL turns into an error carrying a fixed
     * message, and the original cause is only printed.
     */
    private Observable<HomeData> parseHomeData(String url) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> Observable.just(ComicsParser.forSite(url).parse(document)))
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    if (url.startsWith(SiteUrls.ALT_URL_PREFIX)) {
                        return parseHomeData(SiteUrls.ALT_URL);
                    } else {
                        return Observable.error(new Exception("数据获取失败!"));
                    }
                });
    }

    /**
     * Each section.root inside div.main becomes one module titled by its div.h-new text, and every
     * li inside it becomes one item; the resulting HomeData carries only the module list.
     */
    private Observable<HomeData> getXinshijie() {
        String sub = SiteUrls.XINSHIJIE_URL;
        return HtmlFetcher.fetch(sub).flatMap(document -> {
            Elements divs = document.selectFirst("div.main").select("section.root");
            Element aList;
            Element ele, ele2;
            HomeData data = new HomeData();
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            AnimeItem item;
            HomeData.AnimeModule module;
            for (Element div : divs) {
                module = new HomeData.AnimeModule();
                ele = div.selectFirst("div.h-new");
                // Sections without a div.h-new heading are skipped, so they add no empty module.
                if (ele == null) continue;
                module.setTitle(ele.text());
                ArrayList<Element> div_anime = div.select("li");
                List<AnimeItem> animeItems = new ArrayList<>();
                for (Element mb : div_anime) {
                    item = new AnimeItem();
                    aList = mb.selectFirst("a");
                    Element el = aList.selectFirst("img");
                    String img = el.attr("src");
                    if (!img.startsWith("http")) img = "http:" + img;
                    item.setImg(img);
                    // Links are built as the site base plus the raw href, which assumes a
                    // root-relative href such as "/v/12.html".
                    item.setLink(SiteUrls.XINSHIJIE_URL + aList.attr("href"));
                    item.setTitle(aList.attr("title"));

                    // the last link of an item holds its update label
                    ArrayList<Element> tagIs = mb.select("a");
                    if (tagIs != null) {
                        ele2 = tagIs.get(tagIs.size() - 1);
                        item.setUpdate(ele2.text());
                    }
                    animeItems.add(item);
                }
                module.setAnimes(animeItems);
                animeModuleList.add(module);
            }
            data.setAnimeModules(animeModuleList);
            return Observable.just(data);
        });
    }

    private List<Element> getItems(Elements h3, int index) {
        List<Element> eles = new ArrayList<Element>(){
            {
                add(h3.get(index * 2));
                add(h3.get(index * 2 + 1));
            }
        };
        return eles;
    }

    private Observable<HomeData> getImages(){
        String url = "https://wallhaven.cc/search?categories=010&purity=110&sorting=random&order=asc";
        return HtmlFetcher.fetch(url).flatMap(document -> {
            Element element1 = document.selectFirst("main.main").selectFirst("section.thumb-listing-page");
            ArrayList<Element> elements = element1.select("li");
            for (Element element : elements) {

            }
            HomeData data = new HomeData();
            data.setBanners(new ArrayList<>());
            ArrayList<Element> divs = document.select("div.main");
            ArrayList<Element> titles = document.select("div.modo_title");

            List<Element> e;
            int index = 0;
            List<AnimeItem> items = new ArrayList<>();
            e = divs.get(index).selectFirst("div.all_tab").select("li");
            for (Element el : e) {
                AnimeItem item = new AnimeItem();
                Element aList = el.selectFirst("a");
                Element ele = aList.selectFirst("img");
                item.setImg(ele.attr("data-original"));
                item.setLink(SiteUrls.XINSHIJIE_URL + aList.attr("href"));
                item.setTitle(aList.attr("title"));
                item.setUpdate(aList.selectFirst("label.title").text());
                items.add(item);
            }
            data.setJpAnimes(items);
            data.setJpAnimesMoreLink(SiteUrls.XINSHIJIE_URL + titles.get(index).selectFirst("a").attr("href"));

            index++;
            items = new ArrayList<>();
            e = divs.get(index).selectFirst("div.all_tab").select("li");
            for (Element el : e) {
                AnimeItem item = new AnimeItem();
                Element aList = el.selectFirst("a");
                Element ele = aList.selectFirst("img");
                item.setImg(ele.attr("data-original"));
                item.setLink(SiteUrls.XINSHIJIE_URL + aList.attr("href"));
                item.setTitle(aList.attr("title"));
                item.setUpdate(aList.selectFirst("label.title").text());
                items.add(item);
            }
            data.setCnAnimes(items);
            data.setCnAnimesMoreLink(SiteUrls.XINSHIJIE_URL + titles.get(index).selectFirst("a").attr("href"));

            index++;
            items = new ArrayList<>();
            e = divs.get(index).selectFirst("div.all_tab").select("li");
            for (Element el : e) {
                AnimeItem item = new AnimeItem();
                Element aList = el.selectFirst("a");
                Element ele = aList.selectFirst("img");
                item.setImg(ele.attr("data-original"));
                item.setLink(SiteUrls.XINSHIJIE_URL + aList.attr("href"));
                item.setTitle(aList.attr("title"));
                item.setUpdate(aList.selectFirst("label.title").text());
                items.add(item);
            }
            data.setUsaAnimes(items);
            data.setUsaAnimesMoreLink(SiteUrls.XINSHIJIE_URL + titles.get(index).selectFirst("a").attr("href"));

            index++;
            items = new ArrayList<>();
            e = divs.get(index).selectFirst("div.all_tab").select("li");
            for (Element el : e) {
                AnimeItem item = new AnimeItem();
                Element aList = el.selectFirst("a");
                Element ele = aList.selectFirst("img");
                item.setImg(ele.attr("data-original"));
                item.setLink(SiteUrls.XINSHIJIE_URL + aList.attr("href"));
                item.setTitle(aList.attr("title"));
                item.setUpdate(aList.selectFirst("label.title").text());
                items.add(item);
            }
            data.setMovieAnimes(items);
            data.setMovieAnimesMoreLink(SiteUrls.XINSHIJIE_URL + titles.get(index).selectFirst("a").attr("href"));
            return Observable.just(data);
        });
    }

    private Observable<HomeData> getPiPiPao(){
        return HtmlFetcher.fetch(SiteUrls.PIPIPAO_URL).flatMap(document -> Observable.just(ComicsParser.forSite(SiteUrls.PIPIPAO_URL).parse(document)));
    }

    /**
     * baseUrl is computed from the requested URL, so on the backup retry every item link is
     * rewritten to the backup host as well. Each div.index-list-l with a div.h1 heading and at
     * least one li.mb becomes a module. Because onErrorResumeNext wraps the fetch and the parsing
     * together, a selector failure also triggers the fallback.
     */
    private Observable<HomeData> getHali(String url) {
        String baseUrl = UrlUtil.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {
            Elements divs = document.select("div.index-list-l");
            Element aList;
            Element ele;
            HomeData data = new HomeData();
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            AnimeItem item;
            HomeData.AnimeModule module;
            for (Element div : divs) {
                module = new HomeData.AnimeModule();
                ele = div.selectFirst("div.h1");
                // Blocks without a heading or without list items are dropped before any module is
                // added, so every module returned has a title and at least one item.
                if (ele == null) continue;

                ArrayList<Element> div_anime = div.select("li.mb");
                if (ListUtils.isEmpty(div_anime)) continue;

                List<AnimeItem> animeItems = new ArrayList<>();
                for (Element mb : div_anime) {
                    item = new AnimeItem();
                    aList = mb.selectFirst("a");
                    String img = aList.select("img").attr("data-original");
                    // Only protocol-relative images are rewritten; a path like "/pic/a.jpg" is
                    // kept as is.
                    if (img.startsWith("//")) {
                        img = "http:" + img;
                    }
                    item.setImg(img);
                    String link = aList.attr("href");
                    // Relative hrefs get the page's base, e.g. "/v/3.html" becomes baseUrl +
                    // "/v/3.html"; absolute hrefs keep their path but have their own base swapped
                    // for baseUrl, so items always point at the host that served the page.
                    if (!link.startsWith("http")) link = baseUrl + aList.attr("href");
                    else link = link.replace(UrlUtil.getBaseUrl(link), baseUrl);

                    item.setLink(link);

                    item.setTitle(aList.attr("title"));
                    // The update label is optional; when p.bz is missing the item's update is left
                    // unset.
                    Element update = aList.selectFirst("p.bz");
                    if (update != null) {
                        item.setUpdate(update.text());
                    }
                    animeItems.add(item);
                }
                module.setAnimes(animeItems);
                // ownText reads only the span's direct text, leaving out text from nested tags
                // inside the heading.
                module.setTitle(ele.selectFirst("span").ownText());
                animeModuleList.add(module);
            }
            data.setAnimeModules(animeModuleList);
            return Observable.just(data);
        }).onErrorResumeNext(throwable -> {
            // on failure, retry once against the backup host
            if (url.startsWith(SiteUrls.HALI_BACKUP_URL)) {
                return Observable.error(new Throwable("打开失败, 请稍后重试!"));
            } else {
                return getHali(url.replace(baseUrl, SiteUrls.HALI_BACKUP_URL));
            }
        });
    }

    /**
     * Each section.leo-mod becomes a module titled by the own text of its div.leo-mod-title, with
     * one item per li.leo-video-item. Item links are the site base plus the raw href.
     */
    private Observable<HomeData> getMili() {
        String sub = SiteUrls.MILI_URL;
        return HtmlFetcher.fetch(sub).flatMap(document -> {
            Elements div_news = document.select("section.leo-mod");
            Element aList;
            Element ele;
            HomeData data = new HomeData();
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            AnimeItem item;
            HomeData.AnimeModule module;
            for (Element div : div_news) {
                ele = div.selectFirst("div.leo-mod-title");
                // Sections with no title, or whose title contains "日剧", are skipped entirely.
                if (ele == null || ele.ownText().contains("日剧")) continue;

                ArrayList<Element> div_anime = div.select("li.leo-video-item");
                // A section with no video items is skipped, so no empty module is added.
                if (ListUtils.isEmpty(div_anime)) continue;

                module = new HomeData.AnimeModule();
                List<AnimeItem> animeItems = new ArrayList<>();
                for (Element mb : div_anime) {
                    item = new AnimeItem();
                    aList = mb.selectFirst("a");
                    String img = aList.select("img").attr("src");
                    if (img.startsWith("//")) {
                        img = "http:" + img;
                    }
                    item.setImg(img);
                    item.setLink(SiteUrls.MILI_URL + aList.attr("href"));
                    item.setTitle(aList.attr("title"));
                    // The first span inside the anchor supplies the update label, if any.
                    Element update = aList.selectFirst("span");
                    if (update != null) {
                        item.setUpdate(update.text());
                    }
                    animeItems.add(item);
                }
                module.setAnimes(animeItems);
                module.setTitle(ele.ownText());
                animeModuleList.add(module);
            }
            data.setAnimeModules(animeModuleList);
            return Observable.just(data);
        });
    }

    /**
     * div.list holds headings (div.listtit) and item lists (ul) as parallel sequences matched by
     * position. Heading i is paired with the i-th ul, so the page needs at least as many ul
     * elements as headings. The loop is driven by the heading count.
     */
    private Observable<HomeData> getYingHuaHome2() {
        String sub = SiteUrls.YINGHUA_URL;
        return HtmlFetcher.fetch(sub).flatMap(document -> {
            Element div_news = document.selectFirst("div.list");
            Element aList;
            HomeData data = new HomeData();

            ArrayList<Element> divs = div_news.select("ul");
            ArrayList<Element> titles = div_news.select("div.listtit");

            List<AnimeItem> items;
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            for(int index = 0; index < titles.size(); index ++) {
                HomeData.AnimeModule module = new HomeData.AnimeModule();
                aList = titles.get(index).selectFirst("a.listtitle");
                module.setTitle(aList.text());
                // The more-link is the heading's href with listing slugs mapped to category paths,
                // e.g. "/ribendongman/" becomes "/japan/" before the site base is prefixed.
                module.setMoreLink(SiteUrls.YINGHUA_URL + aList.attr("href")
                        .replace("ribendongman", "japan")
                        .replace("guochandongman", "china")
                        .replace("meiguodongman", "american")
                        .replace("guochandongman", "china")
                );
                items = new ArrayList<>();
                ArrayList<Element> e = divs.get(index).select("li");
                for (Element el : e) {
                    AnimeItem item = new AnimeItem();
                    Element a = el.select("a").first();
                    // The cover comes from an inline style, e.g.
                    // "background-image:url('/pic/a.jpg')" is stripped to "/pic/a.jpg" and then
                    // resolved against the site base by UrlUtils.resolve.
                    String img = el.selectFirst("div.imgblock").attr("style")
                            .replace("background-image:url('", "").replace("')", "");
                    item.setImg(UrlUtils.resolve(SiteUrls.YINGHUA_URL, img));
                    item.setLink(SiteUrls.YINGHUA_URL + a.attr("href"));
                    item.setTitle(a.text());
                    // Assumes every li has a div.itemimgtext; its text becomes the update label.
                    item.setUpdate(el.selectFirst("div.itemimgtext").text());
                    items.add(item);
                }
                module.setAnimes(items);
                animeModuleList.add(module);
            }
            data.setAnimeModules(animeModuleList);
            return Observable.just(data);
        });
    }

    /**
     * A URL with a "#" part containing "2" switches to the second page layout.
     * @return Observable
     */
    private Observable<HomeData> getYingHuaHome() {
        String sub = SiteUrls.YINGHUA_URL;
        String[] split = sub.split("#");
        if (split.length >= 2 && split[1].contains("2")) {
            SiteUrls.YINGHUA_URL = split[0];
            return getYingHuaHome2();
        } else {
            return HtmlFetcher.fetch(sub).flatMap(document -> {
                Element div_news = document.selectFirst("div#mobile-index");
                ArrayList<Element> ul;
                Element a, aList;
                HomeData data = new HomeData();

                ul = div_news.select("ul.am-gallery");
                ArrayList<Element> div_anime = div_news.select("div.am-titlebar");

                List<AnimeItem> items;
                List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
                for(int index = 0; index < ul.size(); index ++) {
                    HomeData.AnimeModule module = new HomeData.AnimeModule();
                    items = new ArrayList<>();
                    ArrayList<Element> e = ul.get(index).select("li");
                    for (Element el : e) {
                        AnimeItem item = new AnimeItem();
                        aList = el.selectFirst("div");
                        a = aList.selectFirst("a");
                        Element img = a.selectFirst("img");
                        String jpg = img.attr("data-original");
                        if (!jpg.startsWith("http://") && !jpg.startsWith("https://")) {
                            jpg = SiteUrls.YINGHUA_URL + jpg;
                        }
                        item.setImg(jpg);
                        item.setLink(SiteUrls.YINGHUA_URL + a.attr("href"));
                        item.setTitle(a.selectFirst("h3").text());
                        item.setUpdate(a.selectFirst("div").text());
                        items.add(item);
                    }
                    aList = div_anime.get(index);
                    module.setAnimes(items);
                    module.setTitle(aList.select("h2").text());

                    if (!module.getTitle().contains("最新更新")) {
                        module.setMoreLink(SiteUrls.YINGHUA_URL + aList.selectFirst("a").attr("href"));
                    }
                    animeModuleList.add(module);
                }
                data.setAnimeModules(animeModuleList);

                Observable<HomeData> observable = Observable.just(data);
                return observable;
            });
        }
    }

    /**
     * Each div.mb20 holding a ul.v_list becomes one module named by the own text of its a.c_title.
     * The cover is read from the anchor's data-bg attribute, and the item title from the title
     * attribute of a.title.
     */
    private Observable<HomeData> getDm84(){
        return HtmlFetcher.fetch(SiteUrls.DM84_URL).flatMap(document -> {
            ArrayList<Element> divs = document.select("div.mb20");
            HomeData homeData = new HomeData();
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            for (Element div : divs) {
                Element ul = div.selectFirst("ul.v_list");
                // Blocks without the list are skipped before the title is read, and blocks whose
                // list is empty are skipped after it, so only populated modules are added.
                if (ul == null) continue;
                String moduleTitle = div.selectFirst("a.c_title").ownText();
                ArrayList<Element> lis = ul.select("li");
                if (ListUtils.isEmpty(lis)) continue;
                HomeData.AnimeModule module = new HomeData.AnimeModule();
                List<AnimeItem> items = new ArrayList<>();
                for (Element li : lis) {
                    AnimeItem item = new AnimeItem();
                    Element a = li.selectFirst("a");
                    String img = a.attr("data-bg");
                    if (img.startsWith("//"))
                        img = "http:" + img;
                    item.setImg(img);
                    item.setLink(SiteUrls.DM84_URL + a.attr("href"));
                    item.setTitle(li.selectFirst("a.title").attr("title"));
                    // span.desc is optional; when it is missing the update stays unset.
                    Element update = li.selectFirst("span.desc");
                    if (update != null)
                        item.setUpdate(update.text());
                    items.add(item);
                }
                module.setAnimes(items);
                module.setTitle(moduleTitle);
                animeModuleList.add(module);
            }
            homeData.setAnimeModules(animeModuleList);
            return Observable.just(homeData);
        });
    }

    /**
     * Reads the /acg/ page of the same layout getHali parses (div.index-list-l, div.h1, li.mb),
     * but against a fixed host. It has no link rewriting and no backup fallback: every href is
     * simply appended to SiteUrls.FEIJISU_URL.
     */
    private Observable<HomeData> getFeijisu(){
        return HtmlFetcher.fetch(SiteUrls.FEIJISU_URL + "/acg/").flatMap(document -> {
            ArrayList<Element> divs = document.select("div.index-list-l");
            HomeData homeData = new HomeData();
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            for (Element div : divs) {
                Element title = div.selectFirst("div.h1");
                if (title == null) continue;
                ArrayList<Element> lis = div.select("li.mb");
                if (ListUtils.isEmpty(lis)) continue;
                HomeData.AnimeModule module = new HomeData.AnimeModule();
                List<AnimeItem> items = new ArrayList<>();
                for (Element li : lis) {
                    AnimeItem item = new AnimeItem();
                    Element a = li.selectFirst("a");
                    // The image URL comes from the lazy-load attribute data-original, with
                    // protocol-relative values prefixed with "http:".
                    String img = a.select("img").attr("data-original");
                    if (img.startsWith("//"))
                        img = "http:" + img;
                    item.setImg(img);
                    item.setLink(SiteUrls.FEIJISU_URL + a.attr("href"));
                    item.setTitle(a.attr("title"));
                    Element update = a.selectFirst("p.bz");
                    if (update != null)
                        item.setUpdate(update.text());
                    items.add(item);
                }
                module.setAnimes(items);
                module.setTitle(title.selectFirst("span").ownText());
                animeModuleList.add(module);
            }
            homeData.setAnimeModules(animeModuleList);
            return Observable.just(homeData);
        });
    }

    /**
     * Sections are div.fed-part-layout blocks under div.fed-main-info, each titled by its h2. The
     * item title comes from a.fed-list-title and the update label from span.fed-list-remarks.
     */
    private Observable<HomeData> getEacg(){
        return HtmlFetcher.fetch(SiteUrls.EACG_URL).flatMap(document -> {
            ArrayList<Element> divs = document.selectFirst("div.fed-main-info").select("div.fed-part-layout");
            HomeData homeData = new HomeData();
            List<HomeData.AnimeModule> animeModuleList = new ArrayList<>();
            for (Element div : divs) {
                Element title = div.selectFirst("h2");
                if (title == null) continue;
                String moduleTitle = title.ownText();
                // Sections whose heading contains any of these four keywords are left out, and so
                // are sections with no li.fed-list-item.
                if (moduleTitle.contains("专题") || moduleTitle.contains("友情")
                        || moduleTitle.contains("资讯") || moduleTitle.contains("漫画"))
                    continue;
                ArrayList<Element> lis = div.select("li.fed-list-item");
                if (ListUtils.isEmpty(lis)) continue;
                HomeData.AnimeModule module = new HomeData.AnimeModule();
                List<AnimeItem> items = new ArrayList<>();
                for (Element li : lis) {
                    AnimeItem item = new AnimeItem();
                    Element a = li.selectFirst("a");
                    String img = a.attr("data-original");
                    if (img.startsWith("//"))
                        img = "http:" + img;
                    item.setImg(img);
                    item.setLink(SiteUrls.EACG_URL + a.attr("href"));
                    item.setTitle(li.selectFirst("a.fed-list-title").text());
                    Element update = a.selectFirst("span.fed-list-remarks");
                    if (update != null)
                        item.setUpdate(update.text());
                    items.add(item);
                }
                module.setAnimes(items);
                module.setTitle(moduleTitle);
                animeModuleList.add(module);
            }
            homeData.setAnimeModules(animeModuleList);
            return Observable.just(homeData);
        });
    }


    /**
     * Picks the builder by mode. Three modes are answered by the Retrofit AnimeService with the
     * mode passed through, "嘀咪" goes to getHali on the FEIJISU_URL /acg/ page, and any unknown
     * mode falls back to getXinshijie.
     */
    @Override
    public Observable<HomeData> getHomeData(String mode) {
        Observable<HomeData> observable;
        switch (mode) {
            case "嘀咪":
                observable = getHali(SiteUrls.FEIJISU_URL + "/acg/");
                break;
            case "超清":
            case "嘀哩哩":
            case "\uD83D\uDE0A":
                observable = mRepositoryManager.obtainRetrofitService(AnimeService.class).getHomeData(mode);
                break;
            case "DM84":
                observable = getDm84();
                break;
            case "EACG":
                observable = getEacg();
                break;
            case "飞极速":
                observable = getFeijisu();
                break;
            case "急速":
                observable = parseHomeData(SiteUrls.JISU_URL);
                break;
            case "樱花":
                observable = getYingHuaHome2();
                break;
            default:
                observable = getXinshijie();
                break;
        }
        // The timeout wraps the whole chosen stream, so a fallback attempt inside getHali or
        // parseHomeData must finish within the same five seconds. The retryWhen policy applies
        // only after the timeout or the fallbacks have failed.
        return observable.timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS));
    }

    @Override
    public Observable<ApiResult> load() {
        return mRepositoryManager.obtainRetrofitService(DataService.class)
                .load();
    }

    @Override
    public Observable<List<AnimeItem>> getAnimeUpdate() {
        return mRepositoryManager.obtainRetrofitService(AnimeService.class)
                .getAnimeUpdate();
    }

    @Override
    public Observable<List<Banner>> getBanner() {
        // Wrapping the lookup in flatMap defers reading AppConfigHolder until subscription, so
        // each retry reads the current config again instead of a value captured when getBanner was
        // called.
        return Observable.just(1).flatMap(integer -> {
            AppConfig config = AppConfigHolder.getConfig();
            if (config != null && ListUtils.isNotEmpty(config.getAds())) {
                return Observable.just(config.getAds());
            }
            return Observable.just(config.getAds());
        }).timeout(6, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Base for list and search URLs and for song links, which are built as this value plus each
     * song's href.
     */
    private static final String MUSIC_SITE = "https://m.ape8.cn";

    @Override
    public Observable<PageResult<MultiItemEntity>> getMusicByType(int type, int page) {
        // For example, type 3 at page 0 requests MUSIC_SITE + "/list/3".
        return getMusicList(MUSIC_SITE + "/list/" + type, page);
    }

    @Override
    public Observable<PageResult<MultiItemEntity>> searchMusic(String keyword, int page) {
        // The keyword is passed through StringUtils.encode before becoming a path segment of the
        // search URL.
        return getMusicList(MUSIC_SITE + "/so/" + StringUtils.encode(keyword), page);
    }

    /**
     * Reads one page of a song list, paged like the author pages: page 0 is the link itself and
     * page n is link/index_(n+1).html. In div.main an h2 starts a section and each ul.musiclist li
     * with a span.name is a song; more pages follow when the current page's b in div.pagecode has
     * a next sibling.
     */
    private Observable<PageResult<MultiItemEntity>> getMusicList(String link, int page) {
        // For example, page 2 of ".../list/3" becomes ".../list/3/index_3.html".
        String url = page == 0 ? link : link + "/index_" + (page + 1) + ".html";
        return HtmlFetcher.fetch(url).flatMap(document -> {
            List<MultiItemEntity> items = new ArrayList<>();
            // A comma selector returns matches in document order, so each section title lands in
            // the list just before the songs under it.
            for (Element element : document.selectFirst("div.main").select("h2, ul.musiclist li")) {
                if ("h2".equals(element.tagName())) {
                    items.add(new MusicTitleItem(element.text()));
                    continue;
                }
                Element name = element.selectFirst("span.name");
                // List entries without a song name add nothing to the results.
                if (name == null) {
                    continue;
                }
                MusicItem item = new MusicItem();
                item.setName(name.text());
                item.setLink(MUSIC_SITE + element.selectFirst("a").attr("href"));
                // Elements.text() on an empty selection returns "", so missing fields become empty
                // strings rather than null.
                item.setNum(element.select("span.num").text());
                item.setAuthor(element.select("span.singer").text());
                item.setFormat(element.select("span.gs").text());
                item.setSize(element.select("span.size").text());
                items.add(item);
            }
            // The page's own URL and index are kept in the result, and the items are attached
            // afterwards.
            PageResult<MultiItemEntity> pageResult = new PageResult<>(url, page);
            pageResult.setResults(items);
            Element current = document.selectFirst("div.pagecode b");
            // For example, if the bold current-page marker is followed by another page link,
            // hasMore is true. When the marker is last, or div.pagecode has no b, hasMore is
            // false.
            pageResult.setHasMore(current != null && current.nextElementSibling() != null);
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS));
    }
}
