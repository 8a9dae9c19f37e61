/*
 * Dagger component for the history screen; through CollectionModule the screen shares one list
 * adapter, one grid adapter and one loading dialog per component with its presenter.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.CollectionModule;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;

import dagger.Component;

@ActivityScope
@Component(modules = CollectionModule.class, dependencies = AppComponent.class)
public interface CollectionComponent {
    void inject(HistoryActivity activity);
}
