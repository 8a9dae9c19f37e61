/*
 * Lists what the play detail presenter calls on its view: binding the header and ad views, collect
 * state, messages and navigation. It also has getDataFromWebView and checkLoadVideoFailed, which
 * are used when loading the video.
 */
package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.jess.arms.mvp.IView;

import info.privenix.cartoon.mvp.model.entity.PlayDetail;

/**
* @desc NewPlayDetailContract
*/
public interface NewPlayDetailContract$View extends IView {
    Activity getActivity();

    void showReportCommentDialog();

    void bindAdData(View view);

    void bindHeaderView(PlayDetail detail);

    void launchActivity(@NonNull Intent intent);

    void enableCollectButton(boolean enable);

    void showMessage(@NonNull String message);

    void killMyself();

    void showLoading();

    void hideLoading();

    void collect(boolean isCollect);

    void removeNativeExpressAdView();

    void getDataFromWebView();

    void checkLoadVideoFailed();
}
