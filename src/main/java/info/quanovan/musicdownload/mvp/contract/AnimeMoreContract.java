/*
 * Links the "more" list screen to its data. The model returns PageResult pages of AnimeItem for a
 * URL and an int page. The view exposes its Activity, navigation, messages and a loading indicator
 * for the presenter to drive.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface AnimeMoreContract {

    /**
    * @desc AnimeMoreContract
    */
    interface View extends IView {
        /**
         * Returns the hosting Activity for calls that need an Activity or Context.
         */
        Activity getActivity();

        void launchActivity(@NonNull Intent intent);

        void killMyself();

        void showMessage(@NonNull String message);

        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {
        /**
         * The page is an int here, unlike the String pages used by several other contracts.
         */
        Observable<PageResult<AnimeItem>> loadData(String url, int page);

        @Override
        void onDestroy();
    }
}
