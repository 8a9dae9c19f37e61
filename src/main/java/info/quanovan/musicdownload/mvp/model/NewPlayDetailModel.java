/*
 * Builds PlayDetail objects for a playback screen: the episode list or lists of a title, which
 * episode is current, and alternative play addresses ("lines"). They come either from a Retrofit
 * API or from HTML scraped with Jsoup. getNewDetail and getHaliDetail take page markup already in
 * hand, and parseByLink picks a site-specific parser from the shape of the page address; two of
 * its branches ignore the given document and fetch the page again through HtmlFetcher. Each
 * scraping path marks the selected episode by comparing a rebuilt absolute address with the page
 * address, so callers must pass the address the page was loaded from. Results come back as
 * single-item Observables, most wrapped in a five-second timeout and a RetryWithDelay policy.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.PlayDataService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

public class NewPlayDetailModel extends BaseModel implements NewPlayDetailContract.Model {

    /**
     * Created by the dependency injector; the repository manager supplies every Retrofit service
     * used below.
     */
    @Inject
    public NewPlayDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Passes the history record unchanged to HistoryService and emits its ApiResult; comments are
     * read through the same service.
     */
    @Override
    public Observable<ApiResult> addHistory(String token, String playId, String playLink,
                                            String lineKey, String episodeKey) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .addHistory(token, playId, playLink, lineKey, episodeKey);
    }

    @Override
    public Observable<List<Comment>> getComment(String token, String playId) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .getComments(token, playId);
    }

    /**
     * Two paths, chosen by whether ListUtils reports baseUrl as non-empty. With a base address,
     * the link argument is treated as page markup: it is parsed with Jsoup and given to
     * parseByLink, with baseUrl as the page address. Otherwise link is sent to PlayDetailApi as
     * the request argument.
     */
    @Override
    public Observable<PlayDetail> getNewDetail(String baseUrl, String link) {

        if (ListUtils.isNotEmpty(baseUrl)) {
            // The timeout errors the stream if no PlayDetail arrives within five seconds.
            // retryWhen then hands the failure to RetryWithDelay, and a resubscription re-parses
            // the same markup, or refetches the page for the parseByLink branches that load it
            // themselves.
            return Observable.just(link).flatMap((Function<String, ObservableSource<PlayDetail>>) s ->
                    parseByLink(baseUrl, Jsoup.parse(s)))
                    .timeout(5, TimeUnit.SECONDS)
                    .retryWhen(new RetryWithDelay(2, 1));
        }

        return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class).getPlayDetail(link)
                .retryWhen(new RetryWithDelay(1, 1));

    }

    /**
     * Parses one page layout in which link holds the markup and baseUrl the page address. Only
     * div#stab_1_71 is read, so the result has a single flat episode list and no lines.
     */
    @Override
    public Observable<PlayDetail> getHaliDetail(String baseUrl, String link) {
        // Keeps the directory part of the page address with its trailing slash: "a/b/c.html" gives
        // "a/b/", and an href "d.html" then becomes "a/b/d.html". With no '/' at all, lastIndexOf
        // returns -1 and the base is empty.
        String base = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1);

        return Observable.just(link).flatMap((Function<String, ObservableSource<Document>>) s -> Observable.just(Jsoup.parse(s)))
                .flatMap((Function<Document, ObservableSource<PlayDetail>>) document -> {
                    PlayDetail playDetail = new PlayDetail();
                    playDetail.setPlayLink(baseUrl);
                    //episode
                    Element episodeTop = document.selectFirst("div#stab_1_71");
                    ArrayList<Element> episodes = episodeTop.select("li");
                    List<Episode> episodesTmp = new ArrayList<>();
                    for (int i = 0; i < episodes.size(); i++) {
                        Episode episode = new Episode();
                        Element e = episodes.get(i);
                        // List items whose whole text is "..." are skipped as placeholders, not
                        // episodes.
                        if ("...".equals(e.text())) {
                            continue;
                        }
                        Element a = e.selectFirst("a");
                        String episodeUrl = base + a.attr("href");
                        // Exact string equality with the page address picks the selected episode,
                        // so any difference in query or trailing slash leaves nothing selected.
                        boolean isPlay = episodeUrl.equals(baseUrl);
                        episode.setName(a.text());
                        episode.setLink(episodeUrl);
                        episode.setSelect(isPlay);
                        episodesTmp.add(episode);
                    }
                    playDetail.setLines(null);
                    playDetail.setEpisode(episodesTmp);
                    return Observable.just(playDetail);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));

    }

    /**
     * Asks PlayDetailApi by token; a failed request goes through RetryWithDelay.
     */
    @Override
    public Observable<PlayDetail> getPlayDetail(String token) {
        return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class).getPlayDetail(token)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Requests a script whose address embeds the token and, after the response body has been read,
     * emits a freshly constructed PlayDetail.
     */
    @Override
    public Observable<PlayDetail> getPlayData(String token) {
        return mRepositoryManager.obtainRetrofitService(PlayDataService.class).getScript("http://d.gqyy8.com:8077/ne2/s" + token + ".js")
                .flatMap((Function<Response<ResponseBody>, ObservableSource<PlayDetail>>) responseBodyResponse -> {
                    responseBodyResponse.body().string();

                    return Observable.just(new PlayDetail());
                }).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Loads the page itself through HtmlFetcher instead of using a caller's document, then reads
     * the title, one episode list and the description. Lines get the page address once for each
     * episode that matches it.
     */
    private Observable<PlayDetail> getByJp(String link) {
        return HtmlFetcher.fetch(link).flatMap((Function<Document, ObservableSource<PlayDetail>>) document -> {
            PlayDetail playDetail = new PlayDetail();
            Element title = document.selectFirst("h1.title");
            playDetail.setTitle(title.text());
            playDetail.setPlayLink(link);
            List<Episode> tmpList = new ArrayList<>();
            List<String> playLines = new ArrayList<>();
            //episode
            Element episodeTop = document.selectFirst("div.albumSelect");
            ArrayList<Element> episodes = episodeTop.select("li.swiper-slide");
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = new Episode();
                Element e = episodes.get(i);
                if ("...".equals(e.text())) {
                    continue;
                }
                Element a = e.selectFirst("a");
                // Episode hrefs are site-relative, so each is prefixed with SiteUrls.JP_URL before
                // it is compared with link.
                String episodeUrl = SiteUrls.JP_URL + a.attr("href");
                boolean isPlay = episodeUrl.equals(link);
                if (isPlay) {
                    playLines.add(link);
                }
                episode.setName(a.text());
                episode.setLink(episodeUrl);
                episode.setSelect(isPlay);
                tmpList.add(episode);
            }
            Element desc = document.selectFirst("p.des");

            playDetail.setDesc(desc.text());
            playDetail.setLines(playLines);
            playDetail.setEpisode(tmpList);

            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Refetches the page via HtmlFetcher. The first div.am-tab-panel is the master episode list.
     * Every further panel counts as another source and adds only the address at the playing
     * episode's position, giving lines like [page, source 2 episode, source 3 episode].
     */
    private Observable<PlayDetail> getByYingHua(String link) {
        return HtmlFetcher.fetch(link).flatMap((Function<Document, ObservableSource<PlayDetail>>) document -> {
            PlayDetail playDetail = new PlayDetail();
            playDetail.setPlayLink(link);
            Element title = document.selectFirst("div.title").selectFirst("h1");
            playDetail.setTitle(title.text());
            ArrayList<Element> episodeGroup = document.select("div.am-tab-panel");
            List<Episode> tmpList = new ArrayList<>();
            List<String> playLines = new ArrayList<>();
            // playIndex is the raw position in the first list, counting skipped "..." items,
            // because it later indexes the other panels' raw li lists.
            int playIndex = 0;
            ArrayList<Element> es = episodeGroup.get(0).selectFirst("ul.mvlist").select("li");
            //将第一个情节列表作为基础，进行补全
            for (int i = 0; i < es.size(); i++) {
                Episode episode = new Episode();
                Element e = es.get(i);
                if ("...".equals(e.text())) {
                    continue;
                }
                Element a = e.selectFirst("a");
                String episodeUrl = SiteUrls.YINGHUA_URL + a.attr("href");
                boolean isPlay = episodeUrl.equals(link);
                if (isPlay) {
                    playLines.add(link);
                    playIndex = i;
                }
                episode.setName(a.text());
                episode.setLink(episodeUrl);
                episode.setSelect(isPlay);
                // Items equal by Episode.equals to one already kept are dropped, but i still
                // counts them, so playIndex stays aligned with positions in the other panels.
                if (!tmpList.contains(episode)) {
                    tmpList.add(episode);
                }
            }
            // Example: playing the sixth item (playIndex 5) with three panels, a panel of 4 items
            // is skipped and one of 12 adds its sixth address. If no episode matched, playIndex
            // stays 0, each panel adds its first address, and lines lack the page itself.
            if (episodeGroup.size() > 1) {
                // Removing the master panel leaves the loop with the alternative sources only.
                episodeGroup.remove(0);
                for (Element group : episodeGroup) {
                    ArrayList<Element> list = group.selectFirst("ul.mvlist").select("li");
                    //新的源补集只存在数量超过当前播放数量的集数
                    if (list.size() <= playIndex) {
                        continue;
                    }
                    Element e = list.get(playIndex);
                    Element a = e.selectFirst("a");
                    String url = SiteUrls.YINGHUA_URL + a.attr("href");
                    playLines.add(url);
                }
            }

            // No separate description is scraped, so the title also serves as the description.
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(playLines);
            playDetail.setEpisode(tmpList);

            return Observable.just(playDetail);
        }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Chooses a parser by testing the page address in a fixed order, and the first test that
     * matches wins. A new site whose address also fits an earlier test must therefore go above
     * that test. If nothing matches, only playLink is set. The imomoe and JP_URL branches ignore
     * the document and fetch the page again.
     */
    public Observable<PlayDetail> parseByLink(String link, Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        // Multi-line layout: each non-empty ul under div#main0 becomes one line, stored with
        // setEpisodes as a list of lists. defaultLine records which of those lists holds the
        // playing episode.
        if (link.startsWith(SiteUrls.PRIMARY_URL) || link.startsWith(SiteUrls.SECONDARY_URL)
                || link.contains("yhdmp.live")) {
            String base = UrlUtil.getBaseUrl(link);
            //资源详情
            Element details = document.selectFirst("div#main0");
            // A page without this container yields a PlayDetail with only playLink, not an error.
            if (details == null) {
                return Observable.just(playDetail);
            }
            //资源集合
            ArrayList<Element> vods = details.select("ul");
            List<List<Episode>> episodesTmp = new ArrayList<>();
            // currentLine advances only for non-empty lists, so it equals the list's index in
            // episodesTmp. With uls [empty, A, B], a match in B gives defaultLine 1.
            int currentLine = 0;
            for (int j = 0; j < vods.size(); j++) {

                Element vod = vods.get(j);
                ArrayList<Element> episodes = vod.select("li");

                if (ListUtils.isEmpty(episodes)) {
                    continue;
                }
                List<Episode> tmpList = new ArrayList<>();
                for (Element li : episodes) {
                    Element a = li.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(base + a.attr("href"));
                    boolean isPlay = episode.getLink().equals(link);
                    if (isPlay) {
                        playDetail.setDefaultLine(currentLine);
                    }
                    episode.setSelect(isPlay);
                    episode.setName(a.text());
                    // Duplicates by Episode.equals are removed only within the same line, not
                    // across lines.
                    if (!tmpList.contains(episode)) {
                        tmpList.add(episode);
                    }
                }
                currentLine++;
                episodesTmp.add(tmpList);
            }
            playDetail.setEpisodes(episodesTmp);
        } else if (link.contains("imomoe")) {
            return getByYingHua(link);
        } else if (link.startsWith(SiteUrls.PLAYBO_URL)) {

            // Each anchor in div.playbo carries an id inside an onclick call. Stripping the call's
            // opening and closing text leaves the id, which is appended to a fixed player address
            // to form one line per anchor.
            List<String> lines = new ArrayList<>();

            ArrayList<Element> lineGroup = document.selectFirst("div.playbo").select("a");
            for (Element a : lineGroup) {
                String id = a.attr("onclick").replace("changeplay('", "")
                        .replace("');", "");
                String url = "http://txup.075869.com/?vid=" + id;
                lines.add(url);
            }
            playDetail.setLines(lines);

            // playLink switches to the first line when there is one and falls back to the page
            // address otherwise; setLink below keeps the page address.
            String realLink = ListUtils.isNotEmpty(lines) ? lines.get(0) : link;
            playDetail.setPlayLink(realLink);
            Element title = document.selectFirst("div.tit");
            playDetail.setTitle(title.text());

            Element episodeTab = document.selectFirst("div.plist").selectFirst("div#playlists");

            ArrayList<Element> episodes = episodeTab.select("li");

            List<Episode> episodeList = new ArrayList<>();
            for (Element episodeItem : episodes) {
                Episode episode = new Episode();
                Element a = episodeItem.selectFirst("a");
                episode.setLink(SiteUrls.PLAYBO_URL + a.attr("href"));
                episode.setName(a.text());
                // Selection compares with the page address, not with the replaced playLink.
                episode.setSelect(episode.getLink().equals(link));
                episodeList.add(episode);
            }

            playDetail.setEpisode(episodeList);
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLink(link);
        } else if (link.startsWith(SiteUrls.STUI_URL)) {
            // Single-list layout with no title. Lines get the page address once for each matching
            // episode, and the description comes from span.detail-sketch.
            Element content = document.selectFirst("div.stui-pannel_bd");
            List<Episode> tmpList = new ArrayList<>();
            List<String> playLines = new ArrayList<>();
            ArrayList<Element> es = content.select("li");
            for (int i = 0; i < es.size(); i++) {
                Episode episode = new Episode();
                Element e = es.get(i);
                if ("...".equals(e.text())) {
                    continue;
                }
                Element a = e.selectFirst("a");
                String episodeUrl = SiteUrls.STUI_URL + a.attr("href");
                boolean isPlay = episodeUrl.equals(link);
                if (isPlay) {
                    playLines.add(link);
                }
                episode.setName(a.text());
                episode.setLink(episodeUrl);
                episode.setSelect(isPlay);
                tmpList.add(episode);
            }

            playDetail.setDesc(document.selectFirst("span.detail-sketch").text());
            playDetail.setLines(playLines);
            playDetail.setEpisode(tmpList);

        } else if (link.startsWith(SiteUrls.LEO_URL)) {

            Element title = document.selectFirst("font.leo-left");
            playDetail.setTitle(title.text());
            // Same scheme as getByYingHua: the first ul.leo-play-num is the master list and later
            // ones add alternative addresses at playIndex. Here duplicates are not removed.
            ArrayList<Element> episodeGroup = document.select("ul.leo-play-num");
            List<Episode> tmpList = new ArrayList<>();
            List<String> playLines = new ArrayList<>();
            int playIndex = 0;
            ArrayList<Element> es = episodeGroup.get(0).select("li");
            //将第一个情节列表作为基础，进行补全
            for (int i = 0; i < es.size(); i++) {
                Episode episode = new Episode();
                Element e = es.get(i);
                if ("...".equals(e.text())) {
                    continue;
                }

                Element a = e.selectFirst("a");
                String episodeUrl = SiteUrls.LEO_URL + a.attr("href");
                boolean isPlay = episodeUrl.equals(link);
                if (isPlay) {
                    playLines.add(link);
                    playIndex = i;
                }
                episode.setName(a.text());
                episode.setLink(episodeUrl);
                episode.setSelect(isPlay);
                tmpList.add(episode);
            }

            if (episodeGroup.size() > 1) {
                episodeGroup.remove(0);
                for (Element group : episodeGroup) {
                    ArrayList<Element> list = group.selectFirst("ul").select("li");
                    //新的源补集只存在数量超过当前播放数量的集数
                    if (list.size() <= playIndex) {
                        continue;
                    }
                    Element e = list.get(playIndex);
                    Element a = e.selectFirst("a");
                    String url = SiteUrls.LEO_URL + a.attr("href");
                    playLines.add(url);
                }
            }

            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(playLines);
            playDetail.setEpisode(tmpList);

        } else if (link.startsWith(SiteUrls.COL_URL)) {
            ArrayList<Element> containers = document.select("div.container");
            // Every div.container is scanned and later matches overwrite earlier ones, so the
            // title comes from the last container holding an a.ff-text link.
            for (Element c : containers) {
                Element name = c.selectFirst("a.ff-text");
                if (name != null) {
                    playDetail.setTitle(name.text());
                }
            }
            ArrayList<Element> episodeGroup = document.selectFirst("div.tab-content").select("ul.list-unstyled");
            List<Episode> tmpList = new ArrayList<>();
            List<String> playLines = new ArrayList<>();
            int playIndex = 0;
            ArrayList<Element> es = episodeGroup.get(0).select("li.col-md-2");
            //将第一个情节列表作为基础，进行补全
            for (int i = 0; i < es.size(); i++) {
                Episode episode = new Episode();
                Element e = es.get(i);
                if ("...".equals(e.text())) {
                    continue;
                }
                Element a = e.selectFirst("a");
                String episodeUrl = SiteUrls.COL_URL + a.attr("href");
                boolean isPlay = episodeUrl.equals(link);
                if (isPlay) {
                    playLines.add(link);
                    playIndex = i;
                }
                episode.setName(a.text());
                episode.setLink(episodeUrl);
                episode.setSelect(isPlay);
                tmpList.add(episode);
            }

            if (episodeGroup.size() > 1) {
                episodeGroup.remove(0);
                for (Element group : episodeGroup) {
                    ArrayList<Element> list = group.select("li.col-md-2");
                    // Empty groups, and groups too short to reach playIndex, add nothing to the
                    // lines.
                    if (list.size() == 0) continue;
                    //新的源补集只存在数量超过当前播放数量的集数
                    if (list.size() <= playIndex) {
                        continue;
                    }
                    Element e = list.get(playIndex);
                    Element a = e.selectFirst("a");
                    String url = SiteUrls.COL_URL + a.attr("href");
                    playLines.add(url);
                }
            }

            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(playLines);
            playDetail.setEpisode(tmpList);

        } else if (link.startsWith(SiteUrls.JP_URL)) {
            return getByJp(link);
        } else if (link.startsWith(SiteUrls.MOVURL_URL)) {

            Element container = document.selectFirst("div#container");
            // The title is the alt text of the poster image.
            playDetail.setTitle(container.selectFirst("img#play_poster_img").attr("alt"));
            playDetail.setPlayLink(link);

            Element main = container.selectFirst("div.main0");
            ArrayList<Element> lines = main.select("div.movurl");

            List<Episode> tmp = new ArrayList<>();
            int index = 0;
            // The text of script#DEF_PLAYINDEX chooses which div.movurl list is shown. If the
            // script is missing or is not a number, the exception is printed and list 0 is used.
            try {
                index = Integer.valueOf(container.selectFirst("script#DEF_PLAYINDEX").data());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only this one list's episodes are returned, and the description is the title
            // attribute of the anchor matching the page.
            Element line = lines.get(index);

            ArrayList<Element> episodeList = line.select("li");
            for (Element e : episodeList) {
                Element a = e.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(SiteUrls.MOVURL_URL + a.attr("href"));
                boolean isPlay = episode.getLink().equals(link);
                if (isPlay) {
                    playDetail.setDesc(a.attr("title"));
                }
                episode.setSelect(isPlay);
                episode.setName(a.text());
                tmp.add(episode);
            }
            playDetail.setEpisode(tmp);

        } else if (link.startsWith(SiteUrls.LEO_NUM_URL)) {
            // A single list, reversed before it is stored so that the page's last item comes
            // first. Lines are set to null.
            ArrayList<Element> es = document.selectFirst("ul.leo-play-num").select("li");
            List<Episode> tmpList = new ArrayList<>();
            for (int i = 0; i < es.size(); i++) {
                Episode episode = new Episode();
                Element e = es.get(i);
                if ("...".equals(e.text())) {
                    continue;
                }

                Element a = e.selectFirst("a");
                String episodeUrl = SiteUrls.LEO_NUM_URL + a.attr("href");
                boolean isPlay = episodeUrl.equals(link);
                episode.setName(a.text());
                episode.setLink(episodeUrl);
                episode.setSelect(isPlay);
                tmpList.add(episode);
            }

            playDetail.setDesc(document.selectFirst("p.leo-color-e").text());
            playDetail.setLines(null);
            Collections.reverse(tmpList);
            playDetail.setEpisode(tmpList);

        } else if (UrlUtils.isPlayable(link)) {

            // Fallback for addresses UrlUtils accepts as playable. As in getHaliDetail, hrefs are
            // resolved against the page's directory, and each ul in div#stab_1_71 becomes one
            // line.
            String baseUrl = link.substring(0, link.lastIndexOf("/") + 1);
            List<List<Episode>> episodes = new ArrayList<>();
            int i = 0;
            if (document.selectFirst("div#stab_1_71") != null) {
                ArrayList<Element> lines = document.selectFirst("div#stab_1_71").select("ul");
                for (Element line : lines) {
                    ArrayList<Element> es = line.select("li");
                    List<Episode> tmpList = new ArrayList<>();
                    for (int j = 0; j < es.size(); j++) {
                        Episode episode = new Episode();
                        Element er = es.get(j);
                        if ("...".equals(er.text())) {
                            continue;
                        }

                        Element a = er.selectFirst("a");
                        String episodeUrl = baseUrl + a.attr("href");
                        // Uses contains, not equals: an episode is selected when its address
                        // contains the page address, so "dir/ep1.html?x" matches the page
                        // "dir/ep1.html".
                        boolean isPlay = episodeUrl.contains(link);
                        // When link has no '?', matches on lines after the first are ignored, so a
                        // plain address can only be selected in the first line; an address with a
                        // query can be selected in any line.
                        if (isPlay && !link.contains("?") && i != 0) {
                            episode.setSelect(false);
                        } else {
                            episode.setSelect(isPlay);
                        }
                        if (episode.isSelect()) {
                            // i is the index this list will take in episodes, because it advances
                            // only for non-empty lists. A later match overwrites an earlier
                            // defaultLine.
                            playDetail.setDefaultLine(i);
                        }

                        episode.setName(a.text());
                        episode.setLink(episodeUrl);
                        tmpList.add(episode);
                    }
                    if (ListUtils.isNotEmpty(tmpList)) {
                        i++;
                        // Each line is reversed before it is stored, so the page's last item comes
                        // first.
                        Collections.reverse(tmpList);
                        episodes.add(tmpList);
                    }
                }
            }

            playDetail.setLines(null);
            playDetail.setEpisodes(episodes);

        } else if (link.startsWith(SiteUrls.MODULE_URL)) {

            playDetail.setPlayLink(link);
            // Each div.module-play-list becomes one line. i advances for every module, and a
            // module with no anchors still adds an empty list, so defaultLine stays aligned with
            // episodes. The matching anchor's text is also stored as the episode number.
            ArrayList<Element> modules = document.select("div.module-play-list");
            List<List<Episode>> episodes = new ArrayList<>();
            if (ListUtils.isNotEmpty(modules)) {
                int i = 0;
                for (Element e : modules) {
                    List<Episode> episodeList = new ArrayList<>();
                    ArrayList<Element> lines = e.select("div.module-play-list-content").select("a");
                    for (Element a : lines) {
                        Episode episode = new Episode();
                        episode.setLink(SiteUrls.MODULE_URL + a.attr("href"));

                        if (episode.getLink().equals(link)) {
                            episode.setSelect(true);
                            playDetail.setNumber(a.text());
                            playDetail.setDefaultLine(i);
                        }
                        episode.setName(a.text());

                        episodeList.add(episode);
                    }
                    i++;
                    episodes.add(episodeList);
                }
            }

            playDetail.setEpisodes(episodes);

        }

        // Every branch that does not return early ends here with a single emission. This method
        // adds no timeout or retry; getNewDetail wraps it.
        return Observable.just(playDetail);
    }

}
