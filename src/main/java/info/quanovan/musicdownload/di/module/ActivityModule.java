package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.AnimeMoreModel;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private final AnimeMoreContract.View view;

    public ActivityModule(AnimeMoreContract.View view) {
        this.view = view;
    }

    @Provides
    AnimeMoreContract.View provideView() {
        return view;
    }

    @Provides
    AnimeMoreContract.Model provideModel(AnimeMoreModel model) {
        return model;
    }

    /**
     * The activity and the presenter share one adapter.
     */
    @ActivityScope
    @Provides
    AnimeListAdapter provideAdapter() {
        return new AnimeListAdapter(new ArrayList<>());
    }
}
