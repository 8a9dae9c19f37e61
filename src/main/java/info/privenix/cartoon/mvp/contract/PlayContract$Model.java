package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

/**
* @desc PlayContract
*/
public interface PlayContract$Model extends IModel {

    /**
     * Emits PlayDetail, the same type the view receives in switchEpisode.
     */
    Observable<PlayDetail> getPlayDetail(String url);

    @Override
    void onDestroy();
}
