/*
 * Mutable pair of a label and a filter value, each with a getter and setter. Nothing is validated,
 * so a value of any length is kept.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * A month filter of the category screen: its label and the two-digit month it filters by (empty
 * for no filter).
 */
public class MonthItem {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
