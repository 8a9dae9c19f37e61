/*
 * Holds a drive search reply in three nested levels: the reply wraps one Result, whose items each
 * carry a title, a page address, two time strings and a list of Content entries with title, geshi
 * and size. Only getters are declared, so nothing here sets a field, and any level reads as null
 * when nothing filled it.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * A drive search reply: result.items, each with its page, its files (content) and its times.
 */
public class SearchResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }
    }

    public static class Item {
        private String title;
        private String page_url;
        private List<Content> content;
        /**
         * Both times stay raw strings; nothing here parses or compares them.
         */
        private String insert_time;
        private String available_time;

        public String getTitle() {
            return title;
        }

        public String getPage_url() {
            return page_url;
        }

        public List<Content> getContent() {
            return content;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public String getAvailable_time() {
            return available_time;
        }
    }

    public static class Content {
        private String title;
        private String geshi;
        private String size;

        public String getTitle() {
            return title;
        }

        public String getGeshi() {
            return geshi;
        }

        public String getSize() {
            return size;
        }
    }
}
