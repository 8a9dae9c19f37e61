/*
 * Runs anime and resource searches and returns each page of results as an Observable of
 * PageResult<SearchItem>. A search either comes from a SearchRule, which goes to a Bangumi HTML
 * scrape or a remote rule API, or from a prepared search link. A link is routed by its URL prefix
 * to a site-specific scraper, and unmatched links go to the generic PageParser. Most scrapers
 * fetch a jsoup Document through HtmlFetcher, or call a Retrofit service obtained from the
 * repository manager, then map site markup into SearchItem fields and decide hasMore from the
 * site's pager. getBdyun separately turns a detail link into a download link and password. The
 * only state shared between calls is the filters list read at construction.
 */
package info.privenix.cartoon.mvp.model;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.SearchContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.SearchRuleService;
import info.privenix.cartoon.mvp.model.api.ApiServices.AcgService;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.api.ApiServices.VideoApi;
import info.privenix.cartoon.mvp.model.entity.SearchRule;
import info.privenix.cartoon.mvp.model.entity.SearchItem;
import info.privenix.cartoon.mvp.model.entity.HaliItem;
import info.privenix.cartoon.mvp.model.entity.VideoBean.VideoData;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.entity.SearchResponse;
import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.mvp.model.entity.AcgSearchResult;
import info.privenix.cartoon.mvp.model.webs.PageParser;
import info.privenix.cartoon.util.ImageUtil;
import info.privenix.cartoon.util.FloatWindowManager;
import info.privenix.cartoon.util.EncodeUtils;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.cache.SearchRuleCache;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps no per-search state. Each method builds its own URL, PageResult and item list inside the
 * returned pipeline, so separate searches share nothing mutable except the filters list.
 */
public class SearchModel extends BaseModel implements SearchContract.Model {
    /**
     * Filter substrings are taken from SearchRuleCache once, when the instance is created.
     * isFilter keeps using this same list reference for the life of the model.
     */
    List<String> filters = SearchRuleCache.getFilters();

