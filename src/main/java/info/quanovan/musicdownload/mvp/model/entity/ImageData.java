/*
 * Serializable holder for one image record: an id, link and URL strings, the int fields w, h and
 * size, and an int tempImageRes. Only size is given an explicit starting value (0). Everything
 * else keeps Java defaults until a setter runs.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

public class ImageData implements Serializable {

    /**
     * Declared as Object rather than String, so it can hold a string or any other value. Callers
     * must check or cast what getUrl returns before using it as a particular type.
     */
    private Object url;

    private String id;

    private String link;

    private String detailUrl;

    private String smallUrl;

    private int w;

    private int h;

    private int size = 0;

    private int tempImageRes;

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getH() {
        return h;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public int getSize() {
        return size;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public int getTempImageRes() {
        return tempImageRes;
    }

    public Object getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setTempImageRes(int tempImageRes) {
        this.tempImageRes = tempImageRes;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public void setW(int w) {
        this.w = w;
    }
}
