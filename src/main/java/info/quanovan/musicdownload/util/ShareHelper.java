/*
 * Sends a web page or an image to WeChat through one SDK handle, created on first use and
 * registered under WX_APP_ID. The default share and shareWebPage both end in the five-argument
 * share, which checks that WeChat is installed, builds the page message and picks the target
 * scene. shareImage builds its own image message. getInstance needs RetrofitHelper.init to have
 * run, because the handle is made from its context.
 */
package info.quanovan.musicdownload.util;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a page to WeChat: scene 0 to a chat, 1 to the moments.
 */
public class ShareHelper {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // the app's page, shared when no page is given
    private static final String APP_URL = "https://www.example.com/app";
    private static ShareHelper instance;

    private final IWXAPI api;

    private ShareHelper() {
        // The third argument asks the SDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(RetrofitHelper.getContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Shares the page at url (the app's page when null) to a chat.
     */
    public void share(String url) {
        // A null url falls back to APP_URL; the page is sent to a chat without a thumbnail.
        share("嘀嘀动漫", "追番神器", null, url == null ? APP_URL : url, 0);
    }

    public void share(String title, String description, Bitmap thumb, String url, int scene) {
        // Without WeChat the user gets a toast and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix and the send time tag the request, so a response can be told apart from other
        // shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 1, not only 0, goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Shares a page of the app's mini program (path, e.g. "pages/detail/detail?id=1") to a chat.
     */
    public void shareWebPage(String title, String path, Bitmap thumb) {
        // The link is APP_URL, a slash and path, sent to a chat with an empty description.
        share(title, "", thumb, APP_URL + "/" + path, 0);
    }

    /**
     * Shares an image to a chat; without one, the app's page.
     */
    public void shareImage(Bitmap image) {
        // A null image goes through share(null), which sends APP_URL instead.
        if (image == null) {
            share(null);
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(image));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "image" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
