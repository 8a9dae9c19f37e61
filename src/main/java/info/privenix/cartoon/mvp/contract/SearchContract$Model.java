/*
 * Declares the search model's Observable operations. Results can be paged with a SearchRule or
 * with a link plus keyword, where page picks the result page. getBdyun loads an AnimeSeries from a
 * link and takes a boolean rsst flag.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.SearchRule;
import info.privenix.cartoon.mvp.model.entity.SearchItem;
import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface SearchContract$Model extends IModel {

    Observable<PageResult<SearchItem>> search(SearchRule rule, String keyword, int page);

    Observable<PageResult<SearchItem>> searchByLink(String link, String keyword, int page);

    Observable<AnimeSeries> getBdyun(String link, boolean rsst);

    @Override
    void onDestroy();
}
