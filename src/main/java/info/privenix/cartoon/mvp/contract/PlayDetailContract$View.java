/*
 * Declares the calls a play-detail presenter can make on its screen. They bind the header from a
 * PlayDetail, show or remove an ad view, report load failures, open the comment-report dialog, and
 * set the collect state and button. The remaining calls handle loading, messages, launching
 * activities and closing the screen.
 */
package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.jess.arms.mvp.IView;

import info.privenix.cartoon.mvp.model.entity.PlayDetail;

public interface PlayDetailContract$View extends IView {

    void bindHeaderView(PlayDetail detail);

    void bindAdData(View adView);

    void removeNativeExpressAdView();

    void checkLoadVideoFailed();

    void showReportCommentDialog();

    void collect(boolean show);

    void loadFail();

    void enableCollectButton(boolean enable);

    Activity getActivity();

    void killMyself();

    void showLoading();

    void hideLoading();

    void showMessage(@NonNull String message);

    void launchActivity(@NonNull Intent intent);
}
