/*
 * Links the screen listing more contributed anime of one type to its data. The model emits the
 * whole AnimeItem list for a type string. The view exposes its Activity, navigation, messages and
 * a loading indicator.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc ContributionMoreContract
*/
public interface ContributionMoreContract {

    interface View extends IView {
        Activity getActivity();

        void launchActivity(@NonNull Intent intent);

        void killMyself();

        void showMessage(@NonNull String message);

        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {

        /**
         * Returns a plain list with no paging, unlike the other list models.
         */
        Observable<List<AnimeItem>> getData(String type);

        @Override
        void onDestroy();
    }
}
