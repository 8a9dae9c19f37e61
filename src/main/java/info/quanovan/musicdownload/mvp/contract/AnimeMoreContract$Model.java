package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface AnimeMoreContract$Model extends IModel {
    /**
     * The page is an int here, unlike the String pages used by several other contracts.
     */
    Observable<PageResult<AnimeItem>> loadData(String url, int page);

    @Override
    void onDestroy();
}
