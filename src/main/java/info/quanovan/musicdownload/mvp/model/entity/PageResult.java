/*
 * Holds one page of any element type with its page number and source link. The link and number
 * come from the constructor, while results and hasMore come from setters.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import info.quanovan.musicdownload.util.UrlUtil;

import java.util.List;

/**
 * One page of a paged list, with the link it was read from and whether more pages follow.
 */
public class PageResult<T> {
    private String requestLink;
    private int page;
    private List<T> results;
    private boolean hasMore;

    /**
     * Leaves requestLink null and page 0, so getDomain returns "" for such a page.
     */
    public PageResult() {
    }

    public PageResult(String requestLink, int page) {
        this.requestLink = requestLink;
        this.page = page;
    }

    public String getRequestLink() {
        return requestLink;
    }

    public int getPage() {
        return page;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * hasMore starts false, so a page whose caller never sets it reads as the last page.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** The host the page was read from ("" for a page without a link). */
    public String getDomain() {
        // Checks for null first, so UrlUtil.getDomain never receives a null link.
        return requestLink == null ? "" : UrlUtil.getDomain(requestLink);
    }
}
