/*
 * Plain record of reading progress with a full constructor, an empty one and setters, so it can be
 * built in one step or filled field by field.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * The page reached in a comic: the comic's link, the page and the chapter link it belongs to.
 * Stored in the COMICS_READ_HISTORY table by ComicsReadHistoryDao.
 */
public class ComicsReadHistory {
    private String link;
    /**
     * page is a boxed Integer, so it can be null when no page was stored, and unboxing it into an
     * int would then throw.
     */
    private Integer page;
    private String detailLink;

    /**
     * Stores the three values as passed; nothing is checked or trimmed.
     */
    public ComicsReadHistory(String link, Integer page, String detailLink) {
        this.link = link;
        this.page = page;
        this.detailLink = detailLink;
    }

    public ComicsReadHistory() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }
}
