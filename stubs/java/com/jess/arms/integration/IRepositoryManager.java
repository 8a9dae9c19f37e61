// Stand-in for the MVPArms library (me.jessyan:arms, not served): gives models the app's Retrofit
// services.
package com.jess.arms.integration;

import android.support.annotation.NonNull;

/**
 * MVPArms's interface also has obtainCacheService, clearAllCache and getContext.
 */
public interface IRepositoryManager {
    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);
}
