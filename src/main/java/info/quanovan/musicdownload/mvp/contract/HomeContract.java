/*
 * Links the home-style music list screens to their data. The model offers banners, an update list,
 * a URL-based home fetch, a load call, and paged MultiItemEntity lists either by type number or by
 * search keyword. The view needs only its Activity, an optional banner binding and a loadData
 * trigger. A presenter therefore does the fetching, and the view only displays what it is given.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface HomeContract {

    interface Model extends IModel {
        Observable<List<Banner>> getBanner();
        Observable<List<AnimeItem>> getAnimeUpdate();

        /**
         * Unlike getBanner and getAnimeUpdate, this fetch takes a URL and returns one combined
         * HomeData.
         */
        Observable<HomeData> getHomeData(String url);

        /**
         * Takes no arguments and answers only the generic ApiResult.
         */
        Observable<ApiResult> load();

        @Override
        void onDestroy();

        /**
         * One page (zero-based) of the music list of a type (3 home, 4 APE, 5 FLAC, 6 WAV).
         */
        Observable<PageResult<MultiItemEntity>> getMusicByType(int type, int page);

        /**
         * One page (zero-based) of the site's search results for the keyword.
         */
        Observable<PageResult<MultiItemEntity>> searchMusic(String keyword, int page);
    }

    interface View extends IView {
        Activity getActivity();

        /**
         * A view without a banner slot ignores the banners.
         */
        default void bindBanner(List<Banner> banners) {
        }

        void loadData();
    }
}
