/*
 * Declares the Retrofit endpoints the app calls, grouped into nested interfaces that are each
 * created from a Retrofit instance. A relative path resolves against that instance's base URL,
 * while an @Url argument replaces the base with the absolute address given. An Observable of a
 * plain body type signals a non-2xx reply as an HttpException, which BaseSubscriber turns into its
 * status code. Response-wrapped types emit for any status, and ResourceService's Call methods send
 * nothing until the caller runs them.
 */
package info.quanovan.musicdownload.mvp.model.api;

import com.google.gson.JsonObject;

import info.quanovan.musicdownload.mvp.model.entity.AddScoreResult;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;
import info.quanovan.musicdownload.mvp.model.entity.HaliVideo;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.PayOrder;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.RankItem;
import info.quanovan.musicdownload.mvp.model.entity.RecommendPlate;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.mvp.model.entity.age.VideoData;
import info.quanovan.musicdownload.mvp.model.entity.catalog.VideoCatalog;
import info.quanovan.musicdownload.mvp.model.entity.magnet.MagnetResponse;
import info.quanovan.musicdownload.mvp.model.entity.video.AnimeVideo;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import info.quanovan.musicdownload.mvp.model.entity.ErrorInfo;

/**
 * The app's own anime API (relative paths, on the app's base URL) and the sites' JSON APIs
 * (absolute URLs passed in).
 */
public interface AnimeApiService {

    /**
     * Relative paths only, so every call goes to the base URL. getHomeData("超清") requests
     * anime/home?mode= followed by the URL-encoded value.
     */
    interface AnimeService {

        /**
         * The home list of a source served by the API ("超清", "嘀哩哩", "😊").
         */
        @GET("anime/home")
        Observable<HomeData> getHomeData(@Query("mode") String mode);

        /**
         * No parameters: the whole update list comes back at once, with no paging.
         */
        @GET("anime/update")
        Observable<List<AnimeItem>> getAnimeUpdate();

        /**
         * The week's schedule of a source: seven lists, Monday first.
         */
        @GET("anime/week")
        Observable<List<List<WeekUpdate>>> getWeekUpdates(@Query("type") String type);
    }

    /**
     * update.json is a relative path too, so the config is read from the same base URL as the API
     * calls.
     */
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
     * Rankings, recommend plates and anime details kept by the app's API.
     */
    interface ActorService {

        @GET("anime/ranking")
        Observable<List<RankItem>> getRanking(@Query("id") String id);

        @GET("anime/plates")
        Observable<List<RecommendPlate>> getRecommendPlates();

        /**
         * The detail is looked up by the anime's link, URL-encoded into the link query parameter,
         * rather than by an id.
         */
        @GET("anime/detail")
        Observable<AnimeDetail> getAnimeDetail(@Query("link") String link);
    }

    /**
     * The JSON API of the age app: catalogs, lists, details and search.
     */
    interface AnimeApi {

        /**
         * A fixed list the category screen shows instead of its filtered pages; empty when none.
         */
        @GET("anime/category")
        Observable<List<AnimeItem>> getAnimeList();

        /**
         * The given URL is used whole, so the base URL plays no part.
         */
        @GET
        Observable<VideoCatalog> getCatalog(@Url String url);

        /**
         * page and size are appended to the given URL's query. fetchAnime(".../list", 0, 20)
         * requests ".../list?page=0&size=20", and the parameters are joined with & when url
         * already has a query.
         */
        @GET
        Observable<AnimeVideo.Page> fetchAnime(@Url String url, @Query("page") int page, @Query("size") int size);

        /**
         * Returns the raw JSON as a Gson JsonObject, leaving the field mapping to the caller.
         */
        @GET
        Observable<JsonObject> getAnimeDetail(@Url String url);

        /**
         * No parameter is added, so the whole search query must already be in url.
         */
        @GET
        Observable<VideoData> search(@Url String url);
    }

    interface SearchApi {

