package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

public interface LoginContract$Model extends IModel {

    Observable<ApiResult> retrievePassword(String email);

    /**
     * Register and login both emit a UserInfo, while password retrieval emits only an ApiResult.
     */
    Observable<UserInfo> register(String username, String password, String email, String code);

    Observable<UserInfo> login(String username, String password);

    @Override
    void onDestroy();
}
