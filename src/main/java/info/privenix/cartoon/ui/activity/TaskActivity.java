/*
 * Shows the user's points balance and lets them earn points (banner ad clicks, a rewarded video,
 * redeemed codes) and spend them (membership periods, favorites capacity, a physical item, an
 * email change), plus share and mini-program shortcuts. Each server call goes through
 * RetrofitManager's UserService. The matching change to the shared userInfo object is applied in
 * doOnNext on the IO thread and saved with UserInfoCache, and the new value is then shown in
 * tv_score_all on the main thread. Exchange dialogs are built on first tap, cached in fields for
 * reuse, and compare the cached score with their cost before calling the server. initData must run
 * before any handler, because it loads userInfo and wxPublicName, which they all read.
 */
package info.privenix.cartoon.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.model.entity.ScoreCode;
import info.privenix.cartoon.ui.activity.web.AgentWebActivity;
import info.privenix.cartoon.ui.view.LoadingDialog;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.AdCallbacks;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.SpanBuilder;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ad.AdHelper;
import info.privenix.cartoon.util.cache.UserInfoCache;
import info.privenix.cartoon.util.cache.AppConfigManager;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.DialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * The screen's state lives in the fields below. userInfo is the one object whose score every
 * handler reads and updates. Each dialog field stays null until its handler first builds it, and
 * is reused after that.
 */
