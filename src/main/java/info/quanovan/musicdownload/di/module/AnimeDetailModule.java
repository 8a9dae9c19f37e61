/*
 * Dagger module for the anime detail screen: returns the view it was made with and binds the model
 * interface to the AnimeDetailModel that Dagger supplies.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.AnimeDetailModel;

import dagger.Module;
import dagger.Provides;

@Module
public class AnimeDetailModule {
    private final AnimeDetailContract.View view;

    public AnimeDetailModule(AnimeDetailContract.View view) {
        this.view = view;
    }

    @Provides
    AnimeDetailContract.View provideView() {
        return view;
    }

    @Provides
    AnimeDetailContract.Model provideModel(AnimeDetailModel model) {
        return model;
    }
}
