/*
 * Lists the calls a presenter makes to drive the anime detail screen: binding the series header
 * and an ad view, toggling collect state, showing dialogs and loading states, and launching or
 * closing activities.
 */
package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.jess.arms.mvp.IView;

import info.privenix.cartoon.mvp.model.entity.AnimeSeries;

/**
* @desc AnimeDetailContract
*/
public interface AnimeDetailContract$View extends IView {
    Activity getActivity();

    void collect(boolean isCollect);

    void showRewardedDialog();

    /**
     * Takes the id of the comment the report dialog is about.
     */
    void showReportCommentDialog(long commentId);

    void removeNativeExpressAdView();

    void bindAdData(View adView);

    void bindHeaderView(AnimeSeries detail);

    void enableCollectButton(boolean enable);

    void launchActivity(@NonNull Intent intent);

    void killMyself();

    void showMessage(@NonNull String message);

    void showLoading();

    void hideLoading();

    void loadFail();
}
