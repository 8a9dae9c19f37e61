/*
 * Shows the detail screen for one title: a header with cover, blurred backdrop, metadata and
 * intro, an episode picker, and a pager of one comment page and several search pages. The
 * presenter loads data for the intent's "link" extra and calls back through the contract methods:
 * bindHeaderView fills the header and builds the episode list, collect sets the heart icon,
 * loadFail retries or offers a search, and showLoading/hideLoading toggle the spinner. initView
 * registers for sticky bus events before initData wires the listeners. The callbacks share the
 * selected line index, the last played position, the collect flag and the cached cover file path.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qq.e.ads.nativ.NativeExpressADView;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.dagger.component.DaggerAnimeDetailComponent;
import info.quanovan.musicdownload.di.module.AnimeDetailModule;
import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.ErrorInfo;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.source.SourceChecker;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.presenter.AnimeDetailPresenter;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.CommentFragment;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;
import info.quanovan.musicdownload.ui.view.MyGridLayoutManager;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ShareHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.ListScrollUtil;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.SimpleResponseObserver;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.helper.LoginTimeStore;
import info.quanovan.musicdownload.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Extends AdBaseActivity. Its ad callbacks at the end of this class go to AdEventUtils or to the
 * ad container.
 */
public class AnimeDetailActivity extends AdBaseActivity<AnimeDetailPresenter> implements AnimeDetailContract.View {

