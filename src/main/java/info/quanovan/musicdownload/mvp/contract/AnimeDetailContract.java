/*
 * Defines how the anime detail screen and its data meet. The model emits an AnimeDetail and pages
 * of Comment as Observables. The presenter hands each result to the view through bindHeaderView,
 * the two collect-button calls, bindAdData and the dialog methods. The model's onDestroy is
 * declared again from IModel, so implementations must provide it.
 */
package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import io.reactivex.Observable;
import java.util.List;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.qq.e.ads.nativ.NativeExpressADView;

public interface AnimeDetailContract {

    interface View extends IView {
        void killMyself();

        void showMessage(@NonNull String message);

        void launchActivity(@NonNull Intent intent);


        Activity getActivity();

        /**
         * Takes a plain boolean separate from collect(boolean), so the button's two settings are
         * passed in two calls.
         */
        void enableCollectButton(boolean b);

        void collect(boolean flag);

        void bindHeaderView(AnimeDetail data);

        void showRewardedDialog();

        void bindAdData(NativeExpressADView adView);

        /**
         * cid is a primitive long, so a comment id can never arrive as null here.
         */
        void showReportCommentDialog(long cid);

        void loadFail();
        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {
        /**
         * The id travels as a String. The single AnimeDetail it emits has the same type that
         * bindHeaderView takes.
         */
        Observable<AnimeDetail> getAnimeDetail(String id);

        /**
         * floorId is a boxed Long, so null is a legal argument, and the page travels as a String.
         */
        Observable<List<Comment>> getComment(String animeId, String page, Long floorId);

        @Override
        void onDestroy();
    }
}
