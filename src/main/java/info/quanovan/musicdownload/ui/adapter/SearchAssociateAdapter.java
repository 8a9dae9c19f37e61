/*
 * Shows a list of strings one per row, each written as the text of tv_content in the
 * item_autoassociate layout.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;

import java.util.List;

public class SearchAssociateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchAssociateAdapter(@Nullable List<String> data) {
        super(R.layout.item_autoassociate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content,item);
    }

}
