/*
 * Listens to a reward ad for MineFragment through two of the fragment's fields. onReward sets
 * isReward, and adFinish runs the fragment's runnable only when that flag is set. The other
 * callbacks pass the event on to AdEventUtils. The fragment must assign runnable before the ad
 * shows.
 */
package info.quanovan.musicdownload.ui.fragment;

import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdEventUtils;

/**
 * The reward video before a page of the mine screen: the page clicked opens once the video was
 * watched and closed.
 */
class PayCallback implements AdCallbacks.AdActionListener {
    private final MineFragment fragment;

    PayCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReward() {
        fragment.isReward = true;
    }

    @Override
    public void adFinish() {
        // The flag is cleared before the runnable runs, so a second finish without a new reward
        // does nothing.
        if (fragment.isReward) {
            fragment.isReward = false;
            fragment.runnable.run();
        }
    }

    @Override
    public boolean loadError() {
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
