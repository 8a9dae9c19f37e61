/*
 * Fetches the AnimeItem list at a given URL from ContributionService, obtained through the
 * repository manager, and returns that Observable without changing it.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.ContributionMoreContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ContributionService;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class ContributionMoreModel extends BaseModel implements ContributionMoreContract.Model {


    @Inject
    public ContributionMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<AnimeItem>> getData(String url) {
        // The url is passed to getContributions as given; no base URL is added here.
        return mRepositoryManager.obtainRetrofitService(ContributionService.class)
                .getContributions(url);
    }
}
