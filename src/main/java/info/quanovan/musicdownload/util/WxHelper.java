package info.quanovan.musicdownload.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat SDK handle, registered under the app's WeChat id.
 */
public class WxHelper {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static WxHelper instance;
    private final IWXAPI wxApi;

    private WxHelper() {
        wxApi = WXAPIFactory.createWXAPI(RetrofitHelper.getContext(), WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
    }

    public static synchronized WxHelper getInstance() {
        if (instance == null) {
            instance = new WxHelper();
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
