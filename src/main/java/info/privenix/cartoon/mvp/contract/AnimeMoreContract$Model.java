/*
 * Declares a paged-list model whose loadData fetches one page of anime items from the given URL as
 * an Observable of a PageResult.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;

import io.reactivex.Observable;

/**
* @desc AnimeMoreContract
*/
public interface AnimeMoreContract$Model extends IModel {

    Observable<PageResult<AnimeItem>> loadData(String url, int pagenumber);

    @Override
    void onDestroy();
}
