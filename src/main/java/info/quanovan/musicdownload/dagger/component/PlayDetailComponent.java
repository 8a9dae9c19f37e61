/*
 * Dagger component for PlayDetailActivity2, built on the app component; its module gives the
 * screen and its presenter one comment adapter per component.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.PlayDetailModule;
import info.quanovan.musicdownload.ui.activity.PlayDetailActivity2;

import dagger.Component;

@ActivityScope
@Component(modules = PlayDetailModule.class, dependencies = AppComponent.class)
public interface PlayDetailComponent {
    void inject(PlayDetailActivity2 activity);
}
