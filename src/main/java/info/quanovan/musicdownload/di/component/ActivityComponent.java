/*
 * Dagger component for the new play detail screen, built on the app component and ActivityModule;
 * the module must be constructed with the play screen's view.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.ActivityModule;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;

import dagger.Component;

@ActivityScope
@Component(modules = ActivityModule.class, dependencies = AppComponent.class)
public interface ActivityComponent {
    void inject(NewPlayDetailActivity activity);
}
