/*
 * Supplies play details to the play screen by asking the PlayDetailApi Retrofit service for the
 * given token, obtained through the injected repository manager.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

import javax.inject.Inject;

public class PlayModel extends BaseModel implements PlayContract.Model {

    @Inject
    public PlayModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * No timeout or retry is added here, so request errors reach the subscriber directly.
     */
    @Override
    public Observable<PlayDetail> getPlayDetail(String token) {
        return mRepositoryManager.obtainRetrofitService(PlayDetailApi.class).getPlayDetail(token);
    }
}
