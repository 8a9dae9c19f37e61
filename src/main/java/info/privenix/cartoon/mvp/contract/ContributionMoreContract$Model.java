package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.AnimeItem;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc ContributionMoreContract
*/
public interface ContributionMoreContract$Model extends IModel {

    /**
     * Returns a plain list with no paging, unlike the other list models.
     */
    Observable<List<AnimeItem>> getData(String type);

    @Override
    void onDestroy();
}
