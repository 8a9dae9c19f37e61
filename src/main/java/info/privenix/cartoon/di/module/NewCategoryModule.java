package info.privenix.cartoon.di.module;

import dagger.Module;
import dagger.Provides;
import info.privenix.cartoon.mvp.contract.NewCategoryContract;
import info.privenix.cartoon.mvp.model.NewCategoryModel;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.CategoryItem;
import info.privenix.cartoon.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

@Module
public class NewCategoryModule {

    private NewCategoryContract.View view;

    public NewCategoryModule(NewCategoryContract.View view) {
        this.view = view;
    }

    @Provides
    List<CategoryItem> provideCategories() {
        // The list matches the one in AnimeCategoryModule. An empty link means no month filter,
        // and the others are two-digit months in descending order.
        return new ArrayList<CategoryItem>() {{
            CategoryItem itemPinke = new CategoryItem();
            itemPinke.setName("不限月份");
            itemPinke.setLink("");
            add(itemPinke);
            CategoryItem item10 = new CategoryItem();
            item10.setName("10月份");
            item10.setLink("10");
            add(item10);
            CategoryItem itemRed = new CategoryItem();
            itemRed.setName("7月份");
            itemRed.setLink("07");
            add(itemRed);
            CategoryItem itemCyan = new CategoryItem();
            itemCyan.setName("4月份");
            itemCyan.setLink("04");
            add(itemCyan);
            CategoryItem itemYellow = new CategoryItem();
            itemYellow.setName("1月份");
            itemYellow.setLink("01");
            add(itemYellow);
        }};
    }

    @Provides
    NewCategoryContract.View provideView() {
        return view;
    }

    @Provides
    AnimeListAdapter provideAdapter() {
        // The adapter gets a new list from the direct provideItems() call, which is a different
        // instance from any List<AnimeItem> that Dagger injects.
        return new AnimeListAdapter(provideItems());
    }

    @Provides
    List<AnimeItem> provideItems() {
        return new ArrayList<>();
    }

    @Provides
    NewCategoryContract.Model provideModel(NewCategoryModel model) {
        return model;
    }
}
