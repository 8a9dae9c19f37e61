/*
 * Builds the profile tab: on every resume it reads the cached user info and fills the avatar,
 * nickname, membership status, score and signature, or shows a logged-out placeholder when no user
 * is cached. initData sizes the toolbar and header and loads the saved header background. A picked
 * image is cropped and saved as the new background through onActivityResult. Click handlers open
 * other screens or lazily built dialogs, which are kept in fields and dismissed in onDestroy. The
 * activation-code dialog sends the code with the user's uid to the server, saves the new expiry
 * into the cached user info, and reports the result.
 */
package info.privenix.cartoon.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yalantis.ucrop.UCrop;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.service.UserService;
import info.privenix.cartoon.mvp.model.entity.AppConfig;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.ui.activity.AboutActivity;
import info.privenix.cartoon.ui.activity.CollectionActivity;
import info.privenix.cartoon.ui.activity.CommentManageActivity;
import info.privenix.cartoon.ui.activity.CouponActivity;
import info.privenix.cartoon.ui.activity.DonateActivity;
import info.privenix.cartoon.ui.activity.HistoryActivity;
import info.privenix.cartoon.ui.activity.LoginActivity;
import info.privenix.cartoon.ui.activity.SettingActivity;
import info.privenix.cartoon.ui.activity.TaskActivity;
import info.privenix.cartoon.ui.activity.UserInfoActivity;
import info.privenix.cartoon.ui.activity.web.AgentWebActivity;
import info.privenix.cartoon.ui.base.LazyFragment;
import info.privenix.cartoon.ui.view.LoadingDialog;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.DateUtils;
import info.privenix.cartoon.util.DialogHelper;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.ImageUtils;
import info.privenix.cartoon.util.MessageUtils;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ScreenUtils;
import info.privenix.cartoon.util.ShareHelper;
import info.privenix.cartoon.util.SpanBuilder;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.AppConfigManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineFragment extends LazyFragment {


    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_verse)
    TextView tv_verse;
    @BindView(R.id.tv_vip)
    TextView tv_vip;
    @BindView(R.id.iv_red)
    ImageView iv_red;
    @BindView(R.id.tv_score)
    TextView tv_score;

    /**
     * Cached user info refreshed in every onResume; null means logged out, and the click handlers
     * branch on it to decide whether to open the login screen.
     */
    UserInfo userInfo;

    /**
     * The share sheet and the dialogs below are built the first time they are needed, then reused,
     * and are dismissed together in onDestroy.
     */
    QMUIBottomSheet bottomSheet;
    MaterialDialog hbDialog;
    MaterialDialog codeDialog;
    MaterialDialog uidDialog;

    MaterialDialog chatGptDialog;

    private AppConfig.MineItem tempClickItem;
    /**
     * Opens the web screen with the url and title of tempClickItem, and does nothing while that
     * item is null.
     */
    Runnable runnable = () -> {
        if (tempClickItem == null) return;
        Intent intent = new Intent(getContext(), AgentWebActivity.class);
        intent.putExtra("url", tempClickItem.getUrl());
        intent.putExtra("title", tempClickItem.getTitle());
        startActivity(intent);
    };

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tag marks that the status-bar height has already been added, so calling initData
        // again does not grow the toolbar twice; for example, with a 63 px status bar the height
        // increases by 63 once and the top padding is set to 63.
        if (ll_toolbar != null && ll_toolbar.getTag() == null) {
            if (ActivityNavigator.isStatusBarCompatible()) {
                int statusHeight = ActivityNavigator.getStatusBarHeight();
                ViewGroup.LayoutParams params = ll_toolbar.getLayoutParams();
                params.height += statusHeight;
                ll_toolbar.setLayoutParams(params);
                ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
                ll_toolbar.setTag(1);
            }
        }

        // The download row appears only when both the Api flag and the ad setting are on;
        // otherwise it is GONE and takes no space.
        ll_download.setVisibility(Api.showDownload && AdHelper.isAdEnabled() ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_header.getLayoutParams();
        // In portrait the header is 9:16 of the screen width, so a 1080 px wide screen gives (int)
        // 607.5 = 607 px. In landscape it is 40% of the screen height, so a height of 1080 gives
        // 432 px.
        if (ScreenUtils.isPortrait()) {//竖屏
            params.height = (int) (ScreenUtils.getScreenWidth() * 0.5625);
        } else {//横屏
            params.height = (int) (ScreenUtils.getScreenHeight() * 0.4);
        }
        rl_header.setLayoutParams(params);

        // Restores the background saved by onActivityResult, or the default drawable when none has
        // been saved.
        loadBg(AdHelper.getBackgroundUrl());

        // The view is checked again inside the delayed task because the task runs a second later,
        // when the view may no longer be bound.
        if (iv_red == null) return;
        iv_red.postDelayed(() -> {
            if (iv_red == null) return;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim
                    .shake);
            iv_red.startAnimation(animation);
        }, 1000);
    }

    /**
     * An empty or null path loads the bundled default image. Any other path is loaded cropped to
     * fill the view, with the default image as the error fallback, so a deleted file still shows a
     * background.
     */
    private void loadBg(String path) {
        if (StringUtils.isEmpty(path))
            RetrofitManager.getImageLoader().जोरसे(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_header)
                            .url(R.drawable.bg_default)
                            .build());
        else RetrofitManager.getImageLoader().जोरसे(getContext(),
                GlideImageConfig.builder()
                        .imageView(iv_header)
                        .error(R.drawable.bg_default)
                        .crossFade(true)
                        .centerCrop(true)
                        .url(path)
                        .build());
    }

    /**
     * Inflated without a parent; the header and toolbar sizes are set later in initData through
     * their own layout params.
     */
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void setupFragmentComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {

    }

    /**
     * Called from outside the fragment, possibly before the views are bound, so it returns quietly
     * when the header view is null.
     */
    public void updateThemeColor() {
        if (rl_header == null) {
            return;
        }

        rl_header.setBackgroundColor(ColorUtils.getColor(ThemeColors.getThemeColor()));
    }

    /**
     * Handles two steps in order. Request 1001 is the picked image, which is passed to UCrop.
     * UCrop's own request code brings back the cropped file, which is saved and shown. A crop
     * error is shown as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: image picked for the header background
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            final Uri selectedUri = data.getData();
            if (selectedUri != null) {
                UCrop crop = UCrop.of(selectedUri, ImageUtils.createCropUri(getContext(), "bg.png"));
                // The 20:11 aspect ratio matches the 2000 x 1100 maximum size, so the largest
                // output keeps the same shape.
                crop.withAspectRatio(20, 11);//显示比例
                crop.withMaxResultSize(2000, 1100);
                crop.start(getContext(), this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                String path = ImageUtils.getPathFromUri(getContext(), resultUri);
                // Saving the path first means the next initData, through
                // loadBg(AdHelper.getBackgroundUrl()), shows this image again.
                AdHelper.saveBackgroundUrl(path);
                u92au940u92au941u932u94du938.u91cu94bu930u938u947u915u939u94b.u91cu94bu930u938u947u915u939u94b_2.जोरसे("path" + path);
                loadBg(path);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
            ToastUtils.showError(cropError.getMessage());

        }
    }

    LoadingDialog loadingDialog;

    @Override
    public void fetchData() {

    }

    /**
     * Every id in this handler requires a logged-in user; when userInfo is null, any of them opens
     * the login screen instead.
     */
    @OnClick({R.id.ll_task, R.id.ll_collect, R.id.ll_score, R.id.ll_history, R.id.ll_vip, R.id.rl_header, R.id.tv_title})
    void onClick(View v) {
        if (userInfo == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        Intent intent;
        switch (v.getId()) {

            case R.id.tv_title:
                // The message text includes the uid from the time the dialog is first built. After
                // that, the same dialog instance is shown again.
                if (uidDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.प्यार("提示");
                    builder.किताबें(userInfo.getUid() + "是您账号的UID, 即唯一标识, 激活时需备注此数字");
                    builder.घड़ी("激活");
                    builder.छोड़((dialog, which) -> {
                        startActivity(new Intent(getActivity(), DonateActivity.class));
                    });
                    builder.ने("复制UID");
                    builder.सेभुगतान((dialog, which) -> {
                        // The uid is converted to a String by concatenating it with an empty
                        // string before it is copied.
                        ActivityNavigator.copyToClipboard(userInfo.getUid() + "");
                        MessageUtils.show("UID已复制");
                    });
                    uidDialog = builder.चीनी();
                }
                uidDialog.show();
                break;
            case R.id.ll_task:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            // The score row and the task row open the same screen.
            case R.id.ll_score:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case R.id.ll_collect:
                intent = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_history:
                intent = new Intent(getActivity(), HistoryActivity.class);
                // The type extra tells HistoryActivity which list to show; here it is the history
                // list tag.
                intent.putExtra("type", HistoryActivity.HISTORY_TAG);
                startActivity(intent);
                break;
            case R.id.ll_vip:
                startActivity(new Intent(getActivity(), DonateActivity.class));
                break;
            case R.id.rl_header:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
        }
    }

    /**
     * Dismisses the share sheet and every dialog field so no dialog window stays attached after
     * the fragment is destroyed. Fields that are still null are passed to DialogUtils.dismissAll
     * as they are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        DialogUtils.dismissAll(hbDialog, codeDialog, uidDialog, chatGptDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the cache here, and not only once, means a login, logout or activation done on
        // another screen shows up when the user returns to this tab.
        userInfo = AdHelper.getUserInfo();
        if (userInfo == null) {
            RetrofitManager.getImageLoader().जोरसे(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_avatar)
                            .url(R.mipmap.logo2_round)
                            .circle(true)
                            .build());
            tv_username.setText("点击登录");
            tv_verse.setText("登录后可享受更多功能特权");
            tv_vip.setText("未激活");
            tv_score.setText("0");
            tv_vip.setTextColor(ColorUtils.getColor(R.color.text_hint));
            tv_score.setTextColor(ColorUtils.getColor(R.color.text_hint));
        } else {
            RetrofitManager.getImageLoader().जोरसे(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_avatar)
                            .url(StringUtils.isNotEmpty(userInfo.getAvatar()) ? userInfo.getAvatar() : R.mipmap.logo2_round)
                            .crossFade(true)
                            .centerCrop(true)
                            .circle(true)
                            .build());

            tv_username.setText(userInfo.getNickname());

            // The expiry defaults to the current time, so if parsing fails, the value is below the
            // permanent cutoff and the dated or expired branch below decides the label.
            long expireTime = System.currentTimeMillis();
            try {
                expireTime = DateUtils.parseToMillis(userInfo.getExpire());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Four cases: no expiry string means not activated; an expiry at or after the
            // far-future cutoff parsed here means permanent; otherwise AdHelper.isNotExpired
            // chooses between showing the expiry date and showing expired.
            if (userInfo.getExpire() == null) {
                tv_vip.setText("未激活");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.text_hint));
            } else if (expireTime >= DateUtils.parseToMillis("2100-01-01")) {
                tv_vip.setText("永久激活");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
            } else {
                if (AdHelper.isNotExpired(userInfo.getExpire())) {
                    // Takes only the first ten characters of the expiry string as the date shown
                    // before the due text.
                    tv_vip.setText(userInfo.getExpire().substring(0, 10) + " 到期");
                    tv_vip.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
                } else {
                    tv_vip.setText("已过期");
                    tv_vip.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
                }
            }

            tv_score.setText(userInfo.getScore() + "");
            tv_score.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));

            // An empty signature hides the line entirely, so the logged-out prompt text set
            // earlier does not stay visible.
            if (StringUtils.isEmpty(userInfo.getSign())) {
                tv_verse.setVisibility(View.GONE);
            } else {
                tv_verse.setText(userInfo.getSign());
                tv_verse.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the settings screen; unlike onClick, this handler does not check for a logged-in user.
     */
    @OnClick(2131231105)
    void toSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * These ids work without a login check; only redeeming a code checks userInfo, inside useCode.
     */
    @OnClick({R.id.iv_switch_bg, R.id.ll_code, R.id.ll_message, R.id.ll_download, R.id.ll_red, R.id.ll_share, R.id.ll_about})
    void otherClick(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_bg:
                // The result comes back through onActivityResult as request 1001.
                ImageUtils.pickImage(this);
                break;

            case R.id.ll_code:
                if (codeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.प्यार("使用激活码激活会员");
                    // The dialog message is the literal prefix, followed by the configured WeChat
                    // account in a larger blue span, followed by a literal suffix.
                    SpanBuilder builder1 = new SpanBuilder("关注微信公众号：");
                    builder1.appendSpans(AppConfigManager.getWechatAccount(),
                            new RelativeSizeSpan(1.3f),
                            new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_blue)));
                    builder1.append(" 即有机会获取会员激活码");
                    builder.किताबें(builder1);

                    builder.input("请粘贴上激活码", null, true, (dialog, input) -> {

                    });
                    // Limits the input to between 0 and 20 characters.
                    builder.inputRange(0, 20);
                    builder.जोरसे(false);
                    builder.लेबर(false);

                    builder.घड़ी("使用");
                    builder.छोड़((dialog, which) -> {
                        String code = dialog.यूनियन().getText().toString();
                        // An empty code shows a toast and returns before the dismiss call, so no
                        // request is sent.
                        if (StringUtils.isEmpty(code)) {
                            ToastUtils.showShort("请输入激活码!");
                            return;
                        }

                        useCode(code);
                        dialog.dismiss();
                    });

                    builder.ने("捐赠激活");
                    builder.सेभुगतान((dialog, which) -> {
                        ActivityNavigator.openWeChat(getContext());
                        dialog.dismiss();
                    });

                    builder.क्रेडिट("复制微信公众号");
                    builder.कलसाने((dialog, which) -> {
                        // The same configured account string is copied to the clipboard and
                        // repeated in the toast.
                        ActivityNavigator.copyToClipboard(AppConfigManager.getWechatAccount());
                        ToastUtils.showLong(AppConfigManager.getWechatAccount() + " 已复制, 请到微信中搜索关注");
                    });

                    codeDialog = builder.चीनी();
                }

                codeDialog.show();
                break;

            case R.id.ll_message:
                startActivity(new Intent(getActivity(), CommentManageActivity.class));
                break;
            case R.id.ll_download:
                ShareHelper.openDownload(getContext());
                break;
            case R.id.ll_red:
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.ll_share:
                // Each item tag is its index: 0 and 1 go to DialogHelper.share along with the
                // image, link and index, and 2 sends plain text through the system share sheet.
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getContext());
                    builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
                    builder.किताबें(true);
                    builder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        // the item tag holds the share target index
                        int index = (int) itemView.getTag();
                        String url;
                        // A logged-in user's uid is added as the code parameter of the shared
                        // link; logged out, the link has no parameter.
                        if (userInfo != null)
                            url = "http://share.example?code=" + userInfo.getUid();
                        else
                            url = "http://share.example";
                        if (index == 2) {
                            ActivityNavigator.shareText(getActivity(), "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \n" + url);
                        } else {
                            DialogHelper.getInstance().share("嘀嘀动画-追番神器", "全网动漫免费看，现在注册还获取100积分哦!", BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), url, index);
                        }
                    });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }

    boolean isReward = false;

    /**
     * Creates the loading dialog the first time it is needed and reuses it afterwards.
     */
    public void showLoading() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());

        loadingDialog.show();
    }

    /**
     * Does nothing if showLoading has never run.
     */
    public void hideLoading() {
        if (loadingDialog == null) return;
        loadingDialog.hide();
    }

    /**
     * A logged-out user gets a toast and the login screen, and no request is made. Otherwise the
     * server returns a user object. Its expiry is copied into the cached userInfo and saved in
     * doOnNext, which runs on the io thread before the switch to the main thread. The subscription
     * is bound to the fragment lifecycle.
     */
    private void useCode(String code) {
        if (userInfo == null) {
            ToastUtils.showShort("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        showLoading();
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .activate(code, userInfo.getUid())
                .doOnNext(userInfo1 -> {
                    // Only the expiry field is copied; the other fields of the cached userInfo are
                    // kept.
                    userInfo.setExpire(userInfo1.getExpire());
                    AdHelper.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        hideLoading();
                        ToastUtils.showLong("会员已激活, 将于" + MineFragment.this.userInfo.getExpire() + "到期");
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        ToastUtils.showError("激活失败, 请稍后重试");
                    }
                });
    }
}
