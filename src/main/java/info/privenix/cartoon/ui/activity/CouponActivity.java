/*
 * Shows a two-column grid of items from the app config, with one extra entry added at the front,
 * and routes each tap by the item's type string. Some types open another activity or an external
 * app through an intent. When that launch throws, or the type matches no branch, the shared
 * runnable opens the item's URL in the in-app web activity instead. The click handler stores the
 * tapped item in tempClickItem before branching; the runnable and the tb and scheme branches read
 * it from there. A banner ad goes into bannerContainer, and the ad callbacks forward this activity
 * to AdEventUtils.
 */
package info.privenix.cartoon.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.MineItemAdapter;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ad.PayUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.config.AppConfigHolder;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.WxHelper;

import java.util.List;

public class CouponActivity extends AdBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;
    /**
     * Last item tapped in the grid, null until the first tap. It is set before any branch runs, so
     * the intents built from it and the fallback runnable use the same item.
     */
    private AppConfig.MineItem tempClickItem;
    /**
     * Built on the first zfb tap and reused on later taps, so one dialog instance serves every
     * tap.
     */
    MaterialDialog hbDialog;

    /**
     * Empty, so this activity gets nothing from the app component.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The returned layout must contain the toolbar, recyclerView and bannerContainer ids,
        // because the binding class requires all three.
        return R.layout.activity_coupon;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        List<AppConfig.MineItem> mineItems = AppConfigHolder.getConfig().getMineItems();
        AppConfig.MineItem mineItem = new AppConfig.MineItem();
        mineItem.setTitle("支付宝红包");
        mineItem.setType(AppConfig.MineItem.Type.zfb.toString());
        // The extra entry goes in at index 0, so it is the first cell of the grid. Its type is
        // zfb, so its taps reach only the dialog branch.
        mineItems.add(0, mineItem);
        BaseQuickAdapter adapter = new MineItemAdapter(mineItems);
        // Two columns: the inserted entry plus, for example, five config items makes six cells in
        // three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Taps with no adapter, or with no item at that position, do nothing.
            if (adapter1 == null) {
                return;
            }
            AppConfig.MineItem temp = (AppConfig.MineItem) adapter1.getItem(position);
            if (temp == null) {
                return;
            }
            // Stored here because the runnable takes no parameter and reads the item from this
            // field.
            tempClickItem = temp;

            // Types are compared with enum names, so the config's type string must match the
            // constant's spelling and case exactly.
            if (temp.getType().equals(AppConfig.MineItem.Type.tv_live.name())) {
                startActivity(new Intent(this, TvLiveActivity.class));
            } else if (temp.getType().equals(AppConfig.MineItem.Type.zfb.name())) {
                if (hbDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content(R.string.red_bag_hint);
                    builder.neutralText("获取红包二维码");

                    builder.positiveText("打开支付宝");
                    builder.negativeText("取消");
                    builder.cancelable(false);
                    builder.onNegative((dialog, which) -> dialog.dismiss());
                    builder.onPositive((dialog, which) -> {
                        try {
                            // getLaunchIntentForPackage returns null when the named package is not
                            // installed. startActivity then throws, and the catch shows a toast
                            // instead.
                            startActivity(
                                    getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone"));
                        } catch (Exception e) {
                            ToastUtils.showToast("请先下载支付宝客户端");
                        }
                    });
                    builder.onNeutral((dialog, which) -> {
                        ImageData data = new ImageData();
                        data.setUrl("http://images.example/red_code.jpg");
                        // Previews the fixed image URL in PreviewImageFragment. The dialog stays
                        // open because autoDismiss is off.
                        PreviewImageFragment.newInstance(data)
                                .show(this);
                    });
                    // With autoDismiss off and cancelable false, the positive and neutral buttons
                    // leave the dialog open. Only the negative button dismisses it.
                    builder.autoDismiss(false);
                    hbDialog = builder.build();
                }
                hbDialog.show();

            } else if (temp.getType().equals(AppConfig.MineItem.Type.wx.name())) {
                // If the helper reports the app as installed, the item URL is handed to it.
                // Otherwise the URL is opened or copied through ClipboardUtils and a hint toast is
                // shown.
                if (WxHelper.getInstance().isWxInstalled()) {
                    WxHelper.getInstance()
                            .openWx(temp.getUrl());

                } else {
                    ClipboardUtils.openUrlOrCopy(temp.getUrl(), "未找到可打开应用!");
                    ToastUtils.showToast("微信搜索：示例账号 。获取更多内容~");
                }
            } else if (temp.getType()
                    .equals(AppConfig.MineItem.Type.tb.name())) {
                try {
                    Intent intent = new Intent();
                    // Sets an explicit component in the package named here. If that app is
                    // missing, startActivity throws and the catch falls back to the in-app web
                    // page.
                    intent.setClassName("com.taobao" +".taobao", "com" +".taobao.browser" +".BrowserActivity");
                    intent.setData(Uri.parse(tempClickItem.getUrl()));
                    intent.setAction("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    runnable.run();
                }
            } else if (temp.getType()
                    .equals(AppConfig.MineItem.Type.ele.name())
                    || temp.getType()
                    .equals(AppConfig.MineItem.Type.imeituan.name())
                    || temp.getType()
                    .equals(AppConfig.MineItem.Type.jd.name())
                    || temp.getType()
                    .equals(AppConfig.MineItem.Type.pdd.name())
                    || temp.getType()
                    .equals(AppConfig.MineItem.Type.imeituan_eat.name())) {
                //  try to open app
                try {
                    // These five types open the item's scheme URI with ACTION_VIEW. If no app
                    // handles it, startActivity throws. A null scheme makes Uri.parse throw.
                    // Either failure ends in the catch, which runs the web fallback.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tempClickItem.getScheme()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    runnable.run();
                }
            } else {
                // Types not matched by any branch above go straight to the in-app web page.
                runnable.run();
            }

        });
        PayUtils.showBanner(this, bannerContainer, null);
    }

    /**
     * A field initializer, so the runnable exists from construction, before initData registers the
     * listener that calls it. It reads tempClickItem when it runs, so it acts on the latest tap.
     */
    Runnable runnable = () -> {
        if (tempClickItem == null) {
            return;
        }
        Intent intent = new Intent(this, AgentWebActivity.class);
        // The item's URL and title travel under the extra keys url and title.
        intent.putExtra("url", tempClickItem.getUrl());
        intent.putExtra("title", tempClickItem.getTitle());
        startActivity(intent);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hbDialog is still null here if no zfb tap ever built the dialog.
        DialogUtils.dismiss(hbDialog);
    }

    /**
     * Every ad callback below only forwards this activity to AdEventUtils.
     */
    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }

    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public void onReward() {
        AdEventUtils.reportReward(this);
    }

    public void getNativeExpressAdView(View adView) {
        AdEventUtils.reportNativeExpressAd(this, adView);
    }

    @Override
    public boolean loadError() {
        return AdEventUtils.hasLoadError(this);
    }

    public void removeAdView() {
        AdEventUtils.reportRemoveAdView(this);
    }

    @Override public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }
}
