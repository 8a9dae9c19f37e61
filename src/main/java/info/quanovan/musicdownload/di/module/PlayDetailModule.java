/*
 * Dagger module for PlayDetailActivity2: provides its view, the model bound to PlayDetailModel,
 * and a comment adapter made once per component.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.PlayDetailModel;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;

import com.jess.arms.di.scope.ActivityScope;

import java.util.ArrayList;

import dagger.Module;
import dagger.Provides;

@Module
public class PlayDetailModule {
    private final PlayDetailContract.View view;

    public PlayDetailModule(PlayDetailContract.View view) {
        this.view = view;
    }

    @Provides
    PlayDetailContract.View provideView() {
        return view;
    }

    @Provides
    PlayDetailContract.Model provideModel(PlayDetailModel model) {
        return model;
    }

    // one adapter for the screen and its presenter
    @ActivityScope
    @Provides
    CommentAdapter provideCommentAdapter() {
        // Starts empty; scoping makes every request within the component return this same adapter.
        return new CommentAdapter(new ArrayList<>());
    }
}
