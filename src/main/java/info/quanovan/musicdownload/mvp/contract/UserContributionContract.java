/*
 * Links the user contribution screen to its data. The model emits all contribution data as one
 * ContributionData. The view binds banners, exposes its Activity and RxPermissions, shows messages
 * and loading, and navigates.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;

import io.reactivex.Observable;

import java.util.List;

public interface UserContributionContract {

    /**
     * Contribution screen callbacks. getRxPermissions lets the presenter request runtime permissions
     * through this view's instance.
     */
    interface View extends IView {

        /**
         * Takes the banner list on its own, so the presenter passes it apart from the rest of the
         * ContributionData.
         */
        void bindBanner(List<Banner> banner);

        RxPermissions getRxPermissions();

        Activity getActivity();

        void killMyself();

        void showLoading();

        void hideLoading();

        void showMessage(@NonNull String message);

        void launchActivity(@NonNull Intent intent);
    }

    interface Model extends IModel {
        /**
         * Takes no arguments, and all contribution data arrives as one ContributionData.
         */
        Observable<ContributionData> getData();

        @Override
        void onDestroy();
    }
}