        /**
         * The search of a rule kept by the API: the list, or one item whose link is the site's
         * search URL.
         */
        @GET("search")
        Observable<List<SearchItem>> search(@Query("type") String type, @Query("key") String key, @Query("page") int page);

        /**
         * Sends the partial key as a query parameter and gets back plain strings.
         */
        @GET("search/associate")
        Observable<List<String>> getAssociateWords(@Query("key") String key);

        @GET("search/hot")
        Observable<List<String>> getHotWords();

        /**
         * The word goes in a form body, not in the query string.
         */
        @FormUrlEncoded
        @POST("search/history")
        Observable<ApiResult> addSearchHistory(@Field("word") String word);

        /**
         * Takes a full site URL with the query already built in, and the results map to HaliVideo.
         */
        @GET
        Observable<List<HaliVideo>> searchHali(@Url String url);

        /**
         * Wrapped in Response, so a non-2xx reply still emits. The caller must check the status,
         * read the raw body and then close it.
         */
        @GET
        Observable<Response<ResponseBody>> searchYs(@Url String url);
    }

    interface MagnetApi {

        /**
         * Posts a form to the given URL with keyword, page, sort and server as fields. The int
         * page is sent as its decimal text.
         */
        @FormUrlEncoded
        @POST
        Observable<MagnetResponse> search(@Url String url, @Field("keyword") String keyword, @Field("page") int page,
                                          @Field("sort") String sort, @Field("server") String server);

        /**
         * count goes as a String field, and the reply is the nested LinkResponse type rather than
         * MagnetResponse.
         */
        @FormUrlEncoded
        @POST
        Observable<MagnetResponse.LinkResponse> fetchMagnet(@Url String url, @Field("link") String link,
                                                            @Field("count") String count);
    }

    /**
     * The user's account, points, collection, history and comments.
     */
    interface HistoryService {

        /**
         * Activates the membership the user's paid order bought.
         */
        @POST("user/activate")
        Observable<ApiResult> activate();

        /**
         * Activates a membership with an activation code for the account uid; the user with the
         * new expiry comes back.
         */
        @FormUrlEncoded
        @POST("user/activate_code")
        Observable<UserInfo> activate(@Field("code") String code, @Field("uid") int uid);

        /**
         * Creates an unpaid order for a plan: MONTH, YEAR or PERMANENT.
         */
        @FormUrlEncoded
        @POST("user/order")
        Observable<PayOrder> createOrder(@Field("type") String type);

        @GET("user/info")
        Observable<UserInfo> getUserInfo();

        /**
         * Changes the account's email, confirmed by its password.
         */
        @FormUrlEncoded
        @POST("user/email")
        Observable<ApiResult> updateEmail(@Field("email") String email, @Field("password") String password);

        /**
         * Points for an ad watched to its end: BANNER_AD (10) or VIDEO_AD (50).
         */
        @FormUrlEncoded
        @POST("user/ad_score")
        Observable<ApiResult> addScoreByAd(@Field("type") String type);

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

        /** Points for clicking an ad of the kind. */
        @FormUrlEncoded
        @POST("user/reward")
        Observable<ApiResult> reward(@Field("type") String type);

        /**
         * Keeps the theme index chosen on the settings screen with the account.
         */
        @FormUrlEncoded
        @POST("user/theme")
        Observable<ApiResult> recordTheme(@Field("theme") int theme);

        /** Whether today's task of the kind is still to be done. */
        @GET("user/task/check")
        Observable<ApiResult> checkTask(@Query("type") String type);

        /**
         * Asks by link. The same link string is what addCollection and cancelCollection send, so
         * all three must use one form of the link.
         */
        @GET("user/collect/status")
        Observable<CollectStatus> getCollectStatus(@Query("link") String link);

        /**
         * All three fields are Strings in the order title, cover, link, so a swapped pair still
         * compiles.
         */
        @FormUrlEncoded
        @POST("user/collect/add")
        Observable<ApiResult> addCollection(@Field("title") String title, @Field("cover") String cover, @Field("link") String link);

