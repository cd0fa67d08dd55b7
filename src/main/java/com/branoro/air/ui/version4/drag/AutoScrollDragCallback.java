/*
 * ItemTouchHelper callback for the main list that only drags, and only the holder whose handle was
 * long-pressed. It forwards each move to the adapter and keeps scrolling the RecyclerView while
 * the dragged item sits near an edge. setItemTouchHelper must be given the helper this callback is
 * attached to, otherwise a long press records the holder but never calls startDrag. The handle
 * listener, getMovementFlags and the scroll runnable share draggingViewHolder and isWorking. clear
 * removes the listener, stops scrolling and nulls the adapter and RecyclerView references.
 */
package com.branoro.air.ui.version4.drag;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;

import static androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG;
import static androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_IDLE;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.MainRVAdapter;

/**
 * 带有自动滚动的拖动事件实现
 */
public class AutoScrollDragCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Reused in getMovementFlags; the swipe directions are always 0.
     */
    private int mDragDirections;
    private MainRVAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    /**
     * 是否处于工作状态，调用 clear 后为 false
     */
    private boolean isWorking;

    /**
     * The only holder allowed to move. The handle long-press sets it, and it is reset on idle and
     * in clear.
     */
    private RecyclerView.ViewHolder draggingViewHolder;

    private AutoScrollHelper autoScrollHelper;

    private View dragHandle;

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public AutoScrollDragCallback(MainRVAdapter adapter, RecyclerView recyclerView, int dragDirections) {
        // Swipe directions are 0, so nothing can be swiped and onSwiped stays empty.
        super(dragDirections, 0);
        this.mDragDirections = dragDirections;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        isWorking = true; // 默认开启拖拽
    }

    /**
     * 长按拖动手柄时手动触发拖动。
     *
     * @param dragHandle            拖动手柄
     * @param onItemDragLongClickListener 长按监听器（可能为 null）
     */
    public void setupDragHandle(RecyclerView.ViewHolder holder, final View dragHandle, final MainRVAdapter.OnItemDragLongClickListener onItemDragLongClickListener) {
        this.dragHandle = dragHandle;
        // Acts only while isWorking. The holder is recorded before startDrag so that
        // getMovementFlags returns drag flags for it. Returning true consumes the long click.
        dragHandle.setOnLongClickListener(view -> {
            if (isWorking) {
                // 记录当前的 ViewHolder
                draggingViewHolder = holder;
                // 外部长按回调
                if (onItemDragLongClickListener != null) {
                    // Passes the view stored in the handle's tag under the selectedCheckbox id,
                    // which is null if that tag was never set.
                    onItemDragLongClickListener.onLongClick((View) dragHandle.getTag(R.id.selectedCheckbox));
                }
                // 触发拖拽
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(holder);
                }
                // 启动自动滚动
                startAutoScroll();
                // 注意：返回 true
                return true;
            }
            return false;
        });
    }

    /**
     * Stopping happens before recyclerView is nulled, because AutoScrollHelper.stop calls
     * recyclerView.removeCallbacks.
     */
    public void clear() {
        if (dragHandle != null) {
            dragHandle.setOnLongClickListener(null);
        }
        dragHandle = null;
        stopAutoScroll();
        draggingViewHolder = null;
        adapter = null;
        recyclerView = null;
        autoScrollHelper = null;
        isWorking = false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Every other holder gets 0, so a plain long press on a row never starts a drag even
        // though isLongPressDragEnabled returns true.
        if (viewHolder == draggingViewHolder) {
            return makeMovementFlags(mDragDirections, 0);
        }
        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Passes the adapter positions from before the move; returning true tells ItemTouchHelper
        // the swap happened.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        if (isWorking) {
            if (actionState == ACTION_STATE_DRAG) {
                startAutoScroll();  // 开始拖动则启动自动滚动
            } else if (actionState == ACTION_STATE_IDLE) {
                stopAutoScroll();   // 取消拖动则关闭自动滚动
                draggingViewHolder = null;
            }
        }
    }


    private void startAutoScroll() {
        if (autoScrollHelper == null) {
            autoScrollHelper = new AutoScrollHelper();
        }
        autoScrollHelper.start();
    }

    private void stopAutoScroll() {
        if (autoScrollHelper != null) {
            autoScrollHelper.stop();
        }
    }

    /**
     * 启用长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 自动滚动帮助类
     */
    private class AutoScrollHelper implements Runnable {

        // 控制速度以及期望的视觉效果
        private static final int SCROLL_STEP = 50;
        /**
         * Distances are in pixels. One step of 50 every 16 ms is about 62.5 ticks per second,
         * roughly 3125 pixels per second.
         */
        private static final int SCROLL_MARGIN = 150;
        private static final int SCROLL_DELAY = 16;

        private boolean isRunning = false;

        public AutoScrollHelper() {
        }

        void start() {
            // The isRunning guard stops a second copy of the runnable from being queued, which
            // would double the scroll rate; start is called from both the long-press handler and
            // onSelectedChanged.
            if (!isRunning) {
                isRunning = true;
                recyclerView.post(this);
            }
        }

        void stop() {
            isRunning = false;
            // Removing the pending post means no tick runs after stop.
            recyclerView.removeCallbacks(this);
        }

        @Override
        public void run() {
            // The loop ends by not reposting once it is stopped or there is no dragged holder.
            if (isRunning && draggingViewHolder != null) {
                // 获取上滚动和向下滚动的边界
                View draggedItemView = draggingViewHolder.itemView;
                Rect recyclerViewBounds = new Rect();
                // The bounds are in the RecyclerView's own coordinates, the same space as the
                // child's getTop and getBottom.
                recyclerViewBounds.set(0, 0, recyclerView.getWidth(), recyclerView.getHeight());

                int itemTop = draggedItemView.getTop();
                int itemBottom = draggedItemView.getBottom();

                int scrollAmount = 0;
                // For example, with height 1000 a top of 100 is below 150, so the list scrolls up
                // by 50; a bottom of 900 is above 850, so it scrolls down. The top check wins if
                // both hold.
                if (itemTop < recyclerViewBounds.top + SCROLL_MARGIN) {
                    // 向上滚动
                    scrollAmount = -SCROLL_STEP;
                } else if (itemBottom > recyclerViewBounds.bottom - SCROLL_MARGIN) {
                    // 向下滚动
                    scrollAmount = SCROLL_STEP;
                }

                if (scrollAmount != 0) {
                    recyclerView.scrollBy(0, scrollAmount);
                    recyclerView.invalidate();
                }

                // 定时执行
                recyclerView.postDelayed(this, SCROLL_DELAY);
            }
        }
    }// end_inner_class AutoScrollHelper

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
