/*
 * Backs the playback screen. loadData fetches play details for a URL through the model and hands
 * them to the view, addPlayAddress reports a watched episode to a history service, and isVip wraps
 * the user's status in an observable. timer hides the top bar three seconds after its latest call.
 * Every stream subscribes on the io scheduler, delivers on the main thread and ends when the
 * activity is destroyed.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayPresenter extends BasePresenter<PlayContract.Model, PlayContract.View> {
  /**
   * Pending hide-top-bar countdown, kept so that a later call can restart it.
   */
  BaseSubscriber<Long> timerObserve;

  @Inject
  public PlayPresenter(PlayContract.Model model, PlayContract.View rootView) {
    super(model, rootView);
  }

  /**
   * The result is ignored because onNext is empty; errors get only BaseSubscriber's handling.
   */
  public void addPlayAddress(String animName, String episodeName, String source) {
    RetrofitHelper.getInstance()
        .obtainRetrofitService(HistoryService.class)
        .addCache(animName, episodeName, source)
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<ApiResult>() {
          @Override public void onNext(ApiResult response) {
          }
        });
  }

  public Observable isVip() {
    // Observable.just takes a value that is already computed, so UserManager.isVip() runs at call
    // time on the caller's thread. The schedulers affect only when and where the value is
    // delivered.
    return Observable.just(UserManager.isVip())
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread());
  }

  public void loadData(String url) {
    mRootView.showLoading();
    mModel.getPlayDetail(url)
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<PlayDetail>() {
          // On failure the loading indicator is hidden and a toast is shown, and the view keeps
          // its current episode.
          @Override public void onError(Throwable t) {
            super.onError(t);
            mRootView.hideLoading();
            ToastUtils.showShort("数据获取失败，请稍后重试！");
          }

          @Override public void onNext(PlayDetail playDetail) {
            mRootView.switchEpisode(playDetail);
            mRootView.hideLoading();
          }
        });
  }

  public void timer() {
    // Disposing the previous countdown makes repeated calls restart it. For example, calls at 0 s
    // and 2 s hide the bar at 5 s, not at 3 s.
    if (timerObserve != null) {
      if (!timerObserve.isDisposed()) {
        timerObserve.dispose();
      }
    }
    timerObserve = Observable.timer(3, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new BaseSubscriber<Long>() {
          @Override public void onNext(Long aLong) {
            // The view may already be detached when the timer fires, so the guard avoids calling
            // hideTopBar on null.
            if (mRootView == null) {
              return;
            }
            mRootView.hideTopBar();
          }
        });
  }
}
