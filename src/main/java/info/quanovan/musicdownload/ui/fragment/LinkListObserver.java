/*
 * Receives the link fetched for the result that SearchFragment stored in tempItem. It always hides
 * the fragment's loading dialog, then either shows an error toast or writes the link into tempItem
 * and opens the magnet dialog. It reads and writes the fragment's fields directly, so tempItem and
 * loadingDialog must be set before the request starts.
 */
package info.quanovan.musicdownload.ui.fragment;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * The download link read from the magnet site's page of the clicked result. It becomes the result's link and the magnet dialog offers it.
 */
class LinkListObserver extends BaseSubscriber<String> {
    private final SearchFragment fragment;

    LinkListObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(String link) {
        fragment.loadingDialog.hide();
        if (ListUtils.isEmpty(link)) {
            ToastUtils.showError("获取下载链接失败");
            return;
        }
        fragment.tempItem.setLink(link);
        fragment.showMagneticDialog();
    }

    @Override
    public void onFailure(Throwable e, int code) {
        super.onFailure(e, code);
        fragment.loadingDialog.hide();
        ToastUtils.showError("获取下载链接失败");
    }
}
