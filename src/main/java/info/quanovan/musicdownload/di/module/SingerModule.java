/*
 * Dagger module for the singer fragment: provides its SingerView, the model bound to SingerModel,
 * and one adapter per component.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.SingerContract;
import info.quanovan.musicdownload.mvp.model.SingerModel;
import info.quanovan.musicdownload.mvp.ui.adapter.SingerAdapter;

import java.util.ArrayList;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class SingerModule {
    private final SingerContract.SingerView view;

    public SingerModule(SingerContract.SingerView view) {
        this.view = view;
    }

    @Provides
    SingerContract.SingerView provideView() {
        return view;
    }

    @Provides
    SingerContract.Model provideModel(SingerModel model) {
        return model;
    }

    /**
     * The fragment and the presenter share one adapter.
     */
    @ActivityScope
    @Provides
    SingerAdapter provideAdapter() {
        // Begins with an empty list; every request within one component returns this instance.
        return new SingerAdapter(new ArrayList<>());
    }
}