        @FormUrlEncoded
        @POST("user/collect/cancel")
        Observable<ApiResult> cancelCollection(@Field("link") String link);

        /**
         * The collection, in the order cursor names (TIME_DESC, TIME or TITLE).
         */
        @GET("collection/list")
        Observable<PageResult<CollectionItem>> getCollection(@Query("cursor") String cursor);

        @POST("collection/delete_all")
        Observable<ApiResult> delCollAll();

        /**
         * Deletes the whole collection.
         */
        @POST("collection/delete_all")
        Observable<ApiResult> deleteAll();

        /**
         * Paged by a cursor String rather than a page number, like getCollection.
         */
        @GET("history/list")
        Observable<PageResult<CollectionItem>> getHistory(@Query("cursor") String cursor);

        /**
         * Positional as the play screens pass them: title, cover, anime link, episode, play link.
         */
        @FormUrlEncoded
        @POST("user/history/add")
        Observable<ApiResult> addHistory(@Field("title") String title, @Field("cover") String cover,
                                         @Field("animeLink") String animeLink, @Field("episode") String episode,
                                         @Field("link") String link);

        /**
         * A history entry is named by the episode last played.
         */
        @FormUrlEncoded
        @POST("history/delete")
        Observable<ApiResult> delHistory(@Field("latest_play_url") String latestPlayUrl);

        /**
         * Posts with no body and no id, so every history entry is cleared at once.
         */
        @POST("history/delete_all")
        Observable<ApiResult> delHistoryAll();

        /**
         * Tells the API a resource page was opened.
         */
        @GET("history/fetch")
        Observable<ApiResult> fetchHistory(@Query("url") String url);

        /**
         * This overload sends history/fetch with no query parameter at all.
         */
        @GET("history/fetch")
        Observable<ApiResult> fetchHistory();

        /**
         * Shares comment/list with getComments(type); this overload adds an id next to the type.
         */
        @GET("comment/list")
        Observable<List<Comment>> getComment(@Query("id") String id, @Query("type") String type);

        /**
         * The page is a String query value. The floorId overload extends this same path.
         */
        @GET("user/comment/list")
        Observable<List<Comment>> getComments(@Query("link") String link, @Query("page") String page);


        /**
         * parentId and replyUid are boxed, and Retrofit leaves null fields out of the form, so a
         * top-level comment sends neither. anonymous is sent as "true" or "false".
         */
        @FormUrlEncoded
        @POST("user/comment/add")
        Observable<ApiResult> addComment(@Field("link") String link, @Field("content") String content,
                                         @Field("parentId") Long parentId, @Field("replyUid") Integer replyUid,
                                         @Field("anonymous") boolean anonymous, @Field("title") String title);

        /**
         * The id is a primitive long, so a real comment id must always be given.
         */
        @FormUrlEncoded
        @POST("user/comment/report")
        Observable<ApiResult> reportComment(@Field("id") long id);

        /**
         * Credentials go as the email and password form fields, and the account comes back as
         * UserInfo.
         */
        @FormUrlEncoded
        @POST("user/login")
        Observable<UserInfo> login(@Field("email") String email, @Field("password") String password);

        /**
         * Field order is nickname, email, password, invite_code. LoginContract's register takes
         * username, password, email, code, so arguments must be reordered when they are passed
         * through.
         */
        @FormUrlEncoded
        @POST("user/register")
        Observable<UserInfo> register(@Field("nickname") String nickname, @Field("email") String email,
                                      @Field("password") String password, @Field("invite_code") String inviteCode);

        /**
         * Only the email is sent.
         */
        @FormUrlEncoded
        @POST("user/retrieve")
        Observable<ApiResult> retrievePassword(@Field("email") String email);

