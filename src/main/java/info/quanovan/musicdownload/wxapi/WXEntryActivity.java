/*
 * Activity that receives WeChat SDK callbacks. On creation and on each new intent it hands the
 * current intent to the shared IWXAPI, which calls back onReq or onResp. A response shows a toast
 * and closes the activity, and error code -6 also sets the network helper's banned flag.
 */
package info.quanovan.musicdownload.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.WxHelper;
import info.quanovan.musicdownload.util.helper.NetworkUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private void handleWxIntent() {
        api = WxHelper.getInstance().getWxApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == -6) {
            NetworkUtils.setBanned(true);
        }
        ToastUtils.show(resp.getType() + "请关注微信公众号：示例动漫。获取最新情报~");
        finish();//关闭当前窗口，方便点击后返回应用
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleWxIntent reads this one rather than the launch
        // intent.
        setIntent(intent);
        handleWxIntent();
    }
}
