/*
 * Wraps one loaded native ad object so it can sit in a multi-type list.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * A native ad row of a list (row type 1).
 */
public class NativeAdItem implements MultiItemEntity {
    /**
     * Set only by the constructor and never replaced, so the item keeps the same ad for its whole
     * life; a null passed in is stored as is.
     */
    private NativeUnifiedADData nativeUnifiedADData;

    public NativeAdItem(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
