/*
 * Dagger component for the home fragments, scoped per fragment: HomeModule's music adapter, anime
 * list and anime adapter are made once per component and shared with the presenter.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.di.module.HomeModule;
import info.privenix.cartoon.ui.fragment.HomeChildFragment;
import info.privenix.cartoon.ui.fragment.HomeFragment;
import info.quanovan.musicdownload.mvp.ui.fragment.HomeDataFragment;

import dagger.Component;

@FragmentScope
@Component(modules = HomeModule.class, dependencies = AppComponent.class)
public interface HomeComponent {
    void inject(HomeDataFragment fragment);

    void inject(HomeChildFragment fragment);

    void inject(HomeFragment fragment);
}
