package info.privenix.cartoon.di.module;

import dagger.Module;
import dagger.Provides;
import info.privenix.cartoon.mvp.contract.CategoryContract;
import info.privenix.cartoon.mvp.model.CategoryModel;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.CategoryItem;
import info.privenix.cartoon.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

@Module
public class AnimeCategoryModule {

    private CategoryContract.View view;

    public AnimeCategoryModule(CategoryContract.View view) {
        this.view = view;
    }

    @Provides
    List<CategoryItem> provideCategories() {
        // This builds a new list on each call. The empty link comes first and means no month
        // filter. It is followed by months 10, 7, 4 and 1 in descending order, each as a two-digit
        // link.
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
    CategoryContract.View provideView() {
        return view;
    }

    @Provides
    AnimeListAdapter provideAdapter() {
        // Calling provideItems() directly gives the adapter its own new list, separate from any
        // List<AnimeItem> that Dagger injects elsewhere.
        return new AnimeListAdapter(provideItems());
    }

    @Provides
    List<AnimeItem> provideItems() {
        return new ArrayList<>();
    }

    @Provides
    CategoryContract.Model provideModel(CategoryModel model) {
        // This binds the contract interface to CategoryModel, which Dagger constructs.
        return model;
    }
}
