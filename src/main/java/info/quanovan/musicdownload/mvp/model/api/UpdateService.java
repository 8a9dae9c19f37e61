/*
 * Retrofit interface whose one call fetches update.json and parses it into an AppConfig.
 */
package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The update server: the newest version of the app and the ad switch.
 */
public interface UpdateService {

    @GET("update.json")
    Observable<AppConfig> checkUpdate();
}
