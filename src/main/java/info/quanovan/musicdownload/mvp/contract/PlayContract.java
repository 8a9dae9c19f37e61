/*
 * Links the player screen to its data. The model fetches a PlayDetail from a URL, and the view
 * switches to that episode. The view also exposes its Activity, navigation, messages, loading
 * state and a call that hides its top bar.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

/**
* @desc PlayContract
*/
public interface PlayContract {

    interface View extends IView {
        Activity getActivity();

        void launchActivity(@NonNull Intent intent);

        void killMyself();

        void showMessage(@NonNull String message);

        void showLoading();

        void hideLoading();

        /**
         * Receives the full PlayDetail of the episode to switch to.
         */
        void switchEpisode(PlayDetail playData);

        /**
         * Takes no argument, so the view alone decides how the bar is hidden.
         */
        void hideTopBar();
    }

    interface Model extends IModel {

        /**
         * Emits PlayDetail, the same type the view receives in switchEpisode.
         */
        Observable<PlayDetail> getPlayDetail(String url);

        @Override
        void onDestroy();
    }
}
