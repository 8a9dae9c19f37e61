/*
 * Links the play detail screen to its data. The model fetches a PlayDetail either by URL or by
 * anime id and episode, pages comments by a String page, and records a history entry, each as an
 * Observable. The view binds the detail header, the ad view and the collect button state, reports
 * a failed load and shows loading. The presenter passes each model result to the matching view
 * call.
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

public interface PlayDetailContract {

    interface View extends IView {

        void killMyself();

        void showMessage(@NonNull String message);

        void launchActivity(@NonNull Intent intent);


        Activity getActivity();

        void enableCollectButton(boolean b);

        void collect(boolean flag);

        /**
         * Receives the same PlayDetail type that both getPlayDetail and getHaliDetail emit.
         */
        void bindHeaderView(PlayDetail data);

        void checkLoadVideoFailed();

        void bindAdData(NativeExpressADView adView);

        /**
         * This report dialog takes no id, unlike AnimeDetailContract's, which takes a long cid.
         */
        void showReportCommentDialog();


        void loadFail();
        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {
        Observable<PlayDetail> getPlayDetail(String url);

        /**
         * The page goes as a String, and no floorId is passed, unlike the comment paging of
         * AnimeDetailContract.
         */
        Observable<List<Comment>> getComment(String animeId, String page);

        Observable<PlayDetail> getHaliDetail(String animeId, String episode);

        /**
         * All five arguments are Strings in the order service, animeId, title, epTitle, cover, so a
         * swapped pair still compiles.
         */
        Observable<ApiResult> addHistory(String service, String animeId,
                                         String title, String epTitle, String cover);

        @Override
        void onDestroy();
    }
}
