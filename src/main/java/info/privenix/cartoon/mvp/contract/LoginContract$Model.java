/*
 * Declares the account model. Login and registration each emit a UserInfo, and registration also
 * takes an email and a code. Password retrieval by email emits a CommonResponse.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

/**
* @desc LoginContract
*/
public interface LoginContract$Model extends IModel {

    Observable<UserInfo> login(String userName, String pwd);

    Observable<UserInfo> register(String userName, String pwd, String email, String code);

    Observable<CommonResponse> retrievePassword(String email);

    @Override
    void onDestroy();
}
