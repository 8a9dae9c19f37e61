/*
 * Dagger module for a category screen. It hands the view it was built with to the graph and binds
 * the Model contract to CategoryModel. It also supplies a fixed list of five MonthItem entries, an
 * empty item list and one adapter per activity scope.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.CategoryModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.MonthItem;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

@Module
public class AnimeCategoryModule {

    private CategoryContract.View view;

    public AnimeCategoryModule(CategoryContract.View view) {
        this.view = view;
    }

    @Provides
    List<MonthItem> provideCategories() {
        // Double-brace initialisation, so each injection gets a new anonymous ArrayList subclass.
        // The order is kept: the empty-link entry first, then the entries with links "10", "07",
        // "04" and "01".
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
    CategoryContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    AnimeListAdapter provideAdapter() {
        // provideItems is called directly, so the adapter starts with its own empty list, separate
        // from any List<AnimeItem> that Dagger injects elsewhere.
        return new AnimeListAdapter(provideItems());
    }

    @Provides
    List<AnimeItem> provideItems() {
        return new ArrayList<>();
    }

    @Provides
    CategoryContract.Model provideModel(CategoryModel model) {
        return model;
    }
}
