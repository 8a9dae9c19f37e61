/*
 * Sets the options the app framework uses when it builds its Gson.
 */
package info.quanovan.musicdownload.app;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.jess.arms.di.module.GlobalConfigModule;

/**
 * The app's Gson: null fields are kept when writing, and maps with object keys are written as
 * arrays.
 */
public class GsonConfiguration implements GlobalConfigModule.GsonConfiguration {

    @Override
    public void configGson(@NonNull Context context, @NonNull GsonBuilder builder) {
        // For example, a map keyed by an object is written as [[key, value], ...], and a null
        // field appears as "name": null.
        builder.serializeNulls().enableComplexMapKeySerialization();
    }
}
