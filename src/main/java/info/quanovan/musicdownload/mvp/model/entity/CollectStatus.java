/*
 * Wraps a single collected flag that is false by default; isCollect and getCollect both return it,
 * so either accessor style works.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * Whether the user has collected a page.
 */
public class CollectStatus {
    private boolean collect;

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean getCollect() {
        return collect;
    }
}
