/*
 * Presenter for login, registration and password retrieval. Each action shows the loading
 * indicator, runs the model call on the io thread and handles the result on the main thread. Each
 * subscription is disposed when the activity is destroyed. On successful login or registration,
 * the user info is saved through `AdHelper` before it reaches the main thread. Sign-in is then
 * reported to Umeng analytics, the info is posted on the EventBus with tag "LOGIN", and the
 * activity finishes. Failures always hide the indicator, and a local toast appears only for error
 * code 0.
 */
package info.privenix.cartoon.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.LoginContract$Model;
import info.privenix.cartoon.mvp.contract.LoginContract$View;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.CommonSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import org.simple.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<LoginContract$Model, LoginContract$View> {

    @Inject
    public LoginPresenter(LoginContract$Model model, LoginContract$View rootView) {
        super(model, rootView);
    }

    /**
     * 登陆
     */
    public void login(final String name, final String pass) {
        mRootView.showLoading();
        // `doOnNext` runs before `observeOn`, so the user info is saved on the io thread before
        // `onNext` posts the LOGIN event.
        mModel.login(name, pass).doOnNext(new Consumer<UserInfo>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull UserInfo info) throws Exception {
                AdHelper.saveUserInfo(info);
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<UserInfo>bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo info) {
                        MobclickAgent.onProfileSignIn(String.valueOf(info.getUid()));
                        mRootView.hideLoading();
                        EventBus.getDefault().post(info, "LOGIN");
                        mRootView.getActivity().finish();
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        // `BaseObserver`'s own handling runs first. Only error code 0 adds the
                        // generic toast here; other codes rely on that super call alone.
                        super.onFailure(e, errorCode);
                        mRootView.hideLoading();
                        if (errorCode == 0) {
                            ToastUtils.showShort("登录失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 注册
     */
    public void register(final String name, final String pass, final String email, String code) {
        mRootView.showLoading();
        // Same flow as `login`, and the registration time is recorded only when
        // `AdHelper.isAdReady()` is true as the response arrives.
        mModel.register(name, pass, email, code).doOnNext(new Consumer<UserInfo>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull UserInfo info) throws Exception {
                AdHelper.saveUserInfo(info);
                if (AdHelper.isAdReady()) {
                    // The time is taken in epoch milliseconds at the moment the response is
                    // processed on the io thread, not when the request was sent.
                    CommonSubscriber.setRegisterTime(System.currentTimeMillis());
                }
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<UserInfo>bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo info) {
                        MobclickAgent.onProfileSignIn(String.valueOf(info.getUid()));
                        mRootView.hideLoading();
                        EventBus.getDefault().post(info, "LOGIN");
                        mRootView.getActivity().finish();
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        super.onFailure(e, errorCode);
                        mRootView.hideLoading();
                        if (errorCode == 0) {
                            ToastUtils.showShort("注册失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Nothing is stored and the activity stays open. Success only shows a long toast telling the
     * user to check the mailbox or spam folder.
     */
    public void retrievePassword(String email) {
        mRootView.showLoading();
        mModel.retrievePassword(email).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<CommonResponse>bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse response) {
                        mRootView.hideLoading();
                        ToastUtils.showLong("发送成功, 请到邮箱/垃圾箱中查看!");
                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {
                        super.onFailure(e, errorCode);
                        mRootView.hideLoading();
                        // As elsewhere, the local toast covers only error code 0, after
                        // `BaseObserver` has handled the failure.
                        if (errorCode == 0) {
                            ToastUtils.showShort("邮箱发送失败，请稍后重试！");
                        }
                    }
                });
    }
}
