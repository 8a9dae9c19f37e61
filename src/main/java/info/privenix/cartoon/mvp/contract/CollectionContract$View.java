/*
 * Lists what a presenter calls on the history or collection screen: binding a page of collection
 * items, navigation, messages, and two separate loading indicators, one inline and one shown as a
 * dialog.
 */
package info.privenix.cartoon.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;

/**
* @desc CollectionContract
*/
public interface CollectionContract$View extends IView {
    Activity getActivity();

    void bindHeaderView(PageResult<CollectionItem> data);

    void launchActivity(@NonNull Intent intent);

    void killMyself();

    void showMessage(@NonNull String message);

    void showLoading();

    void showLoadingDialog();

    void hideLoading();

    void hideLoadingDialog();
}
