/*
 * Dagger module serving two screens: one constructor fills the anime list view, the other the play
 * view, and each set of providers serves its own screen.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.AnimeMoreModel;
import info.quanovan.musicdownload.mvp.model.NewPlayDetailModel;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;

import java.util.ArrayList;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private AnimeMoreContract.View view;
    private NewPlayDetailContract.View playView;

    /**
     * Leaves playView null, so a module made this way can serve only the AnimeMore bindings.
     */
    public ActivityModule(AnimeMoreContract.View view) {
        this.view = view;
    }

    /** The play screen's module (ActivityComponent). */
    public ActivityModule(NewPlayDetailContract.View playView) {
        this.playView = playView;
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
        // Scoped, so each component holds exactly one adapter, which starts empty.
        return new AnimeListAdapter(new ArrayList<>());
    }

    @Provides
    NewPlayDetailContract.View providePlayView() {
        return playView;
    }

    @Provides
    NewPlayDetailContract.Model providePlayModel(NewPlayDetailModel model) {
        return model;
    }

    /**
     * The play screen and its presenter share one comment adapter.
     */
    @ActivityScope
    @Provides
    CommentAdapter provideCommentAdapter() {
        return new CommentAdapter(new ArrayList<>());
    }
}
