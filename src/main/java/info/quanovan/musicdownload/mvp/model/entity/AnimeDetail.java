/*
 * Plain holder for a detail page. Every field starts null, or false for ban, and is filled through
 * its setters. Episodes are kept as a list of routes, each route its own list: setEpisodes takes
 * that shape whole, while setEpisode wraps a single route in a new outer list.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of an anime: header, episode routes (one list per route) and its download.
 */
public class AnimeDetail {
    private String cover;
    private String title;
    private String area;
    private String years;
    private String tags;
    private String views;
    private String intro;
    private boolean ban;
    /**
     * The outer index picks the route and the inner index the episode, so
     * getEpisodes().get(1).get(0) is the first episode of the second route. It stays null until
     * one of the two setters runs, so callers must check it before indexing.
     */
    private List<List<Episode>> episodes;
    private String link;
    private String downloadUrl;
    private String downloadPassword;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public List<List<Episode>> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<List<Episode>> episodes) {
        this.episodes = episodes;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadPassword() {
        return downloadPassword;
    }

    public void setDownloadPassword(String downloadPassword) {
        this.downloadPassword = downloadPassword;
    }

    /** A page with one route: its episodes become the only list. */
    public void setEpisode(List<Episode> episode) {
        // A fresh outer list on each call replaces any earlier routes rather than adding to them.
        // The inner list is stored by reference, so later changes to it show here, and a null
        // argument yields a single null route.
        List<List<Episode>> routes = new ArrayList<>();
        routes.add(episode);
        this.episodes = routes;
    }
}
