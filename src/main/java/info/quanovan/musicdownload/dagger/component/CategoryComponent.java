/*
 * Dagger component for both the category screen and the category fragment; both are injected from
 * AnimeCategoryModule together with the app component's objects.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.AnimeCategoryModule;
import info.quanovan.musicdownload.ui.activity.AnimeCategoryActivity;
import info.quanovan.musicdownload.ui.fragment.CategoryFragment;

import dagger.Component;

@ActivityScope
@Component(modules = AnimeCategoryModule.class, dependencies = AppComponent.class)
public interface CategoryComponent {
    void inject(AnimeCategoryActivity activity);

    /**
     * Takes the same bindings as the screen above.
     */
    void inject(CategoryFragment fragment);
}
