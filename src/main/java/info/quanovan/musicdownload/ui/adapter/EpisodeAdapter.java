/*
 * Shows episode names as text chips. Their size and padding depend on whether the RecyclerView
 * uses a grid layout manager, and their colour depends on the selection state. The colour mode is
 * switched by setSelectedPosition. convert also records the name of any selected item it binds,
 * which getSelectedName then returns.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import java.util.List;

public class EpisodeAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {

    public EpisodeAdapter(@Nullable List<Episode> data) {
        super(R.layout.episode_item, data);
    }

    /**
     * Replaced by setSelectedName, or by convert whenever it binds an item whose isSelect is true
     * while selectedPosition is -1.
     */
    private String selectedName = "";
    /**
     * -1 means normal selection colouring. Any other value switches every row to number-based
     * colouring, and isSelect is then ignored.
     */
    private int selectedPosition = -1;

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    protected void convert(BaseViewHolder helper, Episode item) {
        TextView itemView = (TextView) helper.itemView;
        itemView.setText(item.getName());
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The adapter must be attached to a RecyclerView when binding, since the layout manager is
        // read here.
        if (getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
            //宽度占满
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //重置padding
            itemView.setPadding(DensityUtils.dp2px(5f), DensityUtils.dp2px(8f), DensityUtils.dp2px(5f), DensityUtils.dp2px(8f));
            //减小字体
            if (itemView.getText().length() > 6) {
                // Names longer than 6 characters shrink to 12sp, so a 7-character name gets 12sp
                // and a 6-character name stays at 14sp.
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            } else {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            }
        } else {
            //padding
            itemView.setPadding(DensityUtils.dp2px(25f), DensityUtils.dp2px(8f), DensityUtils.dp2px(25f), DensityUtils.dp2px(8f));
            //自适应
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        if (selectedPosition != -1) {
            // In this mode, items with a number use the accent colour and items without one use
            // the tertiary colour.
            if (item.getNumber() != null)
                itemView.setTextColor(ColorUtils.getColor(R.color.effect_label_ai));
            else
                itemView.setTextColor(ColorUtils.getColor(R.color.textTertiary1));
        } else if (item.isSelect()) {
            // This side effect means getSelectedName reflects a selected item only after that item
            // has been bound.
            selectedName = item.getName();
            itemView.setTextColor(ColorUtils.getColor(RefreshColors.getSelectedColor()));
        } else {
            itemView.setTextColor(ColorUtils.getColor(R.color.textTertiary1));
        }
    }

    /**
     * Returns the last name set, either through setSelectedName or by convert binding a selected
     * item.
     */
    public String getSelectedName() {
        return this.selectedName;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
