// Stand-in for com.bigkoo:convenientbanner (no registry serves it): one banner page's view holder.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    protected final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void updateUI(T data);
}
