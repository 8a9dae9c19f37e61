// Stand-in for com.bigkoo:convenientbanner (no registry serves it): makes the holder of a page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
