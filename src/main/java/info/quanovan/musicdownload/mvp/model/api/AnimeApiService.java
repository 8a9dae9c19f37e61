package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's own anime API.
 */
public interface AnimeApiService {

    interface AnimeService {

        /**
         * The home list of a source served by the API ("超清", "嘀哩哩", "😊").
         */
        @GET("anime/home")
        Observable<HomeData> getHomeData(@Query("mode") String mode);

        @GET("anime/update")
        Observable<List<AnimeItem>> getAnimeUpdate();
    }

    interface DataService {

        @GET("data/load")
        Observable<ApiResult> load();
    }

    interface LiveService {

        /** The live TV sources with their channels. */
        @GET("live/configs")
        Observable<List<LiveConfig>> getConfigs();
    }
}
