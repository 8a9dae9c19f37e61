/*
 * Dagger component for the web PlayerActivity, adding PlayModule's view and model on top of the
 * app component.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.PlayModule;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;

import dagger.Component;

@ActivityScope
@Component(modules = PlayModule.class, dependencies = AppComponent.class)
public interface PlayComponent {
    void inject(PlayerActivity activity);
}
