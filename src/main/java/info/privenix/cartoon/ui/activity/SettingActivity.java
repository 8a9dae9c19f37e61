/*
 * A settings screen that loads stored player, layout, theme, update and cache preferences into
 * checkboxes and labels, and writes each change straight back through static store helpers.
 * initData fills every bound view, attaches the change listeners and builds the theme and
 * launcher-icon adapters. The single onClick handler then dispatches row taps by view id: plain
 * rows forward to their checkbox, and the rest open dialogs that are built on first use, kept in
 * fields and reused. Disk sizing, cache clearing, the update check and theme sync run on the io
 * scheduler, are bound to the activity lifecycle and deliver their results on the main thread.
 * onDestroy hands every dialog field to a helper before the activity goes away.
 */
package info.privenix.cartoon.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.api.ApiServices.UpdateApi;
import info.privenix.cartoon.mvp.model.entity.AppConfig;
import info.privenix.cartoon.mvp.model.entity.Theme;
import info.privenix.cartoon.ui.activity.web.AgentWebActivity;
import info.privenix.cartoon.ui.adapter.HomeItemSortAdapter;
import info.privenix.cartoon.ui.adapter.LogoSwitchAdapter;
import info.privenix.cartoon.ui.adapter.SearchItemSortAdapter;
import info.privenix.cartoon.ui.adapter.ThemeSwitchAdapter;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.CacheSizeProvider;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.FileUtils;
import info.privenix.cartoon.util.cache.SearchRuleCache;
import info.privenix.cartoon.util.cache.PlayerSettings;
import info.privenix.cartoon.util.cache.PriceStore;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.ColorPalette;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.ApiConfigStore;
import info.privenix.cartoon.util.cache.LogoPrefs;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.cache.PlayConfig;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.cache.WifiSettings;
import info.privenix.cartoon.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class SettingActivity extends BaseActivity {
    /**
     * Formatted total cache size. The background size pass in initData writes it, and both clear
     * actions replace it; the clear-cache dialog text reads it.
     */
    private String allCacheSize;
    /**
     * Formatted size of the downloaded-package part of the cache. It is filled together with
     * allCacheSize and set to "0KB" after either clear action.
     */
    private String apkCacheSize;
    @BindView(R.id.cb_age_mode)
    CheckBox cb_age_mode;
    @BindView(R.id.cb_api_play)
    CheckBox cb_api_play;
    @BindView(R.id.cb_auto_next)
    CheckBox cb_auto_next;
    @BindView(R.id.cb_auto_play)
    CheckBox cb_auto_play;
    @BindView(R.id.cb_check_update)
    CheckBox cb_check_update;
    @BindView(R.id.cb_comment)
    CheckBox cb_comment;
    @BindView(R.id.cb_comment2)
    CheckBox cb_comment2;
    @BindView(R.id.cb_float_play)
    CheckBox cb_float_play;
    @BindView(R.id.cb_in_status)
    CheckBox cb_in_status;
    @BindView(R.id.cb_live)
    CheckBox cb_live;
    @BindView(R.id.cb_rotate)
    CheckBox cb_rotate;
    @BindView(R.id.cb_snackbar)
    CheckBox cb_snackbar;
    @BindView(R.id.cb_wifi_warn)
    CheckBox cb_wifi_warn;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    /**
     * Snackbar-fix row; initData hides it on MIUI devices.
     */
    @BindView(R.id.rl_nackbar)
    RelativeLayout rl_nackbar;
    @BindView(R.id.rl_seek)
    RelativeLayout rl_seek;
    @BindView(R.id.tv_cache)
    TextView tv_cache;
    @BindView(R.id.tv_color)
    TextView tv_color;
    @BindView(R.id.tv_feedback)
    TextView tv_feedback;
    @BindView(R.id.tv_other)
    TextView tv_other;
    @BindView(R.id.tv_play)
    TextView tv_play;
    @BindView(R.id.tv_play_detail)
    TextView tv_play_detail;
    @BindView(R.id.tv_press_long)
    TextView tv_press_long;
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.tv_ui)
    TextView tv_ui;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_video_core)
    TextView tv_video_core;
    /**
     * Dialogs below are created lazily on the first tap of their row and reused afterwards, so
     * their listeners capture this activity once; onDestroy passes all of them, including any
     * never built, to DialogUtils.dismissAll.
     */
    MaterialDialog clearCacheDialog;
    MaterialDialog dataDialog;
    MaterialDialog fixDialog;
    HomeItemSortAdapter homeItemSortAdapter;
    MaterialDialog logoDialog;
    LogoSwitchAdapter logoSwitchAdapter;
    MaterialDialog playChooseDialog;
    SearchItemSortAdapter searchItemSortAdapter;
    MaterialDialog searchSortDialog;
    MaterialDialog seekDialog;
    MaterialDialog sortDialog;
    MaterialDialog switchPressSpeedDialog;
    MaterialDialog themeDialog;
    ThemeSwitchAdapter themeSwitchAdapter;
    MaterialDialog updateDialog;
    MaterialDialog videoCoreDialog;
    /**
     * List position is the theme index: the click handler stores it with ThemeColors.setThemeIndex
     * and sends it to syncTheme, so reordering the entries in initData changes what stored indexes
     * mean.
     */
    private List<Theme> themes = new ArrayList<>();
    /**
     * Read from PlayConfig when the activity is constructed and updated only when the seek dialog
     * saves a new value, so the dialog text and input always show the last saved seconds.
     */
    private int defaultSeek = PlayConfig.getSeekTime();

    /**
     * Fetches the remote app config with UpdateApi, stores several config values from it, and then
     * either shows an update dialog or a "latest version" toast depending on the reported version
     * code.
     */
    private void checkUpdate() {
        RetrofitManager.getInstance().obtainRetrofitService(UpdateApi.class).checkUpdate().subscribeOn(Schedulers.io()).compose(RxLifecycleUtils.bindToLifecycle(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<AppConfig>() {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
            }

            @Override
            public void onNext(AppConfig appConfig) {
                // These four values are saved before the update-info check, so they are refreshed
                // even when the response carries no update info and the method returns early.
                ApiConfigStore.setZhikouling(appConfig.getZhikouling());
                ApiConfigStore.setSearchCode(appConfig.getSearchCode());
                PriceStore.savePrices(appConfig.getPrices());
                SearchRuleCache.setSearchFilter(appConfig.getSearchFilter());
                if (appConfig.getUpdateInfo() == null) {
                    return;
                }
                // Only a remote version code above the fixed 211 counts as newer: a response with
                // 212 builds the dialog, while 211 or lower shows the toast.
                if (appConfig.getUpdateInfo().getVersionCode() > 211) {
                    SettingActivity activity = SettingActivity.this;
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                    builder.title("有更新 v" + appConfig.getUpdateInfo().getVersionName());
                    builder.content(appConfig.getUpdateInfo().getUpdateDescription());
                    // A forced update makes the dialog non-cancelable, so back presses and outside
                    // touches cannot close it; autoDismiss(false) below also keeps it open after a
                    // button press.
                    builder.cancelable(!appConfig.getUpdateInfo().isForce());
                    builder.autoDismiss(false);
                    builder.positiveText("更新");
                    builder.onPositive((dialog, action) -> ActivityNavigator.downloadApk(SettingActivity.this,
                            appConfig.getUpdateInfo().getDownloadUrl()));
                    builder.negativeText("备用更新");
                    // The fallback button opens the web address in a browser and also passes it to
                    // openLink with a message saying the address was copied.
                    builder.onNegative((dialog, action) -> {
                        ActivityNavigator.openBrowser(appConfig.getUpdateInfo().getWebAddress());
                        ActivityNavigator.openLink(appConfig.getUpdateInfo().getWebAddress(),
                                "地址已复制, 请到浏览器中打开");
                    });
                    builder.neutralText("下次再说");
                    // Stored in the field so onDestroy can dismiss it if the activity closes while
                    // it is showing.
                    activity.updateDialog = builder.build();
                    SettingActivity.this.updateDialog.show();
                } else {
                    ToastUtils.showLong("已是最新版本!");
                }
            }
        });
    }

    /**
     * Maps the stored play type to the same labels the default-play dialog lists for 0 to 3, so
     * tv_play_detail reads the same whether set here or from that dialog; any other stored value
     * gets a fixed fallback label.
     */
    private String getDefaultPlayText() {
        String str;
        int playType = PlayerSettings.getPlayType();
        if (playType != 0) {
            if (playType != 1) {
                if (playType != 2) {
                    str = playType != 3 ? "别乱搞" : "第三方播放";
                } else {
                    str = "原生播放器播放";
                }
            } else {
                str = "浏览器播放";
            }
        } else {
            str = "每次询问";
        }
        return str;
    }

    /**
     * Inverse of the speed mapping in the press-speed dialog, used to preselect the current
     * choice. Exact float comparisons work because 0.5 to 2.5 in half steps are exactly
     * representable; e.g. 1.5f gives 2, while 3.0f or any unlisted speed gives 5.
     */
    private int getIndex() {
        float pressSpeed = PlayerSettings.getPressSpeed();
        if (pressSpeed == 0.5f) {
            return 0;
        }
        if (pressSpeed == 1.0f) {
            return 1;
        }
        if (pressSpeed == 1.5f) {
            return 2;
        }
        if (pressSpeed == 2.0f) {
            return 3;
        }
        return pressSpeed == 2.5f ? 4 : 5;
    }

    /**
     * A speed of 1.0 means long-press speed-up is switched off; any other value is appended as a
     * float, e.g. 2.5f shows "2.5X 倍速播放".
     */
    private void setPressLongText(float f) {
        if (f == 1.0f) {
            tv_press_long.setText("已关闭长按倍速播放");
            return;
        }
        TextView textView = tv_press_long;
        StringBuilder sb = new StringBuilder();
        sb.append(f);
        sb.append("X 倍速播放");
        textView.setText(sb.toString());
    }

    /**
     * Any value other than 0 shows the Exo label, matching the two-item core dialog where index 1
     * selects Exo2PlayerManager.
     */
    private void setVideoCoreText(int i) {
        if (i == 0) {
            tv_video_core.setText("系统播放器内核");
        } else {
            tv_video_core.setText("Exo播放器内核");
        }
    }

    /**
     * Resolves the theme's color resource once and applies it to the toolbar, the three section
     * headers and the theme name label. Checkbox tints use setButtonTintList, which exists only
     * from API 21, so older devices keep default tints; only five of the checkboxes are tinted
     * here.
     */
    private void switchTheme(Theme theme) {
        int i = ColorUtils.getColor(theme.getColorRes());
        this.mToolBar.setBackgroundColor(i);
        this.tv_color.setText(theme.getColor());
        this.tv_ui.setTextColor(i);
        this.tv_play.setTextColor(i);
        this.tv_other.setTextColor(i);
        if (Build.VERSION.SDK_INT >= 21) {
            this.cb_wifi_warn.setButtonTintList(ColorStateList.valueOf(i));
            this.cb_snackbar.setButtonTintList(ColorStateList.valueOf(i));
            this.cb_auto_play.setButtonTintList(ColorStateList.valueOf(i));
            this.cb_comment.setButtonTintList(ColorStateList.valueOf(i));
            this.cb_rotate.setButtonTintList(ColorStateList.valueOf(i));
        }
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        setSupportActionBar(this.mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mToolBar.setNavigationOnClickListener(view -> finish());
        this.tv_version.setText("当前版本 v2.1.0");
        setVideoCoreText(LayoutPreferences.getVideoCore());
        // Sizes the cache folders off the main thread; the empty string only starts the chain and
        // the map returns the formatted total for the label.
        Observable.just("").map(s -> {
            long cacheSize = FileUtils.getFolderSize(RetrofitManager.getCacheDir());
            long downloadSize;
            try {
                // Any failure while sizing the external download folder counts as 0 bytes, so the
                // rest of the computation still runs.
                downloadSize = FileUtils.getFolderSize(getExternalFilesDir("bddownload"));
            } catch (Exception e) {
                e.printStackTrace();
                downloadSize = 0L;
            }
            // The package size is the cache dir's download subfolder plus the external download
            // folder; e.g. a 2 MB subfolder and a 3 MB download folder give 5 MB.
            apkCacheSize = FileUtils.formatSize(FileUtils.getPathSize(RetrofitManager.getCacheDir()
                    + "/com_qq_e_download") + downloadSize);
            // The total is the whole cache dir plus the external folder; the subfolder lies inside
            // the cache dir, so it is already counted there: a 10 MB cache dir with 3 MB
            // downloaded gives 13 MB.
            return allCacheSize = FileUtils.formatSize(cacheSize + downloadSize);
        }).subscribeOn(Schedulers.io()).compose(RxLifecycleUtils.bindToLifecycle(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String str) {
                // The view field is checked before use because the result arrives asynchronously
                // on the main thread.
                if (SettingActivity.this.tv_cache != null) {
                    SettingActivity.this.tv_cache.setText(str);
                }
            }
        });
        // Each checkbox is set from its store before its listener is attached, so the initial
        // setChecked does not trigger a write back; from then on every toggle, whether tapped or
        // forwarded by performClick from its row, persists at once.
        this.cb_wifi_warn.setChecked(WifiSettings.isWifiWarn());
        this.cb_wifi_warn.setOnCheckedChangeListener((button, z) -> WifiSettings.setWifiWarn(z));
        this.cb_api_play.setChecked(PlayerSettings.isApiPlay());
        this.cb_api_play.setOnCheckedChangeListener((button, z) -> PlayerSettings.setApiPlay(z));
        this.cb_auto_play.setChecked(PlayerSettings.isAutoPlay());
        this.cb_auto_play.setOnCheckedChangeListener((button, z) -> PlayerSettings.setAutoPlay(z));
        this.cb_auto_next.setChecked(PlayerSettings.isAutoNext());
        this.cb_auto_next.setOnCheckedChangeListener((button, z) -> PlayerSettings.setAutoNext(z));
        this.cb_in_status.setChecked(PlayerSettings.isInStatus());
        this.cb_in_status.setOnCheckedChangeListener((button, z) -> PlayerSettings.setInStatus(z));
        // the checkbox shows the inverse of the stored float-play flag
        this.cb_float_play.setChecked(!PlayerSettings.isFloatPlay());
        this.cb_float_play.setOnCheckedChangeListener((button, z) -> PlayerSettings.setFloatPlay(!z));
        this.cb_check_update.setChecked(ColorPalette.isCheckUpdate());
        this.cb_check_update.setOnCheckedChangeListener((button, z) -> ColorPalette.setCheckUpdate(z));
        setPressLongText(PlayerSettings.getPressSpeed());
        this.cb_snackbar.setChecked(LayoutPreferences.isSnackbar());
        // Checking the box shows the reminder dialog, built once and reused; its test button
        // stores true and toasts success. Independently, the stored flag is set to the new checked
        // state straight away on both check and uncheck.
        this.cb_snackbar.setOnCheckedChangeListener((button, z) -> {
            if (z) {
                if (fixDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("提醒");
                    builder.content(R.string.fix_snackbar);
                    builder.positiveText(R.string.click_test);
                    builder.autoDismiss(false);
                    builder.onPositive((dialog, action) -> {
                        LayoutPreferences.setSnackbar(true);
                        ToastUtils.showSuccess(getString(R.string.success));
                    });
                    fixDialog = builder.build();
                }
                fixDialog.show();
            }
            LayoutPreferences.setSnackbar(z);
        });
        this.cb_comment.setChecked(LayoutPreferences.isComment());
        this.cb_comment.setOnCheckedChangeListener((button, z) -> LayoutPreferences.setComment(z));
        this.cb_comment2.setChecked(LayoutPreferences.isComment2());
        this.cb_comment2.setOnCheckedChangeListener((button, z) -> LayoutPreferences.setComment2(z));
        this.cb_live.setChecked(PlayerSettings.isLive());
        // The toast tells the user this setting takes effect only after the app restarts.
        this.cb_live.setOnCheckedChangeListener((button, z) -> {
            PlayerSettings.setLive(z);
            ToastUtils.showSuccess("设置成功, 重启app后生效!");
        });
        this.cb_rotate.setChecked(PlayerSettings.isRotate());
        this.cb_rotate.setOnCheckedChangeListener((button, z) -> PlayerSettings.setRotate(z));
        // Label shows the stored theme name until a new theme is picked, when switchTheme replaces
        // it.
        this.tv_color.setText(ThemeColors.getThemeName());
        this.themes.add(new Theme(R.color.colorToolbar, "默认蓝", R.style.AppTheme_Default));
        this.themes.add(new Theme(R.color.colorToolbar_pink, "哔哩粉", R.style.AppTheme_Pink));
        this.themes.add(new Theme(R.color.colorToolbar_green, "酷安绿", R.style.AppTheme_Green));
        this.themes.add(new Theme(R.color.colorToolbar_red, "姨妈红", R.style.AppTheme_Red));
        this.themes.add(new Theme(R.color.colorToolbar_cyan, "水鸭青", R.style.AppTheme_Cyan));
        this.themes.add(new Theme(R.color.colorToolbar_orange, "伊藤诚", R.style.AppTheme_Orange));
        this.themes.add(new Theme(R.color.colorToolbar_purple, "基佬紫", R.style.AppTheme_Purple));
        this.themes.add(new Theme(R.color.colorToolbar_brown, "古铜棕", R.style.AppTheme_Brown));
        this.themes.add(new Theme(R.color.colorToolbar_gray, "低调灰", R.style.AppTheme_Gray));
        this.themes.add(new Theme(R.color.colorToolbar_black, "炫酷黑", R.style.AppTheme_Black));
        this.themeSwitchAdapter = new ThemeSwitchAdapter(this.themes);
        // Picking a theme stores its index, recolors this screen, posts the Theme on EventBus with
        // the "SWITCH_THEME" tag for subscribers, closes the dialog (built with autoDismiss off),
        // marks the row selected and sends the index to the server through UserService.syncTheme.
        this.themeSwitchAdapter.setOnItemClickListener((adapter, view, i) -> {
            Theme item = (Theme) adapter.getItem(i);
            ThemeColors.setThemeIndex(i);
            switchTheme(item);
            EventBus.getDefault().post(item, "SWITCH_THEME");
            themeDialog.dismiss();
            themeSwitchAdapter.setSelected(i);
            RetrofitManager.getInstance().obtainRetrofitService(UserService.class).syncTheme(i)
                    .subscribeOn(Schedulers.io()).compose(RxLifecycleUtils.bindToLifecycle(this))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ThemeSyncObserver(this));
        });
        this.tv_play_detail.setText(getDefaultPlayText());
        // 8 is View.GONE, so on MIUI the row is removed from the layout rather than only hidden.
        if (QMUIDeviceHelper.isMIUI()) {
            this.rl_nackbar.setVisibility(8);
        }
        this.logoSwitchAdapter = new LogoSwitchAdapter();
        // Swaps which launcher entry is enabled, so the home-screen icon follows the chosen item;
        // picking the current index returns at once without touching the package manager.
        this.logoSwitchAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (i == LogoPrefs.getLogoIndex()) {
                return;
            }
            // In the calls below, 1 and 2 are PackageManager's enabled and disabled states, and
            // the flag 1 is DONT_KILL_APP so the running app is not stopped; e.g. index 1 disables
            // SplashActivity1 and sp3 and enables sp2.
            PackageManager packageManager = RetrofitManager.getContext().getPackageManager();
            // enable only the launcher alias that matches the chosen icon
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                                "info.privenix.cartoon.start.SplashActivity1"), 2, 1);
                        packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                                "info.privenix.cartoon.start.sp2"), 2, 1);
                        packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                                "info.privenix.cartoon.start.sp3"), 1, 1);
                    }
                } else {
                    packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                            "info.privenix.cartoon.start.SplashActivity1"), 2, 1);
                    packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                            "info.privenix.cartoon.start.sp2"), 1, 1);
                    packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                            "info.privenix.cartoon.start.sp3"), 2, 1);
                }
            } else {
                packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                        "info.privenix.cartoon.start.SplashActivity1"), 1, 1);
                packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                        "info.privenix.cartoon.start.sp2"), 2, 1);
                packageManager.setComponentEnabledSetting(new ComponentName(RetrofitManager.getContext(),
                        "info.privenix.cartoon.start.sp3"), 2, 1);
            }
            // The chosen index is saved and shown as selected so the next pick of the same entry
            // is skipped by the check above.
            LogoPrefs.setLogoIndex(i);
            logoSwitchAdapter.setSelected(i);
            // 1 is Toast.LENGTH_LONG; the message warns the change may take a while or a phone
            // restart to appear.
            Toast.makeText(this,
                    "已切换, 等待片刻后生效。若长时间未生效, 请尝试重启手机!",
                    1).show();
        });
    }

    /**
     * ButterKnife binds this one method to every listed view id, and the body picks the action by
     * comparing view.getId() with the R.id constants.
     */
    @OnClick({2131230941, 2131230944, 2131230950, 2131230942, 2131231261, 2131231245, 2131231254, 2131231227, 2131231249, 2131231238, 2131231225, 2131231244, 2131231235, 2131231236, 2131231251, 2131230949, 2131231252, 2131231241, 2131231224, 2131231097, 2131231117, 2131231226, 2131231116, 2131231098, 2131231243, 2131230939, 2131231232})
    void onClick(View view) {
        if (view.getId() == R.id.fl_anime_update) {
            startActivity(new Intent(this, AccessibilitySettingActivity.class));
        } else if (view.getId() == R.id.fl_clear) {
            // The dialog is built once with the sizes known at that moment; later taps only
            // rewrite its content with the current size fields.
            if (this.clearCacheDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("清理缓存");
                StringBuilder sb = new StringBuilder();
                sb.append("总缓存大小:");
                sb.append(this.allCacheSize);
                sb.append("\n包含apk文件大小:");
                sb.append(this.apkCacheSize);
                builder.content(sb.toString());
                builder.positiveText("清理所有缓存");
                builder.negativeText("清理apk缓存");
                builder.neutralText("取消");
                // Clear-all runs on the io scheduler, which Glide's clearDiskCache requires,
                // deletes three cache subfolders and the external download folder, sets the
                // package size to "0KB" and recomputes the total with CacheSizeProvider for the
                // observer.
                builder.onPositive((dialog, action) -> Observable.just(Integer.valueOf(1)).map(integer -> {
                    Glide.get(RetrofitManager.getContext()).clearDiskCache();
                    FileUtils.deletePath(RetrofitManager.getCacheDir() + "/com_qq_e_download");
                    FileUtils.deletePath(RetrofitManager.getCacheDir() + "/splash_image");
                    FileUtils.deletePath(RetrofitManager.getCacheDir() + "/diskGif");
                    try {
                        FileUtils.deleteFolder(getExternalFilesDir("bddownload"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    apkCacheSize = "0KB";
                    return allCacheSize = CacheSizeProvider.getInstance().getCacheSize();
                }).subscribeOn(Schedulers.io()).compose(RxLifecycleUtils.bindToLifecycle(this))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClearAllCacheObserver(this)));
                // Clears only the package download subfolder and the external download folder;
                // this map has no try block, so an exception from deleteFolder goes to the
                // observer's error path instead of being swallowed.
                builder.onNegative((dialog, action) -> Observable.just(Integer.valueOf(1)).map(integer -> {
                    FileUtils.deletePath(RetrofitManager.getCacheDir() + "/com_qq_e_download");
                    FileUtils.deleteFolder(getExternalFilesDir("bddownload"));
                    apkCacheSize = "0KB";
                    return allCacheSize = CacheSizeProvider.getInstance().getCacheSize();
                }).subscribeOn(Schedulers.io()).compose(RxLifecycleUtils.bindToLifecycle(this))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClearApkCacheObserver(this)));
                this.clearCacheDialog = builder.build();
            } else {
                MaterialDialog materialDialog = this.clearCacheDialog;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("总缓存大小:");
                sb2.append(this.allCacheSize);
                sb2.append("\n包含apk文件大小:");
                sb2.append(this.apkCacheSize);
                materialDialog.setContent(sb2.toString());
            }
            this.clearCacheDialog.show();
        } else if (view.getId() == R.id.rl_api_play) {
            // Row taps forward to the checkbox: performClick toggles it, and the listener set in
            // initData writes the new value to its store.
            this.cb_api_play.performClick();
        } else if (view.getId() == R.id.rl_auto_play) {
            this.cb_auto_play.performClick();
        } else if (view.getId() == R.id.rl_wifi_warn) {
            this.cb_wifi_warn.performClick();
        } else if (view.getId() == R.id.rl_check_update) {
            this.cb_check_update.performClick();
        } else if (view.getId() == R.id.rl_in_status) {
            this.cb_in_status.performClick();
        } else if (view.getId() == R.id.rl_float_play) {
            // From API 23 the tap first opens the system overlay-permission screen for this
            // package with a reminder toast; on every version it still toggles the checkbox
            // afterwards.
            if (Build.VERSION.SDK_INT >= 23) {
                Toast.makeText(this, "请检查权限是否打开", 1).show();
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                StringBuilder sb3 = new StringBuilder();
                sb3.append("package:");
                sb3.append(getPackageName());
                intent.setData(Uri.parse(sb3.toString()));
                startActivity(intent);
            }
            this.cb_float_play.performClick();
        } else if (view.getId() == R.id.rl_live) {
            this.cb_live.performClick();
        } else if (view.getId() == R.id.rl_rotate) {
            this.cb_rotate.performClick();
        } else if (view.getId() == R.id.rl_auto_next) {
            this.cb_auto_next.performClick();
        } else if (view.getId() == R.id.rl_comment) {
            this.cb_comment.performClick();
        } else if (view.getId() == R.id.rl_comment2) {
            this.cb_comment2.performClick();
        } else if (view.getId() == R.id.rl_play_default) {
            // The initial selection is read from PlayerSettings only when the dialog is first
            // built; later choices keep it in step through setSelectedIndex. Picking the stored
            // type changes nothing, and returning true lets the radio selection take effect.
            if (this.playChooseDialog == null) {
                MaterialDialog.Builder builder3 = new MaterialDialog.Builder(this);
                builder3.title("请选择播放的默认操作");
                builder3.items("每次询问", "浏览器播放", "原生播放器播放", "第三方播放");
                builder3.itemsCallbackSingleChoice(PlayerSettings.getPlayType(), (dialog, view1, i, sequence) -> {
                    if (PlayerSettings.getPlayType() == i) {
                        return true;
                    }
                    PlayerSettings.setPlayType(i);
                    dialog.setSelectedIndex(i);
                    // The chosen item text equals the label getDefaultPlayText returns for that
                    // index, so this label matches the one set in initData.
                    tv_play_detail.setText(sequence);
                    return true;
                });
                this.playChooseDialog = builder3.build();
            }
            this.playChooseDialog.show();
        } else if (view.getId() == R.id.rl_theme) {
            // Theme switching is for VIP users only; everyone else is sent to the login screen.
            if (AdHelper.isVip()) {
                if (this.themeDialog == null) {
                    MaterialDialog.Builder builder4 = new MaterialDialog.Builder(this);
                    builder4.adapter(this.themeSwitchAdapter, new LinearLayoutManager(this));
                    builder4.autoDismiss(false);
                    this.themeDialog = builder4.build();
                }
                this.themeDialog.show();
                return;
            }
            ActivityNavigator.openLogin(this);
        } else if (view.getId() == R.id.rl_nackbar) {
            this.cb_snackbar.performClick();
        } else if (view.getId() == R.id.rl_seek) {
            // Edits the step for the player's forward and back buttons. The input callback is
            // empty because the value is read from the EditText when the positive button is
            // pressed.
            if (this.seekDialog == null) {
                MaterialDialog.Builder builder5 = new MaterialDialog.Builder(this);
                builder5.title("修改前进快退按钮点击变化时长");
                StringBuilder sb4 = new StringBuilder();
                sb4.append("当前为");
                sb4.append(this.defaultSeek);
                sb4.append("秒, 单位秒, 请输入0到100之间数字,输入0则会隐藏此按键");
                builder5.content(sb4.toString());
                builder5.input("", String.valueOf(this.defaultSeek), true, (dialog, sequence) -> {});
                builder5.onPositive((dialog, action) -> {
                    // The VIP check is done on save, so non-VIP users can open and type in the
                    // dialog but are sent to login when they confirm.
                    if (!AdHelper.isVip()) {
                        ToastUtils.showSuccess("激活会员后即可修改");
                        ActivityNavigator.openLogin(this);
                        return;
                    }
                    // Parses the whole input as an integer; the numeric input type keeps the text
                    // to digits.
                    Integer integer = Integer.valueOf(dialog.getInputEditText().getText().toString());
                    // inputRange(1, 3) allows up to 999, so this check sets the real ceiling: 150
                    // is rejected, while 30 is saved to PlayConfig and defaultSeek.
                    if (integer.intValue() > 100) {
                        ToastUtils.showError("不能超过100s哦");
                        return;
                    }
                    PlayConfig.setSeekTime(defaultSeek = integer);
                    ToastUtils.showSuccess("修改成功!");
                    dialog.cancel();
                });
                builder5.cancelable(false);
                builder5.negativeText("取消");
                builder5.onNegative((dialog, action) -> dialog.cancel());
                // 2 is InputType.TYPE_CLASS_NUMBER, giving a digits-only keyboard.
                builder5.inputType(2);
                builder5.inputRange(1, 3);
                this.seekDialog = builder5.build();
            }
            // The input is reset to the saved value on every show, so text left from a rejected or
            // cancelled entry is not kept.
            MaterialDialog materialDialog2 = this.seekDialog;
            StringBuilder sb5 = new StringBuilder();
            sb5.append("");
            sb5.append(this.defaultSeek);
            materialDialog2.getInputEditText().setText(sb5.toString());
            this.seekDialog.show();
        } else if (view.getId() == R.id.fl_check_update) {
            // After opening the link, the tap also runs the same update check, which refreshes the
            // stored config values too.
            ActivityNavigator.openLink("http://site.example", "");
            checkUpdate();
        } else if (view.getId() == R.id.fl_feedback) {
            // Builds a mailto SENDTO intent with subject and body prefilled and shows a chooser;
            // any exception from the launch is shown as a missing mail client error.
            try {
                Uri parse = Uri.parse("mailto:feedback@mail.example");
                String[] strArr = {"feedback@mail.example"};
                Intent intent2 = new Intent("android.intent.action.SENDTO", parse);
                intent2.putExtra("android.intent.extra.CC", strArr);
                intent2.putExtra("android.intent.extra.SUBJECT", "嘀嘀动画问题反馈 v2.1.0");
                intent2.putExtra("android.intent.extra.TEXT", "请在这里详细描述您遇到的问题，帮助我更快速的解决它");
                startActivity(Intent.createChooser(intent2, "请选择邮件类应用"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showError("请先安装邮件客户端");
            }
        } else if (view.getId() == R.id.ll_privacy) {
            // The two agreement rows open the same web activity and differ only in the title and
            // url extras.
            Intent intent3 = new Intent(this, AgentWebActivity.class);
            intent3.putExtra("title", "隐私协议");
            intent3.putExtra("url", Api.PRIVACY_URL);
            startActivity(intent3);
        } else if (view.getId() == R.id.ll_user) {
            Intent intent4 = new Intent(this, AgentWebActivity.class);
            intent4.putExtra("title", "用户协议");
            intent4.putExtra("url", Api.USER_AGREEMENT_URL);
            startActivity(intent4);
        } else if (view.getId() == R.id.fl_switch_source) {
            // The home source order dialog is built once, with an ItemTouchHelper attached to its
            // RecyclerView for long-press drag. Later opens reload the list from HomeSortStore, so
            // drags that were not saved with the done button are lost.
            if (this.sortDialog == null) {
                this.homeItemSortAdapter = new HomeItemSortAdapter(HomeSortStore.getSortList());
                MaterialDialog.Builder builder6 = new MaterialDialog.Builder(this);
                builder6.content("长按拖动修改首页数据源顺序");
                builder6.adapter(this.homeItemSortAdapter, new LinearLayoutManager(this));
                builder6.autoDismiss(false);
                builder6.positiveText("完成");
                builder6.negativeText("取消");
                builder6.onPositive((dialog, action) -> {
                    // Saves the adapter's current order; the toast says the new order shows after
                    // an app restart.
                    HomeSortStore.saveSortList(homeItemSortAdapter.getData());
                    ToastUtils.showSuccess("操作成功，重启app即可完成修改");
                });
                this.sortDialog = builder6.build();
                new ItemTouchHelper(this.homeItemSortAdapter.callback).attachToRecyclerView(this.sortDialog.getRecyclerView());
            } else {
                this.homeItemSortAdapter.setNewData(HomeSortStore.getSortList());
            }
            this.sortDialog.show();
        } else if (view.getId() == R.id.fl_switch_search) {
            // Same build-once and reload pattern as the home source dialog, but for the search
            // rule order kept in SearchRuleCache.
            if (this.searchSortDialog == null) {
                this.searchItemSortAdapter = new SearchItemSortAdapter(SearchRuleCache.getSearchRules());
                MaterialDialog.Builder builder7 = new MaterialDialog.Builder(this);
                builder7.content("长按拖动修改搜索源顺序");
                builder7.adapter(this.searchItemSortAdapter, new LinearLayoutManager(this));
                builder7.autoDismiss(false);
                builder7.positiveText("完成");
                builder7.negativeText("取消");
                builder7.onPositive((dialog, action) -> {
                    SearchRuleCache.saveSearchRules(searchItemSortAdapter.getData());
                    ToastUtils.showSuccess("修改完成!");
                });
                this.searchSortDialog = builder7.build();
                new ItemTouchHelper(this.searchItemSortAdapter.callback).attachToRecyclerView(this.searchSortDialog.getRecyclerView());
            } else {
                this.searchItemSortAdapter.setNewData(SearchRuleCache.getSearchRules());
            }
            this.searchSortDialog.show();
        } else if (view.getId() == R.id.ll_press_long) {
            // The preselect index 0 given to the builder is replaced before every show by
            // getIndex, so the dialog marks the stored speed.
            if (this.switchPressSpeedDialog == null) {
                MaterialDialog.Builder builder8 = new MaterialDialog.Builder(this);
                builder8.items("0.5X", "1.0X(关闭长按倍速)", "1.5X", "2.0X", "2.5X", "3.0X");
                // Index to speed, in half steps from 0.5; e.g. index 3 gives 2.0f, and any index
                // past 4 gives 3.0f. The speed is stored and the label updated at once.
                builder8.itemsCallbackSingleChoice(0, (dialog, view1, i, sequence) -> {
                    float f;
                    if (i != 0) {
                        if (i != 1) {
                            if (i != 2) {
                                if (i != 3) {
                                    if (i != 4) {
                                        f = 3.0F;
                                    } else {
                                        f = 2.5F;
                                    }
                                } else {
                                    f = 2.0F;
                                }
                            } else {
                                f = 1.5F;
                            }
                        } else {
                            f = 1.0F;
                        }
                    } else {
                        f = 0.5F;
                    }
                    PlayerSettings.setPressSpeed(f);
                    setPressLongText(f);
                    return false;
                });
                this.switchPressSpeedDialog = builder8.build();
            }
            this.switchPressSpeedDialog.setSelectedIndex(getIndex());
            this.switchPressSpeedDialog.show();
        } else if (view.getId() == R.id.ll_video_core) {
            // Index 0 installs SystemPlayerManager and 1 installs Exo2PlayerManager in the player
            // factory; the index is also stored so the label and preselection follow it.
            if (this.videoCoreDialog == null) {
                MaterialDialog.Builder builder9 = new MaterialDialog.Builder(this);
                builder9.title("选择播放器内核");
                builder9.items("系统播放器内核", "Exo播放器内核");
                builder9.itemsCallbackSingleChoice(1, (dialog, view1, i, sequence) -> {
                    if (i != 0) {
                        if (i == 1) {
                            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                        }
                    } else {
                        PlayerFactory.setPlayManager(SystemPlayerManager.class);
                    }
                    LayoutPreferences.setVideoCore(i);
                    setVideoCoreText(i);
                    return false;
                });
                this.videoCoreDialog = builder9.build();
            }
            // The builder's preselect of 1 is overwritten here with the stored core before each
            // show.
            this.videoCoreDialog.setSelectedIndex(LayoutPreferences.getVideoCore());
            this.videoCoreDialog.show();
        } else if (view.getId() == R.id.rl_logo) {
            // Like themes, the icon dialog is VIP-only; others are sent to login.
            if (AdHelper.isVip()) {
                if (this.logoDialog == null) {
                    MaterialDialog.Builder builder10 = new MaterialDialog.Builder(this);
                    builder10.title("选择桌面图标");
                    builder10.dividerColorRes(R.color.bar_divider);
                    builder10.adapter(this.logoSwitchAdapter, new LinearLayoutManager(this));
                    builder10.positiveText("取消");
                    this.logoDialog = builder10.build();
                }
                this.logoDialog.show();
                return;
            }
            ActivityNavigator.openLogin(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialogs before the base class tears down the activity; fields for dialogs
        // that were never opened are still null when passed in.
        DialogUtils.dismissAll(this.fixDialog, this.themeDialog, this.playChooseDialog, this.logoDialog, this.dataDialog, this.videoCoreDialog, this.updateDialog, this.sortDialog, this.searchSortDialog, this.seekDialog, this.clearCacheDialog, this.switchPressSpeedDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Only delegates to the base class; nothing is refreshed when the screen comes back.
        super.onResume();
    }

    @Override
    public int initView(@Nullable Bundle bundle) {
        // The base activity inflates this layout id; the bound fields and the onClick ids above
        // all refer to views in it.
        return R.layout.activity_setting;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }
}
