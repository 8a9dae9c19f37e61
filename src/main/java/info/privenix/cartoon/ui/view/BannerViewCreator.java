/*
 * Builds each page of the home banner from the item_home_banner row, using a HomeFragment holder
 * marked as the ad type.
 */
package info.privenix.cartoon.ui.view;

import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import info.privenix.cartoon.ui.fragment.HomeFragment;
import info.quanovan.musicdownload.R;

/**
 * Makes the home banner's pages. Every page's row holds the native-ad container, so any page can
 * show the ad entry.
 */
public class BannerViewCreator implements CBViewHolderCreator {
    public static final int TYPE_AD = 1;

    @Override
    public Holder createHolder(View itemView) {
        // Every page gets TYPE_AD whatever its position, so the holder treats all pages alike.
        return new HomeFragment.LocalImageHolderView(TYPE_AD, itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_banner;
    }
}
