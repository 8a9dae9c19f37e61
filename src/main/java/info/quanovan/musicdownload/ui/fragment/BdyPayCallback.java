/*
 * Holds the SearchFragment and writes into its fields: onReward sets isReward, and adFinish reads
 * it to decide whether the drive page opens, using the item, click position and key the fragment
 * saved before showing the ad. The load-error, exposure and show callbacks hide the fragment's
 * loading dialog; click, close and leaving the app are ignored.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * The reward video of the drive-download hint: once rewarded, the extract code is copied and the drive search page opens.
 */
class BdyPayCallback implements AdCallbacks.AdActionListener {
    private final SearchFragment fragment;

    BdyPayCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReward() {
        fragment.isReward = true;
    }

    @Override
    public void adFinish() {
        // Finishing without a reward, or after the fragment has left its activity, opens nothing.
        if (!fragment.isReward || fragment.getActivity() == null) {
            return;
        }
        fragment.isOpenBdy = true;
        fragment.bdyHintDialog.dismiss();
            ToastUtils.showShort("提取码: " + fragment.tempItem.getExtractCode() + " 已复制");
            ClipboardUtils.copy(fragment.tempItem.getExtractCode());
            Intent intent = new Intent(fragment.getActivity(), AgentWebActivity.class);
            // The drive search url ends with /s/1/ and the fragment's key, e.g. key abc gives
            // BDYUN_SEARCH_URL/s/1/abc.
            intent.putExtra("url", SiteUrls.BDYUN_SEARCH_URL + "/s/1/" + fragment.key);
            intent.putExtra("clickPosition", fragment.tempClickPosition);
            intent.putExtra("title", fragment.tempItem.getTitle());
            fragment.startActivity(intent);
    }

    @Override
    public boolean loadError() {
        // The loading dialog is hidden before asking AdEventUtils, whose answer goes back to the
        // ad code.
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
