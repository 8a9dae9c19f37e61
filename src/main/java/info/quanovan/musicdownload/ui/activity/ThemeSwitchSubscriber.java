/*
 * Takes the server's ApiResult in onNext and changes nothing on screen; errors go to the onError
 * inherited from BaseSubscriber, since none is overridden here.
 */
package info.quanovan.musicdownload.ui.activity;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

/**
 * Reports the theme chosen on the settings screen to the server; a failure only logs.
 */
class ThemeSwitchSubscriber extends BaseSubscriber<ApiResult> {
    private final SettingActivity activity;

    ThemeSwitchSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(ApiResult result) {
        // the server keeps the theme with the account; nothing to show
    }
}
