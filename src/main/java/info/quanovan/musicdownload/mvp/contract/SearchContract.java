/*
 * Links the search screen to its data. The model runs a search rule for a keyword and page,
 * searches at one explicit link, or fetches an AnimeDetail from a URL. The view reports result
 * counts, shows two separate loading states and navigates. bdyunData takes the same AnimeDetail
 * type that getBdyun emits.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;

import io.reactivex.Observable;

import java.util.List;

public interface SearchContract {

    /**
     * Search screen callbacks. The loading-dialog pair is separate from showLoading and hideLoading.
     */
    interface View extends IView {

        /**
         * Receives a result count for the list, not the items themselves.
         */
        void controlRecyclerView(int size);

        //显示加载框
        void showLoaddingDialog();

        //隐藏加载框
        void hideLoaddingDialog();

        void bdyunData(AnimeDetail colle);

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

    interface Model extends IModel {

        /**
         * A list of separate Observables is returned rather than one merged stream, so the caller must
         * combine or subscribe to each.
         */
        List<Observable<PageResult<SearchItem>>> search(SearchRule searchRule, String keyword, int page);

        /**
         * Searches at one explicit URL and returns a single Observable, unlike search, which
         * returns one per source.
         */
        Observable<PageResult<SearchItem>> searchByLink(String url, String keyword, int page);

        /**
         * The flag is passed along with the URL, and both reach the model unchanged from the
         * caller.
         */
        Observable<AnimeDetail> getBdyun(String url, boolean isYhUrl);

        @Override
        void onDestroy();
    }
}
