/*
 * Shows live channels as a plain list of names, using the search-source row layout and binding
 * only each channel's name into tv_name.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;

import java.util.List;

import javax.inject.Inject;

public class LiveChannelAdapter extends BaseQuickAdapter<LiveConfig.LiveChannel, BaseViewHolder> {
    @Inject
    public LiveChannelAdapter(@Nullable List<LiveConfig.LiveChannel> data) {
        // Shares item_search_source with LiveConfigAdapter, so a change to that layout affects
        // both lists.
        super(R.layout.item_search_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveConfig.LiveChannel item) {
        helper.setText(R.id.tv_name, item.getName());

    }
}
