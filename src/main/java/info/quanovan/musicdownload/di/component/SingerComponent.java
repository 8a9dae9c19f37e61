/*
 * Dagger component for the singer fragment; SingerModule gives it one adapter per component,
 * shared with the presenter.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.SingerModule;
import info.quanovan.musicdownload.mvp.ui.fragment.SingerFragment;

import dagger.Component;

@ActivityScope
@Component(modules = SingerModule.class, dependencies = AppComponent.class)
public interface SingerComponent {
    void inject(SingerFragment fragment);
}
