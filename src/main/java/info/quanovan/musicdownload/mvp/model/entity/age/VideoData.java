/*
 * Mirrors a search reply of the age app API: the Data body holds the videos found, the conditions
 * the reply answers and the total page count. Conditions carries the current page, so
 * getConditions().getPage() can be compared with getTotalPage() to tell whether more pages remain.
 * Each Video keeps its id, name, cover and three display strings as received, through plain
 * getters and setters.
 */
package info.quanovan.musicdownload.mvp.model.entity.age;

import java.util.List;

/**
 * A search reply of the age app API.
 */
public class VideoData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The reply's body.
     */
    public static class Data {
        private List<Video> videos;

        public List<Video> getVideos() {
            return videos;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
        }

        /**
         * Conditions and totalPage have getters only, unlike videos, so nothing here sets them.
         */
        private Conditions conditions;
        private int totalPage;

        /** The search conditions the reply answers, with its page. */
        public Conditions getConditions() {
            return conditions;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }

    public static class Conditions {
        /**
         * Stays 0 when never set, the int default, so a missing page cannot be told apart from a
         * page numbered 0.
         */
        private int page;

        public int getPage() {
            return page;
        }
    }

    /**
     * One anime found.
     */
    public static class Video {
        private String id;
        private String name;
        private String cover;
        /**
         * uptodate, status and tags are plain strings; nothing here splits or parses them.
         */
        private String uptodate;
        private String status;
        private String tags;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }
    }
}
