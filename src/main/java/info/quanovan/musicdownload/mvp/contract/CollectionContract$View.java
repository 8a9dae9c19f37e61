package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

/**
 * There are two separate loading indicators, a plain pair and a dialog pair, each with its own
 * hide call.
 */
public interface CollectionContract$View extends IView {

    void showLoading();

    void hideLoading();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showMessage(@NonNull String message);

    void launchActivity(@NonNull Intent intent);

    void killMyself();

    Activity getActivity();

    void bindHeaderView(PageResult<CollectionItem> pageResult);
}
