/*
 * Spaces the cells of a grid-style RecyclerView sideways so that the gaps between columns are
 * equal and the outer edges get none. getItemOffsets reads the span count from the layout manager
 * and gives each cell a share of the total gap based on its column. It keeps the top and bottom
 * offsets and mirrors left and right for right-to-left locales. The row and column helpers
 * classify a position as first row, last row or last column. They handle GridLayoutManager and
 * both orientations of StaggeredGridLayoutManager.
 */
package com.branoro.air.ui.zone.northamerica.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

@Deprecated
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels between neighbouring columns.
     */
    private int space;
    private int count;

    public SpaceItemDecoration(int space, int count) {
        this.space = space;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation zeroes outRect, so the top and bottom read below are 0.
        super.getItemOffsets(outRect, view, parent, state);
        // The column comes from the layout position, not the adapter position.
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        isLastRow(parent, viewLayoutPosition, spanCount, itemCount);
        isLastColumn(parent, viewLayoutPosition, spanCount, itemCount);
        int top = outRect.top;
        int bottom = outRect.bottom;
        // Worked example: space 10 and spanCount 4 give totalOffset 30 and each 7. Across the
        // columns left is then 0, 2, 5, 7 and right is 7, 5, 2, 0.
        int totalOffset = space * (spanCount - 1);
        int each = totalOffset / spanCount;
        int left;
        int right;
        // Left grows by space/spanCount per column, and right is the cell's share minus its left.
        // The gap between columns c and c+1 is right of c plus left of c+1, which in exact
        // arithmetic equals space. Integer division can make it smaller: with space 10 and 4
        // columns, 7 + 2 gives 9.
        left = (viewLayoutPosition % spanCount) * space / spanCount;
        right = each - left;
        outRect.set(left, top, right, bottom);
        // The layout direction comes from the locale in the view's own configuration.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(view.getContext().getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL) {
            // Three XORs swap left and right without a temporary, so left 2 and right 5 become
            // left 5 and right 2.
            outRect.right = (outRect.right ^ outRect.left);
            outRect.left = (outRect.right ^ outRect.left);
            outRect.right = (outRect.right ^ outRect.left);
        }
    }

    /**
     * In a grid, a cell is in the last column when pos+1 is a multiple of spanCount; spanCount 4
     * gives 3, 7, 11. In a horizontal staggered grid, the last column is every position at or past
     * the largest multiple of spanCount that does not exceed childCount.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Takes the ceiling of childCount over spanCount: 10 items in 4 columns give 3 rows,
            // so positions 8 and 9 are last-row.
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            // 如果是最后一行，则不需要绘制底部
            return rowCount == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * @param parent RecyclerView
     * @param pos 当前View的索引
     * @param spanCount RecyclerView内部列数
     * @param childCount 列表内部View的数量
     * @return 当前View是否是第一行
     */
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // In a grid, the first row is every pos below spanCount. The staggered branches repeat
            // the tests isLastRow uses.
            if(((pos / spanCount) + 1) == 1){
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns -1 unless the layout manager is a GridLayoutManager or a StaggeredGridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
