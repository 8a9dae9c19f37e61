package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

import java.util.List;

public interface PlayDetailContract$Model extends IModel {
    Observable<PlayDetail> getPlayDetail(String url);

    Observable<List<Comment>> getComment(String animeId, String page);

    Observable<PlayDetail> getHaliDetail(String animeId, String episode);

    /**
     * All five arguments are Strings in the order service, animeId, title, epTitle, cover, so a
     * swapped pair still compiles.
     */
    Observable<ApiResult> addHistory(String service, String animeId,
                                     String title, String epTitle, String cover);

    @Override
    void onDestroy();
}
