/*
 * Pairs a quality name with its video address; both are fixed at construction and only read
 * afterwards.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * One quality of a play page's video: its name (e.g. "超清") and its address.
 */
public class VideoItem {
    private String name;
    private String videoUrl;

    public VideoItem(String name, String videoUrl) {
        this.name = name;
        this.videoUrl = videoUrl;
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
