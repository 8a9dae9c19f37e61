/*
 * Dagger module for the web player screen: returns the view it was made with and binds the model
 * interface to PlayModel.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.PlayModel;

import dagger.Module;
import dagger.Provides;

@Module
public class PlayModule {
    private final PlayContract.View view;

    public PlayModule(PlayContract.View view) {
        this.view = view;
    }

    @Provides
    PlayContract.View provideView() {
        return view;
    }

    @Provides
    PlayContract.Model provideModel(PlayModel model) {
        return model;
    }
}
