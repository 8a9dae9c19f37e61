/*
 * Links the collection and history screen to its data. The model fetches pages of CollectionItem
 * by a String page and removes single entries or all of them, each removal answering with an
 * ApiResult. The view shows two kinds of loading state, messages and a header built from a page.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface CollectionContract {

    /**
     * There are two separate loading indicators, a plain pair and a dialog pair, each with its own
     * hide call.
     */
    interface View extends IView {

        void showLoading();

        void hideLoading();

        void showLoadingDialog();

        void hideLoadingDialog();

        void showMessage(@NonNull String message);

        void launchActivity(@NonNull Intent intent);

        void killMyself();

        Activity getActivity();

        /**
         * Takes the whole PageResult rather than its items, so the header can read any field of
         * the page.
         */
        void bindHeaderView(PageResult<CollectionItem> pageResult);
    }

    /**
     * Collections and history share CollectionItem, and both take the page as a String.
     */
    interface Model extends IModel {

        Observable<PageResult<CollectionItem>> getCollection(String page);

        /**
         * Single removals are keyed by a String id.
         */
        Observable<ApiResult> cancelCollection(String id);

        /**
         * A history entry is removed by the same String id form that cancelCollection uses.
         */
        Observable<ApiResult> delHistory(String id);

        /**
         * Clearing takes no id: delHistoryAll and delCollAll are separate calls, each answered by
         * an ApiResult.
         */
        Observable<ApiResult> delHistoryAll();

        Observable<ApiResult> delCollAll();
        Observable<PageResult<CollectionItem>> getHistory(String page);

        @Override
        void onDestroy();
    }
}
