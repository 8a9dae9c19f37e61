package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import info.privenix.cartoon.mvp.model.entity.AnimeSeries;

/**
 * Search screen callbacks. The loading-dialog pair is separate from showLoading and hideLoading.
 */
public interface SearchContract$View extends IView {

    /**
     * Receives a result count for the list, not the items themselves.
     */
    void controlRecyclerView(int size);

    //显示加载框
    void showLoaddingDialog();

    //隐藏加载框
    void hideLoaddingDialog();

    void bdyunData(AnimeSeries colle);

    Activity getActivity();

    void killMyself();

    //显示加载
    void showLoading();

    //隐藏加载
    void hideLoading();

    //显示信息
    void showMessage(@NonNull String message);

    //跳转Activity
    void launchActivity(@NonNull Intent intent);
}
