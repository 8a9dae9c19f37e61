/*
 * Declares the play detail model. It offers several ways to load a PlayDetail: from a page URL,
 * from a source string, or from a main value plus a type through two separate loaders. It also
 * fetches comments and records a history entry.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

import java.util.List;

/**
* @desc NewPlayDetailContract
*/
public interface NewPlayDetailContract$Model extends IModel {

    Observable<PlayDetail> getPlayDetail(String url);

    Observable<PlayDetail> getPlayData(String src);

    Observable<PlayDetail> getNewDetail(String main, String type);

    Observable<PlayDetail> getHaliDetail(String main, String type);

    Observable<List<Comment>> getComment(String articleId, String videoId);

    Observable<CommonResponse> addHistory(String id, String url, String name, String coverImage, String tag);

    @Override
    void onDestroy();
}
