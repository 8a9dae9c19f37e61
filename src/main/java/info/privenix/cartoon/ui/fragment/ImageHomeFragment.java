/*
 * Shows a paged grid of images parsed from an HTML listing page, with a header that switches
 * between newest-first and random order, and a tap that opens a preview. refresh() and loadMore()
 * both call getData(), which builds its request from the shared page counter, turns each entry
 * into an ImageData and wraps the list in a PageResult. refresh replaces the adapter's data and
 * loadMore appends to it. Each successful page increments page, so loadMore asks for the page
 * after the last one loaded. initData must run before either request, since it creates
 * imageAdapter and the header that these callbacks touch.
 */
package info.privenix.cartoon.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.entity.ImageData;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.ui.adapter.ImageAdapter;
import info.privenix.cartoon.ui.base.LazyFragment;
import info.privenix.cartoon.ui.view.CustomRecyclerView;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.ImageUtil;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.ShowTypeStore;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.rx.RetryWithDelay;
import info.privenix.cartoon.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.u930u942u92e;

/**
 *
 * 图片模块
 */

public class ImageHomeFragment extends LazyFragment {
    private File rootDirectory;

    MaterialDialog dialog;
    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    ImageAdapter imageAdapter;
    TextView headerView;
    MaterialDialog permissionDialog;
    RxPermissions rxPermissions;
    Permission mPermission;

    private String searchkey;
    int page = 0;

    /**
     * Persisted sort mode, read once when the fragment is constructed. 0 means newest-first
     * (refresh starts at page 0) and any other value means a random start page, matching the two
     * header labels.
     */
    int showType = ShowTypeStore.get();

    /**
     * Keeps the header label in step with showType; it needs headerView to exist, which is why
     * initData inflates the header before its first call.
     */
    private void changeShowType() {
        headerView.setText(showType==0 ? "按更新时间排序": "随机排序");
    }


