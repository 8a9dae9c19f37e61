/*
 * Runs per-site searches and maps each site's results into PageResult<SearchItem> objects, each
 * one delivered through an RxJava Observable. search() picks a fixed set of sources for a rule
 * type. searchByApi asks the backend SearchApi, which either returns finished results or returns a
 * link that searchByLink routes, by URL prefix, to a site-specific scraper. Most scrapers fetch
 * HTML through HtmlFetcher, read it with jsoup selectors, and set hasMore from pager markup or
 * from whether the page was non-empty; many add a 5 second timeout, RetryWithDelay, or
 * onErrorResumeNext to switch to another source. getBdyun turns a detail page into an AnimeDetail
 * carrying a download link and password. The title filter list is the only instance state, and it
 * is read only through isFilter.
 */
package info.quanovan.musicdownload.mvp.model;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.HaliVideo;
import info.quanovan.musicdownload.mvp.model.entity.SearchResponse;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem.MagneticInfo;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.age.VideoData;
import info.quanovan.musicdownload.mvp.model.entity.magnet.MagnetResponse;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.SearchApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.MagnetApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeApi;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.quanovan.musicdownload.util.HeaderValueUtil;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.prefs.DefaultSearchRules;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Extends the MVPArms BaseModel, whose mRepositoryManager supplies every Retrofit service used
 * below: SearchApi, HistoryService, MagnetApi and AnimeApi.
 */
public class SearchModel extends BaseModel implements SearchContract.Model {

    /**
     * Title substrings that isFilter rejects. The field is package-visible and can be replaced; a
     * null or empty list turns filtering off instead of causing a failure.
     */
    List<String> filters;

    {
        // Runs in the instance initializer, before the constructor body, so the list is in place
        // before any search method can call isFilter.
        filters = DefaultSearchRules.defaultFilters();
    }

