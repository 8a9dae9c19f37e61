/*
 * Mirrors the magnet API in two shapes: a search reply, whose code and Data hold one page of Item
 * entries with a hasNext flag, and a detail reply, a LinkResponse wrapping LinkData with a single
 * magnet link. An Item holds a numeric id, title, size, date and link. The search and detail types
 * are separate, and nothing here ties an Item to its LinkResponse.
 */
package info.quanovan.musicdownload.mvp.model.entity.magnet;

import java.util.List;

/**
 * A search reply of the magnet API.
 */
public class MagnetResponse {
    /**
     * Defaults to 0 when never set; no value is checked or interpreted in this class.
     */
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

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
        private List<Item> searchData;
        /**
         * Defaults to false when never set.
         */
        private boolean hasNext;

        public List<Item> getSearchData() {
            return searchData;
        }

        public void setSearchData(List<Item> searchData) {
            this.searchData = searchData;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }

    /**
     * One magnet found.
     */
    public static class Item {
        /**
         * A long rather than an int, so ids beyond the int range keep their full value.
         */
        private long id;
        private String title;
        private String size;
        private String date;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Declared after the accessors and, unlike the other Item fields, it has a getter but no
         * setter.
         */
        private String link;

        public String getLink() {
            return link;
        }
    }

    /**
     * The reply of a detail request.
     */
    public static class LinkResponse {
        private LinkData data;

        public LinkData getData() {
            return data;
        }

        public void setData(LinkData data) {
            this.data = data;
        }
    }

    /**
     * The magnet links of an item.
     */
    public static class LinkData {
        /**
         * The only link this detail type carries; null when nothing set it.
         */
        private String magnetLink1;

        public String getMagnetLink1() {
            return magnetLink1;
        }

        public void setMagnetLink1(String magnetLink1) {
            this.magnetLink1 = magnetLink1;
        }
    }
}
