/*
 * Mirrors one catalog page of the age app API as a list of videos, each with an id, name, cover
 * and uptodate string, all read and written through plain getters and setters.
 */
package info.quanovan.musicdownload.mvp.model.entity.catalog;

import java.util.List;

/**
 * A catalog page of the age app API.
 */
public class VideoCatalog {
    /**
     * Null until set, so a missing list and an empty page are different states for whoever reads
     * getVideos().
     */
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * One anime of the catalog.
     */
    public static class Video {
        private String id;
        private String name;
        private String cover;
        private String uptodate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUptodate() {
            return uptodate;
        }

        public void setUptodate(String uptodate) {
            this.uptodate = uptodate;
        }
    }
}
