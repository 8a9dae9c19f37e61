/*
 * Adapter that fills each row with a device's name. It shows the select icon only on the row whose
 * item is the very object passed to setSelectedItem, and that setter redraws every row so the
 * previous mark clears.
 */
package info.privenix.cartoon.util.androidupnp.ui;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.util.dlna.entity.DeviceItem;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class DevicesAdapter extends BaseQuickAdapter<DeviceItem,BaseViewHolder> {
    private DeviceItem selectedItem = null;

    public DevicesAdapter(@Nullable List<DeviceItem> data) {
        super(R.layout.devices_items, data);
    }

    private String displayName(Device dv) {
        // Uses the friendly name when details exist and StringUtils.isNotEmpty accepts it,
        // otherwise Cling's display string.
        if (dv.getDetails() != null && StringUtils.isNotEmpty(dv.getDetails().getFriendlyName())) {
            return dv.getDetails().getFriendlyName();
        } else {
            return dv.getDisplayString();
        }
    }

    public void setSelectedItem(DeviceItem item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceItem item) {
        ((TextView) helper.getView(R.id.listview_item_line_one))
                .setText(displayName(item.getDevice()));
        // Identity comparison, so an equal but separate DeviceItem stays unmarked.
        helper.setVisible(R.id.iv_select,selectedItem == item);
    }

    public DeviceItem getSelectedItem(){
        return selectedItem;
    }
}
