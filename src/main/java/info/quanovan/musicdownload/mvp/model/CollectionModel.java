/*
 * Passes collection and history requests straight through to the Retrofit HistoryService. Each
 * method obtains the service from the repository manager on every call and returns its Observable
 * unchanged. Building the request, error handling and threading are left to that service and the
 * subscriber.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;

import io.reactivex.Observable;

import javax.inject.Inject;

public class CollectionModel extends BaseModel implements CollectionContract.Model {

    /**
     * Dagger injects the repository manager, which BaseModel keeps as mRepositoryManager.
     */
    @Inject
    public CollectionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ApiResult> cancelCollection(String url) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .cancelCollection(url);
    }

    /**
     * Clears the whole collection in one request with no URL argument; delHistoryAll does the same
     * for history.
     */
    @Override
    public Observable<ApiResult> delCollAll() {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class).delCollAll();
    }

    @Override
    public Observable<ApiResult> delHistory(String url) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class).delHistory(url);
    }

    @Override
    public Observable<ApiResult> delHistoryAll() {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class).delHistoryAll();
    }

    @Override
    public Observable<PageResult<CollectionItem>> getCollection(String url) {
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .getCollection(url);
    }

    @Override
    public Observable<PageResult<CollectionItem>> getHistory(String url) {
        // The map step returns each PageResult as it is, so it adds nothing to the stream.
        return mRepositoryManager.obtainRetrofitService(HistoryService.class)
                .getHistory(url)
                .map(pageResult -> pageResult);
    }
}
