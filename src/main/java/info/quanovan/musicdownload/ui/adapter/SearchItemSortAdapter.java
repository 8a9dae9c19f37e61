/*
 * Lists search rules by name and lets the user reorder them by dragging. The public
 * itemTouchCallback must be attached to the RecyclerView through an ItemTouchHelper. It allows
 * vertical drags only, tints the dragged row grey, swaps entries in the adapter's own data list as
 * the row passes others, and clears the tint on release. The new order is then read back from
 * getData().
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.util.ResourceUtils;

import java.util.Collections;
import java.util.List;

/**
 * 搜索结果排序调整的Adapter
 */
public class SearchItemSortAdapter extends BaseQuickAdapter<SearchRule, BaseViewHolder> {

    public SearchItemSortAdapter(@Nullable List<SearchRule> data) {
        super(R.layout.item_search_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRule item) {
        helper.setText(R.id.tv_title, item.getName());
    }

    /**
     * Public so the host can build an ItemTouchHelper from it; the callback works directly on the
     * enclosing adapter's list and notifications.
     */
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Gives up and down drag flags with 0 swipe flags, so rows cannot be swiped and
            // onSwiped is never reached.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        /**
         * 长按选中Item的时候开始调用
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The idle state comes when nothing is selected, so only the start of a drag sets the
            // grey background; clearView removes it.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.grey_200));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swaps the two entries in the backing list first so the data matches what
            // notifyItemMoved tells the RecyclerView. Returning true confirms the move, and each
            // step past a neighbour brings another call.
            Collections.swap(getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            SearchItemSortAdapter.this.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        /**
         * 手指松开的时候还原背景
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Setting the background to null drops any background the layout gave the row, not
            // only the grey tint.
            viewHolder.itemView.setBackground(null);
        }

        /**
         * 当用户左右滑动Item的时候调用
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };
}
