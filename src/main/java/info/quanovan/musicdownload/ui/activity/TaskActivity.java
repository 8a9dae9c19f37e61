/*
 * Shows the signed-in user's points balance and offers ways to earn and spend points: banner and
 * rewarded-video ads, a points-code dialog, sharing, and exchange dialogs for membership time or
 * favourites capacity. The cached UserInfo loaded in initData is the shared state. Each server
 * call (addAdScore, exchangeVip, useCode and the email update) changes its score in doOnNext,
 * before the switch to the main thread. It then persists the user through UserManager and finally
 * refreshes tv_score_all in onNext. Dialogs and the share sheet are built on first click and kept
 * in fields for reuse. The activity itself is the callback target for the ad that obtainPermission
 * shows.
 */
package info.quanovan.musicdownload.ui.activity;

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
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.AddScoreResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.WxHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.ad.PayUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.config.AppConfigHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

public class TaskActivity extends AdBaseActivity {
    @BindView(R.id.toolbar)
    Toolbar         mToolBar;
    @BindView(R.id.tv_score_all)
    TextView tv_score_all;
    @BindView(R.id.tv_share)
    TextView tv_share;
    @BindView(R.id.banner_container)
    FrameLayout bannerContainer;
    @BindView(R.id.tv_score_hint)
    TextView tv_score_hint;

    /**
     * Built on first click in exchange and reused: exchangeDialog is the 1-day option (150
     * points), exchangeDialog2 the 7-day option (800), exchangeDialog4 the one-month option (2500)
     * and exchangeDialog3 the physical item (4000).
     */
    MaterialDialog exchangeDialog;
    MaterialDialog exchangeDialog2;
    MaterialDialog exchangeDialog3;
    MaterialDialog exchangeDialog4;
    MaterialDialog addWxDialog;
    MaterialDialog permissionDialog;
    MaterialDialog codeDialog;
    MaterialDialog emailUpdateDialog;
    MaterialDialog addCollDialog;

    QMUIBottomSheet bottomSheet;
    UserInfo userInfo;
    LoadingDialog loadingDialog;
    /**
     * Set once a rewarded video grants its reward, after which playVideo only shows a toast; it
     * lives only in this activity instance.
     */
    boolean completeVideoAd = false;

    /**
     * Assigned when the email dialog's custom view is first inflated, so both are null until
     * tv_outlink has been clicked once; the dialog's positive callback reads them.
     */
    EditText et_email;
    EditText et_password;

    /**
     * Default text, replaced in initData from AppConfigHolder; used in the hint text, the tv_wxts
     * toast and the code dialog content.
     */
    String wxPublicName = "示例公众号";

    private final static String D_URL = "https://blog.example/p/email-guide";

