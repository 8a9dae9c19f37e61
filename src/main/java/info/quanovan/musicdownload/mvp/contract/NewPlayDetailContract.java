/*
 * Links the newer play detail screen to its data. The model fetches a PlayDetail in four ways: by
 * URL, by anime id and episode, from a real path, or by URL plus anime id. It also pages comments
 * and records history. The view binds the header, ads and collect state, reports a failed video
 * load and shows loading. Every fetch emits the same PlayDetail type that bindHeaderView takes.
 */
package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import io.reactivex.Observable;
import java.util.List;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.qq.e.ads.nativ.NativeExpressADView;

public interface NewPlayDetailContract {

    interface View extends IView {

        void killMyself();

        void showMessage(@NonNull String message);

        void launchActivity(@NonNull Intent intent);


        Activity getActivity();

        void enableCollectButton(boolean b);

        void collect(boolean flag);

        void bindHeaderView(PlayDetail data);

        /**
         * Takes no argument, so the view must hold whatever state it needs to act on.
         */
        void checkLoadVideoFailed();

        void bindAdData(NativeExpressADView adView);

        /**
         * No comment id is taken here, unlike the report dialog of the anime detail view.
         */
        void showReportCommentDialog();


        void getDataFromWebView();
        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {
        Observable<PlayDetail> getPlayDetail(String url);

        /**
         * Unlike AnimeDetailContract, comment paging here takes no floorId.
         */
        Observable<List<Comment>> getComment(String animeId, String page);

        /**
         * Takes the anime id and the episode as Strings and yields the same PlayDetail type as the
         * other fetches.
         */
        Observable<PlayDetail> getHaliDetail(String animeId, String episode);

        /**
         * The five String arguments go in the order service, animeId, title, epTitle, cover, so a
         * swapped pair still compiles.
         */
        Observable<ApiResult> addHistory(String service, String animeId,
                                         String title, String epTitle, String cover);

        Observable<PlayDetail> getPlayData(String realPath);

        /**
         * Both a URL and an animeId are passed, whereas getPlayData takes a single realPath.
         */
        Observable<PlayDetail> getNewDetail(String url,String animeId);

        @Override
        void onDestroy();
    }
}
