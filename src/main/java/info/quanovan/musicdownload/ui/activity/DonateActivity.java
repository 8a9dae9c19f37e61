/*
 * Runs the membership purchase screen. initData builds the price buttons, the contact text and an
 * optional cover image once. onResume reloads the stored user and rebuilds the clickable donation
 * text each time the screen comes back. A tap on a price button goes through vip: a guest is asked
 * to log in, and a logged-in user gets a payment-method sheet. Choosing Alipay calls
 * createOrderInfo, which creates a server order, runs the Alipay SDK off the main thread, then
 * refetches user info to update the stored user and the changeVip flag. Dialogs are built lazily,
 * cached in fields for reuse, and dismissed together in onDestroy.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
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
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.PayOrder;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.alipay.AlipayLauncher;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.PriceUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.config.AppConfigHolder;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Its layout comes from initView and its views from the BindView fields; setupActivityComponent
 * injects nothing, so all state is set up in initData and onResume.
 */
public class DonateActivity extends BaseActivity {
    /**
     * Filled from PriceUtils in initData, which reads indexes 0 to 5, so the list must hold at
     * least six entries or get throws. Index 0/1 is the sale and struck-through price of tv_1, 2/3
     * the same for tv_2, 4 the sale price of tv_3 and 5 a trailing text shown without the currency
     * sign.
     */
    List<String> prices;

    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_remind)
    QMUISpanTouchFixTextView tv_remind;
    @BindView(R.id.tv_remind_top)
    QMUISpanTouchFixTextView tv_remind_top;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;

    @BindView(R.id.tv_not)
    TextView tv_not;
    @BindView(R.id.tv_description)
    TextView tv_description;
    /**
     * Help page for failed activation, opened or copied by showActivateDialog and by one of the
     * spans in the donation text.
     */
    private static final String  D_URL="https://help.example/p/activation";
    private static final String W_MORE="";
    /**
     * Set in initData from the app config or a fallback, and read later by the span ranges in
     * onResume and by the WeChat dialog, so initData has to have run before those.
     */
    private String WX_CODE;
    private String WX_PUBLIC_NAME;
    MaterialDialog activateDialog = null;
    MaterialDialog payDialog = null;
    /**
     * Default QR image for WeChat payment; initData replaces it whenever an app config is present.
     */
    private String wxCodePic = "http://img.example/%E5%BE%AE%E4%BF%A1%E6%94%B6%E6%AC%BE%E7%A0%81.png";
    private String aliCodePic = "http://pic.example/1596593704689.jpg";
    /**
     * Reloaded from UserManager on every onResume, and null while logged out. createOrderInfo
     * writes the refreshed server fields into this object and saves it back.
     */
    UserInfo userInfo;
    MaterialDialog loginDailog;
    /**
     * String form of the user's uid, or the "unlogin" string resource when no user is stored.
     */
    String uid;
    /**
     * Set when the activity is created and again on each onPause.
     */
    long toPayTime = System.currentTimeMillis();

    MaterialDialog hintDialog;
    // 1: the user just became a member, -1: the membership has ended
    int changeVip = 0;

    /**
     * Calls the activate endpoint. The doOnNext step runs on the io thread before observeOn, so
     * the stored user is already marked as a member when the toast shows and the "ACTIVATED"
     * tagged event is posted. An error toast appears only when BaseSubscriber reports code 0;
     * other codes are left to its own onError.
     */
    private void activateMember() {
        RetrofitHelper.getRepositoryManager().obtainRetrofitService(HistoryService.class)
                .activate()
                .doOnNext(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult s) {
                        // Persists the new member flag on the background thread, so any screen
                        // that reads UserManager after the event sees the updated user.
                        userInfo.setVip(1);
                        UserManager.saveUser(userInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult s) {
                        ToastUtils.showShort(getString(R.string.vip_msg_success));
                        EventBus.getDefault().post("","ACTIVATED");
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        if (code == 0){
                            ToastUtils.showError(getString(R.string.vip_msg_error));
                        }
                    }
                });
    }

    /**
     * Resets changeVip so that a result from an earlier payment can't raise the success dialog for
     * this one. payType is one of the plan names chosen in vip.
     */
    private void createOrderInfo(String payType) {
        changeVip = 0;
        // createOrder returns the signed order. flatMap then hands it to payV2, which blocks until
        // the user leaves the Alipay flow, so the whole chain runs on Schedulers.io. The chain is
        // bound until DESTROY, so it stays subscribed across the pause while the Alipay app is in
        // front.
        RetrofitHelper.getRepositoryManager().obtainRetrofitService(HistoryService.class).createOrder(payType)
                .flatMap(new Function<PayOrder, ObservableSource<Map<String, String>>>() {
                    @Override
                    public ObservableSource<Map<String, String>> apply(PayOrder orderData) throws Exception {
                        // PayTask needs the activity to launch its payment UI; the true argument
                        // asks the SDK to show its loading view.
                        PayTask alipay = new PayTask(DonateActivity.this);
                        //调用支付接口，获取支付结果
                        return Observable.just(alipay.payV2(orderData.getInfo(), true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        // A "6001" status only shows the SDK's memo text. Every status, this one
                        // included, goes on to refetch the user, because membership is granted on
                        // the server and not read from this map.
                        String resultStatus = stringStringMap.get("resultStatus");
                        if ("6001".equals(resultStatus)){
                            ToastUtils.showLong(stringStringMap.get("memo"));
                        }
                        RetrofitHelper.getRepositoryManager().obtainRetrofitService(HistoryService.class).getUserInfo()
                                .doOnNext(new Consumer<UserInfo>(){
                                    @Override
                                    public void accept(UserInfo result) throws Exception {
                                        // A vip value of -1 from the server drops the stored login
                                        // entirely and leaves changeVip at 0, so no dialog
                                        // follows.
                                        if (result.vip() == -1){
                                            userInfo = null;
                                            UserManager.clearUserInfo();
                                            return;
                                        }
                                        // Both checks read the stored user through UserManager
                                        // before saveUser at the end overwrites it, so this order
                                        // is required. A stored non-member whose new expiry is
                                        // still in the future gives changeVip 1. A stored member
                                        // whose expiry has passed gives -1 and resets the member
                                        // colors.
                                        if (!UserManager.isVip() && !UserManager.isExpired(result.getExpire())){
                                            changeVip = 1;
                                        }else if (UserManager.isVip() && UserManager.isExpired(result.getExpire())){
                                            changeVip = -1;
                                            RefreshColors.setVip(0);
                                        }
                                        // Copies only the server-owned fields onto the existing
                                        // object, so fields not in this list, such as the uid,
                                        // survive the save.
                                        userInfo.setVip(result.getVip() ? 1 : 0);
                                        userInfo.setExpire(result.getExpire());
                                        userInfo.setScore(result.getScore());
                                        userInfo.setCollectionMax(result.getCollectionMax());
                                        userInfo.setAvatar(result.getAvatar());
                                        UserManager.saveUser(userInfo);
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .compose(RxLifecycleUtils.bindUntilEvent(DonateActivity.this, ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<UserInfo>() {
                                    @Override
                                    public void onNext(UserInfo result) {
                                        // Only the newly-activated case shows a confirmation; the
                                        // expired case has no UI here beyond the color reset done
                                        // earlier.
                                        if (changeVip == 1){
                                            MaterialDialog.Builder builder = new MaterialDialog.Builder(DonateActivity.this);
                                            builder.title("提示");
                                            builder.content("会员已激活，感谢您对嘎嘎影视的大力支持");
                                            builder.cancelable(false);
                                            builder.positiveText("确定");
                                            builder.onPositive((dialog, which) -> {
                                                dialog.dismiss();
                                            });
                                            builder.build().show();
                                        }
                                    }

                                    // Failures of the user refresh are dropped silently; the
                                    // payment result has already been handled above.
                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                    }
                });
    }


    /**
     * Builds the help dialog on first use and reuses it after that. Its positive button tries to
     * open D_URL, and copies the link when openUrlOrCopy returns false.
     */
    private void showActivateDialog() {
        if (activateDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(DonateActivity.this);
            builder.title("提示");
            builder.content("激活失败, 是否获取帮助");
            builder.positiveText("打开");
            builder.onPositive((dialog, which) -> {
                if (!ClipboardUtils.openUrlOrCopy(D_URL, "打开失败, 已复制链接地址，请到浏览器中打开!")) {
                    LinkHelper.copy(D_URL);
                }
            });
            activateDialog = builder.build();
        }
        activateDialog.show();
    }

    QMUIBottomSheet bottomSheet;
    MaterialDialog aliDialog;
    MaterialDialog wxDialog;

    /**
     * The three price views share this handler. A guest gets a cached login prompt and returns
     * early; otherwise the tapped view id is remembered and a cached payment sheet is shown.
     */
    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3})
    void vip(View view) {
        if (!UserManager.isLogin()) {
            if (loginDailog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("温馨提示");
                builder.content("您还没有登录，请先注册登录后再激活会员吧！\n该会员与账号绑定，换手机或者刷机也不影响，请记住邮箱与密码！");
                builder.positiveText("注册登录");
                builder.canceledOnTouchOutside(false);
                builder.onPositive((dialog, which) -> {
                    startActivity(new Intent(DonateActivity.this, LoginActivity.class));
                });
                builder.negativeText("取消");
                builder.onNegative((dialog, which) -> {
                    dialog.dismiss();
                });
                loginDailog = builder.build();
            }
            loginDailog.show();
            return;
        }
        // The sheet and its listener are built only once, so the listener reads the current button
        // from this field instead of capturing view.
        tempClickViewId = view.getId();
        if (bottomSheet == null) {
            QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
            // The Integer tag is the payment-method code read back at itemView.getTag(): 0 is
            // Alipay and 1 is WeChat.
            builder.addItem(R.drawable.icon_alipay, "支付宝(推荐)", Integer.valueOf(0), 0);
            builder.addItem(R.drawable.icon_wechat_pay, "微信支付(需备注uid)", Integer.valueOf(1), 0);
            builder.setIsShowButton(true);
            builder.setOnSheetItemClickListener((sheetBuilder, itemView) -> {
                sheetBuilder.dismiss();
                int but = (Integer) itemView.getTag();
                if (but == 0) {
                    // Maps the tapped button to the plan name sent to createOrder: tv_1 to MONTH,
                    // tv_2 to YEAR, tv_3 to PERMANENT. Any other id creates no order.
                    switch (tempClickViewId) {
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
                    return;
                }
                // The WeChat path needs the uid in the payment note, so it is copied for the user.
                // A uid of 0 gets only a reminder toast instead.
                if (UserManager.getUid() != 0) {
                    LinkHelper.copy("uid:" + UserManager.getUid());
                    ToastUtils.showShort("您的账号UID已复制, 请转账付款时备注");
                } else {
                    ToastUtils.showShort("请在转账付款时备注您的UID");
                }
                if (but == 0) {
                    if (aliDialog == null) {
                        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(this);
                        builder1.title("支付宝激活");
                        SpannableBuilder stringBuilder = new SpannableBuilder("点击【激活】按钮即可打开支付宝付款界面,");
                        stringBuilder.append("付款时请备注账号UID: " + UserManager.getUid(),
                                new RelativeSizeSpan(1.2f),
                                new ForegroundColorSpan(ResourceUtils.getColor(R.color.common_red)),
                                new StyleSpan(Typeface.BOLD),
                                20,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(", 一般付款后等待片刻即可自动完成激活\n" +
                                "若无法打开支付宝可点击【付款码】按钮，扫付款码进行付款");
                        builder1.content(stringBuilder);
                        builder1.positiveText("激活");
                        builder1.onPositive((dialog1, which) -> {
                            if (!dialog1.isPromptCheckBoxChecked()) {
                                ToastUtils.showLong("请先查看付款备注方式并勾选！");
                                return;
                            }
                            try {
                                AlipayLauncher.pay(this, "YOUR_ALIPAY_QR_CODE");
                            } catch (Exception e) {
                                ToastUtils.showError("支付宝打开失败, 请使用付款码方式激活");
                            } finally {
                                dialog1.dismiss();
                            }
                        });
                        builder1.canceledOnTouchOutside(false);
                        builder1.cancelable(false);
                        builder1.checkBoxPrompt("已知晓付款备注方式", false, new AliPayNoteCallback(DonateActivity.this));
                        builder1.autoDismiss(false);
                        builder1.negativeText("付款码");
                        builder1.onNegative((dialog1, which) -> {
                            if (!dialog1.isPromptCheckBoxChecked()) {
                                ToastUtils.showLong("请先查看付款备注方式并勾选！");
                                return;
                            }
                            ImageData image = new ImageData();
                            image.setUrl(aliCodePic);
                            image.setTempImageRes(R.drawable.icon_alipay_download);
                            PreviewImageFragment.newInstance(image).show(DonateActivity.this);
                            dialog1.dismiss();
                        });
                        aliDialog = builder1.build();
                    }
                    aliDialog.show();
                } else {
                    // The WeChat dialog is built once, so its text keeps the uid and WX_CODE from
                    // the time it was first shown.
                    if (wxDialog == null) {
                        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(this);
                        builder2.title("微信激活");
                        SpannableBuilder stringBuilder = new SpannableBuilder("点击【付款码】按钮，");
                        stringBuilder.append("扫码付款时请备注账号UID: "+UserManager.getUid(),
                                new ForegroundColorSpan(ResourceUtils.getColor(R.color.common_red)),
                                new RelativeSizeSpan(1.2f),
                                new StyleSpan(Typeface.BOLD),20,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(", 一般付款后等待片刻即可成功激活。(推荐使用支付宝-实时到账,无需备注账号)\n" +
                                "若未激活或无法支付可添加微信号: "+WX_CODE+" , 人工激活（若需要可先激活后付款~）。");
                        builder2.content(stringBuilder);
                        builder2.positiveText("付款码");
                        // Both payment buttons check this box first. Because autoDismiss is off,
                        // the dialog stays open when the check fails, and each handler dismisses
                        // it itself on success.
                        builder2.checkBoxPrompt("已知晓付款备注方式", false, new WxPayNoteCallback(DonateActivity.this));
                        builder2.onPositive((dialog1, which) -> {
                            if (!dialog1.isPromptCheckBoxChecked()) {
                                ToastUtils.showLong("请先查看付款备注方式并勾选！");
                                return;
                            }
                            ImageData image = new ImageData();
                            image.setUrl(wxCodePic);
                            image.setTempImageRes(R.drawable.icon_wx_pay_download);
                            PreviewImageFragment.newInstance(image).show(DonateActivity.this);
                            dialog1.dismiss();
                        });
                        builder2.negativeText("添加微信");
                        // Copying the WeChat id is allowed without ticking the checkbox, unlike
                        // the payment-code button.
                        builder2.onNegative((dialog1, which) -> {
                            LinkHelper.copy(WX_CODE);
                            ToastUtils.showShort("微信号已复制, 请前往微信添加好友!");
                            dialog1.dismiss();
                        });
                        builder2.cancelable(false);
                        builder2.canceledOnTouchOutside(false);
                        builder2.autoDismiss(false);
                        wxDialog = builder2.build();
                    }
                    wxDialog.show();
                }
            });
            bottomSheet = builder.build();
        }
        bottomSheet.show();
    }

    /**
     * Id of the last price view tapped; vip writes it and the cached bottom-sheet listener reads
     * it.
     */
    int tempClickViewId;

    /**
     * Asks a user who paid by transfer whether the uid was noted. Each answer builds a fresh
     * follow-up dialog on every click. The neutral button has no handler, so it only closes the
     * dialog through MaterialDialog's default auto-dismiss. The cached dialog can't be cancelled
     * by back or an outside tap.
     */
    private void showDialog() {
        if (hintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("是否已经完成支付并备注了UID（APP登录后点头像进去就可以看到UID, 需是付款前备注，付款后备注无效）");
            builder.positiveText("是的");
            builder.onPositive((dialog, which) -> {
                MaterialDialog.Builder builder1 = new MaterialDialog.Builder(DonateActivity.this);
                builder1.content("感谢您的支持, 会员将稍后为您自动激活（夜间比较慢），请耐心等待。若12小时未激活请立即联系页面下方微信号\n请您放心，客服不是一直在看手机，但看到消息后一定会处理的");
                builder1.build().show();
            });
            builder.negativeText("忘记备注");
            builder.onNegative((dialog, which) -> {
                MaterialDialog.Builder builder1 = new MaterialDialog.Builder(DonateActivity.this);
                builder1.content("抱歉，没有备注UID无法为您自动完成激活，请联系微信人工客服告知（支付宝付款的可以直接留言），24小时内回复\n请您放心，客服不是一直在看手机，但看到消息后一定会处理的");
                builder1.build().show();
            });
            builder.neutralText("未支付");
            builder.cancelable(false);
            hintDialog = builder.build();
        }

        hintDialog.show();
    }

    /**
     * Runs once per activity instance. It sets the contact values used by every later method,
     * renders the three price buttons and the top notice, and starts the optional cover image
     * download.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Without a config, the fallback ids are used and wxCodePic and aliCodePic keep their
        // field defaults.
        AppConfig config = AppConfigHolder.getConfig();
        prices = PriceUtils.getPrices();
        if (config != null) {
            WX_CODE = config.getWxCode();
            WX_PUBLIC_NAME = config.getWxPublicName();
            wxCodePic = config.getWxCodePic();
            aliCodePic = config.getAliCodePic();
        } else {
            WX_CODE = "example_wx";
            WX_PUBLIC_NAME = "示例公众号";
        }
        String top_des = "会员和捐赠问题请联系微信号：" + WX_CODE + " 处理, 其他方式如公众号、邮件、电话等可能会看不到~";
        SpannableString spannableString = new SpannableString(top_des);
        // The span covers the first occurrence of WX_CODE in the sentence. With the fallback id,
        // the 14-character prefix gives indexOf 14, and the 10-character id ends the span at 24.
        int indexOf = top_des.indexOf(WX_CODE);
        int lastIndexOf = indexOf + WX_CODE.length();
        spannableString.setSpan(new QMUITouchableSpan(ResourceUtils.getColor(R.color.blue_normal),
                ResourceUtils.getColor(R.color.blue_pressed),
                ResourceUtils.getColor(R.color.common_green),
                ResourceUtils.getColor(R.color.common_green)) {
            @Override
            public void onSpanClick(View widget) {
                LinkHelper.copy(WX_CODE);
                ToastUtils.showLong("微信号已复制, 请到微信中搜索添加!");
            }
        }, indexOf, lastIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_remind_top.setText(spannableString);

        // Each button has three lines: a label, the sale price in red at 1.5x size, and the list
        // price in a smaller, primary-colored, struck-through font.
        SpannableBuilder builder1 = new SpannableBuilder("三个月" + "\n");
        builder1.append("￥" + prices.get(0) + "\n",
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.common_red)),
                new RelativeSizeSpan(1.5f));
        builder1.append("￥" + prices.get(1),
                new StrikethroughSpan(),
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorPrimary)),
                new RelativeSizeSpan(0.8f));
        tv_1.setText(builder1);

        SpannableBuilder builder2 = new SpannableBuilder("一年" + "\n");
        builder2.append("￥" + prices.get(2) + "\n",
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.common_red)),
                new RelativeSizeSpan(1.5f));
        builder2.append("￥" + prices.get(3),
                new StrikethroughSpan(),
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorPrimary)),
                new RelativeSizeSpan(0.8f));
        tv_2.setText(builder2);

        SpannableBuilder builder3 = new SpannableBuilder("永久" + "\n");
        builder3.append("￥" + prices.get(4) + "\n",
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.common_red)),
                new RelativeSizeSpan(1.5f));
        // The permanent plan's last line shows prices[5] as given, with no currency sign and no
        // strikethrough.
        builder3.append(prices.get(5),
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorPrimary)),
                new RelativeSizeSpan(0.8f));
        tv_3.setText(builder3);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // The touchable spans set on tv_remind in onResume receive clicks only through a
        // LinkMovementMethod.
        tv_remind.setMovementMethod(LinkMovementMethod.getInstance());
        tv_not.setOnClickListener(v -> {
            showDialog();
        });
        // If building the promotion line throws, the description falls back to the plain
        // membership text. Members never get the promotion line.
        try {
            tv_description.setText(getString(R.string.vip_info));
            if (!UserManager.isVip()) {
                tv_description.append("\n"+"现在激活会员更可赠送最高3300积分, 积分可在任务中心兑换相应功能,该活动截止于"+DateUtils.formatDate(1));
            }
        } catch (Exception e) {
            tv_description.setText(getString(R.string.vip_info));
        }
        // The optional "cover" extra is downloaded to a file first, so its pixel size can be read
        // before the ImageView is sized.
        String string = getIntent().getStringExtra("cover");
        if (string != null){
            Glide.with(getApplicationContext()).downloadOnly().load(string).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // Skips the work when the bound view has already been cleared, for example
                    // after the activity has gone.
                    if (iv_cover == null){
                        return;
                    }
                    String path = resource.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                    // and allocates no bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
                    int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30.0f);
                    // Keeps the image's aspect ratio at a width of the screen minus 30dp. For
                    // example, a 600x400 image with a maxWidth of 1050 gives 400/600*1050 = 700 px
                    // of height. The cast to float avoids integer division.
                    params.height = (int) ((float)options.outHeight / options.outWidth * maxWidth);
                    iv_cover.setLayoutParams(params);
                    RetrofitHelper.getImageLoader().loadImage(iv_cover.getContext(), ImageOptionsBuilder.builder()
                            .imageView(iv_cover)
                            .priority(Priority.HIGH)
                            .url(resource.getAbsolutePath())
                            .build());
                }
            });
            // A tap previews the remote cover URL, not the downloaded file.
            iv_cover.setOnClickListener(v -> {
                ImageData data = new ImageData();
                data.setUrl(string);
                PreviewImageFragment.newInstance(data).show(this);
            });
        }
    }

    /**
     * Dismisses every cached dialog before the activity goes, so none stays attached to a
     * destroyed window.
     */
    @Override
    protected void onDestroy() {
        DialogUtils.dismissAll(activateDialog
                ,payDialog
                ,aliDialog
                ,wxDialog
                ,hintDialog);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toPayTime = System.currentTimeMillis();
    }

    /**
     * Runs after every return to the screen, including a return from LoginActivity, so the user
     * and uid reflect any login that just happened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            userInfo = UserManager.getUserInfo();
            if (userInfo != null) {
                uid = "" + userInfo.getUid();
            } else {
                uid = getString(R.string.unlogin);
            }
            // Fills donate_des with the WeChat id, W_MORE and the public account name. Each value
            // then gets a touchable span at its first occurrence in the formatted text, found with
            // indexOf.
            String dString = String.format(getString(R.string.donate_des), WX_CODE, W_MORE, WX_PUBLIC_NAME);
            SpannableString donate = new SpannableString(dString);
            int indexOf = dString.indexOf(WX_CODE);
            int lastIndexOf = indexOf + WX_CODE.length();
            donate.setSpan(new QMUITouchableSpan(ResourceUtils.getColor(R.color.blue_normal),
                    ResourceUtils.getColor(R.color.blue_pressed),
                    ResourceUtils.getColor(R.color.common_green),
                    ResourceUtils.getColor(R.color.common_green)) {
                @Override
                public void onSpanClick(View widget) {
                    LinkHelper.copy(WX_CODE);
                    ToastUtils.showLong("微信号已复制, 请到微信中搜索添加!");
                }
            }, indexOf, lastIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int indexOfW = dString.indexOf(W_MORE);
            int lastIndexOfW = indexOfW + W_MORE.length();
            // This span opens the help page, or copies its link when opening fails.
            donate.setSpan(new QMUITouchableSpan(ResourceUtils.getColor(R.color.blue_normal),
                    ResourceUtils.getColor(R.color.blue_pressed),
                    ResourceUtils.getColor(R.color.common_green),
                    ResourceUtils.getColor(R.color.common_green)) {
                @Override
                public void onSpanClick(View widget) {
                    if (!ClipboardUtils.openUrlOrCopy(D_URL, "打开失败, 已复制链接地址，请到浏览器中打开!")) {
                        LinkHelper.copy(D_URL);
                    }
                }
            }, indexOfW, lastIndexOfW, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int indexOfW1 = dString.indexOf(WX_PUBLIC_NAME);
            int lastIndexOfW1 = indexOfW1 + WX_PUBLIC_NAME.length();
            // Copies the public account name when tapped, the same way the WeChat id span copies
            // the id.
            donate.setSpan(new QMUITouchableSpan(ResourceUtils.getColor(R.color.blue_normal),
                    ResourceUtils.getColor(R.color.blue_pressed),
                    ResourceUtils.getColor(R.color.common_green),
                    ResourceUtils.getColor(R.color.common_green)) {
                @Override
                public void onSpanClick(View widget) {
                    LinkHelper.copy(WX_PUBLIC_NAME);
                    ToastUtils.showLong("公众号已复制, 请到微信中搜索添加!");
                }
            }, indexOfW1, lastIndexOfW1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_remind.setText(donate);
            // Closes a login prompt left open when the user went to LoginActivity from it.
            if (loginDailog != null && loginDailog.isShowing()) {
                loginDailog.dismiss();
            }
        } catch (Exception e) {
            String dString = String.format(getString(R.string.donate_des), WX_CODE, W_MORE, WX_PUBLIC_NAME);
            tv_remind.setText(dString);
        }

    }

    /**
     * No Dagger component is wired; this screen gets its services through RetrofitHelper instead.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * The returned layout id is the one whose views the BindView fields bind to.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_donate;
    }

}
