/*
 * Drives a filterable, paged anime list: the setters store type, category, area and year filters,
 * and loadAnime fetches results into the injected adapter. Each load first asks a remote service
 * for a whole list, and falls back to the model's paged query with the current filters and page
 * only when that list is empty or the request fails. A page counter shared across loads decides
 * whether a result replaces the list (page 0) or is appended to it, and it advances after each
 * delivered result. Callers therefore call resetPage before reloading for new filters.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class NewCategoryPresenter extends BasePresenter<NewCategoryContract.Model, NewCategoryContract.View> {
  @Inject AnimeListAdapter animeListAdapter;
  private String currentType;
  private String currentCategory;
  private String currentArea;
  private String currentYear;
  /**
   * Subscription of the load in flight, kept so that a new load can dispose it before starting.
   */
  private BaseSubscriber<PageResult<AnimeItem>> loadObserve = null;
  /**
   * Zero-based index of the next page to request; 0 means a fresh load that replaces the adapter's
   * data and shows the loading indicator.
   */
  private int page = 0;
  /**
   * Footer view, created on first need and reused by later loads.
   */
  private TextView textView;

  @Inject
  public NewCategoryPresenter(NewCategoryContract.Model model, NewCategoryContract.View rootView) {
    super(model, rootView);
  }

  public void loadAnime() {
    // Cancelling the earlier load keeps its late result from landing in the adapter under the page
    // value meant for this load.
    if (loadObserve != null) {
      if (!loadObserve.isDisposed()) {
        loadObserve.dispose();
      }
    }
    if (page == 0) {
      mRootView.showLoading();
    }
    // The footer is dropped before every load and re-added only if the first page again meets the
    // size condition in onNext.
    if (textView != null) {
      animeListAdapter.removeFooterView(textView);
    }

    // Use the service's list when it has one; otherwise (or on error) fall back to the model's paged query
    loadObserve = RetrofitHelper.getInstance()
        .obtainRetrofitService(AnimeApiService.AnimeApi.class)
        .getAnimeList()
        .flatMap(list -> {
      if (StringUtils.isEmpty(list)) {
        return mModel.getAnimes(currentType, currentCategory, currentArea, currentYear, page);
      } else {
        // A non-empty service list is wrapped as one final page with hasMore false, so the adapter
        // stops offering more pages after it.
        PageResult<AnimeItem> animeItemPageResult = new PageResult<>();
        animeItemPageResult.setHasMore(false);
        animeItemPageResult.setResults(list);
        return Observable.just(animeItemPageResult);
      }
    })
        .onErrorResumeNext(t -> {
          return mModel.getAnimes(currentType, currentCategory, currentArea, currentYear, page);
        })
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new BaseSubscriber<PageResult<AnimeItem>>() {
          @Override public void onError(Throwable t) {
            super.onError(t);
            if (mRootView == null) {return;}
            // A failed first page hides the full-screen loading, while a failed later page marks
            // the adapter's load-more as failed.
            if (page == 0) {
              mRootView.hideLoading();
            } else {
              animeListAdapter.loadMoreFail();
            }
          }

          @Override public void onNext(PageResult<AnimeItem> pageResult) {
            if (mRootView == null) {return;}
            if (page == 0) {
              mRootView.hideLoading();
              animeListAdapter.setNewData(pageResult.getResults());
              // The toast is skipped when the result's page number is -1, even if the list is
              // empty.
              if (StringUtils.isEmpty(pageResult.getResults()) && pageResult.getPage() != -1) {
                ToastUtils.showMessage("什么都没有, 换个分类看看吧!");
              }
              if (!pageResult.hasMore()) {
                animeListAdapter.loadMoreEnd();
              }
              // The footer is added only for a first page of exactly 39 items and only when the
              // adapter has no footer yet. Its text depends on whether currentCategory equals the
              // given string.
              if (pageResult.getResults().size() == 39 && animeListAdapter.getFooterLayoutCount() == 0) {
                String morePalce = "点击查看剩余300+后宫动漫";
                if (textView == null) {
                  textView = new TextView(mRootView.getActivity());
                  textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT));
                  textView.setText(currentCategory.equals("后宫") ? morePalce : "点击查看剩余300+无修动漫");
                  textView.setTextColor(ColorUtils.getColor(R.color.text_hint));
                  textView.setGravity(Gravity.CENTER);
                  textView.setPadding(0, DensityUtils.dp2px(10f), 0, DensityUtils.dp2px(10f));
                  // Tapping the footer shows one of two toasts, chosen by whether the category
                  // contains the given text, then opens the donate dialog.
                  textView.setOnClickListener(v -> {
                    if (currentCategory.contains("无修")) {
                      ToastUtils.showLong("抱歉, 该功能暂为永久会员专属, 请激活永久会员后使用!");
                    } else {
                      ToastUtils.showLong("抱歉, 该功能暂为会员功能, 请激活后使用!");
                    }
                    ClipboardUtils.showDonate(v.getContext());
                  });
                } else {
                  textView.setText(currentCategory.equals("后宫") ? morePalce : "点击查看剩余300+无修动漫");
                }
                animeListAdapter.addFooterView(textView);
              }

            } else {
              // Later pages are appended; loadMoreComplete keeps load-more active while hasMore is
              // true, and loadMoreEnd stops it.
              animeListAdapter.addData(pageResult.getResults());
              if (pageResult.hasMore()) {
                animeListAdapter.loadMoreComplete();
              } else {
                animeListAdapter.loadMoreEnd();
              }
            }
            mRootView.hideLoading();
            // The page advances only here, so a failed load leaves page unchanged and the next
            // call requests the same page again.
            page += 1;
          }
        });
  }

  public void loadCategory() {
    mRootView.bindType(mModel.getType());
  }

  public void resetPage() {
    this.page = 0;
  }

  public void setCurrentArea(String currentArea) {
    this.currentArea = currentArea;
  }

  public void setCurrentCategory(String currentCategory) {
    this.currentCategory = currentCategory;
  }

  public void setCurrentType(String currentType) {
    this.currentType = currentType;
    // The other filters are cleared because their option lists depend on the type. The view is
    // then rebound with the new lists from the model.
    this.currentCategory = null;
    this.currentArea = null;
    this.currentYear = null;
    mRootView.bindCategory(mModel.getCategory(currentType));
    mRootView.bindAreaCategory(mModel.getAreaCategory(currentType));
    mRootView.bindYear(mModel.getYearCategory(currentType));
  }

  public void setCurrentYear(String currentYear) {
    this.currentYear = currentYear;
  }
}