    /**
     * Injected through javax.inject. The repository manager passed to BaseModel is what the
     * mRepositoryManager.obtainRetrofitService calls below use to reach the Retrofit services.
     */
    @Inject
    public SearchModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Returns true when the title contains any filter entry as a plain substring, so one short
     * entry can drop many titles. For example, with filters ["abc"], the title "xabcx" is
     * filtered. When StringUtils.isEmpty reports the list empty, nothing is filtered. Only
     * searchByEacg, searchByXinShijie and searchByYingHua consult it.
     */
    private boolean isFilter(String str) {
        if (StringUtils.isEmpty(filters)) {
            return false;
        }
        for (String s : filters) {
            if (str.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Standalone entry point that runs URLDecoder.decode on a fixed string with the gb18030
     * charset and prints the result. It touches no instance state and plays no part in the search
     * pipelines.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        String str = "<h1 class=\"am-header-title\">\n" +
                "10-27 14:21:53.396 30533-30766/info.zzjdev.musicdownload I/-M-ArmsHttpLog-Response: \u2502           \ufffd\ufffd\ufffd\u013e\ufffd\ufffd\u02f6\ufffd\ufffd\ufffd\n" +
                "10-27 14:21:53.397 30533-30766/info.quanovan.musicdownload I/-S-ArmsHttpLog-Response: \u2502       </h1>";
        System.out.println(URLDecoder.decode(str, "gb18030"));
    }

    /**
     * The rule's type picks the backend. Exactly "BANGUMI" scrapes the Bangumi subject search
     * page; any other type is passed to the rule API as its type parameter. getType() is
     * dereferenced directly, so a rule must carry a non-null type.
     */
    @Override
    public Observable<PageResult<SearchItem>> search(SearchRule rule, String keyword, int page) {
        if (rule.getType().equals("BANGUMI")) {
            return searchByBangumi(keyword, page);
        }
        return searchByApi(rule, keyword, page);
    }

    /**
     * Dispatches on the link's prefix. Checks run top to bottom and the first match returns, so a
     * link matching several constants is handled by the earliest branch. Moving a branch can
     * silently change which parser a site gets. The keyword is passed only to parsers that post it
     * as a form field or embed it themselves; the others expect it to be in the link already.
     */
    @Override
    public Observable<PageResult<SearchItem>> searchByLink(String link, String keyword, int page) {
        if (link.startsWith(Api.YINGHUA_URL)) {
            return searchByYingHua2(link, page);
        }
        if (link.startsWith(Api.FENGCHE_URL)) {
            return searchByFengChe(link, keyword, page);
        }
        if (link.startsWith(Api.XINSHIJIE_URL)) {
            return searchByXinShijie(link, page);
        }
        if (link.startsWith(Api.BIMI_URL)) {
            return searchByBimi(link, keyword, page);
        }
        if (link.startsWith(Api.NICOTV_URL)) {
            return searchByNicotv(link, page);
        }
        if (link.startsWith(Api.NT_URL)) {
            return searchByNT(link, page);
        }
        if (link.startsWith(Api.AGE_URL)) {
            return searchByAge(link, page);
        }
        // The share-host and main-host links both go to the same fetchList-based parser.
        // searchByHali rewrites each result link onto HALI_SHARE_URL regardless of which one
        // matched.
        if (link.startsWith(Api.HALI_SHARE_URL) || link.startsWith(Api.HALI_URL)) {
            return searchByHali(link, page);
        }
        if (link.startsWith(Api.EACG_URL)) {
            return searchByEacg(link, page);
        }
        if (link.startsWith(Api.YINGHUA_ALT_URL)) {
            return searchByYingHua2(link, page);
        }
        if (link.startsWith(Api.ALI_URL)) {
            return searchByAli(link, page);
        }
        if (link.startsWith(Api.CL_URL)) {
            return searchByCL(link, keyword, page);
        }
        if (link.startsWith(Api.LMM_URL) || link.startsWith(Api.LMM_ALT_URL)) {
            return searchByLMM(link, keyword, page);
        }
        if (link.startsWith(Api.XFDM_URL)) {
            return searchByXFDM(keyword, page);
        }
        if (link.startsWith(Api.GARDEN_URL)) {
            return searchByGARDEN(link, keyword, page);
        }
        if (link.startsWith(Api.KISSSUB_URL)) {
            return searchByKISSSUB(link, keyword, page);
        }
        if (link.startsWith(Api.XFDM_URL)) {
            return searchByXFDM(keyword, page);
        }
        if (link.startsWith(Api.JDDM_URL)) {
            return searchByJDDM(keyword, page);
        }
        if (link.startsWith(Api.DMXQ_URL)) {
            return searchByDMXQ(link, keyword, page);
        }
        if (link.startsWith(Api.PS_URL)) {
            return searchByPS(link, keyword, page);
        }
        // Decided by HomeSortStore.isAiPanSou rather than a fixed prefix, so this match can depend
        // on stored settings rather than only on the link text.
        if (HomeSortStore.isAiPanSou(link)) {
            return searchByAiPanSou(link, keyword, page);
        }
        if (link.startsWith(Api.DMH8_URL)) {
            return searchByDmh8(link, keyword, page);
        }
        if (link.startsWith(Api.HUAYUAN2_URL)) {
            return searchByHuaYuan2(keyword, page);
        }
        // Any link containing "upyunso" is handled here as well as YS_URL links. The whole link is
        // passed as the request argument to the Retrofit fetch call.
        if (link.startsWith(Api.YS_URL) || link.contains("upyunso")) {
            return searchByYS2(link, page);
        }
        if (link.startsWith(Api.DM84_URL)) {
            return searchByDm84(link, page);
        }
        if (link.startsWith(Api.KT30_URL)) {
            // The link itself is not used. searchByKt30 rebuilds its own search URL from the
            // keyword, and withDesc is false, so no source description is added.
            return searchByKt30(keyword, false, page);
        }
        if (link.startsWith(Api.SFUN_URL)) {
            return searchBySFUN(link, keyword, page);
        }
        // Fallback for every link that matched no prefix: generic rule-driven parsing through
        // PageParser, with its own expired-source and mirror handling.
        return searchByWebParse(link, keyword, page);
    }

    /**
     * Scrapes the web search page. Any error, including the 10-second timeout or a missing element
     * in the markup, switches to searchByAgeApp. That fallback gets the same URL with AGE_URL
     * swapped for AGE_APP_URL, so the query part carries over unchanged.
     */
    private Observable<PageResult<SearchItem>> searchByAge(String url, int page) {
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            Elements elements = document.select("div.video_cover_wrapper");
            for (Element element : elements) {
                SearchItem searchItem = new SearchItem();
                Element a = element.selectFirst("a");
                Element img = a.selectFirst("img");
                searchItem.setCover(ImageUtil.getImageUrl(Api.AGE_URL, img.attr("data-original")));
                searchItem.setLink(a.attr("href").replaceFirst("^http://", "https://"));
                searchItem.setTitle(a.attr("title"));
                searchItem.setStatus(element.selectFirst("span").text().trim());
                items.add(searchItem);
            }
            // hasMore is simply "this page had items", so callers keep paging until a page comes
            // back empty.
            pageResult.setHasMore(StringUtils.isNotEmpty(items));
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).onErrorResumeNext(throwable -> searchByAgeApp(url.replace(Api.AGE_URL, Api.AGE_APP_URL), page));
    }

    /**
     * With checkLogin false, the login check on UserService runs first and getBdyun(url) runs
     * after it succeeds. With true, the lookup runs directly. In both cases onErrorReturn sits
     * upstream of the timeout, so failed lookups become an empty AnimeSeries. The retry policy
     * therefore only sees timeout errors.
     */
    @Override
    public Observable<AnimeSeries> getBdyun(String url, boolean checkLogin) {
        if (!checkLogin) {
            return mRepositoryManager.obtainRetrofitService(UserService.class).checkLogin()
                    .flatMap(s -> getBdyun(url))
                    .onErrorReturn(throwable -> new AnimeSeries())
                    .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
        } else {
            return getBdyun(url).onErrorReturn(throwable -> new AnimeSeries())
                    .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
        }
    }

    /**
     * Two steps. The first rewrites the detail link into the site's download or share page and
     * fetches it. The second scrapes title, download URL and password from that page. The original
     * link is always stored on the result, even when nothing is found, so callers can tell which
     * item it belongs to.
     */
    public Observable<AnimeSeries> getBdyun(String url) {
        final String oriLink = url;
        return Observable.just(oriLink)
                .flatMap(new Function<String, ObservableSource<Document>>() {
                    @Override
                    public ObservableSource<Document> apply(String s) throws Exception {
                        String link = oriLink;
                        // String.replace swaps every ".html" in the link. For example, LALA_URL +
                        // "/v/12.html" becomes LALA_URL + "/v/12/down/1-1.html".
                        if (link.startsWith(Api.LALA_URL)) {
                            link = link.replace(".html", "/down/1-1.html");
                        } else if (link.startsWith(Api.HALI_SHARE_URL)) {
                            link = Api.HALI_SHARE_URL + "/down/" + link.split("/")[4] + ".html";
                        } else if (link.startsWith(Api.XINSHIJIE_URL)) {
                            // The id is the text between the last "/" and the last ".". For
                            // example, ".../detail/4521.html" gives start after the slash and end
                            // at ".html", so the id is "4521". That id is placed into the fixed
                            // share-page URL pattern.
                            int start = link.lastIndexOf("/") + 1;
                            int end = link.lastIndexOf(".");
                            link = "http://www.yayashare.com/bdpan/share-" + link.substring(start, end) + "-0.html";
                        }
                        return HtmlFetcher.get(link);
                    }
                })
                .flatMap(new Function<Document, ObservableSource<AnimeSeries>>() {
                    @Override
                    public ObservableSource<AnimeSeries> apply(Document document) throws Exception {
                        AnimeSeries animeSeries = new AnimeSeries();
                        animeSeries.setLink(oriLink);
                        // The page is chosen by the original link's prefix, not the rewritten one.
                        // Detail pages that were not rewritten are scraped as fetched.
                        if (oriLink.startsWith(Api.NICOTV_URL)) {
                            Elements elements = document.select("div.container");
                            Element container = null;
                            // Uses the first div.container that holds a div.row. If none has one,
                            // container stays null, the next select throws, and the error ends the
                            // chain.
                            for (Element element : elements) {
                                Element row = element.selectFirst("div.row");
                                if (row != null) {
                                    container = element;
                                    break;
                                }
                            }
                            Elements uls = container.selectFirst("div.tab-content").select("ul.list-unstyled");
                            // The last list in the tab content is assumed to hold the download
                            // link, and only its first anchor is examined.
                            Element ul = uls.get(uls.size() - 1);
                            Element a = ul.selectFirst("a");
                            // Fields are filled only when the href points at the cloud-drive host.
                            // Otherwise the result keeps just its link.
                            if (a.attr("href").contains("pan.baidu")) {
                                animeSeries.setTitle(a.text());
                                animeSeries.setDownloadUrl(a.attr("href"));
                                // The password is everything after the first colon in the anchor
                                // text. For "code:ab12", indexOf gives 4 and substring(5) returns
                                // "ab12". With no colon, indexOf is -1 and the whole title becomes
                                // the password.
                                animeSeries.setDownloadPassword(animeSeries.getTitle().substring(animeSeries.getTitle().indexOf(":") + 1));
                            }
                        } else if (oriLink.startsWith(Api.AGE_URL)) {
                            // div#container must exist; only span.res_links is optional. When it
                            // is absent, the result has no download data.
                            Element res = document.selectFirst("div#container").selectFirst("span.res_links");
                            if (res != null) {
                                Element pws = res.selectFirst("span.res_links_pswd");
                                Element a = res.selectFirst("a");
                                animeSeries.setTitle(res.text());
                                animeSeries.setDownloadUrl(Api.AGE_URL + a.attr("href"));
                                // Only ")" is stripped from the password span text, so any other
                                // surrounding text stays in the password.
                                animeSeries.setDownloadPassword(pws.text().replace(")", ""));
                            }
                        } else if (oriLink.startsWith(Api.LALA_URL)) {
                            Element title = document.selectFirst("h1.d-title");
                            Element downbottom = document.selectFirst("div.downbottom");
                            Element dpass = document.selectFirst("span.dpass");
                            // The title and password elements are read only when div.downbottom
                            // exists. They are not null-checked themselves.
                            if (downbottom != null) {
                                animeSeries.setTitle(title.text());
                                animeSeries.setDownloadUrl(downbottom.selectFirst("a").attr("href"));
                                animeSeries.setDownloadPassword(dpass.selectFirst("font").text());
                            }
                        } else if (oriLink.startsWith(Api.HALI_SHARE_URL)) {
                            Element link = document.selectFirst("a.copybtn");
                            Element passCode = document.selectFirst("input#biao1");
                            // Fields are set only when the copy-button anchor exists. The password
                            // is read from the value attribute of input#biao1 and the title from
                            // the page's title tag.
                            if (link != null) {
                                animeSeries.setTitle(document.selectFirst("title").text());
                                animeSeries.setDownloadUrl(link.attr("href"));
                                animeSeries.setDownloadPassword(passCode.attr("value"));
                            }
                        } else if (oriLink.startsWith(Api.XINSHIJIE_URL)) {

                        }
                        return Observable.just(animeSeries);
                    }
                });
    }

    /**
     * Parses the JSON search API instead of HTML. Links point at AGE_APP_URL + "/detail/" + video
     * id. hasMore is set only when the video list is non-empty; otherwise PageResult keeps its
     * default.
     */
    private ObservableSource<PageResult<SearchItem>> searchByAgeApp(String url, int page) {
        return mRepositoryManager.obtainRetrofitService(VideoApi.class)
                .searchVideos(url)
                .flatMap(videoResponse -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    if (StringUtils.isNotEmpty(videoResponse.getData().getVideos())) {
                        for (VideoData.Video video : videoResponse.getData().getVideos()) {
                            SearchItem searchItem = new SearchItem();
                            searchItem.setTitle(video.getName());
                            searchItem.setTags(video.getTags());
                            searchItem.setCover(ImageUtil.getImageUrl(Api.AGE_URL, video.getCover()));
                            searchItem.setStatus(video.getStatus());
                            searchItem.setLink(Api.AGE_APP_URL + "/detail/" + video.getId());
                            items.add(searchItem);
                        }
                        // More pages exist while the reported current page is below totalPage. For
                        // example, page 2 of 5 gives true, and page 5 of 5 gives false.
                        pageResult.setHasMore(videoResponse.getData().getConditions().getPage()
                                < videoResponse.getData().getTotalPage());
                    }
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Relative hrefs are resolved against the base of the search URL. Items are flagged as pan
     * results, and no cover or status is set.
     */
    private Observable<PageResult<SearchItem>> searchByAiPanSou(String url, String keyword, int page) {
        String baseUrl = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            // jsoup's Elements extends ArrayList<Element>, which is why this cast succeeds.
            ArrayList<Element> elements = (ArrayList<Element>) document.select("van-row");
            if (elements != null && elements.size() > 0) {
                for (Element element : elements) {
                    Element van_card = element.selectFirst("van-card");
                    // Rows without a van-card are layout rows, not results, and are skipped
                    // without affecting hasMore.
                    if (van_card == null) {
                        continue;
                    }
                    SearchItem searchItem = new SearchItem();
                    searchItem.setPanSou(true);
                    searchItem.setTitle(van_card.selectFirst("div").text());
                    searchItem.setLink(baseUrl + element.selectFirst("a").attr("href"));
                    // The description is the text of the last template element in the row.
                    searchItem.setDescription(element.select("template").last().text());
                    items.add(searchItem);
                }
                // Any matched row sets hasMore true, even if every row was skipped and the page
                // ended up with no items.
                pageResult.setHasMore(true);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            pageResult.setHasMore(false);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        });
    }

    /**
     * Requires div.search-left-container; if it is missing, the select throws and the error
     * reaches the subscriber. Size, file count and publisher go into an AliYunInfo attached to
     * each item.
     */
    private Observable<PageResult<SearchItem>> searchByAli(String url, int page) {
        return HtmlFetcher.get(url).flatMap(new Function<Document, ObservableSource<PageResult<SearchItem>>>() {
            @Override
            public ObservableSource<PageResult<SearchItem>> apply(Document document) throws Exception {
                PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                List<SearchItem> items = new ArrayList<>();
                Element searckLeftContainer = document.selectFirst("div.search-left-container");
                ArrayList<Element> aliItems = searckLeftContainer.select("div.search-item");
                if (aliItems != null && aliItems.size() > 0) {
                    for (Element ali : aliItems) {
                        SearchItem searchItem = new SearchItem();
                        SearchItem.AliYunInfo magneticInfo = new SearchItem.AliYunInfo();
                        Element a = ali.selectFirst("a");
                        searchItem.setLink(Api.ALI_URL + a.attr("href"));
                        searchItem.setTitle(a.selectFirst("h2").text());
                        // Entries whose title contains "APP版" are dropped after link and title are
                        // read but before anything is added. They also don't count toward hasMore.
                        if (searchItem.getTitle().contains("APP版")) continue;
                        magneticInfo.setSize(ali.selectFirst("div.search-file-size").text());
                        searchItem.setDescription(ali.selectFirst("div.search-des").text());
                        magneticInfo.setFileCount(ali.selectFirst("div.search-file-num").text());
                        magneticInfo.setPublisher(ali.selectFirst("div.search-creator").ownText());
                        searchItem.setAliYunInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    Element pageNum = searckLeftContainer.selectFirst("div.page-num-box");
                    // hasMore becomes true only when the pager's last anchor has a non-empty href.
                    // For example, a pager whose final "next" anchor has an empty href leaves
                    // hasMore at the PageResult default.
                    if (pageNum != null) {
                        ArrayList<Element> as = pageNum.select("a");
                        if (as != null && as.size() > 0
                                && StringUtils.isNotEmpty(as.get(as.size() - 1).attr("href"))) {
                            pageResult.setHasMore(true);
                        }
                    }
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
        });
    }

    /**
     * Sends rule type, keyword and page to SearchRuleService. Any non-empty list is returned as
     * one final page with hasMore false, whatever status its first item carries. An empty list
     * becomes an error whose message tells the user the search source failed and to restart the
     * app.
     */
    private Observable<PageResult<SearchItem>> searchByApi(SearchRule rule, String keyword, int page) {
        return mRepositoryManager.obtainRetrofitService(SearchRuleService.class)
                .search(rule.getType(), keyword, page)
                .flatMap(new Function<List<SearchItem>, ObservableSource<PageResult<SearchItem>>>() {
                    @Override
                    public ObservableSource<PageResult<SearchItem>> apply(List<SearchItem> searchItems) throws Exception {
                        if (StringUtils.isNotEmpty(searchItems)) {
                            if ("SUCCESS".equals(searchItems.get(0).getStatus())) {
                                PageResult<SearchItem> pageResult = new PageResult<>();
                                pageResult.setResults(searchItems);
                                pageResult.setHasMore(false);
                                return Observable.just(pageResult);
                            }
                            PageResult<SearchItem> pageResult = new PageResult<>();
                            pageResult.setResults(searchItems);
                            pageResult.setHasMore(false);
                            return Observable.just(pageResult);
                        }
                        return Observable.error(new Exception("搜索源错误, 请尝试重启软件~"));
                    }
                });
    }

    /**
     * page is zero-based here and the site is one-based, so page 0 requests page=1. The keyword is
     * encoded with EncodeUtils before being placed in the path.
     */
    private Observable<PageResult<SearchItem>> searchByBangumi(String keyword, int page) {
        String cnKeyword = EncodeUtils.encode(keyword);
        String url = Api.BANGUMI_URL + "/subject_search/" + cnKeyword + "?cat=2&page=" + (page + 1);
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            // When the result list is missing, for example when nothing matched, an empty last
            // page is returned instead of throwing.
            if (document.selectFirst("ul#browserItemList") == null) {
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            ArrayList<Element> lis = document.selectFirst("ul#browserItemList").select("li");
            if (lis != null && lis.size() > 0) {
                for (Element element : lis) {
                    // List entries without an image are skipped. Each kept entry must contain an
                    // h3 anchor and a p.info element.
                    if (element.selectFirst("img") == null) continue;
                    String cover = element.selectFirst("img").attr("src");
                    Element a = element.selectFirst("h3").selectFirst("a");
                    SearchItem searchItem = new SearchItem();
                    searchItem.setCover(ImageUtil.getImageUrl(Api.BANGUMI_URL, cover));
                    searchItem.setTitle(a.text());
                    searchItem.setDescription(element.selectFirst("p.info").text());
                    // Rating text is optional, so tags stay unset when p.rateInfo is absent.
                    if (element.selectFirst("p.rateInfo") != null) {
                        searchItem.setTags(element.selectFirst("p.rateInfo").text());
                    }
                    searchItem.setLink(Api.BANGUMI_URL + a.attr("href"));
                    items.add(searchItem);
                }
                pageResult.setHasMore(StringUtils.isNotEmpty(items));
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            pageResult.setHasMore(false);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        });
    }

    /**
     * Builds the search URL from the encoded keyword and leaves parsing to the PageParser
     * registered for that URL. The encoded keyword, not the raw one, is passed to the parser.
     */
    private Observable<PageResult<SearchItem>> searchByBaozi(String keyword, int page) {
        String cnKeyword = EncodeUtils.encode(keyword);
        String url = Api.BAOZI_URL + "/search?q=" + cnKeyword;
        return HtmlFetcher.get(url)
                .flatMap(document -> Observable.just(PageParser.getInstance(url)
                        .parse(document, cnKeyword, page)));
    }

    /**
     * Posts the keyword as the wd form field. Each li in ul.drama-module becomes an item; relative
     * cover paths are prefixed with BIMI_URL.
     */
    private Observable<PageResult<SearchItem>> searchByBimi(String url, String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("wd", keyword);
        return HtmlFetcher.post(url, params).flatMap(document -> {
            ArrayList<Element> elements = document.selectFirst("ul.drama-module").select("li");
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            for (Element ele : elements) {
                Element a = ele.getElementsByTag("a").first();
                String title = a.attr("title");
                SearchItem searchItem = new SearchItem();
                searchItem.setLink(Api.BIMI_URL + a.attr("href"));
                String cover = a.getElementsByTag("img").first().attr("data-original");
                if (!cover.startsWith("http")) {
                    cover = Api.BIMI_URL + cover;
                }
                searchItem.setCover(cover);
                searchItem.setTitle(title);
                searchItem.setStatus(ele.selectFirst("div.info").selectFirst("span.fl").text());
                searchItem.setDescription("");
                items.add(searchItem);
            }
            pageResult.setResults(items);
            // hasMore defaults to true. It turns false only when the second ul.pagination shows
            // the item after the active page as disabled. Any exception while walking the pager,
            // such as fewer than two pagers or no active item, keeps the default.
            boolean hasMore = true;
            try {
                Element ul = document.select("ul.pagination").get(1);
                hasMore = !ul.selectFirst("li.active").nextElementSibling().attr("class").contains("disabled");
            } catch (Exception ignored) {
            }
            pageResult.setHasMore(hasMore);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Posts the keyword as the cl form field. The whole result list is treated as a single page,
     * so hasMore is always false.
     */
    private Observable<PageResult<SearchItem>> searchByCL(String url, String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("cl", keyword);
        return HtmlFetcher.post(url, params)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element ul = document.selectFirst("ul#data_list");
                    ArrayList<Element> lis = ul.select("li");
                    for (Element element : lis) {
                        SearchItem searchItem = new SearchItem();
                        Element a = element.selectFirst("a");
                        searchItem.setLink(Api.CL_URL + a.attr("href"));
                        String src = element.selectFirst("img").attr("src");
                        searchItem.setCover(ImageUtil.getImageUrl(Api.CL_URL, src));
                        searchItem.setTitle(element.selectFirst("span.sTit").text());
                        searchItem.setStatus(element.selectFirst("span.sDes").text());
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The link already carries the query; the keyword parameter is not read. Title comes from the
     * image's alt text, and status from the text of the first anchor.
     */
    private Observable<PageResult<SearchItem>> searchByDMXQ(String url, String keyword, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element ul = document.selectFirst("div.module-items");

                    ArrayList<Element> lis = ul.select("div.module-item");
                    for (Element element : lis) {
                        SearchItem searchItem = new SearchItem();
                        Element a = element.selectFirst("a");
                        searchItem.setLink(Api.DMXQ_URL + a.attr("href"));
                        Element img = element.selectFirst("img");
                        String src = img.attr("data-original");
                        searchItem.setCover(ImageUtil.getImageUrl(Api.DMXQ_URL, src));
                        searchItem.setTitle(img.attr("alt"));
                        searchItem.setDescription(element.selectFirst("div.module-info-item-content").text());
                        searchItem.setStatus(a.text());
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<SearchItem>> searchByDm84(String url, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element v_list = document.selectFirst("ul.v_list");
                    // Without ul.v_list the PageResult is returned with neither results nor
                    // hasMore set, so both keep the constructor defaults.
                    if (v_list == null) {
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> lis = v_list.select("div.item");
                    for (Element element : lis) {
                        SearchItem searchItem = new SearchItem();
                        Element a = element.selectFirst("a");
                        searchItem.setLink(Api.DM84_URL + a.attr("href"));
                        // The cover URL is read from the anchor's data-bg attribute and resolved
                        // against DM84_URL.
                        String style = a.attr("data-bg");
                        searchItem.setCover(ImageUtil.getImageUrl(Api.DM84_URL, style));
                        searchItem.setTitle(a.attr("title"));
                        searchItem.setStatus(element.selectFirst("span.desc").ownText());
                        searchItem.setDescription("来源: DM84");
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Delegates entirely to the PageParser registered for this URL, with no timeout or retry added
     * here.
     */
    private Observable<PageResult<SearchItem>> searchByDmh8(String url, String keyword, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> Observable.just(PageParser.getInstance(url)
                        .parse(document, keyword, page)));
    }

    /**
     * Links and relative covers are resolved against the search URL's base, not a fixed constant.
     * Titles matching the filter list are skipped, and hasMore is always false.
     */
    private Observable<PageResult<SearchItem>> searchByEacg(String url, int page) {
        String baseUrl = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    ArrayList<Element> elements = document.selectFirst("div.fed-main-info").select("dl.fed-deta-info");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element ele : elements) {
                        Element a = ele.selectFirst("a.fed-list-pics");
                        String title = ele.selectFirst("h1.fed-part-eone").text();
                        if (isFilter(title)) {
                            continue;
                        }
                        SearchItem searchItem = new SearchItem();
                        String cover = a.attr("data-original");
                        if (!cover.startsWith("http")) {
                            cover = baseUrl + cover;
                        }
                        searchItem.setCover(cover);
                        searchItem.setLink(baseUrl + a.attr("href"));
                        searchItem.setTitle(title);
                        Element span = a.selectFirst("span.fed-list-remarks");
                        if (span != null) {
                            // The status badge is optional; without span.fed-list-remarks the
                            // status stays unset.
                            searchItem.setStatus(span.text());
                        }
                        searchItem.setDescription("来源: 超清备用源");
                        items.add(searchItem);
                    }
                    pageResult.setResults(items);
                    pageResult.setHasMore(false);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The keyword is appended to searchword exactly as given, with no encoding. Results come from
     * li elements inside div.index1 and form a single page.
     */
    private Observable<PageResult<SearchItem>> searchByEmd(String keyword, int page) {
        String url = Api.EMD_URL + "/search.php?searchword=" + keyword;
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element ul = document.selectFirst("div.index1");
                    ArrayList<Element> lis = ul.select("li");
                    for (Element element : lis) {
                        SearchItem searchItem = new SearchItem();
                        Element a = element.selectFirst("a");
                        searchItem.setLink(Api.EMD_URL + a.attr("href"));
                        String src = a.select("img").attr("src");
                        searchItem.setCover(ImageUtil.getImageUrl(Api.EMD_URL, src));
                        searchItem.setTitle(a.attr("title"));
                        searchItem.setStatus(element.selectFirst("span").ownText());
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Percent-encodes the keyword with gb2312 before posting it as searchWord. If the JVM lacks
     * that charset, the exception is printed and the raw keyword is posted instead.
     */
    private Observable<PageResult<SearchItem>> searchByFengChe(String url, String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        try {
            keyword = URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("searchWord", keyword);

        return HtmlFetcher.post(url, params).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            Elements li = document.select("li.item");
            for (Element element : li) {
                Element a = element.selectFirst("a.itemtext");
                SearchItem searchItem = new SearchItem();
                searchItem.setTitle(a.text());
                searchItem.setLink(Api.FENGCHE_URL + a.attr("href"));
                String style = element.selectFirst("div.imgblock").attr("style");
                // The cover is cut out of the inline style. "background-image:url('/a.jpg')"
                // becomes "/a.jpg"; a style in any other format is kept mostly intact.
                searchItem.setCover(style.replace("background-image:url('", "").replace("')", ""));
                searchItem.setStatus(element.selectFirst("div.itemimgtext").text());
                items.add(searchItem);
            }
            pageResult.setHasMore(false);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Every tr in the first tbody becomes a magnet-style item. The download anchor supplies both
     * title (data-resource-title) and link. hasMore is true whenever the page produced items.
     */
    private Observable<PageResult<SearchItem>> searchByGARDEN(String url, String keyword, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element tbody = document.selectFirst("tbody");
                    ArrayList<Element> trList = tbody.select("tr");
                    if (trList == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    for (Element tr : trList) {
                        SearchItem searchItem = new SearchItem();
                        SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                        Element info = tr.selectFirst("a");
                        // Time is the text of the row's first anchor and size is the text of the
                        // row's last span. These positional picks depend on the table's column
                        // order.
                        magneticInfo.setTime(info.text());
                        Element publish = tr.selectFirst("a.w-max").selectFirst("span");
                        Element a = tr.selectFirst("a.i-carbon-download");
                        searchItem.setTitle(a.attr("data-resource-title"));
                        magneticInfo.setPublisher(publish.text());
                        searchItem.setLink(a.attr("href"));
                        magneticInfo.setSize(tr.select("span").last().text());
                        searchItem.setMagneticInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Calls the fetchList API rather than scraping. hasMore is always false, and entries with an
     * empty URL are skipped.
     */
    private Observable<PageResult<SearchItem>> searchByHali(String url, int page) {
        boolean isBackup = false;
        // A value without an http or https scheme is treated as a bare keyword. It is turned into
        // the backup search URL, and the backup description is used for every item.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = Api.HALI_URL + "/ssszz.php?q=" + url;
            isBackup = true;
        }
        final boolean finalIsBackup = isBackup;
        final String finalUrl = url;
        return mRepositoryManager.obtainRetrofitService(SearchRuleService.class)
                .fetchList(url)
                .flatMap(halis -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, page);
                    List<SearchItem> items = new ArrayList<>();
                    pageResult.setHasMore(false);
                    for (HaliItem item : halis) {
                        SearchItem search = new SearchItem();
                        if (StringUtils.isEmpty(item.getUrl())) {
                            continue;
                        }
                        search.setCover(item.getThumb());
                        // Absolute item URLs have their base, as returned by UrlUtils.getBaseUrl,
                        // replaced with HALI_SHARE_URL. Relative ones are simply prefixed, so
                        // "/v/12/" becomes HALI_SHARE_URL + "/v/12/". Either way, getBdyun later
                        // recognises them by that prefix.
                        if (item.getUrl().startsWith("http")) {
                            search.setLink(item.getUrl().replace(UrlUtils.getBaseUrl(item.getUrl()), Api.HALI_SHARE_URL));
                        } else {
                            search.setLink(Api.HALI_SHARE_URL + item.getUrl());
                        }
                        search.setTitle(item.getTitle());
                        search.setStatus(item.getLianzaijs());
                        if (finalIsBackup) {
                            search.setDescription("备用二 | 提取码会自动复制，如果需要解压密码:请输入【halihali.li】");
                        } else {
                            search.setDescription(item.getStar());
                        }
                        items.add(search);
                    }
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The site's pages are one-based. Page 1 uses /topics/list and later pages add /page/N, so
     * page 0 maps to the bare list and page 2 to /page/3. Unlike most parsers, the PageResult
     * records this one-based number and the URL without the keyword.
     */
    private Observable<PageResult<SearchItem>> searchByHuaYuan(String keyword, int page) {
        int pageNo = page + 1;
        String url = Api.HUAYUAN_URL + "/topics/list";
        if (pageNo > 1) {
            url += "/page/" + pageNo;
        }
        final String finalUrl = url;
        return HtmlFetcher.get(url + "?keyword=" + keyword)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, pageNo);
                    List<SearchItem> items = new ArrayList<>();
                    Element tbody = document.selectFirst("tbody");
                    if (tbody == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> trList = tbody.select("tr");
                    for (Element tr : trList) {
                        SearchItem searchItem = new SearchItem();
                        SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                        ArrayList<Element> tdList = tr.select("td");

                        // Columns are read by fixed index: 0 time, 2 title (last anchor), 3 link,
                        // 4 size, 5 seeds, 6 downloads, 7 completed, 8 publisher. A row with fewer
                        // than nine cells throws.
                        magneticInfo.setTime(tdList.get(0).ownText());
                        ArrayList<Element> as = tdList.get(2).select("a");
                        searchItem.setTitle(as.get(as.size() - 1).text());
                        searchItem.setLink(tdList.get(3).selectFirst("a").attr("href"));

                        magneticInfo.setSize(tdList.get(4).text());
                        magneticInfo.setSeedCount(tdList.get(5).text());
                        magneticInfo.setDownloadCount(tdList.get(6).text());
                        magneticInfo.setCompleteCount(tdList.get(7).text());
                        magneticInfo.setPublisher(tdList.get(8).text());
                        searchItem.setMagneticInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    ArrayList<Element> magList = document.select("div.nav_title");
                    // The pager is taken to be the third-from-last div.nav_title. With five such
                    // divs, index 2 is used. hasMore is true if any of its anchors contains the
                    // traditional-Chinese "next page" label.
                    ArrayList<Element> pages = magList.get(magList.size() - 3).select("a");
                    boolean hasMore = false;
                    for (Element a : pages) {
                        if (a.ownText().contains("下一頁")) {
                            hasMore = true;
                        }
                    }
                    pageResult.setHasMore(hasMore);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Queries AcgService with a one-based page and the fixed arguments "0" and "server1". Items
     * are built only when code is 1 and search data is present.
     */
    private Observable<PageResult<SearchItem>> searchByHuaYuan2(String keyword, int page) {
        int pageNo = page + 1;
        String url = Api.HUAYUAN2_URL + "/api/acg/search";
        return mRepositoryManager.obtainRetrofitService(AcgService.class)
                .searchAcg(url, keyword, pageNo, "0", "server1")
                .flatMap(result -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    if (result.getCode() == 1 && StringUtils.isNotEmpty(result.getData().getSearchData())) {
                        for (AcgSearchResult.Data.Entry entry : result.getData().getSearchData()) {
                            SearchItem searchItem = new SearchItem();
                            searchItem.setTitle(entry.getTitle());
                            searchItem.setLink(Api.HUAYUAN2_URL + entry.getLink());
                            // spare records the host the item came from. The numeric entry id is
                            // stored, as a string, in completeCount.
                            searchItem.setSpare(Api.HUAYUAN2_URL);
                            SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                            magneticInfo.setSize(entry.getSize());
                            magneticInfo.setCompleteCount(String.valueOf(entry.getId()));
                            magneticInfo.setTime(entry.getDate());
                            searchItem.setMagneticInfo(magneticInfo);
                            items.add(searchItem);
                        }
                    }
                    // hasMore comes from the API's own hasNext flag and is read whether or not the
                    // code check passed.
                    pageResult.setHasMore(result.getData().isHasNext());
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The one-based page is embedded in the path. Keyword "abc" with page 0 gives
     * "/search-abc-1-1.htm".
     */
    private Observable<PageResult<SearchItem>> searchByJDDM(String keyword, int page) {
        String url = Api.JDDM_URL + "/search-" + keyword + "-1-" + (page + 1) + ".htm";
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element ul = document.selectFirst("ul.list-unstyled");
                    if (ul == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> lis = ul.select("li");
                    if (lis == null || lis.size() == 0) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    for (Element li : lis) {
                        SearchItem searchItem = new SearchItem();
                        SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                        Elements as = li.select("div.subject").select("a");
                        magneticInfo.setTime(li.selectFirst("span.date").text());
                        // Elements.text joins the text of every anchor in the subject block, while
                        // Elements.attr reads the href of the first anchor only.
                        searchItem.setTitle(as.text());
                        searchItem.setLink(Api.JDDM_URL + "/" + as.attr("href"));
                        searchItem.setMagneticInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Each li in div.lists becomes a magnet link built from its detail-page href. hasMore is true
     * whenever items were found.
     */
    private Observable<PageResult<SearchItem>> searchByKISSSUB(String url, String keyword, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element div = document.selectFirst("div.lists");
                    ArrayList<Element> list = div.select("li");
                    if (list == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    for (Element li : list) {
                        SearchItem searchItem = new SearchItem();
                        Element a = li.selectFirst("a");
                        SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                        searchItem.setTitle(a.text());
                        // "show-abc123.html" becomes "magnet:?xt=urn:btih:abc123". Both replaces
                        // act on every occurrence in the href.
                        searchItem.setLink("magnet:?xt=urn:btih:" + a.attr("href").replace("show-", "").replace(".html", ""));
                        magneticInfo.setTime(li.select("div.menu").text());
                        searchItem.setMagneticInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Builds the URL from the keyword alone, so page only labels the PageResult and hasMore is
     * always false. Relative cover paths are prefixed with KT30_URL.
     */
    private Observable<PageResult<SearchItem>> searchByKt30(String keyword, boolean withDesc, int page) {
        String url = Api.KT30_URL + "/vodsearch/-------------.html?wd=" + keyword;
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            // Without the media list, the PageResult is returned with results and hasMore left at
            // their defaults.
            if (document.selectFirst("ul.stui-vodlist__media") == null) {
                return Observable.just(pageResult);
            }
            ArrayList<Element> li = document.selectFirst("ul.stui-vodlist__media").select("li");
            List<SearchItem> items = new ArrayList<>();
            for (Element element : li) {
                Element a = element.selectFirst("a");
                SearchItem searchItem = new SearchItem();
                String cover = a.attr("data-original");
                if (!cover.startsWith("http")) {
                    cover = Api.KT30_URL + cover;
                }
                searchItem.setCover(cover);
                searchItem.setLink(Api.KT30_URL + a.attr("href"));
                searchItem.setTitle(a.attr("title"));
                Element span = a.selectFirst("span.pic-text");
                if (span != null) {
                    searchItem.setStatus(span.text());
                }
                if (withDesc) {
                    searchItem.setDescription("来源: KT源");
                }
                items.add(searchItem);
            }
            pageResult.setResults(items);
            pageResult.setHasMore(false);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The PageResult is keyed by KUHUI_URL rather than the search URL. Only a 10-second timeout is
     * applied, with no retry.
     */
    private ObservableSource<PageResult<SearchItem>> searchByKuhui(String keyword, int page) {
        String url = Api.KUHUI_URL + "/so/wd/" + keyword + ".html";
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(Api.KUHUI_URL, page);
            List<SearchItem> items = new ArrayList<>();
            Element div = document.selectFirst("div.fed-main-info");
            ArrayList<Element> list = div.select("dl.fed-list-deta");
            for (Element dl : list) {
                SearchItem searchItem = new SearchItem();
                Element a = dl.selectFirst("a");
                searchItem.setLink(Api.KUHUI_URL + a.attr("href"));
                String src = a.attr("data-original");
                searchItem.setCover(ImageUtil.getImageUrl(Api.KUHUI_URL, src));
                searchItem.setTitle(dl.selectFirst("h3").text());
                searchItem.setStatus(dl.selectFirst("span.fed-list-remarks").ownText());
                searchItem.setDescription("来源: 酷荟源");
                items.add(searchItem);
            }
            pageResult.setResults(items);
            pageResult.setHasMore(false);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS);
    }

    /**
     * Links and covers are resolved against the base of the search link. If div#mdym is missing,
     * the PageResult is returned with its defaults.
     */
    private Observable<PageResult<SearchItem>> searchByLMM(String url, String keyword, int page) {
        String baseUrl = UrlUtils.getBaseUrl(url);
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();

            if (document.selectFirst("div#mdym") == null) {
                return Observable.just(pageResult);
            }
            ArrayList<Element> divs = document.selectFirst("div#mdym").select("div.video-img-box");
            for (Element div : divs) {
                SearchItem searchItem = new SearchItem();
                Element a = div.selectFirst("a");
                searchItem.setLink(baseUrl + a.attr("href"));
                // The cover is read from the image's data-src attribute, not src.
                searchItem.setCover(ImageUtil.getImageUrl(baseUrl, a.selectFirst("img").attr("data-src")));
                searchItem.setTitle(div.selectFirst("h6.title").text());
                searchItem.setStatus(a.selectFirst("span.label").text());
                items.add(searchItem);
            }
            pageResult.setHasMore(StringUtils.isNotEmpty(items));
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Scrapes the search page once, so hasMore is always false. The PageResult is keyed by
     * LALA_URL and the one-based page number.
     */
    private Observable<PageResult<SearchItem>> searchByLala(String keyWord, int page) {
        int pageNo = page + 1;
        return HtmlFetcher.get(Api.LALA_URL + "/vod-search?title=" + keyWord)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(Api.LALA_URL, pageNo);
                    List<SearchItem> items = new ArrayList<>();
                    Element ul = document.selectFirst("ul.dhss_list");
                    if (ul != null) {
                        ArrayList<Element> li = ul.select("li");
                        for (Element element : li) {
                            SearchItem searchItem = new SearchItem();
                            Element img = element.selectFirst("img");
                            // Entries without an image are skipped before anything else is read
                            // from them.
                            if (img == null) continue;
                            searchItem.setCover(img.attr("data-original"));
                            Element ele = element.selectFirst("div.dhsslb_r");
                            Element a = ele.selectFirst("a");
                            String link = a.attr("href").replace("www", "m");
                            searchItem.setTitle(a.attr("title"));
                            searchItem.setLink(link);
                            ArrayList<Element> lis = ele.select("li");
                            // Description and status are the second-to-last and last li of the
                            // entry's info block, so that block needs at least two items.
                            searchItem.setDescription(lis.get(lis.size() - 2).text());
                            searchItem.setStatus(lis.get(lis.size() - 1).text());
                            items.add(searchItem);
                        }
                    }

                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS);
    }

    /**
     * The site's pages are one-based and the page parameter is added only from the second page on.
     * The PageResult records the one-based number.
     */
    private Observable<PageResult<SearchItem>> searchByMRDM(String keyword, int page) {
        int pageNo = page + 1;
        String url = Api.MRDM_URL + "/search.php?sort_id=0&keyword=" + keyword;
        if (pageNo > 1) {
            url += "&page=" + pageNo;
        }
        final String finalUrl = url;
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, pageNo);
            List<SearchItem> items = new ArrayList<>();
            Element main = document.selectFirst("div.main");
            Element tbody = main.selectFirst("tbody");
            if (tbody == null) {
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            ArrayList<Element> trList = tbody.select("tr");
            // A table whose only row has a single cell is treated as "no results".
            if (trList == null || (trList.size() == 1 && trList.get(0).select("td").size() == 1)) {
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            for (Element tr : trList) {
                SearchItem searchItem = new SearchItem();
                SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                ArrayList<Element> tdList = tr.select("td");

                // Cells are read by index: 1 anchors, link from the first and title from the
                // second; 2 size; 3 seeds; 4 downloads; 5 completed; 6 publisher; 7 time. The time
                // is read before the anchor check, so every row needs at least eight cells.
                magneticInfo.setTime(tdList.get(7).ownText());
                ArrayList<Element> as = tdList.get(1).select("a");
                if (as == null || as.size() == 0) continue;
                searchItem.setTitle(as.get(1).text());
                searchItem.setLink(as.get(0).attr("href"));

                magneticInfo.setSize(tdList.get(2).text());
                magneticInfo.setSeedCount(tdList.get(3).text());
                magneticInfo.setDownloadCount(tdList.get(4).text());
                magneticInfo.setCompleteCount(tdList.get(5).text());
                magneticInfo.setPublisher(tdList.get(6).text());
                searchItem.setMagneticInfo(magneticInfo);
                items.add(searchItem);
            }
            pageResult.setHasMore(StringUtils.isNotEmpty(items));
            pageResult.setResults(items);
            return Observable.just(pageResult);
        });
    }

    /**
     * Posts the keyword as searchword and leaves parsing to PageParser. The timeout is 8 seconds
     * instead of the usual 10.
     */
    private Observable<PageResult<SearchItem>> searchByManDao(String url, String keyword, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("searchword", keyword);
        return HtmlFetcher.post(url, params)
                .flatMap(document -> Observable.just(PageParser.getInstance(url)
                        .parse(document, keyword, page)))
                .timeout(8, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Encodes the keyword and requests the one-based page. The encoded keyword is passed on to the
     * registered PageParser.
     */
    private Observable<PageResult<SearchItem>> searchByMangabz(String keyword, int page) {
        String cnKeyword = EncodeUtils.encode(keyword);
        String url = Api.MANGABZ_URL + "/search?title=" + cnKeyword + "&page=" + (page + 1);
        return HtmlFetcher.get(url)
                .flatMap(document -> Observable.just(PageParser.getInstance(url)
                        .parse(document, cnKeyword, page)));
    }

    /**
     * Same pattern as searchByMangabz, with the keyword and one-based page placed in the path. For
     * example, page 0 gives ".../so/<kw>/1.html".
     */
    private Observable<PageResult<SearchItem>> searchByManhuaLa(String keyword, int page) {
        String cnKeyword = EncodeUtils.encode(keyword);
        String url = Api.MANHUALA_URL + "/manhua/so/" + cnKeyword + "/" + (page + 1) + ".html";
        return HtmlFetcher.get(url)
                .flatMap(document -> Observable.just(PageParser.getInstance(url)
                        .parse(document, cnKeyword, page)));
    }

    /**
     * div.blockcontent1 must exist. Each div.cell anchor supplies title (image alt), link, cover
     * and status. hasMore is true whenever the page had items.
     */
    private Observable<PageResult<SearchItem>> searchByNT(String url, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element content = document.selectFirst("div.blockcontent1");
                    Elements cells = content.select("div.cell");
                    for (Element cell : cells) {
                        SearchItem searchItem = new SearchItem();
                        Element a = cell.selectFirst("a");
                        Element img = a.selectFirst("img");
                        String cover = img.attr("src");
                        searchItem.setTitle(img.attr("alt"));
                        searchItem.setLink(Api.NT_URL + a.attr("href"));
                        searchItem.setTags("来源:ntyou");
                        searchItem.setCover(ImageUtil.getImageUrl(Api.NT_URL, cover));
                        searchItem.setStatus(a.selectFirst("span").text().trim());
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<SearchItem>> searchByNicotv(String url, int page) {
        // When the alternate host is enabled, both the request URL and every result link are moved
        // from NICOTV_URL to NICOTV_ALT_URL. This keeps the two consistent.
        if (Api.NICOTV_ALT_ENABLED) {
            url = url.replace(Api.NICOTV_URL, Api.NICOTV_ALT_URL);
        }
        String finalUrl = url;
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, page);
            List<SearchItem> items = new ArrayList<>();
            Elements container = document.select("div.container");
            for (Element element : container) {
                ArrayList<Element> cards = element.select("li.col-md-2");
                // Only containers that hold result cards are read. Layout containers are skipped.
                if (StringUtils.isEmpty(cards)) {
                    continue;
                }
                for (Element card : cards) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.setTitle(card.select("h2").text());
                    searchItem.setLink((Api.NICOTV_ALT_ENABLED ? Api.NICOTV_ALT_URL : Api.NICOTV_URL) + card.select("a").attr("href"));
                    searchItem.setCover(card.select("img").attr("data-original"));
                    searchItem.setStatus(card.selectFirst("span.continu").text().trim());
                    items.add(searchItem);
                }
            }
            // More pages exist exactly when the pager renders an a#ff-next anchor.
            pageResult.setHasMore(document.selectFirst("a#ff-next") != null);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * One wrapper can list several shares. Each a.open becomes its own pan item sharing the
     * wrapper's title and cover, so three share anchors give three items. hasMore is always false.
     */
    private Observable<PageResult<SearchItem>> searchByPS(String url, String keyword, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element itemDiv = document.selectFirst("div#Search-item");
                    ArrayList<Element> wrappers = null;
                    if (itemDiv != null) {
                        wrappers = itemDiv.select("div.wrapper");
                    }
                    if (wrappers != null && wrappers.size() > 0) {
                        for (Element wrapper : wrappers) {
                            Element img = wrapper.selectFirst("img.vod-img");
                            String cover = "";
                            if (img != null) {
                                String src = wrapper.selectFirst("img.vod-img").attr("src");
                                cover = src.startsWith("/img.php?url=") ? src.replace("/img.php?url=", "") : src;
                            }
                            String title = wrapper.selectFirst("a").text();
                            ArrayList<Element> as = wrapper.selectFirst("div.name").select("a.open");
                            for (int i = 0; i < as.size(); i++) {
                                SearchItem searchItem = new SearchItem();
                                searchItem.setPanSou(true);
                                searchItem.setCover(cover);
                                searchItem.setTitle(title);
                                // The link is built from the anchor's data-id and data-url, and
                                // its data-code becomes the extract code.
                                searchItem.setLink(Api.PS_URL + "/open/" +
                                        as.get(i).attr("data-id") + "/" + as.get(i).attr("data-url"));
                                searchItem.setExtractCode(as.get(i).attr("data-code"));
                                // The description is the first anchor in the element right after
                                // the share anchor's parent.
                                searchItem.setDescription(as.get(i).parent().nextElementSibling().selectFirst("a").text());
                                items.add(searchItem);
                            }
                        }
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    pageResult.setHasMore(false);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Reads div.module-card-item entries when div.module-items exists; otherwise the page is empty
     * and hasMore is false. Status is the first anchor's text and the description is the module
     * info content.
     */
    private Observable<PageResult<SearchItem>> searchBySFUN(String url, String keyword, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    if (document.selectFirst("div.module-items") != null) {
                        ArrayList<Element> aList = document.selectFirst("div.module-items").select("div.module-card-item");
                        for (Element element : aList) {
                            element.select("div.module-card-item-class").text();
                            SearchItem searchItem = new SearchItem();
                            Element a = element.selectFirst("a");
                            searchItem.setLink(Api.SFUN_URL + a.attr("href"));
                            Element img = element.selectFirst("img");
                            String src = img.attr("data-original");
                            searchItem.setCover(ImageUtil.getImageUrl(Api.SFUN_URL, src));
                            searchItem.setTitle(img.attr("alt"));
                            searchItem.setDescription(element.selectFirst("div.module-info-item-content").text());
                            searchItem.setStatus(a.text());
                            items.add(searchItem);
                        }
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The keyword is appended to the query as given and results form a single page.
     */
    private Observable<PageResult<SearchItem>> searchBySusou(String keyword, int page) {
        String url = Api.SUSOU_URL + "/so/?wd=" + keyword;
        return HtmlFetcher.get(url).flatMap(document -> {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            List<SearchItem> items = new ArrayList<>();
            Element ul = document.selectFirst("div.searchlilst");
            ArrayList<Element> li = ul.select("li");
            for (Element element : li) {
                SearchItem searchItem = new SearchItem();
                Element a = element.selectFirst("a");
                searchItem.setLink(Api.SUSOU_URL + a.attr("href"));
                String cover = a.attr("data-original");
                if (cover.startsWith("//")) {
                    cover = "http:" + cover;
                }
                searchItem.setCover(cover);
                searchItem.setTitle(a.attr("title"));
                searchItem.setDescription(element.selectFirst("span.list-remarks").ownText());
                searchItem.setTags(element.selectFirst("p").ownText());
                items.add(searchItem);
            }
            pageResult.setHasMore(false);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Generic parsing driven by the PageParser registered for the URL.
     */
    private Observable<PageResult<SearchItem>> searchByWebParse(String url, String keyword, int page) {
        // A link ending in "search_error" returns one placeholder item whose title tells the user
        // the source has expired and must be deleted and re-added. No request is made.
        if (url.endsWith("search_error")) {
            PageResult<SearchItem> pageResult = new PageResult<>(url, page);
            // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds
            // the single placeholder item.
            pageResult.setResults(new ArrayList<SearchItem>() {{
                SearchItem item = new SearchItem();
                item.setTitle("该搜索源已过期，请删除后重新添加!");
                add(item);
            }});
            return Observable.just(pageResult);
        }
        return HtmlFetcher.get(url)
                .flatMap(document -> Observable.just(PageParser.getInstance(url)
                        .parse(document, keyword, page))).timeout(8, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    // On any error, including the 8-second timeout, a YHDM_URL link is retried
                    // once on YHDM_ALT_URL with the same keyword and page. Other links pass the
                    // error on. If YHDM_ALT_URL itself started with YHDM_URL, this would recurse
                    // again.
                    if (url.startsWith(Api.YHDM_URL)) {
                        return searchByWebParse(url.replace(Api.YHDM_URL, Api.YHDM_ALT_URL), keyword, page);
                    }
                    return Observable.error(throwable);
                });
    }

    /**
     * The one-based page goes in the query. div.main must exist; div.list inside it is optional.
     */
    private Observable<PageResult<SearchItem>> searchByXFDM(String keyword, int page) {
        String url = Api.XFDM_URL + "/search.php?keyword=" + keyword + "&page=" + (page + 1);
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    Element list = document.selectFirst("div.main").selectFirst("div.list");
                    if (list == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    ArrayList<Element> divList = list.select("div.item");
                    if (divList == null) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    for (Element item : divList) {
                        SearchItem searchItem = new SearchItem();
                        SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                        searchItem.setTitle(item.selectFirst("a.name-text").text());
                        ArrayList<Element> spans = item.selectFirst("div.other").select("span");
                        // Spans in div.other are read by position: 0 time, 1 publisher, 2 size.
                        magneticInfo.setTime(spans.get(0).ownText());
                        magneticInfo.setPublisher(spans.get(1).text());
                        String link = item.selectFirst("div.seed-down").selectFirst("a").attr("href");
                        // Relative seed links are prefixed with XFDM_URL; absolute ones are kept.
                        if (!link.startsWith("http")) {
                            link = Api.XFDM_URL + link;
                        }
                        searchItem.setLink(link);
                        magneticInfo.setSize(spans.get(2).text());
                        searchItem.setMagneticInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    // hasMore is true only when the pager has a btn-next button that still
                    // contains an anchor.
                    Element el = document.selectFirst("ul.el-pager");
                    if (el == null) {
                        pageResult.setHasMore(false);
                    } else {
                        Element next = el.selectFirst("button.btn-next");
                        if (next == null) {
                            pageResult.setHasMore(false);
                        } else {
                            pageResult.setHasMore(next.selectFirst("a") != null);
                        }
                    }
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * A value without an http or https scheme is a bare keyword. It becomes the site search URL,
     * and items get the backup description.
     */
    private Observable<PageResult<SearchItem>> searchByXinShijie(String url, int page) {
        final boolean isBackup;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = Api.XINSHIJIE_URL + "/search?keyword=" + url;
            isBackup = true;
        } else {
            isBackup = false;
        }
        final String finalUrl = url;
        return HtmlFetcher.get(url).flatMap(document -> {
            Element div = document.selectFirst("div.main");
            // A missing div.main or div.dhnew is reported as an error rather than an empty page.
            if (div == null) {
                return Observable.error(new Exception("main is null"));
            }
            Element dhNew = div.selectFirst("div.dhnew");
            if (dhNew == null) {
                return Observable.error(new Exception("dhnew is null"));
            }
            ArrayList<Element> li = dhNew.select("li");
            PageResult<SearchItem> pageResult = new PageResult<>(finalUrl, page);
            List<SearchItem> items = new ArrayList<>();
            for (Element ele : li) {
                Elements as = ele.getElementsByTag("a");
                Element a = as.first();
                String title = a.attr("title");
                // Filtered titles are skipped before any other field is read.
                if (isFilter(title)) {
                    continue;
                }
                SearchItem searchItem = new SearchItem();
                String cover = a.selectFirst("img").attr("src");
                // Any cover not starting with "http" gets "http:" prepended. This suits
                // protocol-relative "//host/x.jpg" values.
                if (!cover.startsWith("http")) {
                    cover = "http:" + cover;
                }
                searchItem.setCover(cover);
                searchItem.setLink(Api.XINSHIJIE_URL + a.attr("href"));
                searchItem.setTitle(title);
                searchItem.setStatus(as.last().text());
                if (isBackup) {
                    searchItem.setDescription("备用一 | 百度云提取码会自动复制！");
                }
                items.add(searchItem);
            }
            pageResult.setResults(items);

            // The second-to-last pager anchor decides hasMore. For anchors [1, 2, 3, next, last],
            // index 3 is compared with the "next page" label. Any exception leaves hasMore at its
            // default.
            try {
                Element div1 = document.selectFirst("div.pagelist");
                ArrayList<Element> as = div1.select("a");
                pageResult.setHasMore(as.get(as.size() - 2).text().equals("下一页"));
            } catch (Exception ignored) {
            }
            return Observable.just(pageResult);
        }).timeout(10, TimeUnit.SECONDS);
    }

    /**
     * div#res_list must exist. Each resource item with a detail block becomes an item with an
     * AliYunInfo.
     */
    private Observable<PageResult<SearchItem>> searchByYS(String url, int page) {
        return HtmlFetcher.get(url).flatMap(new Function<Document, ObservableSource<PageResult<SearchItem>>>() {
            @Override
            public ObservableSource<PageResult<SearchItem>> apply(Document document) throws Exception {
                PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                List<SearchItem> items = new ArrayList<>();
                Element resList = document.selectFirst("div#res_list");
                ArrayList<Element> aliItems = resList.select("div.resource-item");
                if (aliItems != null && aliItems.size() > 0) {
                    for (Element ali : aliItems) {
                        Element detailWrap = ali.selectFirst("div.detail-wrap");
                        if (detailWrap == null) continue;
                        SearchItem searchItem = new SearchItem();
                        SearchItem.AliYunInfo magneticInfo = new SearchItem.AliYunInfo();
                        Element a = ali.selectFirst("a");
                        searchItem.setLink(Api.YS_URL + "/" + a.attr("href"));
                        searchItem.setTitle(a.text());
                        searchItem.setDescription(detailWrap.text());
                        // span.em values are read by position: 0 file count, 1 size.
                        ArrayList<Element> ems = ali.select("span.em");
                        magneticInfo.setSize(ems.get(1).text());
                        magneticInfo.setFileCount(ems.get(0).text());
                        searchItem.setAliYunInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
        });
    }

    /**
     * The parameter holds the full request URL, not a search term, and is also used as the
     * PageResult key. Non-200 responses produce an empty last page.
     */
    private Observable<PageResult<SearchItem>> searchByYS2(String keyword, int page) {
        return mRepositoryManager.obtainRetrofitService(SearchRuleService.class)
                .fetch(keyword)
                .flatMap(res -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(keyword, page);
                    List<SearchItem> items = new ArrayList<>();
                    if (res.code() == 200) {
                        // The raw body is passed through FloatWindowManager.decode before Gson
                        // parses it into SearchResponse.
                        String data = FloatWindowManager.decode(res.body().string());
                        SearchResponse response = new Gson().fromJson(data, SearchResponse.class);
                        if (response.getResult() == null || StringUtils.isEmpty(response.getResult().getItems())) {
                            pageResult.setHasMore(false);
                            pageResult.setResults(items);
                            return Observable.just(pageResult);
                        }
                        for (SearchResponse.Item item : response.getResult().getItems()) {
                            // Titles containing any of these markers are skipped before any fields
                            // are copied.
                            if (item.getTitle().contains("strong")) continue;
                            if (item.getTitle().contains("AI绘图")) continue;
                            if (item.getTitle().contains("莆田潮牌")) continue;
                            if (item.getTitle().contains("APP版")) continue;
                            if (item.getTitle().contains("资源帮")) continue;
                            SearchItem searchItem = new SearchItem();
                            SearchItem.AliYunInfo magneticInfo = new SearchItem.AliYunInfo();
                            searchItem.setLink(item.getPage_url());
                            // <em> highlight tags are stripped from titles and from each content
                            // line.
                            searchItem.setTitle(item.getTitle().replace("<em>", "").replace("</em>", ""));
                            StringBuilder des = new StringBuilder();
                            // Lists at most the first five content entries, one per line, as
                            // "title-format-size". A "folder" format is shown as the Chinese word
                            // for folder. Sizes longer than 10 characters are left out.
                            for (int i = 0; i < item.getContent().size(); i++) {
                                SearchResponse.Content content = item.getContent().get(i);
                                des.append(content.getTitle().replace("<em>", "").replace("</em>", "")).append("-");
                                String geshi = content.getGeshi().replace("<em>", "").replace("</em>", "");
                                des.append(geshi.equals("folder") ? "文件夹" : geshi).append(content.getSize().length() > 10 ? "" : "-" + content.getSize());
                                // A newline follows each of entries 0–3 unless it is the last one.
                                // With seven entries, indexes 0–4 are written on five lines and
                                // the loop breaks at 4; with three entries, lines end after 0 and
                                // 1 only.
                                if (i < 4 && i != item.getContent().size() - 1) {
                                    des.append("\n");
                                }
                                if (i == 4) {
                                    break;
                                }
                            }
                            searchItem.setDescription(des.toString());
                            // The AliYunInfo fields are reused here: size holds the insert time
                            // and fileCount holds the available time.
                            magneticInfo.setSize(item.getInsert_time());
                            magneticInfo.setFileCount(item.getAvailable_time());
                            searchItem.setAliYunInfo(magneticInfo);
                            items.add(searchItem);
                        }
                        pageResult.setResults(items);
                        pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    } else {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                    }
                    return Observable.just(pageResult);
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The parameter is the full page URL. Items come from the second div.list; with fewer than
     * two, no items are produced.
     */
    private Observable<PageResult<SearchItem>> searchByYhdmP(String keyword, int page) {
        return HtmlFetcher.get(keyword)
                .flatMap(new Function<Document, ObservableSource<PageResult<SearchItem>>>() {
                    @Override
                    public ObservableSource<PageResult<SearchItem>> apply(Document document) throws Exception {
                        PageResult<SearchItem> pageResult = new PageResult<>(keyword, page);
                        List<SearchItem> items = new ArrayList<>();
                        ArrayList<Element> divs = document.select("div.list");
                        if (divs != null && divs.size() >= 2) {
                            ArrayList<Element> items1 = divs.get(1).select("li");
                            for (Element element : items1) {
                                SearchItem item = new SearchItem();
                                Element a = element.selectFirst("a.itemtext");
                                item.setLink(Api.YHDM_URL + a.attr("href"));
                                String styles = element.selectFirst("div.imgblock").attr("style");
                                // The cover is cut out of the inline background-image style, then
                                // resolved against YHDM_URL.
                                styles = styles.replace("background-image:url('", "")
                                        .replace("')", "");
                                item.setCover(ImageUtil.getImageUrl(Api.YHDM_URL, styles));
                                item.setTitle(a.text());
                                item.setDescription(element.selectFirst("div.itemimgtext").ownText());
                                items.add(item);
                            }
                        }
                        // hasMore is true when the last pager anchor contains the "last page"
                        // label. If div.pages is missing, the resulting exception sets hasMore
                        // true. An empty pager leaves the default.
                        try {
                            Element pages = document.selectFirst("div.pages");
                            ArrayList<Element> as = pages.select("a");
                            if (StringUtils.isNotEmpty(as)) {
                                String n = as.get(as.size() - 1).text();
                                pageResult.setHasMore(n.contains("尾页"));
                            }
                        } catch (Exception e) {
                            pageResult.setHasMore(true);
                        }
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                })
                .timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Titles matching the filter list are skipped. Covers come from the image's data-original
     * attribute.
     */
    private Observable<PageResult<SearchItem>> searchByYingHua(String url, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    ArrayList<Element> divs = document.select("div.am-gallery-item");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element element : divs) {
                        Element a = element.getElementsByTag("a").first();
                        String title = a.getElementsByTag("h3").first().text();
                        if (isFilter(title)) {
                            continue;
                        }
                        SearchItem item = new SearchItem();
                        item.setLink(Api.YINGHUA_URL + a.attr("href"));
                        item.setCover(a.getElementsByTag("img").first().attr("data-original"));
                        item.setTitle(title);
                        item.setDescription(a.getElementsByTag("div").first().text());
                        items.add(item);
                    }
                    pageResult.setResults(items);
                    // hasMore is true only when the pagination "next" item still holds an anchor
                    // with an href.
                    Element pageNext = document.selectFirst("li.am-pagination-next");
                    if (pageNext == null) {
                        pageResult.setHasMore(false);
                    } else {
                        pageResult.setHasMore(pageNext.selectFirst("a[href]") != null);
                    }
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads li.item from the second div.list. A page with fewer lists throws, which goes through
     * the retry. The title and link come from each item's last anchor.
     */
    private Observable<PageResult<SearchItem>> searchByYingHua2(String url, int page) {
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    ArrayList<Element> lis = document.select("div.list").get(1).select("li.item");
                    PageResult<SearchItem> pageResult = new PageResult<>(url, page);
                    List<SearchItem> items = new ArrayList<>();
                    for (Element element : lis) {
                        SearchItem item = new SearchItem();
                        Element a = element.select("a").last();
                        String styles = element.selectFirst("div.imgblock").attr("style");
                        styles = styles.replace("background-image:url('", "")
                                .replace("')", "");
                        item.setCover(ImageUtil.getImageUrl(Api.YINGHUA_URL, styles));
                        item.setLink(Api.YINGHUA_URL + a.attr("href"));
                        item.setTitle(a.text());
                        item.setDescription(element.selectFirst("div.itemimgtext").text());
                        items.add(item);
                    }
                    pageResult.setResults(items);
                    // hasMore is a plain text check: true if the pager text contains the "next
                    // page" label.
                    String pageText = document.selectFirst("div.pages").text();
                    pageResult.setHasMore(pageText.contains("下一页"));
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The one-based page goes in the query. The trailing onErrorResumeNext sends any failure here,
     * including the timeout and the deliberate throw below, to searchByXFDM with the same keyword
     * and page.
     */
    private Observable<PageResult<SearchItem>> searchByZero(String keyword, int page) {
        String url = Api.ZERO_URL + "/?keyword=" + keyword + "&page=" + (page + 1);
        return HtmlFetcher.get(url)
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
                    // A table whose only row has a single cell is treated as "no results".
                    if (trList == null || (trList.size() == 1 && trList.get(0).select("td").size() == 1)) {
                        pageResult.setHasMore(false);
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                    for (Element tr : trList) {
                        SearchItem searchItem = new SearchItem();
                        SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                        ArrayList<Element> tdList = tr.select("td");

                        // Cells are read by index: 0 publisher, 1 title, 3 size, 4 link anchor, 5
                        // time. A row without an anchor in cell 4 is skipped.
                        magneticInfo.setTime(tdList.get(5).ownText());
                        searchItem.setTitle(tdList.get(1).text());
                        ArrayList<Element> as = tdList.get(4).select("a");
                        if (as == null || as.size() == 0) continue;
                        searchItem.setLink(as.get(0).attr("href"));

                        magneticInfo.setSize(tdList.get(3).text());
                        magneticInfo.setPublisher(tdList.get(0).text());
                        searchItem.setMagneticInfo(magneticInfo);
                        items.add(searchItem);
                    }
                    if (page == 1 && items.size() == 0) {
                        // 故意抛出异常，转到备用源搜索
                        items = null;
                        ((List) null).get(1);
                    }
                    pageResult.setHasMore(StringUtils.isNotEmpty(items));
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS).onErrorResumeNext(throwable -> searchByXFDM(keyword, page));
    }

    /**
     * Overload that takes a keyword. The page is shifted to one-based once and used for both the
     * query and the PageResult.
     */
    private Observable<PageResult<SearchItem>> searchByAge(String keyword, int page, boolean isSpare) {
        page = page + 1;
        String url = Api.AGE_URL + "/search?query=" + keyword + "&page=" + page;
        final String searchUrl = url;
        int finalPage = page;
        return HtmlFetcher.get(url)
                .flatMap(document -> {
                    PageResult<SearchItem> pageResult = new PageResult<>(searchUrl, finalPage);
                    List<SearchItem> items = new ArrayList<>();
                    Element content = document.selectFirst("div.blockcontent1");
                    Elements cells = content.select("div.cell");
                    for (Element cell : cells) {
                        SearchItem searchItem = new SearchItem();
                        Element a = cell.selectFirst("a");
                        Element img = a.selectFirst("img");
                        String src = img.attr("src");
                        // Covers not starting with "http" get "http:" prepended, for
                        // protocol-relative paths.
                        if (!src.startsWith("http")) {
                            src = "http:" + src;
                        }
                        searchItem.setTitle(img.attr("alt"));
                        searchItem.setLink(Api.AGE_URL + a.attr("href"));
                        // In spare mode each item's spare field carries the backup-drive note.
                        if (isSpare) {
                            searchItem.setSpare("备用盘 | 提取码会自动复制！");
                        }
                        searchItem.setCover(src);
                        searchItem.setStatus(a.selectFirst("span").text().trim());
                        items.add(searchItem);
                    }
                    // More pages exist exactly when the pager renders an a#ff-next anchor.
                    pageResult.setHasMore(document.selectFirst("a#ff-next") != null);
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                }).timeout(10, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Converts the text with ChineseConverter, then replaces every 鬥 with 斗. If conversion throws,
     * the stack trace is printed and the input is returned unchanged.
     */
    public static String toTraditional(String sSrc) {
        try {
            sSrc = chinese.convert.impl.ChineseConverter.getInstance().convert(sSrc);
            if (sSrc.contains("鬥")) {
                sSrc = sSrc.replace("鬥", "斗");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSrc;
    }
}
