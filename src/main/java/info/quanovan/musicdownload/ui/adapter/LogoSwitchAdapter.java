/*
 * Offers three fixed round logo drawables to pick from. The row whose position equals the selected
 * index is marked, and that index starts from the stored logo index.
 */
package info.quanovan.musicdownload.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;

import java.util.ArrayList;
import info.quanovan.musicdownload.util.prefs.GifCache;

public class LogoSwitchAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedIndex = GifCache.getLogoIndex();

    public LogoSwitchAdapter() {
        super(R.layout.item_logo, new ArrayList<Integer>(){{
            add(R.drawable.logo3_round);
            add(R.drawable.logo_round);
            add(R.drawable.logo2_round);
        }});
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_logo, item);
        // Labels are zero-based positions, so the rows read 0号, 1号 and 2号.
        helper.setText(R.id.tv_index, helper.getAdapterPosition() + "号");
        helper.setGone(R.id.iv_select, selectedIndex == helper.getAdapterPosition());
        // The spacer shows on every row except the last one.
        helper.setGone(R.id.space, helper.getLayoutPosition() != getItemCount() - 1);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row is rebound, so the old mark is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

}
