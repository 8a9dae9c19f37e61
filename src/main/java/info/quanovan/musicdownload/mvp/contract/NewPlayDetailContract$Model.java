package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

import java.util.List;

public interface NewPlayDetailContract$Model extends IModel {
    Observable<PlayDetail> getPlayDetail(String url);

    /**
     * Unlike AnimeDetailContract, comment paging here takes no floorId.
     */
    Observable<List<Comment>> getComment(String animeId, String page);

    Observable<PlayDetail> getHaliDetail(String animeId, String episode);

    Observable<ApiResult> addHistory(String service, String animeId,
                                     String title, String epTitle, String cover);

    Observable<PlayDetail> getPlayData(String realPath);

    /**
     * Both a URL and an animeId are passed, whereas getPlayData takes a single realPath.
     */
    Observable<PlayDetail> getNewDetail(String url,String animeId);

    @Override
    void onDestroy();
}
