/*
 * Provides the search view the module is made with, and binds the model interface to SearchModel.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.FragmentScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.SearchModel;
import info.quanovan.musicdownload.ui.adapter.SearchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchResourceAdapter;

import java.util.ArrayList;

/**
 * The search page's view, model and adapters; the adapters are shared by the fragment and its
 * presenter.
 */
@Module
public class FragmentModule {

    private SearchContract.View view;

    public FragmentModule(SearchContract.View view) {
        this.view = view;
    }

    @Provides
    SearchContract.View provideView() {
        return view;
    }

    @Provides
    SearchContract.Model provideModel(SearchModel model) {
        return model;
    }

    @FragmentScope
    @Provides
    SearchAdapter provideSearchAdapter() {
        // Both adapters start empty; because they are fragment scoped, every request within one
        // component gets the same instance.
        return new SearchAdapter(new ArrayList<>());
    }

    @FragmentScope
    @Provides
    SearchResourceAdapter provideSearchResourceAdapter() {
        return new SearchResourceAdapter(new ArrayList<>());
    }
}
