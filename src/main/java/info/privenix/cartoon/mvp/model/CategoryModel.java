/*
 * Builds paged anime listings for a category screen and supplies the fixed filter options shown
 * beside them. getAnimes is the one entry point for listings. It picks a source from the type and
 * filter arguments, then turns scraped HTML or JSON responses into AnimeItem entries. Each source
 * wraps its items in a PageResult and works out hasMore in its own way: by item count, by whether
 * any item was found, or by a pager link. The remaining methods return fresh, constant lists of
 * type, genre, area, month and year labels.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.CategoryContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.ApiService;
import info.privenix.cartoon.mvp.model.api.ApiServices.VideoApi;
import info.privenix.cartoon.mvp.model.entity.CartoonItem;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.entity.catalog.CatalogResponse;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.ImageUtil;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no state of its own; each call asks the repository manager for a Retrofit service or
 * fetches a page, so calls are independent and may run in any order.
 */
public class CategoryModel extends BaseModel implements CategoryContract.Model {

    @Inject
    public CategoryModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Treats link as a raw query string appended after "/catalog?" on siteUrl and maps the JSON
     * catalog into items.
     */
    private Observable<PageResult<AnimeItem>> getByAgeAPP(String link) {
        Observable<CatalogResponse> videos = mRepositoryManager.obtainRetrofitService(VideoApi.class)
                .getCatalog(Api.siteUrl + "/catalog?" + link);
        return videos.flatMap(response -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            List<AnimeItem> items = new ArrayList<>();

            // A null or empty video list yields an empty result; hasMore is then false because
            // zero is below ten.
            if (StringUtils.isNotEmpty(response.getVideos())) {
                for (CatalogResponse.Video video : response.getVideos()) {
                    AnimeItem item = new AnimeItem();
                    item.setImg(ImageUtil.resolve(Api.cdnUrl, video.getCover()));
                    item.setTitle(video.getName());
                    // Detail links are built from the video id rather than taken from the
                    // response.
                    item.setLink(Api.siteUrl + "/detail/" + video.getId());
                    item.setUpdate(video.getUptodate());
                    items.add(item);
                }
            }
            pageResult.setResults(items);
            // Treats a short page as the last one: 10 or more items means more may follow, while 9
            // items ends paging.
            pageResult.setHasMore(items.size() >= 10);
            return Observable.just(pageResult);
        });
    }

    /**
     * Reads every "div.video-img-box" inside "div#mdym": the anchor gives the link, its image's
     * lazy "data-src" the cover, "h6.title" the title and "span.label" the update text.
     */
    private Observable<PageResult<AnimeItem>> getLmmData(String url, String args, int page) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            List<AnimeItem> items = new ArrayList<>();
            for (Element element : document.selectFirst("div#mdym").select("div.video-img-box")) {
                AnimeItem item = new AnimeItem();
                Element a = element.selectFirst("a");
                // The href is appended to lmmUrl, so it is expected to be site-relative.
                item.setLink(Api.lmmUrl + a.attr("href"));
                String src = a.selectFirst("img").attr("data-src");
                item.setImg(ImageUtil.resolve(Api.lmmUrl, src));
                item.setTitle(element.selectFirst("h6.title").text());
                item.setUpdate(a.selectFirst("span.label").text());
                items.add(item);
            }
            pageResult.setResults(items);
            // Paging continues as long as a page yields at least one item and stops at the first
            // empty page.
            pageResult.setHasMore(StringUtils.isNotEmpty(items));
            return Observable.just(pageResult);
        });
    }

    /**
     * Ranking entries already carry their cover and URL, so they are copied without resolving
     * against any base URL.
     */
    private Observable<PageResult<AnimeItem>> getRankingData(String rank) {
        return mRepositoryManager.obtainRetrofitService(ApiService.class).getRanking(rank).flatMap(cartoons -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            // A ranking is always a single page.
            pageResult.setHasMore(false);
            List<AnimeItem> items = new ArrayList<>();
            for (CartoonItem cartoon : cartoons) {
                AnimeItem item = new AnimeItem();
                item.setImg(cartoon.getCover());
                item.setTitle(cartoon.getTitle());
                item.setLink(cartoon.getUrl());
                item.setUpdate(cartoon.getStatus());
                items.add(item);
            }
            pageResult.setResults(items);
            return Observable.just(pageResult);
        });
    }

    /**
     * The host of link serves as the base for relative hrefs and image paths in both page layouts.
     */
    private Observable<PageResult<AnimeItem>> getYhdmData(String link) {
        String baseUrl = UrlUtils.getHost(link);
        return HtmlFetcher.fetch(link).flatMap(document -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            // Any link containing "m." is parsed with the list layout; all others use the
            // "div.lpic" layout.
            if (link.contains("m.")) {
                List<AnimeItem> items = new ArrayList<>();
                Element selectFirst = document.selectFirst("div.list");
                if (selectFirst != null) {
                    for (Element li : selectFirst.select("li")) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a.itemtext");
                        item.setLink(baseUrl + a.attr("href"));
                        // The cover comes from an inline style, e.g.
                        // "background-image:url('/p/1.jpg')" is reduced to "/p/1.jpg" and then
                        // resolved against the host.
                        item.setImg(ImageUtil.resolve(baseUrl, li.selectFirst("div.imgblock").attr("style").replace("background-image:url('", "").replace("')", "")));
                        item.setTitle(a.text());
                        item.setUpdate(li.selectFirst("div.itemimgtext").ownText());

                        items.add(item);
                    }
                }
                // hasMore stays false unless some pager anchor's text contains "下一页".
                pageResult.setHasMore(false);
                for (Element a : document.selectFirst("div.pages").select("a")) {
                    if (a.text().contains("下一页")) {
                        pageResult.setHasMore(true);
                    }
                }
                pageResult.setResults(items);
                return Observable.just(pageResult);
            } else {
                List<AnimeItem> items = new ArrayList<>();
                Element element = document.selectFirst("div.lpic");

                if (element != null) {
                    for (Element li : element.select("li")) {
                        AnimeItem item = new AnimeItem();
                        Element a = li.selectFirst("a");
                        item.setLink(baseUrl + a.attr("href"));
                        Element selectFirst = a.selectFirst("img");
                        item.setImg(ImageUtil.resolve(baseUrl, selectFirst.attr("src")));
                        item.setTitle(selectFirst.attr("alt"));
                        item.setUpdate(li.selectFirst("font").ownText());
                        items.add(item);
                    }
                }
                // In this layout, a page with any items is assumed to have a following page.
                pageResult.setHasMore(StringUtils.isNotEmpty(items));
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
        }).onErrorResumeNext(throwable -> {
            if (link.startsWith(Api.yhdmOldUrl)) {
                return getYhdmData(link.replace(Api.yhdmOldUrl, Api.yhdmNewUrl));
            }
            return Observable.error(new Exception("数据获取失败!"));
        });
    }

    /**
     * Scrapes "li.item" entries under "div.list", taking the cover from the inline
     * background-image style the same way as the list layout above, and sets hasMore from whether
     * the pager text contains "下一页".
     */
    private Observable<PageResult<AnimeItem>> getYingHua(String url) {
        return HtmlFetcher.fetch(url).flatMap(document -> {
            PageResult<AnimeItem> pageResult = new PageResult<>();
            List<AnimeItem> items = new ArrayList<>();
            Element element = document.selectFirst("div.list");
            Elements lis = element.select("li.item");
            for (Element li : lis) {
                AnimeItem item = new AnimeItem();
                Element a = li.select("a").first();
                String src = li.selectFirst("div.imgblock").attr("style")
                        .replace("background-image:url('", "")
                        .replace("')", "");
                item.setImg(ImageUtil.resolve(Api.yingHuaUrl,
                        src));
                item.setLink(Api.yingHuaUrl + a.attr("href"));
                item.setTitle(a.text());
                item.setUpdate(li.selectFirst("div.itemimgtext").text());
                items.add(item);
            }
            pageResult.setResults(items);
            pageResult.setHasMore(document.selectFirst("div.pages").text().contains("下一页"));
            return Observable.just(pageResult);
        });
    }

    /**
     * Dispatch order matters: genre keywords are checked before type, so args containing "后宫" or
     * "无修" return a ranking whatever the type.
     */
    @Override
    public Observable<PageResult<AnimeItem>> getAnimes(String type, String args, int page) {
        // The page number is raised by one before use, so page 0 requests site page 1.
        int nexPage = page + 1;

        if (StringUtils.isNotEmpty(args) && args.contains("后宫")) {
            return getRankingData("LMM_HOUGONG");
        } else if (StringUtils.isNotEmpty(args) && args.contains("无修")) {
            return getRankingData("EDD_WUXIU");
        }

        if ("默认".equals(type)) {
            return getYingHua(Api.yingHuaUrl + args);
        }

        if ("备用".equals(type)) {
            // For this type, args carries two parts joined by "#": e.g. "abc#xyz" uses "abc" as
            // the catalog path and "xyz" as the query for the fallback.
            final String[] arg = args.split("#");
            return HtmlFetcher.fetch(Api.cdnUrl + "/catalog/" + arg[0]).flatMap(document -> {
                // 返回结果集
                PageResult<AnimeItem> pageResult = new PageResult<>();
                List<AnimeItem> items = new ArrayList<>();
                // Covers sit in a lazy-load attribute rather than src.
                final String imgAttr = "data-original";
                // 解析视频基本信息
                Element videoList = document.selectFirst("div#cata_video_list");
                Elements divs = videoList.select("div.cata_video_item");
                for (Element div : divs) {
                    Element selectFirst = div.selectFirst("a");
                    AnimeItem item = new AnimeItem();
                    item.setLink(selectFirst.attr("href").replaceFirst("^http://", "https://"));
                    item.setTitle(selectFirst.attr("title"));
                    item.setUpdate(div.selectFirst("span.video_play_status").text());
                    // IMG标签
                    Element img = selectFirst.selectFirst("img");
                    String src = img.attr(imgAttr);
                    item.setImg(ImageUtil.resolve(Api.cdnUrl, src));
                    items.add(item);
                }
                pageResult.setResults(items);
                pageResult.setHasMore(StringUtils.isNotEmpty(items));
                return Observable.just(pageResult);
            }).onErrorResumeNext(throwable -> {
                throwable.printStackTrace();
                // 异常时通过年龄分类来进行输出
                return getByAgeAPP(arg[1]);
            });
        }

        // Worked example: page 0 gives nexPage 1 and URL lmmUrl + args + ".html"; page 1 gives
        // nexPage 2 and lmmUrl + args + "/page/2.html".
        String nextUrl = Api.lmmUrl + args + ".html";
        if (nexPage > 1) nextUrl = Api.lmmUrl + args + "/page/" + nexPage + ".html";
        return getLmmData(nextUrl, args, nexPage);
    }

    @Override
    public List<String> getAreaCategory(String type) {
        // Each call builds a new anonymous ArrayList subclass, so callers can modify their copy
        // without affecting later calls.
        return new ArrayList<String>() {{
                add("全部");
                add("日本");
                add("中国");
                add("欧美");
        }};
    }

    @Override
    public List<String> getCategory(String type) {
        // Type "默认" gets a shorter genre list; both lists include "后宫" and "无修", which getAnimes
        // routes to rankings instead of scraping.
        if ("默认".equals(type)) {
            return new ArrayList<String>() {{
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
            }};
        } else {
            return new ArrayList<String>() {{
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
            }};
        }
    }

    @Override
    public List<String> getMonthCategory(String type) {
        // Both type branches build the same five entries.
        if ("默认".equals(type)) {
            return new ArrayList<String>() {
                {
                    add("全部");
                    add("1月");
                    add("4月");
                    add("7月");
                    add("10月");
                }
            };
        } else {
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
    }

    @Override
    public List<String> getType() {
        // These labels are the exact strings getAnimes and the category methods compare type
        // against.
        return new ArrayList<String>() {{
            add("默认");
            add("备用");
        }};
    }

    @Override
    public List<String> getYearCategory(String type) {
        // "全部" comes first, followed by years from newest to oldest; the labels are returned as
        // they stand.
        return new ArrayList<String>() {{
            add("全部");
            add("2024");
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
        }};
    }
}
