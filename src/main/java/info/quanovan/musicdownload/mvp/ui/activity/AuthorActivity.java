/*
 * Shows one artist's page: a header with cover, blurred backdrop, category lines and an expandable
 * description, above a paged list of songs. The link and name come from the Intent extras "link"
 * and "name". loadPage scrapes the page named by the page field, and only page 1 also yields
 * header details. The subscriber fills the header and adapter, then advances page. The adapter's
 * load-more calls loadPage again. Tapping a song opens MusicDownloadFragment. A "SEARCH" event-bus
 * message opens SearchActivity when this activity is on top.
 */
package info.quanovan.musicdownload.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.AuthorInfo;
import info.quanovan.musicdownload.mvp.model.entity.MusicItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.ui.adapter.MusicAdapter;
import info.quanovan.musicdownload.mvp.ui.fragment.MusicDownloadFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.HtmlFetcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AuthorActivity extends BaseActivity {

    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_cover_bg)
    ImageView iv_cover_bg;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_born)
    TextView tv_born;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.cardview)
    CardView cardview;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    MusicAdapter musicAdapter;
    String authorLink;
    View headerView;
    ExpandableTextView descriptionView;

    /**
     * One-based number of the next page to load. While it is 1, the header has not been filled
     * yet.
     */
    int page = 1;

    @Override
    public int initView(@android.support.annotation.Nullable Bundle savedInstanceState) {
        // The header is inflated with no parent because addHeaderView attaches it later. Doing it
        // here makes descriptionView available before the first result arrives.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_author, null);
        descriptionView = headerView.findViewById(R.id.tv_description);
        return R.layout.activity_author;
    }

    @Override
    public void initData(@android.support.annotation.Nullable Bundle savedInstanceState) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
        // The card is pushed below the 56dp toolbar, plus the status bar height when the status
        // bar is translucent.
        layoutParams.topMargin = (LinkHelper.isTranslucent()
                ? QMUIStatusBarHelper.getStatusbarHeight(this) + DensityUtils.dp2px(56.0F)
                : DensityUtils.dp2px(56.0F));
        cardview.setLayoutParams(layoutParams);
        // Every page URL is built from this link.
        authorLink = getIntent().getStringExtra("link");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        tv_title.setText(getIntent().getStringExtra("name"));
        mToolBar.setNavigationOnClickListener(view -> finish());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The adapter starts with no data. The header is added first so it sits above all songs.
        musicAdapter = new MusicAdapter(null);
        musicAdapter.addHeaderView(headerView);
        musicAdapter.setEnableLoadMore(true);
        // Each load-more request calls loadPage, which reads the current page field.
        musicAdapter.setOnLoadMoreListener(this::loadPage, mRecyclerView);
        musicAdapter.setOnItemClickListener((adapter, view, position) -> {
            MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
            // Type-1 items are not songs and are ignored. Every other item is treated as a
            // MusicItem.
            if (item == null || item.getItemType() == 1) {
                return;
            }
            MusicItem musicItem = (MusicItem) item;
            if (item == null) return;
            // The download dialog receives the song's page link.
            MusicDownloadFragment.newInstance(musicItem.getLink()).show(this);
        });
        mRecyclerView.setAdapter(musicAdapter);
        loadPage();

    }


    private void loadPage() {
        String link = authorLink;
        // the first page has no index suffix
        if (page >= 2) {
            // For example, page 3 requests authorLink + "/index_3.html".
            link += "/index_" + page + ".html";
        }
        HtmlFetcher.fetch(link)
                .flatMap(d -> {
                    Element element = d.selectFirst("div.main");

                    AuthorInfo authorInfo = new AuthorInfo();
                    // Header fields are parsed only for the first page and stay empty on later
                    // pages.
                    if (page == 1) {
                        Element authorElement = element.selectFirst("div.singer");
                        Element imgElement = authorElement.selectFirst("img");
                        authorInfo.setCover(imgElement.attr("src"));


                        // The leading paragraphs form the category text and the rest form the
                        // description. With 6 paragraphs, limitIndex stays 4, so p0–p3 go to
                        // category and p4–p5 to description. With 4 paragraphs, limitIndex becomes
                        // 3, so p0–p2 go to category and p3 to description.
                        Elements linearLayout = element.selectFirst("div.swiper-wrapper")
                                .select("p");
                        String category = linearLayout.get(0).text();
                        int limitIndex = 4;
                        // With fewer than five paragraphs, limitIndex becomes the last index, so
                        // the last paragraph is always the description.
                        if (linearLayout.size() < limitIndex + 1) {
                            limitIndex = linearLayout.size() - 1;
                        }
                        for (int i = 1; i < limitIndex; i++) {
                            category += ("\n" + linearLayout.get(i).text());
                        }
                        authorInfo.setCategory(category);
                        if (linearLayout.size() > limitIndex) {
                            String description = linearLayout.get(limitIndex).text();
                            for (int i = limitIndex + 1; i < linearLayout.size(); i++) {
                                description += ("\n" + linearLayout.get(i).text());
                            }
                            authorInfo.setDescription(description);
                        }
                    }

                    PageResult<MultiItemEntity> pageResult = new PageResult<>();
                    List<MultiItemEntity> musicItems = new ArrayList<>();
                    Elements liElements = element.selectFirst("ul.musiclist").select("li");
                    for (Element liElement : liElements) {
                        MusicItem musicItem = new MusicItem();
                        Element nameSpanElement = liElement.selectFirst("span.name");
                        // Rows without span.name are skipped, so the results list may be shorter
                        // than the number of li elements.
                        if (nameSpanElement == null)
                            continue;
                        musicItem.setName(nameSpanElement.text());
                        Element element1 = liElement.selectFirst("a");
                        // Song links are site-relative, so the origin is prefixed as in the singer
                        // list.
                        musicItem.setLink("https://m.ape8.cn" + element1.attr("href"));

                        // Format and size are optional and stay unset when their spans are absent.
                        Element gsSpanElement = element1.selectFirst("span.gs");
                        if (gsSpanElement != null) {
                            musicItem.setFormat(gsSpanElement.text());
                        }

                        Element sizeSpanElement = element1.selectFirst("span.size");
                        if (sizeSpanElement != null) {
                            musicItem.setSize(sizeSpanElement.text());
                        }
                        musicItems.add(musicItem);
                    }
                    pageResult.setResults(musicItems);
                    Element pageCodeElement = d.selectFirst("div.pagecode");
                    // More pages exist only if div.pagecode has a b element whose next sibling is
                    // non-null. Otherwise loading ends after this page.
                    boolean hasMore = false;
                    if (pageCodeElement != null) {
                        Element selectFirst = pageCodeElement.selectFirst("b");
                        if (selectFirst != null && selectFirst.nextElementSibling() != null) {
                            hasMore = true;
                        }
                    }

                    pageResult.setHasMore(hasMore);
                    // Wrapping the song page in AuthorInfo lets one emission carry both the header
                    // details and the songs.
                    authorInfo.setMusicList(pageResult);

                    return Observable.just(authorInfo);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AuthorInfo>() {
                    @Override
                    public void onNext(AuthorInfo authorInfo) {
                        handleResult(authorInfo);
                    }

                    public void handleResult(AuthorInfo authorInfo) {
                        if (page == 1) {
                            // The same cover URL is loaded twice: sharp at high priority into
                            // iv_cover, and blurred with no placeholder into the backdrop.
                            RetrofitHelper.getImageLoader().loadImage(iv_cover.getContext(), ImageOptionsBuilder.builder().view(iv_cover).priority(Priority.HIGH).url(authorInfo.getCover()).build());
                            RetrofitHelper.getImageLoader().loadImage(iv_cover_bg.getContext(), ImageOptionsBuilder.builder().view(iv_cover_bg).blur(20).radius(0).priority(Priority.IMMEDIATE).placeholder(0).url(authorInfo.getCover()).build());
                            tv_area.setText(authorInfo.getArea());
                            tv_born.setText(authorInfo.getBorn());
                            tv_category.setText(authorInfo.getCategory());
                            descriptionView.setContent(authorInfo.getDescription());
                            // The first page replaces the adapter's data, and later pages are
                            // appended below it.
                            musicAdapter.setNewData(authorInfo.getMusicList().getResults());
                            if (!authorInfo.getMusicList().hasMore()) {
                                musicAdapter.loadMoreEnd();
                            }
                        } else {
                            musicAdapter.addData(authorInfo.getMusicList().getResults());
                            if (authorInfo.getMusicList().hasMore()) {
                                musicAdapter.loadMoreComplete();
                            } else {
                                musicAdapter.loadMoreEnd();
                            }
                        }
                        // Unlike SingerPresenter, page advances after every successful result,
                        // even one with no songs.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        // The toast appears only when BaseSubscriber reports code 0. Other codes
                        // are left to super.onError.
                        if (code == 0) {
                            ToastUtils.show("加载失败, 请稍后重试!");
                        }
                        // On later pages, the adapter is told the load failed. page is unchanged,
                        // so a retry requests the same page.
                        if (page != 1) {
                            musicAdapter.loadMoreFail();
                        }
                    }
                });
    }


    @Subscriber(mode = ThreadMode.MAIN, tag = "SEARCH")
    public void search(String keyword) {
        // Every registered activity may receive the event, so only the activity on top reacts.
        // This starts a single SearchActivity.
        if (RetrofitHelper.getAppManager().getTopActivity() != this)
            return;
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("searchKey", keyword);
        startActivity(intent);
        // The search screen fades in while this screen's exit uses the anim_keep animation.
        overridePendingTransition(R.anim.dialog_fade_in, R.anim.anim_keep);
    }

    @Override
    public void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent) {

    }
}
