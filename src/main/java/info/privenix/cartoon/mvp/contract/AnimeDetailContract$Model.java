/*
 * Declares the model side of the anime detail contract, which fetches a series by URL and its
 * comments; each result is an RxJava Observable.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.mvp.model.entity.Comment;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc AnimeDetailContract
*/
public interface AnimeDetailContract$Model extends IModel {

    Observable<AnimeSeries> getAnimeDetail(String url);

    /**
     * postTime is a boxed Long, so the type lets callers pass null.
     */
    Observable<List<Comment>> getComment(String articleId, String videoId, Long postTime);

    @Override
    void onDestroy();
}
