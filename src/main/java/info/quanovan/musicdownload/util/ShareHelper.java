package info.quanovan.musicdownload.util;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat: tag 0 to a chat, 1 to the moments. Without WeChat on the device
 * the user is told so.
 */
public class ShareHelper {
    private static final String WX_APP_ID = "wx_app_id_placeholder";
    private static ShareHelper instance;
    private final IWXAPI api;

    private ShareHelper() {
        api = WXAPIFactory.createWXAPI(RetrofitHelper.getContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void share(String title, String description, Bitmap thumb, String url, int tag) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showError("您还未安装微信");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = tag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
