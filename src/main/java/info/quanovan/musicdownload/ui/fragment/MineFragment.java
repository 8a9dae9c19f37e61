/*
 * Builds the profile tab: a header whose background image the user can pick and crop, account
 * details filled from the stored user, a two-column grid of configured entries, and buttons that
 * open other screens or dialogs. initData sizes the toolbar and header, loads the background and
 * wires the grid. onResume reads the stored user into userInfo, and onClick checks that field to
 * send logged-out users to the login screen. Dialogs and the bottom sheet are built on first use,
 * kept in fields for reuse, and dismissed in onDestroy. An activation code typed in the code
 * dialog goes to a remote service through useCode, whose reply updates and saves the user's
 * expiry.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yalantis.ucrop.UCrop;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.ui.activity.AboutActivity;
import info.quanovan.musicdownload.ui.activity.CollectionActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.SettingActivity;
import info.quanovan.musicdownload.ui.activity.TaskActivity;
import info.quanovan.musicdownload.ui.activity.UserInfoActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.MineItemAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ShareHelper;
import info.quanovan.musicdownload.util.prefs.PlaySettings;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.FileUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ad.PayUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.config.AppConfigHolder;
import info.quanovan.musicdownload.util.ad.AdSwitch;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logging.core.Logger;

import java.util.List;

public class MineFragment extends LazyFragment {

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;

    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_verse)
    TextView tv_verse;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_vip)
    TextView tv_vip;
    @BindView(R.id.tv_score)
    TextView tv_score;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;

    @BindView(R.id.ll_download)
    LinearLayout ll_download;

    /**
     * Replaced from UserManager on every onResume; null means logged out, which onClick and
     * useCode check before acting, and useCode updates its expiry in place.
     */
    UserInfo userInfo;

    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;

    /**
     * This and the other dialog fields are built on their first request and shown again
     * afterwards; onDestroy dismisses them through DialogUtils.
     */
    MaterialDialog uidDialog;

    MaterialDialog codeDialog;

    MaterialDialog hbDialog;

    /**
     * Created lazily by showLoading or by the confirm action of the grid's reward dialog, then
     * only hidden and reused between requests.
     */
    LoadingDialog loadingDialog;

    MineItemAdapter mineItemAdapter;

    QMUIBottomSheet bottomSheet;

    MaterialDialog chatGptDialog;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout attributes are not resolved against
        // a container here.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    /**
     * With no stored path the default drawable is only set as placeholder; otherwise the path
     * loads with a cross-fade and the same drawable appears if loading fails.
     */
    private void loadBg(String path) {
        if (ListUtils.isEmpty(path)) {
            RetrofitHelper.getImageLoader().loadImage(getContext(), ImageOptionsBuilder
                    .builder()
                    .imageView(iv_header)
                    .placeholder(R.drawable.bg_default)
                    .build());
            return;
        }
        RetrofitHelper.getImageLoader().loadImage(getContext(), ImageOptionsBuilder
                .builder()
                .imageView(iv_header)
                .error(R.drawable.bg_default)
                .crossFade(true)
                .url(path)
                .build());
    }
    @Override
    public void fetchData() {

    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //为标题栏留出状态栏的高度
        if(ll_toolbar!=null&&ll_toolbar.getTag()==null
                && ClipboardUtils.hasStatusBar()){
            int statusBarHeight = ClipboardUtils.getStatusBarHeight();
            ViewGroup.LayoutParams params = ll_toolbar.getLayoutParams();
            // The height grows by the status bar height and the same amount becomes top padding,
            // so the toolbar content keeps its size below the bar.
            params.height += statusBarHeight;
            ll_toolbar.setLayoutParams(params);

            ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(),statusBarHeight,ll_toolbar.getPaddingRight(),ll_toolbar.getPaddingBottom());

            // The tag marks the toolbar as already adjusted, so a later initData on the same view
            // does not add the status bar height a second time.
            ll_toolbar.setTag(1);
        }
        // The download entry shows only when both the site flag and the switch are on.
        ll_download.setVisibility(SiteUrls.DOWNLOAD_ENABLED && AdSwitch.isEnabled()?View.VISIBLE:View.GONE);

        //头部按16:9的比例显示
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_header.getLayoutParams();
        if (!ScreenUtils.isLandscape()) {
            // 0.5625 is 9/16; a portrait screen 1080 pixels wide gives 1080 × 0.5625 = 607.5, cast
            // down to 607.
            params.height = (int) (ScreenUtils.getScreenWidth() * 0.5625);
        }else{
            // In landscape the screen height is the base instead, so the header is sized from the
            // shorter side.
            params.height = (int) (ScreenUtils.getScreenHeight() * 0.5625);
        }
        rl_header.setLayoutParams(params);

        // Loads whatever path was last stored, including a cropped image saved by
        // onActivityResult.
        loadBg(UserManager.getBgUrl());

        // Any exception while reading the config or wiring the grid is printed and initData
        // carries on.
        try {
            List<AppConfig.MineItem> mineItemList = AppConfigHolder.getConfig().getMineItems();
            mineItemAdapter = new MineItemAdapter(mineItemList);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(mineItemAdapter);

            mineItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (adapter == null) {
                    return;
                }

                AppConfig.MineItem item = (AppConfig.MineItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Kept in a field so the fallback runnable can read the clicked item's url and
                // title after this lambda returns.
                tempClickItem = item;
                // Only the two item types checked here act on a click; any other type does
                // nothing.
                if (item.getType().equals(AppConfig.MineItem.Type.openai.name())) {

                    // Built once, with the title of the first clicked item of this type, and
                    // reused for later clicks.
                    if (chatGptDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                        builder.title("提醒");
                        builder.content(item.getTitle() + "是一个智能聊天机器人系统, 目前为实验性功能，可免费无限制使用。但由于所有聊天都会消耗我个人的订阅金额，为了避免消耗过快，需播放广告视频后打开。\n\n后续看情况会调整使用策略，也可能移除该功能！");
                        builder.positiveText("继续");
                        builder.onPositive((dialog, which) -> {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getContext());
                            }

                            // Hands the shared loading dialog and a callback holding this fragment
                            // to the payment helper.
                            PayUtils.pay(getActivity(), "YOUR_REWARD_AD_POSITION_ID",
                                    loadingDialog,new PayCallback(this));
                        });
                        builder.negativeText("取消");
                        chatGptDialog = builder.build();
                    }
                    chatGptDialog.show();
                    return;
                }

                if (item.getType().equals(AppConfig.MineItem.Type.tb.name())) {
                    try {
                        Intent intent = new Intent();
                        // Targets an explicit activity of an external app; if it cannot be
                        // started, the exception lands in the catch, which opens the item in the
                        // in-app web screen.
                        intent.setClassName("com.taobao.taobao",
                                "com.taobao.browser.BrowserActivity");
                        intent.setData(Uri.parse(tempClickItem.getUrl()));
                        intent.setAction("android.intent.action.VIEW");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runnable.run();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Written by the grid listener before it branches; null until the first grid click.
     */
    private AppConfig.MineItem tempClickItem;
    /**
     * Opens the last clicked item's url in the in-app web screen with its title; does nothing
     * before any grid click.
     */
    Runnable runnable = () -> {
        if (tempClickItem == null) {
            return;
        }
        Intent intent = new Intent(getContext(), AgentWebActivity.class);
        intent.putExtra("url", tempClickItem.getUrl());
        intent.putExtra("title", tempClickItem.getTitle());
        startActivity(intent);
    };


    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under request code 1001 is taken as a chosen image and sent to a crop screen
        // whose output goes to bg.png in the cache directory.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Uri uri = data.getData();
            if (uri != null) {
                UCrop uCrop = UCrop.of(uri, FileUtils.getCacheFile(getContext(), "bg.png"));
                // The 20:11 ratio matches the 2000 × 1100 cap, so the largest crop keeps the same
                // shape.
                uCrop.withAspectRatio(20, 11);
                uCrop.withMaxResultSize(2000, 1100);
                // Starting the crop with this fragment routes its result back here under
                // UCrop.REQUEST_CROP.
                uCrop.start(getContext(), MineFragment.this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri output = UCrop.getOutput(data);
            if (output != null) {
                // The cropped file's path is stored so initData shows it on later views, and it is
                // shown at once as well.
                String path = FileUtils.getPath(getContext(), output);
                UserManager.setBgUrl(path);
                Logger.d("path" + path);
                loadBg(path);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = UCrop.getError(data);
            error.printStackTrace();
            ToastUtils.showError(error.getMessage());

        }
    }

    boolean isReward = false;

    @OnClick({R.id.ll_star, R.id.ll_history, 2131231105, R.id.ll_down, R.id.ll_cache, R.id.rl_header, R.id.tv_title})
    void onClick(View view) {
        // Every listed view requires a logged-in user; with userInfo null, each of them opens the
        // login screen instead.
        if (userInfo == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.ll_star:
                //跳转到我的音乐库
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
            case R.id.ll_history:
                //跳转到浏览历史
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("type", HistoryActivity.HISTORY_TAG);
                startActivity(intent);
                break;
            case R.id.ll_down:
            // Both entries lead to the same task screen.
            case R.id.ll_cache:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case 2131231105:
                startActivity(new Intent(getActivity(), DonateActivity.class));
                break;
            case R.id.rl_header:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.tv_title:
                // The message embeds the UID when the dialog is first built; the dialog is reused
                // afterwards, while the copy action reads userInfo when clicked.
                if (uidDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.title("提示");
                    builder.content(this.userInfo.getUid() + "是您账号的UID, 即唯一标识, 激活时需备注此数字");
                    builder.positiveText("激活");

                    builder.onPositive((dialog, which) -> startActivity(new Intent(getActivity(), DonateActivity.class)));

                    builder.neutralText("复制UID");
                    builder.onNeutral((dialog, which) -> {
                        ClipboardUtils.copy(this.userInfo.getUid() + "");
                        ToastUtils.showMessage("UID已复制");
                    });
                    uidDialog = builder.build();
                }
                uidDialog.show();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bottom sheet is checked on its own because it is not among the dialogs passed to
        // DialogUtils.
        if(bottomSheet!=null&&bottomSheet.isShowing()){
            bottomSheet.dismiss();
        }
        // Dismissing here keeps dialog windows from outliving the fragment's host.
        DialogUtils.dismissAll(hbDialog,codeDialog,uidDialog,chatGptDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so changes made on the login or profile screens show on return.
        userInfo = UserManager.getUserInfo();
        if (userInfo == null) {
            // Logged out: placeholder avatar, fixed prompt texts and a zero score, with status and
            // score in blue.
            RetrofitHelper.getImageLoader().loadImage(getContext(), ImageOptionsBuilder
                    .builder()
                    .imageView(iv_avatar)
                    .placeholder(R.mipmap.pic_moren)
                    .skipMemoryCache(true)
                    .build());

            tv_username.setText("点击登录");
            tv_verse.setText("登录后可享受更多功能特权");
            tv_vip.setText("未激活");
            tv_score.setText("0");
            tv_vip.setTextColor(ColorUtils.getColor(R.color.text_blue));
            tv_score.setTextColor(ColorUtils.getColor(R.color.text_blue));
        } else {
            RetrofitHelper.getImageLoader().loadImage(getContext(), ImageOptionsBuilder
                    .builder()
                    .imageView(iv_avatar)
                    .url(userInfo.getAvatar())
                    .placeholder(R.mipmap.pic_moren)
                    .circle(true)
                    .crossFade(true)
                    .skipMemoryCache(true)
                    .build());
            tv_username.setText(userInfo.getNickname());
            // now starts at the current time; if the expiry fails to parse it stays there, cannot
            // reach the permanent threshold, and the expiry check decides the label.
            long now = System.currentTimeMillis();
            try {
                now = DateUtils.parseTime(userInfo.getExpire());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The order matters: a null expiry first, then the far-future threshold, then the
            // expiry check, so a permanent account never shows a dated label.
            if (userInfo.getExpire() == null) {
                tv_vip.setText("未激活");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.text_blue));

            } else if (now >= DateUtils.parseTime("2100-01-01")) {
                //到期时间在2100年之后视为永久激活
                tv_vip.setText("永久激活");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.text_gray));
            } else if (!UserManager.isExpired(userInfo.getExpire())) {
                // Shows the first ten characters of the expiry string followed by the due text.
                tv_vip.setText(userInfo.getExpire().substring(0, 10) + " 到期");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.text_gray));
            } else {
                tv_vip.setText("已过期");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.text_gray));
            }
            tv_score.setText(userInfo.getScore() + "");
            tv_score.setTextColor(ColorUtils.getColor(R.color.text_gray));
            // An empty signature hides the line rather than showing a blank row.
            if (ListUtils.isEmpty(userInfo.getSign())) {
                tv_verse.setVisibility(View.GONE);
            } else {
                tv_verse.setText(userInfo.getSign());
                tv_verse.setVisibility(View.VISIBLE);
            }
        }

    }

    @OnClick(R.id.iv_setting)
    void toSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * Unlike onClick, these actions do not require login; useCode checks for a user itself.
     */
    @OnClick({R.id.iv_redbag, R.id.ll_code, R.id.ll_reward, R.id.iv_about, R.id.iv_reward, R.id.iv_comment, R.id.ll_download})
    void otherClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reward:
                // Starts image picking from this fragment; the chosen image returns through
                // onActivityResult for cropping.
                FileUtils.pickImage(this);
                break;
            case R.id.ll_download:
                PlaySettings.showSettings(getContext());
                break;
            case R.id.ll_code:
                if (codeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.title("使用激活码激活会员");
                    SpannableBuilder textBuilder = new SpannableBuilder("关注微信公众号：");
                    textBuilder.append(AppConfigHolder.getWxPublicName(), new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtils.getColor(R.color.catalog_selector_end)));
                    textBuilder.append(" 即有机会获取会员激活码");

                    builder.content(textBuilder);
                    // The input callback is empty; the text is read from the edit field when the
                    // positive button is pressed, and inputRange caps it at 20 characters.
                    builder.input("请粘贴上激活码", null, true, (dialog, input) -> {
                    });
                    builder.inputRange(0, 20);
                    builder.cancelable(false);
                    // With auto-dismiss off, buttons close the dialog only when their handler
                    // calls dismiss: empty input keeps it open with a warning, and the copy button
                    // leaves it open.
                    builder.autoDismiss(false);
                    builder.positiveText("使用");
                    builder.onPositive((dialog, which) -> {
                        String inputText = dialog.getInputEditText().getText().toString();
                        if (ListUtils.isEmpty(inputText)) {
                            ToastUtils.showWarning("请输入激活码!");
                            return;
                        }

                        useCode(inputText);

                        // The dialog closes as soon as the request starts, not when it finishes;
                        // the loading dialog covers the wait.
                        dialog.dismiss();
                    });
                    builder.neutralText("捐赠激活");
                    builder.onNeutral((dialog, which) -> {
                        ClipboardUtils.openWeChat(getContext());
                        dialog.dismiss();
                    });
                    builder.negativeText("复制微信公众号");
                    builder.onNegative((dialog, which) -> {
                        ClipboardUtils.copy(AppConfigHolder.getWxPublicName());
                        ToastUtils.showSuccess(AppConfigHolder.getWxPublicName() + " 已复制, 请到微信中搜索关注");
                    });
                    codeDialog = builder.build();
                }
                codeDialog.show();
                break;
            case R.id.iv_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

            case R.id.iv_comment:
                startActivity(new Intent(getActivity(), CommentManageActivity.class));
                break;
            case R.id.ll_reward:
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getContext());
                    // The third argument is the item tag read back in the listener: 0 and 1 go to
                    // ShareHelper as the scene, and 2 uses the system share sheet.
                    builder.addItem(R.drawable.icon_wechat, "分享到微信", 0, 0);
                    builder.addItem(R.drawable.icon_wxcircle, "分享到朋友圈", 1, 0);
                    builder.addItem(R.drawable.icon_wxcircle, "系统分享", 2, 0);
                    builder.setIsShowButton(true);
                    builder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        // When logged in, the shared link carries the user's UID as its code
                        // parameter.
                        String url = (userInfo != null ? "http://share.example?code=" + userInfo.getUid() : "http://share.example");
                        if (tag == 2) {
                            ClipboardUtils.share(getActivity(), "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \n" + url);
                        } else {
                            ShareHelper.getInstance().share("嘀嘀动漫-追番神器", "全网动漫免费看，现在注册还获取100积分哦!",
                                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_donet), url, tag
                            );
                        }
                    });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
            case R.id.iv_redbag:
                if (hbDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.content(R.string.red_bag_hint);
                    builder.positiveText("获取红包二维码");
                    builder.neutralText("打开支付宝");
                    builder.negativeText("取消");
                    builder.cancelable(false);
                    builder.onNegative((dialog, which) -> dialog.dismiss());
                    builder.onNeutral((dialog, which) -> {
                        try {
                            // Any exception while launching the other app's launch intent ends in
                            // an error toast.
                            Intent intent = getActivity().getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showError("请先下载支付宝客户端");
                        }
                    });
                    // Auto-dismiss is off, so the preview opens over this dialog, and only the
                    // negative button closes it since it is also not cancelable.
                    builder.onPositive((dialog, which) -> {
                        ImageData imageData = new ImageData();
                        imageData.setUrl("http://img.example/red_code.jpg");
                        PreviewImageFragment.newInstance(imageData).show(getActivity());
                    });
                    builder.autoDismiss(false);
                    hbDialog = builder.build();
                }
                hbDialog.show();

                break;
        }
    }

    /**
     * Requires a logged-in user, then sends the code with the UID to the activation call on the io
     * scheduler and reports the result on the main thread.
     */
    private void useCode(String code) {
        if (userInfo == null) {
            ToastUtils.showWarning("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        showLoading();
        RetrofitHelper.getRepositoryManager().obtainRetrofitService(HistoryService.class)
                .activate(code, userInfo.getUid())
                .doOnNext(userInfo -> {
                    MineFragment.this.userInfo.setExpire(userInfo.getExpire());
                    UserManager.saveUser(MineFragment.this.userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(MineFragment.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        hideLoading();
                    }

                    @Override
                    public void onNext(UserInfo s) {
                        hideLoading();
                        ToastUtils.showSuccess("会员已激活, 将于" + MineFragment.this.userInfo.getExpire() + "到期");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        ToastUtils.showError("激活失败, 请稍后重试");
                    }
                });
    }

    /**
     * Does nothing when no loading dialog has been created yet.
     */
    public void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.hide();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    public void updateThemeColor() {
        // Returns early when the header is not bound yet, so callers outside the view lifecycle
        // need no check of their own.
        if (rl_header == null) {
            return;
        }
        rl_header.setBackgroundColor(ColorUtils.getColor(RefreshColors.getThemeColor()));
    }
}
