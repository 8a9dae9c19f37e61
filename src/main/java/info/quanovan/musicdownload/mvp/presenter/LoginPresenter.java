/*
 * Handles the login, registration and password-recovery requests for the login screen. Each method
 * shows loading, runs the model call on the io scheduler bound until the activity's DESTROY event,
 * and hides loading on the main thread. On a successful login or registration, the user is saved
 * in doOnNext before the main-thread callback; the callback then records the analytics sign-in,
 * posts the user on EventBus under the "LOGIN" tag and finishes the activity. An error with code 0
 * shows a generic toast for the action that failed.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.helper.LoginTimeStore;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import org.simple.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<LoginContract.Model,LoginContract.View>{


    @Inject
    public LoginPresenter(LoginContract.Model model, LoginContract.View rootView) {
        super(model, rootView);
    }

    /**
     * 登录
     * @param username
     * @param password
     */
    public void login(String username, String password) {
        mRootView.showLoading();
        mModel.login(username,password)
                .doOnNext(result->{
                    // Runs on the io thread before onNext, so the user is stored by the time the
                    // "LOGIN" event is posted.
                    UserManager.saveUser(result);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // The analytics profile is keyed by the user's uid as a string.
                        MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getUid()));
                        mRootView.hideLoading();
                        // Posted before finish so that subscribers tagged "LOGIN" get the user
                        // while this screen closes.
                        EventBus.getDefault().post(userInfo, "LOGIN");
                        mRootView.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        mRootView.hideLoading();
                        // Only code 0 gets this toast; other codes are left to
                        // BaseSubscriber.onError.
                        if (errorCode == 0){
                            ToastUtils.showToast("登录失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 注册
     * @param mEmail
     * @param mPassword
     */
    public void register(String mEmail, String mPassword, String code,String inviteCode) {
        mRootView.showLoading();
        mModel.register(mEmail,mPassword,code,inviteCode)
                .doOnNext(result->{
                    UserManager.saveUser(result);
                    // Unlike login, registration also records the login time, and only when saving
                    // the result left a user logged in.
                    if (UserManager.isLogin()){
                        LoginTimeStore.saveLoginTime(System.currentTimeMillis());
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getUid()));
                        mRootView.hideLoading();
                        EventBus.getDefault().post(userInfo, "LOGIN");
                        mRootView.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        mRootView.hideLoading();
                        if (errorCode == 0){
                            ToastUtils.showToast("注册失败，请稍后重试！");
                        }
                    }
                });

    }

    /**
     * 忘记密码
     * @param mEmail
     */
    public void retrievePassword(String mEmail) {
        mRootView.showLoading();
        // Changes no user state; success only shows a toast, and the screen stays open.
        mModel.retrievePassword(mEmail)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {

                    @Override
                    public void onNext(ApiResult result) {
                        mRootView.hideLoading();
                        ToastUtils.showSuccess("发送成功, 请到邮箱/垃圾箱中查看!");
                    }

                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        mRootView.hideLoading();
                        if (errorCode == 0){
                            ToastUtils.showToast("邮箱发送失败，请稍后重试！");
                        }
                    }
                });
    }
}
