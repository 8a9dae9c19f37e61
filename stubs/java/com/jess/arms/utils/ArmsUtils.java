// Stand-in for the MVPArms library (me.jessyan:arms, not served): reaches the AppComponent.
package com.jess.arms.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jess.arms.base.BaseApplication;
import com.jess.arms.di.component.AppComponent;

public final class ArmsUtils {
    private ArmsUtils() {
    }

    /** The AppComponent of the app; the Application must be (or extend) BaseApplication. */
    @NonNull
    public static AppComponent obtainAppComponentFromContext(@NonNull Context context) {
        Context application = context.getApplicationContext();
        // This stub requires a BaseApplication, whereas MVPArms accepts any Application that
        // implements its App interface.
        if (!(application instanceof BaseApplication)) {
            throw new IllegalStateException(application.getClass().getName()
                    + " is not com.jess.arms.base.BaseApplication; set it as android:name in the manifest");
        }
        return ((BaseApplication) application).getAppComponent();
    }
}
