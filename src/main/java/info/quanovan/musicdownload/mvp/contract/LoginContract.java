package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

/**
* @desc LoginContract
*/
public interface LoginContract {

    interface View extends IView {
        Activity getActivity();

        void launchActivity(@NonNull Intent intent);

        void killMyself();

        void showMessage(@NonNull String message);

        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {

        Observable<ApiResult> retrievePassword(String email);

        /**
         * Register and login both emit a UserInfo, while password retrieval emits only an ApiResult.
         */
        Observable<UserInfo> register(String username, String password, String email, String code);

        Observable<UserInfo> login(String username, String password);

        @Override
        void onDestroy();
    }
}
