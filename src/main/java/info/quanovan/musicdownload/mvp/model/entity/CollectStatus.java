package info.quanovan.musicdownload.mvp.model.entity;

/**
 * Whether the signed-in user has collected a link.
 */
public class CollectStatus {
    private boolean collect;

    public boolean getCollect() {
        return collect;
    }
}
