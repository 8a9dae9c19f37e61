package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.AddScoreResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.PayOrder;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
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

        /**
         * The app config: prices, search codes and filters, and the newest version.
         */
        @GET("update.json")
        Observable<AppConfig> getAppConfig();
    }

    /**
     * The user account API. The session of the signed-in user is a cookie set by login and
     * register.
     */
    interface HistoryService {

        @FormUrlEncoded
        @POST("user/login")
        Observable<UserInfo> login(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("user/register")
        Observable<UserInfo> register(@Field("nickname") String nickname, @Field("email") String email,
                                      @Field("password") String password, @Field("invite_code") String inviteCode);

        @FormUrlEncoded
        @POST("user/retrieve")
        Observable<ApiResult> retrievePassword(@Field("email") String email);

        @GET("user/info")
        Observable<UserInfo> getUserInfo();

        /**
         * The collection, in the order cursor names (TIME_DESC, TIME or TITLE).
         */
        @GET("collection/list")
        Observable<PageResult<CollectionItem>> getCollection(@Query("cursor") String cursor);

        /**
         * The collected animes in one state (0 watching, 1 to watch, 2 watched), in the order
         * cursor names.
         */
        @GET("collection/list")
        Observable<PageResult<CollectionItem>> getCollection(@Query("type") int type, @Query("cursor") String cursor);

        @GET("collection/search")
        Observable<List<CollectionItem>> searchCollections(@Query("keyword") String keyword);

        @FormUrlEncoded
        @POST("collection/type")
        Observable<ApiResult> updateCollectionType(@Field("url") String url, @Field("type") int type);

        /**
         * Deletes the whole collection.
         */
        @POST("collection/delete_all")
        Observable<ApiResult> deleteAll();

        @GET("history/list")
        Observable<PageResult<CollectionItem>> getHistory(@Query("cursor") String cursor);

        @FormUrlEncoded
        @POST("collection/delete")
        Observable<ApiResult> cancelCollection(@Field("url") String url);

        @POST("collection/delete_all")
        Observable<ApiResult> delCollAll();

        /**
         * A history entry is named by the episode last played.
         */
        @FormUrlEncoded
        @POST("history/delete")
        Observable<ApiResult> delHistory(@Field("latest_play_url") String latestPlayUrl);

        @POST("history/delete_all")
        Observable<ApiResult> delHistoryAll();

        /**
         * Keeps the theme index chosen on the settings screen with the account.
         */
        @FormUrlEncoded
        @POST("user/theme")
        Observable<ApiResult> recordTheme(@Field("theme") int theme);

        /**
         * Activates the membership the user's paid order bought.
         */
        @POST("user/activate")
        Observable<ApiResult> activate();

        /**
         * Creates an unpaid order for a plan: MONTH, YEAR or PERMANENT.
         */
        @FormUrlEncoded
        @POST("user/order")
        Observable<PayOrder> createOrder(@Field("type") String type);

        /**
         * ALL: the latest comments of everyone; SELF: the user's own; REPLY: replies to the user.
         */
        @GET("comment/list")
        Observable<List<Comment>> getComments(@Query("type") String type);

        @FormUrlEncoded
        @POST("comment/delete")
        Observable<ApiResult> deleteComment(@Field("id") Long id);

        /**
         * Activates a membership with an activation code for the account uid; the user with the
         * new expiry comes back.
         */
        @FormUrlEncoded
        @POST("user/activate_code")
        Observable<UserInfo> activate(@Field("code") String code, @Field("uid") int uid);

        /**
         * Spends points on VIP_ONE_DAYS (150), VIP_SEVEN_DAYS (800), VIP_ONE_MONTHS (2500) or
         * COLLECTION_CAPACITY (1000).
         */
        @FormUrlEncoded
        @POST("user/exchange_vip")
        Observable<ApiResult> exchangeVip(@Field("type") String type);

        /**
         * Redeems a points code.
         */
        @FormUrlEncoded
        @POST("user/exchange_code")
        Observable<AddScoreResult> exchangeCode(@Field("code") String code);

        /**
         * Points for an ad watched to its end: BANNER_AD (10) or VIDEO_AD (50).
         */
        @FormUrlEncoded
        @POST("user/ad_score")
        Observable<ApiResult> addScoreByAd(@Field("type") String type);

        /**
         * Changes the account's email, confirmed by its password.
         */
        @FormUrlEncoded
        @POST("user/email")
        Observable<ApiResult> updateEmail(@Field("email") String email, @Field("password") String password);
    }
}
