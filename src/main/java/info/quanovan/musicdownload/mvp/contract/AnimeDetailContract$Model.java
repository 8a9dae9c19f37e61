package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;

import io.reactivex.Observable;

import java.util.List;

public interface AnimeDetailContract$Model extends IModel {

    Observable<AnimeDetail> getAnimeDetail(String id);

    /**
     * floorId is a boxed Long, so null is a legal argument, and the page travels as a String.
     */
    Observable<List<Comment>> getComment(String animeId, String page, Long floorId);

    @Override
    void onDestroy();
}
