package info.quanovan.musicdownload.mvp.model.entity;

/**
 * One banner of the home screen, as the app config lists it under ads.
 */
public class Banner {
    private String title;
    private String img;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
