/*
 * Listens to the reward ad offered from SearchFragment's hint dialog. onReward sets isReward, and
 * adFinish then sets isOpenAli, dismisses the hint dialog and opens AgentWebActivity with
 * tempItem's link and title. Load error, exposure and show each hide the loading dialog, so the
 * spinner ends whichever way the ad starts.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;

import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdEventUtils;

/**
 * The reward video of the AliYun hint: once rewarded, the drive page of the clicked result opens.
 */
class PayConfirmCallback implements AdCallbacks.AdActionListener {
    private final SearchFragment fragment;

    PayConfirmCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReward() {
        fragment.isReward = true;
    }

    @Override
    public void adFinish() {
        // Does nothing without a reward or when the fragment is detached, since opening the page
        // needs its activity.
        if (!fragment.isReward || fragment.getActivity() == null) {
            return;
        }
        fragment.isOpenAli = true;
        fragment.aliHintDialog.dismiss();
            Intent intent = new Intent(fragment.getActivity(), AgentWebActivity.class);
            intent.putExtra("url", fragment.tempItem.getLink());
            intent.putExtra("title", fragment.tempItem.getTitle());
            fragment.startActivity(intent);
    }

    @Override
    public boolean loadError() {
        fragment.loadingDialog.hide();
        return AdEventUtils.hasLoadError(this);
    }

    @Override
    public void onADExposure() {
        fragment.loadingDialog.hide();
    }

    @Override
    public void onClick(String posId) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onLeftApplication() {
    }

    @Override
    public void onShow() {
        fragment.loadingDialog.hide();
    }
}
