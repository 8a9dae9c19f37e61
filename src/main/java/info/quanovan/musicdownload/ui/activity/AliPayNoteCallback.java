/*
 * Listens to a checkbox on the Donate screen; only the checked state acts, wrapping a drawable
 * resource in an ImageData and showing it in a PreviewImageFragment over the activity.
 */
package info.quanovan.musicdownload.ui.activity;

import android.widget.CompoundButton;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;

/**
 * Ticking "已知晓付款备注方式" on the Donate screen's payment dialog opens the image showing how to
 * add the UID note.
 */
class AliPayNoteCallback implements CompoundButton.OnCheckedChangeListener {
    private final DonateActivity activity;

    AliPayNoteCallback(DonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Unchecking does nothing; each new tick opens the preview again.
        if (isChecked) {
            ImageData data = new ImageData();
            data.setUrl(R.drawable.zfb_method);
            PreviewImageFragment.newInstance(data).show(activity);
        }
    }
}
