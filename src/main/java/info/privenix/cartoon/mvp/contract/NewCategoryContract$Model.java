/*
 * Declares the newer category model: one paged query that filters by type, year, area and category
 * together, and synchronous option lists for year, area and category that depend on the type.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc NewCategoryContract
*/
public interface NewCategoryContract$Model extends IModel {

    Observable<PageResult<AnimeItem>> getAnimes(String type, String year, String area, String category, int curpage);

    List<String> getYearCategory(String type);

    List<String> getAreaCategory(String type);

    List<String> getType();

    List<String> getCategory(String type);

    @Override
    void onDestroy();
}
