/*
 * Takes in onNext the size text left after the clear and writes it into the settings screen's
 * cache label, then confirms with a success toast.
 */
package info.quanovan.musicdownload.ui.activity;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * Shows the cache size left after clearing all caches on the settings screen.
 */
class ClearAllCacheSubscriber extends BaseSubscriber<String> {
    private final SettingActivity activity;

    ClearAllCacheSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String size) {
        // A null cache label skips both the text and the toast.
        if (activity.tv_cache == null) return;
        activity.tv_cache.setText(size);
        ToastUtils.showSuccess("缓存已清理");
    }
}
