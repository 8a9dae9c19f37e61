/*
 * Splash screen that opens MainActivity only once four conditions hold: the storage permission
 * request is resolved, the config/update check has finished, the splash ad is dismissed or failed
 * (or ads are switched off), and the activity is not paused. initData starts the permission
 * request, the update check and a 500 ms polling timer, then either loads the ad or marks it
 * finished. Each path sets shared flags (permissionGranted, elapsedTime, adFinished, paused) and
 * calls jumpToMain, which navigates only when the flags allow it. The timer catches the case where
 * no callback follows the last flag change, such as onNoAD.
 */
package info.quanovan.musicdownload.mvp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.api.UpdateService;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.ad.AdSwitch;
import info.quanovan.musicdownload.util.config.AppConfigHolder;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class SplashActivity extends BaseActivity implements SplashADListener {
    @BindView(R.id.splash_container)
    public ViewGroup container;
    @BindView(R.id.fl_skip)
    FrameLayout fl_skip;
    @BindView(R.id.skip_view)
    public TextView skipView;
    @BindView(R.id.splash_holder)
    public ImageView splashHolder;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    private SplashAD splashAD;
    /**
     * Latest combined permission result; the dialog is built once, so its positive button reads
     * this field at click time rather than a captured value.
     */
    Permission permission;
    BaseSubscriber timerDisposable = null;
    MaterialDialog permissionDialog = null;
    /**
     * Set in onPause and cleared in onResume, so jumpToMain never starts MainActivity while this
     * screen is in the background.
     */
    boolean paused = false;
    /**
     * True once the ad is dismissed, fails to load, or is disabled by AdSwitch.
     */
    boolean adFinished = false;
    String permissions[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Stamped when the update check starts; elapsedTime stays 0 until that check ends, and
     * jumpToMain treats 0 as not finished yet.
     */
    long startTime = 0;
    long elapsedTime = 0;
    RxPermissions rxPermissions = null;
    /**
     * Becomes true on grant, and also when the user closes the permission dialog or is sent to
     * settings, so a refusal cannot hold the splash forever.
     */
    boolean permissionGranted = false;
    /**
     * 拉取并展示开屏广告
     */
    private void loadSplashAd() {
        splashAD = new SplashAD(this,
                skipView,
                "YOUR_GDT_APP_ID",
                "YOUR_GDT_POS_ID",
                this, 0);
        // The SDK reports back through the SplashADListener callbacks below.
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADPresent() {
        LogUtils.debugInfo("SplashADPresent");
        this.splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来
    }

    /**
     * Navigation gate reached from onADDismissed, checkSplashTime and the timer; it does not check
     * adFinished itself, so each caller must. It finishes this activity after starting
     * MainActivity, so back cannot return here.
     */
    private void jumpToMain() {
        if (paused) {
            return;
        }
        if (!permissionGranted) {
            return;
        }
        if (elapsedTime == 0) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onADDismissed() {
        LogUtils.debugInfo("SplashADDismissed");
        // If the update check or permission is still pending, this jump returns early and the
        // timer retries it later.
        adFinished = true;
        jumpToMain();
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.debugInfo(String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        // No jump here; the timer sees the flag on its next tick once the other conditions hold.
        adFinished = true;
    }

    @Override
    public void onADClicked() {
        LogUtils.debugInfo("SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余的时间
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtils.debugInfo("SplashADTick " + millisUntilFinished + "ms");
        // Example: 2600 ms gives 2.6f, rounded to 3, so "3 s" is shown.
        skipView.setText(Math.round(millisUntilFinished / 1000f) + " s"); // 广告剩余展示时间

    }

    @Override
    public void onADExposure() {
        LogUtils.debugInfo("SplashADExposure");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back cannot leave the splash before navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        requestPermissions();
        checkUpdate();


        // Ticks every 500 ms on the main thread; ticks are ignored until the update check has
        // ended and the ad is finished. Lifecycle binding and onDestroy both stop it.
        timerDisposable = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleTick((Long) o);
                    }

                    public void handleTick(Long integer) {
                        if (elapsedTime <= 0 || !adFinished) {
                            return;
                        }
                        jumpToMain();
                    }

                    @Override
                    public void onError(Throwable e) {


                    }
                });

        tv_name.setText(new SpannableBuilder(getString(R.string.app_name) +"\n")
                .append("v1.3.2",new RelativeSizeSpan(0.8f)));

        fl_skip.setVisibility(View.VISIBLE);
        // With ads switched off, the ad condition is met at once and no ad request is made.
        if (!AdSwitch.isEnabled()) {
            adFinished = true;
        } else {
            loadSplashAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.dismiss(permissionDialog);
        // Stops the polling timer so no tick can call jumpToMain after destruction.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    private void checkUpdate() {
        startTime = System.currentTimeMillis();
        RetrofitHelper.getRetrofit()
                .create(UpdateService.class)
                .checkUpdate()
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 500, TimeUnit.MILLISECONDS))
                .doOnNext(ad -> {
                    // The fetched config is stored for the ad switch and the shared holder before
                    // the main-thread callback runs.
                    AdSwitch.save(ad);
                    AppConfigHolder.setConfig(ad);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUpdate((AppConfig) o);
                    }

                    public void handleUpdate(AppConfig response) {
                        // The update info is posted sticky under the "UPDATE" tag only when its
                        // version code is greater than 8, so a subscriber registered later still
                        // receives it.
                        if (response.getUpdateInfo() != null && response.getUpdateInfo().getVersionCode() > 8) { //新版本
                            EventBus.getDefault().postSticky(response.getUpdateInfo(), "UPDATE");
                        }
                        checkSplashTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed check still records the elapsed time; otherwise elapsedTime
                        // would stay 0 and jumpToMain would never pass.
                        checkSplashTime();
                    }
                });

    }

    /**
     * Jumps at once only if the check took at least 800 ms and the ad is done. Example: with ads
     * off, a check ending at 300 ms returns here, and the next timer tick sees elapsedTime 300 and
     * adFinished true, so it calls jumpToMain.
     */
    private void checkSplashTime() {
        elapsedTime = System.currentTimeMillis() - startTime;
        LogUtils.debugInfo("usedTime:" + elapsedTime);
        if (elapsedTime < 800 || !adFinished) {
            return;
        }
        jumpToMain();

    }


    private void requestPermissions() {
        // Created once and reused when the dialog repeats the request.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(p -> {
                    this.permission = p;
                    if (p.granted) {
                        permissionGranted = true;
                        return;
                    } else {
                        // The dialog is built on the first denial and reused on later ones.
                        if (permissionDialog == null) {
                            permissionDialog = new MaterialDialog.Builder(this)
                                    .title("提示")
                                    .content("请授予应用运行及统计所需的必要权限, 本应用承若绝不收集用户任何敏感信息!")
                                    .positiveText("确定")
                                    .onPositive((dialog, which) -> {
                                        // If a rationale may still be shown, the request is
                                        // repeated; otherwise the denial is permanent, so app
                                        // settings are opened and the splash may proceed.
                                        if (permission.shouldShowRequestPermissionRationale) {
                                            requestPermissions();
                                        } else {
                                            LinkHelper.openSettings(SplashActivity.this);
                                            permissionGranted = true;
                                        }
                                    })
                                    .negativeText("关闭")
                                    .onNegative((dialog, which) -> {
                                        permissionGranted = true;
                                    })
                                    .cancelable(false)
                                    .canceledOnTouchOutside(false)
                                    .build();
                        }
                        // Prevents a second show when a repeated request is denied again.
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                });
    }
}
