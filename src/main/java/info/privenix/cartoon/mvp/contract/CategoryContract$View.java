package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import java.util.List;

/**
* @desc CategoryContract
*/
public interface CategoryContract$View extends IView {
    Activity getActivity();

    /**
     * Each bind method receives one filter list from the model, matching its getter.
     */
    void bindType(List<String> list);

    void bindYear(List<String> list);

    void bindMonth(List<String> list);

    void bindCategory(List<String> list);

    void bindAreaCategory(List<String> list);

    void launchActivity(@NonNull Intent intent);

    void killMyself();

    void showMessage(@NonNull String message);

    void showLoading();

    void hideLoading();
}
