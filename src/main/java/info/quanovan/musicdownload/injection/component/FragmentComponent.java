/*
 * Dagger component at FragmentScope that builds SearchFragment's dependencies from FragmentModule
 * plus what AppComponent exposes. inject fills the fragment's @Inject members.
 */
package info.quanovan.musicdownload.injection.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.di.module.FragmentModule;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;

import dagger.Component;

@FragmentScope
@Component(modules = FragmentModule.class, dependencies = AppComponent.class)
public interface FragmentComponent {
    void inject(SearchFragment fragment);
}
