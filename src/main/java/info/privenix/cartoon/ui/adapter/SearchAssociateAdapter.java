/*
 * Shows a list of plain strings, putting each one as the text of tv_item in an
 * item_search_associate row.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;

import java.util.List;

public class SearchAssociateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchAssociateAdapter(@Nullable List<String> data) {
        super(R.layout.item_search_associate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView itemView = helper.getView(R.id.tv_item);
        itemView.setText(item);
    }
}
