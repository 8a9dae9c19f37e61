/*
 * Holds one image URL with a getter only; nothing here sets it.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * One animated image offered for selection.
 */
public class Gif {
    private String url;

    public String getUrl() {
        return url;
    }
}
