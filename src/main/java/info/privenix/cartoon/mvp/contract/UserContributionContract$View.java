package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.privenix.cartoon.mvp.model.entity.Banner;

import java.util.List;

/**
 * Contribution screen callbacks. getRxPermissions lets the presenter request runtime permissions
 * through this view's instance.
 */
public interface UserContributionContract$View extends IView {

    void bindBanner(List<Banner> banner);

    RxPermissions getRxPermissions();

    Activity getActivity();

    void killMyself();

    void showLoading();

    void hideLoading();

    void showMessage(@NonNull String message);

    void launchActivity(@NonNull Intent intent);
}
