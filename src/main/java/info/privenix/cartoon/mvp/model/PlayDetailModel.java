/*
 * Builds the data for the play screen. For a given episode link it emits a PlayDetail holding the
 * title, the episode lists grouped by line, the selected episode and the index of the line that
 * contains it. getPlayDetail picks a parser by the prefix of the link. Most parsers fetch the page
 * with HtmlFetcher, walk it with jsoup selectors and mark the episode whose rebuilt link equals
 * the input link, then add a timeout and RetryWithDelay. getByAgeApp instead reads JSON from
 * VideoApi, and getHaliDetail parses HTML that the caller hands in. addHistory and getComment pass
 * straight through to UserService.
 */
package info.privenix.cartoon.mvp.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jess.arms.integration.u930u942u92e;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.PlayDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.api.ApiServices.VideoApi;
import info.privenix.cartoon.mvp.model.entity.Episode;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.model.webs.PageParser;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.ImageUtil;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Declares no fields of its own and relies only on the repository manager held by BaseModel. Every
 * parser creates a new PlayDetail inside its flatMap, so separate calls never share a result
 * object.
 */
public class PlayDetailModel extends BaseModel implements PlayDetailContract.Model {

    /**
     * The super call hands the repository manager to BaseModel, where it becomes
     * mRepositoryManager. addHistory, getComment and getByAgeApp use it to obtain Retrofit
     * services.
     */
    @Inject
    public PlayDetailModel(u930u942u92e repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Returns the UserService Observable unchanged, with no timeout or retry, so a network error
     * reaches the caller directly. The arguments are forwarded in the same order they arrive.
     */
    @Override
    public Observable<CommonResponse> addHistory(String ak, String id, String episodeName, String episodeLink, String inType) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).addHistory(ak, id, episodeName, episodeLink, inType);
    }

    /**
     * Forwards inType and id to UserService.getComments. Like addHistory, it adds no timeout or
     * retry around the call.
     */
    @Override
    public Observable<List<Comment>> getComment(String inType, String id) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).getComments(inType, id);
    }

    /**
     * Chooses a site parser by the prefix of link. The branches are tested from top to bottom and
     * the first matching prefix wins, so if one base were a prefix of another, the earlier branch
     * would take the link. YINGHUA_BASE and YINGHUA2_BASE both go to getByYingHua2, while
     * YINGHUA_WWW_BASE goes to getByYingHua.
     */
    @Override
    public Observable<PlayDetail> getPlayDetail(String link) {
        // A null or empty link skips every prefix test and reaches the generic path below. So does
        // any link that matches none of the branches.
        if (StringUtils.isNotEmpty(link)) {
            if (link.startsWith(Api.YINGHUA_BASE)) {
                return getByYingHua2(link);
            } else if (link.startsWith(Api.YINGHUA2_BASE)) {
                return getByYingHua2(link);
            } else if (link.startsWith(Api.FENGCHE_BASE)) {
                return getByFengche(link);
            } else if (link.startsWith(Api.XINSHIJIE_BASE)) {
                return getByXinshijie(link);
            } else if (link.startsWith(Api.BIMI_BASE)) {
                return getByBimi(link);
            } else if (link.startsWith(Api.NICOTV_BASE) || link.startsWith(Api.NICOTV_ALT_BASE)) {
                return getByNicotv(link);
            } else if (link.startsWith(Api.JP_BASE)) {
                return getByJp(link);
            } else if (link.startsWith(Api.AGE_BASE)) {
                return getAge(link);
            } else if (link.startsWith(Api.AGE_APP_BASE)) {
                return getByAgeApp(link);
            } else if (link.startsWith(Api.MILI_BASE)) {
                return getMili(link);
            } else if (link.startsWith(Api.EACG_BASE) || link.startsWith(Api.EACG_ALT_BASE)) {
                return getEacg(link);
            } else if (link.startsWith(Api.YINGHUA_WWW_BASE)) {
                return getByYingHua(link);
            } else if (link.startsWith(Api.EDD_BASE)) {
                return getByEdd(link);
            } else if (link.startsWith(Api.KUHUI_BASE)) {
                return getKuhui(link);
            } else if (link.startsWith(Api.YHDMP_BASE)) {
                return getByYhdmP(link);
            } else if (link.startsWith(Api.KT30_BASE)) {
                return getByKt30(link);
            } else if (link.startsWith(Api.DM84_BASE)) {
                return getByDm84(link);
            } else if (link.startsWith(Api.SUSOU_BASE)) {
                return getBySusou(link);
            } else if (link.startsWith(Api.EDM_BASE)) {
                return getEdm(link);
            } else if (link.startsWith(Api.CL_BASE)) {
                return getByCL(link);
            } else if (link.startsWith(Api.LMM_BASE) || link.startsWith(Api.LMM_ALT_BASE)) {
                return getByLMM(link);
            } else if (link.startsWith(Api.DMXQ_BASE)) {
                return getByDMXQ(link);
            } else if (link.startsWith(Api.SFUN_BASE)) {
                return getBySFUN(link);
            } else if (link.startsWith(Api.NT_BASE)) {
                return getByNT(link);
            }
        }
        // Generic fallback: PageParser.forUrl(link) supplies a parser for the URL and parses the
        // fetched document. A parse exception, or no result within 5 seconds, becomes an error.
        // retryWhen hands that error to RetryWithDelay(1, 1), and resubscribing repeats the fetch.
        return HtmlFetcher.get(link)
                .flatMap(document -> Observable.just(PageParser.forUrl(link).parse(document)))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads pages whose episode lists are div.movurl blocks, one block per line. Each anchor's
     * href is appended to YINGHUA_BASE and compared with link to mark the current episode and
     * record the index of its line.
     */
    private Observable<PlayDetail> getByYingHua2(String link) {
        return HtmlFetcher.get(link)
                .flatMap(document -> {
                    PlayDetail detail = new PlayDetail();
                    detail.setPlayLink(link);
                    // If div.tit or its anchor is missing, selectFirst returns null and the
                    // chained call throws inside flatMap. The error travels down to the timeout
                    // and retry operators.
                    Element htitle = document.selectFirst("div.tit");
                    detail.setTitle(htitle.selectFirst("a").text());
                    List<List<Episode>> episodeList = new ArrayList<>();
                    Elements playul = document.select("div.movurl");
                    // count is the index the next kept block will have in episodeList. It only
                    // advances after a block is added, so defaultLine matches positions in the
                    // list passed to setEpisodes. Example: blocks with 0, 12 and 12 anchors give
                    // count 0 to the second block and 1 to the third.
                    int count = 0;
                    for (Element ele : playul) {
                        List<Episode> episodes = new ArrayList<>();
                        Elements as = ele.select("a");
                        for (Element a : as) {
                            Episode episode = new Episode();
                            episode.setLink(Api.YINGHUA_BASE + a.attr("href"));
                            episode.setName(a.text());
                            // The comparison is exact string equality, so the input link must be
                            // spelled exactly as YINGHUA_BASE plus the href. When nothing matches,
                            // setDefaultLine is never called.
                            boolean b = episode.getLink().equals(link);
                            episode.setSelect(b);
                            if(b) {
                                detail.setDefaultLine(count);
                            }
                            episodes.add(episode);
                        }
                        // Blocks without anchors are dropped before count moves, which keeps the
                        // line indexes free of gaps.
                        if (StringUtils.isEmpty(episodes)) {
                            continue;
                        }
                        count ++;
                        episodeList.add(episodes);
                    }
                    detail.setEpisodes(episodeList);
                    return Observable.just(detail);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    private Observable<PlayDetail> getByYingHua(String link) {
        return HtmlFetcher.get(link)
                .flatMap(document -> {
                    PlayDetail detail = new PlayDetail();
                    detail.setPlayLink(link);
                    List<Episode> episodes = new ArrayList<>();
                    // lines receives link first when a match is found, then one URL per other line
                    // taken from the same li position. This list is what setLines stores.
                    List<String> lines = new ArrayList<>();
                    // defaultLine holds the li position of the current episode in the first list,
                    // counting skipped "..." items, because it later indexes the li of the other
                    // lists. It stays 0 when nothing matches, so the alternate lines then
                    // contribute their first li.
                    int defaultLine = 0;
                    if (link.contains("www.")) {
                        Elements lineDom = document.select("div.movurls");
                        // get(0) throws when the page has no div.movurls. The exception fails this
                        // emission and is passed to the retry.
                        Elements mvlist = lineDom.get(0).select("li");
                        for (int i = 0; i < mvlist.size(); i++) {
                            Episode episode = new Episode();
                            Element mv = mvlist.get(i);
                            // An item whose whole text is "..." produces no Episode, but i still
                            // advances. That keeps i equal to the li position used for the other
                            // lines.
                            if ("...".equals(mv.text())) {
                                continue;
                            }
                            String episodeLink = Api.YINGHUA_WWW_BASE + mv.selectFirst("a").attr("href");
                            boolean select = episodeLink.equals(link);
                            if (select) {
                                lines.add(link);
                                defaultLine = i;
                            }
                            episode.setName(mv.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(select);
                            episodes.add(episode);
                        }
                        // After the first list is dropped, each remaining list contributes the
                        // href at index defaultLine, but only when it has enough li. Example: if
                        // the current episode is the 4th li (defaultLine 3), a list of 10 li adds
                        // its 4th href and a list of 3 li adds nothing.
                        if (lineDom.size() > 1) {
                            lineDom.remove(0);
                            for (Element tabDom : lineDom) {
                                Elements mvlist2 = tabDom.select("li");
                                if (mvlist2.size() > defaultLine) {
                                    lines.add(Api.YINGHUA_WWW_BASE + mvlist2.get(defaultLine).selectFirst("a").attr("href"));
                                }
                            }
                        }
                        detail.setDesc(detail.getTitle());
                        detail.setLines(lines);
                        detail.setEpisode(episodes);
                    } else {
                        // Same procedure as the www branch. Here the panels are div.am-tab-panel,
                        // and each panel's list is its first ul.mvlist; a panel without one makes
                        // selectFirst return null and the chain throw.
                        Elements lines3 = document.select("div.am-tab-panel");
                        Elements mvlist = lines3.get(0).selectFirst("ul.mvlist").select("li");
                        for (int i = 0; i < mvlist.size(); i++) {
                            Episode episode = new Episode();
                            Element mv = mvlist.get(i);
                            if ("...".equals(mv.text())) {
                                continue;
                            }
                            String episodeLink = Api.YINGHUA_BASE + mv.selectFirst("a").attr("href");
                            boolean select = episodeLink.equals(link);
                            if (select) {
                                lines.add(link);
                                defaultLine = i;
                            }
                            episode.setName(mv.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(select);
                            episodes.add(episode);
                        }
                        // Panels after the first are read only for the href at the current
                        // position, so their episode names are never stored.
                        if (lines3.size() > 1) {
                            lines3.remove(0);
                            for (Element tabDom : lines3) {
                                Elements mvlist2 = tabDom.selectFirst("ul.mvlist").select("li");
                                if (mvlist2.size() > defaultLine) {
                                    lines.add(Api.YINGHUA_BASE + mvlist2.get(defaultLine).selectFirst("a").attr("href"));
                                }
                            }
                        }
                        detail.setDesc(detail.getTitle());
                        detail.setLines(lines);
                        detail.setEpisode(episodes);
                    }
                    return Observable.just(detail);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Reads div.playerlist blocks, one per line, and appends each li's first anchor to EDM_BASE.
     * The matched episode also copies its name into number and the block index into defaultLine.
     */
    private Observable<PlayDetail> getEdm(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        Elements playlist = document.select("div.playerlist");
                        // A page with no player lists yields a PlayDetail with only playLink set,
                        // rather than an error.
                        if (playlist == null || playlist.size() <= 0) {
                            return Observable.just(detail);
                        }
                        List<List<Episode>> epList = new ArrayList<>();
                        if (StringUtils.isNotEmpty(playlist)) {
                            // count advances for every block, empty ones included. Since every
                            // block is also added, count always equals the block's index in
                            // epList.
                            int count = 0;
                            for (Element ele : playlist) {
                                List<Episode> episodeList = new ArrayList<>();
                                Elements as = ele.select("li");
                                for (Element a : as) {
                                    // An li with no anchor leaves a2 null, and the next line then
                                    // throws, failing the emission.
                                    Element a2 = a.selectFirst("a");
                                    Episode ep = new Episode();
                                    ep.setLink(Api.EDM_BASE + a2.attr("href"));
                                    ep.setName(a2.text());
                                    if (ep.getLink().equals(link)) {
                                        ep.setSelect(true);
                                        detail.setNumber(ep.getName());
                                        detail.setDefaultLine(count);
                                    }
                                    episodeList.add(ep);
                                }
                                count++;
                                epList.add(episodeList);
                            }
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads fed-play-item drop lists, but first follows an in-page redirect. When div.jump holds
     * an a#href pointing elsewhere, the id segment of that target replaces the one in link, and
     * the whole fetch starts again through a recursive call.
     */
    private Observable<PlayDetail> getEacg(String link) {
        // The base is taken from link itself, so hrefs are joined to whichever of EACG_BASE or
        // EACG_ALT_BASE the link came from.
        String baseUrl = UrlUtils.getBaseUrl(link);
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        //重定向
                        Element jump = document.selectFirst("div.jump");
                        // A redirect is only followed when its href differs from link, which
                        // prevents an immediate loop back to the same page. Both strings must
                        // contain "/id/", with a "." after it in the target and "/sid" after it in
                        // link, or substring throws. Example: link ".../id/12/sid/1/nid/3.html"
                        // and target ".../id/34.html" give ep "/id/12" and id "/id/34", so the
                        // next request is ".../id/34/sid/1/nid/3.html".
                        if(jump != null) {
                            Element jumpA = jump.selectFirst("a#href");
                            if(jumpA != null && !link.equals(jumpA.attr("href"))) {
                                String newHref = jumpA.attr("href");
                                String id = newHref.substring(newHref.lastIndexOf("/id/"), newHref.lastIndexOf("."));
                                String ep = link.substring(link.lastIndexOf("/id/"), link.lastIndexOf("/sid"));
                                // Returning the inner Observable from flatMap makes this emission
                                // wait for the new page's parse. The inner call carries its own
                                // timeout and retry, while the outer 5-second timeout still limits
                                // the total wait.
                                return getEacg(link.replace(ep, id));
                            }
                        }
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        // span.fed-play-text must exist; otherwise selectFirst returns null and
                        // text() throws.
                        detail.setTitle(document.selectFirst("span.fed-play-text").text());
                        int count = 0;
                        List<List<Episode>> playList = new ArrayList<>();
                        // The attribute selector matches any element whose class value contains
                        // "fed-play-item fed-drop-item" as a substring, one element per line.
                        Elements root = document.select("div[class*=fed-play-item fed-drop-item]");
                        for(Element tr : root) {
                            Elements playUrl = tr.select("ul");
                            List<Episode> epList = new ArrayList<>();
                            // Only the last ul of each line is read, and get throws if a line has
                            // no ul. count advances for every line, so defaultLine is the line's
                            // index in playList.
                            Elements ul = playUrl.get(playUrl.size() - 1).select("a");
                            for(Element a : ul) {
                                if("...".equals(a.text())) {
                                    continue;
                                }
                                Episode ep = new Episode();
                                String episodeLink = baseUrl + a.attr("href");
                                boolean b = episodeLink.equals(link);
                                if (b) {
                                    detail.setDefaultLine(count);
                                }
                                ep.setName(a.text());
                                ep.setLink(episodeLink);
                                ep.setSelect(b);
                                epList.add(ep);
                            }
                            count ++;
                            playList.add(epList);
                        }
                        detail.setEpisodes(playList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Reads a single episode list from the first ul.leo-play-num, with no lines and no
     * defaultLine. The episodes are reversed before they are stored, so the page's last item comes
     * first. Which episode is selected is fixed before reversal and does not change.
     */
    private Observable<PlayDetail> getMili(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        Elements mvlist = document.selectFirst("ul.leo-play-num").select("li");
                        List<Episode> episodes = new ArrayList<>();
                        for (int i = 0; i < mvlist.size(); i++) {
                            Episode episode = new Episode();
                            Element mv = mvlist.get(i);
                            if ("...".equals(mv.text())) {
                                continue;
                            }
                            String episodeLink = Api.MILI_BASE + mv.selectFirst("a").attr("href");
                            boolean select = episodeLink.equals(link);
                            episode.setName(mv.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(select);
                            episodes.add(episode);
                        }
                        // p.leo-color-e must be present for the description; a missing element
                        // makes text() throw inside flatMap.
                        detail.setDesc(document.selectFirst("p.leo-color-e").text());
                        // For this source lines is set to null, not to an empty list.
                        detail.setLines(null);
                        Collections.reverse(episodes);
                        detail.setEpisode(episodes);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads ul.fed-tabs-btm lists, one per line, and joins each li's anchor href to KUHUI_BASE.
     */
    private Observable<PlayDetail> getKuhui(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        List<List<Episode>> epList = new ArrayList<>();
                        Elements playlist = document.select("ul.fed-tabs-btm");
                        if (playlist == null || playlist.size() < 1) {
                            return Observable.just(detail);
                        }
                        // count advances for every list, so defaultLine equals the list's index in
                        // epList.
                        int count = 0;
                        for (Element ele : playlist) {
                            List<Episode> episodeList = new ArrayList<>();
                            Elements as = ele.select("li");
                            for (Element a : as) {
                                Episode ep = new Episode();
                                String href = a.selectFirst("a").attr("href");
                                // An anchor without an href is taken to be the current episode. It
                                // is marked selected and its line recorded, even though its stored
                                // link is just KUHUI_BASE. Otherwise the joined link is compared
                                // with link. If several items qualify, the last one processed sets
                                // number and defaultLine.
                                if (StringUtils.isEmpty(href)) {
                                    ep.setSelect(true);
                                    detail.setNumber(a.selectFirst("a").text());
                                    detail.setDefaultLine(count);
                                } else {
                                    if (link.equals(Api.KUHUI_BASE + href)) {
                                        ep.setSelect(true);
                                        detail.setNumber(a.selectFirst("a").text());
                                        detail.setDefaultLine(count);
                                    }
                                }
                                ep.setName(a.selectFirst("a").text());
                                ep.setLink(Api.KUHUI_BASE + href);
                                episodeList.add(ep);
                            }
                            count++;
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the ul lists under the first div.playlist. It drops lists that are empty or hold only
     * a single li containing "提取密码", and reverses each list it keeps.
     */
    private Observable<PlayDetail> getByEdd(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        // If there is no div.playlist, selectFirst returns null and select throws,
                        // failing the emission.
                        Elements playlist = document.selectFirst("div.playlist").select("ul");
                        // Shortcut for a page with exactly one ul: when that list is empty or
                        // carries only the marker item, the result has no episodes at all. With
                        // several uls, the same check is applied to each list in the loop instead.
                        if (StringUtils.isNotEmpty(playlist) && playlist.size() == 1) {
                            Elements select = playlist.get(0).select("li");
                            if (StringUtils.isEmpty(select)) {
                                return Observable.just(detail);
                            }
                            if (select.size() == 1 && select.get(0).text().contains("提取密码")) {
                                return Observable.just(detail);
                            }
                        }
                        List<List<Episode>> epList = new ArrayList<>();
                        // defaultLine is set from the size of epList, so lists skipped by the
                        // check below take no line number.
                        for (int i = 0; i < playlist.size(); i++) {
                            Elements lis = playlist.get(i).select("li");
                            if (StringUtils.isEmpty(lis) || (lis.size() == 1 && lis.get(0).text().contains("提取密码"))) {
                                continue;
                            }
                            List<Episode> episodeList = new ArrayList<>();
                            for (Element ele : playlist.get(i).select("li")) {
                                Element a = ele.selectFirst("a");
                                Episode ep = new Episode();
                                ep.setLink(Api.EDD_BASE + a.attr("href"));
                                boolean eq = ep.getLink().equals(link);
                                if (eq) {
                                    detail.setDefaultLine(epList.size());
                                }
                                ep.setSelect(eq);
                                ep.setName(a.text());
                                episodeList.add(ep);
                            }
                            // Reversal runs after the selection flags and defaultLine are set.
                            // defaultLine is a line index, not an episode index, so reversing does
                            // not disturb it.
                            Collections.reverse(episodeList);
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Builds player lines from the onclick handlers in div.playbo, and a single episode list from
     * div#playlists joined to FENGCHE_BASE. div.playbo, div.tit and div.plist must all exist, or a
     * chained selectFirst returns null and the next call throws.
     */
    private Observable<PlayDetail> getByFengche(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        List<String> lines = new ArrayList<>();
                        Elements select = document.selectFirst("div.playbo").select("a");
                        for (Element playType : select) {
                            // Strips the "changeplay('" prefix and the "');" suffix from each
                            // onclick, leaving the argument. Example: "changeplay('abc');" becomes
                            // "abc", which is appended to the fixed player prefix to form a line.
                            String replace = playType.attr("onclick").replace("changeplay('", "").replace("');", "");
                            lines.add("http://txup.075869.com/?vid=" + replace);
                        }
                        detail.setLines(lines);
                        // The first line becomes playLink so playback can start from it. When
                        // there are no lines, the page link itself is used.
                        if (StringUtils.isNotEmpty(lines)) {
                            detail.setPlayLink(lines.get(0));
                        } else {
                            detail.setPlayLink(link);
                        }
                        detail.setTitle(document.selectFirst("div.tit").text());
                        Element playlist = document.selectFirst("div.plist").selectFirst("div#playlists");
                        Elements li = playlist.select("li");
                        List<Episode> episodeList = new ArrayList<>();
                        for (Element ele : li) {
                            Episode ep = new Episode();
                            ep.setLink(Api.FENGCHE_BASE + ele.selectFirst("a").attr("href"));
                            ep.setName(ele.selectFirst("a").text());
                            // The selection flag is the only link comparison here; no line index
                            // is recorded for this source.
                            ep.setSelect(ep.getLink().equals(link));
                            episodeList.add(ep);
                        }
                        detail.setEpisode(episodeList);
                        detail.setDesc(detail.getTitle());
                        // link keeps the page URL on its own, because playLink may have been
                        // replaced by a line URL above.
                        detail.setLink(link);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Reads div.ol-content blocks inside the first div.neirong1, one per line, and joins hrefs to
     * XINSHIJIE_BASE. div.playtitle and div.neirong1 are both required; either missing makes the
     * chain throw.
     */
    private Observable<PlayDetail> getByXinshijie(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        String title = document.selectFirst("div.playtitle").select("a").text();
                        detail.setTitle(title);
                        Elements playlist = document.selectFirst("div.neirong1").select("div.ol-content");
                        int count = 0;
                        List<List<Episode>> epList = new ArrayList<>();
                        // Blocks with no li are skipped before count moves. So count stays equal
                        // to epList's size, and defaultLine indexes epList directly.
                        for (int i = 0; i < playlist.size(); i++) {
                            Elements lis = playlist.get(i).select("li");
                            if (StringUtils.isEmpty(lis)) {
                                continue;
                            }
                            List<Episode> episodeList = new ArrayList<>();
                            for (Element ele : lis) {
                                Episode ep = new Episode();
                                // An Episode is created before this check, but "..." items are
                                // discarded without being added.
                                if ("...".equals(ele.text())) {
                                    continue;
                                }
                                ep.setLink(Api.XINSHIJIE_BASE + ele.selectFirst("a").attr("href"));
                                boolean eq = ep.getLink().equals(link);
                                if (eq) {
                                    detail.setDefaultLine(count);
                                }
                                ep.setSelect(eq);
                                ep.setName(ele.selectFirst("a").text());
                                episodeList.add(ep);
                            }
                            count++;
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Takes the episodes from the first ul.leo-play-num. For every further ul.leo-play-num it
     * gathers one alternate URL at the current episode's li position, the same approach
     * getByYingHua uses.
     */
    private Observable<PlayDetail> getByBimi(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        // font.leo-left must exist; otherwise title is null and text() throws
                        // inside flatMap. Likewise, get(0) below throws when the page has no
                        // ul.leo-play-num.
                        Element title = document.selectFirst("font.leo-left");
                        detail.setTitle(title.text());
                        Elements lineDoms = document.select("ul.leo-play-num");
                        Elements mvlist = lineDoms.get(0).select("li");
                        List<Episode> episodes = new ArrayList<>();
                        List<String> lines = new ArrayList<>();
                        int defaultLine = 0;
                        for (int i = 0; i < mvlist.size(); i++) {
                            Episode episode = new Episode();
                            Element mv = mvlist.get(i);
                            if ("...".equals(mv.text())) {
                                continue;
                            }
                            String episodeLink = Api.BIMI_BASE + mv.selectFirst("a").attr("href");
                            boolean select = episodeLink.equals(link);
                            if (select) {
                                lines.add(link);
                                // i is the li position including skipped "..." items, so
                                // mvlist2.get(defaultLine) picks the same position in each other
                                // line. Example: a current episode at li index 5 takes index 5 of
                                // each further list that has at least 6 items.
                                defaultLine = i;
                            }
                            episode.setName(mv.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(select);
                            episodes.add(episode);
                        }
                        if (lineDoms.size() > 1) {
                            lineDoms.remove(0);
                            for (Element dom2 : lineDoms) {
                                // Each further list is searched for a ul before its li are read; a
                                // match of null there throws and fails the whole result.
                                Elements mvlist2 = dom2.selectFirst("ul").select("li");
                                if (mvlist2.size() > defaultLine) {
                                    lines.add(Api.BIMI_BASE + mvlist2.get(defaultLine).selectFirst("a").attr("href"));
                                }
                            }
                        }
                        detail.setDesc(detail.getTitle());
                        detail.setLines(lines);
                        detail.setEpisode(episodes);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Uses the link's own base URL because links starting with NICOTV_BASE and with
     * NICOTV_ALT_BASE are both routed here.
     */
    private Observable<PlayDetail> getByNicotv(String link) {
        String base = UrlUtils.getBaseUrl(link);
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);

                        Elements titleDom = document.select("div.container");
                        // Every div.container is scanned, and each a.ff-text found overwrites the
                        // title, so the last match wins. If none is found, the title stays unset.
                        for (Element dom : titleDom) {
                            Element a = dom.selectFirst("a.ff-text");
                            if(a != null) {
                                detail.setTitle(a.text());
                            }
                        }

                        // Without div.tab-content, selectFirst returns null and the next select
                        // call throws.
                        Element lineDom = document.selectFirst("div.tab-content");
                        Elements mvlist = lineDom.select("ul.list-unstyled");
                        List<List<Episode>> epList = new ArrayList<>();
                        // defaultLine is incremented once per ul.list-unstyled, empty lists
                        // included. Its value at the moment of a match is the line that
                        // setDefaultLine records.
                        int defaultLine = 0;
                        for (Element dom : mvlist) {
                            List<Episode> episodes = new ArrayList<>();
                            Elements as = dom.select("li.col-md-2");
                            for (int i = 0; i < as.size(); i++) {
                                Episode episode = new Episode();
                                Element mv = as.get(i);
                                if ("...".equals(mv.text())) {
                                    continue;
                                }
                                String episodeLink = base + mv.selectFirst("a").attr("href");
                                boolean select = episodeLink.equals(link);
                                if (select) {
                                    detail.setDefaultLine(defaultLine);
                                }
                                episode.setName(mv.selectFirst("a").text());
                                episode.setLink(episodeLink);
                                episode.setSelect(select);
                                episodes.add(episode);
                            }
                            defaultLine ++;
                            epList.add(episodes);
                        }
                        detail.setDesc(detail.getTitle());
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads one episode list from the li.swiper-slide items in div.albumSelect, joined to JP_BASE.
     * lines receives the input link only when it matches an episode, and is empty otherwise. No
     * defaultLine is set.
     */
    private Observable<PlayDetail> getByJp(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        Element title = document.selectFirst("h1.title");
                        detail.setTitle(title.text());
                        detail.setPlayLink(link);
                        List<Episode> episodes = new ArrayList<>();
                        List<String> lines = new ArrayList<>();
                        Elements mvlist = document.selectFirst("div.albumSelect").select("li.swiper-slide");
                        for (int i = 0; i < mvlist.size(); i++) {
                            Episode episode = new Episode();
                            Element mv = mvlist.get(i);
                            if ("...".equals(mv.text())) {
                                continue;
                            }
                            String episodeLink = Api.JP_BASE + mv.selectFirst("a").attr("href");
                            boolean select = episodeLink.equals(link);
                            if (select) {
                                lines.add(link);
                            }
                            episode.setName(mv.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(select);
                            episodes.add(episode);
                        }
                        // The description comes from p.des. If the page lacks it, selectFirst
                        // returns null and text() throws.
                        detail.setDesc(document.selectFirst("p.des").text());
                        detail.setLines(lines);
                        detail.setEpisode(episodes);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PlayDetail> getAge(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setTitle(document.selectFirst("h5.card-title").text());
                        detail.setPlayLink(link);
                        Elements lineDoms = document.select("ul.video_detail_episode");
                        List<List<Episode>> epList = new ArrayList<>();
                        // h5.card-title is read before this loop, and a page without it throws
                        // before any episodes are parsed.
                        for (int i = 0; i < lineDoms.size(); i++) {
                            // Lists with no li are skipped, and defaultLine uses the size of
                            // epList, so they take no line number.
                            if (StringUtils.isEmpty(lineDoms.get(i).select("li"))) {
                                continue;
                            }
                            List<Episode> episodeList = new ArrayList<>();
                            Elements mvlist = lineDoms.get(i).select("a");
                            for (Element mv : mvlist) {
                                Episode episode = new Episode();
                                episode.setLink(mv.attr("href").replace("http://", "https://"));
                                episode.setName(mv.text());
                                boolean b = episode.getLink().equals(link);
                                if (b) {
                                    // Only the matched episode gets setSelect; the others keep
                                    // whatever default Episode has.
                                    episode.setSelect(b);
                                    detail.setDefaultLine(epList.size());
                                }
                                episodeList.add(episode);
                            }
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads detail JSON from VideoApi instead of scraping a page, with no timeout or retry.
     * Episode links are built here rather than read from the response: the detail id, a comma,
     * then APP_PLAY_BASE + "/play/video_id/line/episode", with both numbers starting at 1.
     */
    private Observable<PlayDetail> getByAgeApp(String link) {
        // link is the detail id, optionally followed by "," and the play path
        String[] split = link.split(",");
        return mRepositoryManager.obtainRetrofitService(VideoApi.class)
                .getAnimeDetail(split[0])
                .flatMap(jsonObject -> {
                    // Throws if the response lacks a video object or its id, name, cover or
                    // playlists members. The exception is emitted downstream as an error.
                    JsonObject video = jsonObject.getAsJsonObject("video");
                    int video_id = video.get("id").getAsInt();
                    PlayDetail detail = new PlayDetail();
                    detail.setTitle(video.get("name").getAsString());
                    detail.setCover(ImageUtil.getImageUrl(Api.AGE_APP_BASE, video.get("cover").getAsString()));
                    detail.setLink(link);
                    // playLink is only set when the split yields exactly two parts. A bare id
                    // leaves it unset, and then nothing is marked selected.
                    if (split.length == 2) {
                        detail.setPlayLink(split[1]);
                    }
                    List<List<Episode>> epList = new ArrayList<>();
                    JsonObject playlists = video.getAsJsonObject("playlists");
                    int line = 0;
                    // Gson's JsonObject keeps members in insertion order, so line indexes follow
                    // the order in which the playlists appear in the response.
                    for (Map.Entry<String, JsonElement> per : playlists.entrySet()) {
                        JsonArray value = per.getValue().getAsJsonArray();
                        List<Episode> episodeList = new ArrayList<>();
                        int ep = 0;
                        for (JsonElement jsonElement : value) {
                            ep++;
                            Episode episode = new Episode();
                            String episodeLink = Api.APP_PLAY_BASE + "/play/" + video_id + "/" + (line + 1) + "/" + ep;
                            episode.setLink(split[0] + "," + episodeLink);
                            // Each playlist entry is itself an array whose first element is the
                            // episode name.
                            episode.setName(jsonElement.getAsJsonArray().get(0).getAsString());
                            if (split.length == 2) {
                                if (split[1].equals(episodeLink)) {
                                    episode.setSelect(true);
                                    detail.setNumber(episode.getName());
                                    detail.setDefaultLine(line);
                                }
                            }
                            episodeList.add(episode);
                        }
                        epList.add(episodeList);
                        line++;
                    }
                    detail.setEpisodes(epList);
                    return Observable.just(detail);
                });
    }

    /**
     * Reads div#sublist blocks, one per line, and joins hrefs to CL_BASE. Items whose anchor text
     * contains "更多" are skipped.
     */
    private Observable<PlayDetail> getByCL(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        Elements playList = document.select("div#sublist");
                        List<List<Episode>> epList = new ArrayList<>();
                        int count = 0;
                        if (StringUtils.isNotEmpty(playList)) {
                            for (Element ple : playList) {
                                List<Episode> episodeList = new ArrayList<>();
                                Elements lis = ple.select("li");
                                for (Element a : lis) {
                                    Element sa = a.selectFirst("a");
                                    // sa is the li's first anchor, and an li without one throws
                                    // here. Skipped items add no Episode but leave count
                                    // unchanged.
                                    if (sa.text().contains("更多")) continue;
                                    Episode episode = new Episode();
                                    episode.setLink(Api.CL_BASE + sa.attr("href"));
                                    if(episode.getLink().equals(link)) {
                                        episode.setSelect(true);
                                        detail.setNumber(sa.text());
                                        detail.setDefaultLine(count);
                                    }
                                    episode.setName(sa.text());
                                    episodeList.add(episode);
                                }
                                count ++;
                                epList.add(episodeList);
                            }
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads ul.play_list blocks joined to DM84_BASE. count advances once per block, empty ones
     * included, so defaultLine is the block's index in epList.
     */
    private Observable<PlayDetail> getByDm84(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        Elements playList = document.select("ul.play_list");
                        List<List<Episode>> epList = new ArrayList<>();
                        int count = 0;
                        for (Element ul : playList) {
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = ul.select("li");
                            for (Element li : lis) {
                                Element a = li.selectFirst("a");
                                Episode episode = new Episode();
                                episode.setLink(Api.DM84_BASE + a.attr("href"));
                                episode.setName(a.text());
                                if(episode.getLink().equals(link)) {
                                    episode.setSelect(true);
                                    detail.setNumber(episode.getName());
                                    detail.setDefaultLine(count);
                                }
                                episodeList.add(episode);
                            }
                            count ++;
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads each ul under div#main0. Lists with no li are skipped before count advances, so
     * defaultLine stays an index into epList.
     */
    private Observable<PlayDetail> getByYhdmP(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        // div#main0 must exist; otherwise linedom is null and select throws.
                        Element linedom = document.selectFirst("div#main0");
                        Elements lineList = linedom.select("ul");
                        List<List<Episode>> epList = new ArrayList<>();
                        int count = 0;
                        for (int i = 0; i < lineList.size(); i++) {
                            if (StringUtils.isEmpty(lineList.get(i).select("li"))) {
                                continue;
                            }
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = lineList.get(i).select("li");
                            for (Element li : lis) {
                                Element a = li.selectFirst("a");
                                Episode episode = new Episode();
                                episode.setLink(Api.YHDMP_BASE + a.attr("href"));
                                boolean eq = episode.getLink().equals(link);
                                if (eq) {
                                    detail.setDefaultLine(count);
                                }
                                episode.setSelect(eq);
                                episode.setName(a.text());
                                episodeList.add(episode);
                            }
                            count++;
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads div.playlist blocks joined to KT30_BASE, one per line. Every block is added, so count
     * equals each block's index in epList.
     */
    private Observable<PlayDetail> getByKt30(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        Elements linedoms = document.select("div.playlist");
                        List<List<Episode>> epList = new ArrayList<>();
                        int count = 0;
                        for (Element linedom : linedoms) {
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = linedom.select("li");
                            for (Element li : lis) {
                                // An li without an anchor leaves a null, and attr then throws,
                                // failing the whole parse.
                                Element a = li.selectFirst("a");
                                Episode episode = new Episode();
                                episode.setLink(Api.KT30_BASE + a.attr("href"));
                                episode.setName(a.text());
                                if(episode.getLink().equals(link)) {
                                    episode.setSelect(true);
                                    detail.setNumber(episode.getName());
                                    detail.setDefaultLine(count);
                                }
                                episodeList.add(episode);
                            }
                            count ++;
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads div#playsx blocks joined to SUSOU_BASE. Empty blocks are skipped before count moves,
     * so defaultLine indexes epList.
     */
    private Observable<PlayDetail> getBySusou(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        Elements playList = document.select("div#playsx");
                        List<List<Episode>> epList = new ArrayList<>();
                        int count = 0;
                        for (int i = 0; i < playList.size(); i++) {
                            if (StringUtils.isEmpty(playList.get(i).select("li"))) {
                                continue;
                            }
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = playList.get(i).select("li");
                            for (Element l : lis) {
                                Element a = l.selectFirst("a");
                                Episode episode = new Episode();
                                episode.setLink(Api.SUSOU_BASE + a.attr("href"));
                                boolean eq = episode.getLink().equals(link);
                                if(eq) {
                                    detail.setDefaultLine(count);
                                }
                                episode.setSelect(eq);
                                episode.setName(a.text());
                                episodeList.add(episode);
                            }
                            count ++;
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads every anchor in each div.scroll-content as one line of episodes. The number and
     * defaultLine come from the anchor whose joined link equals link.
     */
    private Observable<PlayDetail> getByLMM(String link) {
        // baseUrl is taken from link because links with LMM_BASE and with LMM_ALT_BASE are both
        // routed here.
        String baseUrl = UrlUtils.getBaseUrl(link);
        return HtmlFetcher.get(link)
            .flatMap(new Function<Document, Observable<PlayDetail>>() {
                @Override
                public Observable<PlayDetail> apply(Document document) throws Exception {
                    PlayDetail detail = new PlayDetail();
                    detail.setPlayLink(link);
                    Elements playList = document.select("div.scroll-content");
                    List<List<Episode>> epList = new ArrayList<>();
                    int count = 0;
                    if (StringUtils.isNotEmpty(playList)) {
                        for (Element ul : playList) {
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = ul.select("a");
                            for (Element a : lis) {
                                Episode episode = new Episode();
                                episode.setLink(baseUrl + a.attr("href"));
                                if(episode.getLink().equals(link)) {
                                    episode.setSelect(true);
                                    detail.setNumber(a.text());
                                    detail.setDefaultLine(count);
                                }
                                episode.setName(a.text());
                                episodeList.add(episode);
                            }
                            count ++;
                            epList.add(episodeList);
                        }
                    }
                    detail.setEpisodes(epList);
                    return Observable.just(detail);
                }
            })
            .timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads div.module-player-list blocks. The anchors under each block's div.scroll-content form
     * one line, joined to DMXQ_BASE. count advances per block, so an empty block still takes a
     * line index.
     */
    private Observable<PlayDetail> getByDMXQ(String link) {
        return HtmlFetcher.get(link)
            .flatMap(new Function<Document, Observable<PlayDetail>>() {
                @Override
                public Observable<PlayDetail> apply(Document document) throws Exception {
                    PlayDetail detail = new PlayDetail();
                    detail.setPlayLink(link);
                    Elements playList = document.select("div.module-player-list");
                    List<List<Episode>> epList = new ArrayList<>();
                    int count = 0;
                    if (StringUtils.isNotEmpty(playList)) {
                        for (Element ul : playList) {
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = ul.select("div.scroll-content").select("a");
                            for (Element a : lis) {
                                Episode episode = new Episode();
                                episode.setLink(Api.DMXQ_BASE + a.attr("href"));
                                if(episode.getLink().equals(link)) {
                                    episode.setSelect(true);
                                    detail.setNumber(a.text());
                                    detail.setDefaultLine(count);
                                }
                                episode.setName(a.text());
                                episodeList.add(episode);
                            }
                            count ++;
                            epList.add(episodeList);
                        }
                    }
                    detail.setEpisodes(epList);
                    return Observable.just(detail);
                }
            })
            .timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Builds a single line from the anchors in div.module-play-list-content under div#panel2, so
     * defaultLine can only be 0. It also derives parseVideoLink from link and allows 8 seconds
     * instead of 5.
     */
    private Observable<PlayDetail> getBySFUN(String link) {
        return HtmlFetcher.get(link)
            .flatMap(new Function<Document, Observable<PlayDetail>>() {
                @Override
                public Observable<PlayDetail> apply(Document document) throws Exception {
                    PlayDetail detail = new PlayDetail();
                    detail.setPlayLink(link);
                    // div#panel2 and its div.module-play-list must both exist. A null from either
                    // selectFirst makes the chain throw inside flatMap.
                    Element playdom = document.selectFirst("div#panel2").selectFirst("div.module-play-list");
                    List<List<Episode>> epList = new ArrayList<>();
                    int count = 0;
                    List<Episode> episodeList = new ArrayList<>();
                    Elements a = playdom.select("div.module-play-list-content").select("a");
                    for (Element b : a) {
                        Episode episode = new Episode();
                        episode.setLink(Api.SFUN_BASE + b.attr("href"));
                        if(episode.getLink().equals(link)) {
                            episode.setSelect(true);
                            detail.setNumber(b.text());
                            detail.setDefaultLine(count);
                        }
                        episode.setName(b.text());
                        episodeList.add(episode);
                    }
                    epList.add(episodeList);
                    // Example: a link ending in "/vodwatch/5-1-1.html" becomes
                    // "/_senfun_plays/5-1-1", because ".html" is removed and "vodwatch" is
                    // replaced. Both replace calls change every occurrence, not just the first.
                    detail.setParseVideoLink(link.replace(".html", "").replace("vodwatch", "_senfun_plays"));
                    detail.setEpisodes(epList);
                    return Observable.just(detail);
                }
            })
            .timeout(8, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the div.movurl lists inside div.main0 of div#container. The title comes from the
     * poster image's alt text, and the description from the matched anchor's title attribute.
     */
    private Observable<PlayDetail> getByNT(String link) {
        return HtmlFetcher.get(link)
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        // div#container, img#play_poster_img and div.main0 are all required; a
                        // missing one makes a chained call throw.
                        Element doc = document.selectFirst("div#container");
                        Element img = doc.selectFirst("img#play_poster_img");
                        detail.setTitle(img.attr("alt"));
                        detail.setPlayLink(link);
                        Elements linelist = doc.selectFirst("div.main0").select("div.movurl");
                        List<List<Episode>> epList = new ArrayList<>();
                        // defaultLine is i, the position among all div.movurl lists. Every list is
                        // added, so i equals the list's index in epList.
                        for(int i=0; i< linelist.size(); i++) {
                            List<Episode> episodeList = new ArrayList<>();
                            Elements lis = linelist.get(i).select("li");
                            for(Element li : lis) {
                                Element a = li.selectFirst("a");
                                Episode episode = new Episode();
                                episode.setLink(Api.NT_BASE + a.attr("href"));
                                episode.setName(a.text());
                                boolean equals = episode.getLink().equals(link);
                                if(equals) {
                                    episode.setSelect(equals);
                                    detail.setDesc(a.attr("title"));
                                    detail.setDefaultLine(i);
                                }
                                episodeList.add(episode);
                            }
                            epList.add(episodeList);
                        }
                        detail.setEpisodes(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses HTML supplied by the caller instead of fetching it. The episodes are the li of
     * div#stab_1_71 joined to HALI_BASE; lines is set to null and no defaultLine is recorded.
     */
    @Override
    public Observable<PlayDetail> getHaliDetail(String link, String document) {
        // Wrapping the string in Observable.just gives it the same timeout and retry chain as the
        // fetched parsers. A resubscription parses the same string again.
        return Observable.just(document)
                .flatMap(html -> Observable.just(Jsoup.parse(html)))
                .flatMap(new Function<Document, Observable<PlayDetail>>() {
                    @Override
                    public Observable<PlayDetail> apply(Document document) throws Exception {
                        PlayDetail detail = new PlayDetail();
                        detail.setPlayLink(link);
                        // div#stab_1_71 must exist; otherwise selectFirst returns null and select
                        // throws.
                        Elements playlist = document.selectFirst("div#stab_1_71").select("li");
                        List<Episode> epList = new ArrayList<>();
                        for(int i =0; i<playlist.size(); i++) {
                            Episode episode = new Episode();
                            Element li = playlist.get(i);
                            // Items whose text is exactly "..." are skipped without adding an
                            // Episode, but the loop index still advances.
                            if ("...".equals(li.text())) {
                                continue;
                            }
                            // The href is appended to HALI_BASE and compared with link, so only an
                            // exact match is marked selected.
                            String episodeLink = Api.HALI_BASE + li.selectFirst("a").attr("href");
                            boolean select = episodeLink.equals(link);
                            episode.setName(li.selectFirst("a").text());
                            episode.setLink(episodeLink);
                            episode.setSelect(select);
                            epList.add(episode);
                        }
                        detail.setLines(null);
                        detail.setEpisode(epList);
                        return Observable.just(detail);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }
}
