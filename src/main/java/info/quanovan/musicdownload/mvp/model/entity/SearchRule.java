package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * A search source: its type picks how it is searched, its name labels its tab.
 */
public class SearchRule implements Serializable {
    private String name;
    private String type;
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
