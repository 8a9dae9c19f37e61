/*
 * Lists live configurations by title and colours the one whose title matches the stored selection
 * with the theme's primary colour, and all others with the normal content colour.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import java.util.List;

import javax.inject.Inject;

public class LiveConfigAdapter extends BaseQuickAdapter<LiveConfig, BaseViewHolder> {

    /**
     * Must hold a non-null config before rows bind, since convert reads its title. Changing it
     * does not redraw rows by itself, so a caller has to notify the adapter before the colours
     * update.
     */
    private LiveConfig selected;

    @Inject
    public LiveConfigAdapter(@Nullable List<LiveConfig> data) {
        super(R.layout.item_search_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveConfig item) {
        helper.setText(R.id.tv_name, item.getTitle());
        if(item.getTitle().equals(getSelected().getTitle())) {
            helper.setTextColor(R.id.tv_name, ResourceUtils.getColor(RefreshColors.getPrimaryColor()));
        } else {
            helper.setTextColor(R.id.tv_name, ResourceUtils.getColor(R.color.text_content));
        }
    }

    public LiveConfig getSelected() {
        return selected;
    }

    public void setSelected(LiveConfig selected) {
        this.selected = selected;
    }
}
