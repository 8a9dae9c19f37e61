/*
 * Turns catalog listings from several sources into paged lists of AnimeItem, and supplies the
 * fixed filter labels the category screen offers. getAnimes routes each listing request by
 * category name and source type to a loader. Each loader either calls a Retrofit service obtained
 * from the repository manager, or downloads an HTML page with fetch and walks it with jsoup
 * selectors. Every loader wraps its items in a new PageResult, sets hasMore by its own rule, and
 * emits that result as a single Observable value. No state is kept between calls; each request
 * builds fresh lists and results.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.RankItem;
import info.quanovan.musicdownload.mvp.model.entity.catalog.VideoCatalog;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ActorService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeApi;
import info.quanovan.musicdownload.util.UrlUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import static info.quanovan.musicdownload.mvp.model.api.SiteUrls.BASE_URL;
import static info.quanovan.musicdownload.mvp.model.api.SiteUrls.HOST_URL;
import static info.quanovan.musicdownload.mvp.model.api.SiteUrls.NEW_DOMAIN;
import static info.quanovan.musicdownload.mvp.model.api.SiteUrls.OLD_DOMAIN;
import static info.quanovan.musicdownload.mvp.model.api.SiteUrls.SITE_URL;
import static info.quanovan.musicdownload.mvp.model.api.SiteUrls.YINGHUA_URL;
import static info.quanovan.musicdownload.util.HtmlFetcher.fetch;
import static info.quanovan.musicdownload.util.ListUtils.isNotEmpty;
import static info.quanovan.musicdownload.util.UrlUtils.resolve;

public class CategoryModel extends BaseModel implements CategoryContract.Model {

    /**
     * Dagger injects the repository manager, and BaseModel exposes it as mRepositoryManager, which
     * the loaders use to obtain Retrofit services.
     */
    @Inject
    public CategoryModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Loads one page from the app catalog API. The query is appended after "/catalog?" on
     * BASE_URL, so it must already carry any paging and filter parameters. Covers are resolved
     * against HOST_URL so relative paths become absolute, and detail links are built from the
     * video id.
     */
    private Observable<PageResult<AnimeItem>> getByAgeAPP(String query) {
        return mRepositoryManager.obtainRetrofitService(AnimeApi.class).getCatalog(BASE_URL + "/catalog?" + query)
                .flatMap(catalog -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> items = new ArrayList<>();
                    // A null or empty video list gives an empty result with hasMore false, not an
                    // error.
                    if (isNotEmpty(catalog.getVideos())) {
                        for (VideoCatalog.Video video : catalog.getVideos()) {
                            AnimeItem item = new AnimeItem();
                            item.setImg(resolve(HOST_URL, video.getCover()));
                            item.setTitle(video.getName());
                            item.setLink(BASE_URL + "/detail/" + video.getId());
                            item.setUpdate(video.getUptodate());
                            items.add(item);
                        }
                    }
                    pageResult.setResults(items);
                    // Ten or more entries are taken to mean another page may exist. For example,
                    // 10 videos gives true, while 9 gives false and stops paging.
                    pageResult.setHasMore(items.size() >= 10);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Each div.video-img-box inside div#mdym becomes one item, with its title from h6.title and
     * its update label from span.label. If a page has no div#mdym, the lambda throws inside
     * flatMap, and RxJava delivers that as an error on the returned Observable.
     */
    private Observable<PageResult<AnimeItem>> getLmmData(String url, String categoryName, int nextPage) {
        return fetch(url)
                .flatMap(document -> {
                    PageResult<AnimeItem> animeItemPageResult = new PageResult<>();
                    List<AnimeItem> animeItems = new ArrayList<>();
                    Element mdym = document.selectFirst("div#mdym");
                    Elements elements = mdym.select("div.video-img-box");
                    for (Element element : elements) {
                        AnimeItem animeItem = new AnimeItem();
                        Element a = element.selectFirst("a");
                        // The href is joined to SITE_URL by plain concatenation, so it is expected
                        // to be a site-relative path.
                        animeItem.setLink(SITE_URL + a.attr("href"));
                        // The cover is read from data-src, not src, and then resolved against
                        // SITE_URL.
                        String srcUrl = a.selectFirst("img").attr("data-src");
                        animeItem.setImg(resolve(SITE_URL, srcUrl));
                        animeItem.setTitle(element.selectFirst("h6.title").text());
                        animeItem.setUpdate(a.selectFirst("span.label").text());
                        animeItems.add(animeItem);
                    }

                    animeItemPageResult.setResults(animeItems);
                    // An empty page is the only signal that ends paging for this source.
                    animeItemPageResult.setHasMore(isNotEmpty(animeItems));
                    return Observable.just(animeItemPageResult);
                });
    }

    /**
     * Loads a fixed ranking list by id from ActorService. It is never paged, so hasMore is always
     * false. Cover and link are used exactly as returned, without resolving.
     */
    private Observable<PageResult<AnimeItem>> getRankingData(String id) {
        return mRepositoryManager.obtainRetrofitService(ActorService.class).getRanking(id)
                .flatMap(rankingData -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    pageResult.setHasMore(false);
                    List<AnimeItem> items = new ArrayList<>();
                    for (RankItem rankingDatum : rankingData) {
                        AnimeItem item = new AnimeItem();
                        item.setImg(rankingDatum.getCover());
                        item.setTitle(rankingDatum.getTitle());
                        item.setLink(rankingDatum.getUrl());
                        item.setUpdate(rankingDatum.getStatus());
                        items.add(item);
                    }
                    pageResult.setResults(items);
                    return Observable.just(pageResult);
                });
    }

    /**
     * Parses a listing page in one of two layouts, chosen by whether the URL contains "m.".
     * baseUrl is taken from the same URL, so relative hrefs and image paths stay on the host that
     * served the page.
     */
    private Observable<PageResult<AnimeItem>> getYhdmData(String nextUrl) {
        String baseUrl = UrlUtil.getBaseUrl(nextUrl);
        return fetch(nextUrl)
                .flatMap(document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    // 判断是否是手机版
                    if (nextUrl.contains("m.")) {
                        List<AnimeItem> items = new ArrayList<>();
                        // In the mobile layout, items are the li elements in div.list; when that
                        // container is missing, the list stays empty.
                        Element lpics = document.selectFirst("div.list");
                        if(null != lpics) {
                            Elements lis = lpics.select("li");
                            for (Element li : lis) {
                                AnimeItem item = new AnimeItem();
                                Element a = li.selectFirst("a.itemtext");
                                item.setLink(baseUrl + a.attr("href"));
                                Element itemimgbox = li.selectFirst("div.imgblock");
                                // The cover sits in an inline style. Stripping the CSS wrapper
                                // turns "background-image:url('/a.jpg')" into "/a.jpg", which is
                                // then resolved against baseUrl.
                                item.setImg(resolve(baseUrl, itemimgbox.attr("style")
                                        .replace("background-image:url('", "")
                                        .replace("')", "")));

                                item.setTitle(a.text());
                                Element span = li.selectFirst("div.itemimgtext");
                                item.setUpdate(span.ownText());
                                items.add(item);
                            }
                        }
                        // hasMore starts false and becomes true if any link in div.pages has text
                        // containing "下一页". A last page without such a link therefore ends paging.
                        pageResult.setHasMore(false);
                        Elements as = document.selectFirst("div.pages").select("a");
                        for (Element a : as) {
                            if (a.text().contains("下一页")) {
                                pageResult.setHasMore(true);
                            }
                        }
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    } else {
                        List<AnimeItem> items = new ArrayList<>();
                        // In the desktop layout, the cover and title come from the img inside each
                        // li's link, and the update text from the own text of its font element.
                        Element lpics = document.selectFirst("div.lpic");
                        if(null != lpics) {
                            Elements lis = lpics.select("li");
                            for (Element li : lis) {
                                AnimeItem item = new AnimeItem();
                                Element a = li.selectFirst("a");
                                item.setLink(baseUrl + a.attr("href"));
                                Element img = a.selectFirst("img");
                                item.setImg(resolve(baseUrl, img.attr("src")));
                                item.setTitle(img.attr("alt"));
                                Element span = li.selectFirst("font");
                                item.setUpdate(span.ownText());
                                items.add(item);
                            }
                        }
                        // In this layout, paging stops only when a page yields no items.
                        pageResult.setHasMore(isNotEmpty(items));
                        pageResult.setResults(items);
                        return Observable.just(pageResult);
                    }
                }).onErrorResumeNext(throwable -> {
                    // retry once on the new domain when the old one fails
                    if (nextUrl.startsWith(OLD_DOMAIN)) {
                        // Failures from both the fetch and the parsing reach this handler. The
                        // rewritten URL goes through getYhdmData again, with the same handler. Any
                        // other failure is replaced by a generic error, and the original throwable
                        // is not kept.
                        return getYhdmData(nextUrl.replace(OLD_DOMAIN, NEW_DOMAIN));
                    } else {
                        return Observable.error(new Exception("数据获取失败!"));
                    }
                });
    }

    /**
     * Scrapes the "默认" source: items are the li.item elements in div.list. The cover is taken from
     * the div.imgblock inline style, the same way as in the mobile layout. Both link and cover are
     * joined to YINGHUA_URL.
     */
    private Observable<PageResult<AnimeItem>> getYingHua(String nextUrl) {
        return fetch(nextUrl)
                .flatMap(document -> {
                    PageResult<AnimeItem> pageResult = new PageResult<>();
                    List<AnimeItem> items = new ArrayList<>();
                    Elements lis = document.selectFirst("div.list").select("li.item");
                    for (Element li : lis) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.select("a").first();
                        Element itemimgbox = li.selectFirst("div.imgblock");
                        String url = itemimgbox.attr("style")
                                .replace("background-image:url('", "")
                                .replace("')", "");
                        item.setImg(resolve(YINGHUA_URL, url));
                        item.setLink(YINGHUA_URL + a.attr("href"));
                        item.setTitle(a.text());
                        Element span = li.selectFirst("div.itemimgtext");
                        item.setUpdate(span.text());
                        items.add(item);
                    }
                    pageResult.setResults(items);
                    // hasMore is true when the pager text contains "下一页".
                    pageResult.setHasMore(document.selectFirst("div.pages")
                            .text().contains("下一页"));
                    return Observable.just(pageResult);
                });
    }

    /**
     * Routes a listing request. Category names containing "后宫" or "无修" are checked first and go to
     * fixed rankings whatever paramType is. Next, "默认" and "备用" select their own sources, and any
     * other paramType scrapes SITE_URL pages.
     */
    @Override
    public Observable<PageResult<AnimeItem>> getAnimes(String paramType, String categoryName, int nextPage) {
        String nextUrl;
        // nextPage is increased before use, so the caller passes the index of the page already
        // shown, or 0 for none. Only the SITE_URL branch reads it.
        nextPage++;
        if (isNotEmpty(categoryName) && categoryName.contains("后宫")) {
            return getRankingData("LMM_HOUGONG");
        } else if (isNotEmpty(categoryName) && categoryName.contains("无修")) {
            return getRankingData("EDD_WUXIU");
        } else if ("默认".equals(paramType)) {
            // The page is in categoryName (CategoryPresenter's pageindex), so nextPage is not read.
            return getYingHua(YINGHUA_URL + categoryName);
        } else if ("备用".equals(paramType)) {
            // categoryName holds "<catalog path>#<app query>"
            String[] ss = categoryName.split("#");
            // ss[1] is read only when this fetch or parse fails, so the part after '#' must be
            // present for the fallback to work. Both parts carry the page, so nextPage is not read.
            return fetch(HOST_URL + "/catalog/" + ss[0])
                    .flatMap(document -> {
                        PageResult<AnimeItem> animeItemPageResult = new PageResult<>();
                        List<AnimeItem> animeItems = new ArrayList<>();
                        // Each div.cata_video_item in div#cata_video_list gives one item. Its
                        // cover comes from the data-original attribute, resolved against HOST_URL.
                        Element contentBox = document.selectFirst("div#cata_video_list");
                        Elements aElements = contentBox.select("div.cata_video_item");
                        for (Element aElement : aElements) {
                            Element a = aElement.selectFirst("a");
                            AnimeItem animeItem = new AnimeItem();
                            animeItem.setLink(a.attr("href").replace("http://", "https://"));
                            animeItem.setTitle(a.attr("title"));
                            animeItem.setUpdate(aElement.selectFirst("span.video_play_status").text());
                            String imgSrc = a.selectFirst("img").attr("data-original");
                            animeItem.setImg(resolve(HOST_URL, imgSrc));
                            animeItems.add(animeItem);
                        }
                        animeItemPageResult.setResults(animeItems);
                        // An empty page ends paging for this source.
                        animeItemPageResult.setHasMore(isNotEmpty(animeItems));
                        return Observable.just(animeItemPageResult);
                    }).onErrorResumeNext(throwable -> {
                        // The first failure's stack trace goes to standard error before the source
                        // switches, while the subscriber sees only the outcome of the fallback.
                        throwable.printStackTrace();
                        // fall back to the app catalog API
                        return getByAgeAPP(ss[1]);
                    });
        } else {
            // For example, categoryName "abc" with nextPage 0 becomes page 1 and loads SITE_URL +
            // "abc.html".
            nextUrl = SITE_URL + categoryName + ".html";
        }
        // With nextPage 2, the increment gives 3, and the URL becomes SITE_URL +
        // "abc/page/3.html".
        if (nextPage > 1) {
            nextUrl = SITE_URL + categoryName + "/page/" + nextPage + ".html";
        }
        return getLmmData(nextUrl, categoryName, nextPage);
    }

    /**
     * Every call builds a new list through an anonymous ArrayList subclass with an instance
     * initializer, so callers may change it freely. p is not read, so every source gets the same
     * areas.
     */
    @Override
    public List<String> getAreaCategory(String p) {
        return new ArrayList<String>() {
            {
                add("全部");
                add("日本");
                add("中国");
                add("欧美");
            }
        };
    }

    @Override
    public List<String> getCategory(String p) {
        // "默认" gets the shorter list, and the other list adds entries such as "萝莉", "教育" and
        // "欢乐向". Both lists include "后宫" and "无修", which getAnimes routes to rankings.
        if ("默认".equals(p)) {
            return new ArrayList<String>() {
                {
                    add("全部");
                    add("搞笑");
                    add("运动");
                    add("励志");
                    add("热血");
                    add("战斗");
                    add("竞技");
                    add("校园");
                    add("青春");
                    add("爱情");
                    add("冒险");
                    add("后宫");
                    add("百合");
                    add("治愈");
                    add("魔法");
                    add("悬疑");
                    add("推理");
                    add("奇幻");
                    add("科幻");
                    add("游戏");
                    add("神魔");
                    add("恐怖");
                    add("伪娘");
                    add("耽美");
                    add("血腥");
                    add("机战");
                    add("战争");
                    add("犯罪");
                    add("历史");
                    add("社会");
                    add("职场");
                    add("剧情");
                    add("耽美");
                    add("童年");
                    add("歌舞");
                    add("吸血鬼");
                    add("泡面番");
                    add("女性向");
                    add("无修");
                }
            };
        }
        return new ArrayList<String>() {
            {
                add("全部");
                add("搞笑");
                add("运动");
                add("励志");
                add("热血");
                add("战斗");
                add("竞技");
                add("校园");
                add("青春");
                add("爱情");
                add("冒险");
                add("后宫");
                add("百合");
                add("治愈");
                add("萝莉");
                add("魔法");
                add("悬疑");
                add("推理");
                add("奇幻");
                add("科幻");
                add("游戏");
                add("神魔");
                add("恐怖");
                add("血腥");
                add("机战");
                add("战争");
                add("犯罪");
                add("历史");
                add("社会");
                add("职场");
                add("剧情");
                add("伪娘");
                add("耽美");
                add("童年");
                add("教育");
                add("亲子");
                add("真人");
                add("歌舞");
                add("美少女");
                add("轻小说");
                add("吸血鬼");
                add("女性向");
                add("泡面番");
                add("无修");
                add("欢乐向");
            }
        };
    }

    @Override
    public List<String> getMonthCategory(String p) {
        // Both branches build the same list: "全部" followed by four months.
        if ("默认".equals(p)) {
            return new ArrayList<String>() {
                {
                    add("全部");
                    add("1月");
                    add("4月");
                    add("7月");
                    add("10月");
                }
            };
        }
        return new ArrayList<String>() {
            {
                add("全部");
                add("1月");
                add("4月");
                add("7月");
                add("10月");
            }
        };
    }

    /**
     * These two labels are the paramType values getAnimes tests by name; any other value takes the
     * SITE_URL path.
     */
    @Override
    public List<String> getType() {
        return new ArrayList<String>() {
            {
                add("默认");
                add("备用");
            }
        };
    }

    /**
     * p is not read. After "全部", four-digit years run newest first, then two-digit labels from
     * "19" down to "01", ending with "2000以前".
     */
    @Override
    public List<String> getYearCategory(String p) {
        return new ArrayList<String>() {
            {
                add("全部");
                add("2023");
                add("2022");
                add("2021");
                add("2020");
                add("19");
                add("18");
                add("17");
                add("16");
                add("15");
                add("14");
                add("13");
                add("12");
                add("11");
                add("10");
                add("09");
                add("08");
                add("07");
                add("06");
                add("05");
                add("04");
                add("03");
                add("02");
                add("01");
                add("2000以前");
            }
        };
    }
}