    /**
     * Appends the next page. The page number is built into the request when getData() is called,
     * so a retry after the 7 second timeout refetches the same page rather than skipping ahead.
     */
    private void loadMore() {
        getData().timeout(7, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PageResult<ImageData>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        imageAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(PageResult<ImageData> pageResult) {
                        // refreshLayout becomes null when the views are unbound, so this guard
                        // drops a result that arrives after the view is gone.
                        if (refreshLayout == null) {
                            return;
                        }
                        imageAdapter.addData(pageResult.getResults());
                        // hasMore decides whether the adapter's load-more footer stays active
                        // (complete) or switches to its end state.
                        if (pageResult.hasMore()) {
                            imageAdapter.loadMoreComplete();
                        } else {
                            imageAdapter.loadMoreEnd();
                        }
                        // Advances only after a successful page, so a failed load asks for the
                        // same page on the next load-more.
                        page ++;
                    }
                });
    }


    boolean hasPermission = false;
    /**
     * Requests write access to external storage each time an item is tapped; when granted it opens
     * the preview for imageData, otherwise it shows a reminder dialog.
     */
    private void obtainPermission(ImageData imageData) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(mPermission -> {
                    // Stored in a field so the dialog's positive button, which is built once and
                    // reused, reads the most recent permission result instead of the one from the
                    // first denial.
                    this.mPermission = mPermission;
                    if (mPermission.granted) {
                        hasPermission = true;
                        PreviewImageFragment.newInstance(imageData).show(getActivity());
                    } else {
                        // Built lazily on the first denial and reused afterwards; the isShowing
                        // check below keeps repeated denials from showing it twice.
                        if (permissionDialog == null) {
                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
                            dialogBuilder.title("提示");
                            dialogBuilder.content("请先授予应用设备存储权限!");
                            dialogBuilder.positiveText("确定");
                            dialogBuilder.onPositive((dialog,which) -> {
                                // When the rationale flag is true the system prompt can still
                                // appear, so the request is repeated; when it is false, asking
                                // again would not show the prompt, so the app settings screen is
                                // opened instead.
                                if (this.mPermission.shouldShowRequestPermissionRationale) {
                                    obtainPermission(imageData);
                                } else {
                                    ActivityNavigator.openAppSettings(getActivity());
                                }
                            });
                            dialogBuilder.negativeText("关闭");
                            dialogBuilder.onNegative((dialog,which) -> {
                                hasPermission = true;
                            });
                            // Neither back press nor an outside touch closes the dialog, so the
                            // user has to pick one of its two buttons.
                            dialogBuilder.cancelable(false);
                            dialogBuilder.canceledOnTouchOutside(false);
                            permissionDialog = dialogBuilder.build();
                        }
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                });
    }

    private void createVideoRootDirectory() {
    }



    /**
     * Reloads from the start of the current order. In random mode nextInt(12000) yields 0 to
     * 11999, so the start page lies between 10 and 12009; after a success page is one higher for
     * the next loadMore.
     */
    private void refresh() {
        // Shows the spinner immediately, which matters when this is reached from fetchData or the
        // header click rather than from a swipe.
        refreshLayout.setRefreshing(true);
        if (showType == 0) {
            page = 0;
        } else {
            page = new Random().nextInt(12000) + 10;
        }
        getData()
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PageResult<ImageData>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(PageResult<ImageData> list) {
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // setNewData discards everything loaded so far; loadMoreEnd is called only
                        // when this page reports no more, otherwise the adapter's load-more state
                        // is left as it is.
                        imageAdapter.setNewData(list.getResults());
                        if (!list.hasMore()) {
                            imageAdapter.loadMoreEnd();
                        }
                        if (list.getResults().size() == 0) {
                            ToastUtils.show("什么都没有, 刷新看看吧!");
                        }
                        // Points page at the next one, for example 0 becomes 1 in newest-first
                        // mode, so the first loadMore continues from here.
                        page ++;
                    }
                });
    }

    /**
     * Returns an Observable for the current value of page; that value is fixed into the URL string
     * when this method runs, not when the Observable is subscribed.
     */
    private Observable<PageResult<ImageData>> getData() {
        String url = "https://anime-pictures.net/anime-girls?page=" + page + "&lang=zh-cn";
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    PageResult<ImageData> pageResult = new PageResult<>();
                    ArrayList<Element> pictures = document.पहलेपांच("picture");
                    // If the lookup returns nothing, the PageResult is still emitted, with its
                    // results and hasMore left unset.
                    if(pictures!=null && pictures.size() > 0) {
                        List<ImageData> list = new ArrayList<>();
                        for (Element picture : pictures) {
                            u930u942u92e img = picture.मुझेभूख("img");
                            // The alt text is expected to end in a WxH size: "Anime picture
                            // 1920x1080" becomes "1920x1080". Entries whose remaining text has no
                            // "x" are skipped.
                            String sizeName = img.जोरसेक("alt").replace("Anime picture ", "");
                            if (!sizeName.contains("x")) continue;
                            ImageData imageData = new ImageData();

                            String small = ImageUtil.resolveUrl("https://anime-pictures.net", img.जोरसेक("src"));
                            imageData.setSmallUrl(small);
                            // The full image address comes from the preview address by string
                            // replacement alone: "opreviews." becomes "oimages." and the ".avif",
                            // "_cp" and "_bp" pieces are removed.
                            imageData.setUrl(small.replace("opreviews.","oimages.").replace(".avif", "")
                                    .replace("_cp", "").replace("_bp", ""));
                            // Continuing the example, split gives ["1920", "1080"], so w is 1920
                            // and h is 1080. A non-numeric part throws NumberFormatException
                            // inside flatMap, which fails the whole page Observable rather than
                            // skipping the entry.
                            String[] arr = sizeName.split("x");
                            imageData.setW(Integer.parseInt(arr[0]));
                            imageData.setH(Integer.parseInt(arr[1]));

                            imageData.setTempImageRes(-1);
                            list.add(imageData);
                        }
                        // hasMore is false exactly when StringUtils.isEmpty reports the parsed
                        // list empty, and that makes refresh and loadMore call loadMoreEnd; a page
                        // whose entries were all skipped therefore ends paging.
                        pageResult.setHasMore(!StringUtils.isEmpty(list));
                        pageResult.setResults(list);
                    }
                    return Observable.just(pageResult);
                });
    }
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_home, null);
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeColors.getPrimary());
        // Column count is 2 when ScreenUtils.isTablet() is true and 4 otherwise.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(ScreenUtils.isTablet() ? 2 : 4, StaggeredGridLayoutManager.VERTICAL));
        imageAdapter = new ImageAdapter(null);
        headerView = (TextView) getLayoutInflater().inflate(R.layout.header_home_nicotv, null);
        // Flips between 0 and 1, saves the choice so a new fragment instance starts in the same
        // mode, relabels the header and reloads with the new order.
        headerView.setOnClickListener(v -> {
            showType = showType==0?1:0;
            ShowTypeStore.save(showType);
            changeShowType();
            refresh();
        });
        changeShowType();
        imageAdapter.addHeaderView(headerView);
        imageAdapter.setEnableLoadMore(true);
        imageAdapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, recyclerView);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            ImageData itemData = imageAdapter.getItem(position);
            // A null item is ignored, so no permission prompt appears for it.
            if (itemData == null) return;
            obtainPermission(itemData);
        });
        recyclerView.setAdapter(imageAdapter);
        refreshLayout.setOnRefreshListener(() -> {
           refresh();
        });
    }


    public void search(String key) {
        this.searchkey = key;
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    public void updateThemeColor() {
        // Returns early while refreshLayout is null, that is, before binding or after unbind.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(ThemeColors.getPrimary());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void fetchData() {
        refresh();
    }
}
