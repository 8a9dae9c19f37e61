/*
 * Loads contributed anime entries page by page by forwarding the page string to the contribution
 * service; it adds no parsing or state of its own.
 */
package info.privenix.cartoon.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.cartoon.mvp.contract.ContributionMoreContract;
import info.privenix.cartoon.mvp.model.api.ApiServices.ContributionService;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class ContributionMoreModel extends BaseModel implements ContributionMoreContract.Model {

    @Inject
    public ContributionMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<AnimeItem>> getData(String page) {
        // The service returns a plain list with no hasMore flag.
        return mRepositoryManager.obtainRetrofitService(ContributionService.class).getContributions(page);
    }
}