public class TaskActivity extends AdBaseActivity {
    private static final String D_URL = "https://help.example/p/task";
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    /**
     * Loaded from UserInfoCache in initData. Every network callback mutates this same instance and
     * saves it back, so the displayed score and the cache move together.
     */
    UserInfo userInfo;
    @BindView(R.id.tv_score_all)
    TextView tv_score_all;
    @BindView(R.id.tv_score_hint)
    TextView tv_score_hint;
    LoadingDialog loadingDialog;
    /**
     * Set only when the rewarded video grants its reward. As an instance field it starts false
     * again whenever the activity is recreated, which re-enables the video task.
     */
    boolean completeVideoAd = false;
    MaterialDialog exchangeDialog;
    MaterialDialog exchangeDialog3;
    MaterialDialog exchangeDialog2;
    MaterialDialog exchangeDialog4;
    MaterialDialog addCollDialog;
    MaterialDialog addWxDialog;
    MaterialDialog codeDialog;
    MaterialDialog emailUpdateDialog;
    EditText et_email;
    EditText et_password;
    /**
     * Default name, used only until initData replaces it with the value from AppConfigManager. The
     * score hint, the code dialog text and the rl_5 toast all read it after that.
     */
    String wxPublicName = "示例公众号";
    QMUIBottomSheet bottomSheet;
    @BindView(R.id.tv_share)
    TextView tv_share;
    @BindView(R.id.tv_get_score)
    TextView tv_get_score;
    MaterialDialog permissionDialog;
    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_task;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Going back also plays the custom exit animation. It must be called right after finish()
        // to replace the default transition.
        mToolBar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        });
        userInfo = UserInfoCache.getUserInfo();
        // The balance is shown from the cached profile straight away, with no server call. Later
        // changes arrive only through the request callbacks below.
        tv_score_all.setText(String.valueOf(userInfo.getScore()));
        loadingDialog = new LoadingDialog(this);
        // A click on the banner ad credits 10 points through addAdScore. This is the same path the
        // rewarded video uses with 50.
        AdHelper.showBanner(this, "YOUR_BANNER_AD_PLACEMENT_ID", bannerContainer, new AdCallbacks.AdListener() {
            @Override
            public void onClick(String adType) {
                addAdScore(10, "BANNER_AD");
            }
        });
        // The name is read here, before any dialog exists, so lazily built dialogs embed the
        // configured name rather than the default.
        wxPublicName = AppConfigManager.getWxPublicName();
        tv_score_hint.setText("获取积分码请先关注微信公众号: " + wxPublicName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dialogs still on screen are dismissed before the window is torn down. The banner ad is
        // then destroyed and its views removed from the container.
        DialogUtils.dismissDialogs(exchangeDialog, exchangeDialog2, exchangeDialog3, addWxDialog, permissionDialog);
        AdHelper.destroy();
        bannerContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sign-in menu item can only open the mini-program page when the messaging app is
        // installed. Otherwise it shows an error toast that tells the user where to search.
        if (item.getItemId() == R.id.action_sign) {
            if (DialogHelper.getInstance().isWxInstalled()) {
                DialogHelper.getInstance().launchMiniProgram("pages/mine/mine");
            } else ToastUtils.showError("未安装微信APP，无法自动跳转。您可以微信搜索嘀嘀动画小程序~");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_reward_video)
    void playVideo() {
        // The video can be watched once per activity instance. After the reward callback sets
        // completeVideoAd, further taps only show an info toast.
        if (!completeVideoAd) {
            AdHelper.showRewardVideo(this, loadingDialog, new AdCallbacks.AdListener() {
                @Override
                public void onReward() {
                    // The flag is set as the reward arrives, before the server call, so a failed
                    // credit request still marks the task done for this instance.
                    completeVideoAd = true;
                    addAdScore(50, "VIDEO_AD");
                }
            });
        } else ToastUtils.showInfo("该任务已完成, 请明日再来~");
    }

    @OnClick(R.id.tv_rankings)
    void scoreRanking() {
        if (DialogHelper.getInstance().isWxInstalled()) {
            DialogHelper.getInstance().launchMiniProgram("pages/ranking/ranking");
        } else ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 嘀嘀动画 小程序");
    }

    /**
     * Credits an ad reward. Only adType is sent to the server, and score is the amount the client
     * adds locally once the server responds. Example: a balance of 120 plus a video reward of 50
     * is saved and shown as 170. An error emits nothing, so doOnNext never runs and the balance is
     * unchanged.
     */
    private void addAdScore(final int score, String adType) {
        RetrofitManager.getInstance()
                .obtainRetrofitService(UserService.class)
                .addScore(adType)
                .doOnNext(objectBaseResponse -> {
                    // Runs on the IO thread before the switch to the main thread, so the cache is
                    // already updated by the time the toast appears.
                    userInfo.setScore(userInfo.getScore() + score);
                    UserInfoCache.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse o) {
                        ToastUtils.showSuccess("已成功获取" + score + "积分");
                        // The success toast is always shown. The label updates are skipped when
                        // the bound score view is null.
                        if (tv_score_all == null) return;
                        tv_get_score.setText("已成功获取" + score + "积分");
                        tv_get_score.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onException(Throwable e, int errorCode) {
                        super.onException(e, errorCode);
                        // BaseObserver's own handler runs first. This generic failure toast is
                        // added only when errorCode is 0.
                        if (errorCode == 0) {
                            ToastUtils.showError("积分获取失败，请稍后重试!");
                        }
                    }
                });
    }

    @OnClick(R.id.tv_share)
    void share() {
        // The share sheet is built once and reused. Each item's third argument is its tag, which
        // the click listener reads back as the position.
        if (bottomSheet == null) {
            QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
            builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
            builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
            builder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
            builder.setIsShowButton(true);
            builder.setOnSheetItemClickListener((dialog, itemView) -> {
                dialog.dismiss();
                int position = (int) itemView.getTag();
                // Position 2 shares plain text through the system chooser, with the user's uid
                // appended as the referral code. Positions 0 and 1 are passed unchanged to
                // shareWebPage as its last argument.
                if (position == 2) {
                    ActivityNavigator.shareText(this, "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \nhttp://app.example?code=" + userInfo.getUid());
                } else {
                    DialogHelper.getInstance().shareWebPage("嘀嘀动画-追番神器", "全网动漫免费看，现在注册还获取100积分哦!",
                            BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), null, position);
                }
            });
            bottomSheet = builder.build();
        }
        bottomSheet.show();
    }

    @OnClick({R.id.rl_vip_1, R.id.rl_vip_3, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_collection, R.id.rl_quark, R.id.rl_code, R.id.rl_update_email, R.id.rl_vip_4})
    void exchange(View view) {
        // One handler serves every exchange row and switches on the clicked view's id. Rows that
        // cost points build a confirm dialog once, check the cached score in its callback, and
        // only then call the server.
        switch (view.getId()) {
            case R.id.rl_3:
                // The item costs 4000 points but no server call is made here. With enough points,
                // the callback only shows a second cached dialog that sends the user to customer
                // service, so the balance is not changed.
                if (exchangeDialog3 == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("黑悟空等精品手办");
                    builder.किताबें("需要消耗4000积分");
                    builder.घड़ी("兑换");
                    builder.छोड़((dialog, which) -> {
                        if (userInfo.getScore() < 4000) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        if (addWxDialog == null) {
                            MaterialDialog.Builder builder2 = new MaterialDialog.Builder(this);
                            builder2.प्यार("提示");
                            builder2.किताबें("实物商品需要收货信息，请添加客服微信：demo_kefu ,进行兑换");
                            addWxDialog = builder2.चीनी();
                        }
                        addWxDialog.show();
                    });
                    builder.क्रेडिट("查看物品详情");
                    builder.कलसाने((dialog, which) -> {
                        // The second callback opens the item's web page through ActivityNavigator,
                        // with the given text as its failure message.
                        ActivityNavigator.openUrl("https://shop.example/item", "打开失败");
                    });
                    exchangeDialog3 = builder.चीनी();
                }
                exchangeDialog3.show();
                break;
            case R.id.rl_4:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.rl_5:
                // This row checks the 6000-point threshold directly, without a dialog. When it
                // passes, it only shows a toast with instructions and deducts nothing.
                if (userInfo.getScore() < 6000) {
                    ToastUtils.showWarning("您的积分不足");
                    return;
                }
                ToastUtils.showInfo("微信搜索关注公众号：" + wxPublicName + "。并发送'动态头像'即可");
                break;
            case R.id.rl_code:
                // The code dialog shows the public account name in larger blue text. Its text
                // input passes an empty callback, so the code is read from the input field only
                // when the confirm callback runs.
                if (codeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("积分码兑换");
                    SpanBuilder spanBuilder = new SpanBuilder("关注微信公众号：");
                    spanBuilder.append(wxPublicName, new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_blue)));
                    spanBuilder.append(" 即可在公众号每日文章底部获取");
                    builder.किताबें(spanBuilder);
                    builder.input("请输入积分码", null, true, (dialog, input) -> {
                    });
                    builder.लिए(0, 10);
                    builder.जोरसे(false);
                    builder.लेबर(false);
                    builder.घड़ी("确认兑换");
                    builder.छोड़((dialog, which) -> {
                        String code = dialog.getInputEditText().getText().toString();
                        // An empty code leaves the dialog open with a hint. A non-empty code
                        // starts useCode, and then the dialog is dismissed.
                        if (StringUtils.isEmpty(code)) {
                            ToastUtils.showInfo("请输入积分码!");
                            return;
                        }
                        useCode(code);
                        dialog.dismiss();
                    });
                    builder.क्रेडिट("复制微信公众号");
                    // The copied name is read fresh from AppConfigManager, not from the
                    // wxPublicName field.
                    builder.कलसाने((dialog, which) -> {
                        ActivityNavigator.copyText(AppConfigManager.getWxPublicName());
                        ToastUtils.showSuccess(AppConfigManager.getWxPublicName() + " 已复制, 请到微信中搜索关注");
                    });
                    codeDialog = builder.चीनी();
                }
                codeDialog.show();
                break;
            case R.id.rl_collection:
                if (addCollDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("兑换收藏夹容量, 容量增加50");
                    builder.किताबें("需要消耗1000积分");
                    builder.घड़ी("确认兑换");
                    builder.छोड़((dialog, which) -> {
                        // The check uses the local balance. exchangeVip deducts the 1000 locally
                        // only after the server call succeeds.
                        if (userInfo.getScore() < 1000) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(1000, "COLLECTION_CAPACITY");
                    });
                    addCollDialog = builder.चीनी();
                }
                addCollDialog.show();
                break;
            case R.id.rl_quark:
                // Opens the in-app web activity, which reads the page address from the "url"
                // extra.
                Intent intent = new Intent(this, AgentWebActivity.class);
                intent.putExtra("url", "https://pan.example/s/share");
                startActivity(intent);
                break;
            case R.id.rl_update_email:
                if (emailUpdateDialog == null) {
                    // The inflated input fields are kept in fields so that the confirm callback,
                    // created once, can read their current text on each press.
                    View contentView = getLayoutInflater().inflate(R.layout.md_email_update, null);
                    et_email = contentView.findViewById(R.id.et_email);
                    et_password = contentView.findViewById(R.id.et_password);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("修改邮箱");
                    builder.customView(contentView, false);
                    builder.घड़ी("确定修改");
                    builder.छोड़(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Both inputs must be non-empty, checked email first. On either
                            // failure the dialog stays open and no request is sent.
                            if (StringUtils.isEmpty(et_email.getText().toString())) {
                                ToastUtils.showInfo("请输入新邮箱!");
                                return;
                            }
                            if (StringUtils.isEmpty(et_password.getText().toString())) {
                                ToastUtils.showInfo("请输入密码!");
                                return;
                            }
                            // The dialog closes before the request is sent, so its result is
                            // reported only through toasts and the score label.
                            dialog.dismiss();
                            RetrofitManager.getInstance()
                                    .obtainRetrofitService(UserService.class)
                                    .updateEmail(et_email.getText().toString(), et_password.getText().toString())
                                    .doOnNext(data -> {
                                        // On success the new email is stored, 1000 points are
                                        // deducted locally, and the object is posted on the
                                        // "UPDATE_USERINFO" EventBus tag so other subscribers see
                                        // the change. It is then saved.
                                        userInfo.setEmail(et_email.getText().toString());
                                        userInfo.setScore(userInfo.getScore() - 1000);
                                        EventBus.getDefault().post(userInfo, "UPDATE_USERINFO");
                                        UserInfoCache.saveUserInfo(userInfo);
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .compose(RxLifecycleUtils.bindToLifecycle(TaskActivity.this))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<CommonResponse>() {
                                        @Override
                                        public void onNext(CommonResponse o) {
                                            tv_score_all.setText(String.valueOf(userInfo.getScore()));
                                            ToastUtils.showSuccess("修改成功");
                                        }

                                        @Override
                                        public void onException(Throwable e, int errorCode) {
                                            super.onException(e, errorCode);
                                            if (errorCode == 0) {
                                                ToastUtils.showError("操作失败!");
                                            }
                                        }
                                    });
                        }
                    });
                    builder.जोरसे(false);
                    emailUpdateDialog = builder.चीनी();
                }
                emailUpdateDialog.show();
                break;
            case R.id.rl_vip_1:
                if (exchangeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("1天会员使用权限");
                    builder.किताबें("需要消耗150积分");
                    builder.घड़ी("确认兑换");
                    builder.छोड़((dialog, which) -> {
                        // Example: with 900 points this 150-point exchange passes. If the
                        // 800-point 7-day exchange then succeeds, the balance drops to 100.
                        if (userInfo.getScore() < 150) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(150, "VIP_ONE_DAYS");
                    });
                    exchangeDialog = builder.चीनी();
                }
                exchangeDialog.show();
                break;
            case R.id.rl_vip_3:
                if (exchangeDialog2 == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("7天会员使用权限");
                    builder.किताबें("需要消耗800积分");
                    builder.घड़ी("确认兑换");
                    builder.छोड़((dialog, which) -> {
                        // Same pattern as the 1-day option: the local check is followed by
                        // exchangeVip, which deducts 800 only after the server responds.
                        if (userInfo.getScore() < 800) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(800, "VIP_SEVEN_DAYS");
                    });
                    exchangeDialog2 = builder.चीनी();
                }
                exchangeDialog2.show();
                break;
            case R.id.rl_vip_4:
                if (exchangeDialog4 == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.प्यार("一个月会员使用权限");
                    builder.किताबें("需要消耗2500积分");
                    builder.घड़ी("确认兑换");
                    builder.छोड़((dialog, which) -> {
                        // The one-month option costs 2500 and follows the same check-then-exchange
                        // path with the "VIP_ONE_MONTHS" type.
                        if (userInfo.getScore() < 2500) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(2500, "VIP_ONE_MONTHS");
                    });
                    exchangeDialog4 = builder.चीनी();
                }
                exchangeDialog4.show();
                break;
        }
    }

    /**
     * A single phone-state permission is requested before loading the ad. rxPermissions is created
     * on first use, and mPermission keeps the latest result for the cached dialog's callback.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    RxPermissions rxPermissions;
    Permission mPermission;
    boolean hasPermission;

    @OnClick(R.id.tv_click)
    void clickBannerAd() {
        ToastUtils.showInfo("请点击页面内广告获取");
        obtainPermission();
    }

    private void obtainPermission() {
        // The same RxPermissions instance serves every retry that comes from the permission
        // dialog.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // requestEachCombined emits one Permission that combines the results for all entries in
        // permissions.
        rxPermissions.requestEachCombined(permissions)
                .subscribe(permission -> {
                    // The result is kept in a field because the permission dialog's callback is
                    // created only once. Reading the field gives it the latest result, not the one
                    // captured at first build.
                    mPermission = permission;
                    // Once granted, the ad is loaded with this activity as its listener.
                    if (permission.granted) {
                        hasPermission = true;
                        AdCallbacks.loadAd(this, "YOUR_AD_PLACEMENT_ID", this);
                    } else {
                        if (permissionDialog == null) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                            builder.प्यार("提示");
                            builder.किताबें("请授予获取积分的权限, 可提高积分的获取, ");
                            builder.घड़ी("确定");
                            builder.छोड़((dialog, which) -> {
                                // If the system will still show the prompt, the request is
                                // repeated. Otherwise the app settings page is opened and this
                                // screen finishes.
                                if (mPermission.shouldShowRequestPermissionRationale) {
                                    obtainPermission();
                                } else {
                                    ActivityNavigator.openAppSettings(this);
                                    finish();
                                }
                            });
                            builder.ने("关闭");
                            // Declining the dialog still loads the ad, just without the
                            // permission.
                            builder.पसंद(dialog -> AdCallbacks.loadAd(this, "YOUR_AD_PLACEMENT_ID", this));
                            builder.लेबर(false);
                            builder.पीपुल्स(false);
                            permissionDialog = builder.चीनी();
                        }
                        // The isShowing check stops a repeated denial from showing the same cached
                        // dialog twice.
                        if (!permissionDialog.isShowing())
                            permissionDialog.show();
                    }
                });
    }

    @OnClick(R.id.tv_score_ranking)
    void bindWxapp() {
        if (DialogHelper.getInstance().isWxInstalled()) {
            // Passing null to launchMiniProgram, unlike the page paths used elsewhere, leaves the
            // choice of page to DialogHelper.
            DialogHelper.getInstance().launchMiniProgram(null);
        } else ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 嘀嘀动画 小程序");
    }

    @OnClick(R.id.tv_donate)
    void donate() {
        startActivity(new Intent(this, DonateActivity.class));
    }

    /**
     * Redeems a code. The server's ScoreCode says how many points to add, so the amount is not
     * known on the client. Example: 200 points plus a code with getAdd() of 30 becomes 230, which
     * is both saved and shown.
     */
    private void useCode(String code) {
        RetrofitManager.getInstance()
                .obtainRetrofitService(UserService.class)
                .exchangeCode(code)
                .doOnNext(scoreCode -> {
                    // The cache is updated in doOnNext, which runs only when the server emits a
                    // ScoreCode. An error skips it and leaves the balance unchanged.
                    userInfo.setScore(userInfo.getScore() + scoreCode.getAdd());
                    UserInfoCache.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScoreCode>() {
                    @Override
                    public void onNext(ScoreCode scoreCode) {
                        ToastUtils.showSuccess("兑换成功, 获取到" + scoreCode.getAdd() + "积分!");
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onException(Throwable e, int errorCode) {
                        super.onException(e, errorCode);
                        if (errorCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Spends points on the server-side item named by adType. The local deduction uses the score
     * passed in by the caller's dialog, so the cost shown in the dialog and the amount deducted
     * must be kept equal.
     */
    private void exchangeVip(int score, String adType) {
        RetrofitManager.getInstance()
                .obtainRetrofitService(UserService.class)
                .exchangeVip(adType)
                .doOnNext(objectBaseResponse -> {
                    // Example: 1000 points minus a 150-point exchange is saved as 850, which
                    // onNext then shows in the label.
                    userInfo.setScore(userInfo.getScore() - score);
                    UserInfoCache.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse o) {
                        ToastUtils.showSuccess("兑换成功!");
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onException(Throwable e, int errorCode) {
                        super.onException(e, errorCode);
                        // As in the other requests, the generic failure toast is added only for
                        // errorCode 0, after BaseObserver's handler has run.
                        if (errorCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

}
