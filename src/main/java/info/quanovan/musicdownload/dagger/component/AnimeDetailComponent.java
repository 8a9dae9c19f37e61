/*
 * Dagger component for the anime detail screen: AnimeDetailModule adds the screen's view and model
 * on top of the app component's objects, scoped to the activity.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.AnimeDetailModule;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;

import dagger.Component;

@ActivityScope
@Component(modules = AnimeDetailModule.class, dependencies = AppComponent.class)
public interface AnimeDetailComponent {
    void inject(AnimeDetailActivity activity);
}
