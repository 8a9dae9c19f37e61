/*
 * Loads the detail of one show from a link: cover, title, area, years, tags, views, intro and
 * episode lists. getAnimeDetail tests the link against SiteUrls bases in a fixed order and hands
 * it to a single private handler. Most handlers fetch the page with HtmlFetcher and read fields
 * from fixed jsoup selectors and list positions; some delegate parsing to ComicsParser, and the
 * rest call Retrofit services from the repository manager held by BaseModel. Each handler returns
 * an Observable guarded by a five-second timeout and either a RetryWithDelay(1, 1) resubscription
 * or a switch to a second address. A missing element or a short list throws inside flatMap and
 * reaches the subscriber as an error.
 */
package info.quanovan.musicdownload.mvp.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ActorService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Model half of the detail contract. It keeps no state of its own and reads only
 * mRepositoryManager from BaseModel, so its methods need no call order and share nothing between
 * calls.
 */
public class AnimeDetailModel extends BaseModel implements AnimeDetailContract.Model {

    /**
     * Created by the injector; the manager passed up to BaseModel is the source of every Retrofit
     * service used below.
     */
    @Inject
    public AnimeDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }



    /**
     * Scrapes the web layout. Cover, title and intro come from fixed selectors, the other fields
     * come from fixed positions in the info list, and each non-empty episode block becomes one
     * inner list. Any failure in this chain, including a missed selector or the timeout, switches
     * to getByAgeApp on the app address instead of retrying the page. The detail built here
     * carries no link of its own.
     */
    private Observable<AnimeDetail> getByAge(String link) {
        // flatMap runs the parsing on the fetched jsoup document, so any exception thrown while
        // parsing becomes an error signal that the onErrorResumeNext below catches.
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            // selectFirst returns null when nothing matches, so a changed page layout throws at
            // the chained call and sends control to the app fallback.
            Element episodesDoc = document.selectFirst("div.video_detail_cover").selectFirst("img");

            // The cover is lazily loaded, so its address sits in data-original and may be
            // relative; resolving it against the web base makes it absolute.
            String cover = UrlUtils.resolve(SiteUrls.AGE_WEB_BASE, episodesDoc.attr("data-original"));

            animeDetail.setCover(cover);

            animeDetail.setTitle(document.selectFirst("h2.video_detail_title").text());

            // Fields are read by position: index 0 is area, 6 is years, 7 is views, and 9 is tags,
            // where only the value span of item 9 is used. A list with fewer than ten items throws
            // IndexOutOfBoundsException, which also routes to the app fallback.
            Elements detailInfo = document.selectFirst("ul.detail_imform_list").select("li");

            animeDetail.setArea(detailInfo.get(0).text());
            animeDetail.setYears(detailInfo.get(6).text());
            animeDetail.setViews(detailInfo.get(7).text());
            animeDetail.setTags(detailInfo.get(9).selectFirst("span.detail_imform_value").text());
            animeDetail.setIntro(document.selectFirst("div.video_detail_desc").text());

            // Each episode block becomes one inner list, one per play source. Blocks without any
            // li are skipped, so the outer index can be lower than the block's position on the
            // page.
            Elements episodesDocList = document.select("ul.video_detail_episode");

            List<List<Episode>> episodesList = new ArrayList<>();
            for (int i = 0; i < episodesDocList.size(); i++) {

                // The emptiness test counts li items, but the episodes themselves are collected
                // from anchors, so a block whose items hold no anchors still adds an empty inner
                // list.
                if (ListUtils.isEmpty(episodesDocList.get(i).select("li"))) {
                    continue;
                }

                List<Episode> episodes = new ArrayList<>();
                Elements episodeDocs = episodesDocList.get(i).select("a");
                for (Element real : episodeDocs) {
                    Episode episode = new Episode();
                    // Only a leading plain-http scheme is upgraded to https; links that are
                    // relative or already use https pass through unchanged.
                    episode.setLink(real.attr("href").replaceFirst("^http://", "https://"));
                    episode.setName(real.text());
                    episodes.add(episode);
                }

                episodesList.add(episodes);
            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
            throwable.printStackTrace();
            // 错误的话尝试走 App 接口请求
            String appLink = link.replace(SiteUrls.AGE_WEB_BASE, SiteUrls.AGE_APP_BASE);
            return getByAgeApp(appLink);
        });
    }

    /**
     * Reads the app's JSON response instead of HTML. A missing key makes Gson's get return null,
     * and the chained getAs call then throws; this ends the stream with an error, because this
     * method adds no timeout or retry of its own. It is the only handler here that stores the link
     * on the detail.
     */
    private Observable<AnimeDetail> getByAgeApp(String link) {
        return mRepositoryManager.obtainRetrofitService(AnimeApi.class)
                .getAnimeDetail(link)
                .flatMap(jsonElement -> {
                    // The numeric id is read first because every episode link built below embeds
                    // it.
                    JsonObject video = jsonElement.getAsJsonObject("video");
                    int videoId = video.get("id").getAsInt();

                    AnimeDetail animeDetail = new AnimeDetail();
                    animeDetail.setTitle(video.get("name").getAsString());
                    animeDetail.setArea(video.get("area").getAsString());
                    animeDetail.setCover(UrlUtils.resolve(SiteUrls.AGE_APP_BASE, video.get("cover").getAsString()));
                    animeDetail.setIntro(video.get("intro_clean").getAsString());
                    animeDetail.setLink(link);

                    animeDetail.setYears(video.get("premiere").getAsString());
                    animeDetail.setTags(video.get("tags").getAsString());

                    List<List<Episode>> episodesList = new ArrayList<>();

                    int i = 0;
                    // Each entry in playlists is one play source. Entries are walked in the order
                    // Gson keeps them, which is their order in the response, and i counts the
                    // sources from zero.
                    JsonObject playlists = video.getAsJsonObject("playlists");
                    for (Map.Entry<String, JsonElement> entry : playlists.entrySet()) {
                        JsonArray playlist = entry.getValue().getAsJsonArray();
                        List<Episode> episodes = new ArrayList<>();

                        // n restarts at zero for each source and is pre-incremented, so episode
                        // numbers are 1-based.
                        int n = 0;
                        for (JsonElement element : playlist) {
                            Episode episode = new Episode();
                            // The link is the detail link, a comma, the app host, and a play path
                            // of video id, 1-based source number and 1-based episode number.
                            // Example: with videoId 512, the second playlist (i = 1) and its third
                            // entry (n becomes 3), the path ends in /play/512/2/3.
                            episode.setLink(link + "," + SiteUrls.AGE_APP_HOST + "/play/" + videoId + "/" + (i + 1) + "/" + (++n));
                            // Each playlist element is itself a JSON array, and its first item is
                            // taken as the episode name.
                            episode.setName(element.getAsJsonArray().get(0).getAsString());
                            episodes.add(episode);
                        }

                        episodesList.add(episodes);
                        i++;
                    }

                    animeDetail.setEpisodes(episodesList);

                    return Observable.just(animeDetail);
                });
    }


    /**
     * Handles a layout with a single play list, so it stores one flat list through setEpisode
     * rather than nested lists. Area, years and tags come from positions 6, 5 and 2 of the info
     * list. The timeout sits before retryWhen, so each resubscription gets its own five-second
     * window.
     */
    private Observable<AnimeDetail> getByBimi(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element detailDoc = document.selectFirst("div.detail_top_con").selectFirst("div.row");

            // The cover is lazily loaded, so it is read from data-original and not from src.
            String cover = detailDoc.selectFirst("img").attr("data-original");

            // Any cover not starting with http, including a protocol-relative one, gets the base
            // prepended by plain concatenation rather than URL resolution.
            if (!cover.startsWith("http")) {
                cover = SiteUrls.BIMI_BASE + cover;
            }

            animeDetail.setCover(cover);

            animeDetail.setTitle(detailDoc.selectFirst("h1").text());

            // A list with fewer than seven items throws at index 6, and the error goes to the
            // retry.
            Elements detailInfo = detailDoc.selectFirst("ul.txt_list").select("li");

            animeDetail.setArea(detailInfo.get(6).text());
            animeDetail.setYears(detailInfo.get(5).text());
            animeDetail.setTags(detailInfo.get(2).text());

            // The intro is the second paragraph of the intro item; with fewer than two paragraphs
            // the intro stays unset instead of failing.
            Elements intros = detailDoc.selectFirst("li.li_intro").select("p");
            if (ListUtils.isNotEmpty(intros) && intros.size() > 1) {
                animeDetail.setIntro(intros.get(1).text());
            }

            List<Episode> episodes = new ArrayList<>();

            // The play box is optional. Without it the detail is still returned, with an empty
            // episode list.
            if (document.selectFirst("div.play_box") != null) {
                Elements episodesDocList = document.selectFirst("div.play_box").selectFirst("ul").select("a");
                for (Element real : episodesDocList) {
                    Episode episode = new Episode();
                    episode.setLink(SiteUrls.BIMI_BASE + real.attr("href"));
                    episode.setName(real.text());
                    episodes.add(episode);
                }
            }

            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * Cover and title both come from the first image in the detail section, through its src and
     * alt attributes. Years come from the last sDes span, tags from the source span and the intro
     * from the intro paragraph. Each sublist block becomes one inner list.
     */
    private Observable<AnimeDetail> getByCL(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            Element contentDoc = document.selectFirst("section#detail_main");
            AnimeDetail animeDetail = new AnimeDetail();

            Element pTopInfo = contentDoc.selectFirst("img");

            String cover = pTopInfo.attr("src");
            // resolve is used here rather than concatenation, so both relative and absolute cover
            // addresses end up absolute.
            cover = UrlUtils.resolve(SiteUrls.CL_BASE, cover);
            animeDetail.setCover(cover);

            String title = pTopInfo.attr("alt");
            animeDetail.setTitle(title);

            // 年份标签
            Elements sdes = contentDoc.select("span.sDes");
            if (ListUtils.isNotEmpty(sdes)) {
                // Only the last sDes span is used, and earlier spans are ignored; with no spans at
                // all, years stays unset.
                String tags = sdes.get(sdes.size() - 1).text();
                animeDetail.setYears(tags);
            }

            // Unlike the spans above, the source span is required: if it is absent, text() throws
            // on null and the fetch is retried.
            Element sSource = contentDoc.selectFirst("span.sSource");
            String sours = sSource.text();
            animeDetail.setTags(sours);

            Element pIntroTxt = document.selectFirst("p.pIntroTxt");
            String intro = pIntroTxt.text();
            animeDetail.setIntro(intro);


            // Each matched block yields one inner list, and that list is kept even when every item
            // in it was skipped.
            Elements multi = document.select("div#sublist");
            List<List<Episode>> episodesList = new ArrayList<>();
            if (ListUtils.isNotEmpty(multi)) {

                for (Element subList : multi) {

                    List<Episode> list = new ArrayList<>();
                    Elements episodesDocList = subList.select("li");
                    for (Element real : episodesDocList) {
                        // Each li must hold an anchor; a bare li makes selectFirst return null,
                        // and the text call throws and fails the whole parse into the retry.
                        Element a = real.selectFirst("a");
                        String episodesTitle = a.text();
                        if (episodesTitle.contains("更多")) { // 跳过更多按钮
                            continue;
                        }

                        Episode episode = new Episode();
                        episode.setLink(SiteUrls.CL_BASE + a.attr("href"));
                        episode.setName(episodesTitle);

                        list.add(episode);
                    }

                    episodesList.add(list);

                }

            }



            animeDetail.setEpisodes(episodesList);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Tag links are read by position: index 0 is years, 1 is area and 2 is tags; views come from
     * the fourth info item. When the page has no play list, setEpisodes is not called, so the
     * episodes field keeps whatever a fresh AnimeDetail holds.
     */
    private Observable<AnimeDetail> getByDMXQ(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            Element content = document.selectFirst("div.main");
            AnimeDetail anime = new AnimeDetail();

            Element coverElement  = content.selectFirst("img");
            String cover = coverElement.attr("data-original");
            // A data-original that is relative is resolved against the DMXQ base, while an
            // absolute one stays as it is.
            cover = UrlUtils.resolve(SiteUrls.DMXQ_BASE, cover);
            anime.setCover(cover);

            Element titleElement = content.selectFirst("h1");
            String title = titleElement.text();
            anime.setTitle(title);

            Elements areaAndYearsAndTags = content.select("div.module-info-tag-link");
            anime.setArea(areaAndYearsAndTags.get(1).text());
            anime.setYears(areaAndYearsAndTags.get(0).text());
            Elements views = content.select("div.module-info-item");
            anime.setViews(views.get(3).text());
            anime.setTags(areaAndYearsAndTags.get(2).text());

            Element introElement = content.selectFirst("div.module-info-introduction-content");
            String intro = introElement.text();
            anime.setIntro(intro);

            Element section = document.selectFirst("div.module-play-list");

            if (section != null) {
                // Play lists are collected from the whole document, not only from the main block,
                // and each becomes one inner list in page order.
                Elements episodesList = document.select("div.module-play-list");

                List<List<Episode>> episodes = new ArrayList<>();
                if (ListUtils.isNotEmpty(episodesList)) {
                    for (Element sectionEle : episodesList) {
                        List<Episode> detail = new ArrayList<>();
                        // Anchors are taken from every content block inside the play list, so
                        // nested wrappers do not split one list into several.
                        Elements episodeDocList = sectionEle.select("div.module-play-list-content").select("a");
                        for (Element aRealElement : episodeDocList) {
                            Episode episode = new Episode();
                            episode.setLink(SiteUrls.DMXQ_BASE + aRealElement.attr("href"));
                            episode.setName(aRealElement.text());
                            detail.add(episode);
                        }

                        episodes.add(detail);

                    }
                }

                anime.setEpisodes(episodes);
            }

            return Observable.just(anime);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }



    /**
     * Reads from the first container block. A cover without an http prefix gets "http:" prepended,
     * which turns a protocol-relative address into an absolute one. Years come from the own text
     * of the description paragraph, and the intro from the own text of the last paragraph in the
     * intro block; ownText leaves out the text of child elements in both cases.
     */
    private Observable<AnimeDetail> getByDm84(String link) {

        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element line  = document.selectFirst("div.container");

            String cover = line.selectFirst("div.cover").selectFirst("img").attr("src");

            if (!cover.startsWith("http")) {
                cover = "http:" + cover;
            }

            animeDetail.setCover(cover);

            animeDetail.setTitle(line.selectFirst("h1.v_title").selectFirst("a").text());

            Element intro = document.selectFirst("p.v_desc");

            // Area is taken from the first span with class desc in the whole document, not only
            // within the container.
            animeDetail.setArea(document.selectFirst("span.desc").text());
            animeDetail.setYears(intro.ownText());

            Elements descs = line.selectFirst("div#intro").select("p");

            animeDetail.setIntro(descs.get(descs.size() - 1).ownText());

            // Each play_list ul becomes one inner list, and an empty ul gives an empty inner list
            // instead of being skipped.
            Elements episodesDocList = document.select("ul.play_list");

            List<List<Episode>> episodesList = new ArrayList<>();
            for (Element episodesDoc : episodesDocList) {
                List<Episode> episodes = new ArrayList<>();
                for (Element real : episodesDoc.select("li")) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(SiteUrls.DM84_BASE + a.attr("href"));
                    episode.setName(a.text());
                    episodes.add(episode);
                }

                episodesList.add(episodes);
            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * BASE_URL is derived from the link once, before fetching, and captured by the lambda, so
     * episode hrefs are appended to the same base that the page came from. Rows 2 to 5 give tags,
     * area, years and views. The result is one flat list stored through setEpisode.
     */
    private Observable<AnimeDetail> getByEacg(String link) {

        String BASE_URL = UrlUtil.getBaseUrl(link);

        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element upDoc = document.selectFirst("div.fed-main-info");
            Element midDoc = upDoc.selectFirst("dl.fed-deta-info");

            Element coverDoc  = midDoc.selectFirst("a.fed-list-pics");

            String cover = coverDoc.attr("data-original");

            // 处理http
            animeDetail.setCover(cover.startsWith("//") ? "http:" + cover : cover);

            Element titleElement = midDoc.selectFirst("h1.fed-part-eone");

            String title = titleElement.text();
            animeDetail.setTitle(title);

            // 中部信息
            Elements midRows = midDoc.selectFirst("ul.fed-part-rows").select("li");

            animeDetail.setArea(midRows.get(3).text());
            animeDetail.setYears(midRows.get(4).text());
            animeDetail.setTags(midRows.get(2).text());
            animeDetail.setViews(midRows.get(5).text());

            // One tab collection supplies both the episode section (index 0) and the intro (index
            // 1), so a page with fewer than two tabs throws before any episode is read.
            Elements aEles = upDoc.select("div.fed-tabs-item");
            animeDetail.setIntro(aEles.get(1).text());

            List<Episode> episodes = new ArrayList<>();
            Element episodeSection = aEles.get(0);

            // Only items with the fed-col-xs3 class count as episodes; other li elements in the
            // play item are ignored.
            Elements list = episodeSection.selectFirst("div.fed-play-item").select("li.fed-col-xs3");
            for (Element line : list) {

                Element aLink = line.selectFirst("a");

                Episode episode = new Episode();
                episode.setLink(BASE_URL + aLink.attr("href"));
                episode.setName(aLink.text());

                episodes.add(episode);
            }

            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Returns the detail without episodes in three cases: there is no playlist block, there is a
     * single ul with no items, or there is a single ul whose only item contains the
     * extraction-password text. Otherwise each ul that passes the same two filters becomes one
     * inner list, stored in reverse page order.
     */
    private Observable<AnimeDetail> getByEdd(String link) {
        String BASE_URL = UrlUtil.getBaseUrl(link);

        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element contentD = document.selectFirst("div.layout-box");
            Element img = contentD.selectFirst("img");
            String cover = img.attr("src");
            // Only a protocol-relative cover gets "http:" prepended; other forms are stored
            // unchanged.
            animeDetail.setCover(cover.startsWith("//") ? "http:" + cover : cover);

            animeDetail.setTitle(img.attr("alt"));

            // Years come from item 4 and tags from item 2; area is not set by this handler.
            Elements info = contentD.selectFirst("ul.info").select("li");
            animeDetail.setYears(info.get(4).text());
            animeDetail.setTags(info.get(2).text());
            Element intro = contentD.selectFirst("span#AnimeInfo");
            animeDetail.setIntro(intro.text());

            Element section = document.selectFirst("div.playlist");

            if (section == null) {
                return Observable.just(animeDetail);
            }

            Elements dist = section.select("ul");

            // This early check only handles the case of exactly one ul. With several uls, the loop
            // below applies the same two filters to each ul and skips the ones that fail, keeping
            // the rest.
            if (ListUtils.isNotEmpty(dist) && dist.size() == 1) {
                Elements lis = dist.get(0).select("li");
                if (ListUtils.isEmpty(lis)) {
                    return Observable.just(animeDetail);
                } else if (lis.size() == 1 && lis.get(0).text().contains("提取密码")) {
                    return Observable.just(animeDetail);
                }
            }

            List<List<Episode>> episodesList = new ArrayList<>();
            for (int i = 0; i < dist.size(); i++) {
                Elements lis = dist.get(i).select("li");
                if (ListUtils.isEmpty(lis)) {
                    continue;
                } else if (lis.size() == 1 && lis.get(0).text().contains("提取密码")) {
                    continue;
                }

                List<Episode> episodes = new ArrayList<>();


                Elements alist = dist.get(i).select("li");

                for (Element aD : alist) {
                    Element a =  aD.selectFirst("a");
                    Episode episode = new Episode();
                    // Hrefs are appended to the base taken from the request link, so pages reached
                    // through different hosts produce episode links on those same hosts.
                    episode.setLink(BASE_URL + a.attr("href"));
                    episode.setName(a.text());
                    episodes.add(episode);
                }

                // The list is reversed in place; for example, items A, B, C in page order are
                // stored as C, B, A.
                Collections.reverse(episodes);
                episodesList.add(episodes);

            }

            animeDetail.setEpisodes(episodesList);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }



    /**
     * A cover not starting with http gets the EMD base prepended. Paragraphs 4 and 2 of the video
     * block give area and years, and tags are the whole text of the txt block. Each playerlist
     * block becomes one inner list, and an empty block still adds an empty inner list.
     */
    private Observable<AnimeDetail> getByEmd(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element infoContentDiv = document.selectFirst("div.info_z");
            Element img = infoContentDiv.selectFirst("img");
            String cover = img.attr("src");
            animeDetail.setCover(!cover.startsWith("http") ? SiteUrls.EMD_BASE + cover : cover);

            animeDetail.setTitle(img.attr("alt"));

            Elements info = infoContentDiv.selectFirst("div.video").select("p");
            animeDetail.setArea(info.get(4).text());
            animeDetail.setYears(info.get(2).text());
            Element tags = infoContentDiv.selectFirst("div.txt");

            animeDetail.setTags(tags.text());

            Element introDoc = document.selectFirst("div.playpdes");
            String intro = introDoc.text();
            animeDetail.setIntro(intro);

            Elements episodesDocList = document.select("div.playerlist");
            List<List<Episode>> episodesList = new ArrayList<>();

            if (ListUtils.isNotEmpty(episodesDocList)) {

                for (Element episodesDoc : episodesDocList) {

                    List<Episode> episodes = new ArrayList<>();

                    for (Element real : episodesDoc.select("li")) {
                        Element a = real.selectFirst("a");
                        Episode episode = new Episode();
                        episode.setLink(SiteUrls.EMD_BASE + a.attr("href"));
                        episode.setName(a.text());
                        episodes.add(episode);
                    }

                    episodesList.add(episodes);
                }

            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The cover is stored exactly as found, without a base. Paragraphs 1 to 3 give area, years and
     * tags. Episodes come from the single playlists block as one flat list; a missing plist or
     * playlists block throws, and the fetch is retried.
     */
    private Observable<AnimeDetail> getByFengche(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element info = document.selectFirst("div.show");
            String cover = info.selectFirst("img").attr("src");
            animeDetail.setCover(cover);
            String title = info.selectFirst("h1").text();
            animeDetail.setTitle(title);
            Elements p = info.select("p");
            animeDetail.setArea(p.get(1).text());
            animeDetail.setYears(p.get(2).text());
            animeDetail.setTags(p.get(3).text());

            String intro = document.selectFirst("div.info").text();
            animeDetail.setIntro(intro);

            Element plistDoc = document.selectFirst("div.plist");
            Element episodeSection = plistDoc.selectFirst("div#playlists");

            List<Episode> episodes = new ArrayList<>();
            for (Element real : episodeSection.select("li")) {
                Episode episode = new Episode();
                // Each li is searched twice for its anchor; an li without an anchor throws on the
                // first search.
                episode.setLink(SiteUrls.FENGCHE_BASE + real.selectFirst("a").attr("href"));
                episode.setName(real.selectFirst("a").text());
                episodes.add(episode);
            }

            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads a content block and its dd items. The base is derived from the link before the fetch,
     * so that the fallback below can swap it out. Episodes from every stab11 block are merged into
     * one flat list and reversed. This handler uses no retry; any failure moves once to the
     * HALI_ALT_BASE host instead.
     */
    private Observable<AnimeDetail> getByHali(String link) {

        String BASE_URL = UrlUtil.getBaseUrl(link);

        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element upDoc = document.selectFirst("div.content");

            Element img = upDoc.selectFirst("img");

            String cover = img.attr("data-original");
            // Only a protocol-relative cover gets "http:" prepended.
            cover = cover.startsWith("//") ? "http:" + cover : cover;
            animeDetail.setCover(cover);

            animeDetail.setTitle(img.attr("alt"));

            Elements lis = upDoc.select("dd");

            animeDetail.setArea(lis.get(0).text());
            animeDetail.setYears(lis.get(1).text());
            animeDetail.setTags(lis.get(2).text());

            // Elements.text() joins the text of all matched des2 blocks and gives an empty string
            // when none match, so a missing intro does not throw here.
            animeDetail.setIntro(upDoc.select("div.des2").text());

            Elements episodesDoc = document.select("div#stab11");

            List<Episode> episodes = new ArrayList<>();

            // Every li under any matched stab11 block goes into one flat list, so several blocks
            // are merged rather than kept apart.
            Elements multiAs = episodesDoc.select("li");
            for (Element real : multiAs) {

                Element a = real.selectFirst("a");

                Episode episode = new Episode();
                episode.setLink(BASE_URL + a.attr("href"));
                episode.setName(a.text());

                episodes.add(episode);
            }

            Collections.reverse(episodes);

            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
            // Reached on any error, the timeout included. The first failure rewrites the link onto
            // HALI_ALT_BASE and calls this method again, which builds a fresh chain with the same
            // fallback. When the link already starts with the alt base, the chain ends with a
            // fixed user-facing error message, so the alt host is tried once per failure and never
            // loops.
            if (link.startsWith(SiteUrls.HALI_ALT_BASE)) {
                return Observable.error(new Throwable("打开失败, 请稍后重试!"));
            } else {
                // replace changes every occurrence of BASE_URL in the link, not only the leading
                // one.
                String newLink = link.replace(BASE_URL, SiteUrls.HALI_ALT_BASE);
                return getByHali(newLink);
            }
        });
    }

    /**
     * The thumbnail anchor provides the cover, from its inner image, and the title, from its own
     * title attribute. Paragraphs 0, 3 and 4 give area, views and intro, where the intro uses own
     * text only. Each playlist block becomes one inner list.
     */
    private Observable<AnimeDetail> getByKt30(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element img = document.selectFirst("a.stui-vodlist__thumb");
            String cover = img.selectFirst("img").attr("data-original");
            cover = cover.startsWith("http") ? cover : "http:" + cover;
            animeDetail.setCover(cover);
            animeDetail.setTitle(img.attr("title"));

            Elements pdocs = document.selectFirst("div.stui-content__detail").select("p");

            animeDetail.setArea(pdocs.get(0).text());
            // The text of the first pic-text span is stored as tags, and years is left unset by
            // this handler.
            String years = document.selectFirst("span.pic-text").text();
            animeDetail.setTags(years);

            animeDetail.setViews(pdocs.get(3).text());

            String intro = pdocs.get(4).ownText();

            animeDetail.setIntro(intro);

            Elements episodesDocList = document.select("div.playlist");

            List<List<Episode>> episodesList = new ArrayList<>();
            for (Element episodesDoc : episodesDocList) {

                List<Episode> tmp = new ArrayList<>();

                for (Element real : episodesDoc.select("li")) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(SiteUrls.KT30_BASE + a.attr("href"));
                    episode.setName(a.text());
                    tmp.add(episode);
                }

                episodesList.add(tmp);

            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The title is set only when an h3 exists, so a page without one still parses. Rows 2 to 4
     * give tags, area and years. Each fed-tabs-btm ul inside the main info block becomes one inner
     * list.
     */
    private Observable<AnimeDetail> getByKuhui(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element contentDoc = document.selectFirst("div.fed-main-info");
            Element img = contentDoc.selectFirst("a.fed-list-pics");
            String cover = img.attr("data-original");
            cover = cover.startsWith("http") ? cover : "http:" + cover;
            animeDetail.setCover(cover);

            Element h3 = contentDoc.selectFirst("h3");

            if (h3 != null) { // 标题
                animeDetail.setTitle(h3.text());
            }

            Elements areaDoc = contentDoc.selectFirst("ul.fed-part-rows").select("li");

            animeDetail.setArea(areaDoc.get(3).text());
            animeDetail.setYears(areaDoc.get(4).text());
            animeDetail.setTags(areaDoc.get(2).text());

            // The attribute selector compares the whole class string exactly, so the intro
            // paragraph must carry exactly these three classes in this order. Otherwise introDoc
            // is null and the next line throws.
            Element introDoc = contentDoc.selectFirst("p[class=fed-conv-text fed-padding fed-text-muted]");
            String intro = introDoc.text();
            animeDetail.setIntro(intro);

            List<List<Episode>> episodesList = new ArrayList<>();

            Elements ulDocs = contentDoc.select("ul.fed-tabs-btm");

            for (Element episodesDoc : ulDocs) {

                List<Episode> tmp = new ArrayList<>();

                for (Element real : episodesDoc.select("li")) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(SiteUrls.KUHUI_BASE + a.attr("href"));
                    episode.setName(a.text());
                    tmp.add(episode);
                }

                episodesList.add(tmp);

            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }



    /**
     * The base is derived from the link and used both to resolve the cover and to prefix episode
     * hrefs. The h2 text goes into area. Years and views come from info items 2 and 3, and the
     * remaining fields depend on how many info items exist.
     */
    private Observable<AnimeDetail> getByLMM(String link) {
        String BASE_URL = UrlUtil.getBaseUrl(link);
        return HtmlFetcher.fetch(link).flatMap(document -> {
            Element contentDoc = document.selectFirst("div#site-content").selectFirst("div.container");
            AnimeDetail animeDetail = new AnimeDetail();

            Element imgDoc = contentDoc.selectFirst("img");

            String cover = imgDoc.attr("src");
            cover = UrlUtils.resolve(BASE_URL, cover);
            animeDetail.setCover(cover);

            String title = imgDoc.attr("alt");
            animeDetail.setTitle(title);

            String time = contentDoc.selectFirst("h2").text();
            animeDetail.setArea(time);

            // 年份标签
            Elements info = contentDoc.select("div.video-info-items");

            animeDetail.setYears(info.get(2).text());
            animeDetail.setViews(info.get(3).text());

            // With six or more items, index 4 holds tags and index 5 holds the intro. With five or
            // fewer, index 4 holds the intro and tags stay unset; for example, 6 items give tags
            // from index 4 and the intro from index 5, while 5 items give the intro from index 4.
            // Fewer than five items throw.
            if (info.size() > 5) {
                animeDetail.setTags(info.get(4).text());
                String intro = info.get(5).selectFirst("div.video-info-item").text();
                animeDetail.setIntro(intro);
            } else {
                String intro = info.get(4).selectFirst("div.video-info-item").text();
                animeDetail.setIntro(intro);
            }

            Elements episodesDocList = document.select("div.scroll-content");

            List<List<Episode>> episodesList = new ArrayList<>();
            if (ListUtils.isNotEmpty(episodesDocList)) {

                for (Element episodesDoc : episodesDocList) {

                    List<Episode> episodes = new ArrayList<>();

                    // Every anchor in a scroll-content block counts as an episode; there is no
                    // per-item filtering.
                    for (Element real : episodesDoc.select("a")) {
                        Episode episode = new Episode();
                        episode.setLink(BASE_URL + real.attr("href"));
                        episode.setName(real.text());
                        episodes.add(episode);
                    }

                    episodesList.add(episodes);
                }

            }

            animeDetail.setEpisodes(episodesList);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The first image supplies the cover and the title. Items 0 to 2 give area, years and tags,
     * and views are set only when a fourth item exists, with its fixed label text removed.
     * Episodes from every play-number list form one reversed flat list.
     */
    private Observable<AnimeDetail> getByMili(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element contentDoc = document.selectFirst("div.leo-detail-wrap");
            Element img = contentDoc.selectFirst("img");

            String cover = img.attr("src");
            cover = cover.startsWith("//") ? "http:" + cover : cover;
            animeDetail.setCover(cover);

            String title = img.attr("alt");
            animeDetail.setTitle(title);

            Elements infos = contentDoc.select("li.leo-ellipsis-1");

            animeDetail.setArea(infos.get(0).text());
            animeDetail.setYears(infos.get(1).text());
            animeDetail.setTags(infos.get(2).text());

            if (infos.size() >= 4) {
                animeDetail.setViews(infos.get(3).text().replace("浏览：", ""));
            }


            // select(...).text() joins every matching paragraph and yields an empty string when
            // none match, so the intro never throws here.
            String intro = document.select("p.leo-color-e").text();
            animeDetail.setIntro(intro);

            List<Episode> episodes = new ArrayList<>();

            Elements episodesDoc = document.select("ul.leo-play-num");

            Elements multiAs = episodesDoc.select("li");

            for (Element real : multiAs) {

                Element a = real.selectFirst("a");

                Episode episode = new Episode();
                episode.setLink(SiteUrls.MILI_BASE + a.attr("href"));
                episode.setName(a.text());

                episodes.add(episode);
            }

            Collections.reverse(episodes);

            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The cover comes from the poster image and is resolved against the NT base. Items 2, 5 and 6
     * give area, years and tags from their value spans, while views take the whole text of item 0.
     * Each non-empty movurl block under main0 becomes one inner list.
     */
    private Observable<AnimeDetail> getByNT(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element contentDoc = document.selectFirst("div#container");

            Element img = contentDoc.selectFirst("img.poster");
            String cover = img.attr("src");
            cover = UrlUtils.resolve(SiteUrls.NT_BASE, cover);
            animeDetail.setCover(cover);

            String title = img.attr("alt");
            animeDetail.setTitle(title);

            Elements video = contentDoc.selectFirst("ul.blockcontent").select("li");

            animeDetail.setArea(video.get(2).selectFirst("span.detail_imform_value").text());
            animeDetail.setYears(video.get(5).selectFirst("span.detail_imform_value").text());
            animeDetail.setTags(video.get(6).selectFirst("span.detail_imform_value").text());
            animeDetail.setViews(video.get(0).text());

            String intro = contentDoc.selectFirst("div.detail_imform_desc_pre").selectFirst("p").text();

            animeDetail.setIntro(intro);

            // The movurl blocks are looked up only inside main0; if main0 is missing, this call
            // throws and the fetch is retried.
            Elements episodesDocList = contentDoc.selectFirst("div.main0").select("div.movurl");

            List<List<Episode>> episodesList = new ArrayList<>();
            for (int i = 0; i < episodesDocList.size(); i++) {

                Elements lis = episodesDocList.get(i).select("li");

                if (ListUtils.isEmpty(lis)) {
                    continue;
                }

                List<Episode> episodes = new ArrayList<>();

                Elements episodesDoc = episodesDocList.get(i).select("li");

                for (Element real : episodesDoc) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(SiteUrls.NT_BASE + a.attr("href"));
                    episode.setName(a.text());
                    episodes.add(episode);
                }

                episodesList.add(episodes);
            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Several container blocks can exist on the page. The first one holding a div.row becomes the
     * content, and that row becomes the header. Cover, title, area, years and intro come from the
     * header, and episodes come from the first list in the content whose first link points at a
     * play page.
     */
    private Observable<AnimeDetail> getByNicotv(String link) {
        final String BASE_URL = UrlUtil.getBaseUrl(link);

        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element contentDoc = null;
            Element headTopDoc = null;
            // If no container holds a row, both variables stay null, the header lookup below
            // throws, and the fetch is retried.
            Elements conDocs = document.select("div.container");
            for (Element conDoc : conDocs) {
                headTopDoc = conDoc.selectFirst("div.row");
                if (headTopDoc != null) {
                    contentDoc = conDoc;
                    break;
                }
            }

            Element headTopImg = headTopDoc.selectFirst("img.media-object");
            String cover = headTopImg.attr("data-original");
            // A cover that does not start with http gets BASE_URL prepended by concatenation.
            cover = cover.startsWith("http") ? cover : (BASE_URL + cover);
            animeDetail.setCover(cover);

            String title = headTopDoc.selectFirst("a.ff-text").text();
            animeDetail.setTitle(title);

            Elements dds = headTopDoc.select("dd.ff-text-right");

            // Area and years are counted from the end of the dd list, third-last and second-last.
            // For example, with 7 items area is index 4 and years index 5; fewer than three items
            // throw.
            animeDetail.setArea(dds.get(dds.size() - 3).text());
            animeDetail.setYears(dds.get(dds.size() - 2).text());


            Element introDoc = headTopDoc.selectFirst("span.vod-content");
            if (introDoc != null) {
                String intro = introDoc.text();
                animeDetail.setIntro(intro);
            }


            List<Episode> episodes = new ArrayList<>();

            Elements episodesDocList = contentDoc.select("ul.list-unstyled");
            for (Element episodesDoc : episodesDocList) {
                Elements items = episodesDoc.select("li");

                // A list qualifies only when the href of its first anchor contains video/play. If
                // the first item has no anchor, this test throws instead of skipping the list.
                if (ListUtils.isEmpty(items) || !items.get(0).selectFirst("a").attr("href").contains("video/play")) { // 跳过非播放列表
                    continue;
                }

                for (Element real : items) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(BASE_URL + a.attr("href"));
                    episode.setName(a.text());
                    episodes.add(episode);
                }

                break; // 只取第一个播放列表
            }

            animeDetail.setEpisode(episodes);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Some pages answer with a script redirect. When the first script contains the location
     * assignment, the target is fetched from QDM_BASE. Either page is then parsed by ComicsParser,
     * built for the original link, and the single timeout covers both fetches and the parse
     * together.
     */
    private Observable<AnimeDetail> getByQDM(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            // 跳转
            Element scriptElement = document.selectFirst("script");
            // The first script element in the document is assumed to exist; without one this
            // throws and the chain retries.
            String script = scriptElement.text();
            if (script.contains("window.location.href =")) {
                // The assignment prefix and the trailing quote, semicolon and space are cut out by
                // plain string replacement. For example, window.location.href ="/p/7"; leaves
                // /p/7, which is fetched as QDM_BASE plus /p/7. Any other spacing leaves extra
                // text in the url.
                String url = script.replace("window.location.href =\"", "").replace("\"; ", "");
                return HtmlFetcher.fetch(SiteUrls.QDM_BASE + url);
            }

            // Without a redirect the first page is passed on unchanged. In both cases the next
            // step builds the parser from the original link, not from the redirect target.
            return Observable.just(document);
        }).flatMap(document -> Observable.just(ComicsParser.forDetail(link).parse(document)))
        .timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The cover is stored as found. List items 0, 2 and 3 give area, years and tags. The intro is
     * read from the data-content attribute instead of the paragraph text, and every li in the
     * albumSelect blocks forms one flat list.
     */
    private Observable<AnimeDetail> getByRiju(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element contentDoc = document.selectFirst("div.albumDetail");

            Element img = contentDoc.selectFirst("div.albumDetailImg").selectFirst("img");
            String cover = img.attr("src");
            animeDetail.setCover(cover);

            String title = contentDoc.selectFirst("h1.title").text();
            animeDetail.setTitle(title);

            Element areaDoc = contentDoc.selectFirst("ul.desc");

            Elements lis = areaDoc.select("li");

            animeDetail.setArea(lis.get(0).text());
            animeDetail.setYears(lis.get(2).text());
            animeDetail.setTags(lis.get(3).text());

            // Elements.attr returns the value from the first matched paragraph that has the
            // attribute, and an empty string when none has it.
            String intro = document.select("p.albumDetailIntroTxt").attr("data-content");
            animeDetail.setIntro(intro);

            List<Episode> episodes = new ArrayList<>();

            Elements episodesDoc = document.select("div.albumSelect");

            Elements multiAs = episodesDoc.select("li");
            for (Element real : multiAs) {
                Element a = real.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(SiteUrls.RIJU_BASE + a.attr("href"));
                episode.setName(a.text());
                episodes.add(episode);
            }

            animeDetail.setEpisode(episodes);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Follows the same layout as getByDMXQ but sets only cover, title, area, years and intro.
     * Before the play lists are read, their order may be flipped according to the label of the
     * first tab. When no play list exists, setEpisodes is not called.
     */
    private Observable<AnimeDetail> getBySFUN(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            Element content = document.selectFirst("div.main");
            AnimeDetail anime = new AnimeDetail();

            Element coverElement  = content.selectFirst("img");
            String cover = coverElement.attr("data-original");
            cover = UrlUtils.resolve(SiteUrls.SFUN_BASE, cover);
            anime.setCover(cover);

            Element titleElement = content.selectFirst("h1");
            String title = titleElement.text();
            anime.setTitle(title);

            Elements areaAndYearsAndTags = content.select("div.module-info-tag-link");
            anime.setArea(areaAndYearsAndTags.get(1).text());
            anime.setYears(areaAndYearsAndTags.get(0).text());

            Element introElement = content.selectFirst("div.module-info-introduction-content");
            String intro = introElement.text();
            anime.setIntro(intro);

            Element section = document.selectFirst("div.module-play-list");

            if (section != null) {
                Elements episodesList = document.select("div.module-play-list");

                // When there are two or more play lists and the first tab label starts with "T",
                // the list of blocks is reversed in place before reading. For example, blocks A
                // and B produce inner lists in the order B, A.
                if (ListUtils.isNotEmpty(episodesList) && episodesList.size() > 1) { // 如果有线路考虑处理
                    String xianlu = document.selectFirst("div.module-tab-items-box").selectFirst("span").text();
                    if (xianlu.startsWith("T")) {
                        Collections.reverse(episodesList);
                    }
                }

                List<List<Episode>> episodes = new ArrayList<>();
                if (ListUtils.isNotEmpty(episodesList)) {
                    for (Element sectionEle : episodesList) {
                        List<Episode> detail = new ArrayList<>();
                        Elements episodeDocList = sectionEle.select("div.module-play-list-content").select("a");
                        for (Element aRealElement : episodeDocList) {
                            Episode episode = new Episode();
                            episode.setLink(SiteUrls.SFUN_BASE + aRealElement.attr("href"));
                            episode.setName(aRealElement.text());
                            detail.add(episode);
                        }

                        episodes.add(detail);
                    }
                }

                anime.setEpisodes(episodes);
            }

            return Observable.just(anime);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * The cover comes from the data-original attribute of a lazy-load div, resolved against the
     * SUSOU base. Items 1 and 0 of the info box give area and years, and the intro is the own text
     * of the ecshow block. Each non-empty playsx block becomes one inner list.
     */
    private Observable<AnimeDetail> getBySusou(String link) {

        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            String cover = document.selectFirst("div.eclazy").attr("data-original");

            cover = UrlUtils.resolve(SiteUrls.SUSOU_BASE, cover);

            animeDetail.setCover(cover);

            animeDetail.setTitle(document.selectFirst("div.dt-info-box").selectFirst("h2").text());

            Elements detailInfo = document.selectFirst("div.dt-info-box").select("li");

            animeDetail.setArea(detailInfo.get(1).text());
            animeDetail.setYears(detailInfo.get(0).text());

            // ownText keeps only the block's direct text, so text inside nested elements such as
            // labels or links is left out of the intro.
            String intro = document.selectFirst("div.ecshow").ownText();
            animeDetail.setIntro(intro);

            Elements episodesDocList = document.select("div#playsx");

            List<List<Episode>> episodesList = new ArrayList<>();
            for (int i = 0; i < episodesDocList.size(); i++) {

                Elements lis = episodesDocList.get(i).select("li");

                if (ListUtils.isEmpty(lis)) {
                    continue;
                }

                List<Episode> episodes = new ArrayList<>();

                Elements episodesDoc = episodesDocList.get(i).select("li");

                for (Element real : episodesDoc) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(SiteUrls.SUSOU_BASE + a.attr("href"));
                    episode.setName(a.text());
                    episodes.add(episode);
                }

                episodesList.add(episodes);
            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the normal-inside block of the first container. Info paragraphs 8, 2, 0 and 7 give
     * tags, title, area and years. The title and area take only the span or anchor text inside
     * their paragraphs, and a cover without http gets "http:" prepended. Each non-empty ol-content
     * block under neirong1 becomes one inner list.
     */
    private Observable<AnimeDetail> getByXinshijie(String link) {
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();
            Element contentDoc = document.selectFirst("div.container");

            Element infoDoc = contentDoc.selectFirst("div.normal-inside");
            String cover = infoDoc.selectFirst("img").attr("src");
            cover = cover.startsWith("http") ? cover : "http:" + cover;

            Elements anodes = infoDoc.selectFirst("div.anime_info").select("p");
            animeDetail.setTags(anodes.get(8).text());
            animeDetail.setCover(cover);
            animeDetail.setTitle(anodes.get(2).select("span").text());
            animeDetail.setArea(anodes.get(0).select("a").text());
            String update = anodes.get(7).text();
            animeDetail.setYears(update);
            String intro = contentDoc.selectFirst("div#box").text();
            animeDetail.setIntro(intro);

            List<List<Episode>> episodesList = new ArrayList<>();
            Elements listDoc = contentDoc.selectFirst("div.neirong1").select("div.ol-content");
            for (int i = 0; i < listDoc.size(); i++) {
                Elements lis = listDoc.get(i).select("li");
                if (ListUtils.isEmpty(lis)) {
                    continue;
                }

                List<Episode> episodes = new ArrayList<>();
                for (Element li : lis) {
                    Episode episode = new Episode();

                    if ("...".equals(li.text())) { // 跳过展开按钮
                        continue;
                    }

                    Element a = li.selectFirst("a");
                    episode.setLink(SiteUrls.XINSHIJIE_BASE + a.attr("href"));
                    episode.setName(li.selectFirst("a").text());
                    episodes.add(episode);
                }

                episodesList.add(episodes);
            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The base is derived from the link and used to resolve the cover and to prefix episode hrefs.
     * Info paragraphs 0, 2, 3 and 4 give area, views, years and tags. Without a main0 block the
     * detail is returned with episodes unset; otherwise each non-empty ul in it becomes one inner
     * list.
     */
    private Observable<AnimeDetail> getByYhdmP(String link) {
        final String BASE_URL = UrlUtil.getBaseUrl(link);
        return HtmlFetcher.fetch(link).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            Element contentDoc = document.selectFirst("div.show");

            String cover = contentDoc.selectFirst("img").attr("src");

            cover = UrlUtils.resolve(BASE_URL, cover);

            animeDetail.setCover(cover);

            String title = contentDoc.selectFirst("h1").text();
            animeDetail.setTitle(title);

            Elements info = contentDoc.selectFirst("div.info-sub").select("p");
            animeDetail.setArea(info.get(0).text());
            animeDetail.setViews(info.get(2).text());
            animeDetail.setYears(info.get(3).text());
            animeDetail.setTags(info.get(4).text());

            String intro = document.selectFirst("div.info").text();
            animeDetail.setIntro(intro);

            if (document.selectFirst("div.main0") == null) {
                return Observable.just(animeDetail);
            }

            Elements episodesDocList = document.selectFirst("div.main0").select("ul");

            List<List<Episode>> episodesList = new ArrayList<>();
            for (int i = 0; i < episodesDocList.size(); i++) {
                Elements lis = episodesDocList.get(i).select("li");

                if (ListUtils.isEmpty(lis)) {
                    continue;
                }

                List<Episode> episodes = new ArrayList<>();

                Elements episodesDoc = episodesDocList.get(i).select("li");

                for (Element real : episodesDoc) {
                    Element a = real.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(BASE_URL + a.attr("href"));
                    episode.setName(a.text());
                    episodes.add(episode);
                }

                episodesList.add(episodes);
            }

            animeDetail.setEpisodes(episodesList);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }




    private Observable<AnimeDetail> getByYingHua(String link) {

        return HtmlFetcher.fetch(link).flatMap(
                response -> {

                    AnimeDetail animeDetail = new AnimeDetail();

                    if (link.contains("www.")) {

                        Element contentDoc = response.selectFirst("div.tpic");

                        Element coverDoc = contentDoc.selectFirst("img");
                        String cover = coverDoc.attr("src");
                        cover = cover.startsWith("http") ? cover : SiteUrls.YINGHUA_BASE + cover;
                        animeDetail.setCover(cover);

                        String title = coverDoc.attr("alt");
                        animeDetail.setTitle(title);


                        Element alexDoc = response.selectFirst("div.alex");

                        Elements alex = alexDoc.getElementsByTag("span");

                        // Spaces and newlines are stripped from the area text only; years and tags
                        // keep their original spacing.
                        animeDetail.setArea(alex.get(0).text().replace(" ", "").replace("\n", ""));
                        animeDetail.setYears(alex.get(2).text());
                        animeDetail.setTags(alex.get(1).text());

                        Elements introSpans = alexDoc.select("p");

                        Element introDoc = response.selectFirst("div.info");
                        // The intro is the last paragraph of the alex block in brackets, followed
                        // by the info text; for example, paragraph X and info Y give 【X】Y.
                        String intro = "【" + introSpans.get(introSpans.size() - 1).text() + "】" + introDoc.text();

                        animeDetail.setIntro(intro);

                        Element episodesDoc = response.selectFirst("div.movurl");

                        List<Episode> episodes = new ArrayList<>();
                        Elements multiAs = episodesDoc.getElementsByTag("li");
                        for (Element real : multiAs) {
                            Episode episode = new Episode();

                            if ("...".equals(real.text())) {
                                continue;
                            }

                            episode.setLink(SiteUrls.YINGHUA_BASE + real.selectFirst("a").attr("href"));
                            episode.setName(real.selectFirst("a").text());
                            episodes.add(episode);
                        }

                        animeDetail.setEpisode(episodes);

                        return Observable.just(animeDetail);

                    } else {
                        Element contentDoc = response.selectFirst("div.am-intro");

                        Element pics = contentDoc.selectFirst("div.am-intro-left").getElementsByTag("img").first();
                        String cover = pics.attr("src");

                        cover = cover.startsWith("http") ? cover : SiteUrls.YINGHUA2_BASE + cover;
                        animeDetail.setCover(cover);

                        Elements topAnodes = contentDoc.selectFirst("div.am-intro-right").getElementsByTag("p");

                        String title = pics.attr("alt");
                        animeDetail.setTitle(title);

                        animeDetail.setArea(topAnodes.get(4).text().replace(" ", "").replace("\n", ""));
                        animeDetail.setYears(topAnodes.get(3).text());
                        // Tags join paragraphs 1 and 2 with no separator between them.
                        animeDetail.setTags(topAnodes.get(1).text() + topAnodes.get(2).text());

                        // The bracketed prefix is paragraph 5, and the body is the first paragraph
                        // of the first article element in the page.
                        String intro = "【" + topAnodes.get(5).text() + "】" + response.selectFirst("article").selectFirst("p").text();

                        animeDetail.setIntro(intro);

                        Elements episodesDocList = response.select("div.am-tab-panel");

                        List<Episode> episodes = new ArrayList<>();
                        // Only the mvlist of the first tab panel is read, and any other panels are
                        // ignored.
                        Element episodesDoc = episodesDocList.get(0).selectFirst("ul.mvlist");

                        for (Element real : episodesDoc.getElementsByTag("li")) {
                            Episode episode = new Episode();
                            if ("...".equals(real.text())) {
                                continue;
                            }

                            episode.setLink(SiteUrls.YINGHUA2_BASE + real.selectFirst("a").attr("href"));
                            episode.setName(real.selectFirst("a").text());
                            episodes.add(episode);
                        }

                        animeDetail.setEpisode(episodes);

                        return Observable.just(animeDetail);
                    }
                }
        ).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the show block. Its paragraphs 1, 3, 4 and 5 give area, years, tags and views, and the
     * cover is resolved against YINGHUA2_BASE. Each movurl block becomes one inner list, built
     * from every anchor in the block.
     */
    private Observable<AnimeDetail> getByYingHua2(String link) {
        return HtmlFetcher.fetch(link).flatMap(
                response -> {
                    AnimeDetail animeDetail = new AnimeDetail();

                    Element contentDoc = response.selectFirst("div.show");

                    Element coverElement = contentDoc.selectFirst("img");
                    String cover = coverElement.attr("src");
                    cover = UrlUtils.resolve(SiteUrls.YINGHUA2_BASE, cover);
                    animeDetail.setCover(cover);

                    String title = coverElement.attr("alt");
                    animeDetail.setTitle(title);

                    Elements topAnodes = contentDoc.getElementsByTag("p");

                    animeDetail.setArea(topAnodes.get(1).text());
                    animeDetail.setYears(topAnodes.get(3).text());
                    animeDetail.setTags(topAnodes.get(4).text());
                    animeDetail.setViews(topAnodes.get(5).text());

                    Element introDoc = response.selectFirst("div.info");
                    String intro = introDoc.text();

                    animeDetail.setIntro(intro);

                    Elements episodesDocList = response.select("div.movurl");


                    List<List<Episode>> listList = new ArrayList<>();
                    for (Element ulE : episodesDocList) {
                        Elements multiAs = ulE.select("a");
                        List<Episode> episodes = new ArrayList<>();
                        for (Element real : multiAs) {
                            Episode episode = new Episode();
                            episode.setLink(SiteUrls.YINGHUA2_BASE + real.attr("href"));
                            episode.setName(real.text());
                            episodes.add(episode);
                        }

                        // The empty test runs after the list is built, so a block with no anchors
                        // adds nothing to the outer list.
                        if (ListUtils.isEmpty(episodes)) {
                            continue;
                        }

                        listList.add(episodes);
                    }

                    animeDetail.setEpisodes(listList);

                    return Observable.just(animeDetail);
                }
        ).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * Picks a handler by testing the link against known bases from top to bottom; the first match
     * wins. Links under the generic prefix group are parsed by ComicsParser, and anything left
     * over goes to ActorService's detail call with a five-second timeout and RetryWithDelay(1, 1).
     */
    @Override
    public Observable<AnimeDetail> getAnimeDetail(String link) {

        // When ListUtils reports the link empty, it is replaced with a fixed placeholder, so the
        // prefix tests below run on a non-empty string. Reassigning link here also means that the
        // lambdas below cannot capture it directly.
        if (ListUtils.isEmpty(link)) {
            link = "http://???";
        }

        // Order matters wherever one base is a prefix of another: the earlier test takes the link,
        // so a more specific base must stay above a broader one.
        if (link.startsWith(SiteUrls.YINGHUA2_BASE)) {
            return getByYingHua2(link);
        }

        if (link.startsWith(SiteUrls.YINGHUA2_ALT_BASE)) {
            return getByYingHua2(link);
        }

        if (link.startsWith(SiteUrls.FENGCHE_BASE)) {
            return getByFengche(link);
        }

        // 新世界
        if (link.startsWith(SiteUrls.XINSHIJIE_BASE)) {
            return getByXinshijie(link);
        }

        // bimi
        if (link.startsWith(SiteUrls.BIMI_BASE)) {
            return getByBimi(link);
        }

        // nicotv
        if (link.startsWith(SiteUrls.NICOTV_BASE_1) || link.startsWith(SiteUrls.NICOTV_BASE_2)) {
            return getByNicotv(link);
        }

        // riju
        if (link.startsWith(SiteUrls.RIJU_BASE)) {
            return getByRiju(link);
        }

        // kuhui
        if (link.startsWith(SiteUrls.KUHUI_BASE)) {
            return getByKuhui(link);
        }

        // age
        if (link.startsWith(SiteUrls.AGE_WEB_BASE)) {
            // Web links enter the scraper, which can fall back to the app handler on failure. App
            // links skip the scraper and go straight to the JSON handler.
            return getByAge(link);
        }

        if (link.startsWith(SiteUrls.AGE_APP_BASE)) {
            return getByAgeApp(link);
        }

        // mili
        if (link.startsWith(SiteUrls.MILI_BASE)) {
            return getByMili(link);
        }

        // hali
        if (UrlUtils.matches(link)) {
            return getByHali(link);
        }

        // Two different bases lead to the same handler.
        if (link.startsWith(SiteUrls.EACG_BASE_1) || link.startsWith(SiteUrls.EACG_BASE_2)) {
            return getByEacg(link);
        }

        if (link.startsWith(SiteUrls.YINGHUA_BASE)) {
            return getByYingHua(link);
        }

        if (link.startsWith(SiteUrls.EDD_BASE)) {
            return getByEdd(link);
        }

        if (link.startsWith(SiteUrls.KT30_BASE)) {
            return getByKt30(link);
        }

        if (link.startsWith(SiteUrls.DM84_BASE)) {
            return getByDm84(link);
        }

        if (link.startsWith(SiteUrls.SUSOU_BASE)) {
            return getBySusou(link);
        }


        if (link.startsWith(SiteUrls.EMD_BASE)) {
            return getByEmd(link);
        }

        if (link.startsWith(SiteUrls.QDM_BASE)) {
            return getByQDM(link);
        }

        // cl
        if (link.startsWith(SiteUrls.CL_BASE)) {
            return getByCL(link);
        }

        if (link.startsWith(SiteUrls.LMM_BASE)) {
            return getByLMM(link);
        }

        if (link.startsWith(SiteUrls.DMXQ_BASE)) {
            return getByDMXQ(link);
        }

        if (link.startsWith(SiteUrls.SFUN_BASE)) {
            return getBySFUN(link);
        }

        // nt动漫
        if (link.startsWith(SiteUrls.NT_BASE)) {
            return getByNT(link);
        }

        // 由通用解析器处理的站点
        if (link.startsWith(SiteUrls.SKIP_PREFIX_1)
                || link.startsWith(SiteUrls.SKIP_PREFIX_2)
                || link.startsWith(SiteUrls.SKIP_PREFIX_3)
                || link.startsWith(SiteUrls.EACG_BASE_2)
                || link.startsWith(SiteUrls.SKIP_PREFIX_4)
                || link.startsWith(SiteUrls.SKIP_PREFIX_5)
                || link.startsWith(SiteUrls.SKIP_PREFIX_6)
                || link.startsWith(SiteUrls.SKIP_PREFIX_7)
                || link.startsWith(SiteUrls.SKIP_PREFIX_8)
                || link.startsWith(SiteUrls.SKIP_PREFIX_9)
                || link.startsWith(SiteUrls.SKIP_PREFIX_10)
                || link.startsWith(SiteUrls.ALT_PRIMARY_BASE)
                || link.startsWith(SiteUrls.ALT_FALLBACK_BASE)
                || link.contains("yhdmp.live")
                || link.startsWith(SiteUrls.SKIP_PREFIX_11)
                || link.startsWith(SiteUrls.SKIP_PREFIX_12)
                || link.startsWith(SiteUrls.SKIP_PREFIX_13)
                || link.startsWith(SiteUrls.SKIP_PREFIX_14)
                || link.startsWith(SiteUrls.SKIP_PREFIX_15)
                || link.startsWith(SiteUrls.SKIP_PREFIX_16)) {

            // 主站失败时换备用域名
            if (link.startsWith(SiteUrls.ALT_PRIMARY_BASE)) {
                // ALT_PRIMARY_BASE links are fetched and parsed once, without retry. On any error,
                // the timeout included, the same path is tried on ALT_FALLBACK_BASE with its own
                // five-second timeout, and a failure there ends the stream. Copying link gives the
                // lambdas an effectively final variable, which they need because link is
                // reassigned above.
                String originalLink = link;
                return HtmlFetcher.fetch(link).flatMap(document -> Observable.just(ComicsParser.forDetail(originalLink).parse(document)))
                        .timeout(5, TimeUnit.SECONDS)
                        .onErrorResumeNext(throwable -> {
                            // replace swaps every occurrence of the primary base in the link, not
                            // only the leading one.
                            String newUrl = originalLink.replace(SiteUrls.ALT_PRIMARY_BASE, SiteUrls.ALT_FALLBACK_BASE);
                            // The parser is built from the fallback url, so the parsing sees the
                            // address the page actually came from.
                            return HtmlFetcher.fetch(newUrl).flatMap(document -> Observable.just(ComicsParser.forDetail(newUrl).parse(document)))
                                    .timeout(5, TimeUnit.SECONDS);
                        });
            } else {
                // Every other link in the generic group is fetched and parsed once, then
                // resubscribed through RetryWithDelay(1, 1) after an error or a timeout. The copy
                // again gives the lambda an effectively final variable.
                String originalLink = link;
                return HtmlFetcher.fetch(link).flatMap(document -> Observable.just(ComicsParser.forDetail(originalLink).parse(document)))
                        .timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
            }
        }


        // 其余站点走动漫 API
        return mRepositoryManager.obtainRetrofitService(ActorService.class)
                .getAnimeDetail(link).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Requests one page of comments for an id and type through HistoryService, passing the page
     * number through unchanged. It uses a shorter three-second timeout than the detail calls. As
     * elsewhere, retryWhen sits after timeout, so each retry gets its own window.
     */
    @Override
    public Observable<List<Comment>> getComment(String id, String type, Long page) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .getComments(id, type, page)
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }
}
