/*
 * Returns the PlayDetail for a link straight from the PlayApi service obtained through the
 * repository manager, adding no retry, timeout or mapping.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.PlayContract;
import info.privenix.cartoon.mvp.model.api.ApiServices.PlayApi;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

import javax.inject.Inject;

public class PlayModel extends BaseModel implements PlayContract.Model {


    @Inject
    public PlayModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PlayDetail> getPlayDetail(String link) {
        return mRepositoryManager.obtainRetrofitService(PlayApi.class).getPlayDetail(link);
    }
}
