/*
 * Holds the data for one playback page: text fields, grouped episodes, two separate line lists,
 * several alternative video addresses and a PageLinks pair for the neighbouring pages. Most
 * members just store and return values. The few with logic are getDesc, which cleans or replaces
 * the description; setEpisode, which wraps a flat list into a single group; addLine, which creates
 * its list on first use; and the PageLinks getters, which hand back only links beginning with
 * "http". The class and PageLinks both implement Serializable, so every object placed in a field
 * must be serializable too.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback page data. lines and lines_ are separate lists: setLines fills one, and addLine appends
 * only to the other.
 */
public class PlayDetail implements Serializable {

    private String oPlayAddress;

    private Boolean outPlay;

    private String playLink;

    private String animeLink;

    private String cover;

    private String title;

    private String desc;

    private String updateTime;

    private String views;

    /**
     * Outer list holds episode groups and inner lists hold the episodes of one group. It stays
     * null until setEpisode gets a non-empty list or setEpisodes is called.
     */
    private List<List<Episode>> episodes;

    private List<String> lines;

    private List<String> lines_;

    private String link;

    private PageLinks comics;

    /**
     * Starts as the empty string, so getNumber returns "" until set, but setNumber can still store
     * null.
     */
    private String number = "";

    private String extraVideoInfo;

    private String parseVideoLink;

    private String reloadLink;

    /**
     * Starts at 0 and is never checked against the size of lines or lines_, so any int the caller
     * sets is kept.
     */
    private int defaultLine = 0;

    private String cacheVideoUrl;

    /**
     * outPlay starts false, but setOutPlay accepts null, so getOutPlay can return null, and
     * unboxing that throws.
     */
    public PlayDetail() {
        outPlay = false;
    }

    /**
     * Creates lines_ on first use, so a PlayDetail that never receives a line keeps lines_ null.
     */
    public void addLine(String line) {
        if (null == lines_) {
            lines_ = new ArrayList<>();
        }
        lines_.add(line);
    }

    public String getAnimeLink() {
        return animeLink;
    }

    public String getCacheVideoUrl() {
        return cacheVideoUrl;
    }

    public PageLinks getComics() {
        return comics;
    }

    public String getCover() {
        return cover;
    }

    public int getDefaultLine() {
        return defaultLine;
    }

    /**
     * Line breaks are removed, e.g. "a\nb\r" becomes "ab". A description that
     * StringUtils.isNotEmpty rejects yields a fixed notice instead.
     */
    public String getDesc() {
        return StringUtils.isNotEmpty(desc) ? desc.replace("\n", "").replace("\r", "") :
                "请勿相信任何视频内嵌广告~ " +
                        "若无法解析或播放失败请" + "切换线路" + "或" + "搜索换源！";
    }

    public List<List<Episode>> getEpisodes() {
        return episodes;
    }

    public String getExtraVideoInfo() {
        return extraVideoInfo;
    }

    public List<String> getLines() {
        return lines;
    }

    public List<String> getLines_() {
        return lines_;
    }

    public String getLink() {
        return link;
    }

    public String getNumber() {
        return number;
    }

    public Boolean getOutPlay() {
        return outPlay;
    }

    public String getParseVideoLink() {
        return parseVideoLink;
    }

    public String getPlayLink() {
        return playLink;
    }

    public String getReloadLink() {
        return reloadLink;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getViews() {
        return views;
    }

    public String getoPlayAddress() {
        return oPlayAddress;
    }

    public void setAnimeLink(String animeLink) {
        this.animeLink = animeLink;
    }

    public void setCacheVideoUrl(String cacheVideoUrl) {
        this.cacheVideoUrl = cacheVideoUrl;
    }

    public void setComics(PageLinks comics) {
        this.comics = comics;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDefaultLine(int defaultLine) {
        this.defaultLine = defaultLine;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Wraps a single list as the only episode group. A list that ListUtils.isNotEmpty rejects
     * leaves any groups set earlier in place rather than clearing them.
     */
    public void setEpisode(List<Episode> episodes) {
        // The new outer list holds the caller's list itself, not a copy, so later changes to that
        // list show through getEpisodes.
        if (ListUtils.isNotEmpty(episodes)) {
            List<List<Episode>> episodeList = new ArrayList<>();
            episodeList.add(episodes);
            this.episodes = episodeList;
        }
    }

    /**
     * Unlike setEpisode, stores whatever it is given, including null or an empty list, and
     * replaces all existing groups.
     */
    public void setEpisodes(List<List<Episode>> episodes) {
        this.episodes = episodes;
    }

    public void setExtraVideoInfo(String extraVideoInfo) {
        this.extraVideoInfo = extraVideoInfo;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    /**
     * Replaces lines_ outright, dropping any lines that addLine appended. A later addLine then
     * appends to the list passed in here.
     */
    public void setLines_(List<String> lines_) {
        this.lines_ = lines_;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOutPlay(Boolean outPlay) {
        this.outPlay = outPlay;
    }

    public void setParseVideoLink(String parseVideoLink) {
        this.parseVideoLink = parseVideoLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public void setReloadLink(String reloadLink) {
        this.reloadLink = reloadLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setoPlayAddress(String oPlayAddress) {
        this.oPlayAddress = oPlayAddress;
    }

    /**
     * Leaves out lines_, comics, number, extraVideoInfo, parseVideoLink, reloadLink and
     * defaultLine.
     */
    @Override
    public String toString() {
        return "PlayDetail{" +
                "oPlayAddress='" + oPlayAddress + '\'' +
                ", outPlay=" + outPlay +
                ", playLink='" + playLink + '\'' +
                ", animeLink='" + animeLink + '\'' +
                ", cover='" + cover + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", views='" + views + '\'' +
                ", episodes=" + episodes +
                ", lines=" + lines +
                ", link='" + link + '\'' +
                ", cacheVideoUrl='" + cacheVideoUrl + '\'' +
                '}';
    }

    /**
     * Previous and next page links. The setters store raw values; only the getters filter them.
     */
    public static class PageLinks implements Serializable {
        private String previousLink;
        private String nextLink;

        public PageLinks() {
        }

        /**
         * Stores both links raw. Filtering happens only when they are read back through the
         * getters.
         */
        public PageLinks(String previousLink, String nextLink) {
            this.previousLink = previousLink;
            this.nextLink = nextLink;
        }

        public String getNextLink() {
            // The emptiness check runs first, so startsWith is only reached for a value that
            // StringUtils.isEmpty did not flag.
            if (StringUtils.isEmpty(nextLink)) {
                return null;
            }
            if (!nextLink.startsWith("http")) {
                return null;
            }
            return nextLink;
        }

        /**
         * Same filter as getNextLink: only links beginning with "http" come back, and anything
         * else is null.
         */
        public String getPreviousLink() {
            if (StringUtils.isEmpty(previousLink)) {
                return null;
            }
            if (!previousLink.startsWith("http")) {
                return null;
            }
            return previousLink;
        }

        public void setNextLink(String nextLink) {
            this.nextLink = nextLink;
        }

        public void setPreviousLink(String previousLink) {
            this.previousLink = previousLink;
        }
    }
}
