/*
 * Dagger component for the login screen; LoginModule gives it the view, the model and one loading
 * dialog per component.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.LoginModule;
import info.quanovan.musicdownload.ui.activity.LoginActivity;

import dagger.Component;

@ActivityScope
@Component(modules = LoginModule.class, dependencies = AppComponent.class)
public interface LoginComponent {
    void inject(LoginActivity activity);
}
