package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

import java.util.List;

public interface HomeContract$Model extends IModel {
    Observable<List<Banner>> getBanner();
    Observable<List<AnimeItem>> getAnimeUpdate();

    /**
     * Unlike getBanner and getAnimeUpdate, this fetch takes a URL and returns one combined
     * HomeData.
     */
    Observable<HomeData> getHomeData(String url);

    Observable<ApiResult> load();

    @Override
    void onDestroy();
}
