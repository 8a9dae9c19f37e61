/*
 * Mirrors one anime entry of an age app API list (title, link, small picture and a newTitle
 * string), and Page wraps one page of such entries; every field is read and written through plain
 * getters and setters.
 */
package info.quanovan.musicdownload.mvp.model.entity.video;

import java.util.List;

/**
 * One anime of a list of the age app API.
 */
public class AnimeVideo {
    private String title;
    private String href;
    private String picSmall;
    /**
     * Kept apart from title as its own string; nothing here combines or compares the two.
     */
    private String newTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    /**
     * One page of the list.
     */
    public static class Page {
        private List<AnimeVideo> videos;

        public List<AnimeVideo> getVideos() {
            return videos;
        }

        public void setVideos(List<AnimeVideo> videos) {
            this.videos = videos;
        }
    }
}
