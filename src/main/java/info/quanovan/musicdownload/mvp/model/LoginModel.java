package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Forwards account calls to HistoryService without checking input, so empty values reach the service
 * as given.
 */
public class LoginModel extends BaseModel implements LoginContract.Model {

    @Inject
    public LoginModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<UserInfo> login(String username, String password) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class).login(username, password);
    }

    /**
     * Registration sends the email and code together with the credentials.
     */
    @Override
    public Observable<UserInfo> register(String username, String password, String email, String code) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class).register(username, password, email, code);
    }

    /**
     * Password retrieval needs only the email and returns an ApiResult, not a UserInfo.
     */
    @Override
    public Observable<ApiResult> retrievePassword(String email) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class).retrievePassword(email);
    }
}
