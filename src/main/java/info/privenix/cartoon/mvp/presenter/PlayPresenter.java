package info.privenix.cartoon.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.u91cu94bu930u938u947u915.u932u947u92cu930;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.PlayContract;
import info.privenix.cartoon.mvp.model.api.ApiServices;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.util.vip.AdHelper;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayPresenter extends BasePresenter<PlayContract.Model, PlayContract.View> {
  /**
   * Held so a new timer() call can cancel the pending one.
   */
  BaseObserver<Long> timerObserve;

  @Inject
  public PlayPresenter(PlayContract.Model model, PlayContract.View rootView) {
    super(model, rootView);
  }

  /**
   * The response is ignored; failures go only to BaseObserver's default handling.
   */
  public void addPlayAddress(String animName, String episodeName, String source) {
    RetrofitManager.getInstance()
        .obtainRetrofitService(ApiServices.PlayApi.class)
        .addPlayAddress(animName, episodeName, source)
        .subscribeOn(Schedulers.io())
        .compose(u932u947u92cu930.ཀྱིसेक(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<CommonResponse>() {
          @Override public void onNext(CommonResponse response) {
          }
        });
  }

  /**
   * Already switched to the main thread and composed with the activity's DESTROY event; the caller
   * subscribes and handles the result.
   */
  public Observable isVip() {
    return AdHelper.checkVip()
        .subscribeOn(Schedulers.io())
        .compose(u932u947u92cu930.ཀྱིसेक(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread());
  }

  public void loadData(String url) {
    mRootView.showLoading();
    mModel.getPlayDetail(url)
        .subscribeOn(Schedulers.io())
        .compose(u932u947u92cu930.ཀྱིसेक(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<PlayDetail>() {
          // Loading is hidden on failure too, so the view doesn't stay stuck in the loading state.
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

  /**
   * Each call restarts the countdown, so the top bar hides 3 seconds after the most recent call.
   */
  public void timer() {
    if (timerObserve != null) {
      if (!timerObserve.isDisposed()) {
        timerObserve.dispose();
      }
    }
    timerObserve = Observable.timer(3, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .compose(u932u947u92cu930.ཀྱིसेक(mRootView, ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new BaseObserver<Long>() {
          @Override public void onNext(Long aLong) {
            if (mRootView == null) {
              return;
            }
            mRootView.hideTopBar();
          }
        });
  }
}
