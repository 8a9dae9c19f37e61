package info.privenix.cartoon.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.VideoItem;
import info.quanovan.musicdownload.util.ColorUtils;

import java.util.List;

/**
 * Lists switchable video items and marks the one at selectedPosition with highlighted text and a
 * visible check icon; setSelectedPosition stores a new position and redraws every row.
 */
public class SwitchVideoAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {

    private int selectedPosition = 0;

    public SwitchVideoAdapter(List<VideoItem> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setTextColor(R.id.tv_name, ColorUtils.getColor(selectedPosition == helper
                .getAdapterPosition() ? R.color.text_highlight : R.color.text_content));
        // setGone shows the icon only on the selected row and sets it GONE on all others.
        helper.setGone(R.id.iv_select, selectedPosition == helper.getAdapterPosition());
        // The spacer shows under every row except the last, e.g. with 3 items rows 0 and 1 get it
        // and row 2 does not.
        helper.setGone(R.id.space, helper.getLayoutPosition() != getItemCount() - 1);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
