/*
 * Loads one page of anime listings from one of several sites and turns it into a PageResult of
 * AnimeItem entries. loadData picks a site-specific loader from the URL's host prefix. Most
 * loaders rewrite the URL for the requested page, fetch the HTML with HtmlFetcher, and pick items
 * out with jsoup selectors. They then build absolute links and image URLs and set hasMore by that
 * site's own rule. getByAge falls back to the JSON loader getByAgeAPP when fetching or parsing
 * fails, and every loader's result passes through a five-second timeout in loadData.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.AnimeMoreContract$Model;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.VideoApi;
import info.privenix.cartoon.mvp.model.entity.VideoItem.AgeVideo;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.webs.PageParser;
import info.privenix.cartoon.util.ImageUtil;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnimeMoreModel extends BaseModel implements AnimeMoreContract$Model {

    /**
     * The repository manager passed to BaseModel here is the one getByAgeAPP later uses, through
     * mRepositoryManager, to obtain the Retrofit VideoApi service.
     */
    @Inject
    public AnimeMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    private Observable<PageResult<AnimeItem>> getByNicotv(String url, int page) {
        // Page 1 keeps the URL as given. For page 3, "x-order-addtime.html" becomes
        // "x-order-addtime-p-3.html", while "x-2.html" becomes "x-2-3.html".
        if (page > 1) {
            String uri = url.replace(".html", "");
            if (uri.endsWith("order-addtime")) {
                url = uri + "-p-" + page + ".html";
            } else {
                url = uri + "-" + page + ".html";
            }
        }
        // loadData routes here only by the HTTP host, so the switch to HTTPS has to happen inside
        // this loader.
        if (Api.NICOTV_USE_HTTPS) {
            url = url.replace(Api.NICOTV_HTTP_HOST, Api.NICOTV_HTTPS_HOST);
        }
        String finalUrl = url;
        return HtmlFetcher.fetch(finalUrl)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> result = new PageResult<>();
                    List<AnimeItem> resultList = new ArrayList<>();
                    Element itemEl = document.selectFirst("ul.list-unstyled");
                    Elements lis = itemEl.select("li");
                    for (Element element : lis) {
                        AnimeItem item = new AnimeItem();
                        Element ele = element.selectFirst("a");
                        Element img = ele.selectFirst("img");

                        // Links are always built on the same host that was chosen for fetching.
                        // Image paths get that host only when they are not already absolute.
                        item.setLink((Api.NICOTV_USE_HTTPS ? Api.NICOTV_HTTPS_HOST : Api.NICOTV_HTTP_HOST) + ele.attr("href"));
                        item.setTitle(img.attr("alt"));
                        item.setWatch(ele.selectFirst("span.continu").text().trim());

                        String str = img.attr("data-original");
                        if (!str.startsWith("http")) {
                            str = (Api.NICOTV_USE_HTTPS ? Api.NICOTV_HTTPS_HOST : Api.NICOTV_HTTP_HOST) + str;
                        }
                        item.setImg(str);
                        resultList.add(item);
                    }
                    result.setResults(resultList);
                    // This loader always reports more pages, because it has no end-of-list check.
                    result.setHasMore(true);
                    return Observable.just(result);
                });
    }

    private Observable<PageResult<AnimeItem>> getByYinghua(String url, int page) {
        // For page 2, "list.html" becomes "list_2.html". Every ".html" occurrence in the URL is
        // replaced, not only the last one.
        if (page > 1) {
            url = url.replace(".html", "_" + page + ".html");
        }
        String finalUrl = url;
        return HtmlFetcher.fetch(url)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> result = new PageResult<AnimeItem>();
                    List<AnimeItem> resultList = new ArrayList<>();
                    Element itemEl = document.selectFirst("ul.am-gallery");
                    Elements lis = itemEl.select("li");
                    for (Element element : lis) {
                        AnimeItem item = new AnimeItem();
                        item.setLink(Api.YINGHUA_HOST + element.selectFirst("div").selectFirst("a").attr("href"));
                        item.setTitle(element.selectFirst("div").selectFirst("a").selectFirst("h3").text());
                        item.setUpdate(element.selectFirst("div").selectFirst("a").selectFirst("div").text());
                        String str = element.selectFirst("div").selectFirst("a").selectFirst("img").attr("data-original");
                        if (!str.startsWith("http://") && !str.startsWith("https://")) {
                            str = Api.YINGHUA_HOST + str;
                        }
                        item.setImg(str);
                        resultList.add(item);
                    }
                    result.setResults(resultList);
                    // hasMore is false only when the "last page" link's href equals the requested
                    // URL exactly. If that link is missing, selectFirst returns null and the
                    // Observable fails with an error.
                    result.setHasMore(!document.selectFirst("li.am-pagination-last").selectFirst("a").attr("href").equals(finalUrl));
                    return Observable.just(result);
                });
    }

    /**
     * Also used for PEOPLE_HOST URLs. The page index sent to the server is zero-based: page 3
     * appends ".html&pagesize=24&pageindex=2", while page 1 fetches the URL unchanged.
     */
    private Observable<PageResult<AnimeItem>> getByYinghua2(String url, int page) {
        if (page > 1) {
            url = url + ".html&pagesize=24&pageindex=" + (page - 1);
        }
        return HtmlFetcher.fetch(url)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> result = new PageResult<>();
                    List<AnimeItem> resultList = new ArrayList<>();
                    Elements list = document.selectFirst("div.list").select("li.item");
                    for (Element element : list) {
                        AnimeItem item = new AnimeItem();
                        Element a = element.select("a").first();
                        // The cover image sits in an inline style of the form
                        // background-image:url('...'). The wrapper is stripped off and the
                        // remaining path is resolved against the host.
                        String img = element.selectFirst("div.imgblock").attr("style");
                        img = img.replace("background-image:url('", "").replace("')", "");
                        item.setImg(ImageUtil.resolveUrl(Api.YINGHUA_HOST, img));
                        item.setLink(Api.YINGHUA_HOST + a.attr("href"));
                        item.setTitle(a.text());
                        item.setUpdate(element.selectFirst("div.itemimgtext").text());
                        resultList.add(item);
                    }
                    result.setResults(resultList);
                    // More pages are assumed while the current page yields any items, so the list
                    // ends after one request comes back empty.
                    result.setHasMore(StringUtils.isNotEmpty(resultList));
                    return Observable.just(result);
                });
    }

    private Observable<PageResult<AnimeItem>> getByXinshijie(String url, int page) {
        // For page 2, "list.html" becomes "list-2.html".
        if (page > 1) {
            url = url.replace(".html", "-" + page + ".html");
        }
        return HtmlFetcher.fetch(url).flatMap((Function<Document, Observable<PageResult<AnimeItem>>>) document -> {
            PageResult<AnimeItem> result = new PageResult<>();
            List<AnimeItem> resultList = new ArrayList<>();
            Element ul = document.selectFirst("ul.stui-vodlist");
            Elements lis = ul.select("div.stui-vodlist__box");
            for (Element element : lis) {
                AnimeItem item = new AnimeItem();
                Element a = element.selectFirst("a");
                item.setLink(Api.XINSHIJIE_HOST + a.attr("href"));
                item.setTitle(a.attr("title"));
                item.setUpdate(a.selectFirst("span.pic-text").text());

                String str = a.attr("data-original");
                if (!str.startsWith("http")) {
                    str = Api.XINSHIJIE_HOST + str;
                }
                item.setImg(str);
                resultList.add(item);
            }
            result.setResults(resultList);
            // The pager text is read as "current/total". For example "2/5" gives hasMore true and
            // "5/5" gives false. Text without a slash makes text[1] throw, which turns the result
            // into an error.
            String[] text = document.selectFirst("ul.stui-page").selectFirst("li.visible-xs").text().split("/");
            result.setHasMore(!text[0].equals(text[1]));
            return Observable.just(result);
        });
    }

    private Observable<PageResult<AnimeItem>> getByQdm(final String url, int page) {
        String uri = url;
        if (page > 1) {
            // Page numbers go just before the "---.html" suffix, so page 2 turns "x---.html" into
            // "x2---.html". A URL without that suffix is fetched unchanged for every page.
            uri = uri.replace("---.html", page + "---.html");
        }
        return HtmlFetcher.fetch(uri).flatMap((Function<Document, Observable<PageResult<AnimeItem>>>) document -> {
            PageResult<AnimeItem> result = new PageResult<>();
            List<AnimeItem> resultList = new ArrayList<>();
            Elements elements = document.selectFirst("ul.myui-vodlist").select("a.myui-vodlist__thumb");
            for (Element element : elements) {
                AnimeItem item = new AnimeItem();
                item.setLink(Api.QDM_HOST + element.attr("href"));
                item.setTitle(element.attr("title"));
                Element span = element.selectFirst("span.pic-text");
                // Some items have no update badge, so the update field is set only when the span
                // exists.
                if (StringUtils.isNotEmpty(span)) {
                    item.setUpdate(span.text());
                }
                String str = element.attr("data-original");
                item.setImg(ImageUtil.resolveUrl(Api.QDM_HOST, str));
                resultList.add(item);
            }
            result.setResults(resultList);
            result.setHasMore(StringUtils.isNotEmpty(resultList));
            return Observable.just(result);
        });
    }

    private Observable<PageResult<AnimeItem>> getByNt(String url, int page) {
        // The page number is always sent as a query parameter, page 1 included.
        return HtmlFetcher.fetch(url + "?page=" + page).flatMap((Function<Document, Observable<PageResult<AnimeItem>>>) document -> {
            PageResult<AnimeItem> result = new PageResult<>();
            List<AnimeItem> resultList = new ArrayList<>();
            Element ul = document.selectFirst("ul.ul_li_a6");
            Elements lis = ul.select("li");
            for (Element element : lis) {
                AnimeItem item = new AnimeItem();
                Element a = element.selectFirst("a");
                Element img = a.selectFirst("img");
                item.setLink(Api.NT_HOST + a.attr("href"));
                item.setTitle(img.attr("alt"));
                String src = img.attr("src");
                item.setUpdate(img.attr("title"));
                if (!src.startsWith("http")) {
                    src = "http:" + src;
                }
                item.setImg(src);
                resultList.add(item);
            }
            result.setResults(resultList);
            try {
                ArrayList<Element> elements = document.select("a.pbutton");
                // hasMore depends on whether the last pager button still links to a page. With no
                // buttons, get(-1) throws and the catch reports no more pages.
                result.setHasMore(elements.get(elements.size() - 1).attr("href").contains("page"));
            } catch (Exception e) {
                result.setHasMore(false);
            }
            return Observable.just(result);
        });
    }

    private Observable<PageResult<AnimeItem>> getByAge(String url, int page) {
        // Listing URLs get "/page" appended, for example "/catalog" becomes "/catalog/2". URLs
        // containing "update" are fetched as is and, at the check further down, are treated as a
        // single page.
        if (!url.contains("update")) {
            url = url + "/" + page;
        }
        final String finalUrl = url;
        return HtmlFetcher.fetch(finalUrl).flatMap((Function<Document, Observable<PageResult<AnimeItem>>>) document -> {
            PageResult<AnimeItem> result = new PageResult<>();
            List<AnimeItem> resultList = new ArrayList<>();
            Elements elements = document.select("div.video_item");
            for (Element element : elements) {
                AnimeItem item = new AnimeItem();
                Element a = element.selectFirst("a");
                Element img = element.selectFirst("img");
                // Item links are forced to https regardless of how the page wrote them.
                item.setLink(a.attr("href").replace("http://", "https://"));
                item.setTitle(a.text());
                String str = img.attr("data-original");
                item.setImg(ImageUtil.resolveUrl(Api.AGE_HOST, str));
                Element info = element.selectFirst("span.video_item--info");
                item.setUpdate(info.text());
                resultList.add(item);
            }
            result.setResults(resultList);
            if (finalUrl.contains("update")) {
                result.setHasMore(false);
            } else {
                result.setHasMore(StringUtils.isNotEmpty(resultList));
            }
            return Observable.just(result);
        }).onErrorResumeNext(throwable -> {
            // fall back to the app API when the web page fails
            return getByAgeAPP(finalUrl.replace(Api.AGE_HOST, Api.AGE_APP_HOST), page);
        });
    }

    private Observable<PageResult<AnimeItem>> getByAgeAPP(String url, int page) {
        // Asks the API for 30 items on the given page. A null or empty video list produces an
        // empty result.
        return mRepositoryManager.obtainRetrofitService(VideoApi.class)
                .getVideoPage(url, page, 30)
                .flatMap(response -> {
                    PageResult<AnimeItem> result = new PageResult<>();
                    List<AnimeItem> resultList = new ArrayList<>();
                    if (StringUtils.isNotEmpty(response.getVideos())) {
                        for (AgeVideo videoItem : response.getVideos()) {
                            AnimeItem item = new AnimeItem();
                            item.setImg(ImageUtil.resolveUrl(Api.AGE_APP_HOST, videoItem.getPicSmall()));
                            item.setTitle(videoItem.getTitle());
                            item.setLink(Api.AGE_APP_HOST + videoItem.getHref());
                            item.setUpdate(videoItem.getNewTitle());
                            resultList.add(item);
                        }
                    }
                    result.setResults(resultList);
                    // A full page of 30 items means more may follow, and anything shorter ends the
                    // list.
                    result.setHasMore(resultList.size() >= 30);
                    return Observable.just(result);
                });
    }

    @Override
    public Observable<PageResult<AnimeItem>> loadData(String url, int page) {
        Observable<PageResult<AnimeItem>> observable;
        // Checks run in order and the first matching host prefix wins, so overlapping prefixes
        // must stay in this order. Any URL that matches no prefix falls through to getByYinghua.
        if (StringUtils.isEmpty(url)) {
            // An empty URL fails right away instead of fetching anything.
            observable = Observable.error(new Exception("数据异常"));
        } else if (url.startsWith(Api.YINGHUA_HOST)) {
            observable = getByYinghua2(url, page);
        } else if (url.startsWith(Api.PEOPLE_HOST)) {
            observable = getByYinghua2(url, page);
        } else if (url.startsWith(Api.XINSHIJIE_HOST)) {
            observable = getByXinshijie(url, page);
        } else if (url.startsWith(Api.NICOTV_HTTP_HOST)) {
            observable = getByNicotv(url, page);
        } else if (url.startsWith(Api.AGE_HOST)) {
            observable = getByAge(url, page);
        } else if (url.startsWith(Api.QDM_HOST)) {
            observable = getByQdm(url, page);
        } else if (url.startsWith(Api.NT_HOST)) {
            observable = getByNt(url, page);
        } else if (url.startsWith(Api.DATA_HOST)) {
            observable = getData(url, page);
        } else {
            observable = getByYinghua(url, page);
        }
        // The five-second timeout covers the whole chain, including getByAge's fallback request.
        return observable.timeout(5, TimeUnit.SECONDS);
    }

    private Observable<PageResult<AnimeItem>> getData(String url, int page) {
        // Uses the same "_page" naming as getByYinghua. Parsing is left to the PageParser that is
        // chosen for the final URL.
        if (page > 1) {
            url = url.replace(".html", "_" + page + ".html");
        }
        String finalUrl = url;
        return HtmlFetcher.fetch(url).flatMap((Function<Document, Observable<PageResult<AnimeItem>>>) document -> Observable.just(PageParser.forUrl(finalUrl).parse(document)));
    }
}
