/*
 * Mutable holder of a single order string; the class passes it through without parsing it.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * A payment order of the app's API: info is the signed order string the payment SDK takes.
 */
public class PayOrder {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
