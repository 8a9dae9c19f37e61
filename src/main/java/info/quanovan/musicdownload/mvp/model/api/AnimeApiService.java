package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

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

    /**
     * The user API: accounts.
     */
    interface HistoryService {

        @FormUrlEncoded
        @POST("user/login")
        Observable<UserInfo> login(@Field("username") String username, @Field("password") String password);

        /**
         * Positional as LoginActivity passes them: nickname, e-mail, password, invite code.
         */
        @FormUrlEncoded
        @POST("user/register")
        Observable<UserInfo> register(@Field("nickname") String nickname, @Field("email") String email,
                                      @Field("password") String password, @Field("inviteCode") String inviteCode);

        @FormUrlEncoded
        @POST("user/retrievePassword")
        Observable<ApiResult> retrievePassword(@Field("email") String email);

        @GET("user/collect/status")
        Observable<CollectStatus> getCollectStatus(@Query("link") String link);

        @FormUrlEncoded
        @POST("user/collect/add")
        Observable<ApiResult> addCollection(@Field("title") String title, @Field("cover") String cover, @Field("link") String link);

        @FormUrlEncoded
        @POST("user/collect/cancel")
        Observable<ApiResult> cancelCollection(@Field("link") String link);

        /**
         * Positional as the play screens pass them: title, cover, anime link, episode, play link.
         */
        @FormUrlEncoded
        @POST("user/history/add")
        Observable<ApiResult> addHistory(@Field("title") String title, @Field("cover") String cover,
                                         @Field("animeLink") String animeLink, @Field("episode") String episode,
                                         @Field("link") String link);

        @GET("user/comment/list")
        Observable<List<Comment>> getComments(@Query("link") String link, @Query("page") String page);

        @FormUrlEncoded
        @POST("user/comment/add")
        Observable<ApiResult> addComment(@Field("link") String link, @Field("content") String content,
                                         @Field("parentId") Long parentId, @Field("replyUid") Integer replyUid,
                                         @Field("anonymous") boolean anonymous, @Field("title") String title);

        @FormUrlEncoded
        @POST("user/comment/report")
        Observable<ApiResult> reportComment(@Field("id") long id);

        /** Whether today's task of the kind is still to be done. */
        @GET("user/task/check")
        Observable<ApiResult> checkTask(@Query("type") String type);

        /** Points for clicking an ad of the kind. */
        @FormUrlEncoded
        @POST("user/reward")
        Observable<ApiResult> reward(@Field("type") String type);
    }

    /**
     * The episode lists the API keeps for an anime link.
     */
    interface EpisodeService {

        @FormUrlEncoded
        @POST("anime/episodes")
        Observable<ApiResult> updateEpisodes(@Field("animeLink") String animeLink, @Field("episodes") String episodes);
    }

    /**
     * The play details the API keeps for a play link.
     */
    interface PlayDetailApi {

        @GET("play/detail")
        Observable<PlayDetail> getPlayDetail(@Query("link") String link);
    }

    /**
     * Scripts of the play sites, read as they are.
     */
    interface PlayDataService {

        @GET
        Observable<Response<ResponseBody>> getScript(@Url String url);
    }
}
