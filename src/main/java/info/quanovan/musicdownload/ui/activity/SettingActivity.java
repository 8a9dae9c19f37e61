/*
 * Builds a settings screen where each preference is shown from its stored value and written
 * straight back when it changes. initData syncs every check box from its preference helper,
 * measures cache sizes on an IO thread, and prepares the theme and launcher-icon adapters. The
 * ButterKnife-routed onClick either forwards a row tap to its check box's performClick, so the box
 * listener does the saving, or opens a MaterialDialog that is built on first use, kept in a field
 * and reused later. The two cache-size strings are shared by the background measurement, the
 * clear-cache dialog text and the clearing jobs. Rx chains are composed with
 * RxLifecycleUtils.bindToLifecycle, and onDestroy passes every dialog field to
 * DialogUtils.dismissAll before the superclass runs.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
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
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.Theme;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.DataService;
import info.quanovan.musicdownload.ui.adapter.HomeItemSortAdapter;
import info.quanovan.musicdownload.ui.adapter.LogoSwitchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchItemSortAdapter;
import info.quanovan.musicdownload.ui.adapter.ThemeSwitchAdapter;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.HomeSortSettings;
import info.quanovan.musicdownload.util.FileSizeUtil;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.prefs.WifiWarnPrefs;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.prefs.GifCache;
import info.quanovan.musicdownload.util.helper.PriceUtils;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.prefs.SearchSettings;
import info.quanovan.musicdownload.util.prefs.PlaySettings;
import info.quanovan.musicdownload.util.prefs.SeekSettings;
import info.quanovan.musicdownload.util.prefs.DefaultSearchRules;
import info.quanovan.musicdownload.util.helper.ChannelConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

  /**
   * Views bound by ButterKnife from the layout that initView returns; initData and onClick use
   * them, so they must exist in that layout under these ids.
   */
  @BindView(R.id.toolBar)
  Toolbar mToolBar;
  @BindView(R.id.tv_version)
  TextView tv_version;
  @BindView(R.id.cb_wifi_warn)
  CheckBox cb_wifi_warn;
  @BindView(R.id.cb_snackbar)
  CheckBox cb_snackbar;
  @BindView(R.id.cb_comment)
  CheckBox cb_comment;
  @BindView(R.id.cb_comment2)
  CheckBox cb_comment2;
  @BindView(R.id.cb_auto_play)
  CheckBox cb_auto_play;
  @BindView(R.id.cb_auto_next)
  CheckBox cb_auto_next;
  @BindView(R.id.cb_in_status)
  CheckBox cb_in_status;
  @BindView(R.id.cb_float_play)
  CheckBox cb_float_play;
  @BindView(R.id.cb_api_play)
  CheckBox cb_api_play;
  @BindView(R.id.cb_rotate)
  CheckBox cb_rotate;
  @BindView(R.id.tv_color)
  TextView tv_color;
  @BindView(R.id.tv_cache)
  TextView tv_cache;
  /**
   * Row holding the snackbar box; initData hides it when QMUIDeviceHelper.isMIUI reports true.
   */
  @BindView(R.id.rl_snackbar)
  RelativeLayout rl_nackbar;
  @BindView(R.id.cb_age_mode)
  CheckBox cb_age_mode;
  @BindView(R.id.rl_seek)
  RelativeLayout rl_seek;

  /**
   * 提示窗
   */
  MaterialDialog fixDialog;
  /**
   * Built on the first tap of rl_seek and reused; its input text is reset to defaultSeek before
   * every show.
   */
  MaterialDialog seekDialog;

  /**
   * 颜色列表
   */
  private List<Theme> themes = new ArrayList<>();
  /**
   * Holds the themes list; a tap on a row applies that theme, closes themeDialog and reports the
   * position to the server.
   */
  ThemeSwitchAdapter themeSwitchAdapter;
  /**
   * Item positions 0, 1 and 2 each map to one launcher component that the click handler enables
   * while disabling the other two.
   */
  LogoSwitchAdapter logoSwitchAdapter;
  /**
   * Shown only to logged-in users; built with autoDismiss false, so the adapter's click handler is
   * what closes it.
   */
  MaterialDialog themeDialog;
  /**
   * Created together with sortDialog on first open and refilled from ChannelConfig on each later
   * open.
   */
  HomeItemSortAdapter homeItemSortAdapter;
  MaterialDialog sortDialog;
  /**
   * Created together with searchSortDialog on first open and refilled from DefaultSearchRules on
   * each later open.
   */
  SearchItemSortAdapter searchItemSortAdapter;
  MaterialDialog searchSortDialog;
  /**
   * Built once; later opens only replace its content with the current allCacheSize and
   * apkCacheSize.
   */
  MaterialDialog clearCacheDialog;
  /**
   * Replaced with a newly built dialog each time checkUpdate finds a higher version code.
   */
  MaterialDialog updateDialog;
  /**
   * 默认播放
   */
  @BindView(R.id.tv_play_detail)
  TextView tv_play_detail;
  @BindView(R.id.tv_press_long)
  TextView tv_press_long;
  MaterialDialog playChooseDialog;
  MaterialDialog switchPressSpeedDialog;
  MaterialDialog dataDialog;
  /**
   * Formatted total cache size, written by the background job in initData and by each clearing
   * job, and read on the main thread when the clear-cache dialog text is set.
   */
  private String allCacheSize;
  /**
   * Formatted size of the download subfolder plus the bddownload directory; set straight to "0KB"
   * after either clearing option runs.
   */
  private String apkCacheSize;
  /**
   * Seek step in seconds, read once when the activity is created; only the seek dialog's positive
   * handler changes it, saving it to SeekSettings at the same time.
   */
  private int defaultSeek = SeekSettings.getDefaultSeek();
  /**
   * Single-choice dialog for the player core; its selection is reapplied from
   * NetworkUtils.getVideoCore before each show.
   */
  MaterialDialog videoCoreDialog;
  @BindView(R.id.tv_video_core)
  TextView tv_video_core;
  @BindView(R.id.tv_ui)
  TextView tv_ui;
  @BindView(R.id.tv_play)
  TextView tv_play;
  @BindView(R.id.tv_other)
  TextView tv_other;
  /**
   * Login-gated dialog that shows logoSwitchAdapter; built on first use.
   */
  MaterialDialog logoDialog;
  @BindView(R.id.tv_source)
  TextView tv_source;
  @BindView(R.id.tv_feedback)
  TextView tv_feedback;

  /**
   * Returns the layout resource the base activity sets as content; the bound views above come from
   * it.
   */
  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    return R.layout.config_activity_setting;
  }

  /**
   * Runs once per activity instance, after the views are bound. Because the themes list is filled
   * here with add calls, a second run would append the ten themes again.
   */
  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    setSupportActionBar(mToolBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
    mToolBar.setNavigationOnClickListener(v -> finish());

    tv_version.setText("当前版本 v1.3.2");
    // Shows the stored core as text: 0 means the system core and any other value the Exo core.
    setVideoCoreText(NetworkUtils.getVideoCore());
    // The empty string is only a trigger; subscribeOn moves the map step, which walks directories,
    // to an IO thread, and observeOn brings the formatted result back to the main thread for
    // tv_cache.
    Observable.just("")
            .map(string -> {
              long cache = FileSizeUtil.getFileSize(RetrofitHelper.getDownloadPath());
              long apk = 0;
              // getExternalFilesDir can return null when external storage is unavailable; any
              // exception here is printed and apk stays 0, so the totals still get computed.
              try {
                apk = FileSizeUtil.getFileSize(getExternalFilesDir("bddownload"));
              } catch (Exception e) {
                e.printStackTrace();
              }
              // apk cache is the download subfolder plus bddownload, while the total adds
              // bddownload to the whole download path. Example: download path 10 MB with a 2 MB
              // subfolder, bddownload 3 MB, gives apk 5 MB and total 13 MB.
              apkCacheSize = FileSizeUtil.formatSize(FileSizeUtil.getFile(RetrofitHelper
                      .getDownloadPath() + "/com_qq_e_download") + apk);
              allCacheSize = FileSizeUtil.formatSize(cache + apk);
              return allCacheSize;
            })
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<String>() {
              @Override
              public void onNext(String s) {
                // The result can arrive after the view binding is gone; the null check skips the
                // update in that case.
                if(tv_cache == null)return;
                tv_cache.setText(s);
              }
            });
    // Each box is set from its stored value before its listener is attached, so this initial
    // setChecked does not write the preference back.
    cb_wifi_warn.setChecked(WifiWarnPrefs.isNeedWarn());
    cb_wifi_warn.setOnCheckedChangeListener((buttonView, isChecked) -> WifiWarnPrefs.setNeedWarn
            (isChecked));
    cb_api_play.setChecked(PlaySettings.isApiPlay());
    cb_api_play.setOnCheckedChangeListener((buttonView, isChecked) -> PlaySettings.setApiPlay
            (isChecked));
    cb_auto_play.setChecked(PlaySettings.isAutoPlay());
    cb_auto_play.setOnCheckedChangeListener((buttonView, isChecked) -> PlaySettings.setAutoPlay
            (isChecked));
    cb_auto_next.setChecked(PlaySettings.isAutoNext());
    cb_auto_next.setOnCheckedChangeListener((buttonView, isChecked) -> PlaySettings.setAutoNext
            (isChecked));
    cb_in_status.setChecked(PlaySettings.isInStatus());
    cb_in_status.setOnCheckedChangeListener((buttonView, isChecked) -> PlaySettings.setInStatus
            (isChecked));
    // The float-play box is inverted: stored true shows unchecked, and checking the box stores
    // false. Example: stored false gives a checked box; unchecking it stores true.
    cb_float_play.setChecked(!PlaySettings.isFloatPlay());
    cb_float_play.setOnCheckedChangeListener((buttonView, isChecked) -> PlaySettings.setFloatPlay
            (!isChecked));
    // Shows the stored long-press speed using the same text rule as the speed dialog.
    setPressLongText(PlaySettings.getPressLongSpeed());
    cb_snackbar.setChecked(NetworkUtils.isSnackbarEnabled());
    // Checking the box shows a notice dialog that is built on the first check and reused;
    // unchecking shows nothing.
    cb_snackbar.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        if (fixDialog == null) {
          MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
          dialogBuilder.title("提醒")
                  .content(R.string.msg_modify)
                  .positiveText(R.string.title_kknow)
                  .autoDismiss(false)
                  .onPositive((dialog, which) -> {
                    NetworkUtils.setSnackbarEnabled(true);
                    ToastUtils.showSuccess(getString(R.string.sl_modify_success));
                    dialog.dismiss();
                  });
          fixDialog = dialogBuilder.build();
        }
        fixDialog.show();
      }
      // The value is stored as soon as the box changes. The notice dialog's positive button only
      // writes true again, shows the success toast and closes the dialog.
      NetworkUtils.setSnackbarEnabled(isChecked);
    });
    cb_comment.setChecked(NetworkUtils.isCommentEnabled());
    cb_comment.setOnCheckedChangeListener((buttonView, isChecked) -> NetworkUtils
            .setCommentEnabled(isChecked));

    cb_comment2.setChecked(NetworkUtils.isComment2Enabled());
    cb_comment2.setOnCheckedChangeListener((buttonView, isChecked) -> NetworkUtils.setComment2Enabled
            (isChecked));

    cb_rotate.setChecked(PlaySettings.isRotate());
    cb_rotate.setOnCheckedChangeListener((buttonView, isChecked) -> PlaySettings.setRotate
            (isChecked));

    // Label shows the saved theme name until switchTheme replaces it.
    tv_color.setText(RefreshColors.getThemeName());
    // The list order gives each theme its index, which is saved through setThemeIndex and sent
    // with recordTheme, so inserting or reordering entries changes what saved indices refer to.
    themes.add(new Theme(R.color.color_425ae0, "默认蓝", R.style.AppTheme_Default));
    themes.add(new Theme(R.color.color_FF7DAA, "哔哩粉", R.style.AppTheme_Pink));
    themes.add(new Theme(R.color.color_28ca2a, "酷安绿", R.style.AppTheme_Green));
    themes.add(new Theme(R.color.theme_red, "姨妈红", R.style.AppTheme_Red));
    themes.add(new Theme(R.color.color_0E700D, "水鸭青", R.style.AppTheme_Cyan));
    themes.add(new Theme(R.color.color_FF429F, "伊藤诚", R.style.AppTheme_Indigo));
    themes.add(new Theme(R.color.color_F03F8E, "基佬紫", R.style.AppTheme_Purple));
    themes.add(new Theme(R.color.color_BE9045, "古铜棕", R.style.AppTheme_Brown));
    themes.add(new Theme(R.color.color_344655, "低调灰", R.style.AppTheme_Gray));
    themes.add(new Theme(R.color.color_29354b, "炫酷黑", R.style.AppTheme_Black));
    themeSwitchAdapter = new ThemeSwitchAdapter(themes);
    // Order of steps: save the index, recolor this screen, post the theme under the "SWITCH_THEME"
    // tag for other EventBus subscribers, close the dialog, mark the row as selected, then send
    // the position to the server for ThemeSwitchSubscriber to handle.
    themeSwitchAdapter.setOnItemClickListener((adapter, view, position) -> {
      Theme theme = (Theme) adapter.getItem(position);
      RefreshColors.setThemeIndex(position);
      switchTheme(theme);
      EventBus.getDefault().post(theme, "SWITCH_THEME");
      themeDialog.dismiss();
      themeSwitchAdapter.setSelectedIndex(position);
      RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
              .recordTheme(position).subscribeOn(Schedulers.io())
              .compose(RxLifecycleUtils.bindToLifecycle(this))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ThemeSwitchSubscriber(this));
    });

    tv_play_detail.setText(getDefaultPlayText());
    // Hiding the row also removes the only tap target routed to cb_snackbar.performClick.
    if (QMUIDeviceHelper.isMIUI()) {
      rl_nackbar.setVisibility(View.GONE);
    }
    logoSwitchAdapter = new LogoSwitchAdapter();
    logoSwitchAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Picking the icon already stored in GifCache does nothing: no component change, no toast.
      if (position == GifCache.getLogoIndex()) return;
      // Each case enables one of the three launcher components and disables the other two;
      // DONT_KILL_APP keeps the process running while the launcher updates. Example: position 1
      // enables sp2 and disables SplashActivity1 and sp3.
      PackageManager packageManager = RetrofitHelper.getContext().getPackageManager();
      switch (position) {
        case 0:
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.SplashActivity1"),
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.sp2"),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.sp3"),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          break;
        case 1:
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.SplashActivity1"),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.sp2"),
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.sp3"),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          break;
        case 2:
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.SplashActivity1"),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.sp2"),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          packageManager.setComponentEnabledSetting(new ComponentName(RetrofitHelper.getContext(),
                  "info.quanovan.musicdownload.start.sp3"),
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          break;
      }
      // Storing the index is what the early-return check above compares against on the next tap.
      GifCache.setLogoIndex(position);
      logoSwitchAdapter.setSelectedIndex(position);
      Toast.makeText(this, "已切换, 等待片刻后生效。若长时间未生效, 请尝试重启手机!",
              Toast.LENGTH_LONG).show();
    });
  }

  /**
   * Maps the stored default-play value to the same labels, in the same order, as the items of
   * playChooseDialog; any value outside 0 to 3 gets the fallback text.
   */
  private String getDefaultPlayText() {
    switch (PlaySettings.getDefaultPlay()) {
      case 0:
        return "每次询问";
      case 1:
        return "浏览器播放";
      case 2:
        return "原生播放器播放";
      case 3:
        return "第三方播放";
    }
    return "别乱搞";
  }

  /**
   * ButterKnife calls this for taps on every listed id. Rows wrapping a check box call its
   * performClick, which toggles the box and so runs the listener set in initData; other ids open
   * their dialogs.
   */
  @OnClick({R.id.tv_copy1, R.id.tv_copy2, R.id.ll_feedback, R.id.tv_clear,
          R.id.rl_wifi_warn,
          R.id.rl_snackbar, R.id.rl_comment, R.id.rl_comment2, R.id.rl_auto_play,
          R.id.rl_auto_next, R.id.rl_in_status, R.id.rl_float_play,
          R.id.tv_switch_color,
          R.id.tv_click_play,
          R.id.rl_seek, R.id.tv_home_list, R.id.tv_search,
          R.id.ll_press_long, R.id.tv_play_core, R.id.rl_api_play,R.id.rl_rotate,
          R.id.tv_logo})
  void onClick(View view) {
    switch (view.getId()) {
      // Without a login the user is sent to ClipboardUtils.startLogin and the dialog is neither
      // built nor shown.
      case R.id.tv_logo:
        if (!UserManager.isLogin()) {
          ClipboardUtils.startLogin(this);
          return;
        }
        if (logoDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.title("选择桌面图标");
          builder.dividerColorRes(2131034155);
          builder.adapter(logoSwitchAdapter, new LinearLayoutManager(this))
                  .positiveText("取消");
          logoDialog = builder.build();
        }
        logoDialog.show();
        break;
      case R.id.rl_api_play:
        cb_api_play.performClick();
        break;
      case R.id.rl_rotate:
        cb_rotate.performClick();
        break;
      // Copies a fixed link to the clipboard with an empty message, then asks the server for the
      // app config and update info.
      case R.id.tv_copy1:
        LinkHelper.copyToClipboard("http://app-home.example", "");
        checkUpdate();
        break;
      case R.id.tv_clear:
        // The content text is captured when the dialog is built; later opens refresh it so the
        // sizes shown match the latest measurement or clearing.
        if (clearCacheDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.title("清理缓存")
                  .content("总缓存大小:" + allCacheSize + "\n包含apk文件大小:" + apkCacheSize)
                  .positiveText("清理所有缓存")
                  .negativeText("清理apk缓存")
                  .neutralText("取消")
                  .onPositive((dialog, which) -> Observable.just(1)
                          .map(integer -> {
                            Glide.get(RetrofitHelper.getContext()).clearDiskCache();
                            FileSizeUtil.deleteFile(RetrofitHelper.getDownloadPath() +
                                    "/com_qq_e_download");
                            FileSizeUtil.deleteFile(RetrofitHelper.getDownloadPath() +
                                    "/splash_image");
                            FileSizeUtil.deleteFile(RetrofitHelper.getDownloadPath() +
                                    "/diskGif");
                            try {
                              FileSizeUtil.deleteDirectory(getExternalFilesDir("bddownload"));
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                            // The apk figure is set directly, without measuring, because both of
                            // its parts were just deleted.
                            apkCacheSize = "0KB";
                            allCacheSize = HomeSortSettings.getInstance().getCacheSize();
                            return allCacheSize;
                          })
                          .subscribeOn(Schedulers.io())
                          .compose(RxLifecycleUtils.bindToLifecycle(this))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ClearAllCacheSubscriber(this)))
                  .onNegative((dialog, which) -> Observable.just(1)
                          .map(integer -> {
                            FileSizeUtil.deleteFile(RetrofitHelper.getDownloadPath() +
                                    "/com_qq_e_download");
                            FileSizeUtil.deleteDirectory(getExternalFilesDir("bddownload"));
                            apkCacheSize = "0KB";
                            allCacheSize = HomeSortSettings.getInstance().getCacheSize();
                            return allCacheSize;
                          })
                          .subscribeOn(Schedulers.io())
                          .compose(RxLifecycleUtils.bindToLifecycle(this))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ClearApkCacheSubscriber(this)));
          clearCacheDialog = builder.build();
        } else {
          clearCacheDialog.setContent("总缓存大小:" + allCacheSize + "\n包含apk文件大小:" + apkCacheSize);
        }
        clearCacheDialog.show();
        break;
      case R.id.rl_auto_play:
        cb_auto_play.performClick();
        break;
      case R.id.rl_in_status:
        cb_in_status.performClick();
        break;
      case R.id.rl_float_play:
        // On Android M and later the overlay-permission settings page is opened for this package
        // first; the box is toggled afterwards either way, whether or not the permission is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          //启动悬浮权限申请界面
          Toast.makeText(this, "请检查权限是否打开", Toast.LENGTH_LONG).show();
          Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse
                  ("package:" + getPackageName()));
          startActivity(intent);
        }
        cb_float_play.performClick();
        break;
      case R.id.rl_wifi_warn:
        cb_wifi_warn.performClick();
        break;
      case R.id.rl_snackbar:
        cb_snackbar.performClick();
        break;
      case R.id.rl_auto_next:
        cb_auto_next.performClick();
        break;
      case R.id.rl_comment:
        cb_comment.performClick();
        break;
      case R.id.rl_comment2:
        cb_comment2.performClick();
        break;
      case R.id.ll_feedback:
        try {
          // Sends a mailto intent with the same address as CC, a subject carrying the version text
          // and a prompt body; if no app can take it, the exception is caught and an error toast
          // is shown.
          Uri uri = Uri.parse("mailto:feedback@mail.example");
          String[] email = {"feedback@mail.example"};
          Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
          intent.putExtra(Intent.EXTRA_CC, email);
          intent.putExtra(Intent.EXTRA_SUBJECT, "嘀嘀动漫问题反馈 v1.3.2");
          intent.putExtra(Intent.EXTRA_TEXT, "请在这里详细描述您遇到的问题，帮助我更快速的解决它");
          startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        } catch (Exception e) {
          e.printStackTrace();
          ToastUtils.showError("请先安装邮件客户端");
        }
        break;
      case R.id.tv_play_core:
        // The initial selection of 1 applies only to the build; setSelectedIndex below replaces it
        // before every show. Choosing an item sets the PlayerFactory manager class, stores the
        // index and updates the label.
        if (videoCoreDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.title("选择播放器内核")
                  .items("系统播放器内核", "Exo播放器内核")
                  .itemsCallbackSingleChoice(1, (dialog, itemView, which, text) -> {
                    switch (which) {
                      case 0:
                        PlayerFactory.setPlayManager(SystemPlayerManager.class);
                        break;
                      case 1:
                        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                        break;
                    }
                    NetworkUtils.setVideoCore(which);
                    setVideoCoreText(which);
                    return false;
                  });
          videoCoreDialog = builder.build();
        }
        videoCoreDialog.setSelectedIndex(NetworkUtils.getVideoCore());
        videoCoreDialog.show();
        break;
      case R.id.tv_switch_color:
        // Same login gate as the icon dialog: logged-out users are sent to login and nothing is
        // built.
        if (!UserManager.isLogin()) {
          ClipboardUtils.startLogin(this);
          return;
        }
        if (themeDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.adapter(themeSwitchAdapter, new LinearLayoutManager(this))
                  .autoDismiss(false);
          themeDialog = builder.build();
        }
        themeDialog.show();
        break;
      case R.id.tv_click_play:
        // Built with the stored choice preselected. Picking the current choice returns early; any
        // other pick is stored, marked as selected and copied into tv_play_detail.
        if (playChooseDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.title("请选择播放的默认操作")
                  .items("每次询问", "浏览器播放", "原生播放器播放", "第三方播放")
                  .itemsCallbackSingleChoice(PlaySettings.getDefaultPlay(), (dialog, itemView, which,
                                                                     text) -> {
                    if (PlaySettings.getDefaultPlay() == which) return true;
                    PlaySettings.setDefaultPlay(which);
                    dialog.setSelectedIndex(which);
                    tv_play_detail.setText(text);
                    return true;
                  })
          ;
          playChooseDialog = builder.build();
        }
        playChooseDialog.show();
        break;
      case R.id.tv_search:
        // The ItemTouchHelper lets rows of the dialog's RecyclerView be dragged through the
        // adapter's callback. Only the positive button saves; reopening reloads the stored rules,
        // so an order changed without saving is dropped.
        if (searchSortDialog == null) {
          searchItemSortAdapter = new SearchItemSortAdapter(DefaultSearchRules.getDefaultRules());
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.content("长按拖动修改搜索源顺序")
                  .adapter(searchItemSortAdapter, new LinearLayoutManager(this))
                  .autoDismiss(false)
                  .positiveText("完成")
                  .negativeText("取消")
                  .onPositive((dialog, which) -> {
                    DefaultSearchRules.saveRules(searchItemSortAdapter.getData());
                    ToastUtils.showSuccess("修改完成!");
                  })
          ;
          searchSortDialog = builder.build();
          ItemTouchHelper helper = new ItemTouchHelper(searchItemSortAdapter.itemTouchCallback);
          helper.attachToRecyclerView(searchSortDialog.getRecyclerView());
        } else {
          searchItemSortAdapter.setNewData(DefaultSearchRules.getDefaultRules());
        }
        searchSortDialog.show();
        break;
      // Same drag-to-reorder pattern as the search dialog, but for home channels; the saved order
      // is used after the app restarts, as the toast says.
      case R.id.tv_home_list:
        if (sortDialog == null) {
          homeItemSortAdapter = new HomeItemSortAdapter(ChannelConfig.getChannels());
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.content("长按拖动修改首页数据源顺序")
                  .adapter(homeItemSortAdapter, new LinearLayoutManager(this))
                  .autoDismiss(false)
                  .positiveText("完成")
                  .negativeText("取消")
                  .onPositive((dialog, which) -> {
                    ChannelConfig.saveChannels(homeItemSortAdapter.getData());
                    ToastUtils.showSuccess("操作成功，重启app即可完成修改");
                  })
          ;
          sortDialog = builder.build();
          ItemTouchHelper helper = new ItemTouchHelper(homeItemSortAdapter.itemTouchCallback);
          helper.attachToRecyclerView(sortDialog.getRecyclerView());
        } else {
          homeItemSortAdapter.setNewData(ChannelConfig.getChannels());
        }
        sortDialog.show();
        break;
      case R.id.rl_seek:
        // The input callback is empty; the positive handler reads the field itself. The number
        // type and inputRange(1, 3) allow one to three digits, so 0 to 999 reach the check that
        // rejects anything above 100. Example: "150" shows an error and the dialog stays open;
        // "30" saves 30.
        if (seekDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder
                  .title("修改前进快退按钮点击变化时长")
                  .content("当前为" + defaultSeek + "秒, 单位秒, 请输入0到100之间数字,输入0则会隐藏" +
                          "此按键")
                  .input("", "" + defaultSeek, true, (dialog, input) -> {

                  })
                  .onPositive((dialog, which) -> {
                    if (!UserManager.isLogin()) {
                      ToastUtils.showSuccess("激活会员后即可修改");
                      ClipboardUtils.startLogin(this);
                      return;
                    }
                    Integer input = Integer.valueOf(dialog.getInputEditText().getText()
                            .toString());
                    if (input > 100) {
                      ToastUtils.showError("不能超过100s哦");
                      return;
                    }
                    defaultSeek = input;
                    SeekSettings.setDefaultSeek(defaultSeek);
                    ToastUtils.showSuccess("修改成功!");
                    dialog.cancel();
                  })
                  .cancelable(false)
                  .negativeText("取消")
                  .onNegative((dialog, which) -> dialog.cancel())
                  .inputType(InputType.TYPE_CLASS_NUMBER)
                  .inputRange(1, 3);
          seekDialog = builder.build();
        }
        // Resets the field on every open so an input left unsaved last time is not shown again.
        seekDialog.getInputEditText().setText("" + defaultSeek);
        seekDialog.show();
        break;
      // Item index maps to speed in steps of 0.5: 0 to 0.5X up to 5 to 3.0X, with 1.0X meaning
      // long-press speed-up is off. getIndex maps the stored speed back to a row before each show.
      case R.id.ll_press_long:
        if (switchPressSpeedDialog == null) {
          MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
          builder.items("0.5X", "1.0X(关闭长按倍速)", "1.5X", "2.0X", "2.5X", "3.0X")
                  .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    float speed;
                    switch (which) {
                      case 0:
                        speed = 0.5f;
                        break;
                      case 1:
                        speed = 1.0f;
                        break;
                      case 2:
                        speed = 1.5f;
                        break;
                      case 3:
                        speed = 2.0f;
                        break;
                      case 4:
                        speed = 2.5f;
                        break;
                      default:
                        speed = 3.0f;
                        break;
                    }
                    PlaySettings.setPressLongSpeed(speed);
                    setPressLongText(speed);
                    return false;
                  })
          ;
          switchPressSpeedDialog = builder.build();
        }
        switchPressSpeedDialog.setSelectedIndex(getIndex());
        switchPressSpeedDialog.show();
        break;
    }
  }

  /**
   * Exact float comparison works here because every speed the dialog stores (0.5, 1, 1.5, 2, 2.5,
   * 3) is exactly representable. Any other stored value selects index 5. Example: 2.0f gives 3.
   */
  private int getIndex() {
    float speed = PlaySettings.getPressLongSpeed();
    if (speed == 0.5f) return 0;
    if (speed == 1f) return 1;
    if (speed == 1.5f) return 2;
    if (speed == 2f) return 3;
    if (speed == 2.5f) return 4;
    return 5;
  }

  /**
   * A speed of 1 means long-press speed-up is off; any other value is printed through
   * float-to-string. Example: 1.5f gives "1.5X 倍速播放".
   */
  private void setPressLongText(float speed) {
    if (speed == 1) {
      tv_press_long.setText("已关闭长按倍速播放");
    } else {
      tv_press_long.setText(speed + "X 倍速播放");
    }
  }

  /**
   * Matches the item order of videoCoreDialog: 0 is the system core, and every other index is
   * shown as the Exo core.
   */
  private void setVideoCoreText(int core) {
    if (core == 0) {
      tv_video_core.setText("系统播放器内核");
    } else {
      tv_video_core.setText("Exo播放器内核");
    }
  }

  /**
   * Recolors only this screen: the toolbar, the theme label, the three section titles and, on
   * Lollipop and later where setButtonTintList exists, five of the check boxes. Other screens
   * learn of the change through the EventBus post.
   */
  private void switchTheme(Theme theme) {
    int color = ResourceUtils.getColor(theme.getColorRes());
    mToolBar.setBackgroundColor(color);
    tv_color.setText(theme.getColor());
    tv_ui.setTextColor(color);
    tv_play.setTextColor(color);
    tv_other.setTextColor(color);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cb_wifi_warn.setButtonTintList(ColorStateList.valueOf(color));
      cb_snackbar.setButtonTintList(ColorStateList.valueOf(color));
      cb_auto_play.setButtonTintList(ColorStateList.valueOf(color));
      cb_comment.setButtonTintList(ColorStateList.valueOf(color));
      cb_rotate.setButtonTintList(ColorStateList.valueOf(color));
    }
  }

  /**
   * Nothing is injected into this activity, so no component setup is needed.
   */
  @Override
  public void setupActivityComponent(@NonNull AppComponent appComponent) {

  }

  /**
   * Every dialog field is passed to DialogUtils.dismissAll before super.onDestroy, including
   * fields that may still be null because their dialog was never opened.
   */
  @Override
  protected void onDestroy() {
    DialogUtils.dismissAll(
            fixDialog,
            themeDialog,
            playChooseDialog,
            logoDialog,
            dataDialog,
            videoCoreDialog,
            updateDialog,
            sortDialog,
            searchSortDialog,
            seekDialog,
            clearCacheDialog,
            switchPressSpeedDialog
    );
    super.onDestroy();
  }

  /**
   * 检查更新
   */
  private void checkUpdate() {
    RetrofitHelper.getInstance().obtainRetrofitService(DataService.class).getAppConfig()
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<AppConfig>() {
              // Overrides only to call the base handler, so errors get BaseSubscriber's default
              // handling.
              @Override
              public void onError(Throwable e) {
                super.onError(e);
              }

              @Override
              public void onNext(AppConfig s) {
                SearchSettings.setZhikouling(s.getZhikouling());
                SearchSettings.setSearchCode(s.getSearchCode());
                PriceUtils.setPrices(s.getPrices());
                DefaultSearchRules.setSearchFilter(s.getSearchFilter());
                if (s.getUpdateInfo() == null) return;
                // The update dialog appears only when the server's version code is greater than
                // this app's (8). This number, the version text in initData and the feedback
                // subject are kept in the code separately.
                if (s.getUpdateInfo().getVersionCode() > 8) {
                  // SettingActivity.this is needed because plain this inside the anonymous
                  // subscriber refers to the subscriber, not the activity.
                  MaterialDialog.Builder builder = new MaterialDialog.Builder(SettingActivity.this);
                  builder.title("有更新 v" + s.getUpdateInfo().getVersionName())
                          .content(s.getUpdateInfo().getUpdateDescription())
                          .cancelable(!s.getUpdateInfo().isForce())
                          .autoDismiss(false)
                          .positiveText("更新")
                          .onPositive((dialog, which) -> LinkHelper.openUrl(SettingActivity
                                  .this, s.getUpdateInfo().getDownloadUrl()))
                          .negativeText("备用更新")
                          .onNegative((dialog, which) -> {
                            // The backup button copies the web address; the second call copies it
                            // again and shows the message telling the user to open it in a
                            // browser.
                            LinkHelper.copyToClipboard(s.getUpdateInfo().getWebAddress());
                            LinkHelper.copyToClipboard(
                                    s.getUpdateInfo().getWebAddress(), "地址已复制, 请到浏览器中打开");
                          })
                          .neutralText("下次再说");
                  updateDialog = builder
                          .build();
                  updateDialog.show();
                } else {
                  ToastUtils.show("已是最新版本!");
                }
              }
            });
  }

  /**
   * Adds nothing beyond the superclass.
   */
  @Override
  public void onResume() {
    super.onResume();
  }
}
