/*
 * Turns a play-page link into a PlayDetail that lists the episodes, marks the one matching the
 * link and records which playback line holds it. getPlayDetail picks a parser by the link's
 * prefix. Most parsers fetch the page with HtmlFetcher, walk it with jsoup selectors and emit one
 * PlayDetail, wrapped in a five-second timeout and a RetryWithDelay policy; the Age app route and
 * unmatched links go through Retrofit services from the repository manager instead. Parsers fill
 * one of two shapes: a single episode list plus a list of alternative line links, or a list of
 * per-line episode lists with a default line index. Each call builds its own PlayDetail, so calls
 * share no state.
 */
package info.quanovan.musicdownload.mvp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements the model side of PlayDetailContract; the class declares no fields of its own and
 * reaches the network through mRepositoryManager, inherited from BaseModel.
 */
public class PlayDetailModel extends BaseModel implements PlayDetailContract.Model {

    /**
     * Built by the injector; nothing else needs to be set before the methods below are called.
     */
    @Inject
    public PlayDetailModel(IRepositoryManager repositoryManager) {
        // BaseModel keeps the manager as mRepositoryManager, which every Retrofit call below uses
        // to obtain its service.
        super(repositoryManager);
    }

    /**
     * 添加播放历史
     */
    @Override
    public Observable<ApiResult> addHistory(String id, String title, String imgUrl, String link, String episode) {
        // Passes the five values straight to the history service and returns its Observable; no
        // timeout or retry is added, so a single failure reaches the subscriber as an error.
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .addHistory(id, title, imgUrl, link, episode);
    }

    /**
     * 获取评论
     */
    @Override
    public Observable<List<Comment>> getComment(String id, String type) {
        // Uses the same history service as addHistory; id and type are forwarded unchanged, and
        // failures are not retried here.
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .getComment(id, type);
    }

