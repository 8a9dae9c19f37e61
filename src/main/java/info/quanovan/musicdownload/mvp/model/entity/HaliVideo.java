/*
 * Mutable holder for one hit's title, thumb image, url, star and lianzaijs, all kept as strings
 * with a getter and setter each. No field is parsed or checked here, and null stays null.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * One search hit of the hali API.
 */
public class HaliVideo {
    private String title;
    private String thumb;
    private String url;
    private String star;
    private String lianzaijs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getLianzaijs() {
        return lianzaijs;
    }

    public void setLianzaijs(String lianzaijs) {
        this.lianzaijs = lianzaijs;
    }
}
