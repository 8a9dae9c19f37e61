/*
 * Builds the membership purchase screen and routes each tap to an in-app order or a manual
 * transfer. initData fills the three price tiles from cached prices, adds contact text whose
 * WeChat ID span copies the ID when tapped, and can load a cover image. A tap on a tile first
 * checks login, then opens a bottom sheet: "recommend" goes through createOrderInfo (server order,
 * Alipay PayTask, user refresh), while Alipay and WeChat open dialogs that ask the user to note
 * their UID. onResume reloads userInfo and rebuilds the reminder text; the fields tempClickViewId,
 * WX_CODE and userInfo are written in one callback and read in another. Dialogs and the sheet are
 * built once, cached and reused.
 */
package info.privenix.cartoon.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.jess.arms.http.imageloader.ImageLoader;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.AppConfig;
import info.privenix.cartoon.mvp.model.entity.ImageData;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.PayOrder;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.ui.fragment.PreviewImageFragment;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.SpanBuilder;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.DateUtils;
import info.privenix.cartoon.util.alipay.AlipayLauncher;
import info.privenix.cartoon.util.cache.PriceStore;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.AppConfigManager;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class DonateActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_remind)
    QMUISpanTouchFixTextView tv_remind;
    @BindView(R.id.tv_remind_top)
    QMUISpanTouchFixTextView tv_remind_top;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_not)
    TextView tv_not;
    /**
     * Local copy of the logged-in user, reloaded from AdHelper in every onResume. activateMember
     * and createOrderInfo change it and save it back. It is null when no one is logged in or after
     * the server reports vip -1.
     */
    UserInfo userInfo;
    /**
     * The dialogs below are created on first use, then kept and shown again, so their text is
     * fixed when they are first built.
     */
    MaterialDialog activateDialog = null;
    MaterialDialog payDialog = null;
    MaterialDialog loginDailog;
    /**
     * Cached price strings, read in initData by index. 0 and 1 are the three-month price and its
     * struck-through price, 2 and 3 the yearly pair, 4 and 5 the permanent price and a plain note.
     * So the list must hold at least six entries.
     */
    List<String> prices;
    /**
     * Set in initData from the app config or a fallback. It is read later by the tappable spans,
     * the WeChat dialog and the copy actions, so initData must run before them.
     */
    private String WX_CODE;
    private String WX_PUBLIC_NAME;
    private static final String D_URL = "https://help.example/activate";
    private static final String W_MORE = "";
    /**
     * Set when the activity is created and again in each onPause.
     */
    long toPayTime = System.currentTimeMillis();
    /**
     * Static defaults for the payment code pictures. Because the fields are static and public,
     * initData's overwrite from config is shared by every instance and any other reader.
     */
    public static String wxCodePic = "http://img.example/wechat_code.png";
    public static String aliCodePic =  "http://img.example/alipay_code.jpg";
    /**
     * Set in onResume to the numeric UID as text, or to the login prompt string when no user is
     * stored.
     */
    String uid;
    MaterialDialog aliDialog;
    MaterialDialog wxDialog;
    MaterialDialog hintDialog;
    /**
     * Passed to AlipayLauncher.openAlipay by the Alipay dialog's positive button. initData
     * replaces it when config exists.
     */
    public String aliUrlCode = "YOUR_ALIPAY_URL_CODE";
    /**
     * 激活会员
     */
    private void activateMember() {
        // Calls the activate endpoint. doOnNext runs on the io thread and saves vip=1 locally
        // before the main-thread onNext shows the toast, so listeners to the event below already
        // see the saved state.
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .activate()
                .doOnNext(commonResponse -> {
                    userInfo.setVip(1);
                    AdHelper.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        // The "ACTIVATED" tag is what subscribers match on. The empty string is
                        // just the payload.
                        ToastUtils.showShort(getString(R.string.activie_success));
                        // VIP状态变更
                        EventBus.getDefault().post("", "ACTIVATED");
                    }

                    @Override
                    public void onFailure(Throwable t, int i) {
                        // Only code 0 gets the activation error toast here. Other codes are left
                        // to BaseObserver's handling.
                        super.onFailure(t, i);
                        if (i == 0)
                            ToastUtils.showError(getString(R.string.active_error));
                    }
                });
    }

    /**
     * Result flag passed from the background refresh to the main-thread callback. 1 shows the
     * thank-you dialog and -1 marks a lost membership. createOrderInfo resets it to 0 first, so an
     * earlier order's value cannot leak into a new one.
     */
    int changeVip = 0;
    private void createOrderInfo(String type) {
        changeVip = 0;
        // Pipeline: the server creates an order of the given type, then flatMap hands its info
        // string to PayTask.payV2. That call blocks until the payment UI returns, so it runs on
        // the io scheduler from subscribeOn. The whole chain is disposed on DESTROY.
        RetrofitManager.getInstance()
                .obtainRetrofitService(UserService.class)
                .createOrder(type)
                .flatMap(payOrder -> Observable.just(new PayTask(this)
                        .payV2(payOrder.getInfo(), true)))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        // Only resultStatus "6001" shows the returned memo as a toast. Whatever
                        // the status, the user info is fetched again below so local membership
                        // follows the server.
                        if ("6001".equals(stringStringMap.get("resultStatus"))) {
                            ToastUtils.showMessage(stringStringMap.get("memo"));
                        }
                        // Nested request, bound to the activity like the outer chain. Its doOnNext
                        // works on the io thread and only records changeVip; any UI reaction waits
                        // for the main-thread onNext.
                        RetrofitManager.getInstance()
                                .obtainRetrofitService(UserService.class)
                                .getUserInfo()
                                .doOnNext(u -> {
                                    // vip 为 -1 时清除本地用户信息
                                    if (u.vip() == -1) {
                                        // Drops both the field and the stored copy, so later reads
                                        // treat the user as logged out.
                                        userInfo = null;
                                        AdHelper.clearUserInfo();
                                    } else {
                                        // 会员状态变更
                                        if (!AdHelper.isVip() && AdHelper.isExpired(u.getExpire())) {
                                            changeVip = 1;
                                        } else if(AdHelper.isVip() && !AdHelper.isExpired(u.getExpire()))
                                        {
                                            changeVip = -1;
                                            ThemeColors.setVipState(0);
                                        }
                                        // Copies the server fields into the cached object and
                                        // persists it. u.getVip() is a boolean, stored here as 1
                                        // or 0.
                                        userInfo.setVip(u.getVip() ? 1 : 0);
                                        userInfo.setExpire(u.getExpire());
                                        userInfo.setScore(u.getScore());
                                        userInfo.setCollectionMax(u.getCollectionMax());
                                        userInfo.setAvatar(u.getAvatar());
                                        AdHelper.saveUserInfo(userInfo);
                                    }
                                }).subscribeOn(Schedulers.io())
                                .compose(RxLifecycleUtils.bindUntilEvent(DonateActivity.this, ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<UserInfo>() {
                                    @Override
                                    public void onNext(UserInfo userInfo) {
                                        // The dialog appears only when the refresh set changeVip
                                        // to 1. It cannot be cancelled, so the user must press the
                                        // button.
                                        if(changeVip == 1)
                                        {
                                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(DonateActivity.this);
                                            dialogBuilder.title("提示");
                                            dialogBuilder.content("会员已激活，感谢您对嘀嘀动画的大力支持");
                                            dialogBuilder.cancelable(false);
                                            dialogBuilder.positiveText("确定");
                                            dialogBuilder.onPositive((dialog, which) -> dialog.dismiss());
                                            dialogBuilder.build().show();
                                        }
                                    }

                                    // The empty onError overrides BaseObserver's, so a failed
                                    // refresh shows nothing and leaves the local data as it was.
                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                    }
                });
    }

    // 会员激活失败告知链接
    private void showActivateDialog() {
        // Built once. Its button tries to open D_URL, and when tryOpen returns false the URL is
        // copied to the clipboard instead.
        if (activateDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("激活失败, 是否获取帮助");
            builder.positiveText("打开");
            builder.onPositive((dialog, which) -> {
                if (!ActivityNavigator.tryOpen(D_URL, "打开失败, 已复制链接地址，请到浏览器中打开!"))
                    ActivityNavigator.copy(D_URL);
            });
            activateDialog = builder.build();
        }
        activateDialog.show();
    }

    // 尚未支付提示
    private void showDialog() {
        // Asks whether the user paid and noted their UID. The positive and negative buttons each
        // build a new follow-up message dialog on every press. The neutral button only closes the
        // prompt, and cancelable(false) means a button must be chosen.
        if (hintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("是否已经完成支付并备注了UID（APP登录后点头像进去就可以看到UID, 需是付款前备注，付款后备注无效）");
            builder.positiveText("是的");
            builder.onPositive((d, w) -> {
                MaterialDialog.Builder b = new MaterialDialog.Builder(this);
                b.content("感谢您的支持, 会员将稍后为您自动激活（夜间比较慢），请耐心等待。若12小时未激活请立即联系页面下方微信号\n请您放心，客服不是一直在看手机，但看到消息后一定会处理的");
                b.build().show();
            });
            builder.negativeText("忘记备注");
            builder.onNegative((d, w) -> {
                MaterialDialog.Builder b = new MaterialDialog.Builder(this);
                b.content("抱歉，没有备注UID无法为您自动完成激活，请联系微信人工客服告知（支付宝付款的可以直接留言），24小时内回复\n请您放心，客服不是一直在看手机，但看到消息后一定会处理的");
                b.build().show();
            });
            builder.neutralText("未支付");
            builder.cancelable(false);
            hintDialog = builder.build();
        }
        hintDialog.show();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle saveInstanceState) {
        return R.layout.activity_donate;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // With no config, only the WeChat ID and public account name get fallback values, and the
        // three picture and code fields keep their defaults.
        AppConfig config = AppConfigManager.getAppConfig();
        prices = PriceStore.getPrices();
        if(config != null) {
            WX_CODE = config.getWxCode();
            WX_PUBLIC_NAME = config.getWxPublicName();
            wxCodePic = config.getWxCodePic();
            aliCodePic = config.getAliCodePic();
            aliUrlCode = config.getAliUrlCode();
        }
        else
        {
            WX_CODE = "example_wx";
            WX_PUBLIC_NAME = "示例公众号";
        }
        // 添加可点击的文案
        String des = "会员和捐赠问题请联系微信号：" + WX_CODE + " 处理, 其他方式如公众号、邮件、电话等可能会看不到~";
        SpannableString descriptionSpan = new SpannableString(des);
        // Finds where the ID sits in the sentence so only that part is tappable. With WX_CODE
        // "abc", the fixed prefix is 14 characters, so the span covers 14 to 17. indexOf takes the
        // first match.
        int startIndex = des.indexOf(WX_CODE);
        int endIndex = startIndex + WX_CODE.length();
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start join the span but not text
        // added at the end. Tapping the span copies the ID.
        descriptionSpan.setSpan(
                // 普通、按下状态的文本颜色，普通、按下状态的背景色
                new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar), ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                    @Override
                    public void onSpanClick(View widget) {
                        ActivityNavigator.copy(WX_CODE);
                        ToastUtils.showMessage("微信号已复制, 请到微信中搜索添加!");
                    }
                }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tv_remind_top.setText(descriptionSpan);

        // Each tile is a label, a large red price and a small grey struck-through price. With
        // prices "30" and "45", tv_1 reads "三个月", "￥30" and a struck "￥45".
        tv_1.setText(new SpanBuilder("三个月\n")
                .append("￥" + prices.get(0) + "\n", new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.5f))
                .append("￥" + prices.get(1), new StrikethroughSpan(), new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f)));

        tv_2.setText(new SpanBuilder("一年\n")
                .append("￥" + prices.get(2) + "\n", new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.5f))
                .append("￥" + prices.get(3), new StrikethroughSpan(), new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f)));

        // The permanent tile shows prices.get(5) with no currency sign and no strike, as a note
        // rather than an old price.
        tv_3.setText(new SpanBuilder("永久\n")
                .append("￥" + prices.get(4) + "\n", new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.5f))
                .append(prices.get(5), new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f)));

        setSupportActionBar(mToolBar);
        // getSupportActionBar is non-null only after setSupportActionBar, so the order of these
        // two lines matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Without LinkMovementMethod the clickable spans set on tv_remind in onResume would not
        // receive taps.
        tv_remind.setMovementMethod(LinkMovementMethod.getInstance());

        tv_not.setOnClickListener(v -> showDialog());

        // If building the extra promotion line throws, the catch rewrites the view with just the
        // base string, so the screen never keeps half-built text.
        try {
            tv_description.setText(getString(R.string.heieh));
            // Only non-members see the extra red line. Its end date comes from
            // DateUtils.getDateAfterDays(1), so it always moves one day ahead of the current date.
            if (!AdHelper.isVip()) {
                tv_description.append(new SpanBuilder("\n现在激活会员更可赠送最高3300积分, 积分可在任务中心兑换相应功能,"
                        + "该活动截止于" + DateUtils.getDateAfterDays(1), new RelativeSizeSpan(1.1f),
                        new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red))));
            }
        } catch (Exception e) {
            tv_description.setText(getString(R.string.heieh));
        }

        // The cover is optional and comes from the "cover" intent extra. Without it the ImageView
        // gets no click listener and no image.
        String wxPic = getIntent().getStringExtra("cover");
        if (wxPic != null) {
            // downloadOnly yields the cached file, so its size can be read before display. It uses
            // the application context, so the callback can arrive after this screen is gone.
            Glide.with(getApplicationContext())
                    .downloadOnly()
                    .load(wxPic)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // The bound view field is checked first because the download may
                            // finish late.
                            if (iv_cover == null) return;
                            String imagePath = resource.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds fills outWidth and outHeight without loading
                            // pixels into memory.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
                            int imageHeight = options.outHeight;
                            int imageWidth = options.outWidth;
                            // Sets the height to keep the aspect ratio at screen width minus 30dp.
                            // At 1080px wide and 3x density, w is 990, and a 1000x500 image gets a
                            // height of 500/1000*990 = 495.
                            int w = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(30.0f);
                            lp.height = (int) ((float) imageHeight / imageWidth * w);
                            iv_cover.setLayoutParams(lp);
                            ImageLoader imageLoader = RetrofitManager.getImageLoader();
                            // Shows the already-downloaded local file through the app's
                            // ImageLoader at high priority.
                            imageLoader.loadImage(
                                    iv_cover.getContext(),
                                    GlideImageConfig.builder()
                                            .imageView(iv_cover)
                                            .priority(Priority.HIGH)
                                            .url(resource.getAbsolutePath())
                                            .build()
                            );
                        }
                    });
            // 点击预览封面
            iv_cover.setOnClickListener(v -> {
                // The preview receives the original URL, not the local file path.
                ImageData data = new ImageData();
                data.setUrl(wxPic);
                PreviewImageFragment.newInstance(data).show(this);
            });
        }
    }

    //点击支付宝微信直接捐赠
    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3})
    void vip(View view) {
        // Paying needs an account. autoDismiss(false) keeps the login prompt open while
        // LoginActivity starts, and onResume closes it on return. "Cancel" has to dismiss it by
        // hand.
        if (!AdHelper.isLoggedIn()) {
            if (loginDailog == null) {
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
                dialog.title("温馨提示");
                dialog.content("您还没有登录，请先注册登录后再激活会员吧！\n该会员与账号绑定，换手机或者刷机也不影响，请记住邮箱与密码！");
                dialog.positiveText("注册登录");
                dialog.autoDismiss(false);
                dialog.onPositive((d, which) -> {
                    startActivity(new Intent(this, LoginActivity.class));
                });
                dialog.negativeText("取消");
                dialog.onNegative((d, which) -> {
                    d.dismiss();
                });
                loginDailog = dialog.build();
            }
            loginDailog.show();
            return;
        }
        // Saved before showing because the sheet is built only once. Its listener reads this field
        // to know which tile opened it this time.
        tempClickViewId = view.getId();
        if(bottomSheet == null)
        {
            QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
            // The "recommend" item (tag 0) is added only if PriceStore.hasRecommend() is true when
            // the sheet is first built. Later changes do not affect the cached sheet.
            if(PriceStore.hasRecommend())
                builder.addItem(R.drawable.icon_pay_default, "推荐", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
            builder.addItem(R.drawable.zfub, "支付宝", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.drawable.icon_more_operation_share_friend, "微信支付", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .setIsShowButton(true)
                    .setOnSheetItemClickListener((sheet, itemView) -> {
                        sheet.dismiss();
                        // The item's tag picks the route: 0 is an in-app order, 1 is the Alipay
                        // transfer dialog, 2 is the WeChat dialog.
                        int tag = (int) itemView.getTag();
                        if(tag == 0)
                        {
                            // Maps the tile to the order type: tv_1 "MONTH" (the three-month
                            // tile), tv_2 "YEAR", tv_3 "PERMANENT". Any other id creates no order.
                            switch (tempClickViewId)
                            {
                                case R.id.tv_1:
                                    createOrderInfo("MONTH");
                                    break;
                                case R.id.tv_2:
                                    createOrderInfo("YEAR");
                                    break;
                                case R.id.tv_3:
                                    createOrderInfo("PERMANENT");
                                    break;
                            }
                        }else
                        {
                            // For either transfer route, the UID goes to the clipboard first. A
                            // user id of 1234 copies "uid:1234". An id of 0 only shows a reminder.
                            if(AdHelper.getUserId() != 0)
                            {
                                ActivityNavigator.copy("uid:" + AdHelper.getUserId());
                                ToastUtils.showShort("您的账号UID已复制, 请转账付款时备注");
                            }else {
                                ToastUtils.showShort("请在转账付款时备注您的UID");
                            }

                            if(tag == 1)
                            {
                                // Built once, so the UID in its text is the one present at first
                                // build.
                                if (aliDialog == null) {
                                    MaterialDialog.Builder builder1 = new MaterialDialog.Builder(this);
                                    builder1.title("支付宝激活");
                                    SpanBuilder contentBuilder = new SpanBuilder(
                                            "点击【激活】按钮即可跳转到支付宝付款界面,");
                                    contentBuilder.append("付款时请备注账号UID: "+ AdHelper.getUserId(), new RelativeSizeSpan(1.2f), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new StyleSpan(Typeface.BOLD), 20, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    contentBuilder.appendText(", 一般付款后等待片刻即可自动完成激活\n若无法打开支付宝可点击【付款码】按钮，扫付款码进行付款");

                                    builder1.content(contentBuilder);
                                    builder1.positiveText("激活");
                                    builder1.onPositive((dialog, which) -> {
                                        // Both buttons check that the acknowledgement box is
                                        // ticked. With autoDismiss(false), a press without it
                                        // leaves the dialog open with a toast. The finally block
                                        // closes the dialog whether or not Alipay opened.
                                        if (!dialog.isPromptChecked()) {
                                            ToastUtils.showMessage("请先查看付款备注方式并勾选！");
                                        } else {
                                            try{
                                                AlipayLauncher.openAlipay(this, aliUrlCode);
                                            }catch (Exception e)
                                            {
                                                ToastUtils.showError("支付宝打开失败, 请使用付款码方式激活");
                                            }finally {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    // Ticking the box also opens a preview of the remark
                                    // instructions image. Unticking does nothing.
                                    builder1.checkBoxPrompt("已知晓付款备注方式", false, (checkBox, isChecked) -> {
                                        if (isChecked) {
                                            ImageData data = new ImageData();
                                            data.setUrl(R.drawable.zfb_method);
                                            PreviewImageFragment.newInstance(data).show(this);
                                        }
                                    });
                                    builder1.negativeText("付款码");
                                    builder1.onNegative((dialog, which) -> {
                                        if(!dialog.isPromptChecked())
                                        {
                                            ToastUtils.showMessage("请先查看付款备注方式并勾选！");
                                            return;
                                        }
                                        // The preview gets the remote code picture URL along with
                                        // a bundled drawable passed through setTempImageRes.
                                        ImageData data = new ImageData();
                                        data.setUrl(aliCodePic);
                                        data.setTempImageRes(R.drawable.zfb_code);
                                        PreviewImageFragment.newInstance(data).show(this);
                                        dialog.dismiss();
                                    });
                                    // autoDismiss(false) lets each button decide for itself
                                    // whether to close. With cancelable and canceledOnTouchOutside
                                    // both false, a button is the only way out.
                                    builder1.autoDismiss(false);
                                    builder1.cancelable(false);
                                    builder1.canceledOnTouchOutside(false);
                                    aliDialog = builder1.build();
                                }
                                aliDialog.show();
                            }else
                                if(tag == 2)
                                {
                                    // Mirrors the Alipay dialog but has no app launch. Its
                                    // positive button shows the WeChat code picture once the box
                                    // is ticked, and the WeChat ID is fixed into the text at first
                                    // build.
                                    if (wxDialog == null) {
                                        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(this);
                                        builder1.title("微信激活");
                                        SpanBuilder contentBuilder = new SpanBuilder("点击【付款码】按钮，");
                                        contentBuilder.append("扫码付款时请备注账号UID: "+ AdHelper.getUserId(), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD), 20, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        contentBuilder.appendText(", 一般付款后等待片刻即可成功激活。\n若未激活或无法支付可添加微信号: " + WX_CODE + " , 人工激活（若需要可先激活后付款~）。");
                                        builder1.content(contentBuilder);
                                        builder1.positiveText("付款码");
                                        builder1.checkBoxPrompt("已知晓付款备注方式", false, (checkBox, isChecked) -> {
                                            if (isChecked) {
                                                ImageData data = new ImageData();
                                                data.setUrl(R.drawable.zfb_method);
                                                PreviewImageFragment.newInstance(data).show(this);
                                            }
                                        });
                                        builder1.onPositive((dialog, which) -> {
                                            if (!dialog.isPromptChecked()) {
                                                ToastUtils.showMessage("请先查看付款备注方式并勾选！");
                                            } else {
                                                ImageData data = new ImageData();
                                                data.setUrl(wxCodePic);
                                                data.setTempImageRes(R.drawable.wx_code);
                                                PreviewImageFragment.newInstance(data).show(this);
                                                dialog.dismiss();
                                            }
                                        });
                                        builder1.negativeText("添加微信");
                                        // Copying the ID needs no acknowledgement, so this button
                                        // always closes the dialog.
                                        builder1.onNegative((dialog, which) -> {
                                            ActivityNavigator.copy(WX_CODE);
                                            ToastUtils.showShort("微信号已复制, 请前往微信添加好友!");
                                            dialog.dismiss();
                                        });
                                        builder1.cancelable(false);
                                        builder1.autoDismiss(false);
                                        builder1.canceledOnTouchOutside(false);
                                        wxDialog = builder1.build();
                                    }
                                    wxDialog.show();
                                }
                        }
                    });
            // Cached, along with the listener above. Later taps only update tempClickViewId and
            // show it again.
            bottomSheet = builder.build();
        }
        bottomSheet.show();

    }
    QMUIBottomSheet bottomSheet;
    int tempClickViewId;

    @Override
    protected void onDestroy() {
        // Dismisses the cached dialogs before super.onDestroy, while the window they are attached
        // to still exists.
        DialogUtils.dismissAll(activateDialog, payDialog, aliDialog, wxDialog, hintDialog);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the time whenever the screen loses focus, for example when leaving for a payment
        // app.
        toPayTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 重新读取当前登录用户
            userInfo = AdHelper.getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid() + "";
            } else {
                uid = getString(R.string.click_login);
            }
            // Fills the member_remind format with the WeChat ID, W_MORE and the public account
            // name. The spans are then placed wherever those values appear.
            String tips = String.format(getString(R.string.member_remind), WX_CODE, W_MORE, WX_PUBLIC_NAME);
            SpannableString descriptionSpan = new SpannableString(tips);
            // If the formatted text did not contain the value, indexOf would give -1 and setSpan
            // would throw, ending in the catch with plain text.
            int startIndex = tips.indexOf(WX_CODE);
            int endIndex = startIndex + WX_CODE.length();
            descriptionSpan.setSpan(
                    // 普通、按下状态的文本颜色，普通、按下状态的背景色
                    new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar), ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            ActivityNavigator.copy(WX_CODE);
                            ToastUtils.showMessage("微信号已复制, 请到微信中搜索添加!");
                        }
                    },
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            int wStartIndex = tips.indexOf(W_MORE);
            int wEndIndex = wStartIndex + W_MORE.length();
            descriptionSpan.setSpan(
                    // 普通、按下状态的文本颜色，普通、按下状态的背景色
                    new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar), ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            if (!ActivityNavigator.tryOpen(D_URL, "打开失败, 已复制链接地址，请到浏览器中打开!"))
                                ActivityNavigator.copy(D_URL);
                        }
                    },
                    wStartIndex,
                    wEndIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );

            // Tapping the public account name copies it, in the same way the ID span copies the
            // WeChat ID.
            int wxStartIndex = tips.indexOf(WX_PUBLIC_NAME);
            int wxEndIndex = wxStartIndex + WX_PUBLIC_NAME.length();
            descriptionSpan.setSpan(
                    // 普通、按下状态的文本颜色，普通、按下状态的背景色
                    new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar), ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            ActivityNavigator.copy(WX_PUBLIC_NAME);
                            ToastUtils.showMessage("公众号已复制, 请到微信中搜索添加!");
                        }
                    },
                    wxStartIndex,
                    wxEndIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            tv_remind.setText(descriptionSpan);
            // Closes the login prompt left open by vip() once the user comes back, for example
            // from LoginActivity.
            if (loginDailog != null) {
                if (loginDailog.isShowing()) loginDailog.dismiss();
            }
        } catch (Exception e) {
            // Fallback: the same formatted text with no tappable spans. It is built only from
            // fields that initData already set.
            String tips = String.format(getString(R.string.member_remind), WX_CODE, W_MORE, WX_PUBLIC_NAME);
            tv_remind.setText(tips);
        }
    }
}
