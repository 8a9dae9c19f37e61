/*
 * Shows home section names as a reorderable list in which rows can be dragged up or down but not
 * swiped, and each drag step reorders the backing list itself. The exposed callback takes effect
 * only once an ItemTouchHelper built from it is attached to the RecyclerView. While a row is held
 * it gets a divider-coloured background, which is removed when the drag ends.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.util.ResourceUtils;

import java.util.Collections;
import java.util.List;

public class HomeItemSortAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        /**
         * 设置支持的拖拽或滑动的方向
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            //设置此值定义支持拖拽方向
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            //设置此值定义支持滑动方向
            final int swipeFlags = 0;
            //返回一个定义方向的标志
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        /**
         * 当用户长按一个条目时回调，拖拽区域被改变是回调
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Swiping is disabled, so in practice the only non-idle state here is dragging, and it
            // marks the picked-up row.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                viewHolder.itemView
                        .setBackgroundColor(ResourceUtils.getColor(R.color.bar_divider));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        /**
         * 拖拽滑动结束时清除view
         * @param recyclerView recyclerView
         * @param viewHolder viewHolder
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Setting the background to null removes the highlight and also any background the row
            // layout itself defined.
            viewHolder.itemView
                    .setBackground(null);
        }
        /**
         * 当用户拖拽或者滑动Item的时回调
         * @param viewHolder  拖拽的ViewHolder
         * @param viewHolder1 目标位置的ViewHolder
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = viewHolder1.getAdapterPosition();
            // Swapping in getData() keeps the data in the displayed order at each step: dragging
            // the first of A, B, C one place down gives B, A, C. Returning true tells
            // ItemTouchHelper the move was accepted.
            Collections.swap(getData(), fromPosition, toPosition);
            notifyItemMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
            return true;
        }

        // Not reached, because the swipe flags are zero.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }
    };

    public HomeItemSortAdapter(@Nullable List<String> data) {
        super(R.layout.item_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
