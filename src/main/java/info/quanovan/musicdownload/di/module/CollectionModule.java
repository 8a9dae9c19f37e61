/*
 * Dagger module for the history screen: provides the view and the model bound to CollectionModel,
 * plus adapters and a dialog made once per component so the screen and the presenter use the same
 * instances.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.CollectionModel;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.adapter.HistoryAdapter;
import info.quanovan.musicdownload.ui.view.LoadingDialog;

import java.util.ArrayList;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class CollectionModule {
    private final CollectionContract.View view;

    public CollectionModule(CollectionContract.View view) {
        this.view = view;
    }

    @Provides
    CollectionContract.View provideView() {
        return view;
    }

    @Provides
    CollectionContract.Model provideModel(CollectionModel model) {
        return model;
    }

    /**
     * The screen and the presenter share the list and grid adapters.
     */
    @ActivityScope
    @Provides
    HistoryAdapter provideHistoryAdapter() {
        return new HistoryAdapter(new ArrayList<>());
    }

    @ActivityScope
    @Provides
    CollectionGridAdapter provideGridAdapter() {
        return new CollectionGridAdapter(new ArrayList<>());
    }

    @ActivityScope
    @Provides
    LoadingDialog provideLoadingDialog() {
        // view.getActivity() is read when the dialog is first requested, so the view must be
        // attached to its activity by injection time.
        return new LoadingDialog(view.getActivity());
    }
}
