/*
 * Dagger module for the home fragments: provides the view, the model bound to HomeModel, and a
 * music adapter, anime list and anime adapter, each kept once per component.
 */
package info.quanovan.musicdownload.di.module;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.HomeModel;
import info.quanovan.musicdownload.mvp.ui.adapter.MusicAdapter;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;

import java.util.ArrayList;
import java.util.List;

import dagger.Module;
import dagger.Provides;

@Module
public class HomeModule {
    private final HomeContract.View view;

    public HomeModule(HomeContract.View view) {
        this.view = view;
    }

    @Provides
    HomeContract.View provideView() {
        return view;
    }

    @Provides
    HomeContract.Model provideModel(HomeModel model) {
        return model;
    }

    /**
     * The rows of the music list; the fragment and the presenter share one adapter.
     */
    @FragmentScope
    @Provides
    MusicAdapter provideMusicAdapter() {
        return new MusicAdapter(new ArrayList<>());
    }

    @FragmentScope
    @Provides
    List<MultiItemEntity> provideAnimeList() {
        // The only such list in the component; the anime adapter below is handed this same list
        // instance.
        return new ArrayList<>();
    }

    @FragmentScope
    @Provides
    HomeAnimeAdapter provideAnimeAdapter(List<MultiItemEntity> list) {
        return new HomeAnimeAdapter(list);
    }
}
