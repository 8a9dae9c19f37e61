/*
 * Each list is returned as stored and is null when never set, so code building the home rows must
 * null-check every getter rather than assume an empty list. The four category lists each pair with
 * a more-link string. Setters exist for those pairs, the banners and animeModules, so a parser can
 * fill them one by one. The recently-updated, contribution and editor lists have getters only.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * Everything the home list shows. A scraped site fills animeModules; the app's API sends either
 * modules or the fixed sections (recently updated, contributions, editor picks and the four
 * categories with their more links).
 */
public class HomeData {
    /**
     * animeModules is replaced as a whole list through setAnimeModules; each AnimeModule entry
     * carries its own title and more link.
     */
    private List<AnimeModule> animeModules;
    private List<Banner> banners;
    private List<AnimeItem> recentlyUpdate;
    private List<AnimeItem> latestContribution;
    private List<AnimeItem> editorRecommend;
    /**
     * Each category list travels with the link beside it. Setting one without the other leaves a
     * section with items but a null more link, or a link with no items.
     */
    private List<AnimeItem> jpAnimes;
    private String jpAnimesMoreLink;
    private List<AnimeItem> cnAnimes;
    private String cnAnimesMoreLink;
    private List<AnimeItem> usaAnimes;
    private String usaAnimesMoreLink;
    private List<AnimeItem> movieAnimes;
    private String movieAnimesMoreLink;

    public List<AnimeModule> getAnimeModules() {
        return animeModules;
    }

    public void setAnimeModules(List<AnimeModule> animeModules) {
        this.animeModules = animeModules;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * This list and the next two have no setters, so nothing in this class fills them.
     */
    public List<AnimeItem> getRecentlyUpdate() {
        return recentlyUpdate;
    }

    public List<AnimeItem> getLatestContribution() {
        return latestContribution;
    }

    public List<AnimeItem> getEditorRecommend() {
        return editorRecommend;
    }

    public List<AnimeItem> getJpAnimes() {
        return jpAnimes;
    }

    public void setJpAnimes(List<AnimeItem> jpAnimes) {
        this.jpAnimes = jpAnimes;
    }

    public String getJpAnimesMoreLink() {
        return jpAnimesMoreLink;
    }

    public void setJpAnimesMoreLink(String jpAnimesMoreLink) {
        this.jpAnimesMoreLink = jpAnimesMoreLink;
    }

    public List<AnimeItem> getCnAnimes() {
        return cnAnimes;
    }

    public void setCnAnimes(List<AnimeItem> cnAnimes) {
        this.cnAnimes = cnAnimes;
    }

    public String getCnAnimesMoreLink() {
        return cnAnimesMoreLink;
    }

    public void setCnAnimesMoreLink(String cnAnimesMoreLink) {
        this.cnAnimesMoreLink = cnAnimesMoreLink;
    }

    public List<AnimeItem> getUsaAnimes() {
        return usaAnimes;
    }

    public void setUsaAnimes(List<AnimeItem> usaAnimes) {
        this.usaAnimes = usaAnimes;
    }

    public String getUsaAnimesMoreLink() {
        return usaAnimesMoreLink;
    }

    public void setUsaAnimesMoreLink(String usaAnimesMoreLink) {
        this.usaAnimesMoreLink = usaAnimesMoreLink;
    }

    public List<AnimeItem> getMovieAnimes() {
        return movieAnimes;
    }

    public void setMovieAnimes(List<AnimeItem> movieAnimes) {
        this.movieAnimes = movieAnimes;
    }

    public String getMovieAnimesMoreLink() {
        return movieAnimesMoreLink;
    }

    public void setMovieAnimesMoreLink(String movieAnimesMoreLink) {
        this.movieAnimesMoreLink = movieAnimesMoreLink;
    }

    /**
     * One titled block of the home list. moreLink, when set, opens the block's full list.
     */
    public static class AnimeModule {
        /**
         * All three fields have setters and start null, so a module is built empty and filled
         * field by field.
         */
        private String title;
        private String moreLink;
        /**
         * setAnimes keeps the list as passed; no copy is made here, so later changes to it show
         * through.
         */
        private List<AnimeItem> animes;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoreLink() {
            return moreLink;
        }

        public void setMoreLink(String moreLink) {
            this.moreLink = moreLink;
        }

        public List<AnimeItem> getAnimes() {
            return animes;
        }

        public void setAnimes(List<AnimeItem> animes) {
            this.animes = animes;
        }
    }
}
