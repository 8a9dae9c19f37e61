/*
 * Fetches a play link's stored detail through the app's shared Retrofit client and returns the
 * request as an Observable; nothing is held in memory here, so each subscription goes to the API
 * again.
 */
package info.quanovan.musicdownload.mvp.presenter;

import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.RetrofitHelper;

import io.reactivex.Observable;

/**
 * The play detail the app's API keeps for a play link (its episodes and the video address found
 * before). A link it keeps nothing for ends in an error, and the play screens read the page.
 */
public class PlayDetailCache {

    public static Observable<PlayDetail> get(String url) {
        return RetrofitHelper.getInstance().obtainRetrofitService(PlayDetailApi.class).getPlayDetail(url);
    }
}
