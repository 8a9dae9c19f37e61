/*
 * Links the category screen with region and year filters to its data. The model returns filter
 * rows synchronously and paged AnimeItem results asynchronously, and the view shows each row
 * through a bind method. NewCategoryModel implements the model: it turns the chosen type,
 * category, area, year and page into the source's query before fetching.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface NewCategoryContract {

    /**
    * @desc NewCategoryContract
    */
    interface View extends IView {
        Activity getActivity();

        /**
         * Each bind method receives one filter list from the model.
         */
        void bindType(List<String> list);

        void bindYear(List<String> list);

        void bindAreaCategory(List<String> list);

        void bindCategory(List<String> list);

        void launchActivity(@NonNull Intent intent);

        void killMyself();

        void showMessage(@NonNull String message);

        void showLoading();

        void hideLoading();
    }

    interface Model extends IModel {

        /**
         * Gives the first row, whose entries are the type strings later passed to getCategory and
         * getAnimes.
         */
        List<String> getType();

        List<String> getCategory(String type);

        /**
         * The area and year rows are both keyed by the chosen category string.
         */
        List<String> getAreaCategory(String category);
        List<String> getYearCategory(String category);

        /**
         * Area and year filters are added to the category query, and the month filter of
         * CategoryContract is absent.
         */
        Observable<PageResult<AnimeItem>> getAnimes(String type, String category, String area, String year, int page);

        @Override
        void onDestroy();
    }
}
