package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.qq.e.ads.nativ.NativeExpressADView;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

public interface NewPlayDetailContract$View extends IView {

    void killMyself();

    void showMessage(@NonNull String message);

    void launchActivity(@NonNull Intent intent);


    Activity getActivity();

    void enableCollectButton(boolean b);

    void collect(boolean flag);

    void bindHeaderView(PlayDetail data);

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