    /**
     * javax.inject constructor; BaseModel keeps the repository manager, which is later read here
     * as mRepositoryManager.
     */
    @Inject
    public SearchModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Plain case-sensitive substring test. With filters ["PV"], the title "Ep PV2" is rejected and
     * "Ep 2" passes. Only searchByXinShijie, searchByEacg and searchByYingHua call it, so other
     * sources are never filtered.
     */
    private boolean isFilter(String title) {
        if (ListUtils.isEmpty(filters)) {
            return false;
        }
        for (String s : filters) {
            if (title.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Standalone entry point: it runs URLDecoder.decode with the gb18030 charset over a fixed
     * literal and prints the result. It throws UnsupportedEncodingException only if the JVM lacks
     * that charset.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        System.out.println(URLDecoder.decode("<h1 class=\"am-header-title\">\n" +
                "10-27 14:21:53.396 30533-30766/info.zzjdev.musicdownload I/-M-ArmsHttpLog-Response: │           \ufffd\ufffd\ufffd\u013e\ufffd\ufffd\u02f6\ufffd\ufffd\ufffd\n" +
                "10-27 14:21:53.397 30533-30766/info.quanovan.musicdownload I/-S-ArmsHttpLog-Response: │       </h1>", "gb18030"));
    }

    /**
     * Only builds the Observables; it does not subscribe to or merge them, and the list order is
     * the add order. Types are compared with equals, so an unknown or differently cased type falls
     * to the final else and goes to searchByApi with the rule as given. A null type throws before
     * any Observable is built.
     */
    @Override
    public List<Observable<PageResult<SearchItem>>> search(SearchRule rule, String keyword, int page) {
        List<Observable<PageResult<SearchItem>>> observableList = new ArrayList<>();
        // HUAYUAN combines three magnet sources: two HTML scrapers and one JSON API. Each takes
        // the zero-based page and converts it to the site's own numbering.
        if (rule.getType().equals("HUAYUAN")) {
            observableList.add(searchByXFDM(keyword, page));
            observableList.add(searchByJDDM(keyword, page));
            observableList.add(searchByHuaYuan2(keyword, page));
        } else if (rule.getType().equals("SUSOU")) {
            observableList.add(searchByKt30(keyword, false, page));
        } else if (rule.getType().equals("CL")) {
            // CL queries the backend under the GIMY rule rather than its own. The keyword first
            // passes through toTraditional, so the backend receives traditional characters.
            observableList.add(searchByApi(new SearchRule("GIMY"), toTraditional(keyword), page));
        } else if (rule.getType().equals("MORE")) {
            // MORE queries the backend for this rule and for AGE, then scrapes KT30 with its
            // source label on, then scrapes EACG_VOD directly. The keyword is appended to the EACG
            // query string without encoding.
            observableList.add(searchByApi(rule, keyword, page));
            observableList.add(searchByApi(new SearchRule("AGE"), keyword, page));
            observableList.add(searchByKt30(keyword, true, page));
            observableList.add(searchByEacg(SiteUrls.EACG_VOD + "/index.php/vod/search.html?wd=" + keyword, page));
        } else if (rule.getType().equals("BANGUMI")) {
            observableList.add(searchByBangumi(keyword, page));
        } else if (rule.getType().equals("MANGABZ")) {
            // All three comics sources encode the keyword with StringUtils.encode themselves and
            // hand the page to ComicsParser, which is chosen by URL.
            observableList.add(searchByManhuaLa(keyword, page));
            observableList.add(searchByBaozi(keyword, page));
            observableList.add(searchByMangabz(keyword, page));
        } else if (rule.getType().equals("NICOTV")) {
            // NICOTV asks the backend under four fixed rules and then under its own rule. Each
            // answer may be routed through searchByLink.
            observableList.add(searchByApi(new SearchRule("CYCDM"), keyword, page));
            observableList.add(searchByApi(new SearchRule("BIMIBIMI"), keyword, page));
            observableList.add(searchByApi(new SearchRule("LIBVIO"), keyword, page));
            observableList.add(searchByApi(new SearchRule("MXDM"), keyword, page));
            observableList.add(searchByApi(rule, keyword, page));
        } else {
            observableList.add(searchByApi(rule, keyword, page));
        }
        return observableList;
    }

    /**
     * Single-page scraper: hasMore is always false. The keyword is concatenated into the query
     * without encoding.
     */
    private Observable<PageResult<SearchItem>> searchByEmd(String keyword, int page) {
        String url = SiteUrls.EMD + "/search.php?searchword=" + keyword;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> result = new ArrayList<>();
                    // If div.index1 is absent, select on null throws inside flatMap. The stream
                    // reports that as an error, and retryWhen may resubscribe, which fetches the
                    // page again.
                    Element indexElement = document.selectFirst("div.index1");
                    Elements liList = indexElement.select("li");
                    for (Element li : liList) {
                        SearchItem item = new SearchItem();
                        Element element = li.selectFirst("a");
                        String href = element.attr("href");
                        item.setLink(SiteUrls.EMD + href);
                        // Elements.attr reads the src of the first matching img. UrlUtils.resolve
                        // then makes it absolute against the EMD root.
                        String cover = element.select("img").attr("src");
                        item.setCover(UrlUtils.resolve(SiteUrls.EMD, cover));
                        item.setTitle(element.attr("title"));
                        // Assumes each li has a span; its own text, excluding child text, becomes
                        // the status.
                        item.setStatus(li.selectFirst("span").ownText());
                        result.add(item);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(result);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * withSource only controls the fixed description label, which the MORE rule uses to mark which
     * source an item came from. The result is always one page.
     */
    private Observable<PageResult<SearchItem>> searchByKt30(String keyword, boolean withSource, int page) {
        String url = SiteUrls.KT30 + "/vodsearch/-------------.html?wd=" + keyword;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    Element element = document.selectFirst("ul.stui-vodlist__media");
                    Elements liList = element.select("li");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> results = new ArrayList<>();
                    for (Element li : liList) {
                        Element a = li.selectFirst("a");
                        SearchItem item = new SearchItem();
                        String cover = a.attr("data-original");
                        if (!cover.startsWith("http")) {
                            cover = SiteUrls.KT30 + cover;
                        }
                        item.setCover(cover);
                        item.setLink(SiteUrls.KT30 + a.attr("href"));
                        item.setTitle(a.attr("title"));
                        // The status badge is optional here, so items without span.pic-text keep
                        // whatever status SearchItem starts with.
                        Element status = a.selectFirst("span.pic-text");
                        if (status != null) {
                            item.setStatus(status.text());
                        }
                        if (withSource) {
                            item.setDescription("来源: KT源");
                        }
                        results.add(item);
                    }
                    pageResult.setResults(results);
                    pageResult.setHasMore(false);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Returns ObservableSource rather than Observable. PageResult records the site root, not the
     * query URL. Errors, including a 5 second timeout, reach the subscriber with no retry step.
     */
    private ObservableSource<PageResult<SearchItem>> searchByKuhui(String keyword, int page) {
        String url = SiteUrls.KUHUI + "/so/wd/" + keyword + ".html";
        return HtmlFetcher.fetch(url).flatMap(document -> {
            List<SearchItem> searchItemList = new ArrayList<>();
            PageResult<SearchItem> pageResult = new PageResult<>(SiteUrls.KUHUI, page);
            // Both div.fed-main-info and span.fed-list-remarks must exist in every entry. A
            // missing node throws inside flatMap and fails the whole search.
            Elements elements = document.selectFirst("div.fed-main-info").select("dl.fed-list-deta");
            for (Element element : elements) {
                SearchItem item = new SearchItem();
                Element a = element.selectFirst("a");
                item.setLink(SiteUrls.KUHUI + a.attr("href"));
                String cover = a.attr("data-original");
                item.setCover(UrlUtils.resolve(SiteUrls.KUHUI, cover));
                item.setTitle(element.selectFirst("h3").text());
                Element remarks = element.selectFirst("span.fed-list-remarks");
                item.setStatus(remarks.ownText());
                item.setDescription("来源: 酷荟源");
                searchItemList.add(item);
            }
            pageResult.setResults(searchItemList);
            pageResult.setHasMore(false);
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS);
    }

    /**
     * Fetches the URL as given; the keyword is already part of it. hasMore is true whenever this
     * page produced items, so paging stops only at the first empty page.
     */
    private Observable<PageResult<SearchItem>> searchByDMXQ(String url, String keyword, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> searchItems = new ArrayList<>();
                    Elements itemI = document.selectFirst("div.module-items").select("div.module-item");
                    for (Element element : itemI) {
                        SearchItem searchItem = new SearchItem();
                        Element tagA = element.selectFirst("a");
                        searchItem.setLink(SiteUrls.DMXQ + tagA.attr("href"));
                        Element tagImg = element.selectFirst("img");
                        String cover = tagImg.attr("data-original");
                        searchItem.setCover(UrlUtils.resolve(SiteUrls.DMXQ, cover));
                        searchItem.setTitle(tagImg.attr("alt"));
                        // div.module-info-item-content supplies the description, and the anchor's
                        // text is used as the status.
                        Element elements = element.selectFirst("div.module-info-item-content");
                        searchItem.setDescription(elements.text());
                        searchItem.setStatus(tagA.text());
                        searchItems.add(searchItem);
                    }

                    // Example: 12 items gives hasMore true, and the next request that yields 0
                    // items ends paging.
                    pageResult.setHasMore(ListUtils.isNotEmpty(searchItems));
                    pageResult.setResults(searchItems);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The site's pages are 1-based, so page + 1 goes into the URL: page 0 requests page=1. There
     * is no timeout or retry step, so a slow site delays only this Observable.
     */
    private Observable<PageResult<SearchItem>> searchByXFDM(String keyword, int page) {
        String url = SiteUrls.XFDM + "/search.php?keyword=" + keyword + "&page=" + (page + 1);
        return HtmlFetcher.fetch(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> searchItemList = new ArrayList<>();
            // div.main is required. Without it, mainElement.selectFirst throws; a missing div.list
            // is instead treated as an empty result.
            Element mainElement = document.selectFirst("div.main");
            Element listElement = mainElement.selectFirst("div.list");
            if (listElement == null) {
                pageResult.setHasMore(false);
                pageResult.setResults(searchItemList);
                return Observable.just(pageResult);
            }
            ArrayList<Element> itemElements = listElement.select("div.item");
            if (itemElements == null) {
                pageResult.setHasMore(false);
                pageResult.setResults(searchItemList);
                return Observable.just(pageResult);
            }
            for (Element element : itemElements) {
                SearchItem searchItem = new SearchItem();
                MagneticInfo magneticInfo = new MagneticInfo();
                Element titleElement = element.selectFirst("a.name-text");
                searchItem.setTitle(titleElement.text());
                Element otherElement = element.selectFirst("div.other");
                Elements spanList = otherElement.select("span");
                // Each item's div.other must hold at least three spans, read by position: 0 is
                // time, 1 is publisher, 2 is size. Fewer spans throw IndexOutOfBoundsException and
                // fail the page.
                magneticInfo.setTime(spanList.get(0).ownText());
                magneticInfo.setPublisher(spanList.get(1).text());
                Element seedDown = element.selectFirst("div.seed-down");
                String link = seedDown.selectFirst("a").attr("href");
                // Relative magnet-page links are prefixed with the XFDM root; absolute links are
                // kept.
                if (!link.startsWith("http")) {
                    link = SiteUrls.XFDM + link;
                }
                searchItem.setLink(link);
                magneticInfo.setSize(spanList.get(2).text());
                searchItem.setMagneticInfo(magneticInfo);
                searchItemList.add(searchItem);
            }
            // More pages exist only when the pager has a next button and that button wraps an
            // anchor. A missing pager or button, or a bare button, means this is the last page.
            Element pagerElement = document.selectFirst("ul.el-pager");
            if (pagerElement == null) {
                pageResult.setHasMore(false);
            } else {
                Element nextPageButton = pagerElement.selectFirst("button.btn-next");
                if (nextPageButton == null) {
                    pageResult.setHasMore(false);
                } else {
                    Element nextPageA = nextPageButton.selectFirst("a");
                    pageResult.setHasMore(nextPageA == null ? false : true);
                }
            }
            pageResult.setResults(searchItemList);
            return Observable.just(pageResult);
        });

    }

    /**
     * 搜索新世界动漫
     */
    private Observable<PageResult<SearchItem>> searchByXinShijie(String keyword, int page) {
        // searchByLink passes the search URL in the keyword slot, so that path takes the first
        // branch and leaves backup false. A plain keyword builds the site's search URL and marks
        // items with the fixed backup description.
        boolean backup = false;
        String url;
        if (keyword.startsWith("http://") || keyword.startsWith("https://")) {
            url = keyword;
        } else {
            backup = true;
            url = SiteUrls.XINSHIJIE + "/search?keyword=" + keyword;
        }
        // finalUrl and finalBackup are effectively-final copies so the lambda below can capture
        // them; url and backup are reassigned above.
        String finalUrl = url;
        boolean finalBackup = backup;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    Element mainElement = document.selectFirst("div.main");
                    // Missing containers become explicit errors with short messages rather than
                    // null dereferences. Both still end the stream with onError.
                    if (mainElement == null) {
                        return Observable.error(new Exception("main is null"));
                    }
                    Element dhNew = mainElement.selectFirst("div.dhnew");
                    if (dhNew == null) {
                        return Observable.error(new Exception("dhnew is null"));
                    }
                    ArrayList<Element> liElements = dhNew.select("li");
                    PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, page);
                    List<SearchItem> searchItems = new ArrayList<>();
                    for (Element li : liElements) {
                        Elements a = li.getElementsByTag("a");
                        Element tempA = a.first();
                        String title = tempA.attr("title");
                        // Filtered titles are skipped before any SearchItem is built, so they
                        // never reach the results list.
                        if (isFilter(title)) {
                            continue;
                        }
                        SearchItem item = new SearchItem();
                        String cover = tempA.selectFirst("img").attr("src");
                        if (!cover.startsWith("http")) {
                            cover = "http:" + cover;
                        }
                        item.setCover(cover);
                        String link = tempA.attr("href");
                        item.setLink(SiteUrls.XINSHIJIE + link);
                        item.setTitle(title);
                        // The anchor text used as status comes from the last anchor in the li; the
                        // cover, link and title come from the first.
                        item.setStatus(a.last().text());
                        if (finalBackup) {
                            item.setDescription("备用一 | 百度云提取码会自动复制！");
                        }
                        searchItems.add(item);
                    }
                    pageResult.setResults(searchItems);
                    // The next link is expected second from last among the pager anchors. Example:
                    // with links [1, 2, next, last], index size - 2 is "next". Any exception, such
                    // as a missing pager or fewer than two links, is swallowed and leaves hasMore
                    // at PageResult's initial value.
                    try {
                        Element pageElement = document.selectFirst("div.pagelist");
                        Elements pages = pageElement.select("a");
                        pageResult.setHasMore(pages.get(pages.size() - 2).text().equals("下一页"));
                    } catch (Exception e) {

                    }
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS);

    }

    /**
     * 获取百度云接口
     */
    @Override
    public Observable<AnimeDetail> getBdyun(String url, boolean isRestoreOriginal) {
        // Both branches end with onErrorReturn before timeout. Errors from the fetch become an
        // empty AnimeDetail, so retryWhen only ever sees the TimeoutException raised when nothing
        // arrives within 5 seconds.
        if (isRestoreOriginal) {
            Observable<AnimeDetail> ob = getBdyun(url);
            ob = ob.onErrorReturn(throwable -> {
                AnimeDetail animeDetail = new AnimeDetail();
                return animeDetail;
            }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
            return ob;
        } else {
            // The history response is ignored; fetchHistory only has to emit before the detail
            // page is fetched. If it fails, the caller still receives an empty AnimeDetail.
            Observable<AnimeDetail> ob = mRepositoryManager.obtainRetrofitService(HistoryService.class)
                    .fetchHistory()
                    .flatMap(s -> {
                        return getBdyun(url);
                    });
            ob = ob.onErrorReturn(throwable -> {
                AnimeDetail animeDetail = new AnimeDetail();
                return animeDetail;
            }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
            return ob;
        }
    }

    /**
     * Two stages. The first rewrites the detail URL into the site's download-page URL and fetches
     * it. The second parses that page according to the original url's prefix. Prefixes are checked
     * in order, so a URL matching none of them is fetched unchanged and returned with only its
     * link set.
     */
    public Observable<AnimeDetail> getBdyun(String url) {
        return Observable.just(url)
                .flatMap(s -> {
                    String fetchUrl = url;
                    if (fetchUrl.startsWith(SiteUrls.PAGE_LALA)) {
                        // Example: a PAGE_LALA detail URL ".../123.html" becomes
                        // ".../123/down/1-1.html". replace acts on every ".html" in the string,
                        // not just the last.
                        fetchUrl = fetchUrl.replace(".html", "/down/1-1.html");
                    } else if (fetchUrl.startsWith(SiteUrls.HALI)) {
                        String[] split = fetchUrl.split("/");
                        fetchUrl = SiteUrls.HALI + "/down/" + split[4] + ".html";
                    } else if (fetchUrl.startsWith(SiteUrls.XINSHIJIE)) {
                        // Takes the text between the last "/" and the last ".". Example:
                        // ".../show/1234.html" gives "1234", which is then placed in the fixed
                        // share-page URL pattern.
                        String striptedUrl = fetchUrl.substring(fetchUrl.lastIndexOf("/") + 1, fetchUrl.lastIndexOf("."));
                        fetchUrl = "http://www.yayashare.com/bdpan/share-" + striptedUrl + "-0.html";
                    }
                    return HtmlFetcher.fetch(fetchUrl);
                })
                .flatMap(document -> {
                    AnimeDetail animeDetail = new AnimeDetail();
                    animeDetail.setLink(url);
                    if (url.startsWith(SiteUrls.NICOTV)) {
                        Element downCon = null;
                        // Picks the first div.container that has a div.row child. If none has one,
                        // downCon stays null and the next line throws, so the caller receives the
                        // empty AnimeDetail from onErrorReturn.
                        ArrayList<Element> downConTemp = document.select("div.container");
                        for (Element podBdpCon : downConTemp) {
                            Element row = podBdpCon.selectFirst("div.row");
                            if (row != null) {
                                downCon = podBdpCon;
                                break;
                            }
                        }
                        ArrayList<Element> podBdCons = downCon.selectFirst("div.tab-content")
                                .select("ul.list-unstyled");
                        // Only the last ul.list-unstyled in the tab content is read, and only its
                        // first anchor.
                        Element podBdCon = podBdCons.get(podBdCons.size() - 1);
                        Element tagA = podBdCon.selectFirst("a");
                        String link = tagA.attr("href");
                        // Title, URL and password are set only when the href contains the expected
                        // share-host substring; otherwise the detail carries just the link.
                        if (link.contains("pan.baidu")) {
                            String text = tagA.text();
                            animeDetail.setTitle(text);
                            animeDetail.setDownloadUrl(tagA.attr("href"));
                            // The password is everything after the first colon in the anchor text.
                            // Example: "code:ab12" gives "ab12". With no colon, indexOf is -1, so
                            // the whole title is used.
                            String psk = animeDetail.getTitle().substring(animeDetail.getTitle().indexOf(":") + 1);
                            animeDetail.setDownloadPassword(psk);
                        }
                    } else if (url.startsWith(SiteUrls.AGE)) {
                        // The download block is optional. Without span.res_links, the AGE result
                        // has only the link, but div#container itself must exist.
                        Element downInnerCon = document.selectFirst("div#container")
                                .selectFirst("span.res_links");
                        if (downInnerCon != null) {
                            Element pskCon = downInnerCon.selectFirst("span.res_links_pswd");
                            Element bdpCon = downInnerCon.selectFirst("a");
                            animeDetail.setTitle(downInnerCon.text());
                            animeDetail.setDownloadUrl(SiteUrls.AGE + bdpCon.attr("href"));
                            // Only closing parentheses are removed from the password span's text.
                            // Example: "ab12)" becomes "ab12".
                            String psk = pskCon.text().replace(")", "");
                            animeDetail.setDownloadPassword(psk);
                        }
                    } else if (url.startsWith(SiteUrls.PAGE_LALA)) {
                        // div.downbottom decides whether a download exists. h1.d-title and
                        // span.dpass with a font child are then assumed to be present too.
                        Element down = document.selectFirst("h1.d-title");
                        Element con = document.selectFirst("div.downbottom");
                        Element ele = document.selectFirst("span.dpass");
                        if (con != null) {
                            animeDetail.setTitle(down.text());
                            animeDetail.setDownloadUrl(con.selectFirst("a").attr("href"));
                            animeDetail.setDownloadPassword(ele.selectFirst("font").text());
                        }
                    } else if (url.startsWith(SiteUrls.HALI)) {
                        // a.copybtn gates the result. The page title becomes the AnimeDetail
                        // title, and the value of input#biao1 is read as the password.
                        Element downLink = document.selectFirst("a.copybtn");
                        Element pskCon = document.selectFirst("input#biao1");
                        if (downLink != null) {
                            String title = document.selectFirst("title").text();
                            animeDetail.setTitle(title);
                            animeDetail.setDownloadUrl(downLink.attr("href"));
                            String psk = pskCon.attr("value");
                            animeDetail.setDownloadPassword(psk);
                        }
                    } else if (url.startsWith(SiteUrls.XINSHIJIE)) {
                    }

                    return Observable.just(animeDetail);
                });
    }


    /**
     * 搜索哈利视频
     */
    private Observable<PageResult<SearchItem>> searchByHali(String keyword, int page) {
        boolean backup = false;
        String url = null;
        if (keyword.startsWith("http://")) {
            url = keyword;
        } else {
            backup = true;
            url = "http://203.0.113.10:9988/ssszz.php?q=" + keyword;
        }
        String finalUrl = url;
        boolean finalBackup = backup;
        return mRepositoryManager.obtainRetrofitService(SearchApi.class)
                .searchHali(url)
                .flatMap(response -> {
                    PageResult<SearchItem> result = new PageResult<>(finalUrl, page);
                    List<SearchItem> datas = new ArrayList<>();
                    result.setHasMore(false);
                    // The response is iterated directly as HaliVideo entries. hasMore was already
                    // set to false above, so this source never pages.
                    for (HaliVideo haliVideo : response) {
                        SearchItem item = new SearchItem();
                        item.setCover(haliVideo.getThumb());
                        // For absolute URLs, the part that UrlUtil.getBaseUrl returns is replaced
                        // with SiteUrls.HALI, keeping the rest of the path. Relative URLs just get
                        // HALI prepended.
                        if (haliVideo.getUrl().startsWith("http")) {
                            String link = haliVideo.getUrl().replace(UrlUtil.getBaseUrl(haliVideo.getUrl()), SiteUrls.HALI);
                            item.setLink(link);
                        } else {
                            item.setLink(SiteUrls.HALI + haliVideo.getUrl());
                        }
                        item.setTitle(haliVideo.getTitle());
                        item.setStatus(haliVideo.getLianzaijs());
                        // Backup items get a fixed instruction text as their description;
                        // direct-URL items get the video's star field.
                        if (finalBackup) {
                            item.setDescription("备用二 | 提取码会自动复制，如果需要解压密码:请输入【halihali.li】");
                        } else {
                            item.setDescription(haliVideo.getStar());
                        }
                        datas.add(item);
                    }
                    result.setResults(datas);
                    return Observable.just(result);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 搜索磁力
     */
    private Observable<PageResult<SearchItem>> searchByHuaYuan(String keyword, int page) {
        // Converts to the site's 1-based pages. Page 1 uses the plain list path, and later pages
        // add "/page/N": page 2 gives ".../topics/list/page/3".
        int currentPage = page + 1;
        String url = SiteUrls.HUAYUAN + "/topics/list";
        if (currentPage > 1) {
            url = url + "/page/" + currentPage;
        }
        String finalUrl = url;
        // The keyword is added as a query parameter only when fetching; finalUrl, stored in
        // PageResult, leaves it out.
        return HtmlFetcher.fetch(url + "?keyword=" + keyword)
                .flatMap(document -> {
                    // Unlike most scrapers here, PageResult receives the 1-based currentPage, not
                    // the caller's page.
                    PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, currentPage);
                    List<SearchItem> results = new ArrayList<>();
                    Element tbody = document.selectFirst("tbody");
                    if (tbody == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(results);
                        return Observable.just(pageResult);
                    }
                    Elements trList = tbody.select("tr");
                    for (Element tr : trList) {
                        SearchItem item = new SearchItem();
                        MagneticInfo magneticInfo = new MagneticInfo();
                        // Each row is read by fixed column: 0 time, 2 title (its last anchor), 3
                        // link, 4 size, 5 seeds, 6 downloads, 7 completions, 8 publisher. A row
                        // with fewer than nine cells throws and fails the page.
                        Elements tds = tr.select("td");
                        magneticInfo.setTime(tds.get(0).ownText());
                        Elements tdAs = tds.get(2).select("a");
                        String title = tdAs.get(tdAs.size() - 1).text();
                        item.setTitle(title);
                        item.setLink(tds.get(3).selectFirst("a").attr("href"));
                        magneticInfo.setSize(tds.get(4).text());
                        magneticInfo.setSeedCount(tds.get(5).text());
                        magneticInfo.setDownloadCount(tds.get(6).text());
                        magneticInfo.setCompleteCount(tds.get(7).text());
                        magneticInfo.setPublisher(tds.get(8).text());
                        item.setMagneticInfo(magneticInfo);
                        results.add(item);
                    }

                    // The next-page anchor is looked for in the third div.nav_title from the end,
                    // matched by the traditional-script next-page label. Fewer than three such
                    // divs throws.
                    ArrayList<Element> navElements = document.select("div.nav_title");
                    Elements aElements = navElements.get(navElements.size() - 3).select("a");
                    boolean hasMore = false;
                    for (Element aElement : aElements) {
                        String text = aElement.ownText();
                        if (text.contains("下一頁")) {
                            hasMore = true;
                        }
                    }
                    pageResult.setHasMore(hasMore);
                    pageResult.setResults(results);
                    return Observable.just(pageResult);
                });
    }

    /**
     * 磁力搜索
     */
    private Observable<PageResult<SearchItem>> searchByJDDM(String keyword, int page) {
        // The URL pattern is "/search-<keyword>-1-<page+1>.htm", so page 0 asks for site page 1.
        String url = SiteUrls.JDDM + "/search-" + keyword + "-1-" + (page + 1) + ".htm";
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element listElements = document.selectFirst("ul.list-unstyled");
                    if (listElements == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> listLiElements = listElements.select("li");
                    if (listLiElements == null || listLiElements.size() == 0) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    for (Element liElement : listLiElements) {
                        SearchItem item = new SearchItem();
                        MagneticInfo magneticInfo = new MagneticInfo();
                        // divElements may hold several anchors. text() joins all their texts,
                        // while attr("href") reads the first anchor that has an href.
                        Elements divElements = liElement.select("div.subject").select("a");
                        String time = liElement.selectFirst("span.date").text();
                        magneticInfo.setTime(time);
                        item.setTitle(divElements.text());
                        String link = SiteUrls.JDDM + "/" + divElements.attr("href");
                        item.setLink(link);
                        item.setMagneticInfo(magneticInfo);
                        items.add(item);
                    }
                    // Paging continues while a page yields items; an empty page or a missing list
                    // ends it through the early returns above.
                    pageResult.setHasMore(ListUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * 磁力搜索:花园
     */
    private Observable<PageResult<SearchItem>> searchByHuaYuan2(String keyword, int page) {
        // The API receives page + 1 together with the fixed arguments "0" and "server1" alongside
        // the keyword.
        String url = SiteUrls.HUAYUAN2 + "/api/acg/search";
        return mRepositoryManager.obtainRetrofitService(MagnetApi.class)
                .search(url, keyword, page + 1, "0", "server1")
                .flatMap(response -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    // Items are built only when the response code is 1 and the search data is
                    // non-empty. Any other code gives an empty page.
                    if (response.getCode() == 1 && ListUtils.isNotEmpty(response.getData().getSearchData())) {
                        for (MagnetResponse.Item searchItem : response.getData().getSearchData()) {
                            SearchItem item = new SearchItem();
                            item.setTitle(searchItem.getTitle());
                            item.setLink(searchItem.getLink());
                            // spare carries the HUAYUAN2 root, and completeCount is reused to
                            // carry the item id as a string.
                            item.setSpare(SiteUrls.HUAYUAN2);
                            MagneticInfo magneticInfo = new MagneticInfo();
                            magneticInfo.setSize(searchItem.getSize());
                            magneticInfo.setCompleteCount(String.valueOf(searchItem.getId()));
                            magneticInfo.setTime(searchItem.getDate());
                            item.setMagneticInfo(magneticInfo);
                            items.add(item);
                        }
                    }
                    // hasMore comes from the response's own hasNext flag and is read even when the
                    // code is not 1, so getData() must not be null.
                    pageResult.setHasMore(response.getData().isHasNext());
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The response is read as a raw body: HTTP 200 is required, the body string is passed through
     * HeaderValueUtil.unwrap, and only then is it parsed with Gson. Any other status code gives an
     * empty last page.
     */
    private Observable<PageResult<SearchItem>> searchByYS2(String url, int page) {
        return mRepositoryManager.obtainRetrofitService(SearchApi.class)
                .searchYs(url)
                .flatMap(response -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    if (response.code() == 200) {
                        String result = HeaderValueUtil.unwrap(response.body().string());
                        Gson gson = new Gson();
                        SearchResponse searchResponse = gson.fromJson(result, SearchResponse.class);
                        if (searchResponse.getResult() != null && ListUtils.isNotEmpty(searchResponse.getResult().getItems())) {
                            for (SearchResponse.Item searchItem : searchResponse.getResult().getItems()) {
                                // Titles containing any of these five markers are dropped by the
                                // empty if-branch; only the else-branch builds an item.
                                if (searchItem.getTitle().contains("strong")
                                        || searchItem.getTitle().contains("AI绘图")
                                        || searchItem.getTitle().contains("莆田潮牌")
                                        || searchItem.getTitle().contains("APP版")
                                        || searchItem.getTitle().contains("资源帮")) {

                                } else {
                                    SearchItem item = new SearchItem();
                                    SearchItem.AliYunInfo aliYunInfo = new SearchItem.AliYunInfo();
                                    item.setLink(searchItem.getPage_url());
                                    // Removes the <em> highlight tags the search wraps around
                                    // matched words. Example: "<em>Foo</em> 2" becomes "Foo 2".
                                    item.setTitle(searchItem.getTitle().replace("<em>", "").replace("</em>", ""));
                                    String description = "";
                                    // Each file entry is formatted "title-format-size". The format
                                    // "folder" is shown as the localized word for folder, and the
                                    // size is left out when its text is longer than 10 characters.
                                    for (int i = 0; i < searchItem.getContent().size(); i++) {
                                        SearchResponse.Content content = searchItem.getContent().get(i);
                                        String contentTitle = content.getTitle().replace("<em>", "").replace("</em>", "");
                                        String contentFormat = content.getGeshi().replace("<em>", "").replace("</em>", "");
                                        description = description + contentTitle + "-" + (contentFormat.equals("folder") ? "文件夹" : contentFormat)
                                                + ((content.getSize().length() > 10) ? "" : "-" + content.getSize());
                                        // 换行
                                        if (i < 4) {
                                            // With three files, newlines follow entries 0 and 1
                                            // only. With seven files, entries 0 to 3 get newlines
                                            // and entry 4 does not before the loop stops, so no
                                            // trailing newline is ever produced.
                                            if (i != searchItem.getContent().size() - 1) {
                                                description = description + "\n";
                                            }
                                        }
                                        // 最多显示5个文件
                                        if (i == 4) {
                                            break;
                                        }
                                    }
                                    item.setDescription(description);
                                    // The response's insert_time and available_time are stored in
                                    // AliYunInfo's size and fileCount fields.
                                    aliYunInfo.setSize(searchItem.getInsert_time());
                                    aliYunInfo.setFileCount(searchItem.getAvailable_time());
                                    item.setAliYunInfo(aliYunInfo);
                                    items.add(item);
                                }
                            }
                            pageResult.setResults(items);
                            // hasMore is true whenever this page kept at least one item after the
                            // title filter.
                            pageResult.setHasMore(ListUtils.isNotEmpty(items));
                            return Observable.just(pageResult);
                        }
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * One SearchItem is emitted per a.open anchor, so a wrapper with three share anchors yields
     * three items that share a cover and title.
     */
    private Observable<PageResult<SearchItem>> searchByPS(String url, String keyword, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element searchItems = document.selectFirst("div#Search-item");
                    // A missing div#Search-item leads to wrappers being null and an empty page,
                    // rather than a null dereference.
                    ArrayList<Element> wrappers = searchItems != null ? searchItems.select("div.wrapper") : null;
                    if (wrappers != null && wrappers.size() > 0) {
                        for (Element wrapper : wrappers) {
                            String cover = wrapper.selectFirst("img.vod-img") != null ? wrapper.selectFirst("img.vod-img").attr("src") : "";
                            String title = wrapper.selectFirst("a").text();
                            // The link is assembled from the anchor's data-id and data-url, and
                            // data-code is kept as the extract code.
                            ArrayList<Element> bdpAnchors = wrapper.select("a.open");
                            for (int i = 0; i < bdpAnchors.size(); i++) {
                                SearchItem item = new SearchItem();
                                item.setPanSou(true);
                                item.setCover(cover);
                                item.setTitle(title);
                                item.setLink(SiteUrls.PANSOU + "/open/" + bdpAnchors.get(i).attr("data-id") + "/" + bdpAnchors.get(i).attr("data-url"));
                                item.setExtractCode(bdpAnchors.get(i).attr("data-code"));
                                ArrayList<Element> atipsDivs = wrapper.select("div.atips");
                                // The description index depends on the anchor count. A single
                                // anchor uses atips index 1. Otherwise anchor i uses index (i + 1)
                                // * 2, so anchor 0 uses index 2 and anchor 1 uses index 4,
                                // provided that index exists.
                                if (bdpAnchors.size() == 1) {
                                    item.setDescription(atipsDivs.get(1).selectFirst("a").text());
                                } else if (atipsDivs.size() > (i + 1) * 2) {
                                    item.setDescription(atipsDivs.get((i + 1) * 2).selectFirst("a").text());
                                }
                                items.add(item);
                            }
                        }
                        // Both branches return a single, final page.
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    } else {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                });
    }

    /**
     * Single-page scraper; every li in div.searchlilst must have an anchor, a span.list-remarks
     * and a p.
     */
    private Observable<PageResult<SearchItem>> searchBySusou(String keyword, int page) {
        String url = SiteUrls.SUSOU + "/so/?wd=" + keyword;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    ArrayList<Element> liSections = document.selectFirst("div.searchlilst").select("li");
                    for (Element element : liSections) {
                        SearchItem item = new SearchItem();
                        Element aElement = element.selectFirst("a");
                        item.setLink(SiteUrls.SUSOU + aElement.attr("href"));
                        String cover = aElement.attr("data-original");
                        if (cover.startsWith("//")) {
                            cover = "http:" + cover;
                        }
                        item.setCover(cover);
                        item.setTitle(aElement.attr("title"));
                        item.setDescription(element.selectFirst("span.list-remarks").ownText());
                        item.setTags(element.selectFirst("p").ownText());
                        items.add(item);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Results come from the second div.list on the page. With fewer than two, the page has no
     * items, but hasMore is still decided below.
     */
    private Observable<PageResult<SearchItem>> searchByYhdmP(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> searchItems = new ArrayList<>();
                    ArrayList<Element> divListElements = document.select("div.list");
                    if (divListElements != null && divListElements.size() >= 2) {
                        Element elements = divListElements.get(1);
                        ArrayList<Element> liElements = elements.select("li");
                        for (Element liElement : liElements) {
                            SearchItem item = new SearchItem();
                            Element aElement = liElement.selectFirst("a.itemtext");
                            item.setLink(SiteUrls.YHDMP + aElement.attr("href"));
                            // Strips the inline style down to the URL. Example:
                            // "background-image:url('/p/a.jpg')" becomes "/p/a.jpg", which is then
                            // resolved against YHDMP.
                            String cover = liElement.selectFirst("div.imgblock").attr("style")
                                    .replace("background-image:url('", "").replace("')", "");
                            item.setCover(UrlUtils.resolve(SiteUrls.YHDMP, cover));
                            item.setTitle(aElement.text());
                            Element descElement = liElement.selectFirst("div.itemimgtext");
                            item.setDescription(descElement.ownText());
                            searchItems.add(item);
                        }
                    }
                    // hasMore is true when the last pager link is the last-page label, so the site
                    // still shows a way forward.
                    try {
                        Element pagesDiv = document.selectFirst("div.pages");
                        Elements aElements = pagesDiv.select("a");
                        if (ListUtils.isNotEmpty(aElements)) {
                            pageResult.setHasMore(aElements.get(aElements.size() - 1).text().contains("尾页"));
                        }
                    } catch (Exception e) {
                        // A missing pager makes pagesDiv null, and this case sets hasMore true, so
                        // the caller will try another page.
                        pageResult.setHasMore(true);
                    }
                    pageResult.setResults(searchItems);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 根据链接前缀选择对应站点的搜索
     */
    @Override
    public Observable<PageResult<SearchItem>> searchByLink(String url, String keyword, int page) {
        // Prefixes are tested top to bottom and the first match wins, so a prefix that begins
        // another must be listed before it. Some routes ignore url and rebuild their own query
        // from the keyword, such as XFDM, MANHUALA, JDDM and HUAYUAN2.
        Observable<PageResult<SearchItem>> observable = null;
        if (url.startsWith(SiteUrls.YINGHUA)) {
            // YINGHUA and YINGHUA_ALT both go to searchByYingHua2, which builds links from
            // SiteUrls.YINGHUA either way.
            observable = searchByYingHua2(url, page);
        } else if (url.startsWith(SiteUrls.FENGCHE)) {
            observable = searchByFengChe(url, keyword, page);
        } else if (url.startsWith(SiteUrls.XINSHIJIE)) {
            // The URL is passed in the keyword parameter, so searchByXinShijie fetches it directly
            // and does not mark items as backup.
            observable = searchByXinShijie(url, page);
        } else if (url.startsWith(SiteUrls.BIMI)) {
            observable = searchByBimi(url, keyword, page);
        } else if (url.startsWith(SiteUrls.NICOTV)) {
            observable = searchByNicotv(url, page);
        } else if (url.startsWith(SiteUrls.NT)) {
            observable = searchByNT(url, page);
        } else if (url.startsWith(SiteUrls.AGE)) {
            observable = searchByAge(url, page);
        } else if (url.startsWith(SiteUrls.HALI) || url.contains("203.0.113.20")) {
            // Matches either the HALI prefix or a fixed host fragment anywhere in the URL. The URL
            // is again passed where searchByHali expects a keyword.
            observable = searchByHali(url, page);
        } else if (url.startsWith(SiteUrls.EACG)) {
            observable = searchByEacg(url, page);
        } else if (url.startsWith(SiteUrls.YINGHUA_ALT)) {
            observable = searchByYingHua2(url, page);
        } else if (url.startsWith(SiteUrls.ALI)) {
            observable = searchByAli(url, page);
        } else if (url.startsWith(SiteUrls.CL)) {
            observable = searchByCL(url, keyword, page);
        } else if (url.startsWith(SiteUrls.LMM)) {
            observable = searchByLMM(url, keyword, page);
        } else if (url.startsWith(SiteUrls.XFDM)) {
            observable = searchByXFDM(keyword, page);
        } else if (url.startsWith(SiteUrls.MANHUALA)) {
            observable = searchByManhuaLa(keyword, page);
        } else if (url.startsWith(SiteUrls.XFDM)) {
            observable = searchByXFDM(keyword, page);
        } else if (url.startsWith(SiteUrls.JDDM)) {
            observable = searchByJDDM(keyword, page);
        } else if (url.startsWith(SiteUrls.DMXQ)) {
            observable = searchByDMXQ(url, keyword, page);
        } else if (url.startsWith(SiteUrls.PANSOU)) {
            observable = searchByPS(url, keyword, page);
        } else if (url.startsWith(SiteUrls.DMH8)) {
            observable = searchByDmh8(url, keyword, page);
        } else if (url.startsWith(SiteUrls.HUAYUAN2)) {
            observable = searchByHuaYuan2(keyword, page);
        } else if (url.startsWith(SiteUrls.YS) || url.contains("upyunso")) {
            observable = searchByYS2(url, page);
        } else if (url.startsWith(SiteUrls.DM84)) {
            observable = searchByDm84(url, page);
        } else if (url.startsWith(SiteUrls.EXCLUDED_1) || url.startsWith(SiteUrls.EXCLUDED_2)
                || url.startsWith(SiteUrls.EXCLUDED_3) || url.startsWith(SiteUrls.EXCLUDED_4)
                || url.startsWith(SiteUrls.YHDMP) || url.startsWith(SiteUrls.EXCLUDED_5)
                || url.startsWith(SiteUrls.EXCLUDED_6) || url.startsWith(SiteUrls.EXCLUDED_7)
                || url.startsWith(SiteUrls.EXCLUDED_8) || url.startsWith(SiteUrls.EXCLUDED_9)
                || url.startsWith(SiteUrls.EXCLUDED_10) || url.startsWith(SiteUrls.EXCLUDED_11)
                || url.startsWith(SiteUrls.EXCLUDED_12) || url.startsWith(SiteUrls.EXCLUDED_13)) {
            // Every prefix in this group shares the generic ComicsParser path. YHDMP, in addition,
            // gets a retry on WEB_FALLBACK inside searchByWebParse.
            observable = searchByWebParse(url, keyword, page);
        } else {
            // An unmatched prefix returns an error Observable rather than null, so subscribers
            // always get a terminal event.
            observable = Observable.error(new Exception("搜索源错误, 请尝试重启软件~"));
        }

        return observable;
    }

    /**
     * Single-page scraper; covers come from each anchor's data-bg attribute and are resolved
     * against DM84.
     */
    private Observable<PageResult<SearchItem>> searchByDm84(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> searchItems = new ArrayList<>();
                    Element parentElements = document.selectFirst("ul.v_list");
                    Elements divItems = parentElements.select("div.item");
                    for (Element item : divItems) {
                        SearchItem searchItem = new SearchItem();
                        Element aTag = item.selectFirst("a");
                        searchItem.setLink(SiteUrls.DM84 + aTag.attr("href"));
                        String cover = aTag.attr("data-bg");
                        searchItem.setCover(UrlUtils.resolve(SiteUrls.DM84, cover));
                        searchItem.setTitle(aTag.attr("title"));
                        Element element = item.selectFirst("span.desc");
                        searchItem.setStatus(element.ownText());
                        searchItem.setDescription("来源: " + "DM84");
                        searchItems.add(searchItem);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(searchItems);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Converts through the ChineseConverter library, then maps one converted character back to the
     * form the searched site expects. Any exception is printed, and the text is returned as it
     * stood at that point.
     */
    public static String toTraditional(String text) {
        try {
            text = chinese.converter.core.ChineseConverter.getInstance().convert(text);
            // Only this one character is swapped back; every other converted character is kept.
            if (text.contains("鬥")) {
                text = text.replace("鬥", "斗");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * The keyword goes as the "wd" entry of the params map handed to HtmlFetcher, not into the URL
     * string.
     */
    private Observable<PageResult<SearchItem>> searchByCL(String url, String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("wd", keyword);
        return HtmlFetcher.fetch(url, params).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            // ul#data_list must exist; each li needs an anchor, an img, a span.sTit and a
            // span.sDes.
            Elements datas = document.selectFirst("ul#data_list").select("li");
            for (Element li : datas) {
                SearchItem item = new SearchItem();
                Element a = li.selectFirst("a");
                String href = a.attr("href");
                item.setLink(SiteUrls.CL + href);
                String cover = li.selectFirst("img").attr("src");
                item.setCover(UrlUtils.resolve(SiteUrls.CL, cover));
                item.setTitle(li.selectFirst("span.sTit").text());
                item.setStatus(li.selectFirst("span.sDes").text());
                items.add(item);
            }
            pageResult.setHasMore(false);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<SearchItem>> searchByLMM(String url, String keyword, int page) {
        // Links and covers are built from the base of the given URL, so the same code serves
        // whichever host the URL carries.
        String baseUrl = UrlUtil.getBaseUrl(url);
        return HtmlFetcher.fetch(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            Element videoElement = document.selectFirst("div#mdym");
            Elements liElements = videoElement.select("div.video-img-box");
            for (Element li : liElements) {
                SearchItem item = new SearchItem();
                Element aElement = li.selectFirst("a");
                item.setLink(baseUrl + aElement.attr("href"));
                String cover = aElement.selectFirst("img").attr("data-src");
                item.setCover(UrlUtils.resolve(baseUrl, cover));
                item.setTitle(li.selectFirst("h6.title").text());
                item.setStatus(aElement.selectFirst("span.label").text());
                items.add(item);
            }
            // 首页无结果时抛出异常, 转到备用搜索
            if (page == 0 && items.size() == 0) {
                // get(1) on the empty list throws IndexOutOfBoundsException inside flatMap. This
                // applies only to page 0, so later empty pages end paging normally.
                SearchItem searchItem = items.get(1);
            }
            pageResult.setHasMore(ListUtils.isNotEmpty(items));
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).onErrorResumeNext(throwable -> {
            // Any failure here, including that deliberate one, resumes with a backend search under
            // the AGE rule. That search may be routed on through searchByLink. timeout and
            // retryWhen sit below, so they cover the fallback too.
            return searchByApi(new SearchRule("AGE"), keyword, page);
        }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Items lacking div.detail-wrap are skipped. hasMore is true while a page keeps any items.
     */
    private Observable<PageResult<SearchItem>> searchByYS(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    ArrayList<Element> resItems = document.selectFirst("div#res_list").select("div.resource-item");
                    if (resItems != null && resItems.size() > 0) {
                        for (Element resItem : resItems) {
                            if (resItem.selectFirst("div.detail-wrap") == null) {
                                continue;
                            }
                            SearchItem item = new SearchItem();
                            SearchItem.AliYunInfo aliYunInfo = new SearchItem.AliYunInfo();
                            Element titleTag = resItem.selectFirst("a");
                            item.setLink(SiteUrls.YS + "/" + titleTag.attr("href"));
                            item.setTitle(titleTag.text());
                            Element detailElement = resItem.selectFirst("div.detail-wrap");
                            item.setDescription(detailElement.text());
                            // Each kept item needs at least two span.em: index 0 is the file count
                            // and index 1 the size.
                            ArrayList<Element> aliYunElements = resItem.select("span.em");
                            aliYunInfo.setSize(aliYunElements.get(1).text());
                            aliYunInfo.setFileCount(aliYunElements.get(0).text());
                            item.setAliYunInfo(aliYunInfo);
                            items.add(item);
                        }
                        pageResult.setHasMore(ListUtils.isNotEmpty(items));
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    } else {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                });
    }

    /**
     * div.search-left-container must exist. Items are built from each div.search-item, and any
     * title containing "APP版" is skipped after being read.
     */
    private Observable<PageResult<SearchItem>> searchByAli(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element rootElement = document.selectFirst("div.search-left-container");
                    ArrayList<Element> liElements = rootElement.select("div.search-item");
                    if (liElements != null && liElements.size() > 0) {
                        for (Element liElement : liElements) {
                            SearchItem item = new SearchItem();
                            SearchItem.AliYunInfo aliYunInfo = new SearchItem.AliYunInfo();
                            Element titleTag = liElement.selectFirst("a");
                            item.setLink(SiteUrls.ALI + titleTag.attr("href"));
                            item.setTitle(titleTag.selectFirst("h2").text());
                            if (item.getTitle().contains("APP版")) {
                                continue;
                            }
                            aliYunInfo.setSize(liElement.selectFirst("div.search-file-size").text());
                            item.setDescription(liElement.selectFirst("div.search-des").text());
                            aliYunInfo.setFileCount(liElement.selectFirst("div.search-file-num").text());
                            aliYunInfo.setPublisher(liElement.selectFirst("div.search-creator").ownText());
                            item.setAliYunInfo(aliYunInfo);
                            items.add(item);
                        }
                        // hasMore is set true only when the last pager anchor has a non-empty
                        // href, as judged by ListUtils.isNotEmpty. Otherwise it keeps PageResult's
                        // initial value.
                        Element pageInfo = rootElement.selectFirst("div.page-num-box");
                        if (pageInfo != null) {
                            ArrayList<Element> aElements = pageInfo.select("a");
                            if (aElements != null && aElements.size() > 0 && ListUtils.isNotEmpty(aElements.get(aElements.size() - 1).attr("href"))) {
                                pageResult.setHasMore(true);
                            }
                        }
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    } else {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                });
    }

    /**
     * Every cell is tagged with a fixed source label. hasMore is true while a page yields items.
     */
    private Observable<PageResult<SearchItem>> searchByNT(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element videoElement = document.selectFirst("div.blockcontent1");
                    Elements divElements = videoElement.select("div.cell");
                    for (Element div : divElements) {
                        SearchItem item = new SearchItem();
                        Element aElement = div.selectFirst("a");
                        Element imgElement = aElement.selectFirst("img");
                        String cover = imgElement.attr("src");
                        item.setTitle(imgElement.attr("alt"));
                        item.setLink(SiteUrls.NT + aElement.attr("href"));
                        item.setTags("来源:ntyou");
                        item.setCover(UrlUtils.resolve(SiteUrls.NT, cover));
                        item.setStatus(aElement.selectFirst("span").text().trim());
                        items.add(item);
                    }
                    pageResult.setHasMore(ListUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<SearchItem>> searchByBangumi(String keyword, int page) {
        // The keyword is encoded with StringUtils.encode because it forms a path segment. cat=2
        // and page + 1 are fixed into the query.
        String searchKeyword = StringUtils.encode(keyword);
        String url = SiteUrls.BANGUMI + "/subject_search/" + searchKeyword + "?cat=2&page=" + (page + 1);
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    // A page without ul#browserItemList is treated as the end of the results
                    // rather than an error.
                    if (document.selectFirst("ul#browserItemList") == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    Element browerItemList = document.selectFirst("ul#browserItemList");
                    ArrayList<Element> itemInfos = browerItemList.select("li");
                    if (itemInfos != null && itemInfos.size() > 0) {
                        for (Element itemInfo : itemInfos) {
                            // Entries without an image are skipped, so they never count toward
                            // hasMore. The rating line is optional and becomes tags when present.
                            if (itemInfo.selectFirst("img") == null) {
                                continue;
                            }
                            String cover = itemInfo.selectFirst("img").attr("src");
                            Element aTagTemp = itemInfo.selectFirst("h3");
                            Element aElement = aTagTemp.selectFirst("a");
                            SearchItem item = new SearchItem();
                            item.setCover(UrlUtils.resolve(SiteUrls.BANGUMI, cover));
                            item.setTitle(aElement.text());
                            item.setDescription(itemInfo.selectFirst("p.info").text());
                            if (itemInfo.selectFirst("p.rateInfo") != null) {
                                item.setTags(itemInfo.selectFirst("p.rateInfo").text());
                            }
                            item.setLink(SiteUrls.BANGUMI + aElement.attr("href"));
                            items.add(item);
                        }
                        pageResult.setHasMore(ListUtils.isNotEmpty(items));
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    } else {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                });
    }

    /**
     * Parses the given AGE search URL; paging continues while items come back. If the parse fails
     * or the 5 second timeout fires, it switches to the app API by replacing the AGE prefix with
     * AGE_APP in the same URL.
     */
    private Observable<PageResult<SearchItem>> searchByAge(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element wrapper : document.select("div.video_cover_wrapper")) {
                        SearchItem item = new SearchItem();
                        Element tagA = wrapper.selectFirst("a");
                        Element imgElement = tagA.selectFirst("img");
                        item.setCover(UrlUtils.resolve(SiteUrls.AGE, imgElement.attr("data-original")));
                        item.setLink(tagA.attr("href").replaceFirst("^http:", "https:"));
                        item.setTitle(tagA.attr("title"));
                        item.setStatus(wrapper.selectFirst("span").text().trim());
                        items.add(item);
                    }
                    pageResult.setHasMore(ListUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    // 网页搜索失败时改用 App 接口
                    return searchByAgeApp(url.replace(SiteUrls.AGE, SiteUrls.AGE_APP), page);
                });
    }

    /**
     * Maps the app API catalog into SearchItem entries. Each link points at AGE_APP + "/detail/" +
     * id, and covers are resolved against the AGE root.
     */
    private ObservableSource<PageResult<SearchItem>> searchByAgeApp(String url, int page) {
        return mRepositoryManager.obtainRetrofitService(AnimeApi.class)
                .search(url)
                .flatMap(catalog -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    if (ListUtils.isNotEmpty(catalog.getData().getVideos())) {
                        for (VideoData.Video video : catalog.getData().getVideos()) {
                            SearchItem item = new SearchItem();
                            item.setTitle(video.getName());
                            item.setTags(video.getTags());
                            item.setCover(UrlUtils.resolve(SiteUrls.AGE, video.getCover()));
                            item.setStatus(video.getStatus());
                            item.setLink(SiteUrls.AGE_APP + "/detail/" + video.getId());
                            items.add(item);
                        }
                        // hasMore compares the API's current page with its total pages: page 2 of
                        // 5 gives true, page 5 of 5 gives false. With no videos, hasMore is left
                        // at PageResult's initial value.
                        pageResult.setHasMore(catalog.getData().getConditions().getPage()
                                < catalog.getData().getTotalPage());
                    }
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Overload that builds its own search URL from a keyword with page + 1. isBackup puts a fixed
     * backup label in each item's spare field.
     */
    private Observable<PageResult<SearchItem>> searchByAge(String keyword, int page, boolean isBackup) {
        int nextPage = page + 1;
        String url = SiteUrls.AGE + "/search?query=" + keyword + "&page=" + nextPage;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    // PageResult receives the 1-based nextPage rather than the caller's page.
                    PageResult<SearchItem> pageResult = new PageResult<>(url, nextPage);
                    List<SearchItem> items = new ArrayList<>();
                    Element videoElement = document.selectFirst("div.blockcontent1");
                    Elements elements = videoElement.select("div.cell");
                    for (Element cell : elements) {
                        SearchItem item = new SearchItem();
                        Element tagA = cell.selectFirst("a");
                        Element imgElement = tagA.selectFirst("img");
                        String cover = imgElement.attr("src");
                        if (!cover.startsWith("http")) {
                            cover = "http:" + cover;
                        }
                        item.setTitle(imgElement.attr("alt"));
                        item.setLink(SiteUrls.AGE + tagA.attr("href"));
                        if (isBackup) {
                            item.setSpare("备用盘 | 提取码会自动复制！");
                        }
                        item.setCover(cover);
                        item.setStatus(tagA.selectFirst("span").text().trim());
                        items.add(item);
                    }
                    // More pages exist exactly when an a#ff-next element is present anywhere in
                    // the document.
                    pageResult.setHasMore(document.selectFirst("a#ff-next") != null);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<SearchItem>> searchByNicotv(String url, int page) {
        // SiteUrls.nicotvFallback is static shared state. When set, the request goes to the mirror
        // host instead of NICOTV.
        if (SiteUrls.nicotvFallback) {
            url = url.replace(SiteUrls.NICOTV, SiteUrls.NICOTV_MIRROR);
        }
        String finalUrl = url;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, page);
                    List<SearchItem> items = new ArrayList<>();
                    Elements videoElements = document.select("div.container");
                    for (Element containerDiv : videoElements) {
                        ArrayList<Element> rowDivList = containerDiv.select("li.col-md-2");
                        if (ListUtils.isEmpty(rowDivList)) {
                            continue;
                        }
                        for (Element col2 : rowDivList) {
                            SearchItem item = new SearchItem();
                            item.setTitle(col2.select("h2").text());
                            // The flag is read again here at parse time, not captured when the URL
                            // was rewritten, so item links follow the flag's value at this moment.
                            item.setLink((SiteUrls.nicotvFallback ? SiteUrls.NICOTV_MIRROR : SiteUrls.NICOTV) + col2.select("a").attr("href"));
                            item.setDescription("来源: 备用源");
                            item.setCover(col2.select("img").attr("data-original"));
                            item.setStatus(col2.selectFirst("span.continu").text().trim());
                            items.add(item);
                        }
                    }
                    pageResult.setHasMore(document.selectFirst("a#ff-next") != null);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The keyword is encoded and placed in the path with page + 1. Parsing is delegated to the
     * ComicsParser that forUrl picks for this URL.
     */
    private Observable<PageResult<SearchItem>> searchByManhuaLa(String keyword, int page) {
        String searchKeyword = StringUtils.encode(keyword);
        String url = SiteUrls.MANHUALA + "/manhua/so/" + searchKeyword + "/" + (page + 1) + ".html";
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    // parse receives the encoded keyword, not the raw one, along with the caller's
                    // zero-based page.
                    ComicsParser comicsParser = ComicsParser.forUrl(url);
                    PageResult<SearchItem> result = comicsParser.parse(document, searchKeyword, page);
                    return Observable.just(result);
                });
    }

    private Observable<PageResult<SearchItem>> searchByMangabz(String keyword, int page) {
        String searchKeyword = StringUtils.encode(keyword);
        String url = SiteUrls.MANGABZ + "/search?title=" + searchKeyword + "&page=" + (page + 1);
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    ComicsParser comicsParser = ComicsParser.forUrl(url);
                    PageResult<SearchItem> result = comicsParser.parse(document, searchKeyword, page);
                    return Observable.just(result);
                });
    }

    /**
     * The URL carries no page number, so every page request fetches the same search page.
     */
    private Observable<PageResult<SearchItem>> searchByBaozi(String keyword, int page) {
        String searchKeyword = StringUtils.encode(keyword);
        String url = SiteUrls.BAOZI + "/search?q=" + searchKeyword;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    ComicsParser comicsParser = ComicsParser.forUrl(url);
                    PageResult<SearchItem> result = comicsParser.parse(document, searchKeyword, page);
                    return Observable.just(result);
                });
    }

    /**
     * The keyword travels as the "wd" parameter. Covers not starting with "http" get the BIMI root
     * prepended.
     */
    private Observable<PageResult<SearchItem>> searchByBimi(String url, String keyword, int page) {
        Map<String, String> param = new HashMap<>();
        param.put("wd", keyword);
        return HtmlFetcher.fetch(url, param)
                .flatMap(document -> {
                    Element videoElement = document.selectFirst("ul.drama-module");
                    ArrayList<Element> liElements = videoElement.select("li");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element media : liElements) {
                        Elements a = media.getElementsByTag("a");
                        Element tagA = a.first();
                        String title = tagA.attr("title");
                        SearchItem item = new SearchItem();
                        item.setLink(SiteUrls.BIMI + tagA.attr("href"));
                        String cover = tagA.getElementsByTag("img").first().attr("data-original");
                        if (!cover.startsWith("http")) {
                            cover = SiteUrls.BIMI + cover;
                        }
                        item.setCover(cover);
                        item.setTitle(title);
                        item.setStatus(media.selectFirst("div.info").selectFirst("span.fl").text());
                        item.setDescription("");
                        items.add(item);
                    }
                    pageResult.setResults(items);

                    // hasNext stays true unless the active item in the second ul.pagination is
                    // followed by a sibling whose class contains "disabled". Any lookup failure
                    // therefore keeps paging going.
                    boolean hasNext = true;
                    try {
                        // 获取有没有下一页
                        hasNext = !document.select("ul.pagination").get
                                (1).selectFirst("li.active").nextElementSibling().attr("class").contains("disabled");
                    } catch (Exception e) {

                    }
                    pageResult.setHasMore(hasNext);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The base is taken from the given URL, so both EACG and the EACG_VOD URL from search()
     * produce links on their own host.
     */
    private Observable<PageResult<SearchItem>> searchByEacg(String url, int page) {
        String baseUrl = UrlUtil.getBaseUrl(url);
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    // div.fed-main-info must exist. Filtered titles are skipped, and every kept
                    // item gets a fixed source label.
                    ArrayList<Element> videoElements = document.selectFirst("div.fed-main-info").select("dl.fed-deta-info");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element media : videoElements) {
                        Element tagA = media.selectFirst("a.fed-list-pics");
                        String title = media.selectFirst("h1.fed-part-eone").text();
                        if (isFilter(title)) {
                            continue;
                        }
                        SearchItem item = new SearchItem();
                        String cover = tagA.attr("data-original");
                        if (!cover.startsWith("http")) {
                            cover = baseUrl + cover;
                        }
                        item.setCover(cover);
                        item.setLink(baseUrl + tagA.attr("href"));
                        item.setTitle(title);
                        Element status = tagA.selectFirst("span.fed-list-remarks");
                        if (status != null) {
                            item.setStatus(status.text());
                        }
                        item.setDescription("来源: 超清备用源");
                        items.add(item);
                    }
                    pageResult.setResults(items);
                    pageResult.setHasMore(false);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<SearchItem>> searchByYingHua2(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    // Results come from the second div.list; with fewer than two, get(1) throws
                    // and the stream errors.
                    ArrayList<Element> videoElements = document.select("div.list").get(1).select("li.item");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element media : videoElements) {
                        SearchItem item = new SearchItem();
                        Element tagA = media.select("a").last();
                        String cover = media.selectFirst("div.imgblock").attr("style")
                                .replace("background-image:url('", "").replace("')", "");
                        item.setCover(UrlUtils.resolve(SiteUrls.YINGHUA, cover));
                        // Links always use SiteUrls.YINGHUA even when searchByLink routed a
                        // YINGHUA_ALT URL here.
                        item.setLink(SiteUrls.YINGHUA + tagA.attr("href"));

                        item.setTitle(tagA.text());

                        item.setDescription(media.selectFirst("div.itemimgtext").text());

                        items.add(item);
                    }
                    pageResult.setResults(items);
                    // div.pages must exist. hasMore is true when its text contains the next-page
                    // label.
                    boolean hasNext = document.selectFirst("div.pages")
                            .text().contains("下一页");
                    pageResult.setHasMore(hasNext);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Comics parsing of the given URL. On any error, it falls back to a DM84 search built from the
     * keyword. The 5 second timeout sits below the fallback, so the first result must arrive
     * within that window even when the fallback runs.
     */
    private Observable<PageResult<SearchItem>> searchByDmh8(String url, String keyword, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    ComicsParser comicsParser = ComicsParser.forUrl(url);
                    return Observable.just(comicsParser.parse(document, keyword, page));
                }).onErrorResumeNext(throwable -> {
                    // The DM84 query uses the pattern "/s-<keyword>---------<page+1>.html", so
                    // page 0 asks for page 1.
                    String dm84Url = SiteUrls.DM84 + "/s-" + keyword + "---------" + (page + 1) + ".html";
                    return searchByDm84(dm84Url, page);
                })
                .timeout(5, TimeUnit.SECONDS);
    }

    private Observable<PageResult<SearchItem>> searchByYingHua(String url, int page) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    ArrayList<Element> elements = document.select("div.am-gallery-item");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element element : elements) {
                        Element tagA = element.getElementsByTag("a").first();
                        String title = tagA.getElementsByTag("h3").first().text();
                        if (isFilter(title)) {
                            continue;
                        }
                        SearchItem item = new SearchItem();
                        item.setLink(SiteUrls.YINGHUA + tagA.attr("href"));
                        item.setCover(tagA.getElementsByTag("img").first().attr("data-original"));

                        item.setTitle(title);

                        item.setDescription(tagA.getElementsByTag("div").first().text());

                        items.add(item);
                    }
                    pageResult.setResults(items);
                    // hasMore needs li.am-pagination-next to contain an anchor with an href. The
                    // item is present but without a link on the last page.
                    Element next = document.selectFirst("li.am-pagination-next");
                    if (next == null) {
                        pageResult.setHasMore(false);
                    } else {
                        pageResult.setHasMore(next.selectFirst("a[href]") != null);
                    }
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    // url 有点特殊的搜索处理
    private Observable<PageResult<SearchItem>> searchByWebParse(String url, String keyword, int page) {
        // The 8 second timeout sits above onErrorResumeNext, so a slow site is treated like a
        // failed one and also triggers the fallback below.
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    ComicsParser comicsParser = ComicsParser.forUrl(url);
                    return Observable.just(comicsParser.parse(document, keyword, page));
                }).timeout(8, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    // Only YHDMP URLs are retried, with that prefix swapped for WEB_FALLBACK. The
                    // retry runs through this same method, so its own failure is forwarded unless
                    // the new URL still starts with YHDMP.
                    if (url.startsWith(SiteUrls.YHDMP)) {
                        String fallbackUrl = url.replace(SiteUrls.YHDMP, SiteUrls.WEB_FALLBACK);
                        return searchByWebParse(fallbackUrl, keyword, page);
                    }
                    return Observable.error(throwable);
                });
    }

    /**
     * Single-page scraper; covers are taken from the inline style exactly as written, without
     * being resolved against a base.
     */
    private Observable<PageResult<SearchItem>> searchByFengChe(String url,
                                                                String keyword,
                                                                int page) {
        Map<String, String> params = new HashMap<>();
        try {
            // The keyword is percent-encoded from its GB2312 bytes, with spaces becoming "+",
            // before it goes into the params map. If the charset is unsupported, the raw keyword
            // is sent.
            keyword = URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("searchWord", keyword);
        return HtmlFetcher.fetch(url, params)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Elements listItems = document.select("li.item");
                    for (Element listItem : listItems) {
                        Element aElement = listItem.selectFirst("a.itemtext");
                        SearchItem item = new SearchItem();
                        item.setTitle(aElement.text());
                        item.setLink(SiteUrls.FENGCHE + aElement.attr("href"));
                        String cover = listItem.selectFirst("div.imgblock").attr("style")
                                .replace("background-image:url('", "").replace("')", "");
                        item.setCover(cover);
                        Element statusDiv = listItem.selectFirst("div.itemimgtext");
                        item.setStatus(statusDiv.text());
                        items.add(item);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Asks the backend which source serves this rule type, keyword and page. The backend answers
     * with a list of SearchItem.
     */
    private Observable<PageResult<SearchItem>> searchByApi(SearchRule rule, String keyword, int page) {
        return this.mRepositoryManager.obtainRetrofitService(SearchApi.class)
                .search(rule.getType(), keyword, page)
                .flatMap(response -> {
                    if (ListUtils.isNotEmpty(response)) {
                        SearchItem searchItem = response.get(0);
                        // A first item with status "SUCCESS" carries a search URL, so the real
                        // search is delegated to searchByLink with the same keyword and page.
                        if ("SUCCESS".equals(searchItem.getStatus())) {
                            return searchByLink(searchItem.getLink(), keyword, page);
                        } else {
                            // Any other status means the backend's list is itself the result,
                            // returned as one final page.
                            PageResult<SearchItem> pageResult = new PageResult<>();
                            pageResult.setResults(response);
                            pageResult.setHasMore(false);
                            return Observable.just(pageResult);
                        }
                    }
                    // An empty or null list ends with an error rather than an empty page.
                    return Observable.error(new Exception("搜索源错误, 请尝试重启软件~"));
                });
    }

    /**
     * Fetches the search page without a page parameter, but records the 1-based currentPage in
     * PageResult; hasMore is always false.
     */
    private Observable<PageResult<SearchItem>> searchByLala(String keyword, int page) {
        int currentPage = page + 1;
        return HtmlFetcher.fetch(SiteUrls.PAGE_LALA + "/vod-search?title=" + keyword)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(SiteUrls.PAGE_LALA, currentPage);
                    List<SearchItem> items = new ArrayList<>();
                    Element listElement = document.selectFirst("ul.dhss_list");
                    if (listElement != null) {
                        for (Element li : listElement.select("li")) {
                            SearchItem item = new SearchItem();
                            Element imgElement = li.selectFirst("img");
                            if (imgElement == null) {
                                continue;
                            }
                            item.setCover(imgElement.attr("data-original"));
                            Element infoElement = li.selectFirst("div.dhsslb_r");
                            Element aElement = infoElement.selectFirst("a");
                            String link = aElement.attr("href").replace("www", "m");
                            item.setTitle(aElement.attr("title"));
                            item.setLink(link);
                            Elements infoItems = infoElement.select("li");
                            // Reads the info list by position from the end: the second-to-last li
                            // is the description and the last li is the status. An info list with
                            // fewer than two li throws.
                            item.setDescription(infoItems.get(infoItems.size() - 2).text());
                            item.setStatus(infoItems.get(infoItems.size() - 1).text());
                            items.add(item);
                        }
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS);
    }

    private Observable<PageResult<SearchItem>> searchByMRDM(String keyword, int page) {
        int currentPage = page + 1;
        String url = SiteUrls.MRDM + "/search.php?sort_id=0&keyword=" + keyword;
        // Page 1 omits the parameter; later pages append "&page=N" with N = page + 1.
        if (currentPage > 1) {
            url = url + "&page=" + currentPage;
        }
        String finalUrl = url;
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, currentPage);
                    List<SearchItem> items = new ArrayList<>();
                    Element tbody = document.selectFirst("div.main").selectFirst("tbody");
                    if (tbody == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> trList = tbody.select("tr");
                    // 只有一行且只有一个单元格时表示没有结果
                    if (trList != null
                            && (trList.size() != 1 || trList.get(0).select("td").size() != 1)) {
                        // The loop runs only when the table is not the single one-cell row that
                        // stands for no results.
                        for (Element tr : trList) {
                            SearchItem item = new SearchItem();
                            MagneticInfo magneticInfo = new MagneticInfo();
                            Elements tds = tr.select("td");
                            // Columns are fixed: 7 is the time, 1 holds anchors (index 0 is the
                            // link and index 1 the title), and 2 to 6 are size, seeds, downloads,
                            // completions and publisher. Rows without anchors are skipped.
                            magneticInfo.setTime(tds.get(7).ownText());
                            Elements tdAs = tds.get(1).select("a");
                            if (tdAs != null && tdAs.size() != 0) {
                                item.setTitle(tdAs.get(1).text());
                                item.setLink(tdAs.get(0).attr("href"));
                                magneticInfo.setSize(tds.get(2).text());
                                magneticInfo.setSeedCount(tds.get(3).text());
                                magneticInfo.setDownloadCount(tds.get(4).text());
                                magneticInfo.setCompleteCount(tds.get(5).text());
                                magneticInfo.setPublisher(tds.get(6).text());
                                item.setMagneticInfo(magneticInfo);
                                items.add(item);
                            }
                        }
                        pageResult.setHasMore(ListUtils.isNotEmpty(items));
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Magnet table scraper with page + 1 in the URL. Any error, including the 5 second timeout,
     * resumes with searchByXFDM for the same keyword and page.
     */
    private Observable<PageResult<SearchItem>> searchByZero(String keyword, int page) {
        String url = SiteUrls.ZERO + "/?keyword=" + keyword + "&page=" + (page + 1);
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element tbody = document.selectFirst("tbody");
                    if (tbody == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> trList = tbody.select("tr");
                    // 只有一行且只有一个单元格时表示没有结果
                    if (trList != null
                            && (trList.size() != 1 || trList.get(0).select("td").size() != 1)) {
                        for (Element tr : trList) {
                            SearchItem item = new SearchItem();
                            MagneticInfo magneticInfo = new MagneticInfo();
                            Elements tds = tr.select("td");
                            // Columns are fixed: 0 publisher, 1 title, 3 size, 4 link anchors, 5
                            // time. Rows without a link anchor are dropped.
                            magneticInfo.setTime(tds.get(5).ownText());
                            item.setTitle(tds.get(1).text());
                            Elements tdAs = tds.get(4).select("a");
                            if (tdAs != null && tdAs.size() != 0) {
                                item.setLink(tdAs.get(0).attr("href"));
                                magneticInfo.setSize(tds.get(3).text());
                                magneticInfo.setPublisher(tds.get(0).text());
                                item.setMagneticInfo(magneticInfo);
                                items.add(item);
                            }
                        }
                        // 无结果时抛出异常, 转到备用搜索
                        if (page == 1 && items.size() == 0) {
                            // Dereferencing the nulled list throws NullPointerException. This
                            // happens only when page equals 1 and nothing was kept, and it sends
                            // the stream to the searchByXFDM fallback below.
                            items = null;
                            items.get(1);
                        }
                        pageResult.setHasMore(ListUtils.isNotEmpty(items));
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(5, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    // searchByXFDM receives the caller's page unchanged and converts it to its own
                    // 1-based numbering.
                    return searchByXFDM(keyword, page);
                });
    }
}
