/*
 * Declares the home screen's model: the banner list, home data for a URL, the list of updated
 * anime, and a load call that yields only a CommonResponse, all as Observables.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.Banner;
import info.privenix.cartoon.mvp.model.entity.HomeData;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc HomeContract
*/
public interface HomeContract$Model extends IModel {

    Observable<List<Banner>> getBanner();

    Observable<HomeData> getHomeData(String url);

    Observable<List<AnimeItem>> getAnimeUpdate();

    Observable<CommonResponse> load();

    @Override
    void onDestroy();
}
