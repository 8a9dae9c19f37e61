/*
 * Dagger component annotated ActivityScope that builds NewCategoryFragment's dependencies from
 * NewCategoryModule plus what AppComponent exposes. inject fills the fragment's @Inject members.
 */
package info.quanovan.musicdownload.injection.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.NewCategoryModule;
import info.quanovan.musicdownload.ui.fragment.NewCategoryFragment;

import dagger.Component;

@ActivityScope
@Component(modules = NewCategoryModule.class, dependencies = AppComponent.class)
public interface NewCategoryComponent {
    void inject(NewCategoryFragment fragment);
}
