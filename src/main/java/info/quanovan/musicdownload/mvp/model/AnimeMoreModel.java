/*
 * Loads one page of an anime listing for a category URL and returns it as a PageResult of
 * AnimeItem entries with a hasMore flag. loadData picks a per-site method by URL prefix. Each such
 * method rewrites the URL to address the requested page, fetches HTML through HtmlFetcher (or a
 * Retrofit API for the AGE fallback), and maps the entries into new AnimeItem objects. Every call
 * builds its own lists; the only shared inputs are the injected repository manager and the static
 * SiteUrls settings, such as the NicoTV mirror flag. loadData wraps whichever stream it picks in a
 * five-second timeout.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.entity.video.AnimeVideo;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeApi;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Implements the contract's model side; the only contract method shown is loadData, and the
 * private helpers differ only in URL paging rules and HTML selectors.
 */
public class AnimeMoreModel extends BaseModel implements AnimeMoreContract.Model {

    /**
     * The repository manager passed to the base class is what getByAgeAPP later uses to obtain the
     * Retrofit AnimeApi service.
     */
    @Inject
    public AnimeMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Paging appends "/N" to the path, so ".../catalog" with page 3 becomes ".../catalog/3"; URLs
     * containing "update" are fetched unchanged whatever the page number.
     */
    private Observable<PageResult<AnimeItem>> getByAge(String url,int page){
        // 从更新链接获取的结果只能获取第一页
        if (!url.contains("update")) {
            url = url + "/"+page;
        }
        // url may have been reassigned above, so an effectively final copy is needed for the
        // lambdas below.
        final String finalUrl = url;
        return HtmlFetcher.fetch(url)
                .flatMap((Function<Document, ObservableSource<PageResult<AnimeItem>>>) document -> {
                    PageResult<AnimeItem> result = new PageResult<>();
                    List<AnimeItem> list = new ArrayList<>();
                    for (Element element : document.select("div.video_item")) {
                        AnimeItem animeItem = new AnimeItem();
                        final Element a = element.selectFirst("a");
                        final Element img = element.selectFirst("img");
                        // The scheme of each link is rewritten from http to https before it is
                        // stored.
                        animeItem.setLink(a.attr("href").replace("http://", "https://"));
                        animeItem.setTitle(a.text());
                        String src = img.attr("data-original");
                        animeItem.setImg(UrlUtils.resolve(SiteUrls.AGE_HOST,src));
                        animeItem.setUpdate(element.selectFirst("span.video_item--info").text());
                        list.add(animeItem);
                    }
                    result.setResults(list);
                    // 从更新链接获取的结果只能获取第一页
                    if (finalUrl.contains("update")) {
                        result.setHasMore(false);
                    }else {
                        // hasMore stays true while a page yields any items, so paging ends after
                        // the first empty page.
                        result.setHasMore(ListUtils.isNotEmpty(list));
                    }
                    return Observable.just(result);
                })
                .onErrorResumeNext((Function<Throwable, ObservableSource<PageResult<AnimeItem>>>) throwable -> {
                    // 网页解析失败时改用 APP 接口
                    return getByAgeAPP(finalUrl.replace(SiteUrls.AGE_HOST, SiteUrls.AGE_APP_HOST),page);
                });
    }

    /**
     * Requests the page through the app API with 30 as the third argument, and treats a full batch
     * as a sign of more: 30 videos give hasMore true, 29 give false. A null or empty video list
     * yields an empty result with hasMore false.
     */
    private Observable<PageResult<AnimeItem>> getByAgeAPP(String url,int page){
        return mRepositoryManager.obtainRetrofitService(AnimeApi.class)
                .fetchAnime(url,page,30)
                .flatMap(response -> {
                    PageResult<AnimeItem> result = new PageResult<>();
                    List<AnimeItem> list = new ArrayList<>();
                    if (ListUtils.isNotEmpty(response.getVideos())) {
                        for (AnimeVideo video : response.getVideos()) {
                            AnimeItem item = new AnimeItem();
                            item.setImg(UrlUtils.resolve(SiteUrls.AGE_APP_HOST,video.getPicSmall()));
                            item.setTitle(video.getTitle());
                            // The link is built by plain concatenation, while the image goes
                            // through UrlUtils.resolve.
                            item.setLink(SiteUrls.AGE_APP_HOST + video.getHref());
                            item.setUpdate(video.getNewTitle());
                            list.add(item);
                        }
                    }
                    result.setResults(list);
                    result.setHasMore(list.size() >= 30);
                    return Observable.just(result);
                });
    }


