/*
 * Links singer lists to their data. The model emits one page of MultiItemEntity for a category
 * number and an int page. The view has only a loadData trigger.
 */
package info.quanovan.musicdownload.mvp.contract;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface SingerContract {

    interface Model extends IModel {
        Observable<PageResult<MultiItemEntity>> getSingers(int category, int page);
    }

    interface SingerView extends IView {
        void loadData();
    }
}
