// Stand-in for the MVPArms library (me.jessyan:arms, not served): the code that does the loading for
// ImageLoader (set with GlobalConfigModule.Builder.imageLoaderStrategy).
package com.jess.arms.http.imageloader;

import android.content.Context;

public interface BaseImageLoaderStrategy<T extends ImageConfig> {
    void loadImage(Context context, T config);
}