    @BindView(R.id.cardview)
    CardView cardview;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_title2)
    TextView tv_title2;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_years)
    TextView tv_years;
    @BindView(R.id.tv_views)
    TextView tv_views;
    @BindView(R.id.tv_tags)
    TextView tv_tags;
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar2)
    Toolbar mToolBar2;
    @BindView(R.id.mViewPage)
    ViewPager viewPager;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.parent)
    AppBarLayout parent;
    @BindView(R.id.tabSegment2)
    QMUITabSegment tabSegment2;
    @BindView(R.id.tabSegment3)
    QMUITabSegment tabSegment3;
    @BindView(R.id.iv_cover_bg)
    ImageView iv_cover_bg;
    /**
     * The last header data bound. It is null until bindHeaderView runs, and the share sheet checks
     * it to choose between the title and intro or the fallback text and logo.
     */
    AnimeDetail animeDetail;
    /**
     * The link of the title being shown. initData reads it from the intent, and onNewIntent and
     * loadFail's host rewrite replace it, so episode clicks and the source check see the current
     * value.
     */
    String animeLink;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    /**
     * Page order must match the tab order built in initTab. Page 0 is the comment page:
     * clickComment casts it, and onPageSelected shows the comment button only there.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    FragmentAdapter pagerAdapter;

    EpisodeAdapter episodeAdapter;
    /**
     * Both managers are kept and swapped onto rv_episode by ll_episode's click and by
     * initEpisodeAdapter. The 3-column grid has setCanScroll(false) applied every time it is set.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
    /**
     * Both rotations end at 0 around the view centre. iv_into's rotation is set first, so
     * animation turns the arrow from 90 down to 0, and animation2, starting from -90 on top of a
     * rotation of 90, turns it from 0 up to 90.
     */
    Animation animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation animation2 = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    MaterialDialog loadFailDialog;
    MaterialDialog errorDialog;
    /**
     * Position of the last played episode within line index, or -1 when none was found. It drives
     * the adapter highlight and the scroll target.
     */
    int lastPlayNumber = -1;
    /**
     * The selected episode line (tab). The last-played search sets it, and onNewIntent resets it
     * to 0.
     */
    int index = 0;
    /**
     * Kept so collect can reapply the heart icon after a toolbar swap rebuilds the menu.
     */
    boolean isCollect = false;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.ll_ad)
    FrameLayout adContainer;
    View header;

    /**
     * 通过此方法可以使 Dagger2 将引用的对象注入 Activity
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // inject(this) injects this activity's fields through a component built from appComponent
        // and an AnimeDetailModule that receives this view.
        DaggerAnimeDetailComponent
                .builder()
                .appComponent(appComponent)
                .animeDetailModule(new AnimeDetailModule(this))
                .build()
                .inject(this);
    }

    /**
     * 初始化视图
     *
     * @return the layout view id
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Sticky registration delivers an event posted before this screen existed. It happens in
        // initView, which runs before initData.
        EventBus.getDefault().registerSticky(this);
        return R.layout.activity_anime_detail;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The offset is 0 with the bar fully expanded and grows more negative as it collapses. At
        // minus the collapsing layout height plus the first toolbar height or lower, the second
        // toolbar becomes the action bar; for example, 600 px and 150 px give -450. Scrolling back
        // above that swaps them again. The visibility checks make each swap run once per crossing,
        // not on every offset event.
        parent.addOnOffsetChangedListener((appBarLayout, i) -> {
            // Offsets delivered while any of these views is unset are ignored.
            if (collapsingToolbarLayout != null && mToolBar != null && mToolBar2 != null) {
                if (i <= -collapsingToolbarLayout.getHeight() + mToolBar.getHeight()) {
                    if (mToolBar2.getVisibility() == View.GONE) {
                        mToolBar.setVisibility(View.GONE);
                        mToolBar2.setVisibility(View.VISIBLE);
                        // setSupportActionBar makes the activity rebuild its options menu, and
                        // onCreateOptionsMenu then assigns a fresh action_collect. The call 50 ms
                        // later reapplies isCollect to that new item.
                        setSupportActionBar(mToolBar2);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                        getSupportActionBar().setTitle(null);
                        mToolBar2.setNavigationOnClickListener(view -> finish());
                        mToolBar2.postDelayed(() -> {
                            collect(isCollect);
                        }, 50);
                    }
                } else if (i > -collapsingToolbarLayout.getHeight() + mToolBar.getHeight()) {
                    if (mToolBar.getVisibility() == View.GONE) {
                        mToolBar2.setVisibility(View.GONE);
                        mToolBar.setVisibility(View.VISIBLE);
                        setSupportActionBar(mToolBar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                        getSupportActionBar().setTitle(null);
                        mToolBar.setNavigationOnClickListener(view -> finish());
                        mToolBar.postDelayed(() -> {
                            collect(isCollect);
                        }, 50);
                    }
                }
                // Shows tabSegment3, a second strip bound to the same pager, once the offset
                // reaches minus the bar height plus 40 dp plus toolbar2's height. For example, an
                // 800 px bar, 120 px for 40 dp and a 168 px toolbar give -512.
                if (i <= -parent.getHeight() + DensityUtils.dp2px(40) + mToolBar2.getHeight()) {
                    if (tabSegment3.getVisibility() == View.GONE) {
                        tabSegment3.setVisibility(View.VISIBLE);
                    }
                } else if (i > -parent.getHeight() + DensityUtils.dp2px(40) + mToolBar2.getHeight()) {
                    if (tabSegment3.getVisibility() == View.VISIBLE) {
                        tabSegment3.setVisibility(View.GONE);
                    }
                }
            }
        });

        // These views are looked up by hand, not bound by annotation. They must be set before
        // bindHeaderView and initEpisodeAdapter use them.
        tv_intro_description = findViewById(R.id.tv_intro_description);
        tv_episode = findViewById(R.id.tv_episode);
        tabSegment = findViewById(R.id.tabSegment);
        rv_episode = findViewById(R.id.rv_episode);
        tv_sum = findViewById(R.id.tv_sum);
        tv_sort = findViewById(R.id.tv_sort);
        tv_comment_switch = findViewById(R.id.tv_comment_switch);
        tv_his = findViewById(R.id.tv_his);
        iv_into = findViewById(R.id.iv_into);
        ll_sort = findViewById(R.id.ll_sort);
        tv_sort = findViewById(R.id.tv_sort);
        iv_sort = findViewById(R.id.iv_sort);
        fl_comment = findViewById(R.id.fl_comment);
        ll_episode = findViewById(R.id.ll_episode);
        // The label names the next action. While it reads "倒序", a click switches it to "正序" and
        // reverses the current line's list in place; the next click switches back and reverses it
        // again. onTabSelected resets the label to "倒序".
        ll_sort.setOnClickListener(v -> {
            if (tv_sort.getText().equals("倒序")) {
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.ic_sort_rev);

            } else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.ic_sort);
            }

            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });
        ll_episode.setOnClickListener(view -> {
            // Switches between the two layout managers and turns the arrow to match. Grid to
            // horizontal list animates the arrow to 0 degrees; list to grid animates it to 90 and
            // turns grid scrolling off.
            if (rv_episode.getLayoutManager() instanceof GridLayoutManager) {
                animation.setDuration(300);
                iv_into.setRotation(0);
                iv_into.startAnimation(animation);
                rv_episode.setLayoutManager(linearLayoutManager);
            } else {
                animation2.setDuration(300);
                iv_into.setRotation(90);
                iv_into.startAnimation(animation2);
                gridLayoutManager.setCanScroll(false);
                rv_episode.setLayoutManager(gridLayoutManager);
            }
        });
        // Moves the card down by 56 dp, plus the notch height on notched screens. At 3x density
        // with an 80 px notch that is 168 + 80 = 248 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
        layoutParams.topMargin = ClipboardUtils.hasNotch() ? ClipboardUtils.getNotchHeight() + DensityUtils.dp2px(56) : DensityUtils.dp2px(56);
        cardview.setLayoutParams(layoutParams);
        animeLink = getIntent().getStringExtra("link");
        setSupportActionBar(mToolBar);
        // 添加Toolbar的返回图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(null);
        mToolBar.setNavigationOnClickListener(view -> finish());
        // Local-source titles hide the source row. For other titles the row shows the formatted
        // link, and tapping it opens SearchActivity with the current title.
        if (SourceChecker.isLocalSource(animeLink)) {
            findViewById(R.id.rl_video_source).setVisibility(View.GONE);
        } else {
            tv_source.setText(ChannelConfig.formatLink(animeLink));
            findViewById(R.id.rl_video_source).setOnClickListener(v -> {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
            });
        }
        // Shows the intent's title at once. bindHeaderView later overwrites tv_title with the
        // loaded title.
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_title2.setText(getIntent().getStringExtra("title"));
        // A non-empty history title is shown in parentheses.
        String hisTitle = getIntent().getStringExtra("hisTitle");
        if (ListUtils.isNotEmpty(hisTitle)) {
            tv_his.setVisibility(View.VISIBLE);
            tv_his.setText("(" + hisTitle + ")");
        }
        // Both strips drive the same pager. The offset listener shows tabSegment3 only when the
        // header has collapsed far enough.
        initTab(tabSegment2);
        initTab(tabSegment3);

        // Six pages, one per tab added in initTab. Each search page gets its own SearchRule and
        // the raw title, except "HUAYUAN", which gets the title passed through
        // StringUtils.formatKeyword.
        fragments.add(CommentFragment.newInstance(animeLink, getIntent().getStringExtra("title")));

        fragments.add(SearchFragment.newInstance(new SearchRule("BANGUMI"), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("MANGABZ", true), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("ALIYUN"), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("HUAYUAN"), StringUtils.formatKeyword(getIntent().getStringExtra("title"))));
        fragments.add(SearchFragment.newInstance(new SearchRule("BDYUN"), getIntent().getStringExtra("title")));
        pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {

                        // When interceptAd returns true, the page change stops here and the
                        // comment button keeps its state.
                        if (SimpleResponseObserver.interceptAd(AnimeDetailActivity.this, adContainer, "DETAIL_BANNER")) {
                            return;
                        }
                        if (fab_comment == null) {
                            return;
                        }
                        // The comment button is shown only on page 0.
                        if (i == 0) {
                            fab_comment.show();
                        } else {
                            fab_comment.hide();
                        }

                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                }
        );
        // Starts on the comment page.
        tabSegment2.selectTab(0);
        error();
        // 2 * 24 * 3600 * 1000 = 172,800,000 ms, which is 48 hours and fits in an int. Past that
        // age of the stored login time, a dialog opens that cannot be cancelled or closed by
        // touch, with autoDismiss off. The positive button only copies the address; the neutral
        // button closes both the dialog and the activity.
        if (System.currentTimeMillis() - LoginTimeStore.getLoginTime() > 2 * 24 * 3600 * 1000) {
            MaterialDialog.Builder errorBuilder = new MaterialDialog.Builder(this);
            errorBuilder.title("提示");
            errorBuilder.content("当前软件版本太低，已停止维护。请卸载后重新下载安装\n" +
                    "最新下载地址: [http://app-download.example]\n" +
                    "如果提示安装失败请先卸载老版本");
            errorBuilder.positiveText("打开下载地址");
            errorBuilder.canceledOnTouchOutside(false);
            errorBuilder.autoDismiss(false);
            errorBuilder.cancelable(false);
            errorBuilder.onPositive((dialog1, which1) -> {
                ClipboardUtils.copy("http://app-download.example");
                ClipboardUtils.copyText("http://app-download.example", "地址已复制，请到浏览器下载");
            });
            errorBuilder.neutralText("关闭");
            errorBuilder.onNeutral((dialog1, which1) -> {
                dialog1.dismiss();
                finish();
            });
            MaterialDialog dialog = errorBuilder.build();
            dialog.show();
        }
    }

    /**
     * Subscribes to mPresenter.error(). Stream errors are ignored and completion is only logged.
     * Each item whose isError is true shows a non-cancelable dialog, built from the first such
     * item and reused after that, so later items re-show it with the first item's texts. The
     * positive and neutral buttons each copy a value, call ClipboardUtils.openWeChat and show a
     * prompt; the negative button copies the address with a fallback message.
     */
    private void error() {
        mPresenter.error()
                .subscribe(new BaseSubscriber<ErrorInfo>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LogUtils.debugInfo("isError");
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(ErrorInfo errorInfo) {
                        if (errorInfo.isError()) {
                            if (errorDialog == null) {
                                MaterialDialog.Builder errorBuilder = new MaterialDialog.Builder(AnimeDetailActivity.this);
                                errorBuilder.content(errorInfo.getContent());
                                errorBuilder.positiveText(errorInfo.getBtn1());
                                errorBuilder.negativeText(errorInfo.getBtn2());
                                errorBuilder.neutralText(errorInfo.getBtn3());
                                errorBuilder.cancelable(false);
                                errorBuilder.onPositive((dialog1, which1) -> {
                                    ClipboardUtils.copy(errorInfo.getWxPublicName());
                                    ClipboardUtils.openWeChat(AnimeDetailActivity.this);
                                    ToastUtils.showLong(errorInfo.getPrompt1());
                                });
                                errorBuilder.onNeutral((dialog1, which1) -> {
                                    ClipboardUtils.copy(errorInfo.getWxCode());
                                    ClipboardUtils.openWeChat(AnimeDetailActivity.this);
                                    ToastUtils.showLong(errorInfo.getPrompt2());
                                });
                                errorBuilder.onNegative((dialog1, which1) -> ClipboardUtils.copyText(errorInfo.getAddress(), "打开失败, 请关注公众号或者联系客服"));
                                errorDialog = errorBuilder.build();
                            }
                            errorDialog.show();
                        }
                    }
                });
    }


    /**
     * Sets up one pager tab strip and is called for both tabSegment2 and tabSegment3. Passing
     * false to setupWithViewPager means the labels come from the tabs added here, not from the
     * adapter, so the six labels must keep the order of the fragments list. The typeface provider
     * makes unselected tabs bold and the selected tab regular.
     */
    private void initTab(QMUITabSegment tabSegment) {
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_color_666666));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(RefreshColors.getPrimaryColor()));
        tabSegment.setTabTextSize(DensityUtils.sp2px(14));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setHasIndicator(true);
        tabSegment.setItemSpaceInScrollMode(DensityUtils.dp2px(15));
        tabSegment.setPadding(DensityUtils.dp2px(15), 0, 0, 0);
        tabSegment.setupWithViewPager(viewPager, false);
        tabSegment.setTypefaceProvider(
                new QMUITabSegment.TypefaceProvider() {
                    @Override
                    public boolean isNormalTabBold() {
                        return true;
                    }

                    @Override
                    public boolean isSelectedTabBold() {
                        return false;
                    }
                }
        );
        tabSegment.addTab(new QMUITabSegment.Tab("评论"));
        tabSegment.addTab(new QMUITabSegment.Tab("Bangumi"));
        tabSegment.addTab(new QMUITabSegment.Tab("漫画"));
        tabSegment.addTab(new QMUITabSegment.Tab("阿里云"));
        tabSegment.addTab(new QMUITabSegment.Tab("磁力"));
        tabSegment.addTab(new QMUITabSegment.Tab("盘搜"));
        tabSegment.notifyDataChanged();
    }

    private RecyclerView rv_episode;
    private TextView tv_sum;
    private TextView tv_sort;
    private TextView tv_comment_switch;
    private TextView tv_episode;
    private ExpandableTextView tv_intro_description;
    private LinearLayout ll_episode;
    TextView tv_his;
    private QMUITabSegment tabSegment;
    private ImageView iv_into;
    private LinearLayout ll_sort;

    private ImageView iv_sort;

    private FrameLayout fl_comment;
    /**
     * Absolute path of the cover file downloaded in bindHeaderView. It stays null until that
     * download finishes and is decoded for share thumbnails.
     */
    private String tempCoverFilePath;

    @Override
    public void bindHeaderView(AnimeDetail anime) {
        // Returns without binding when the header views are unset.
        if (iv_cover == null || tv_title == null)
            return;
        animeDetail = anime;
        //下载图片到缓存
        Glide.with(this).downloadOnly().load(anime.getCover()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (iv_cover == null)
                    return;
                tempCoverFilePath = resource.getAbsolutePath();
                ImageLoader imageLoader = RetrofitHelper.getImageLoader();
                imageLoader.loadImage(iv_cover.getContext(), ImageOptionsBuilder.builder()
                        .imageView(iv_cover)
                        .priority(Priority.HIGH)
                        .url(resource.getAbsolutePath())
                        .build());
            }
        });
        // Tapping the cover opens a preview of the cover URL.
        iv_cover.setOnClickListener(v -> {
            ImageData imageData = new ImageData();
            imageData.setUrl(anime.getCover());
            PreviewImageFragment.newInstance(imageData).show(this);
        });

        // The backdrop loads the cover URL directly, with a blur of 20 and immediate priority,
        // separately from the file download above.
        ImageLoader imageLoader = RetrofitHelper.getImageLoader();
        imageLoader.loadImage(this, ImageOptionsBuilder.builder()
                .imageView(iv_cover_bg)
                .blur(20)
                .priority(Priority.IMMEDIATE)
                .placeholder(0)
                .url(anime.getCover())
                .build());

        tv_title.setText(anime.getTitle());
        tv_area.setText(anime.getArea());
        tv_years.setText(anime.getYears());
        tv_tags.setText(anime.getTags());
        // The view count is set only when non-empty, so the layout's text stays otherwise.
        if (ListUtils.isNotEmpty(anime.getViews())) {
            tv_views.setText(anime.getViews());
        }
        tv_intro_description.setContent(anime.getIntro());
        // A banned title shows a notice and hides the comment button, the line tabs and the
        // episode header. Otherwise there are three cases: no lines shows "暂无更新!", one line shows
        // its count without tabs, and several lines get one tab each.
        if (anime.isBan()) {
            tv_episode.setVisibility(View.VISIBLE);
            tv_episode.setText("抱歉, 该动漫已被举报下架!");
            tv_episode.setTextColor(ColorUtils.getColor(R.color.text_color_666666));
            fab_comment.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            ll_episode.setVisibility(View.GONE);
        } else {
            if (ListUtils.isEmpty(anime.getEpisodes())) {
                tv_episode.setVisibility(View.VISIBLE);
                tv_episode.setText("暂无更新!");
                ll_episode.setVisibility(View.GONE);
                tabSegment.setVisibility(View.GONE);
                tv_episode.setTextColor(ColorUtils.getColor(R.color.text_color_666666));

            } else if (anime.getEpisodes().size() == 1) {
                ll_episode.setVisibility(View.VISIBLE);
                tabSegment.setVisibility(View.GONE);
                tv_sum.setText("当前共" + anime.getEpisodes().get(0).size() + "话");
                initEpisodeAdapter(anime);
            } else {
                ll_episode.setVisibility(View.VISIBLE);
                tv_episode.setVisibility(View.GONE);
                tv_episode.setText("剧集");
                tv_episode.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_blue));
                tabSegment.setVisibility(View.VISIBLE);
                // 初始化 tabs
                tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_color_666666));
                tabSegment.setDefaultSelectedColor(ColorUtils.getColor(RefreshColors.getPrimaryColor()));
                tabSegment.setTabTextSize(DensityUtils.sp2px(16));
                tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
                tabSegment.setItemSpaceInScrollMode(DensityUtils.dp2px(15));
                tabSegment.setPadding(DensityUtils.dp2px(15), 0, 0, 0);
                // a second bind replaces the tabs and the listener of the first
                tabSegment.reset();
                tabSegment.clearOnTabSelectedListeners();
                tabSegment.setTypefaceProvider(
                        new QMUITabSegment.TypefaceProvider() {
                            @Override
                            public boolean isNormalTabBold() {
                                return true;
                            }

                            @Override
                            public boolean isSelectedTabBold() {
                                return false;
                            }
                        }
                );
                if (anime.getEpisodes().size() == 1) {
                    QMUITabSegment.Tab tab = new QMUITabSegment.Tab("剧集");
                    tab.setGravity(Gravity.CENTER);
                    tab.showSignCountView(this, anime.getEpisodes().get(0).size());
                    tabSegment.addTab(tab);
                } else for (int i = 0; i < anime.getEpisodes().size(); i++) {
                    QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
                    tab.setGravity(Gravity.CENTER);
                    tab.showSignCountView(this, anime.getEpisodes().get(i).size());
                    tabSegment.addTab(tab);
                }

                // Tabs are committed before initEpisodeAdapter selects the tab at index.
                tabSegment.notifyDataChanged();
                initEpisodeAdapter(anime);
                tv_sum.setText("当前共" + anime.getEpisodes().get(0).size() + "话");
                // initEpisodeAdapter's selectTab runs before this listener is added, so that first
                // selection does not reach it.
                tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int index) {

                        if (anime == null) {
                            return;
                        }
                        // Switching lines resets the sort label, scrolls to the start, and swaps
                        // in the new line's list and count.
                        tv_sort.setText("倒序");
                        iv_sort.setImageResource(R.drawable.ic_sort);
                        ListScrollUtil.scrollToTop(rv_episode);
                        tv_sum.setText("当前共" + anime.getEpisodes().get(index).size() + "话");
                        episodeAdapter.setNewData(anime.getEpisodes().get(index));
                    }

                    @Override
                    public void onTabUnselected(int index) {

                    }

                    @Override
                    public void onTabReselected(int index) {

                    }

                    @Override
                    public void onDoubleTap(int index) {

                    }
                });
            }
        }
    }

    private void initEpisodeAdapter(AnimeDetail anime) {

        String lastPlayUrl = getIntent().getStringExtra("lastPlayUrl");
        if (ListUtils.isNotEmpty(lastPlayUrl)) {
            for (int i = 0; i < anime.getEpisodes().size(); i++) {
                for (int j = 0; j < anime.getEpisodes().get(i).size(); j++) {
                    if (anime.getEpisodes().get(i).get(j).getLink().equals(lastPlayUrl)) {
                        index = i;
                        lastPlayNumber = j;
                        break;
                    }
                }
                if (lastPlayNumber != -1) {
                    break;
                }
            }
            // Numbers the chosen line's episodes from 0 up to and including the played one. With
            // no match, every episode of the line is numbered.
            for (int i = 0; i < anime.getEpisodes().get(index).size(); i++) {
                anime.getEpisodes().get(index).get(i).setNumber(i);
                if (anime.getEpisodes().get(index).get(i).getLink().equals(lastPlayUrl)) {
                    break;
                }
            }


        }
        tabSegment.selectTab(index);
        // Lines of up to 12 episodes use the 3-column grid, with a quick 50 ms arrow turn to 90.
        // Longer lines use the horizontal list.
        if (ListUtils.isNotEmpty(anime.getEpisodes()) && anime.getEpisodes().get(index).size() <= 12) {
            animation2.setDuration(50);
            iv_into.setRotation(90);
            iv_into.startAnimation(animation2);
            gridLayoutManager.setCanScroll(false);
            rv_episode.setLayoutManager(gridLayoutManager);
        } else {
            rv_episode.setLayoutManager(linearLayoutManager);
        }
        episodeAdapter = new EpisodeAdapter(anime.getEpisodes().get(index));
        // The played position, or -1, becomes the adapter's highlighted position.
        episodeAdapter.setSelectedPosition(lastPlayNumber);
        episodeAdapter.bindToRecyclerView(rv_episode);
        // For local-source titles, a click opens the episode link in AgentWebActivity. For other
        // titles it calls ClipboardUtils.play with the title, cover, page link and episode link.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (anime == null || episodeAdapter.getItem(position) == null) {
                return;
            }
            if (SourceChecker.isLocalSource(animeLink)) {
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", episodeAdapter.getItem(position).getLink());
                intent.putExtra("title", anime.getTitle());
                startActivity(intent);
            } else
                ClipboardUtils.play(getActivity(), anime.getTitle(), anime.getCover(), animeLink, episodeAdapter.getItem(position).getLink());
        });
        rv_episode.setAdapter(episodeAdapter);
        // For lines over 12 episodes, the list scrolls after 100 ms to the episode after the
        // played one, or to the played one when it is last. With 20 episodes, 5 gives 6, 19 gives
        // 19, and -1 gives 0.
        if (anime.getEpisodes().get(index).size() > 12) {
            rv_episode.postDelayed(() -> {
                if (lastPlayNumber + 1 < anime.getEpisodes().get(index).size()) {
                    rv_episode.scrollToPosition(lastPlayNumber + 1);
                } else {
                    rv_episode.scrollToPosition(lastPlayNumber);
                }
            }, 100);
        }
    }

    /**
     * The collect menu item. It is null until onCreateOptionsMenu runs, which collect checks for.
     */
    MenuItem action_collect;
    /**
     * The share sheet, built on first use and then reused.
     */
    QMUIBottomSheet bottomSheet;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 绑定toolbar的菜单
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // Runs on every menu rebuild, including after each toolbar swap.
        action_collect = menu.findItem(R.id.action_collect);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dismisses these dialogs before the activity is destroyed, so none of their windows
        // outlives it.
        DialogUtils.dismissAll(passwordDialog, commentDialog, loadFailDialog, errorDialog);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The same instance is reused for a new link. The presenter reloads, and the header is
        // rebound when data arrives, from this intent's extras and no earlier episode.
        super.onNewIntent(intent);
        setIntent(intent);
        index = 0;
        lastPlayNumber = -1;
        mToolBar.setTitle(intent.getStringExtra("title"));
        // The assignment inside the call updates animeLink before the reload, so loadFail and
        // episode clicks use the new link.
        mPresenter.reload(animeLink = intent.getStringExtra("link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
                break;
            // Both collect items call mPresenter.collect(). The heart icon itself changes only
            // through collect(boolean).
            case R.id.action_collect:
            case R.id.action_collect_2:
                mPresenter.collect();
                break;
            case R.id.action_share:
                if (bottomSheet == null) {
                    // The item tags 0 and 1 are read back from the clicked view and passed to
                    // share as the target. Before header data arrives, the share uses fixed text
                    // and the app logo instead.
                    QMUIBottomSheet.BottomGridSheetBuilder bottomGridSheetBuilder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                    bottomGridSheetBuilder
                            .addItem(R.drawable.ic_share_friend, "分享到微信", 0, 0)
                            .addItem(R.drawable.ic_share_moments, "分享到朋友圈", 1, 0)
                            .setIsShowButton(true)
                            .setOnSheetItemClickListener((dialog, itemView) -> {
                                dialog.dismiss();
                                int tag = (int) itemView.getTag();
                                if (animeDetail != null)
                                    ShareHelper.getInstance().share(animeDetail.getTitle(), animeDetail.getIntro(), BitmapFactory.decodeFile(tempCoverFilePath), null, tag);
                                else
                                    ShareHelper.getInstance().share("快来, 全网动漫免费看!", "", BitmapFactory.decodeResource(getResources(), R.drawable.logo), null, tag);
                            });
                    bottomSheet = bottomGridSheetBuilder.build();
                }
                bottomSheet.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hands off to the comment page at position 0. The empty check covers the list before initData
     * fills it.
     */
    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        ((CommentFragment) fragments.get(0)).showCommentDialogByFab();
    }


    /**
     * Stores the state first, so a later menu rebuild can reapply it. The icon changes only once
     * action_collect exists.
     */
    @Override
    public void collect(boolean isCollect) {
        this.isCollect = isCollect;
        if (action_collect == null) {
            return;
        }
        if (isCollect) {
            action_collect.setIcon(R.drawable.ic_heart);
        } else {
            action_collect.setIcon(R.drawable.ic_heart_empty);
        }
    }

    @Override
    public void enableCollectButton(boolean bool) {
        action_collect.setEnabled(bool);
    }

    @Override
    public void showMessage(@NonNull String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 跳转 Activity
     */
    @Override
    public void launchActivity(@NonNull Intent intent) {
        startActivity(intent);
    }

    /**
     * A link on the old host is rewritten to the new host, SiteUrls.useNewHost is set, and the
     * page reloads. Any other link shows a non-cancelable dialog, built once. Its positive button
     * searches by title and closes this screen; its negative button dismisses the dialog and goes
     * back.
     */
    @Override
    public void loadFail() {
        if (ListUtils.isNotEmpty(animeLink) && animeLink.startsWith(SiteUrls.oldHost)) {
            String url = animeLink.replace(SiteUrls.oldHost, SiteUrls.newHost);
            SiteUrls.useNewHost = true;
            mPresenter.reload(animeLink = url);
        } else {
            if (loadFailDialog == null) {
                MaterialDialog.Builder builder1 = new MaterialDialog.Builder(this);
                builder1.title("加载失败!");
                builder1.content("1.可以尝试切换网络后重试\n2.该视频源可能正在维护，一般24小时内恢复\n3.如果是收藏的内容，可能是缓存地址已过期, 请重新搜索\n\n是否搜索切换视频源？");
                builder1.positiveText("切换");
                builder1.negativeText("关闭");
                builder1.onPositive((dialog1, which1) -> {
                    Intent intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("searchKey", tv_title.getText().toString());
                    startActivity(intent);
                    finish();
                });
                builder1.onNegative((dialog1, which1) -> {
                    dialog1.dismiss();
                    onBackPressed();
                });
                builder1.cancelable(false);
                loadFailDialog = builder1.build();

            }
            loadFailDialog.show();

        }
    }


    @Override
    public void killMyself() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        // Hides the comment button while the spinner runs. hideLoading shows the button again,
        // clears the spinner's listener and hides it.
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.setLoadingListener(null);
        rotateloading.setVisibility(View.GONE);
    }

    MaterialDialog passwordDialog;
    MaterialDialog commentDialog;
    MaterialDialog commentHideDialog;
    MaterialDialog reportCommentDialog;

    MaterialDialog commentOperateDialog;
    Comment targetComment;
    MaterialDialog reportHintDialog;

    /**
     * The dialog is built on the first call and reused, so the share path keeps the id captured
     * then. The positive button shares a page built from that id with the cached cover; the
     * negative button calls shareImage(null).
     */
    @Override
    public void showReportCommentDialog(long id) {
        if (reportHintDialog == null) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title("已收到您的举报");
            dialogBuilder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            dialogBuilder.positiveText("分享");
            dialogBuilder.onPositive((dialog, which) -> {
                ShareHelper.getInstance().shareWebPage("这个人好像在搞黄色，快来抓住他!", "pages/detail/detail?id=" + id, BitmapFactory.decodeFile(tempCoverFilePath));
            });
            dialogBuilder.negativeText("查看更多");
            dialogBuilder.onNegative((dialog, which) -> {
                ShareHelper.getInstance().shareImage(null);
            });
            reportHintDialog = dialogBuilder.build();
        }
        reportHintDialog.show();
    }

    /**
     * Main-thread handler for events tagged "APP_ERROR". It shows a dialog that cannot be
     * cancelled or auto-dismissed, then removes the sticky AppConfig.AppError event under that
     * tag.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "APP_ERROR")
    public void update(String error) {
        MaterialDialog.Builder errorBuilder = new MaterialDialog.Builder(this);
        errorBuilder.title("提示");
        errorBuilder.content("APP异常, 请卸载后重新到官网下载安装");
        errorBuilder.positiveText("官网下载");
        errorBuilder.onPositive((dialog1, which1) -> {
            ClipboardUtils.copy("http://app-download.example");
            ClipboardUtils.copyText("http://app-download.example", "请到浏览器打开");
        });
        errorBuilder.autoDismiss(false);
        errorBuilder.canceledOnTouchOutside(false);
        errorBuilder.cancelable(false);
        MaterialDialog dialog = errorBuilder.build();
        dialog.show();
        EventBus.getDefault().removeStickyEvent(AppConfig.AppError.class, "APP_ERROR");
    }

    @Override
    public void showRewardedDialog() {

    }

    @Override
    public void adFinish() {
        // Each ad callback below reports to AdEventUtils with this activity.
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }


    @Override
    public void onReward() {
        AdEventUtils.reportReward(this);
    }

    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }

    @Override
    public boolean loadError() {
        return AdEventUtils.hasLoadError(this);
    }


    @Override
    public void bindAdData(NativeExpressADView adView) {
        // Removes any earlier ad view, so the container holds only the newest one.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);
    }
}
