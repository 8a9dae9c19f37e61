/*
 * Mirrors one collection or history record, mapping snake_case keys to camel-case fields through
 * SerializedName. Setters let the app build or edit a record locally. The type int holds the
 * collection state, and setType lets that state change on an existing record.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An anime in the user's play history or collection: its page (url), the episode last played
 * (latestPlayUrl, latestPlayTitle) and the latest episode out (update).
 */
public class CollectionItem {
    private String cover;
    private String title;
    private String url;
    /**
     * These annotations bind the keys latest_play_url, latest_play_title, create_time and
     * update_time. Renaming the Java fields does not affect them, but changing the annotation
     * strings stops those keys from matching.
     */
    @SerializedName("latest_play_url")
    private String latestPlayUrl;
    @SerializedName("latest_play_title")
    private String latestPlayTitle;
    private String update;
    @SerializedName("create_time")
    private String createTime;
    /**
     * updateTime has a getter but no setter, so a record built locally keeps it null.
     */
    @SerializedName("update_time")
    private String updateTime;
    /**
     * The collection state: 0 watching, 1 to watch, 2 watched.
     */
    private int type;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public String getLatestPlayTitle() {
        return latestPlayTitle;
    }

    public String getUpdate() {
        return update;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Because type is a primitive int, it is 0 (watching) when never set, so a new record starts
     * in the first state.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLatestPlayUrl(String latestPlayUrl) {
        this.latestPlayUrl = latestPlayUrl;
    }

    public void setLatestPlayTitle(String latestPlayTitle) {
        this.latestPlayTitle = latestPlayTitle;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
