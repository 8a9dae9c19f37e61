package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface CategoryContract$Model extends IModel {

    /**
     * The filter lists are returned synchronously, while getAnimes is the only call behind an
     * Observable.
     */
    List<String> getType();

    List<String> getCategory(String type);

    List<String> getAreaCategory(String category);
    List<String> getYearCategory(String category);

    List<String> getMonthCategory(String year);

    Observable<PageResult<AnimeItem>> getAnimes(String type, String category, int page);

    @Override
    void onDestroy();
}
