/*
 * Adds mSpace pixels to the left of every item except adapter position 0, giving gaps between the
 * items of a horizontal list. For example, a space of 16 with three items gives left offsets 0, 16
 * and 16.
 */
package com.branoro.air.ui.component.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表项之间的间距（第一项前不留）
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public HorizontalSpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION (-1) also gets no space.
        outRect.left = position > 0 ? mSpace : 0;
    }
}
