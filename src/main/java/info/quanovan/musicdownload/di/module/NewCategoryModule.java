/*
 * Supplies the same graph pieces as the anime category module, but for NewCategoryContract. These
 * are the stored view, NewCategoryModel as the Model, five MonthItem entries, an empty item list
 * and an adapter scoped to the activity.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.NewCategoryModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.MonthItem;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

@Module
public class NewCategoryModule {

    private NewCategoryContract.View view;

    public NewCategoryModule(NewCategoryContract.View view) {
        this.view = view;
    }

    @Provides
    List<MonthItem> provideCategories() {
        // Builds a fresh list on each injection with an instance initializer; every link is a
        // two-digit string except the first entry's, which is empty.
        return new ArrayList<MonthItem>() {{
            MonthItem itemPinke = new MonthItem();
            itemPinke.setName("不限月份");
            itemPinke.setLink("");
            add(itemPinke);
            MonthItem item10 = new MonthItem();
            item10.setName("10月份");
            item10.setLink("10");
            add(item10);
            MonthItem itemRed = new MonthItem();
            itemRed.setName("7月份");
            itemRed.setLink("07");
            add(itemRed);
            MonthItem itemCyan = new MonthItem();
            itemCyan.setName("4月份");
            itemCyan.setLink("04");
            add(itemCyan);
            MonthItem itemYellow = new MonthItem();
            itemYellow.setName("1月份");
            itemYellow.setLink("01");
            add(itemYellow);
        }};
    }

    @Provides
    NewCategoryContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    AnimeListAdapter provideAdapter() {
        // Because provideItems is unscoped and called directly here, the adapter's backing list is
        // not the instance that other injection sites receive.
        return new AnimeListAdapter(provideItems());
    }

    @Provides
    List<AnimeItem> provideItems() {
        return new ArrayList<>();
    }

    /**
     * Dagger supplies the NewCategoryModel argument; exposing it as the contract type lets
     * consumers depend only on the interface.
     */
    @Provides
    NewCategoryContract.Model provideModel(NewCategoryModel model) {
        return model;
    }
}
