/*
 * Shows one anime series: a collapsing header with cover, metadata and episode lists, plus a pager
 * with a comment page and four search pages keyed by the title. initData wires the views, reads
 * the "link", "title" and "hisTitle" extras and builds the pager. The presenter later loads the
 * series and calls back bindHeaderView, which fills the header and hands the episode lists to
 * initEpisodeAdapter. The fields index and lastPlayNumber carry the chosen line and the last
 * played episode between those two methods, and isCollect keeps the favourite state so the menu
 * icon can be reapplied whenever the toolbar is swapped. The activity is also the presenter's view
 * for loading, failure, report, favourite and ad callbacks.
 */
package info.privenix.cartoon.ui.activity;

import android.app.Activity;
import android.content.Context;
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
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.u91cu94bu930u938u947u915.u91au940u928u940_2;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.di.module.AnimeDetailModule;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.inject.component.AnimeDetailComponent;
import info.privenix.cartoon.mvp.contract.AnimeDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.mvp.model.entity.AppConfig;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.ErrorNotice;
import info.privenix.cartoon.mvp.model.entity.ImageData;
import info.privenix.cartoon.mvp.model.entity.SearchRule;
import info.privenix.cartoon.mvp.model.webs.WebSourceHelper;
import info.privenix.cartoon.mvp.presenter.AnimeDetailPresenter;
import info.privenix.cartoon.ui.activity.web.AgentWebActivity;
import info.privenix.cartoon.ui.adapter.EpisodeAdapter;
import info.privenix.cartoon.ui.adapter.FragmentListAdapter;
import info.privenix.cartoon.ui.fragment.CommentFragment;
import info.privenix.cartoon.ui.fragment.PreviewImageFragment;
import info.privenix.cartoon.ui.fragment.SearchFragment;
import info.privenix.cartoon.ui.view.MyGridLayoutManager;
import info.privenix.cartoon.ui.view.RotateLoading;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.AdCallbacks2;
import info.privenix.cartoon.util.BannerAd.AdHelper;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.ConfigPrefs;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.DialogHelper;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RecyclerUtil;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ScreenUtils;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.TitleUtil;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.CommonSubscriber;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.cache.ThemeColors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Description: 动漫详情页面
 */
