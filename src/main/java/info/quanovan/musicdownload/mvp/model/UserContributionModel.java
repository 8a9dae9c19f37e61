/*
 * Fetches contribution data for the contribution screen from the ContributionService Retrofit
 * service, which it obtains from the injected repository manager on each call.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.UserContributionContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ContributionService;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;

import io.reactivex.Observable;

import javax.inject.Inject;

public class UserContributionModel extends BaseModel implements UserContributionContract.Model {

    @Inject
    public UserContributionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ContributionData> getData() {
        return mRepositoryManager.obtainRetrofitService(ContributionService.class).getContributionData();
    }
}
