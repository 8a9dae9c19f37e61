/*
 * Lists SearchRule names and exposes itemTouchCallback, which a caller attaches through an
 * ItemTouchHelper so the user can reorder rows by dragging up or down. Each move swaps the entries
 * in the adapter's own list, so getData holds the new order when dragging stops. Swiping is turned
 * off.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.SearchRule;
import info.privenix.cartoon.util.ColorUtils;

import java.util.Collections;
import java.util.List;

public class SearchItemSortAdapter extends BaseQuickAdapter<SearchRule, BaseViewHolder> {
    public SearchItemSortAdapter(@Nullable List<SearchRule> data) {
        super(R.layout.item_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRule item) {
        helper.setText(R.id.tv_name, item.getName());
    }

    /**
     * Public so the screen can wrap it in an ItemTouchHelper and attach that to the RecyclerView
     * showing this adapter.
     */
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The data swap comes before notifyItemMoved so the list already matches when the view
            // animates; returning true accepts the move.
            Collections.swap(getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // 拖动结束后恢复Item原来的背景
            viewHolder.itemView.setBackground(null);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The background is changed only when a drag starts. The idle change at the end is
            // skipped here, and clearView resets the background instead.
            if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                // 选中时改变Item的背景
                viewHolder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.bar_divider));
            }
            super.onSelectedChanged(viewHolder,actionState);
        }

        // Left empty because getMovementFlags gives no swipe direction.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 拖动标识：只能上下拖动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // 滑动标识：不支持滑动
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    };
}