    /**
     * 根据链接前缀选择对应的解析方式获取播放详情，其余交给接口
     */
    @Override
    public Observable<PlayDetail> getPlayDetail(String playLink) {
        // When ListUtils reports the link empty, no prefix is tested and the link goes to the
        // PlayDetailApi service, the same fallback used at the end of this method.
        if (!ListUtils.isNotEmpty(playLink)) {
            return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class)
                    .getPlayDetail(playLink).retryWhen(new RetryWithDelay(1, 1));
        }
        // Prefixes are tested in this order and the first match wins, so a prefix that begins with
        // one tested earlier is never reached; keep this in mind when adding a site.
        if (playLink.startsWith(SiteUrls.YINGHUA_PREFIX)) {
            return getByYingHua2(playLink);
        } else if (playLink.startsWith(SiteUrls.YINGHUA2_PREFIX)) {
            // Links with the second YingHua prefix go to the same parser as the first.
            return getByYingHua2(playLink);
        } else if (playLink.startsWith(SiteUrls.FENGCHE_PREFIX)) {
            return getByFengche(playLink);
        } else if (playLink.startsWith(SiteUrls.XINSHIJIE_PREFIX)) {
            return getByXinshijie(playLink);
        } else if (playLink.startsWith(SiteUrls.BIMI_PREFIX)) {
            return getByBimi(playLink);
        } else if (playLink.startsWith(SiteUrls.NICOTV_PREFIX_A)
                || playLink.startsWith(SiteUrls.NICOTV_PREFIX_B)) {
            // Either NicoTv prefix routes to one parser, which derives its base URL from the link
            // itself, so both hosts resolve relative hrefs correctly.
            return getByNicotv(playLink);
        } else if (playLink.startsWith(SiteUrls.JP_PREFIX)) {
            return getByJp(playLink);
        } else if (playLink.startsWith(SiteUrls.AGE_PREFIX)) {
            // AGE_PREFIX links are scraped as HTML pages, while AGE_APP_PREFIX links carry a
            // detail id and go through the JSON API in getByAgeApp.
            return getAge(playLink);
        } else if (playLink.startsWith(SiteUrls.AGE_APP_PREFIX)) {
            return getByAgeApp(playLink);
        } else if (playLink.startsWith(SiteUrls.MILI_PREFIX)) {
            return getMili(playLink);
        } else if (playLink.startsWith(SiteUrls.EACG_PREFIX_A)
                || playLink.startsWith(SiteUrls.EACG_PREFIX_B)) {
            // Either Eacg prefix routes to getEacg, which also follows the site's jump pages.
            return getEacg(playLink);
        } else if (playLink.startsWith(SiteUrls.YINGHUA_WWW_PREFIX)) {
            return getByYingHua(playLink);
        } else if (playLink.startsWith(SiteUrls.EDD_PREFIX)) {
            return getByEdd(playLink);
        } else if (playLink.startsWith(SiteUrls.KUHUI_PREFIX)) {
            return getKuhui(playLink);
        } else if (playLink.startsWith(SiteUrls.YHDMP_PREFIX)) {
            return getByYhdmP(playLink);
        } else if (playLink.startsWith(SiteUrls.KT30_PREFIX)) {
            return getByKt30(playLink);
        } else if (playLink.startsWith(SiteUrls.DM84_PREFIX)) {
            return getByDm84(playLink);
        } else if (playLink.startsWith(SiteUrls.SUSOU_PREFIX)) {
            return getBySusou(playLink);
        } else if (playLink.startsWith(SiteUrls.EDM_PREFIX)) {
            return getEdm(playLink);
        } else if (playLink.startsWith(SiteUrls.CL_PREFIX)) {
            return getByCL(playLink);
        } else if (playLink.startsWith(SiteUrls.LMM_PREFIX)) {
            return getByLMM(playLink);
        } else if (playLink.startsWith(SiteUrls.DMXQ_PREFIX)) {
            return getByDMXQ(playLink);
        } else if (playLink.startsWith(SiteUrls.SFUN_PREFIX)) {
            return getBySFUN(playLink);
        } else if (playLink.startsWith(SiteUrls.NT_PREFIX)) {
            return getByNT(playLink);
        } else if (playLink.startsWith(SiteUrls.GENERIC_PREFIX_1)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_2)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_3)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_4)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_5)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_6)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_7)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_8)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_9)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_10)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_11)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_12)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_13)
                || playLink.startsWith(SiteUrls.GENERIC_PREFIX_14)) {
            // Any of the generic prefixes sends the fetched document, with the link, to
            // ComicsParser.parseChapter; this branch keeps the same five-second timeout and retry
            // wrapping as the site-specific parsers.
            return HtmlFetcher.fetch(playLink)
                    .flatMap(document -> {

                        // ComicsParser decides which fields and which of the two result shapes are
                        // filled; nothing here changes selection or lines afterwards.
                        PlayDetail playDetail = ComicsParser.parseChapter(playLink, document);

                        return Observable.just(playDetail);
                    }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
        }
        // Links matching no prefix fall back to the API service, retried through RetryWithDelay(1,
        // 1) but with no timeout added here.
        return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class)
                .getPlayDetail(playLink).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 解析传入的页面源码获取Hali播放详情
     */
    @Override
    public Observable<PlayDetail> getHaliDetail(String playLink, String html) {
        // The html is wrapped in Observable.just, so a retry parses the same string again instead
        // of loading anything new; the timeout and retry below cover only this parsing.
        return Observable.just(html)
                .flatMap(s -> Observable.just(Jsoup.parse(s)))
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // selectFirst returns null when no element has that id, and the chained select
                    // then throws inside flatMap; RxJava turns that into an error, which goes to
                    // the retry policy and then to the subscriber.
                    Elements select = document.selectFirst("div#stab_1_71")
                            .select("li");
                    List<Episode> episodes = new ArrayList<>();
                    for (int i = 0; i < select.size(); i++) {
                        Episode episode = new Episode();
                        Element element = select.get(i);
                        // An entry whose text is exactly "..." is skipped and adds no episode.
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        // The href is relative, so HALI_PREFIX is prepended. Selection is an exact
                        // string match, so href "/play/1-2.html" marks the episode only when
                        // playLink is exactly HALI_PREFIX + "/play/1-2.html".
                        String link = SiteUrls.HALI_PREFIX + element.selectFirst("a").attr("href");
                        boolean isSelect = link.equals(playLink);
                        episode.setName(element.selectFirst("a").text());
                        episode.setLink(link);
                        episode.setSelect(isSelect);
                        episodes.add(episode);
                    }
                    // Only the flat episode list is filled: lines are set to null and defaultLine
                    // is left as it is.
                    playDetail.setLines(null);
                    playDetail.setEpisode(episodes);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * 获取Mili
     */
    private Observable<PlayDetail> getMili(String playLink) {
        // Reads the Mili page into a flat, reversed episode list with a description and no
        // alternative lines.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // Only the first ul.leo-play-num is read; any later list on the page is
                    // ignored.
                    Elements select = document.selectFirst("ul.leo-play-num")
                            .select("li");
                    List<Episode> episodes = new ArrayList<>();
                    for (int i = 0; i < select.size(); i++) {
                        Episode episode = new Episode();
                        Element element = select.get(i);
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        // MILI_PREFIX + href is both the stored link and the value compared with
                        // playLink.
                        String link = SiteUrls.MILI_PREFIX + element.selectFirst("a")
                                .attr("href");
                        boolean isSelect = link.equals(playLink);

                        episode.setName(element.selectFirst("a").text());
                        episode.setLink(link);
                        episode.setSelect(isSelect);
                        episodes.add(episode);
                    }

                    // If p.leo-color-e is missing, selectFirst returns null and the whole emission
                    // fails, so desc is never left empty on its own.
                    playDetail.setDesc(document.selectFirst("p.leo-color-e")
                            .text());
                    playDetail.setLines(null);
                    // The reversal happens after the selection flags are set, so each flag moves
                    // with its episode; entries a, b, c come out as c, b, a.
                    Collections.reverse(episodes);
                    playDetail.setEpisode(episodes);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取 Edm
     */
    private Observable<PlayDetail> getEdm(String playLink) {
        // Builds one episode list per div.playerlist and records the line and name of the episode
        // matching playLink.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // With no div.playerlist at all, a PlayDetail holding only the play link is
                    // emitted and episodes stay unset.
                    Elements selects = document.select("div.playerlist");
                    if (selects == null || selects.size()<=0) {
                        return Observable.just(playDetail);
                    }
                    List<List<Episode>> lists = new ArrayList<>();
                    // position advances for every playerlist div, including ones without li, so
                    // defaultLine is an index into the list of lists built here.
                    int position = 0;
                    if (ListUtils.isNotEmpty(selects)) {
                        for (Element es : selects) {
                            List<Episode> episodes = new ArrayList<>();
                            Elements selectss = es.select("li");
                            for (Element eees : selectss) {
                                Element aa = eees.selectFirst("a");
                                Episode episode = new Episode();
                                // EDM_PREFIX + href must equal playLink exactly; on a match,
                                // number takes the episode name and defaultLine takes the current
                                // line index, and if several lines hold the same link the last one
                                // wins.
                                episode.setLink(SiteUrls.EDM_PREFIX + aa.attr("href"));
                                episode.setName(aa.text());
                                if(episode.getLink().equals(playLink)){
                                    episode.setSelect(true);
                                    playDetail.setNumber(episode.getName());
                                    playDetail.setDefaultLine(position);;
                                }
                                episodes.add(episode);
                            }
                            position++;
                            lists.add(episodes);
                        }
                    }
                    playDetail.setEpisodes(lists);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取 kuhui
     */
    private Observable<PlayDetail> getKuhui(String playLink) {
        // Builds one episode list per ul.fed-tabs-btm and records number and defaultLine for the
        // selected entry.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // Each ul.fed-tabs-btm is one line; with none, only the play link is emitted.
                    List<List<Episode>> listList = new ArrayList<>();
                    Elements select = document.select("ul.fed-tabs-btm");
                    // 处理剧集开始
                    if (select == null || select.size() < 1) {
                        return Observable.just(playDetail);
                    }
                    int position = 0;
                    for (Element element : select) {
                        List<Episode> episodes = new ArrayList<>();
                        Elements ele = element.select("li");
                        for (Element e : ele) {
                            Episode episode = new Episode();
                            String value = e.selectFirst("a")
                                    .attr("href");
                            boolean isSelect = ListUtils.isEmpty(value) ? true : playLink
                                    .equals(SiteUrls.KUHUI_PREFIX + value);
                            episode.setName(e.selectFirst("a")
                                            .text());
                            if (isSelect) {
                                episode.setSelect(true);
                                playDetail.setNumber(episode.getName());
                                playDetail.setDefaultLine(position);
                            }
                            // The link is stored even when href is empty, and is then just
                            // KUHUI_PREFIX.
                            episode.setLink(SiteUrls.KUHUI_PREFIX + value);
                            episodes.add(episode);
                        }
                        position++;
                        // 处理剧集结束
                        listList.add(episodes);
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * 获取Eacg，遇到跳转页时按跳转后的链接重新获取
     */
    private Observable<PlayDetail> getEacg(String playLink) {
        // Relative hrefs on this page are made absolute with the base of the current link; the
        // recursive call below computes its own base from the new link.
        String baseUrl = UrlUtil.getBaseUrl(playLink);
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    // 处理跳转
                    Element jump = document.selectFirst("div.jump");
                    if (jump != null) {
                        Element newUrl = jump.selectFirst("a#href");
                        if (newUrl != null && !playLink.equals(newUrl.attr("href"))) {
                            String newUrlString = newUrl.attr("href");
                            // The new id is cut from the last "/id/" up to the last ".", the old
                            // one from the last "/id/" up to the last "/sid". Example: a target
                            // ending "/id/456.html" gives "/id/456", and a playLink ending
                            // "/id/123/sid/1/nid/2.html" becomes one ending
                            // "/id/456/sid/1/nid/2.html". If a marker is missing, substring throws
                            // and the emission fails.
                            String substring = newUrlString.substring(newUrlString.lastIndexOf("/id/"), newUrlString.lastIndexOf("."));
                            String newPlayLink = playLink.replace(
                                    playLink.substring(playLink.lastIndexOf("/id/"), playLink.lastIndexOf("/sid")), substring);
                            // The jump page itself is not parsed further; the nested Observable
                            // has its own timeout and retry, and this chain's five-second timeout
                            // still spans it.
                            return getEacg(newPlayLink);
                        }
                    }
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // The title comes from span.fed-play-text; a page without it fails the
                    // emission.
                    playDetail.setTitle(document.selectFirst("span.fed-play-text")
                            .text());

                    // Rows inside div.fed-tabs-boxs are read by position: index 2 holds the
                    // episodes and index 0 the lines, so a page with fewer than three rows fails
                    // with an index error.
                    Elements playRows = document.selectFirst("div.fed-tabs-boxs")
                            .select("ul.fed-part-rows");

                    // 处理剧集开始
                    Elements tv = playRows.get(2)
                            .select("li");
                    List<Episode> tvList = new ArrayList<>();
                    for (int i = 0; i < tv.size(); i++) {
                        Episode episode = new Episode();
                        Element element = tv.get(i);
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        // Episode hrefs are prefixed with the base URL before the exact comparison
                        // with playLink.
                        String link = baseUrl + element.selectFirst("a")
                                .attr("href");
                        boolean isSelect = link.equals(playLink);

                        episode.setName(element.selectFirst("a")
                                .text());
                        episode.setLink(link);
                        episode.setSelect(isSelect);
                        tvList.add(episode);
                    }
                    // 处理剧集结束

                    // 处理播放线路
                    Elements plays = playRows.get(0)
                            .select("li");
                    List<String> lineList = new ArrayList<>();
                    for (int i = 0; i < plays.size(); i++) {
                        String link = plays.get(i)
                                .select("a")
                                .attr("href");
                        // A line whose href contains "javascript" is taken to be the current page
                        // and recorded as playLink; any other href is made absolute with the base
                        // URL.
                        if (link.contains("javascript")) {
                            lineList.add(playLink);
                        } else {
                            lineList.add(baseUrl + link);
                        }
                    }
                    playDetail.setLines(lineList);
                    // 处理播放线路结束

                    playDetail.setEpisode(tvList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }


    /**
     * 获取 YingHua
     */
    private Observable<PlayDetail> getByYingHua2(String playLink) {
        // Builds one episode list per div.movurl and records only the line holding the selected
        // episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);
                    // The title is the text of the first a inside div.tit; without it the emission
                    // fails.
                    Element title = document.selectFirst("div.tit")
                            .selectFirst("a");
                    playDetail.setTitle(title.text());
                    // Each div.movurl is one line, and its anchors are read directly rather than
                    // through li.
                    Elements tvs = document.select("div.movurl");
                    List<List<Episode>> listList = new ArrayList<>();
                    int position = 0;
                    for (Element element : tvs) {
                        Elements aaaa = element.select("a");
                        List<Episode> episodes = new ArrayList<>();
                        for (Element a : aaaa) {
                            Episode episode = new Episode();
                            // Links are built with YINGHUA_PREFIX and compared exactly with
                            // playLink; number is not set by this parser, only defaultLine.
                            episode.setLink(SiteUrls.YINGHUA_PREFIX + a.attr("href"));
                            episode.setName(a.text());
                            boolean b = episode.getLink().equals(playLink);
                            episode.setSelect(b);
                            if(b){
                                playDetail.setDefaultLine(position);
                            }
                            episodes.add(episode);
                        }
                        // Blocks with no anchors are dropped before position advances, so
                        // defaultLine indexes listList rather than the page's div order. Divs with
                        // 0, 5 and 3 anchors give two lines, and a match in the third div yields
                        // defaultLine 1.
                        if(ListUtils.isEmpty(episodes)) {
                            continue;
                        }
                        position++;
                        listList.add(episodes);
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * 获取 YingHua，www 链接与其他链接的页面结构不同
     */
    private Observable<PlayDetail> getByYingHua(String playLink) {
        // Produces a flat episode list from the first block and an alternative-lines list taken at
        // the same episode index from the other blocks.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    if (playLink.contains("www.")) {
                        List<Episode> episodes = new ArrayList<>();
                        List<String> lineList = new ArrayList<>();

                        // The first block supplies the episodes; the remaining blocks only supply
                        // alternative line links.
                        Elements divs = document.select("div.movurls");
                        // 处理剧集开始
                        Elements li = divs.get(0)
                                .select("li");
                        // j is the raw li index of the current episode, counting skipped "..."
                        // entries, and that same index is looked up in the other blocks. With no
                        // match, j stays 0 and the first entry of each other block is used, while
                        // playLink is not added.
                        int j = 0;
                        for (int i = 0; i < li.size(); i++) {
                            Episode episode = new Episode();
                            Element element = li.get(i);
                            if ("...".equals(element.text())) {
                                continue;
                            }
                            String link = SiteUrls.YINGHUA_WWW_PREFIX + element.selectFirst("a")
                                    .attr("href");
                            boolean isSelect = link.equals(playLink);
                            if (isSelect) {
                                // The current link is the first entry of lineList, followed by at
                                // most one link per other block.
                                lineList.add(playLink);
                                j = i;
                            }
                            episode.setName(element.selectFirst("a")
                                    .text());
                            episode.setLink(link);
                            episode.setSelect(isSelect);
                            episodes.add(episode);
                        }
                        // 处理剧集结束

                        if (divs.size() > 1) {
                            // After removing the first block, a block with no more than j entries
                            // adds no line: with j at 4 and a second block of 3 entries, lineList
                            // keeps one entry.
                            divs.remove(0);
                            for (Element element : divs) {
                                Elements liList = element.select("li");
                                if (liList.size() > j) {
                                    Element item = liList.get(j);
                                    lineList.add(SiteUrls.YINGHUA_WWW_PREFIX + item.selectFirst("a")
                                            .attr("href"));
                                }
                            }
                        }
                        playDetail.setDesc(playDetail.getTitle());
                        playDetail.setLines(lineList);
                        playDetail.setEpisode(episodes);
                        return Observable.just(playDetail);
                    } else {
                        // Each am-tab-panel is one line; the first panel's ul.mvlist gives the
                        // episodes and index j is looked up in the rest.
                        Elements tv = document.select("div.am-tab-panel");
                        List<Episode> episodes = new ArrayList<>();
                        List<String> lineList = new ArrayList<>();

                        // 处理剧集开始
                        Elements li = tv.get(0)
                                .selectFirst("ul.mvlist")
                                .select("li");
                        int j = 0;
                        for (int i = 0; i < li.size(); i++) {
                            Episode episode = new Episode();
                            Element element = li.get(i);
                            if ("...".equals(element.text())) {
                                continue;
                            }
                            String link = SiteUrls.YINGHUA_PREFIX + element.selectFirst("a")
                                    .attr("href");
                            boolean isSelect = link.equals(playLink);
                            if (isSelect) {
                                lineList.add(playLink);
                                j = i;
                            }
                            episode.setName(element.selectFirst("a")
                                    .text());
                            episode.setLink(link);
                            episode.setSelect(isSelect);
                            episodes.add(episode);
                        }
                        // 处理剧集结束

                        if (tv.size() > 1) {
                            tv.remove(0);
                            for (Element element : tv) {
                                // A panel without a ul.mvlist makes selectFirst return null and
                                // fails the emission.
                                Elements liList = element.selectFirst("ul.mvlist")
                                        .select("li");
                                if (liList.size() > j) {
                                    Element item = liList.get(j);
                                    lineList.add(SiteUrls.YINGHUA_PREFIX + item.selectFirst("a")
                                            .attr("href"));
                                }
                            }
                        }
                        playDetail.setDesc(playDetail.getTitle());
                        playDetail.setLines(lineList);
                        playDetail.setEpisode(episodes);
                        return Observable.just(playDetail);
                    }
                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * 获取Xinshijie
     */
    private Observable<PlayDetail> getByXinshijie(String playLink) {
        // Builds one episode list per non-empty div.ol-content block and records the line of the
        // selected episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // The title is the text of all anchors inside div.playtitle, joined by jsoup's
                    // Elements.text.
                    playDetail.setTitle(document.selectFirst("div.playtitle")
                            .select("a")
                            .text());
                    // Blocks with no li are skipped before k advances, so k always indexes
                    // allList.
                    Elements al = document.selectFirst("div.neirong1")
                            .select("div.ol-content");
                    List<List<Episode>> allList = new ArrayList<>();
                    int k = 0;
                    for (int j = 0; j < al.size(); j++) {
                        Elements tv = al.get(j)
                                .select("li");
                        if (ListUtils.isEmpty(tv)) {
                            continue;
                        }
                        List<Episode> tvList = new ArrayList<>();
                        // 处理剧集开始
                        for (Element element : tv) {
                            Episode episode = new Episode();
                            if ("...".equals(element.text())) {
                                continue;
                            }
                            String link = SiteUrls.XINSHIJIE_PREFIX + element.selectFirst("a")
                                    .attr("href");
                            boolean isSelect = link.equals(playLink);
                            if (isSelect) {
                                // If several blocks hold the matching link, the last one sets
                                // defaultLine.
                                playDetail.setDefaultLine(k);
                            }
                            episode.setSelect(isSelect);
                            episode.setName(element.selectFirst("a")
                                    .text());
                            episode.setLink(link);
                            tvList.add(episode);
                        }
                        allList.add(tvList);
                        k++;
                        // 处理剧集结束
                    }
                    playDetail.setEpisodes(allList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * 获取Fengche
     */
    private Observable<PlayDetail> getByFengche(String playLink) {
        // Reads player lines from onclick handlers and the episode list from div#playlists, then
        // points playLink at the first line.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();

                    List<String> lines = new ArrayList<>();

                    // Each anchor in div.playbo carries its source as the argument of an onclick
                    // call; stripping the call text leaves that argument, which is appended to a
                    // fixed player address. An onclick of "changeplay('abc');" yields "abc".
                    Element selectFirst = document.selectFirst("div.playbo");
                    Elements a = selectFirst.select("a");
                    for (Element element : a) {
                        String line = element.attr("onclick")
                                .replace("changeplay('", "")
                                .replace("');", "");
                        lines.add("http://txup.075869.com/?vid=" + line);
                    }
                    playDetail.setLines(lines);
                    // The result's playLink becomes the first line when any exist; otherwise the
                    // page link is kept.
                    playDetail.setPlayLink(ListUtils.isNotEmpty(lines) ? lines.get(0) : playLink);

                    playDetail.setTitle(document.selectFirst("div.tit")
                            .text());
                    // Episodes come from div#playlists inside div.plist, and either one missing
                    // fails the emission.
                    Element select = document.selectFirst("div.plist")
                            .selectFirst("div#playlists");

                    // 处理剧集开始
                    List<Episode> episodes = new ArrayList<>();
                    Elements tv = select.select("li");
                    for (Element element : tv) {
                        Episode episode = new Episode();

                        episode.setLink(SiteUrls.FENGCHE_PREFIX + element.selectFirst("a")
                                .attr("href"));
                        episode.setName(element.selectFirst("a")
                                .text());
                        // Selection compares FENGCHE_PREFIX + href with the page link, not with
                        // the chosen line.
                        episode.setSelect(episode.getLink()
                                .equals(playLink));
                        episodes.add(episode);
                    }
                    // 处理剧集结束
                    playDetail.setEpisode(episodes);
                    playDetail.setDesc(playDetail.getTitle());
                    // link keeps the page address, since playLink may have been replaced by a line
                    // above.
                    playDetail.setLink(playLink);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * 获取Bimi
     */
    private Observable<PlayDetail> getByBimi(String playLink) {
        // Produces a flat episode list from the first ul.leo-play-num and alternative lines from
        // the same index in the others.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // The title comes from font.leo-left, and desc is copied from it at the end.
                    playDetail.setTitle(document.selectFirst("font.leo-left")
                            .text());

                    Elements div = document.select("ul.leo-play-num");
                    List<Episode> episodes = new ArrayList<>();
                    List<String> lineList = new ArrayList<>();

                    // 处理剧集开始
                    Elements li = div.get(0)
                            .select("li");

                    int j = 0;
                    for (int i = 0; i < li.size(); i++) {
                        Episode episode = new Episode();
                        Element element = li.get(i);
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        String link = SiteUrls.BIMI_PREFIX + element.selectFirst("a")
                                .attr("href");
                        boolean isSelect = link.equals(playLink);
                        if (isSelect) {
                            lineList.add(playLink);
                            // j counts skipped "..." entries too, so it is the raw index looked up
                            // in the other lists.
                            j = i;
                        }
                        episode.setName(element.selectFirst("a")
                                .text());
                        episode.setLink(link);
                        episode.setSelect(isSelect);
                        episodes.add(episode);
                    }
                    // 处理剧集结束

                    if (div.size() > 1) {
                        // Each remaining list adds its entry at index j when it has one; with no
                        // match, j is 0, so lineList holds the first entry of each other line and
                        // not playLink.
                        div.remove(0);
                        for (Element element : div) {
                            Elements selectFirst = element.selectFirst("ul")
                                    .select("li");
                            if (selectFirst.size() > j) {
                                Element item = selectFirst.get(j);
                                lineList.add(SiteUrls.BIMI_PREFIX + item.selectFirst("a")
                                        .attr("href"));
                            }
                        }
                    }
                    playDetail.setDesc(playDetail.getTitle());
                    playDetail.setLines(lineList);
                    playDetail.setEpisode(episodes);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取NicoTv
     */
    private Observable<PlayDetail> getByNicotv(String playLink) {
        // The base URL turns relative hrefs into absolute links for both episodes and alternative
        // lines.
        String baseUrl = UrlUtil.getBaseUrl(playLink);
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // Every div.container is scanned and the last one holding a.ff-text sets the
                    // title; with none, the title stays unset.
                    Elements containers = document.select("div.container");
                    for (Element element : containers) {
                        Element selectFirst = element.selectFirst("a.ff-text");
                        if (selectFirst != null) {
                            playDetail.setTitle(selectFirst.text());
                        }
                    }

                    // Lines are the ul.list-unstyled lists in div.tab-content, and only
                    // li.col-md-2 entries count as episodes.
                    Elements div = document.selectFirst("div.tab-content")
                            .select("ul.list-unstyled");
                    List<Episode> episodes = new ArrayList<>();
                    List<String> lineList = new ArrayList<>();

                    // 处理剧集开始
                    Elements li = div.get(0)
                            .select("li.col-md-2");

                    int j = 0;
                    for (int i = 0; i < li.size(); i++) {
                        Episode episode = new Episode();
                        Element element = li.get(i);
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        String link = baseUrl + element.selectFirst("a")
                                .attr("href");
                        boolean isSelect = link.equals(playLink);
                        if (isSelect) {
                            lineList.add(playLink);
                            j = i;
                        }
                        episode.setName(element.selectFirst("a")
                                .text());
                        episode.setLink(link);
                        episode.setSelect(isSelect);
                        episodes.add(episode);
                    }
                    // 处理剧集结束

                    if (div.size() > 1) {
                        div.remove(0);
                        for (Element element : div) {
                            Elements selectFirst = element.select("li.col-md-2");
                            // A list without li.col-md-2 entries is skipped, and one with no more
                            // than j entries adds nothing.
                            if (selectFirst.size() == 0) {
                                continue;
                            }
                            if (selectFirst.size() > j) {
                                Element item = selectFirst.get(j);
                                lineList.add(baseUrl + item.selectFirst("a")
                                        .attr("href"));
                            }
                        }
                    }
                    playDetail.setDesc(playDetail.getTitle());
                    playDetail.setLines(lineList);
                    playDetail.setEpisode(episodes);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取Jp
     */
    private Observable<PlayDetail> getByJp(String playLink) {
        // Reads a single line of episodes with title and description; lineList holds playLink only
        // when it matches an episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    // The title comes from h1.title; if it is missing the emission fails.
                    playDetail.setTitle(document.selectFirst("h1.title")
                            .text());
                    playDetail.setPlayLink(playLink);

                    List<Episode> episodes = new ArrayList<>();
                    List<String> lineList = new ArrayList<>();

                    // 处理剧集开始
                    Elements li = document.selectFirst("div.albumSelect")
                            .select("li.swiper-slide");
                    // Episodes are the li.swiper-slide entries in div.albumSelect, each compared
                    // as JP_PREFIX + href against playLink.
                    for (int i = 0; i < li.size(); i++) {
                        Episode episode = new Episode();
                        Element element = li.get(i);
                        if ("...".equals(element.text())) {
                            continue;
                        }
                        String link = SiteUrls.JP_PREFIX + element.selectFirst("a")
                                .attr("href");
                        boolean isSelect = link.equals(playLink);
                        if (isSelect) {
                            lineList.add(playLink);
                        }
                        episode.setName(element.selectFirst("a")
                                .text());
                        episode.setLink(link);
                        episode.setSelect(isSelect);
                        episodes.add(episode);
                    }
                    // 处理剧集结束

                    playDetail.setDesc(document.selectFirst("p.des")
                            .text());
                    playDetail.setLines(lineList);
                    playDetail.setEpisode(episodes);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取Age
     */
    private Observable<PlayDetail> getAge(String playLink) {
        // Builds one episode list per non-empty ul.video_detail_episode and records the line of
        // the selected episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    // The title comes from the first h5.card-title; without it the emission fails.
                    Element cardTitle = document.selectFirst("h5.card-title");
                    playDetail.setTitle(cardTitle.text());
                    playDetail.setPlayLink(playLink);
                    Elements select = document.select("ul.video_detail_episode");
                    List<List<Episode>> listList = new ArrayList<>();
                    // Lists with no li are skipped, and defaultLine is set from the size of
                    // listList, so they take no line number.
                    for (int i = 0; i < select.size(); i++) {
                        if (ListUtils.isEmpty(select.get(i)
                                .select("li"))) {
                            continue;
                        }
                        List<Episode> list = new ArrayList<>();
                        for (Element element : select.get(i)
                                .select("a")) {
                            Episode episode = new Episode();
                            episode.setLink(element.attr("href")
                                    .replace("http://", "https://"));
                            episode.setName(element.text());
                            // 判断是否选中
                            boolean isSelect = episode.getLink()
                                    .equals(playLink);
                            if (isSelect) {
                                // select is set only on the match; the other episodes keep
                                // Episode's default value.
                                episode.setSelect(isSelect);
                                // 设置默认线路
                                playDetail.setDefaultLine(listList.size());
                            }
                            list.add(episode);
                        }
                        listList.add(list);
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 通过Age接口获取，链接格式为“详情id,播放链接”
     */
    private Observable<PlayDetail> getByAgeApp(String playLink) {
        // playLink has the form "detailId,playUrl", where the play URL part is optional; only
        // strSplit[0] is sent to the API.
        String[] strSplit = playLink.split(",");
        // The detail JSON comes from AnimeApi; no timeout or retry is added on this route.
        return mRepositoryManager
                .obtainRetrofitService(AnimeApi.class)
                .getAnimeDetail(strSplit[0])
                .flatMap(jsonObject -> {
                    // The response must hold a "video" object with id, name, cover and playlists;
                    // a missing member makes the Gson getters throw and the emission fails.
                    JsonObject video = jsonObject.getAsJsonObject("video");
                    int videoId = video.get("id")
                            .getAsInt();
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setTitle(video.get("name")
                            .getAsString());
                    // The cover path is resolved against AGE_APP_PREFIX, so a relative path
                    // becomes absolute.
                    playDetail.setCover(UrlUtils.resolve(SiteUrls.AGE_APP_PREFIX, video.get("cover")
                            .getAsString()));
                    // link keeps the whole "id,url" input, while playLink below gets only the play
                    // URL part.
                    playDetail.setLink(playLink);

                    // When the split does not give exactly two parts, no play link is set and no
                    // episode can be selected.
                    if(strSplit.length==2) {
                        playDetail.setPlayLink(strSplit[1]);
                    }
                    // Each member of playlists is one line, taken in the member order Gson keeps;
                    // k is that line's 0-based position.
                    JsonObject playlists = video.getAsJsonObject("playlists");
                    List<List<Episode>> listList = new ArrayList<>();
                    int k = 0;
                    for (Map.Entry<String, JsonElement> entry : playlists.entrySet()) {
                        List<Episode> episodes = new ArrayList<>();
                        int i = 0;
                        for (JsonElement jsonElement : entry.getValue()
                                .getAsJsonArray()) {
                            Episode episode = new Episode();
                            // i is incremented before use, so episode numbers in the URL start at
                            // 1.
                            i++;

                            // 构建播放链接信息
                            String playUrl1 = SiteUrls.AGE_APP_PLAY_PREFIX + "/play/" + videoId + "/" + (k + 1) + "/" + i;
                            // The play URL is AGE_APP_PLAY_PREFIX + "/play/" + videoId + "/" + (k
                            // + 1) + "/" + i; for video 20, the second line and the third episode,
                            // it ends "/play/20/2/3". The episode link puts the detail id and a
                            // comma in front, so it has the same form as the input.
                            episode.setLink(strSplit[0] + "," + playUrl1);
                            // 构建播放链接信息结束

                            episode.setName(jsonElement.getAsJsonArray().get(0).getAsString());

                            // A match needs the second part of the input to equal the rebuilt URL
                            // exactly; it then sets number and defaultLine to k.
                            if(strSplit.length==2&&strSplit[1].equals(playUrl1)) {
                                episode.setSelect(true);
                                playDetail.setNumber(episode.getName());
                                // 设置默认线路
                                playDetail.setDefaultLine(k);
                            }
                            episodes.add(episode);
                        }
                        listList.add(episodes);
                        k++;
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                });
    }

    /**
     * 获取Edd，只有提取密码的线路跳过
     */
    private Observable<PlayDetail> getByEdd(String playLink) {
        // Builds one episode list per usable ul in div.playlist, each reversed, and records the
        // line of the selected episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);
                    // Without div.playlist, selectFirst returns null and the emission fails.
                    Elements playTab = document.selectFirst("div.playlist")
                            .select("ul");
                    // A page with exactly one line that is empty, or whose single entry contains
                    // "提取密码", yields a PlayDetail with only the play link and no episodes.
                    if (ListUtils.isNotEmpty(playTab) && playTab.size() == 1) {
                        Elements li = playTab.get(0)
                                .select("li");
                        if (ListUtils.isEmpty(li)) {
                            return Observable.just(playDetail);
                        }
                        if (li.size() == 1) {
                            Element aaa = li.get(0);
                            if (aaa.text()
                                    .contains("提取密码")) {
                                return Observable.just(playDetail);
                            }
                        }
                    }

                    List<List<Episode>> lists = new ArrayList<>();
                    // Within multiple lines, the same empty or password-only lines are skipped one
                    // by one, and defaultLine counts only the lines kept.
                    for (int i = 0; i < playTab.size(); i++) {
                        Elements playTabLi = playTab.get(i)
                                .select("li");
                        if (ListUtils.isEmpty(playTabLi)) {
                            continue;
                        } else if (playTabLi.size() == 1) {
                            Element aaa = playTabLi.get(0);
                            if (aaa.text()
                                    .contains("提取密码")) {
                                continue;
                            }
                        }
                        List<Episode> episodes = new ArrayList<>();

                        Elements select = playTab.get(i)
                                .select("li");
                        for (Element element : select) {
                            Element aa = element.selectFirst("a");
                            Episode episodeBean = new Episode();
                            // EDD_PREFIX + href is compared with playLink; number is not set by
                            // this parser.
                            episodeBean.setLink(SiteUrls.EDD_PREFIX + aa.attr("href"));
                            boolean isSelect = episodeBean.getLink()
                                    .equals(playLink);
                            if (isSelect) {
                                // 设置默认线路
                                playDetail.setDefaultLine(lists.size());
                            }
                            episodeBean.setSelect(isSelect);
                            episodeBean.setName(aa.text());
                            episodes.add(episodeBean);
                        }
                        // Each line is reversed after selection is computed, so the flags move
                        // with their episodes, and defaultLine is unaffected because it refers to
                        // the line, not the position within it.
                        Collections.reverse(episodes);
                        lists.add(episodes);
                    }
                    playDetail.setEpisodes(lists);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取Kt30
     */
    private Observable<PlayDetail> getByKt30(String playLink) {
        // Builds one episode list per div.playlist and records the selected episode's name and
        // line.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // k advances for every div.playlist, including those with no li, so an empty
                    // block still takes an index in listList.
                    Elements select = document.select("div.playlist");

                    List<List<Episode>> listList = new ArrayList<>();
                    int k = 0;
                    for (Element element : select) {
                        List<Episode> list = new ArrayList<>();

                        Elements selects = element.select("li");
                        for (Element selectElement : selects) {
                            Element aa = selectElement.selectFirst("a");
                            Episode episode = new Episode();
                            // A li without an a makes aa null and fails the emission; otherwise
                            // KT30_PREFIX + href is compared with playLink.
                            episode.setLink(SiteUrls.KT30_PREFIX + aa.attr("href"));
                            episode.setName(aa.text());
                            if (episode.getLink()
                                    .equals(playLink)) {
                                episode.setSelect(true);
                                playDetail.setNumber(episode.getName());
                                // 设置默认线路
                                playDetail.setDefaultLine(k);
                            }
                            list.add(episode);
                        }
                        listList.add(list);
                        k++;
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * 获取Dm84
     */
    private Observable<PlayDetail> getByDm84(String playLink) {
        // Same scheme over ul.play_list blocks with DM84_PREFIX: one episode list per block,
        // number and defaultLine from the match.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);
                    Elements select = document.select("ul.play_list");

                    List<List<Episode>> listList = new ArrayList<>();
                    // k counts every ul.play_list, including empty ones, so defaultLine is the
                    // block's index in listList.
                    int k = 0;
                    for (Element element : select) {
                        List<Episode> list = new ArrayList<>();

                        Elements selects = element.select("li");
                        for (Element selectElement : selects) {
                            Element aa = selectElement.selectFirst("a");
                            Episode episode = new Episode();
                            episode.setLink(SiteUrls.DM84_PREFIX + aa.attr("href"));
                            episode.setName(aa.text());
                            if (episode.getLink()
                                    .equals(playLink)) {
                                episode.setSelect(true);
                                playDetail.setNumber(episode.getName());
                                // 设置默认线路
                                playDetail.setDefaultLine(k);
                            }
                            list.add(episode);
                        }
                        listList.add(list);
                        k++;
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取Susou
     */
    private Observable<PlayDetail> getBySusou(String playLink) {
        // Builds one episode list per non-empty div#playsx block and records the line of the
        // selected episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);
                    Elements playTab = document.select("div#playsx");

                    List<List<Episode>> lists = new ArrayList<>();
                    int g = 0;
                    for (int i = 0; i < playTab.size(); i++) {
                        if (ListUtils.isEmpty(playTab.get(i)
                                .select("li"))) {
                            continue;
                        }
                        List<Episode> episodes = new ArrayList<>();

                        Elements select = playTab.get(i)
                                .select("li");
                        for (Element element : select) {
                            Element aa = element.selectFirst("a");
                            Episode episodeBean = new Episode();
                            // SUSOU_PREFIX + href is compared with playLink; this parser sets
                            // defaultLine but not number.
                            episodeBean.setLink(SiteUrls.SUSOU_PREFIX + aa.attr("href"));
                            boolean isSelect = episodeBean.getLink()
                                    .equals(playLink);
                            if (isSelect) {
                                // 设置默认线路
                                playDetail.setDefaultLine(g);
                            }
                            episodeBean.setSelect(isSelect);
                            episodeBean.setName(aa.text());
                            episodes.add(episodeBean);
                        }
                        g++;
                        lists.add(episodes);
                    }
                    playDetail.setEpisodes(lists);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取YhdmP
     */
    private Observable<PlayDetail> getByYhdmP(String playLink) {
        // Builds one episode list per non-empty ul inside div#main0 and records the line of the
        // selected episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);
                    // Without div#main0, selectFirst returns null and the emission fails.
                    Elements playTab = document.selectFirst("div#main0")
                            .select("ul");

                    List<List<Episode>> lists = new ArrayList<>();
                    // position advances only after a kept ul, so it indexes lists even when empty
                    // ul elements sit between lines.
                    int position = 0;
                    for (int i = 0; i < playTab.size(); i++) {
                        if (ListUtils.isEmpty(playTab.get(i)
                                .select("li"))) {
                            continue;
                        }
                        List<Episode> episodes = new ArrayList<>();

                        Elements select = playTab.get(i)
                                .select("li");
                        for (Element element : select) {
                            Element aa = element.selectFirst("a");
                            Episode episodeBean = new Episode();
                            episodeBean.setLink(SiteUrls.YHDMP_PREFIX + aa.attr("href"));
                            boolean isSelect = episodeBean.getLink()
                                    .equals(playLink);
                            if (isSelect) {
                                // 设置默认线路
                                playDetail.setDefaultLine(position);
                            }
                            episodeBean.setSelect(isSelect);
                            episodeBean.setName(aa.text());
                            episodes.add(episodeBean);
                        }
                        position++;
                        lists.add(episodes);
                    }
                    playDetail.setEpisodes(lists);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取 CL
     */
    private Observable<PlayDetail> getByCL(String playLink) {
        // Builds one episode list per div#sublist, leaving out entries whose text contains "更多".
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    Elements selects = document.select("div#sublist");

                    List<List<Episode>> listList = new ArrayList<>();
                    // position counts every div#sublist, including one whose entries are all
                    // skipped, so that line stays in listList as an empty list.
                    int position = 0;
                    if (ListUtils.isNotEmpty(selects)) {
                        for (Element es : selects) {
                            List<Episode> episodes = new ArrayList<>();
                            Elements selectss = es.select("li");
                            for (Element eees : selectss) {
                                Element aa = eees.selectFirst("a");
                                // Entries whose anchor text contains "更多" are left out; a li
                                // without an a makes aa null and fails the emission.
                                if(aa.text().contains("更多")) {
                                    continue;
                                }
                                Episode episode = new Episode();
                                // The episode name is set before the selection check, so
                                // number receives the selected episode's name.
                                episode.setLink(SiteUrls.CL_PREFIX + aa.attr("href"));
                                episode.setName(aa.text());
                                if(episode.getLink().equals(playLink)){
                                    episode.setSelect(true);
                                    playDetail.setNumber(episode.getName());
                                    playDetail.setDefaultLine(position);;
                                }
                                episodes.add(episode);
                            }
                            position++;
                            listList.add(episodes);
                        }
                    }
                    playDetail.setEpisodes(listList);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * 获取 LMM
     */
    private Observable<PlayDetail> getByLMM(String playLink) {
        // The base URL from the link makes each relative href absolute before the comparison with
        // playLink.
        String baseUrl = UrlUtil.getBaseUrl(playLink);
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    // Each div.scroll-content is one line, and every anchor inside it is an
                    // episode, with no li filter.
                    Elements selects = document.select("div.scroll-content");

                    List<List<Episode>> listList = new ArrayList<>();
                    int position = 0;
                    if (ListUtils.isNotEmpty(selects)) {
                        for (Element es : selects) {
                            List<Episode> episodes = new ArrayList<>();
                            Elements selectss = es.select("a");
                            for (Element aa : selectss) {
                                Episode episode = new Episode();
                                episode.setLink(baseUrl + aa.attr("href"));
                                episode.setName(aa.text());
                                if(episode.getLink().equals(playLink)){
                                    episode.setSelect(true);
                                    // The episode name is set before the selection check, so
                                    // number receives the selected episode's name.
                                    playDetail.setNumber(episode.getName());
                                    playDetail.setDefaultLine(position);;
                                }
                                episodes.add(episode);
                            }
                            position++;
                            listList.add(episodes);
                        }
                    }
                    playDetail.setEpisodes(listList);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取 DMXQ
     */
    private Observable<PlayDetail> getByDMXQ(String playLink) {
        // Builds one episode list per div.module-player-list from the anchors in its
        // div.scroll-content.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    Elements selects = document.select("div.module-player-list");

                    List<List<Episode>> listList = new ArrayList<>();
                    int position = 0;
                    if (ListUtils.isNotEmpty(selects)) {
                        for (Element es : selects) {
                            List<Episode> episodes = new ArrayList<>();
                            // Only anchors inside div.scroll-content count, so other links in the
                            // block are not taken as episodes.
                            Elements selectss = es.select("div.scroll-content").select("a");
                            for (Element aa : selectss) {
                                Episode episode = new Episode();
                                episode.setLink(SiteUrls.DMXQ_PREFIX + aa.attr("href"));
                                episode.setName(aa.text());
                                if(episode.getLink().equals(playLink)){
                                    episode.setSelect(true);
                                    // The episode name is set before the selection check, so
                                    // number receives the selected episode's name.
                                    playDetail.setNumber(episode.getName());
                                    playDetail.setDefaultLine(position);;
                                }
                                episodes.add(episode);
                            }
                            position++;
                            listList.add(episodes);
                        }
                    }
                    playDetail.setEpisodes(listList);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }



    /**
     * 获取 SFUN，首个线路标签以 T 开头时倒序线路
     */
    private Observable<PlayDetail> getBySFUN(String playLink) {
        // Builds one episode list per div.module-play-list, possibly in reversed order, and
        // records the selected episode.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(playLink);

                    Elements selects = document.select("div.module-play-list");

                    List<List<Episode>> listList = new ArrayList<>();
                    int position = 0;
                    if (ListUtils.isNotEmpty(selects)) {
                        // With more than one list, if the first a.module-tab-item's text starts
                        // with "T", the lists are reversed before indexing, so defaultLine refers
                        // to the reversed order. Lists A, B read as B, A, and a match in A gives
                        // defaultLine 1. The tab lookup runs only when there are two or more
                        // lists.
                        if(selects.size()>1&&document.selectFirst("a.module-tab-item").text().startsWith("T")) {
                            Collections.reverse(selects);
                        }
                        for (Element es : selects) {
                            List<Episode> episodes = new ArrayList<>();
                            // Episodes are the anchors inside div.module-play-list-content, each
                            // compared as SFUN_PREFIX + href against playLink.
                            Elements selectss = es.select("div.module-play-list-content").select("a");
                            for (Element aa : selectss) {
                                Episode episode = new Episode();
                                episode.setLink(SiteUrls.SFUN_PREFIX + aa.attr("href"));
                                episode.setName(aa.text());
                                if(episode.getLink().equals(playLink)){
                                    episode.setSelect(true);
                                    // The episode name is set before the selection check, so
                                    // number receives the selected episode's name.
                                    playDetail.setNumber(episode.getName());
                                    playDetail.setDefaultLine(position);;
                                }
                                episodes.add(episode);
                            }
                            position++;
                            listList.add(episodes);
                        }
                    }
                    playDetail.setEpisodes(listList);

                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * 获取NT
     */
    private Observable<PlayDetail> getByNT(String playLink) {
        // Reads the title from the poster, one episode list per div.movurl, and the selected
        // episode's description and line.
        return HtmlFetcher.fetch(playLink)
                .flatMap(document -> {
                    PlayDetail playDetail = new PlayDetail();
                    // Everything is looked up under div#container; without it the emission fails.
                    Element container = document.selectFirst("div#container");

                    // The title is the poster image's alt attribute, not any heading text.
                    playDetail.setTitle(container.selectFirst("img#play_poster_img")
                            .attr("alt"));
                    playDetail.setPlayLink(playLink);

                    // k below is the block index in select, and every block is added, so
                    // defaultLine equals the page order of div.movurl blocks.
                    Elements select = container.selectFirst("div.main0")
                            .select("div.movurl");

                    List<List<Episode>> listList = new ArrayList<>();

                    for (int k = 0; k < select.size(); k++) {
                        Element element = select.get(k);
                        Elements selects = element.select("li");

                        // 处理剧集开始
                        List<Episode> episodeList = new ArrayList<>();
                        for (Element e : selects) {
                            Element aa = e.selectFirst("a");
                            Episode episode = new Episode();
                            episode.setLink(SiteUrls.NT_PREFIX + aa.attr("href"));
                            episode.setName(aa.text());
                            boolean isSelect = episode.getLink()
                                    .equals(playLink);
                            // On a match, desc takes the anchor's title attribute and defaultLine
                            // takes k; number is not set by this parser.
                            if (isSelect) {
                                episode.setSelect(isSelect);
                                // 设置描述
                                playDetail.setDesc(aa.attr("title"));
                                // 设置默认线路
                                playDetail.setDefaultLine(k);
                            }
                            episodeList.add(episode);
                        }
                        listList.add(episodeList);
                        // 处理剧集结束
                    }
                    playDetail.setEpisodes(listList);
                    return Observable.just(playDetail);
                }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }
}
