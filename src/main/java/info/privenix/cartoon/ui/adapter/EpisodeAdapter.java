/*
 * Lists episode names as plain text items whose size and padding follow the RecyclerView's layout
 * manager and whose colour marks the selected episode. While no selected position is set, binding
 * an item flagged as selected records its name, and getSelectedName then returns it;
 * setSelectedName can also overwrite that name. Once setSelectedPosition stores a value other than
 * -1, selection highlighting stops and the colour depends only on whether the episode has a
 * number.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.Episode;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.cache.ThemeColors;

import java.util.List;

public class EpisodeAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {

    /**
     * Empty until a selected item is bound or a name is set.
     */
    private String selectedName = "";
    /**
     * -1 keeps the normal highlight mode in convert; any other value switches to colouring by
     * episode number.
     */
    private int selectedPosition = -1;

    public EpisodeAdapter(@Nullable List<Episode> data) {
        super(R.layout.item_episode_2, data);
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    protected void convert(BaseViewHolder helper, Episode item) {
        TextView textView = (TextView) helper.itemView;
        textView.setText(item.getName());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();

        // This check needs the adapter to be attached to a RecyclerView. In a grid the item fills
        // its cell, and names longer than six characters drop to 12sp: seven characters get 12sp
        // and six keep 14sp. Other layout managers wrap the text and add wider side padding.
        if(getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setPadding(DensityUtil.dp2px(5), DensityUtil.dp2px(8), DensityUtil.dp2px(5), DensityUtil.dp2px(8));
            if(textView.getText().length() > 6) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else {
            textView.setPadding(DensityUtil.dp2px(25), DensityUtil.dp2px(8), DensityUtil.dp2px(25), DensityUtil.dp2px(8));
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // Episodes with a non-null number get the hint colour, the rest the normal content colour.
        // Returning here skips the selection highlight below.
        if(selectedPosition != -1) {
            if(item.getNumber() != null) {
                textView.setTextColor(ColorUtils.getColor(R.color.text_hint));
            } else {
                textView.setTextColor(ColorUtils.getColor(R.color.text_content));
            }
            return;
        }

        // The selected item takes the theme's primary colour. The others are reset to the content
        // colour because views are reused.
        if(item.isSelect()) {
            selectedName = item.getName();
            textView.setTextColor(ColorUtils.getColor(ThemeColors.getPrimaryColor()));
        } else {
            textView.setTextColor(ColorUtils.getColor(R.color.text_content));
        }
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
