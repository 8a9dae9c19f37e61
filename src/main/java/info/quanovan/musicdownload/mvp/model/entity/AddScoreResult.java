/*
 * Holds one int, add, which reads 0 until setAdd is called.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * The points an exchange code added.
 */
public class AddScoreResult {
    private int add;

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }
}
