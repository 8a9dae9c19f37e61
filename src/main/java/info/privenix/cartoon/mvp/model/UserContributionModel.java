/*
 * Loads ContributionData by passing straight through to ContributionService.getContributionData;
 * the Observable is returned as the Retrofit service builds it, with no retry, timeout or mapping
 * added.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.UserContributionContract;
import info.privenix.cartoon.mvp.model.api.ApiServices.ContributionService;
import info.privenix.cartoon.mvp.model.entity.ContributionData;

import io.reactivex.Observable;

import javax.inject.Inject;

public class UserContributionModel extends BaseModel implements UserContributionContract.Model {


    @Inject
    public UserContributionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ContributionData>getData(){
        return mRepositoryManager.obtainRetrofitService(ContributionService.class).getContributionData();
    }
}
