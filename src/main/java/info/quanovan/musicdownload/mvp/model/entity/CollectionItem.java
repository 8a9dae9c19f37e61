package info.quanovan.musicdownload.mvp.model.entity;

/**
 * An anime the user collected or played, with the episode last played.
 */
public class CollectionItem {
    private String cover;
    private String title;
    private String url;
    private String latestPlayUrl;
    private String latestPlayTitle;
    private String update;
    private String createTime;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public void setLatestPlayUrl(String latestPlayUrl) {
        this.latestPlayUrl = latestPlayUrl;
    }

    public String getLatestPlayTitle() {
        return latestPlayTitle;
    }

    public void setLatestPlayTitle(String latestPlayTitle) {
        this.latestPlayTitle = latestPlayTitle;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
