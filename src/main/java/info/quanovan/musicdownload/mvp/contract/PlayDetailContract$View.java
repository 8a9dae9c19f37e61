package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.qq.e.ads.nativ.NativeExpressADView;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

public interface PlayDetailContract$View extends IView {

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
     * This report dialog takes no id, unlike AnimeDetailContract's, which takes a long cid.
     */
    void showReportCommentDialog();


    void loadFail();
    void showLoading();

    void hideLoading();
}
