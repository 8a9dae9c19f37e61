/*
 * Lists what the home presenter needs from its view: the hosting Activity, an RxPermissions
 * instance for runtime permission requests, banner binding, navigation, messages and loading
 * state.
 */
package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.privenix.cartoon.mvp.model.entity.Banner;

import java.util.List;

/**
* @desc HomeContract
*/
public interface HomeContract$View extends IView {
    Activity getActivity();

    RxPermissions getRxPermissions();

    void bindBanner(List<Banner> banners);

    void launchActivity(@NonNull Intent intent);

    void killMyself();

    void showMessage(@NonNull String message);

    void showLoading();

    void hideLoading();
}
