/*
 * Gives every ad-showing screen one default reaction to ad events. Each AdActionListener callback
 * forwards the event, with this activity as its source, to the matching AdEventUtils method, and a
 * subclass overrides only the callbacks it wants to handle differently.
 */
package info.quanovan.musicdownload.ui.activity;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.mvp.IPresenter;

import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdEventUtils;

/**
 * A screen that shows ads: it gets the events of its ads and hands each to AdEventUtils unless
 * it handles it itself.
 */
public abstract class AdBaseActivity<P extends IPresenter> extends BaseActivity<P> implements AdCallbacks.AdActionListener {

    @Override
    public void onReward() {
        AdEventUtils.reportReward(this);
    }

    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public boolean loadError() {
        // The answer of AdEventUtils goes back unchanged to the ad code that asked whether a load
        // error occurred.
        return AdEventUtils.hasLoadError(this);
    }

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }

    @Override
    public void onClick(String posId) {
        AdEventUtils.reportClick(this, posId);
    }

    @Override
    public void onClose() {
        AdEventUtils.reportClose(this);
    }

    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }

    @Override
    public void onShow() {
        AdEventUtils.reportShow(this);
    }
}
