/*
 * Declares a model that loads one ContributionData as an Observable, plus onDestroy for cleanup.
 */
package info.privenix.cartoon.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.privenix.cartoon.mvp.model.entity.ContributionData;

import io.reactivex.Observable;

public interface UserContributionContract$Model extends IModel {

    Observable<ContributionData> getData();

    @Override
    void onDestroy();
}
