/*
 * Runs the home screen: a banner carousel, four round shortcut buttons and a tab strip whose pages
 * are child fragments, one per channel. setupFragmentComponent injects the presenter, which passes
 * banners in through bindBanner. onResume asks the presenter whether ads are on; if so, loadAd
 * fetches one native ad, inserts it into the carousel as a "TXAD" banner and asks the presenter to
 * load again. The banners list is shared with the carousel and is changed in place, and mAdData
 * holds the single live ad. updateThemeColor recolours the header and rebuilds the shortcut
 * buttons, and later calls of it also reach the child pages.
 */
package info.privenix.cartoon.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.component.DaggerHomeComponent;
import info.quanovan.musicdownload.di.module.HomeModule;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.source.SourceChecker;
import info.quanovan.musicdownload.mvp.presenter.HomePresenter;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.RankingActivity;
import info.quanovan.musicdownload.ui.activity.ScheduleActivity;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.ui.activity.TaskActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.ImageHomeFragment;
import info.privenix.cartoon.ui.view.BannerViewCreator;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ad.AdSwitch;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.prefs.LayoutPreferences;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.WxHelper;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View {

    /**
     * Static click listener shared by every non-ad banner image. It reads the Banner that updateUI
     * stored in the view's tag and dispatches on its type, using the view's context because there
     * is no fragment reference here.
     */
    public static View.OnClickListener onBannerClickListener = (v) -> {
        Banner banner = (Banner) v.getTag(R.string.tag_view_line);
        // Images without a stored Banner ignore the click.
        if (banner == null) return;
        if ("AD_BUY".equals(banner.getType())) {
            // 购买广告
        } else if ("AD".equals(banner.getType())) {
            // 广告
            if (banner.getLink().contains("a924487fdaab")) {
                Intent intent = new Intent(v.getContext(), DonateActivity.class);
                intent.putExtra("cover", banner.getImg());
                v.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(v.getContext(), AgentWebActivity.class);
                intent.putExtra("title", banner.getTitle());
                intent.putExtra("url", banner.getLink());
                v.getContext().startActivity(intent);
            }
        } else if ("WXAPP".equals(banner.getType())) {
            // 打开微信小程序
            if (WxHelper.getInstance().isWxInstalled()) {
                WxHelper.getInstance().openWx(banner.getLink());
            } else {
                ClipboardUtils.openUrlOrCopy(banner.getUrl(), "未找到可打开应用!");
                ToastUtils.showLong("微信搜索：漫友小站 。获取更多内容~");
            }
        } else if ("TBAD".equals(banner.getType())) {
            // 淘宝广告
            try {
                // Targets a named activity in another package, so startActivity throws if that app
                // is absent; the catch only logs it. FLAG_ACTIVITY_NEW_TASK is set on the intent.
                Intent intent = new Intent();
                intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                intent.setData(Uri.parse(banner.getLink()));
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other type is treated as content: SourceChecker picks page or anime opening.
            // The cast requires the clicked view to sit in an Activity context.
            if (SourceChecker.isLocalSource(banner.getLink())) {
                ClipboardUtils.openPage((Activity) v.getContext(), banner.getTitle(), banner.getLink());
            } else {
                ClipboardUtils.openAnime((Activity) v.getContext(), banner.getTitle(), banner.getLink());
            }
        }
    };
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.ll_category)
    LinearLayout ll_category;
    @BindView(R.id.ll_schedule)
    LinearLayout ll_schedule;
    @BindView(R.id.ll_ranking)
    LinearLayout ll_ranking;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    /**
     * These buttons are not bound from the layout; updateThemeColor creates them in code and
     * replaces them on each call, and the ll_* containers forward their clicks to whichever
     * instance is current.
     */
    FloatingActionButton fab_category;
    FloatingActionButton fab_schedule;
    FloatingActionButton fab_ranking;
    FloatingActionButton fab_recommend;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * The same instance is handed to convenientBanner.setPages, so it is the carousel's live data;
     * bindBanner and loadAd mutate it and then call notifyDataSetChanged instead of replacing it.
     */
    List<Banner> banners = new ArrayList<>();
    FragmentAdapter<BaseFragment> pagerAdapter;
    /**
     * Pages in the same order as the tabs added in initData.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    MaterialDialog homeHintDialog;
    private NativeUnifiedAD mAdManager;
    /**
     * The currently shown native ad: destroyed when replaced or in onDestroy, resumed in onResume,
     * and added to banners by both bindBanner and loadAd.
     */
    private NativeUnifiedADData mAdData;

    /**
     * Builds a button tinted with backColor. From Lollipop on it gets a 46dp custom size and a
     * white ripple; before that it gets the normal size. It is inserted at index 0 so it comes
     * before the container's other children, then fades in over 1000 ms.
     */
    private FloatingActionButton createFab(@ColorInt int backColor, @DrawableRes int image, LinearLayout parent) {
        FloatingActionButton fab = new FloatingActionButton(getContext());
        fab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fab.setBackgroundTintList(ColorStateList.valueOf(backColor));
        fab.setImageResource(image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setCustomSize(DensityUtils.dp2px(46));
            fab.setRippleColor(ColorUtils.getColor(R.color.white));
        } else {
            fab.setSize(FloatingActionButton.SIZE_NORMAL);
        }
        ViewCompat.setElevation(fab, DensityUtils.dp2px(5));
        parent.addView(fab, 0);
        QMUIViewHelper.fadeIn(fab, 1000);
        return fab;
    }

    /**
     * The score icon sends logged-out users to LoginActivity with a toast and logged-in users to
     * TaskActivity; search always opens SearchActivity. Both use the same fade transition.
     */
    @OnClick({R.id.iv_score, R.id.iv_search})
    void clickView(View view) {
        switch (view.getId()) {
            case R.id.iv_score:
                if (!UserManager.isLogin()) {
                    ToastUtils.showShort("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), TaskActivity.class));
                    getActivity().overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                }
                break;
            case R.id.iv_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                break;
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tag marks that the status bar height was already added, so a repeated initData on
        // the same view does not grow it twice. For example, a 150 px bar with a 60 px status bar
        // becomes 210 px tall with 60 px top padding, keeping the content below the status bar.
        if (ll_top != null && ll_top.getTag() == null) {
            if (ClipboardUtils.isImmersive()) {
                // Get status bar height
                int statusBarHeight = ClipboardUtils.getStatusBarHeight();
                // Grow the height and set paddingTop by the status bar height
                ViewGroup.LayoutParams lp = ll_top.getLayoutParams();
                lp.height += statusBarHeight;
                ll_top.setLayoutParams(lp);
                ll_top.setPadding(ll_top.getPaddingLeft(), statusBarHeight,
                        ll_top.getPaddingRight(), ll_top.getPaddingBottom());
                ll_top.setTag(1);
            }
        }
        // Tapping a whole shortcut container performs its button's click. This relies on
        // updateThemeColor, called a few lines below, having created the buttons before any tap.
        ll_schedule.setOnClickListener((e) -> {
            fab_schedule.performClick();
        });
        ll_ranking.setOnClickListener((e) -> {
            fab_ranking.performClick();
        });
        ll_category.setOnClickListener((e) -> {
            fab_category.performClick();
        });
        ll_recommend.setOnClickListener((e) -> {
            fab_recommend.performClick();
        });

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) convenientBanner.getLayoutParams();
        // The height is 40% of the screen width on tablets and of the screen height on phones;
        // e.g. a 2000 px tall phone gives 800 px with 50dp side margins, while tablets use no side
        // margins.
        lp.height = (int) ((ScreenUtils.isTablet() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight()) * 0.4);
        if (!ScreenUtils.isTablet()) {
            lp.leftMargin = DensityUtils.dp2px(50);
            lp.rightMargin = DensityUtils.dp2px(50);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        convenientBanner.setLayoutParams(lp);

        lp = (ConstraintLayout.LayoutParams) view_top.getLayoutParams();
        // The coloured backdrop behind the banner uses 30% of the same measure, e.g. 600 px on
        // that phone, so it is shorter than the banner.
        lp.height = (int) ((ScreenUtils.isTablet() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight()) * 0.3);
        view_top.setLayoutParams(lp);

        // At this point fragments is still empty, so this call only recolours the header and
        // builds the four buttons.
        updateThemeColor();

        // 设置指示器位置
        convenientBanner
                .setPages(new BannerViewCreator(), banners);
        // First drawable for unselected dots, second for the current page.
        int[] pageIndicator = {R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused};
        convenientBanner.setPageIndicator(pageIndicator);
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // 25dp used both as the gap between tabs and as the strip's left padding.
        int space = QMUIDisplayHelper.dp2px(RetrofitHelper.getContext(), 25);
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.textNormalColor));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(RefreshColors.getPrimaryColor()));
        mTabSegment.setHasIndicator(true);

        mTabSegment.setTabTextSize(DensityUtils.sp2px(14));
        // scrollable mode
        mTabSegment.setMode(0);
        mTabSegment.setItemSpaceInScrollMode(space);
        // The false argument stops the segment from taking tab titles from the adapter; tabs are
        // added by hand below.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space, 0, 0, 0);

        // Each channel name yields one tab and one page at the same index; the "漫图" channel gets
        // ImageHomeFragment and all others get HomeChildFragment.
        List<String> categories = ChannelConfig.getChannels();
        for (String category : categories) {
            mTabSegment.addTab(new QMUITabSegment.Tab(category));
            if ("漫图".equals(category)) {
                fragments.add(new ImageHomeFragment());
            } else {
                fragments.add(HomeChildFragment.newInstance(category));
            }
        }

        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);

        // Uses the child fragment manager so the pages are nested inside this fragment.
        pagerAdapter = new FragmentAdapter<>(getChildFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);

        // 春节提示弹框，仅2.11-2.15展示
        if (LayoutPreferences.isHomeHintShown()
                && DateUtils.parseTime("2021-02-11 00:00:00") <= System.currentTimeMillis()
                && System.currentTimeMillis() <= DateUtils.parseTime("2021-02-15 23:59:59")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("祝大家新年快乐~");
            SpannableBuilder content = new SpannableBuilder("嘀嘀动画祝各位小伙伴2021新年快乐！！！春节期间激活会员既有机会获取免单~ 永久会员活动将于2月15号结束~\n");
            content.append("关注微信公众号: ", new ForegroundColorSpan(ColorUtils.getColor(R.color.colorToolbar_red)));
            content.append("漫友小站", new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_blue)));
            content.append(" 并发送 '666' 即有机会领取手办、现金红包、永久会员！", new ForegroundColorSpan(ColorUtils.getColor(R.color.colorToolbar_red)));
            builder.content(content);
            // Because the dialog cannot be cancelled and autoDismiss is off, only the positive
            // button closes it. The negative and neutral buttons act and leave it open. The "不再提示"
            // box is read only on the positive button, which then clears the flag.
            builder.cancelable(false);
            builder.checkBoxPrompt("不再提示", false, (compoundButton, b) -> {

            });
            builder.autoDismiss(false);
            builder.positiveText("领取福利");
            builder.negativeText("关闭");
            builder.onPositive((materialDialog, dialogAction) -> {
                if (materialDialog.isPromptCheckBoxChecked()) {
                    LayoutPreferences.setHomeHintShown(false);
                }
                materialDialog.dismiss();
            });
            builder.onNegative((materialDialog, dialogAction) -> {
                ClipboardUtils.copy("漫友小站");
                ToastUtils.show("公众号名称已复制, 请到微信中搜索关注即可获取");
            });
            builder.neutralText("捐赠激活");
            builder.onNeutral((materialDialog, dialogAction) -> {
                ClipboardUtils.showDonate(getActivity());
            });
            // Kept in a field so onDestroy can dismiss it.
            homeHintDialog = builder.build();
            homeHintDialog.show();
        }
    }

    @Override
    public View initView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_anime_home, null);
    }

    @Override
    public void onDestroy() {
        if (mAdData != null) {
            // Releases the native ad before the base class tears down.
            mAdData.destroy();
        }
        super.onDestroy();
        // Dismisses the hint dialog so it does not outlive the fragment.
        DialogUtils.dismiss(homeHintDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Carousel auto-scroll stops while paused; onResume restarts it.
        convenientBanner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdData != null) {
            // Lets a paused native ad continue.
            mAdData.resume();
        }
        // 首页广告开关
        ((HomePresenter) mPresenter).isLoadAd().subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean isLoadAd) {
                // Each resume on which the presenter emits true starts a fresh ad request. The
                // previous mAdData is destroyed only when the new one arrives in loadAd.
                if (isLoadAd) {
                    loadAd();
                }
            }
        });
        if (convenientBanner != null) {
            // Restarts auto-scroll stopped in onPause, using the library default interval.
            convenientBanner.startTurning();
        }
    }

    @Override
    public void loadData() {
        // showLoading is empty here, so this has no visible effect.
        showLoading();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds the component with HomeModule bound to this view and injects mPresenter, which
        // must happen before onResume uses the presenter.
        DaggerHomeComponent //如找不到该类,请编译一下项目
                .builder()
                .homeModule(new HomeModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public void bindBanner(List<Banner> banners) {
        // Clears and refills the existing list so the carousel's reference stays valid. If an ad
        // is held and the incoming list is non-empty, a TXAD banner is appended to the incoming
        // list itself. For example, 3 banners become 4 with the ad last, while an empty list gets
        // no ad.
        this.banners.clear();
        if (mAdData != null && ListUtils.isNotEmpty(banners)) {
            // 插入广点通广告
            Banner banner = new Banner();
            banner.setType("TXAD");
            banner.setmAdData(mAdData);
            banners.add(banner);
        }

        this.banners.addAll(banners);
        convenientBanner.notifyDataSetChanged();
        // Resumes auto-scroll with a 3000 ms interval after new data.
        convenientBanner.startTurning(3000);
    }

    public void updateThemeColor() {
        // Returns early when the views are not bound yet. Only HomeChildFragment and
        // ImageHomeFragment pages are recoloured; other types are skipped.
        if (mTabSegment == null) return;
        if (ListUtils.isNotEmpty(fragments)) {
            for (BaseFragment fragment : fragments) {
                if (fragment == null) continue;
                if (fragment instanceof HomeChildFragment) {
                    ((HomeChildFragment) fragment).updateThemeColor();
                } else if (fragment instanceof ImageHomeFragment) {
                    ((ImageHomeFragment) fragment).updateThemeColor();
                }
            }
        }
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(RefreshColors.getPrimaryColor()));

        // One primary colour is used for the selected tab, both header backgrounds and all four
        // buttons.
        int color = ColorUtils.getColor(RefreshColors.getPrimaryColor());
        view_top.setBackgroundColor(color);
        ll_top.setBackgroundColor(color);

        // Each old button is removed by reference and a new one created with the new tint.
        // Listeners are attached afterwards because the instances are new.
        if (fab_schedule != null) {
            ll_schedule.removeView(fab_schedule);
        }
        fab_schedule = createFab(color, R.drawable.schedule, ll_schedule);
        if (fab_category != null) {
            ll_category.removeView(fab_category);
        }
        fab_category = createFab(color, R.drawable.chatgpt, ll_category);
        if (fab_ranking != null) {
            ll_ranking.removeView(fab_ranking);
        }
        fab_ranking = createFab(color, R.drawable.ranking, ll_ranking);
        if (fab_recommend != null) {
            ll_recommend.removeView(fab_recommend);
        }
        fab_recommend = createFab(color, R.drawable.message_white, ll_recommend);

        fab_schedule.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), ScheduleActivity.class));
        });
        fab_category.setOnClickListener((v) -> {
            // Opens a mini program through WxHelper with a null argument when the app is
            // installed; otherwise shows a toast explaining how to find it.
            if (WxHelper.getInstance().isWxInstalled()) {
                WxHelper.getInstance().openMiniProgram(null);
            } else {
                ToastUtils.showLong("未安装微信APP，无法自动跳转。您可以微信搜索「AI互动神」小程序打开~");
            }
        });
        fab_ranking.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), RankingActivity.class));
        });
        fab_recommend.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), CommentManageActivity.class));
        });
    }

    public RxPermissions getRxPermissions() {
        return null;
    }

    /**
     * View holder for one carousel page. The type decides whether the ad container is looked up,
     * so adContainer stays null for non-ad pages.
     */
    public static class LocalImageHolderView extends Holder<Banner> {

        /**
         * Taken lazily from the context when that context is an AdBaseActivity; otherwise it stays
         * null and the exposure and click reports are skipped.
         */
        AdCallbacks.AdActionListener adListener = null;

        private ImageView ivImage;
        private TextView tvTitle;
        private NativeAdContainer adContainer;

        public LocalImageHolderView(int type, View itemView) {
            super(itemView);
            if (type == BannerViewCreator.TYPE_AD) {
                adContainer =
                        (NativeAdContainer) itemView.findViewById(R.id.nativeAdContainer);
            }
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            CardView cardView = (CardView) itemView.findViewById(R.id.cardview);
        }

        @Override
        public void updateUI(Banner data) {
            // Ad pages bind the native ad to the container with ivImage as the clickable view. The
            // ad SDK therefore handles their clicks, and onBannerClickListener is not attached.
            if ("TXAD".equals(data.getType())) {
                if (adListener == null) {
                    if (ivImage.getContext() instanceof AdBaseActivity) {
                        adListener = (AdCallbacks.AdActionListener) ivImage.getContext();
                    }
                }
                NativeUnifiedADData adData = data.getmAdData();
                adData.bindAdToView(ivImage.getContext(), adContainer,
                        null,
                        new ArrayList<View>() {
                            {
                                add(ivImage);
                            }
                        });
                // Exposure and click events are forwarded to AdEventUtils through the activity
                // listener; errors and status changes are ignored.
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        if (adListener != null) {
                            AdEventUtils.reportShow(adListener);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (adListener != null) {
                            AdEventUtils.reportClick(adListener, "YOUR_NATIVE_AD_POS_ID");
                        }
                    }

                    @Override
                    public void onADError(AdError adError) {
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
                // Image and caption come from the ad data rather than from the Banner fields.
                RetrofitHelper.getImageLoader().loadImage(ivImage.getContext(),
                        ImageOptionsBuilder.builder()
                                .imageView(ivImage)
                                .url(adData.getImgUrl())
                                .crossFade(false)
                                .build());
                tvTitle.setText(adData.getDesc());
            } else {
                // Regular pages load getImg() and show the title. The Banner is stored under
                // tag_view_line, where onBannerClickListener reads it.
                RetrofitHelper.getImageLoader().loadImage(ivImage.getContext(),
                        ImageOptionsBuilder.builder().imageView(ivImage).url(data.getImg())
                                .crossFade(false)
                                .build());
                tvTitle.setText(data.getTitle());
                ivImage.setTag(R.string.tag_view_line, data);
                ivImage.setOnClickListener(onBannerClickListener);
            }
        }
    }

    private void loadAd() {
        // Creates a new ad manager on each call; results arrive through the listener below.
        mAdManager = new NativeUnifiedAD(this.getContext(), "YOUR_NATIVE_AD_POS_ID", new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Skips the result when the view or list is gone.
                if (convenientBanner == null) return;
                if (banners == null) return;
                // Only a non-empty result changes anything. It replaces the old ad and, whether or
                // not banners was empty, ends by asking the presenter to load again.
                if (list != null && list.size() > 0) {
                    // Destroys the previous ad and removes the first TXAD banner. Breaking right
                    // after the remove ends the for-each before it can advance over the changed
                    // list.
                    if (mAdData != null) {
                        mAdData.destroy();
                    }
                    if (banners.size() > 0) {
                        for (Banner banner : banners) {
                            if ("TXAD".equals(banner.getType())) {
                                banners.remove(banner);
                                break;
                            }
                        }
                    }
                    // Keeps only the first returned ad and sends its win notification with its own
                    // eCPM.
                    mAdData = list.get(0);
                    mAdData.sendWinNotification(mAdData.getECPM());// 调用发送赢价
                    if (banners.size() > 0) {
                        Banner banner = new Banner();
                        banner.setType("TXAD");
                        banner.setmAdData(mAdData);
                        // 广告插入位置：0 或 1
                        int random = AdSwitch.isEnabled() ? 0 : 1;
                        // The ad goes to index 0 when AdSwitch is enabled, else index 1. With 3
                        // banners and the switch off it becomes the second page; with a single
                        // banner and the switch off it is appended, which is also index 1.
                        if (banners.size() > random) {
                            banners.add(random, banner);
                        } else {
                            banners.add(banner);
                        }
                        convenientBanner.notifyDataSetChanged();
                    }
                    ((HomePresenter) mPresenter).load();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Logs the error code and message; the carousel is left as it was.
                LogUtils.debugInfo(adError.getErrorCode() + ";;" + adError.getErrorMsg());
            }
        });
        // Requests exactly one ad.
        mAdManager.loadData(1);
    }
}
