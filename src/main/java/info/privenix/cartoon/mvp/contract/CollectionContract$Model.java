/*
 * Declares the model behind the history and collection lists. It covers paged fetches of each
 * list, removal of one entry by video id, and clearing either list entirely, all returned as
 * Observables.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

/**
* @desc CollectionContract
*/
public interface CollectionContract$Model extends IModel {

    /**
     * The page number is a String here, unlike the int pages used by the other list contracts.
     */
    Observable<PageResult<CollectionItem>> getHistory(String pagenumber);

    Observable<PageResult<CollectionItem>> getCollection(String pagenumber);

    Observable<CommonResponse> cancelCollection(String videoId);

    Observable<CommonResponse> delHistory(String videoId);

    Observable<CommonResponse> delCollAll();

    Observable<CommonResponse> delHistoryAll();

    @Override
    void onDestroy();
}
