/*
 * Groups the banner list with a list of modules, each module being a name, a link and its anime
 * items. All fields are read-only here, and any list is null when never filled.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * The contribution page of the app API: modules of user-contributed anime and the banners above
 * them.
 */
public class ContributionData {
    private List<Banner> banners;
    private List<ContributionModule> modules;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<ContributionModule> getModules() {
        return modules;
    }

    /**
     * One module: its name, the link of all its anime and the anime shown.
     */
    public static class ContributionModule {
        /**
         * Getters only; no method here sets these module fields.
         */
        private String name;
        private String link;
        private List<AnimeItem> items;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public List<AnimeItem> getItems() {
            return items;
        }
    }
}
