/*
 * Shows a two-column staggered grid of images scraped page by page from an HTML listing, with
 * pull-to-refresh and load-more on scroll. getData downloads the page picked by the shared page
 * counter and turns each picture element into an ImageData. refresh resets the counter to 0 and
 * replaces the adapter's contents, while loadMore appends to them. Both advance page only after a
 * successful emission, so a failed page is asked for again. Both rely on the adapter and views
 * that initData sets up, and tapping an item opens a preview of that image.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.ImageAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.CustomRecyclerView;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ImageHomeFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    ImageAdapter imageAdapter;

    /**
     * Zero-based index of the next page to request. For example, refresh sets it to 0 and loads
     * page 0, then sets it to 1, so the first load-more fetches page 1.
     */
    int page = 0;
    private File rootDirectory;
    MaterialDialog dialog;
    RxPermissions rxPermissions;
    Permission mPermission;
    MaterialDialog permissionDialog;
    boolean hasPermission = false;
    View headerView;


    private String searchkey;


    /**
     * The page number is read when getData is called, not when the result arrives. For each
     * picture element, the first img gives the preview URL (resolved against the site root), the
     * full-size URL (made by string replacement) and the width and height (parsed from the alt
     * text). The parent element's href gives the detail URL. A page with no picture elements is
     * emitted as a newly built PageResult whose fields this code leaves unset.
     */
    private Observable<PageResult<ImageData>> getData() {
        return HtmlFetcher.fetch("https://anime-pictures.net/anime-girls?page="+page+"&lang=zh-cn")
                .flatMap((Document document) -> {
                    PageResult<ImageData> pageResult = new PageResult<>();
                    ArrayList<Element> list = document.select("picture");
                    if (list != null && list.size() > 0) {
                        List<ImageData> models = new ArrayList<>();
                        for (Element element : list) {
                            Element img = element.selectFirst("img");
                            ImageData model = new ImageData();
                            String url = UrlUtils.resolve("https://anime-pictures.net", img.attr("src"));
                            model.setSmallUrl(url);
                            // turn the preview address into the full-size image address
                            url = url.replace("cdn.", "images.").replace("previews/", "").replace("_cp", "").replace("_bp", "");
                            model.setUrl(url);
                            // the alt text carries the size as "WIDTHxHEIGHT"
                            String str = img.attr("alt").replace("Anime picture ", "");
                            // Example: an alt of "Anime picture 1920x1080" leaves "1920x1080",
                            // which gives w=1920 and h=1080. Text in any other shape makes
                            // parseInt or the array index throw, and that error fails the whole
                            // page.
                            String[] arr = str.split("x");
                            model.setW(Integer.parseInt(arr[0]));
                            model.setH(Integer.parseInt(arr[1]));
                            model.setDetailUrl("https://anime-pictures.net" + element.parent().attr("href"));
                            models.add(model);
                        }
                        // ListUtils.isFullPage decides hasMore from the parsed list, and the
                        // subscribers use it to decide whether load-more continues.
                        pageResult.setHasMore(ListUtils.isFullPage(models));
                        pageResult.setResults(models);
                    }
                    return Observable.just(pageResult);
                });


    }

    /**
     * Appends the next page when the adapter asks for more. It waits at most 7 seconds and uses
     * RetryWithDelay(1, 200 ms). Work runs on the io scheduler, results arrive on the main thread,
     * and RxLifecycleUtils ties the subscription to the fragment's lifecycle.
     */
    private void loadMore(){
        getData().
                timeout(7, TimeUnit.SECONDS).
                retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<ImageData>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // page is left unchanged here, so the next load-more attempt requests the
                        // same page.
                        imageAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(PageResult<ImageData> listPageResult) {
                        // unbind nulls the bound views, so a result that arrives after the view is
                        // gone is dropped.
                        if (refreshLayout == null) {
                            return;
                        }
                        imageAdapter.addData(listPageResult.getResults());
                        // loadMoreComplete keeps load-more active for the next page, while
                        // loadMoreEnd marks the list as finished.
                        if (listPageResult.hasMore()) {
                            imageAdapter.loadMoreComplete();
                        } else {
                            imageAdapter.loadMoreEnd();
                        }
                        // The counter moves on only after the page has been added to the adapter.
                        page ++;
                    }
                });

    }

    /**
     * Reloads from page 0: it shows the spinner, resets page and, on success, replaces all adapter
     * data. Its 5-second timeout is shorter than loadMore's 7 seconds.
     */
    private void refresh(){
        refreshLayout.setRefreshing(true);
        page = 0;

        getData().timeout(5L, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<ImageData>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout == null) {
                            return;
                        }
                        // On failure only the spinner stops, and the list already shown is kept.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(PageResult<ImageData> listPageResult) {
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        imageAdapter.setNewData(listPageResult.getResults());
                        // A first page that is not full disables load-more at once.
                        if (!listPageResult.hasMore()) {
                            imageAdapter.loadMoreEnd();
                        }
                        if (listPageResult.getResults().size() == 0) {
                            ToastUtils.show("什么都没有, 刷新看看吧!");
                        }
                        // After page 0 loads, page becomes 1.
                        page ++;
                    }
                });
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {


    }

    @Override
    public void fetchData() {
        // The first load of data is a refresh.
        refresh();
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(RefreshColors.getColors());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter starts with no data, and refresh fills it.
        imageAdapter = new ImageAdapter(null);
        imageAdapter.setEnableLoadMore(true);
        // The listener is attached to recyclerView, so scrolling near the end calls loadMore.
        imageAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            ImageData imageData = imageAdapter.getItem(position);
            // A null item for the tapped position is ignored.
            if (imageData == null)return;
            PreviewImageFragment.newInstance(imageData).show(getActivity());
        });
        recyclerView.setAdapter(imageAdapter);

        // The swipe gesture runs the same refresh that fetchData uses.
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container is used to resolve the root's
        // layout parameters.
        View view = inflater.inflate(R.layout.fragment_image_home, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * This method stores the key and only turns on the refresh spinner.
     */
    public void  search(String key) {
        searchkey = key;

        refreshLayout.setRefreshing(true);
    }

    public void updateThemeColor() {
        // The check makes calls before binding or after unbind do nothing.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(RefreshColors.getColors());
    }

    private void obtainPermission(ImageData imageData) {

    }


    private void createVideoRootDirectory() {

    }
}
