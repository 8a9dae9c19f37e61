/*
 * Declares the category screen's model: paged anime queries filtered by type and category, plus
 * synchronous lists of filter options. The year, month, general and area lists each depend on the
 * chosen type.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc CategoryContract
*/
public interface CategoryContract$Model extends IModel {

    Observable<PageResult<AnimeItem>> getAnimes(String type, String category, int curpage);

    List<String> getType();

    List<String> getYearCategory(String type);

    List<String> getMonthCategory(String type);

    List<String> getCategory(String type);

    List<String> getAreaCategory(String type);

    @Override
    void onDestroy();
}
