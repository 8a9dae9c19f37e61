/*
 * Starts Alipay with a VIEW intent on its alipays scheme and passes the payment code as a query
 * parameter.
 */
package info.quanovan.musicdownload.util.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import info.quanovan.musicdownload.util.ToastUtils;

/**
 * Opens the Alipay app on a payment code, for paying by transfer.
 */
public class AlipayLauncher {

    public static void pay(Activity activity, String qrCode) {
        try {
            // Uri.encode stops characters such as & or = in the code from breaking the query.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + Uri.encode(qrCode))));
        } catch (Exception e) {
            // Reached when no app handles the scheme.
            ToastUtils.showError("请先下载支付宝客户端");
        }
    }
}
