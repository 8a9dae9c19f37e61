/*
 * Describes one search source as a small serializable value: a display name, a type string and a
 * flag asking for an extra search box. Each constructor sets a different subset, and a field it
 * leaves out keeps its default, null or false for the flag.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * A search source: its tab name and the type the search model dispatches on. addSearchView asks
 * the result page for a search box of its own.
 */
public class SearchRule implements Serializable {
    private String name;
    private String type;
    /**
     * Only the (type, flag) constructor sets this; there is no setter, so it stays false for every
     * other way of building a rule.
     */
    private boolean addSearchView;

    public SearchRule() {
    }

    public SearchRule(String type) {
        this.type = type;
    }

    public SearchRule(String type, boolean addSearchView) {
        this.type = type;
        this.addSearchView = addSearchView;
    }

    public SearchRule(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAddSearchView() {
        return addSearchView;
    }
}
