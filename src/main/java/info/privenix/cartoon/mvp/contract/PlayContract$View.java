package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import info.privenix.cartoon.mvp.model.entity.PlayDetail;

/**
* @desc PlayContract
*/
public interface PlayContract$View extends IView {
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

    void hideTopBar();
}
