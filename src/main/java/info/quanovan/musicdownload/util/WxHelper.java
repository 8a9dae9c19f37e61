/*
 * Wraps one WeChat SDK handle, created on first use, to open the app's mini program, open a page
 * inside WeChat, or share the mini program. getInstance creates and registers the handle on its
 * first call and needs RetrofitHelper.init to have run. Only shareMiniProgram checks that WeChat
 * is installed; openMiniProgram and openWx send their requests without that check.
 */
package info.quanovan.musicdownload.util;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat SDK handle, registered under the app's WeChat id.
 */
public class WxHelper {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // the app's mini program, and its page for a WeChat without mini programs
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    private static final String MINI_PROGRAM_PAGE = "https://www.example.com/app";
    private static WxHelper instance;
    private final IWXAPI wxApi;

    private WxHelper() {
        // Passing false skips the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(RetrofitHelper.getContext(), WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
    }

    public static synchronized WxHelper getInstance() {
        // The check runs under the class lock, so concurrent first calls create and register only
        // one handle.
        if (instance == null) {
            instance = new WxHelper();
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        // For callers that need SDK calls that aren't wrapped here.
        return wxApi;
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * Opens the app's mini program at path (its home page when null).
     */
    public void openMiniProgram(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = path;
        // The release type opens the published version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    /**
     * Opens the page at url inside WeChat.
     */
    public void openWx(String url) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        wxApi.sendReq(req);
    }

    /**
     * Shares the mini program at path (its home page when null): scene 0 to a chat, 1 to the
     * moments.
     */
    public void shareMiniProgram(String title, String description, Bitmap thumb, String path, int scene) {
        if (!isWxInstalled()) {
            ToastUtils.showShort("未安装微信");
            return;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = MINI_PROGRAM_PAGE;
        program.userName = MINI_PROGRAM_ID;
        program.path = path;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix and the send time tag the request, as in ShareHelper.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 1 goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
}
