package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.LoginContract;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Forwards account calls to UserService without checking input, so empty values reach the service
 * as given.
 */
public class LoginModel extends BaseModel implements LoginContract.Model {

    @Inject
    public LoginModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<UserInfo> login(String username, String password) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).login(username, password);
    }

    /**
     * Registration sends the email and code together with the credentials.
     */
    @Override
    public Observable<UserInfo> register(String username, String password, String email, String code) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).register(username, password, email, code);
    }

    /**
     * Password retrieval needs only the email and returns a CommonResponse, not a UserInfo.
     */
    @Override
    public Observable<CommonResponse> retrievePassword(String email) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).retrievePassword(email);
    }
}
