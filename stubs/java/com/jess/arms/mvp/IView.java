// Stand-in for the MVPArms library (me.jessyan:arms, not served): the view side of a screen's
// contract; every method has an empty default.
package com.jess.arms.mvp;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface IView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(@NonNull String message) {
    }

    default void launchActivity(@NonNull Intent intent) {
    }

    default void killMyself() {
    }
}
