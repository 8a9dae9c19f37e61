/*
 * Builds PlayDetail objects (play link, episode lists, alternate line links, title and
 * description) for playback, mostly by parsing episode pages with Jsoup. getNewDetail and
 * getHaliDetail parse HTML the caller already holds. getNewDetail hands the parsed document to
 * parseByLink, which picks one site-specific branch by URL prefix or content. The imomoe and JP
 * branches ignore that document, fetch the page again through HtmlFetcher and parse it in
 * getByYingHua or getByJp. The remaining methods pass straight through to Retrofit services from
 * the repository manager. Each parsing chain has a five-second timeout and a retryWhen with
 * RetryWithDelay, so a parse exception resubscribes the whole chain.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.NewPlayDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.api.ApiServices.PlayApi;
import info.privenix.cartoon.mvp.model.api.ApiServices.ScriptService;
import info.privenix.cartoon.mvp.model.entity.Episode;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.ImageUtil;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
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
import org.jsoup.select.Elements;

import retrofit2.Response;

public class NewPlayDetailModel extends BaseModel implements NewPlayDetailContract.Model {


    /**
     * Injected constructor; BaseModel keeps the repository manager as mRepositoryManager, which
     * every service call in this class uses.
     */
    @Inject
    public NewPlayDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PlayDetail> getPlayData(String haoma) {
        return mRepositoryManager
                .obtainRetrofitService(ScriptService.class)
                .getScript("http://d.gqyy8.com:8077/ne2/s" + haoma + ".js")
                .flatMap(new Function<Response<ResponseBody>, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(@NonNull Response<ResponseBody> responseBodyResponse) throws Exception {
                        responseBodyResponse.body().string();
                        return Observable.just(new PlayDetail());
                    }
                })
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * With a non-empty url, the supplied html is parsed rather than downloaded, and the url alone
     * decides which parser in parseByLink runs.
     */
    @Override
    public Observable<PlayDetail> getNewDetail(String url, String html) {
        if (StringUtils.isNotEmpty(url)) {
            return Observable.just(html)
                    .flatMap(new Function<String, ObservableSource<Document>>() {
                        @Override
                        public ObservableSource<Document> apply(@NonNull String s) throws Exception {
                            // Parsing inside flatMap means a Jsoup exception arrives as onError,
                            // so the timeout and retry below also cover it; a retry re-parses the
                            // same html string.
                            return Observable.just(Jsoup.parse(s));
                        }
                    }).flatMap(new Function<Document, ObservableSource<PlayDetail>>() {
                        @Override
                        public ObservableSource<PlayDetail> apply(@NonNull Document document) throws Exception {
                            // For the imomoe and JP branches the returned Observable performs its
                            // own network fetch, so the five-second timeout here also bounds that
                            // download.
                            return parseByLink(url, document);
                        }
                    })
                    .timeout(5, TimeUnit.SECONDS)
                    .retryWhen(new RetryWithDelay(2, 1));
        } else {
            return mRepositoryManager.obtainRetrofitService(PlayApi.class).getPlayDetail(url)
                    .retryWhen(new RetryWithDelay(1, 1));
        }
    }

    /**
     * Server-side detail lookup by link, retried through RetryWithDelay but with no timeout of its
     * own.
     */
    @Override
    public Observable<PlayDetail> getPlayDetail(String url) {
        return mRepositoryManager.obtainRetrofitService(PlayApi.class).getPlayDetail(url)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Plain pass-through with no retry, so any network or server error reaches the subscriber
     * directly.
     */
    @Override
    public Observable<List<Comment>> getComment(String cartoonId, String episodeId) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).getComment(cartoonId, episodeId);
    }

    /**
     * All five values go to UserService.addHistory unchanged; this method neither validates nor
     * reformats them.
     */
    @Override
    public Observable<CommonResponse> addHistory(String cartoonId, String episodeId, String cartoonName, String number, String imgUrl) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).addHistory(cartoonId, episodeId, cartoonName, number, imgUrl);
    }

    /**
     * Parses one flat episode list from already-loaded html and leaves lines null, so the result
     * carries no alternate sources.
     */
    @Override
    public Observable<PlayDetail> getHaliDetail(String url, String html) {
        // Keeps everything up to and including the last slash, so "a/b/c.html" gives "a/b/"; a url
        // without any slash gives an empty prefix, because lastIndexOf returns -1 and adding 1
        // makes it 0.
        String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);

        return Observable.just(html)
                .flatMap(new Function<String, ObservableSource<Document>>() {
                    @Override
                    public ObservableSource<Document> apply(@NonNull String s) throws Exception {
                        return Observable.just(Jsoup.parse(s));
                    }
                })
                .flatMap(new Function<Document, ObservableSource<PlayDetail>>() {
                    @Override
                    public ObservableSource<PlayDetail> apply(@NonNull Document document) throws Exception {
                        PlayDetail playDetail = new PlayDetail();
                        playDetail.setPlayLink(url);
                        // Only li items under the div with id stab_1_71 are read; if that div is
                        // absent, selectFirst returns null and the resulting exception becomes an
                        // error of the stream, which triggers the retry.
                        ArrayList<Element> divs = document.selectFirst("div#stab_1_71").select("li");
                        List<Episode> episodeList = new ArrayList<>();
                        for (int j = 0; j < divs.size(); j++) {
                            Episode episode = new Episode();
                            Element episodeElement = divs.get(j);
                            // Items whose entire text is "..." are skipped and never become
                            // episodes.
                            if ("...".equals(episodeElement.text())) {
                                continue;
                            }
                            // Hrefs are joined to baseUrl by plain concatenation, so this only
                            // works when they are relative to the page's directory.
                            String episodeLink = baseUrl + episodeElement.selectFirst("a").attr("href");

                            // Exact string equality marks the current episode; the same link
                            // carrying an extra query or a different scheme is not selected.
                            boolean isSelect = episodeLink.equals(url);
                            episode.setName(episodeElement.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(isSelect);
                            episodeList.add(episode);
                        }
                        playDetail.setLines(null);
                        playDetail.setEpisode(episodeList);
                        return Observable.just(playDetail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Downloads the page itself. The first div.am-tab-panel supplies the episode list, and every
     * later panel is treated as an alternate line for the selected episode.
     */
    private Observable<PlayDetail> getByYingHua(String url) {
        return HtmlFetcher.fetch(url)
                .flatMap(new Function<Document, ObservableSource<PlayDetail>>() {
                    @Override
                    public ObservableSource<PlayDetail> apply(@NonNull Document document) throws Exception {
                        PlayDetail playDetail = new PlayDetail();
                        playDetail.setPlayLink(url);
                        playDetail.setTitle(document.selectFirst("div.title").selectFirst("h1").text());
                        ArrayList<Element> divs = document.select("div.am-tab-panel");
                        List<Episode> episodeList = new ArrayList<>();
                        List<String> lineList = new ArrayList<>();
                        // Only the first panel's ul.mvlist is read for episode names and links.
                        ArrayList<Element> lis = divs.get(0).selectFirst("ul.mvlist").select("li");

                        // i records the li position of the selected episode, counting skipped
                        // "..." items as well, because j walks every li.
                        int i = 0;
                        for (int j = 0; j < lis.size(); j++) {
                            Episode episode = new Episode();
                            Element episodeElement = lis.get(j);
                            if ("...".equals(episodeElement.text())) {
                                continue;
                            }
                            String episodeLink = Api.IMOMOE_BASE_URL + episodeElement.selectFirst("a").attr("href");

                            boolean isSelect = episodeLink.equals(url);
                            if (isSelect) {
                                // The current url becomes the first line only when it matches an
                                // episode; with no match lineList may start with another panel's
                                // link, and i stays 0.
                                lineList.add(url);
                                i = j;
                            }
                            episode.setName(episodeElement.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(isSelect);
                            // Duplicate suppression relies on Episode.equals, so repeated entries
                            // across the list are collapsed according to that definition.
                            if (!episodeList.contains(episode)) {
                                episodeList.add(episode);
                            }
                        }

                        if (divs.size() > 1) {
                            // Removing the first panel from the selected Elements list leaves only
                            // the alternate panels for the loop; the document itself is not
                            // changed.
                            divs.remove(0);
                            for (Element lineDiv : divs) {
                                ArrayList<Element> episodes = lineDiv.selectFirst("ul.mvlist").select("li");
                                // Example: if the selected episode is li 2, a panel with five
                                // items adds its third link, while a panel with only two items
                                // adds nothing.
                                if (episodes.size() > i) {
                                    String s = episodes.get(i).selectFirst("a").attr("href");
                                    String lineLink = Api.IMOMOE_BASE_URL + s;
                                    lineList.add(lineLink);
                                }
                            }
                        }

                        // No separate description is parsed for this site, so the title doubles as
                        // the description.
                        playDetail.setDesc(playDetail.getTitle());

                        playDetail.setLines(lineList);
                        playDetail.setEpisode(episodeList);

                        return Observable.just(playDetail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }


    /**
     * 根据链接所属站点解析播放详情（剧集与线路）
     */
    public Observable<PlayDetail> parseByLink(String url, Document document) {
        // Branches are tested in order and the first match wins. Branches that parse the given
        // document fall through to the final Observable.just, while the imomoe and JP branches
        // return a fetching Observable instead. A url matching no branch yields a PlayDetail
        // carrying only its play link.
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);

        // The yhdmp.live substring test routes a third host into the same parser as the two MAIN0
        // prefixes.
        if (url.startsWith(Api.MAIN0_BASE_URL) || url.startsWith(Api.MAIN0_MIRROR_BASE_URL) || url.contains("yhdmp.live")) {
            String baseUrl = null;
            baseUrl = UrlUtils.getBaseUrl(url);

            // Without a div#main0 the result has only the play link and no episodes, rather than
            // an error.
            if (document.selectFirst("div#main0") == null) {
                return Observable.just(playDetail);
            }

            ArrayList<Element> edivs = document.selectFirst("div#main0").select("ul");
            List<List<Episode>> episodes = new ArrayList<>();

            // 只统计非空的线路
            int lineIndex = 0;
            // Because lineIndex advances only for non-empty ul elements, defaultLine indexes the
            // episodes list and not edivs. Example: if ul 0 is empty and ul 1 holds the current
            // link, defaultLine becomes 0.
            for (int i = 0; i < edivs.size(); i++) {
                if (StringUtils.isEmpty(edivs.get(i).select("li"))) {
                    continue;
                }

                List<Episode> episodeList = new ArrayList<>();
                ArrayList<Element> elements = edivs.get(i).select("li");

                for (Element element : elements) {
                    element = element.selectFirst("a");
                    Episode episode = new Episode();

                    episode.setLink(baseUrl + element.attr("href"));
                    boolean isSelect = episode.getLink().equals(url);

                    if (isSelect) {
                        // If the current link appears in more than one line, the last such line
                        // becomes the default.
                        playDetail.setDefaultLine(lineIndex);
                    }

                    episode.setSelect(isSelect);
                    episode.setName(element.text());
                    // Duplicates within a single line are dropped according to Episode.equals; the
                    // same episode may still appear in several lines.
                    if (!episodeList.contains(episode)) {
                        episodeList.add(episode);
                    }
                }
                lineIndex++;
                episodes.add(episodeList);
            }

            playDetail.setEpisodes(episodes);
        } else if (url.contains("imomoe")) {
            return getByYingHua(url);
        } else if (url.startsWith(Api.PLAYBO_BASE_URL)) {
            // The lines here are player URLs built from each anchor's onclick text: the changeplay
            // call wrapper is stripped off and the remaining argument is appended to a fixed
            // player address.
            List<String> playApis = new ArrayList<>();

            Element iframe = document.selectFirst("div.playbo");
            for (Element a : iframe.select("a")) {
                String onclick = a.attr("onclick");
                onclick = onclick.replace("changeplay('", "").replace("');", "");
                onclick = "http://txup.075869.com/?vid=" + onclick;
                playApis.add(onclick);
            }
            playDetail.setLines(playApis);

            // The first constructed player URL becomes the play link, and the page url is used
            // only when the page has no such anchors.
            if (StringUtils.isNotEmpty(playApis)) {
                playDetail.setPlayLink(playApis.get(0));
            } else {
                playDetail.setPlayLink(url);
            }

            playDetail.setTitle(document.selectFirst("div.tit").text());

            Element playlist = document.selectFirst("div.plist");
            playlist = playlist.selectFirst("div#playlists");
            ArrayList<Element> lis = playlist.select("li");
            List<Episode> episodeList = new ArrayList<>();
            for (Element element : lis) {
                Episode episode = new Episode();
                element = element.selectFirst("a");
                episode.setLink(Api.PLAYBO_BASE_URL + element.attr("href"));
                episode.setName(element.text());
                episode.setSelect(episode.getLink().equals(url));

                episodeList.add(episode);
            }
            playDetail.setEpisode(episodeList);
            playDetail.setDesc(playDetail.getTitle());
            // The page url is kept in link because playLink may already have been replaced by a
            // player URL.
            playDetail.setLink(url);

        } else if (url.startsWith(Api.STUI_BASE_URL)) {
            // The panel gives a single episode list with no alternate lines; lineList receives the
            // url only when it matches an episode exactly.
            Element playlist = document.selectFirst("div.stui-pannel_bd");

            List<Episode> episodeList = new ArrayList<>();
            List<String> lineList = new ArrayList<>();

            ArrayList<Element> lis = playlist.select("li");
            for (int j = 0; j < lis.size(); j++) {
                Episode episode = new Episode();
                Element episodeElement = lis.get(j);
                if ("...".equals(episodeElement.text())) {
                    continue;
                }
                String episodeLink = Api.STUI_BASE_URL + episodeElement.selectFirst("a").attr("href");

                boolean isSelect = episodeLink.equals(url);
                if (isSelect) {
                    lineList.add(url);
                }
                episode.setName(episodeElement.selectFirst("a").text());
                episode.setLink(episodeLink);
                episode.setSelect(isSelect);
                episodeList.add(episode);
            }

            // The description comes from span.detail-sketch, not from the title.
            playDetail.setDesc(document.selectFirst("span.detail-sketch").text());

            playDetail.setLines(lineList);
            playDetail.setEpisode(episodeList);
        } else if (url.startsWith(Api.LEO_BASE_URL)) {
            // Uses the same scheme as getByYingHua: the first ul.leo-play-num holds the episodes,
            // and every later one contributes its i-th link as an alternate line.
            playDetail.setTitle(document.selectFirst("font.leo-left").text());

            ArrayList<Element> divs = document.select("ul.leo-play-num");
            List<Episode> episodeList = new ArrayList<>();
            List<String> lineList = new ArrayList<>();
            ArrayList<Element> lis = divs.get(0).select("li");

            int i = 0;
            for (int j = 0; j < lis.size(); j++) {
                Episode episode = new Episode();
                Element episodeElement = lis.get(j);
                if ("...".equals(episodeElement.text())) {
                    continue;
                }
                String episodeLink = Api.LEO_BASE_URL + episodeElement.selectFirst("a").attr("href");

                boolean isSelect = episodeLink.equals(url);
                if (isSelect) {
                    lineList.add(url);
                    i = j;
                }
                episode.setName(episodeElement.selectFirst("a").text());
                episode.setLink(episodeLink);
                episode.setSelect(isSelect);
                episodeList.add(episode);
            }

            if (divs.size() > 1) {
                divs.remove(0);
                for (Element lineDiv : divs) {
                    // Jsoup's selectFirst can match the element itself, so for a ul line element
                    // this returns that same ul.
                    ArrayList<Element> episodes = lineDiv.selectFirst("ul").select("li");
                    if (episodes.size() > i) {
                        String s = episodes.get(i).selectFirst("a").attr("href");
                        String lineLink = Api.LEO_BASE_URL + s;
                        lineList.add(lineLink);
                    }
                }
            }

            playDetail.setDesc(playDetail.getTitle());

            playDetail.setLines(lineList);
            playDetail.setEpisode(episodeList);
        } else if (url.startsWith(Api.FF_BASE_URL)) {
            // Every div.container is scanned, and the last one containing an a.ff-text supplies
            // the title.
            ArrayList<Element> titleDiv = document.select("div.container");
            for (Element element : titleDiv) {
                element = element.selectFirst("a.ff-text");
                if (element != null) {
                    playDetail.setTitle(element.text());
                }
            }

            ArrayList<Element> divs = document.selectFirst("div.tab-content").select("ul.list-unstyled");
            List<Episode> episodeList = new ArrayList<>();
            List<String> lineList = new ArrayList<>();
            // Only li.col-md-2 items count as episodes, both in the first list and in the
            // alternate lists.
            ArrayList<Element> lis = divs.get(0).select("li.col-md-2");

            int i = 0;
            for (int j = 0; j < lis.size(); j++) {
                Episode episode = new Episode();
                Element episodeElement = lis.get(j);
                if ("...".equals(episodeElement.text())) {
                    continue;
                }
                String episodeLink = Api.FF_BASE_URL + episodeElement.selectFirst("a").attr("href");

                boolean isSelect = episodeLink.equals(url);
                if (isSelect) {
                    lineList.add(url);
                    i = j;
                }
                episode.setName(episodeElement.selectFirst("a").text());
                episode.setLink(episodeLink);
                episode.setSelect(isSelect);
                episodeList.add(episode);
            }

            if (divs.size() > 1) {
                divs.remove(0);
                for (Element lineDiv : divs) {
                    ArrayList<Element> episodes = lineDiv.select("li.col-md-2");
                    // Lists with no matching items are skipped before the index test.
                    if (episodes.size() == 0) {
                        continue;
                    }
                    if (episodes.size() > i) {
                        String s = episodes.get(i).selectFirst("a").attr("href");
                        String lineLink = Api.FF_BASE_URL + s;
                        lineList.add(lineLink);
                    }
                }
            }

            playDetail.setDesc(playDetail.getTitle());

            playDetail.setLines(lineList);
            playDetail.setEpisode(episodeList);
        } else if (url.startsWith(Api.JP_BASE_URL)) {
            // 固定一条线路
            return getByJp(url);

        } else if (url.startsWith(Api.MOVURL_BASE_URL)) {
            // Only the line named by the page's DEF_PLAYINDEX script is listed; that script's data
            // is parsed as an integer index into div.movurl.
            Element playlist = document.selectFirst("div#container");
            playDetail.setTitle(playlist.selectFirst("img#play_poster_img").attr("alt"));
            playDetail.setPlayLink(url);

            ArrayList<Element> lineDivs = playlist.selectFirst("div.main0").select("div.movurl");
            List<Episode> episodeList = new ArrayList<>();
            int line = 0;
            try {
                // If the script is missing or its text is not an integer, the exception is printed
                // and line stays 0, so the first line is used.
                line = Integer.valueOf(playlist.selectFirst("script#DEF_PLAYINDEX").data());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Element lineDiv = lineDivs.get(line);
            for (Element li : lineDiv.select("li")) {
                Element element = li.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(Api.MOVURL_BASE_URL + element.attr("href"));
                boolean isSelect = episode.getLink().equals(url);
                if (isSelect) {
                    // The description is the title attribute of the selected episode's anchor;
                    // with no match, desc stays unset.
                    playDetail.setDesc(element.attr("title"));
                }
                episode.setSelect(isSelect);
                episode.setName(element.text());
                episodeList.add(episode);
            }

            playDetail.setEpisode(episodeList);

        } else if (url.startsWith(Api.LEO_SINGLE_BASE_URL)) {
            // Gives a single list with no lines. Reversing it after parsing shows the episodes in
            // the opposite order from the page.
            ArrayList<Element> divs = document.selectFirst("ul.leo-play-num").select("li");
            List<Episode> episodeList = new ArrayList<>();
            for (int j = 0; j < divs.size(); j++) {
                Episode episode = new Episode();
                Element episodeElement = divs.get(j);
                if ("...".equals(episodeElement.text())) {
                    continue;
                }
                String episodeLink = Api.LEO_SINGLE_BASE_URL + episodeElement.selectFirst("a").attr("href");

                boolean isSelect = episodeLink.equals(url);
                episode.setName(episodeElement.selectFirst("a").text());
                episode.setLink(episodeLink);
                episode.setSelect(isSelect);
                episodeList.add(episode);
            }

            playDetail.setDesc(document.selectFirst("p.leo-color-e").text());

            playDetail.setLines(null);
            Collections.reverse(episodeList);
            playDetail.setEpisode(episodeList);
        } else if (ImageUtil.isImage(url)) {
            String baseUrl;
            int lastIndex = url.lastIndexOf("/") + 1;
            baseUrl = url.substring(0, lastIndex);

            List<List<Episode>> episodes = new ArrayList<>();
            if (document.selectFirst("div#stab_1_71") != null) {
                ArrayList<Element> divs = document.selectFirst("div#stab_1_71").select("ul");
                int index = 0;
                for (Element div : divs) {
                    List<Episode> episodeList = new ArrayList<>();
                    ArrayList<Element> episodeElements = div.select("li");
                    for (Element episodeElement : episodeElements) {
                        Episode episode = new Episode();
                        if ("...".equals(episodeElement.text())) {
                            continue;
                        }
                        String episodeLink = baseUrl + episodeElement.selectFirst("a").attr("href");

                        // Uses contains, not equals, so an episode link that merely embeds the url
                        // also counts as selected.
                        boolean isSelect = episodeLink.contains(url);
                        // A url without "?" may be selected only in the first non-empty line, so
                        // defaultLine can only end up 0 in that case; with a query, the last
                        // matching line wins.
                        if (isSelect && !url.contains("?") && index != 0) {
                            isSelect = false;
                        }
                        episode.setSelect(isSelect);
                        if (episode.isSelect()) {
                            playDetail.setDefaultLine(index);
                        }

                        episode.setName(episodeElement.selectFirst("a").text());
                        episode.setLink(episodeLink);
                        episodeList.add(episode);
                    }
                    // Empty lines are dropped without advancing index, so index always equals the
                    // list's position in episodes.
                    if (StringUtils.isNotEmpty(episodeList)) {
                        index++;
                        Collections.reverse(episodeList);
                        episodes.add(episodeList);
                    }
                }

            }
            playDetail.setLines(null);

            playDetail.setEpisodes(episodes);
        } else if (url.startsWith(Api.MODULE_BASE_URL)) {
            playDetail.setPlayLink(url);
            ArrayList<Element> divs = document.select("div.module-play-list");
            List<List<Episode>> episodeList = new ArrayList<>();

            if (StringUtils.isNotEmpty(divs)) {
                int defaultLine = 0;

                for (Element div : divs) {
                    List<Episode> episodes = new ArrayList<>();
                    Elements contentDiv = div.select("div.module-play-list-content");
                    ArrayList<Element> es = contentDiv.select("a");
                    for (Element element : es) {
                        Episode episode = new Episode();
                        episode.setLink(Api.MODULE_BASE_URL + element.attr("href"));
                        if (episode.getLink().equals(url)) {
                            episode.setSelect(true);
                            // The selected anchor's text becomes the episode number, and its line
                            // becomes the default; later matches overwrite earlier ones.
                            playDetail.setNumber(element.text());
                            playDetail.setDefaultLine(defaultLine);
                        }
                        episode.setName(element.text());
                        episodes.add(episode);
                    }
                    defaultLine++;
                    episodeList.add(episodes);
                }
            }
            playDetail.setEpisodes(episodeList);

        }
        return Observable.just(playDetail);
    }

    /**
     * Fetches the page again and builds a single list from div.albumSelect li.swiper-slide items.
     * lineList holds the url only when it matches an episode, and the description comes from
     * p.des. Unlike the other fetchers it uses RetryWithDelay(1, 1).
     */
    private Observable<PlayDetail> getByJp(String url) {
        return HtmlFetcher.fetch(url)
                .flatMap(new Function<Document, ObservableSource<PlayDetail>>() {
                    @Override
                    public ObservableSource<PlayDetail> apply(@NonNull Document document) throws Exception {
                        PlayDetail playDetail = new PlayDetail();
                        playDetail.setTitle(document.selectFirst("h1.title").text());
                        playDetail.setPlayLink(url);

                        List<Episode> episodeList = new ArrayList<>();
                        List<String> lineList = new ArrayList<>();

                        ArrayList<Element> episodes = document.selectFirst("div.albumSelect").select("li.swiper-slide");
                        for (int i = 0; i < episodes.size(); i++) {
                            Episode episode = new Episode();
                            Element element = episodes.get(i);
                            if ("...".equals(element.text())) {
                                continue;
                            }

                            String episodeUrl = Api.JP_BASE_URL + element.selectFirst("a").attr("href");

                            boolean isSelect = episodeUrl.equals(url);
                            if (isSelect) {
                                lineList.add(url);
                            }

                            episode.setName(element.selectFirst("a").text());
                            episode.setLink(episodeUrl);
                            episode.setSelect(isSelect);
                            episodeList.add(episode);
                        }

                        playDetail.setDesc(document.selectFirst("p.des").text());

                        playDetail.setLines(lineList);
                        playDetail.setEpisode(episodeList);


                        return Observable.just(playDetail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }
}
