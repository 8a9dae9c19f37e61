package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface SearchContract$Model extends IModel {

    /**
     * A list of separate Observables is returned rather than one merged stream, so the caller must
     * combine or subscribe to each.
     */
    List<Observable<PageResult<SearchItem>>> search(SearchRule searchRule, String keyword, int page);

    Observable<PageResult<SearchItem>> searchByLink(String url, String keyword, int page);

    Observable<AnimeDetail> getBdyun(String url, boolean isYhUrl);

    @Override
    void onDestroy();
}
