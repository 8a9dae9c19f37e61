package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface NewCategoryContract$Model extends IModel {

    List<String> getType();

    List<String> getCategory(String type);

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