public class AnimeDetailActivity extends AdBaseActivity<AnimeDetailPresenter> implements AnimeDetailContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar2)
    Toolbar mToolBar2;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_cover_bg)
    ImageView iv_cover_bg;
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
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.tv_tags)
    TextView tv_tags;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.parent)
    AppBarLayout parent;
    @BindView(R.id.cardview)
    CardView cardview;
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabSegment2)
    QMUITabSegment tabSegment2;
    @BindView(R.id.tabSegment3)
    QMUITabSegment tabSegment3;

    /**
     * Pager pages, in the same order as the tabs added in initTab. Position 0 must stay the
     * CommentFragment, because clickComment casts it and onPageSelected shows the comment button
     * only on that page.
     */
    List<BaseFragment>       fragments                = new ArrayList<>();
    EpisodeAdapter           episodeAdapter;
    FragmentListAdapter      pagerAdapter;
    LinearLayoutManager      linearLayoutManager      = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    MyGridLayoutManager      gridLayoutManager;
    MaterialDialog           passwordDialog, commentDialog, loadFailDialog, errorDialog,
            commentHideDialog, reportCommentDialog, commentOperateDialog, reportHintDialog;
    /**
     * Absolute path of the cover file downloaded in bindHeaderView. The share sheet and the report
     * dialog decode it into the shared image, so it stays null until that download finishes.
     */
    private String           tempCoverFilePath;
    /**
     * Series last passed to bindHeaderView, null until the first load. onResume uses it to decide
     * whether to load an ad, and the share sheet uses it to choose between the series text and a
     * generic message.
     */
    AnimeSeries              animeDetail;
    View header;
    private QMUITabSegment tabSegment;
    private ExpandableTextView tv_intro_description;
    private TextView tv_episode;
    private RecyclerView rv_episode;
    private LinearLayout ll_sort;
    private TextView tv_sort;
    private ImageView iv_sort;
    private TextView tv_sum;
    TextView tv_his;
    MenuItem action_collect;
    private FrameLayout fl_comment;
    /**
     * Arrow rotations around the view centre: this one runs from 90 to 0 degrees for the switch to
     * the horizontal list, and animation2 runs from -90 to 0 for the switch to the grid. Both play
     * on top of the rotation the view has just been given.
     */
    Animation animation  = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation animation2 = new RotateAnimation(-90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ImageView iv_into;
    private LinearLayout ll_episode;
    private TextView tv_comment_switch;
    /**
     * Position of the last played episode inside its line, or -1 when none was found. It drives
     * the adapter's selected item and the delayed scroll in initEpisodeAdapter.
     */
    int  lastPlayNumber = -1;
    /**
     * Which episode list (line) is shown. initEpisodeAdapter sets it from the last played link,
     * and onNewIntent resets it to 0.
     */
    int  index = 0;
    String animeLink;
    /**
     * Latest favourite state received by collect(boolean). It is kept so the icon can be reapplied
     * after the options menu is rebuilt.
     */
    boolean isCollect = false;

    /**
     * Share sheet, built on the first share tap and reused afterwards.
     */
    QMUIBottomSheet bottomSheet;
    Comment     targetComment;


    /**
     * Subscribes to the presenter's error-notice stream and ignores errors from that stream. The
     * dialog is built from the first flagged notice and reused, so its buttons keep that notice's
     * values on later shows.
     */
    private void error() {
        mPresenter.error().subscribe(new BaseObserver<ErrorNotice>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
                u91au940u928u940_2.जोरसेकहो("isError");
            }

            @Override
            public void onNext(ErrorNotice error) {
                if (error.isError()) {
                    if (errorDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(AnimeDetailActivity.this);
                        builder.content(error.getContent());
                        builder.positiveText(error.getBtn1());
                        builder.ने(error.getBtn2());
                        builder.क्रेडिट(error.getBtn3());
                        builder.लेबर(false);
                        // The positive button copies the notice's public-account name, calls
                        // openWeChat and shows the notice's first prompt.
                        builder.onPositive((dialog, which) -> {
                            ActivityNavigator.copyToClipboard(error.getWxPublicName());
                            ActivityNavigator.openWeChat(AnimeDetailActivity.this);
                            ToastUtils.showPrompt(error.getPrompt1());
                        });
                        // The second handler does the same with the notice's code and second
                        // prompt.
                        builder.कलसाने((dialog, which) -> {
                            ActivityNavigator.copyToClipboard(error.getWxCode());
                            ActivityNavigator.openWeChat(AnimeDetailActivity.this);
                            ToastUtils.showPrompt(error.getPrompt2());
                        });
                        // The third handler passes the notice's address and a fixed hint to
                        // copyAndShowHint.
                        builder.सेभुगतान((dialog, which) -> {
                            ActivityNavigator.copyAndShowHint(error.getAddress(), "打开失败, 请关注公众号或者联系客服");
                        });
                        errorDialog = builder.build();
                    }
                    errorDialog.show();
                }

            }
        });
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Registering as sticky means an "APP_ERROR" event posted before this activity existed is
        // still delivered to update().
        EventBus.getDefault().registerSticky(this);
        return R.layout.activity_anime_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The episode grid uses 3 columns on tablets and 5 on other screens.
        gridLayoutManager = new MyGridLayoutManager(this, ScreenUtils.isTablet()? 3 : 5);
        // As the header collapses, this listener swaps between the two toolbars and shows or hides
        // the floating tab strip.
        parent.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (collapsingToolbarLayout == null || mToolBar == null || mToolBar2 == null) {
                return;
            }
            // The header counts as collapsed once the offset reaches toolbar height minus
            // collapsing height. With a 600px layout and a 168px toolbar the threshold is -432, so
            // an offset of -450 switches to toolbar2. The visibility check makes each swap run
            // once per crossing rather than on every offset callback.
            if (verticalOffset <= -collapsingToolbarLayout.getHeight() + mToolBar.getHeight() && mToolBar2.getVisibility() == View.GONE) {
                mToolBar.setVisibility(View.GONE);
                mToolBar2.setVisibility(View.VISIBLE);
                // setSupportActionBar rebuilds the options menu, which replaces action_collect.
                // The 50 ms delay lets onCreateOptionsMenu run before collect reapplies the
                // favourite icon from isCollect.
                setSupportActionBar(mToolBar2);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setTitle(null);
                mToolBar2.setNavigationOnClickListener(v -> finish());
                mToolBar2.postDelayed(() -> {
                    collect(isCollect);
                }, 50);
            } else if (verticalOffset > -collapsingToolbarLayout.getHeight() + mToolBar.getHeight() && mToolBar.getVisibility() == View.GONE) {
                mToolBar2.setVisibility(View.GONE);
                mToolBar.setVisibility(View.VISIBLE);
                setSupportActionBar(mToolBar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setTitle(null);
                mToolBar.setNavigationOnClickListener(v -> finish());
                mToolBar.postDelayed(() -> {
                    collect(isCollect);
                }, 50);
            }
            // tabSegment3 appears once the app bar is within 40dp plus toolbar2's height of fully
            // collapsed, and hides again above that. This keeps a copy of the pager tabs reachable
            // after tabSegment2 has scrolled away.
            if (verticalOffset <= -parent.getHeight() + DensityUtil.dp(40) + mToolBar2.getHeight() && tabSegment3.getVisibility() == View.GONE) {
                tabSegment3.setVisibility(View.VISIBLE);
            } else if (verticalOffset > -parent.getHeight() + DensityUtil.dp(40) + mToolBar2.getHeight() && tabSegment3.getVisibility() == View.VISIBLE) {
                tabSegment3.setVisibility(View.GONE);
            }
        });

        tv_intro_description = (ExpandableTextView) findViewById(R.id.tv_intro_description);
        tv_episode = (TextView) findViewById(R.id.tv_episode);
        tabSegment = (QMUITabSegment) findViewById(R.id.tabSegment);
        rv_episode = (RecyclerView) findViewById(R.id.rv_episode);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_comment_switch = (TextView) findViewById(R.id.tv_comment_switch);
        tv_his = (TextView) findViewById(R.id.tv_his);
        iv_into = (ImageView) findViewById(R.id.iv_into);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        fl_comment = (FrameLayout) findViewById(R.id.fl_comment);
        ll_episode = (LinearLayout) findViewById(R.id.ll_episode);
        // Flips the label between 倒序 and 正序, swaps the icon, and reverses the adapter's list in
        // place. Switching lines in bindHeaderView resets the label to 倒序.
        ll_sort.setOnClickListener(v -> {
            if (tv_sort.getText().equals("倒序")) {
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.icon_sort_up);
            } else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
            }
            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });
        // Tapping the episode row toggles between the grid and the horizontal list. The arrow gets
        // its final rotation first, and the 300 ms animation plays from the opposite angle into
        // it, so it visibly turns from the old angle to the new one.
        ll_episode.setOnClickListener(v -> {
            if(rv_episode.getLayoutManager() instanceof GridLayoutManager) {
                animation.setDuration(300);
                iv_into.setRotation(0.0f);
                iv_into.startAnimation(animation);
                rv_episode.setLayoutManager(linearLayoutManager);
            }else {
                animation2.setDuration(300);
                iv_into.setRotation(90.0f);
                iv_into.startAnimation(animation2);
                // In grid mode the manager's own scrolling is switched off.
                gridLayoutManager.setScrollEnabled(false);
                rv_episode.setLayoutManager(gridLayoutManager);
            }
        });
        // Places the card 56dp from the top, adding the notch height on notched screens.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
        layoutParams.topMargin = ActivityNavigator.hasNotch() ? ActivityNavigator.getNotchHeight() + DensityUtil.dp(56) : DensityUtil.dp(56);
        cardview.setLayoutParams(layoutParams);
        animeLink = getIntent().getStringExtra("link");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(null);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Agent-source links hide the source row. Other links show the source name from
        // HomeSortStore, and tapping the row opens a search for the current title.
        if (WebSourceHelper.isAgentSource(animeLink)) {
            findViewById(R.id.ll_source).setVisibility(View.GONE);
        } else {
            tv_source.setText(HomeSortStore.getSourceName(animeLink));
            findViewById(R.id.ll_source).setOnClickListener(v -> {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
            });
        }
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_title2.setText(getIntent().getStringExtra("title"));
        // An optional alternative title is shown in parentheses after the main title.
        String hisTitle = getIntent().getStringExtra("hisTitle");
        if (StringUtils.isNotEmpty(hisTitle)) {
            tv_his.setVisibility(View.VISIBLE);
            tv_his.setText("(" + hisTitle + ")");
        }
        // Both tab strips are bound to the same pager and get the same five tabs.
        initTab(tabSegment2);
        initTab(tabSegment3);
        fragments.add(CommentFragment.newInstance(animeLink, getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("BANGUMI"), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("COMICS"), getIntent().getStringExtra("title")));
        // Only the magnet search receives the title passed through TitleUtil.format; the other
        // pages get it unchanged.
        fragments.add(SearchFragment.newInstance(new SearchRule("MAGNET"), TitleUtil.format(getIntent().getStringExtra("title"))));
        fragments.add(SearchFragment.newInstance(new SearchRule("CLOUD"), getIntent().getStringExtra("title")));
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns early while the button field is null. Otherwise the comment button shows
                // only on the comment page at position 0.
                if (fab_comment == null) {
                    return;
                }
                if (position != 0) {
                    fab_comment.hide();
                } else {
                    fab_comment.show();
                }
            }
        });
        // Starts on the comment tab, then subscribes to error notices.
        tabSegment2.selectTab(0);
        error();
        long lastTime = CommonSubscriber.getLastTime();
        // older than two days: this version is no longer maintained
        if (System.currentTimeMillis() - lastTime > 172800000L) {
            // This dialog offers only its two buttons as actions. The close handler also finishes
            // the activity, so the detail page is not left usable.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("当前软件版本太低，已停止维护。请卸载后重新下载安装\n" +
                            "最新下载地址: [" + "http://anime-app.example" + "]\n" +
                            "如果提示安装失败请先卸载老版本");
            builder.positiveText("打开下载地址");
            builder.पीपुल्स(false);
            builder.जोरसे(false);
            builder.लेबर(false);
            // The positive button copies the download address and passes it with a fixed hint to
            // copyAndShowHint.
            builder.onPositive((dialog, which) -> {
                ActivityNavigator.copyToClipboard("http://anime-app.example");
                ActivityNavigator.copyAndShowHint("http://anime-app.example", "地址已复制，请到浏览器下载");
            });
            builder.क्रेडिट("关闭");
            builder.कलसाने((dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.build().show();
        }
    }

    /**
     * Finds the line and position of the last played episode, picks the layout from that line's
     * length, and binds the adapter for that line.
     */
    private void initEpisodeAdapter(AnimeSeries animeSeries) {
        // Without lastPlayUrl, index and lastPlayNumber keep their current values: 0 and -1 on the
        // first load or after onNewIntent.
        String lastPlayUrl = getIntent().getStringExtra("lastPlayUrl");
        if (StringUtils.isNotEmpty(lastPlayUrl)) {
            for (int i = 0; i < animeSeries.getEpisodes().size(); i++) {
                for (int j = 0; j < animeSeries.getEpisodes().get(i).size(); j++) {
                    if (animeSeries.getEpisodes().get(i).get(j).getLink().equals(lastPlayUrl)) {
                        index = i;
                        lastPlayNumber = j;
                        break;
                    }
                }
                if (lastPlayNumber != -1) {
                    break;
                }
            }
            // Numbers the chosen line's episodes 0, 1, 2 and so on, up to and including the
            // matched one. If nothing matched, the whole line is numbered.
            for (int i = 0; i < animeSeries.getEpisodes().get(index).size(); i++) {
                animeSeries.getEpisodes().get(index).get(i).setNumber(i);
                if (animeSeries.getEpisodes().get(index).get(i).getLink().equals(lastPlayUrl)) {
                    break;
                }
            }
        }
        // Selects the tab for the chosen line; bindHeaderView adds the tabs before calling here.
        tabSegment.selectTab(index);
        // Lines of twelve or fewer episodes go into a non-scrolling grid, with the arrow turned to
        // 90 degrees by a short 50 ms animation. Longer lines use the horizontal list.
        if (StringUtils.isNotEmpty(animeSeries.getEpisodes()) && animeSeries.getEpisodes().get(index).size() <= 12) {
            animation2.setDuration(50);
            iv_into.setRotation(90.0f);
            iv_into.startAnimation(animation2);
            gridLayoutManager.setScrollEnabled(false);
            rv_episode.setLayoutManager(gridLayoutManager);
        } else {
            rv_episode.setLayoutManager(linearLayoutManager);
        }
        episodeAdapter = new EpisodeAdapter(animeSeries.getEpisodes().get(index));
        episodeAdapter.setSelectedPosition(lastPlayNumber);
        episodeAdapter.bindToRecyclerView(rv_episode);
        // Ignores taps while the view, the series or the tapped item is missing.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (rv_episode == null || animeSeries == null || episodeAdapter.getItem(position) == null) {
                return;
            }
            // In list mode, ConfigPrefs.showBanner may take the tap; when it returns true the
            // episode is not opened.
            if(rv_episode.getLayoutManager() instanceof LinearLayoutManager) {
                if(ConfigPrefs.showBanner(this, adContainer, "DETAIL_BANNER")) {
                    return;
                }
            }
            // Agent-source episodes open in the in-app web page with the episode link. All other
            // episodes go to the player with the title, the cover, the series link and the episode
            // link.
            if (WebSourceHelper.isAgentSource(animeLink)) {
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", episodeAdapter.getItem(position).getLink());
                intent.putExtra("title", animeSeries.getTitle());
                startActivity(intent);
            } else {
                ActivityNavigator.openPlayer(getActivity(), animeSeries.getTitle(), animeSeries.getCover(),
                        animeLink, episodeAdapter.getItem(position).getLink());
            }
        });
        rv_episode.setAdapter(episodeAdapter);
        // Long lines scroll after 100 ms so the episode after the last played one is in view. With
        // 20 episodes and lastPlayNumber 5 it scrolls to 6; with lastPlayNumber 19 it stays on 19;
        // with -1 it scrolls to 0.
        if (animeSeries.getEpisodes().get(index).size() > 12) {
            rv_episode.postDelayed(() -> {
                if (lastPlayNumber + 1 < animeSeries.getEpisodes().get(index).size()) {
                    rv_episode.scrollToPosition(lastPlayNumber + 1);
                } else {
                    rv_episode.scrollToPosition(lastPlayNumber);
                }
            }, 100);
        }
    }

    /**
     * Styles a tab strip, binds it to the pager without taking titles from the adapter, and adds
     * five tabs itself.
     */
    private void initTab(QMUITabSegment tabSegment) {
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeColors.getPrimaryColor()));
        tabSegment.setTabTextSize(DensityUtil.sp(14));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setHasIndicator(true);
        tabSegment.setItemSpaceInScrollMode(DensityUtil.dp(15));
        tabSegment.setPadding(DensityUtil.dp(15), 0, 0, 0);
        tabSegment.setupWithViewPager(viewPager, false);
        tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean जोरसे() {
                return true;
            }

            @Override
            public boolean जोरसेकहो() {
                return false;
            }
        });
        // The tab order must match the order of fragments built in initData, since tab N selects
        // pager page N.
        tabSegment.addTab(new QMUITabSegment.Tab("评论"));
        tabSegment.addTab(new QMUITabSegment.Tab("Bangumi"));
        tabSegment.addTab(new QMUITabSegment.Tab("漫画"));
        tabSegment.addTab(new QMUITabSegment.Tab("磁力"));
        tabSegment.addTab(new QMUITabSegment.Tab("云盘"));
        tabSegment.notifyDataChanged();
    }

    @Override
    protected void onDestroy() {
        // Dismisses these four dialogs before destruction so their windows are not left attached
        // to a finished activity.
        DialogUtils.dismissAll(passwordDialog, commentDialog, loadFailDialog, errorDialog);
        super.onDestroy();
    }

    /**
     * @param menu 创建右上角菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the favourite item for collect and enableCollectButton. This runs again after each
        // toolbar swap, replacing the reference.
        getMenuInflater().inflate(R.menu.anime_detail, menu);
        action_collect = menu.findItem(R.id.action_collect);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 处理菜单点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both favourite ids are handled the same way, by the presenter.
            case R.id.action_collect:
            case R.id.action_un_collect:
                mPresenter.collect();
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
                break;
            case R.id.action_share:
                // The sheet is built once. A tap dismisses it and forwards the int tag of the
                // tapped item to share.
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                    builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    builder.किताबें(true);
                    builder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        // With a loaded series, the share uses its title, its intro and the
                        // decoded cover file. Otherwise it sends a generic invitation with the app
                        // logo.
                        if (animeDetail != null) {
                            DialogHelper.getInstance().share(animeDetail.getTitle(), animeDetail.getIntro(),
                                    BitmapFactory.decodeFile(tempCoverFilePath), null, tag);
                            return;
                        }
                        DialogHelper.getInstance().share("快来, 全网动漫免费看!", "",
                                BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), null, tag);
                    });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        // While loading, the comment button is hidden and the spinner runs. hideLoading reverses
        // this and clears the spinner's load listener.
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.startLoading();
    }

    @Override
    public void hideLoading() {
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.setOnLoadListener(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showReportCommentDialog(long commentId) {
        // The dialog is built on the first report and reused. Its share handler keeps the comment
        // id from that first call and builds the mini-program page path from it.
        if (reportHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("已收到您的举报");
            builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.positiveText("分享");
            builder.onPositive((dialog, which) -> DialogHelper.getInstance()
                    .shareMiniProgram("这个人好像在搞黄色，快来抓住他!",
                            "pages/detail/detail?id=" + commentId, BitmapFactory.decodeFile(tempCoverFilePath)));
            builder.ने("查看更多");
            builder.सेभुगतान((dialog, which) -> DialogHelper.getInstance().openMiniProgram(null));
            reportHintDialog = builder.build();
        }
        reportHintDialog.show();
    }

    @Override
    public void collect(boolean isCollect) {
        // The state is stored before the null check, so a menu that does not exist yet still gets
        // the right icon when the toolbar swap calls collect again.
        this.isCollect = isCollect;
        if (action_collect == null) {
            return;
        }
        if (isCollect) {
            action_collect.setIcon(R.drawable.collect);
        } else {
            action_collect.setIcon(R.drawable.un_collect);
        }
    }

    @Override
    public void enableCollectButton(boolean enable) {
        action_collect.setEnabled(enable);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void loadFail() {
        // A link on Api.OLD_DOMAIN is rewritten to Api.NEW_DOMAIN, the shared Api.switchDomain
        // flag is set, and the presenter reloads instead of showing the dialog. If that reload
        // fails too, this method runs again with the rewritten link.
        if (StringUtils.isNotEmpty(animeLink) && animeLink.startsWith(Api.OLD_DOMAIN)) {
            animeLink = animeLink.replace(Api.OLD_DOMAIN, Api.NEW_DOMAIN);
            Api.switchDomain = true;
            mPresenter.reload(animeLink);
            return;
        }
        // The dialog is built once. "切换" opens a search for the title and finishes this page; "关闭"
        // dismisses it and goes back.
        if (loadFailDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("加载失败!");
            builder.content("1.可以尝试切换网络后重试。\n2.江苏小伙伴请打开梯子后再试（或下载爱加速app，将网络切换到其他地区）。\n" +
                    "3.该视频源可能正在维护，一般24小时内恢复\n4.如果是收藏的内容，可能是缓存地址已过期, 请重新搜索\n\n是否搜索切换视频源？");
            builder.positiveText("切换");
            builder.ने("关闭");
            builder.onPositive((dialog, which) -> {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
                finish();
            });
            builder.सेभुगतान((dialog, which) -> {
                dialog.dismiss();
                onBackPressed();
            });
            builder.लेबर(false);
            loadFailDialog = builder.build();
        }
        loadFailDialog.show();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "APP_ERROR")
    public void update(String payload) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content("APP异常, 请卸载后重新到官网下载安装");
        builder.positiveText("官网下载");
        builder.onPositive((dialog, which) -> {
            ActivityNavigator.copyToClipboard("http://anime-app.example");
            ActivityNavigator.copyAndShowHint("http://anime-app.example", "请到浏览器打开");
        });
        builder.जोरसे(false);
        builder.पीपुल्स(false);
        builder.लेबर(false);
        builder.build().show();
        EventBus.getDefault().removeStickyEvent(AppConfig.UpdateInfo.class, "APP_ERROR");
    }

    @Override
    protected void onResume() {
        // Ads reload on resume only after the header has been bound at least once.
        super.onResume();
        if (animeDetail != null) {
            loadAd();
        }
    }

    private void loadAd() {
        if (adContainer == null) {
            return;
        }
        // Reads the container's top edge in window coordinates. On a 1920px screen, a top at 1850
        // leaves 70px, so nothing loads.
        int[] location = new int[2];
        adContainer.getLocationInWindow(location);
        int y = location[1];
        // only load when the container is at least partly on screen
        if (ScreenUtils.getScreenHeight() - y > 100) {
            mPresenter.doAd(adContainer);
        }
    }


    @Override
    public void bindAdData(View id) {
        // Clears any previous ad first. A null view falls back to AdHelper.show; any other view is
        // added as the ad.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        if (id == null) {
            AdHelper.show(this, "YOUR_AD_POSITION_ID", adContainer, null);
            return;
        }
        adContainer.addView(id);
    }

    // 原生模板广告
    @Override
    public void getNativeExpressAdView(View view) {
        // This and the following ad callbacks hand this activity to AdCallbacks2, which carries
        // out the work.
        AdCallbacks2.showNativeAd(this, view);
    }

    @Override
    public void onLeftApplication() {
        AdCallbacks2.reportLeftApp(this);
    }

    @Override
    public void adFinish() {
        AdCallbacks2.finishAd(this);
    }

    @Override
    public void onReward() {
        AdCallbacks2.rewardUser(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean loadError() {
        return AdCallbacks2.hasLoadError(this);
    }

    @Override
    public void onADExposure() {
        AdCallbacks2.reportExposure(this);
    }

    @Override
    public void removeAdView() {
        AdCallbacks2.clearAd(this);
    }

    @Override
    public void showRewardedDialog() {

    }

    @Override
    public void removeNativeExpressAdView() {
        // Removes the ad views and hides the container so it takes no space.
        if (adContainer == null) {
            return;
        }
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app component and a module wrapping this view, then
        // injects this activity's fields.
        AnimeDetailComponent.builder()
                .appComponent(appComponent)
                .module(new AnimeDetailModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // the header is rebound from this intent's extras and no earlier episode
        setIntent(intent);
        // With both reset, initEpisodeAdapter starts on the first line with nothing selected,
        // unless the new intent carries lastPlayUrl.
        index = 0;
        lastPlayNumber = -1;
        // Only the toolbar title changes here; tv_title and the rest of the header update when
        // bindHeaderView runs after the reload.
        mToolBar.setTitle(intent.getStringExtra("title"));
        animeLink = intent.getStringExtra("link");
        mPresenter.reload(animeLink);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @OnClick(R.id.fab_comment)
    void clickComment() {
        // Returns when there are no pages. Otherwise page 0 is assumed to be the CommentFragment.
        if (StringUtils.isEmpty(fragments)) {
            return;
        }
        CommentFragment fragment = (CommentFragment) fragments.get(0);
        fragment.showCommentDialogByFab();
    }

    @Override
    public void bindHeaderView(AnimeSeries animeSeries) {
        // Drops the result when the bound views are already null.
        if (iv_cover == null || tv_title == null) {
            return;
        }
        animeDetail = animeSeries;

        // An ad can load now because animeDetail is set and the header is laid out.
        loadAd();
        String url = animeSeries.getCover();
        // The cover is downloaded to a file first. Its path is kept for sharing, and then the
        // local file is loaded into iv_cover at high priority.
        Glide.with(this)
                .downloadOnly()
                .load(url)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        if (iv_cover == null) {
                            return;
                        }
                        tempCoverFilePath = resource.getAbsolutePath();
                        ImageLoader loader = RetrofitManager.getImageLoader();
                        Context c = iv_cover.getContext();
                        GlideImageConfig.Builder builder = GlideImageConfig.builder();
                        builder.imageView(iv_cover);
                        builder.priority(Priority.HIGH);
                        builder.url(resource.getAbsolutePath());
                        loader.loadImage(c, builder.build());
                    }
                });
        // Tapping the cover opens a preview of the cover URL.
        iv_cover.setOnClickListener(v -> {
            ImageData image = new ImageData();
            image.setUrl(animeSeries.getCover());
            PreviewImageFragment.newInstance(image).show(this);
        });

        // The background loads separately, straight from the URL, blurred at 20 with no border and
        // no placeholder.
        ImageLoader loader = RetrofitManager.getImageLoader();
        GlideImageConfig.Builder builder = GlideImageConfig.builder();
        builder.imageView(iv_cover_bg);
        builder.blur(20);
        builder.borderWidth(0);
        builder.priority(Priority.IMMEDIATE);
        builder.placeholder(0);
        builder.url(animeSeries.getCover());
        loader.loadImage(this, builder.build());

        tv_title.setText(animeSeries.getTitle());
        tv_area.setText(animeSeries.getArea());
        tv_years.setText(animeSeries.getYears());
        tv_tags.setText(animeSeries.getTags());
        // Views are set only when non-empty, so the layout's default text stays otherwise.
        if (StringUtils.isNotEmpty(animeSeries.getViews())) {
            tv_views.setText(animeSeries.getViews());
        }
        tv_intro_description.setContent(animeSeries.getIntro());
        // There are four outcomes. A banned series shows a notice and hides the tabs, the episode
        // row and the comment button. No episodes shows "暂无更新". One line shows the episode row
        // without line tabs. Several lines get one tab each.
        if (animeSeries.isBan()) {
            tv_episode.setVisibility(View.VISIBLE);
            tv_episode.setText("抱歉, 该动漫已被举报下架!");
            tv_episode.setTextColor(ColorUtils.getColor(R.color.text_hint));
            fab_comment.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            ll_episode.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(animeSeries.getEpisodes())) {
            tv_episode.setVisibility(View.VISIBLE);
            tv_episode.setText("暂无更新!");
            ll_episode.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            tv_episode.setTextColor(ColorUtils.getColor(R.color.text_hint));
        } else if(animeSeries.getEpisodes().size() == 1) {
            ll_episode.setVisibility(View.VISIBLE);
            tabSegment.setVisibility(View.GONE);
            // The count is the number of episodes in the only line.
            tv_sum.setText("当前共" + animeSeries.getEpisodes().get(0).size() + "话");
            initEpisodeAdapter(animeSeries);
        }else {
            ll_episode.setVisibility(View.VISIBLE);
            tv_episode.setVisibility(View.GONE);
            tv_episode.setText("剧集");
            tv_episode.setTextColor(ColorUtils.getColor(R.color.black));
            tabSegment.setVisibility(View.VISIBLE);
            tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
            tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeColors.getPrimaryColor()));
            tabSegment.setTabTextSize(DensityUtil.sp(16));
            tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
            tabSegment.setItemSpaceInScrollMode(DensityUtil.dp(15));
            tabSegment.setPadding(DensityUtil.dp(15), 0, 0, 0);
            // a second bind replaces the tabs and the listener of the first
            tabSegment.reset();
            tabSegment.clearOnTabSelectedListeners();
            tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
                @Override
                public boolean जोरसे() {
                    return true;
                }

                @Override
                public boolean जोरसेकहो() {
                    return false;
                }
            });
            if(animeSeries.getEpisodes().size() == 1) {
                QMUITabSegment.Tab tab = new QMUITabSegment.Tab("剧集");
                tab.setGravity(Gravity.CENTER);
                tab.अंक(this, animeSeries.getEpisodes().get(0).size());
                tabSegment.addTab(tab);
            }else {
                // Each tab defaults to 线路N and takes the matching name from getLines when one
                // exists. With three lines and names ["A", "B"], the tabs read A, B, 线路3.
                for (int i = 0; i < animeSeries.getEpisodes().size(); i++) {
                    QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
                    if (StringUtils.isNotEmpty(animeSeries.getLines()) && animeSeries.getLines().size() > i) {
                        tab.setText(animeSeries.getLines().get(i));
                    }
                    tab.setGravity(Gravity.CENTER);
                    tab.अंक(this, animeSeries.getEpisodes().get(i).size());
                    tabSegment.addTab(tab);
                }
            }
            tabSegment.notifyDataChanged();
            // initEpisodeAdapter runs after the tabs are added, so its selectTab(index) finds an
            // existing tab.
            initEpisodeAdapter(animeSeries);
            tv_sum.setText("当前共" + animeSeries.getEpisodes().get(0).size() + "话");
            // On a tab switch, the sort label resets, the list scrolls to the start, the count
            // updates and the adapter's data is replaced with that line. Here index is the tab
            // position, which shadows the field.
            tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener(){
                @Override
                public void onTabSelected(int index) {
                    if(animeSeries == null) {
                        return;
                    }
                    tv_sort.setText("倒序");
                    iv_sort.setImageResource(R.drawable.icon_sort_down);
                    RecyclerUtil.scrollToTop(rv_episode);
                    tv_sum.setText("当前共" + animeSeries.getEpisodes().get(index).size() + "话");
                    episodeAdapter.setNewData(animeSeries.getEpisodes().get(index));
                }

                @Override
                public void जोरसे(int index) {

                }

                @Override
                public void जोरसेक(int index) {

                }

                @Override
                public void ཀྱིसेक(int index) {

                }
            });
        }

    }

}