        /**
         * The collected animes in one state (0 watching, 1 to watch, 2 watched), in the order
         * cursor names.
         */
        @GET("collection/list")
        Observable<PageResult<CollectionItem>> getCollection(@Query("type") int type, @Query("cursor") String cursor);

        /**
         * Returns a plain list with no cursor, unlike getCollection.
         */
        @GET("collection/search")
        Observable<List<CollectionItem>> searchCollections(@Query("keyword") String keyword);

        /**
         * Moves the entry named by url to another type, using the codes getCollection reads (0
         * watching, 1 to watch, 2 watched).
         */
        @FormUrlEncoded
        @POST("collection/type")
        Observable<ApiResult> updateCollectionType(@Field("url") String url, @Field("type") int type);

        /**
         * ALL: the latest comments of everyone; SELF: the user's own; REPLY: replies to the user.
         */
        @GET("comment/list")
        Observable<List<Comment>> getComments(@Query("type") String type);

        /**
         * The id is a boxed Long here, while reportComment takes a primitive long; a null id is
         * left out of the form.
         */
        @FormUrlEncoded
        @POST("comment/delete")
        Observable<ApiResult> deleteComment(@Field("id") Long id);

        /**
         * A null floorId is omitted from the query, which gives the same request as
         * getComments(link, page).
         */
        @GET("user/comment/list")
        Observable<List<Comment>> getComments(@Query("link") String link, @Query("page") String page, @Query("floorId") Long floorId);

        /**
         * count is sent as decimal text in a form body.
         */
        @FormUrlEncoded
        @POST("user/token/sync")
        Observable<ApiResult> syncToken(@Field("count") int count);

        /**
         * Answers with ErrorInfo rather than ApiResult.
         */
        @GET("user/payment/check")
        Observable<ErrorInfo> checkPayment();

        /**
         * json travels as one form field, so the caller must serialize it to a String beforehand.
         */
        @FormUrlEncoded
        @POST("video/cache/add")
        Observable<ApiResult> addCache(@Field("link") String link, @Field("title") String title, @Field("json") String json);
    }

    interface ContributionService {

        /** The users' contributions: modules of anime and the banners above them. */
        @GET("contribution/data")
        Observable<ContributionData> getContributionData();

        /** All anime of one module, at the module's link. */
        @GET
        Observable<List<AnimeItem>> getContributions(@Url String url);
    }

    interface PlayDetailApi {

        /**
         * The play page is looked up by its link, passed as a query parameter.
         */
        @GET("play/detail")
        Observable<PlayDetail> getPlayDetail(@Query("link") String link);
    }

    interface PlayDataService {

        /**
         * The raw reply is wrapped in Response, so a non-2xx status emits instead of failing. The
         * caller reads the body itself and closes it.
         */
        @GET
        Observable<Response<ResponseBody>> getScript(@Url String url);
    }

    interface EpisodeService {

        /**
         * episodes is a single String field, so any structure inside it is the caller's to encode.
         */
        @FormUrlEncoded
        @POST("anime/episodes")
        Observable<ApiResult> updateEpisodes(@Field("link") String link, @Field("episodes") String episodes);

        /**
         * HEAD fetches only the status and headers, and Retrofit requires Void as the body type
         * for it. The Response wrapper lets the caller test isSuccessful() without getting an
         * error on 4xx or 5xx.
         */
        @HEAD
        Observable<Response<Void>> checkVideo(@Url String url);
    }

    interface ResourceService {

        /**
         * Returns a Call rather than an Observable: nothing is sent until the caller runs
         * execute() or enqueue(), and the ResponseBody must be closed after use.
         */
        @GET
        Call<ResponseBody> get(@Url String url);

        /**
         * Each map entry becomes a header of this one request only.
         */
        @GET
        Call<ResponseBody> getWithHeaders(@Url String url, @HeaderMap Map<String, String> headers);
    }

    interface LiveService {

        /** The live TV sources with their channels. */
        @GET("live/configs")
        Observable<List<LiveConfig>> getConfigs();
    }
}
