/*
 * Declares what the play-detail screen's model supplies, each as an RxJava Observable: a detail
 * loaded by link or by an old and new id pair, comments for an id and site, and saving a
 * watch-history entry. It also redeclares onDestroy for cleanup.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;

import io.reactivex.Observable;

import java.util.List;

public interface PlayDetailContract$Model extends IModel {

    Observable<PlayDetail> getPlayDetail(String link);

    Observable<PlayDetail> getHaliDetail(String oldId, String newId);

    Observable<List<Comment>> getComment(String id, String siteId);

    Observable<CommonResponse> addHistory(String animeTitle, String animeCover, String episode, String link, String curTitle);

    @Override
    void onDestroy();
}
