/*
 * Handles a user's collection and watch history over the network. Each method fetches the user
 * service from the repository manager and returns its observable, which does nothing until someone
 * subscribes. No results are cached here, and no state is shared between calls.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.CollectionContract;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

import javax.inject.Inject;

public class CollectionModel extends BaseModel implements CollectionContract.Model {

    @Inject
    public CollectionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<CommonResponse> cancelCollection(String cartoon) {
        // The cartoon argument is passed unchanged to the service.
        return mRepositoryManager.obtainRetrofitService(UserService.class).cancelCollection(cartoon);
    }

    @Override
    public Observable<CommonResponse> delCollAll() {
        return mRepositoryManager.obtainRetrofitService(UserService.class).delCollAll();
    }

    @Override
    public Observable<CommonResponse> delHistory(String history) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).delHistory(history);
    }

    @Override
    public Observable<CommonResponse> delHistoryAll() {
        return mRepositoryManager.obtainRetrofitService(UserService.class).delHistoryAll();
    }

    @Override
    public Observable<PageResult<CollectionItem>> getCollection(String page) {
        // The page is given as a string and forwarded as is.
        return mRepositoryManager.obtainRetrofitService(UserService.class).getCollection(page);
    }

    @Override
    public Observable<PageResult<CollectionItem>> getHistory(String page) {
        return mRepositoryManager.obtainRetrofitService(UserService.class).getHistory(page).map(result -> {
            return result;
        });
    }
}
