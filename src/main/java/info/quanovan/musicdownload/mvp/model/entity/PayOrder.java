package info.quanovan.musicdownload.mvp.model.entity;

/**
 * An order the server created for a membership plan; info is the signed order string the Alipay
 * SDK pays.
 */
public class PayOrder {
    private String info;

    public String getInfo() {
        return info;
    }
}