    /**
     * For page > 1, every ".html" is removed; a remainder ending in "order-addtime" gets
     * "-p-N.html", any other gets "-N.html". For page 2, "x-order-addtime.html" becomes
     * "x-order-addtime-p-2.html" and "x.html" becomes "x-2.html". Page 1 is fetched as given.
     */
    private Observable<PageResult<AnimeItem>> getByNicotv(String url,int page){
        if (page > 1) {
            String tmp = url.replace(".html", "");
            if (tmp.endsWith("order-addtime")) {
                url = tmp + "-p-" + page + ".html";
            } else {
                url = tmp + "-" + page + ".html";
            }
        }

        // When USE_NICOTV_MIRROR is set, the host is swapped before fetching, and the links and
        // relative image paths below use the same mirror host so that items stay on one host.
        return HtmlFetcher.fetch(
                SiteUrls.USE_NICOTV_MIRROR ?
                        url.replace(SiteUrls.NICOTV_HOST, SiteUrls.NICOTV_MIRROR_HOST) :
                        url)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> list = new ArrayList<>();

                        final Element ul = document.selectFirst("ul.list-unstyled");
                        for (Element li : ul.select("li")) {
                            AnimeItem item = new AnimeItem();
                            final Element a = li.selectFirst("a");
                            final Element img = a.selectFirst("img");
                            item.setLink((SiteUrls.USE_NICOTV_MIRROR ? SiteUrls.NICOTV_MIRROR_HOST : SiteUrls.NICOTV_HOST) + a.attr("href"));
                            item.setTitle(img.attr("alt"));
                            item.setWatch(a.selectFirst("span.continu").text().trim());
                            String src = img.attr("data-original");
                            if (!src.startsWith("http")) {
                                src = (SiteUrls.USE_NICOTV_MIRROR ? SiteUrls.NICOTV_MIRROR_HOST : SiteUrls.NICOTV_HOST) + src;
                            }
                            item.setImg(src);
                            list.add(item);
                        }
                        result.setResults(list);
                        // This path never reports the end of the listing from the page itself;
                        // hasMore is true for every fetched page.
                        result.setHasMore(true);
                        return Observable.just(result);
                    }
                });
    }


    /**
     * "?page=N" is appended for every page, page 1 included, so the incoming URL must not already
     * carry a query string.
     */
    private Observable<PageResult<AnimeItem>> getByNt(String url,int page){
        return HtmlFetcher.fetch(url + "?page=" + page)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> list = new ArrayList<>();
                        final Element ul = document.selectFirst("ul.ul_li_a6");
                        for (Element li : ul.select("li")) {
                            AnimeItem item = new AnimeItem();
                            final Element a = li.selectFirst("a");
                            final Element img = a.selectFirst("img");
                            item.setLink(SiteUrls.NT_HOST + a.attr("href"));
                            item.setTitle(img.attr("alt"));
                            String src = img.attr("src");
                            String uptime = img.attr("title");
                            item.setUpdate(uptime);
                            if (!src.startsWith("http")) {
                                src = "http:" + src;
                            }
                            item.setImg(src);
                            list.add(item);
                        }
                        result.setResults(list);
                        // More pages exist when the last a.pbutton link's href contains "page".
                        // With no such buttons, get(-1) throws, and the catch turns that into
                        // hasMore false.
                        try {
                            ArrayList<Element> pages = document.select("a.pbutton");
                            Element end = pages.get(pages.size() - 1);
                            result.setHasMore(end.attr("href").contains("page"));
                        } catch (Exception e) {
                            result.setHasMore(false);
                        }
                        return Observable.just(result);
                    }
                });
    }

    /**
     * For page > 1, "---.html" is replaced by "N---.html", so a URL ending "---.html" ends
     * "2---.html" for page 2. If the URL lacks that suffix, it is fetched unchanged.
     */
    private Observable<PageResult<AnimeItem>> getByQdm(String url,int page) {
        if (page > 1) {
            url = url.replace("---.html", page+"---.html");
        }
        return HtmlFetcher.fetch(url)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> list = new ArrayList<>();
                        Element ul = document.selectFirst("ul.myui-vodlist");
                        for (Element a : ul.select("a.myui-vodlist__thumb")) {
                            AnimeItem item = new AnimeItem();
                            item.setLink(SiteUrls.QDM_HOST + a.attr("href"));
                            item.setTitle(a.attr("title"));
                            Element q = a.selectFirst("span.pic-text");
                            // The span.pic-text badge may be absent; the update text is set only
                            // when this check passes.
                            if (ListUtils.isNotEmpty(q)){
                                item.setUpdate(q.text());
                            }
                            String src = a.attr("data-original");
                            item.setImg(UrlUtils.resolve(SiteUrls.QDM_HOST,src));
                            list.add(item);
                        }
                        result.setResults(list);
                        result.setHasMore(ListUtils.isNotEmpty(list));
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Paging inserts "-N" before ".html", so "list.html" with page 4 becomes "list-4.html".
     */
    private Observable<PageResult<AnimeItem>> getByXinshijie(String url,int page){
        if (page > 1) {
            url = url.replace(".html", "-" + page+".html");
        }
        return HtmlFetcher.fetch(url)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> list = new ArrayList<>();
                        Element ul = document.selectFirst("ul.stui-vodlist");
                        for (Element div : ul.select("div.stui-vodlist__box")) {
                            AnimeItem item = new AnimeItem();
                            Element a = div.selectFirst("a");
                            item.setLink(SiteUrls.XINSHIJIE_HOST + a.attr("href"));
                            item.setTitle(a.attr("title"));
                            String txt = a.selectFirst("span.pic-text").text();
                            item.setUpdate(txt);
                            String src = a.attr("data-original");
                            if (!src.startsWith("http")) {
                                src = SiteUrls.XINSHIJIE_HOST + src;
                            }
                            item.setImg(src);
                            list.add(item);
                        }
                        result.setResults(list);
                        // 分页文本形如 "当前页/总页数"
                        Element end = document.selectFirst("ul.stui-page").selectFirst("li.visible-xs");
                        String[] pages = end.text().split("/");
                        result.setHasMore(!pages[0].equals(pages[1]));
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Used by loadData for every URL that matches no other host. Paging inserts "_N" before
     * ".html", e.g. "a.html" page 2 becomes "a_2.html".
     */
    private Observable<PageResult<AnimeItem>> getByYinghua(String url,int page){
        if (page > 1) {
            url = url.replace(".html","_" + page + ".html");
        }
        final String finalUrl = url;
        return HtmlFetcher.fetch(url)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> list = new ArrayList<>();
                        Element ul = document.selectFirst("ul.am-gallery");
                        for (Element li : ul.select("li")) {
                            AnimeItem item = new AnimeItem();
                            Element a = li.selectFirst("div").selectFirst("a");
                            item.setLink(SiteUrls.YINGHUA_HOST + a.attr("href"));
                            item.setTitle(a.selectFirst("h3").text());
                            item.setUpdate(a.selectFirst("div").text());
                            String src = a.selectFirst("img").attr("data-original");
                            if (!(src.startsWith("http://") || src.startsWith("https://"))) {
                                src = SiteUrls.YINGHUA_HOST + src;
                            }
                            item.setImg(src);
                            list.add(item);
                        }
                        result.setResults(list);
                        // The last page is detected when the "last" pagination link's href equals
                        // the requested URL exactly. That only matches if the site's href uses the
                        // same form as finalUrl, host included.
                        result.setHasMore(!document.selectFirst("li.am-pagination-last").selectFirst("a").attr("href").equals(finalUrl));
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Page 1 uses the URL as given. Later pages append ".html&pagesize=24&pageindex=" with a
     * zero-based index, so page 2 sends pageindex=1 and page 5 sends pageindex=4.
     */
    private Observable<PageResult<AnimeItem>> getByYinghua2(String url,int page){
        if (page > 1) {
            url = url + ".html&pagesize=24&pageindex=" + (page - 1);
        }
        return HtmlFetcher.fetch(url)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> list = new ArrayList<>();
                        Element ul = document.selectFirst("div.list");
                        for (Element li : ul.select("li.item")) {
                            AnimeItem item = new AnimeItem();
                            Element a = li.select("a").first();
                            String src = li.selectFirst("div.imgblock").attr("style");
                            // The image URL is taken from an inline style:
                            // "background-image:url('/p/a.jpg')" is reduced to "/p/a.jpg" and then
                            // resolved against YINGHUA_HOST.
                            src = src.replace("background-image:url('", "").replace("')", "");
                            item.setImg(UrlUtils.resolve(SiteUrls.YINGHUA_HOST, src));
                            item.setLink(SiteUrls.YINGHUA_HOST + a.attr("href"));
                            item.setTitle(a.text());
                            item.setUpdate(li.selectFirst("div.itemimgtext").text());
                            list.add(item);
                        }
                        result.setResults(list);
                        result.setHasMore(ListUtils.isNotEmpty(list));
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Paging uses the "_N.html" rule. Parsing, including hasMore, is left to the parser that
     * ComicsParser.forUrl picks for the already paged URL.
     */
    private Observable<PageResult<AnimeItem>> getData(String url,int page) {
        if (page > 1) {
            url = url.replace(".html", "_" + page + ".html");
        }
        String finalUrl = url;
        return HtmlFetcher.fetch(finalUrl)
                .flatMap(document -> Observable.just(ComicsParser.forUrl(finalUrl)
                        .parse(document)));
    }

    /**
     * An empty URL fails at once with an error Observable and no network request. The prefix
     * checks run in order and the first match wins. YINGHUA_HOST and CHINESE_HOST both use
     * getByYinghua2, and an unmatched URL falls through to getByYinghua.
     */
    @Override
    public Observable<PageResult<AnimeItem>> loadData(String url, int page) {
        if (ListUtils.isEmpty(url)){
            return Observable.error(new Exception("数据异常"));
        }
        Observable<PageResult<AnimeItem>> observable;
        if (url.startsWith(SiteUrls.YINGHUA_HOST)){
            observable = getByYinghua2(url,page);
        }else if (url.startsWith(SiteUrls.CHINESE_HOST)){
            observable = getByYinghua2(url,page);
        }else if (url.startsWith(SiteUrls.XINSHIJIE_HOST)){
            observable = getByXinshijie(url,page);
        }else if (url.startsWith(SiteUrls.NICOTV_HOST)){
            observable = getByNicotv(url,page);
        }else if (url.startsWith(SiteUrls.AGE_HOST)){
            observable = getByAge(url,page);
        }else if (url.startsWith(SiteUrls.QDM_HOST)){
            observable = getByQdm(url,page);
        }else if (url.startsWith(SiteUrls.NT_HOST)){
            observable = getByNt(url,page);
        } else if (url.startsWith(SiteUrls.COMICS_HOST)){
            observable = getData(url,page);
        }else {
            observable = getByYinghua(url,page);
        }
        // The five-second timeout covers the whole chosen stream, including AGE's fallback to the
        // app API. If no result arrives in time, the stream ends with a TimeoutException.
        return observable.timeout(5, TimeUnit.SECONDS);
    }
}