    RxPermissions rxPermissions;
    /**
     * Requested together by obtainPermission; requestEachCombined emits a single combined
     * Permission for both entries.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Last combined result, kept so the denial dialog's positive button can choose between asking
     * again and opening the app settings.
     */
    Permission mPermission;
    boolean hasPermission;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_task;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The navigation click finishes the activity first and then sets the slide-out animation,
        // which applies to this exit transition.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_bottom);
        });
        // Read once here and dereferenced at once for the score, so a user must already be stored;
        // later score changes update this same object.
        userInfo = UserManager.getUserInfo();
        tv_score_all.setText(String.valueOf(userInfo.getScore()));
        loadingDialog = new LoadingDialog(this);
        // PayUtils decides when to run the Runnable; each run requests 10 points from the server
        // under the BANNER_AD type.
        PayUtils.showBanner(this, bannerContainer, new Runnable() {
            @Override
            public void run() {
                addAdScore(10, "BANNER_AD");
            }
        });
        wxPublicName = AppConfigHolder.getWxPublicName();

        // Built after wxPublicName is reloaded, so the hint shows the configured name rather than
        // the default.
        tv_score_hint.setText("获取积分码请先关注微信公众号: "+wxPublicName);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the action_wxapp item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_withdraw, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away; the banner is destroyed before its
        // container is emptied, and super.onDestroy runs last.
        DialogUtils.dismissAll(exchangeDialog, exchangeDialog2, exchangeDialog3, addWxDialog, permissionDialog);
        PayUtils.destroyBanner();
        bannerContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For action_wxapp, opens the mini program's mine page when the app is installed,
        // otherwise shows a toast; every item still falls through to super.
        if (item.getItemId()==R.id.action_wxapp){
            if(WxHelper.getInstance().isWxInstalled()){
                WxHelper.getInstance().openMiniProgram("pages/mine/mine");
            }else {
                ToastUtils.showError("未安装微信APP，无法自动跳转。您可以微信搜索星河番剧小程序~");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_video)
    void playVideo(){
        // Guards against a second reward in this instance. A granted reward adds 50 points under
        // VIDEO_AD; the other callbacks only forward to AdEventUtils, and `this` inside them is
        // the listener object, not the activity.
        if (!completeVideoAd) {
            PayUtils.showRewardVideo(this, "YOUR_REWARD_VIDEO_POS_ID", loadingDialog, new AdCallbacks.AdActionListener() {
                @Override
                public void onReward() {
                    completeVideoAd = true;
                    addAdScore(50, "VIDEO_AD");
                }

                @Override
                public void adFinish() {
                    AdEventUtils.reportAdFinish(this);
                }

                @Override
                public boolean loadError() {
                    // Returns whatever AdEventUtils reports as the load-error state for this
                    // listener.
                    return AdEventUtils.hasLoadError(this);
                }

                @Override
                public void onADExposure() {
                    AdEventUtils.reportExposure(this);
                }

                @Override
                public void onClick(String s) {
                    AdEventUtils.reportClick(this, s);
                }

                @Override
                public void onClose() {
                    AdEventUtils.reportClose(this);
                }

                @Override
                public void onLeftApplication() {
                    AdEventUtils.reportLeftApplication(this);
                }

                @Override
                public void onShow() {
                    AdEventUtils.reportShow(this);
                }
            });
        } else {
            ToastUtils.showInfo("该任务已完成, 请明日再来~");
        }

    }

    @OnClick(R.id.tv_bindwx)
    void bindWxapp(){
        // Passing null as the page path opens the mini program without a specific page.
        if(WxHelper.getInstance().isWxInstalled()){
            WxHelper.getInstance().openMiniProgram(null);
        }else {
            ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 星河番剧 小程序");
        }
    }

    @OnClick(R.id.tv_adpic)
    void clickBannerAd(){
        // Shows the hint and then starts the permission flow, which is what eventually shows the
        // ad.
        ToastUtils.showInfo("请点击页面内广告获取");
        obtainPermission();
    }

    @OnClick({R.id.tv_ten_days_vip, R.id.tv_seven_days_vip, R.id.tv_wxts, R.id.tv_wxsg, R.id.tv_ten_month_vip,
            R.id.tv_outlink, R.id.tv_code, R.id.tv_contactus, R.id.tv_collection, R.id.tv_cloudloard})
    void exchange(View view) {
        switch (view.getId()) {
            case R.id.tv_ten_days_vip:
                if (null == exchangeDialog) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("1天会员使用权限");
                    builder.content("需要消耗150积分");
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                        if (userInfo.getScore() < 150) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(150, "VIP_ONE_DAYS");
                    });
                    exchangeDialog = builder.build();
                }
                exchangeDialog.show();
                break;
            case R.id.tv_seven_days_vip:
                if (null == exchangeDialog2) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("7天会员使用权限");
                    builder.content("需要消耗800积分");
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                        if (userInfo.getScore() < 800) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(800, "VIP_SEVEN_DAYS");
                    });
                    exchangeDialog2 = builder.build();
                }
                exchangeDialog2.show();
                break;
            case R.id.tv_ten_month_vip:
                if (null == exchangeDialog4) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("一个月会员使用权限");
                    builder.content("需要消耗2500积分");
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                        if (userInfo.getScore() < 2500) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(2500, "VIP_ONE_MONTHS");
                    });
                    exchangeDialog4 = builder.build();
                }
                exchangeDialog4.show();
                break;
            case R.id.tv_wxts:
                // Only checks the 6000-point threshold and shows instructions; no points are
                // deducted and no request is made here.
                if (userInfo.getScore() < 6000) {
                    ToastUtils.showWarning("您的积分不足");
                    return;
                }
                ToastUtils.showInfo("微信搜索关注公众号："+wxPublicName+"。并发送'动态头像'即可");
                break;
            case R.id.tv_wxsg:
                if (null == exchangeDialog3) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("黑悟空等精品手办");
                    builder.content("需要消耗4000积分");
                    builder.positiveText("兑换");
                    builder.onPositive((dialog, which) -> {
                        if (userInfo.getScore() < 4000) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        // After the 4000-point check, this option shows a contact dialog instead
                        // of calling exchangeVip, so no points are deducted locally.
                        if (addWxDialog == null) {
                            MaterialDialog.Builder builder1 = new MaterialDialog.Builder(this);
                            builder1.title("提示");
                            builder1.content("实物商品需要收货信息，请添加客服微信：kefu_demo01 ,进行兑换");
                            addWxDialog = builder1.build();
                        }
                        addWxDialog.show();
                    });
                    builder.neutralText("查看物品详情");
                    builder.onNeutral((dialog, which) -> {
                        // The neutral button opens the item page, or copies the link when it
                        // cannot be opened.
                        ClipboardUtils.openUrlOrCopy("https://shop.example/item/figure","打开失败");
                    });
                    exchangeDialog3 = builder.build();
                }
                exchangeDialog3.show();
                break;
            case R.id.tv_collection:
                if (null == addCollDialog) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("兑换收藏夹容量, 容量增加50");
                    builder.content("需要消耗1000积分");
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                        if (userInfo.getScore() < 1000) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        exchangeVip(1000, "COLLECTION_CAPACITY");
                    });
                    addCollDialog = builder.build();
                }
                addCollDialog.show();
                break;
            case R.id.tv_cloudloard:
                // Opens the in-app web page, passing the address under the "url" extra.
                Intent intent1 = new Intent(this, AgentWebActivity.class);
                intent1.putExtra("url", "https://pan.example/s/resource");
                startActivity(intent1);
                break;
            case R.id.tv_code:
                if (null == codeDialog) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("积分码兑换");
                    SpannableBuilder styledTextBuilder = new SpannableBuilder("关注微信公众号：");
                    styledTextBuilder.append(wxPublicName, new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)));
                    styledTextBuilder.append(" 即可在公众号每日文章底部获取");
                    builder.content(styledTextBuilder);
                    // The input callback is empty; the text is read from the input field when the
                    // positive button is pressed.
                    builder.input("请输入积分码", null, true, (dialog, input) -> {
                    });
                    // Limits the code to at most 10 characters; autoDismiss(false) keeps the
                    // dialog open after the empty-input toast, so the success path must dismiss it
                    // itself.
                    builder.inputRange(0, 10);
                    builder.autoDismiss(false);
                    builder.cancelable(false);
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                        String code = dialog.getInputEditText().getText().toString();
                        if (ListUtils.isEmpty(code)) {
                            ToastUtils.showInfo("请输入积分码!");
                            return;
                        }
                        // useCode only starts the request; the dialog closes at once and the
                        // result arrives later as a toast and a score refresh.
                        useCode(code);
                        dialog.dismiss();
                    });
                    builder.neutralText("复制微信公众号");
                    builder.onNeutral((dialog, which) -> {
                        // Copies the name from AppConfigHolder at click time rather than the
                        // wxPublicName field.
                        ClipboardUtils.copy(AppConfigHolder.getWxPublicName());
                        ToastUtils.showSuccess(AppConfigHolder.getWxPublicName()+" 已复制, 请到微信中搜索关注");
                    });
                    codeDialog = builder.build();
                }
                codeDialog.show();
                break;
            case R.id.tv_outlink:
                if (null == emailUpdateDialog) {
                    // The custom view is inflated once, and the two input fields are bound to it
                    // for the positive callback.
                    View inflate = getLayoutInflater().inflate(R.layout.dialog_updateemail, null);
                    et_email = inflate.findViewById(R.id.et_email);
                    et_password = inflate.findViewById(R.id.et_password);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("修改邮箱");
                    builder.customView(inflate, false);
                    builder.positiveText("确定修改");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (ListUtils.isEmpty(et_email.getText().toString())) {
                                ToastUtils.showInfo("请输入新邮箱!");
                                return;
                            }
                            if (ListUtils.isEmpty(et_password.getText().toString())) {
                                ToastUtils.showInfo("请输入密码!");
                                return;
                            }
                            // Needed because autoDismiss(false) is set below; the dialog closes
                            // only after both fields pass the empty checks.
                            dialog.dismiss();
                            RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                                    .updateEmail(et_email.getText().toString(), et_password.getText().toString())
                                    .doOnNext(result -> {
                                        userInfo.setEmail(et_email.getText().toString());
                                        userInfo.setScore(userInfo.getScore() - 1000);
                                        EventBus.getDefault().post(userInfo, "UPDATE_USERINFO");
                                        UserManager.saveUser(userInfo);
                                    }).subscribeOn(Schedulers.io())
                                    .compose(RxLifecycleUtils.bindToLifecycle(TaskActivity.this))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<ApiResult>() {
                                        @Override
                                        public void onNext(ApiResult result) {
                                            tv_score_all.setText(String.valueOf(userInfo.getScore()));
                                            ToastUtils.showSuccess("修改成功");
                                        }

                                        @Override
                                        public void onError(Throwable e, int count) {
                                            super.onError(e, count);
                                            // BaseSubscriber.onError runs first; the error toast
                                            // appears only when count is 0.
                                            if (count == 0) {
                                                ToastUtils.showError("操作失败!");
                                            }
                                        }
                                    });
                        }
                    });
                    // Keeps the dialog open when a validation toast is shown; the positive
                    // callback dismisses it explicitly.
                    builder.autoDismiss(false);
                    emailUpdateDialog = builder.build();
                }
                emailUpdateDialog.show();
                break;
            case R.id.tv_contactus:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_donate)
    void donate(){
        startActivity(new Intent(this, DonateActivity.class));
    }

    @OnClick(R.id.tv_shareapp)
    void share(){
        // Built once. The third addItem argument is the item tag: 0 and 1 are passed to
        // shareMiniProgram as its last argument, and 2 goes to the system share with an invite
        // link carrying the user's uid.
        if (bottomSheet == null) {
            QMUIBottomSheet.BottomGridSheetBuilder builder1 = new QMUIBottomSheet.BottomGridSheetBuilder(this);
            builder1.addItem(R.drawable.pic_bottom_sheet_wechat, "分享到微信", 0, 0);
            builder1.addItem(R.drawable.pic_bottom_sheet_wechat_moment, "分享到朋友圈", 1, 0);
            builder1.addItem(R.drawable.pic_bottom_sheet_wechat_moment, "系统分享", 2, 0);
            builder1.setIsShowButton(true);
            builder1.setOnSheetItemClickListener((dialog, itemView) -> {
                dialog.dismiss();
                // Reads back the int tag set by addItem; every item here has a tag, so the cast
                // has a value to unbox.
                int tag = (int) itemView.getTag();
                if (tag == 2) {
                    ClipboardUtils.share(TaskActivity.this, "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \nhttp://app.example?code=" + userInfo.getUid());
                }else {
                    WxHelper.getInstance().shareMiniProgram("星河番剧-追番神器", "全网动漫免费看，现在注册还获取100积分哦!", BitmapFactory.decodeResource(getResources(), R.drawable.bbb), null, tag);
                }
            });
            bottomSheet = builder1.build();
        }
        bottomSheet.show();
    }

    @OnClick(R.id.tv_rank)
    void scoreRanking(){
        // Opens the ranking page of the mini program, or shows a toast when the app is not
        // installed.
        if(WxHelper.getInstance().isWxInstalled()){
            WxHelper.getInstance().openMiniProgram("pages/ranking/ranking");
        }else {
            ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 星河番剧 小程序");
        }
    }

    /**
     * @param amount 增加的积分
     */
    private void addAdScore(int amount, String adType) {
        // The amount comes from the caller (10 for the banner, 50 for the video), not from the
        // response: a score of 200 becomes 250 after a video reward. This chain has no lifecycle
        // binding, so onNext checks tv_score_all for null before using it.
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .addScoreByAd(adType)
                .doOnNext(result -> {
                    userInfo.setScore(userInfo.getScore() + amount);
                    UserManager.saveUser(userInfo);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // The success toast is shown before the null check, so it can appear even
                        // when the balance view is no longer there.
                        ToastUtils.showSuccess("已成功获取" + amount + "积分");
                        if (null == tv_score_all) {
                            return;
                        }
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onError(Throwable e, int count) {
                        super.onError(e, count);
                        // Same error handling as the other requests: the toast shows only when
                        // count is 0.
                        if (count == 0) {
                            ToastUtils.showError("积分获取失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Called only after the dialog's local balance check passes. On a successful response,
     * subtracts the caller's price from the cached score; for example, 900 becomes 100 after the
     * 7-day exchange. The type string tells the server which item to grant.
     */
    private void exchangeVip(int score, String type) {
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .exchangeVip(type)
                .doOnNext(result -> {
                    userInfo.setScore(userInfo.getScore() - score);
                    UserManager.saveUser(userInfo);
                }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        ToastUtils.showSuccess("兑换成功!");
                        // The balance shown here is the cached score after the deduction in
                        // doOnNext.
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onError(Throwable e, int count) {
                        super.onError(e, count);
                        if (count == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Unlike the other requests, the amount added is the server's result.getAdd(). A response with
     * add 30 turns a score of 100 into 130, and the toast shows the same 30.
     */
    private void useCode(String code) {
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .exchangeCode(code)
                .doOnNext(result -> {
                    userInfo.setScore(userInfo.getScore() + result.getAdd());
                    UserManager.saveUser(userInfo);
                }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AddScoreResult>() {
                    @Override
                    public void onNext(AddScoreResult result) {
                        ToastUtils.showSuccess("兑换成功, 获取到" + result.getAdd() + "积分!");
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onError(Throwable e, int count) {
                        super.onError(e, count);
                        if (count == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * 申请读取手机状态和定位的权限, 授权后展示广告, 未授权时弹窗提示
     */
    private void obtainPermission() {
        // The RxPermissions instance is created on first use and reused for later requests,
        // including the retry from the denial dialog.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(permission -> {
                    mPermission = permission;
                    // When both permissions are granted, shows the ad with the activity as its
                    // listener, so the callbacks at the end of this class receive its events.
                    if (permission.granted) {
                        hasPermission = true;
                        AdCallbacks.showAd(this, "YOUR_AD_POS_ID", this);
                    } else {
                        // The denial dialog is built once. Its positive button asks again while
                        // the system still allows a rationale, and otherwise opens the app
                        // settings and finishes. The dismiss listener shows the ad whenever the
                        // dialog closes, whichever button closed it.
                        if (null == permissionDialog) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                            builder.title("提示");
                            builder.content("请授予获取积分的权限, 可提高积分的获取, ");
                            builder.positiveText("确定");
                            builder.onPositive((dialog, which) -> {
                                if (mPermission.shouldShowRequestPermissionRationale) {
                                    obtainPermission();
                                } else {
                                    ClipboardUtils.openAppSettings(this);
                                    finish();
                                }
                            });
                            builder.negativeText("关闭");
                            builder.dismissListener(dialog -> AdCallbacks.showAd(this, "YOUR_AD_POS_ID", this));
                            builder.cancelable(false);
                            builder.canceledOnTouchOutside(false);
                            permissionDialog = builder.build();
                        }
                        // Repeated denials reuse the same dialog, and this check keeps an already
                        // visible dialog from being shown again.
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //------------广告回调相关--------------

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }

    @Override
    public boolean loadError() {
        // Returns the load-error state that AdEventUtils reports for this activity.
        return AdEventUtils.hasLoadError(this);
    }

    @Override
    public void onReward() {
        AdEventUtils.reportReward(this);
    }

    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }
}
