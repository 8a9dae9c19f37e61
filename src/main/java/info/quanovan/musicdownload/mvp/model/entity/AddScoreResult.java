package info.quanovan.musicdownload.mvp.model.entity;

/**
 * The answer to a redeemed points code: how many points it added.
 */
public class AddScoreResult {
    private int add;

    public int getAdd() {
        return add;
    }
}
