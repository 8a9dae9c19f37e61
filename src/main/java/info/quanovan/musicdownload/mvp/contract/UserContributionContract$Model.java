package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.ContributionData;

import io.reactivex.Observable;

public interface UserContributionContract$Model extends IModel {
    /**
     * Takes no arguments, and all contribution data arrives as one ContributionData.
     */
    Observable<ContributionData> getData();

    @Override
    void onDestroy();
}
