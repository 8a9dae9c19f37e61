package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

/**
* @desc LoginContract
*/
public interface LoginContract$View extends IView {
    Activity getActivity();

    void launchActivity(@NonNull Intent intent);

    void killMyself();

    void showMessage(@NonNull String message);

    void showLoading();

    void hideLoading();
}
