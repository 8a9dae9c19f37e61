package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.qq.e.ads.nativ.NativeExpressADView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;

public interface AnimeDetailContract$View extends IView{

    void killMyself();

    void showMessage(@NonNull String message);

    void launchActivity(@NonNull Intent intent);


    Activity getActivity();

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
