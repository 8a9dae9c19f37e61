package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

/**
 * Collections and history share CollectionItem, and both take the page as a String.
 */
public interface CollectionContract$Model extends IModel {

    Observable<PageResult<CollectionItem>> getCollection(String page);

    /**
     * Single removals are keyed by a String id.
     */
    Observable<ApiResult> cancelCollection(String id);

    Observable<ApiResult> delHistory(String id);

    Observable<ApiResult> delHistoryAll();

    Observable<ApiResult> delCollAll();
    Observable<PageResult<CollectionItem>> getHistory(String page);

    @Override
    void onDestroy();
}
