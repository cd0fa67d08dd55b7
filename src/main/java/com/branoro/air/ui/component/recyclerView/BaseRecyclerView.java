/*
 * RecyclerView built on SlideMenuRecyclerView that adds whole-row click and long-click callbacks
 * and an optional height cap. Each child gets its listeners when it attaches to the window, and
 * setting a listener rebinds the children already shown, so new rows and existing rows both reach
 * the current listener. The callbacks report the row's adapter position and the adapter's item id
 * for it. A positive max height turns the height spec into AT_MOST that value.
 */
package com.branoro.air.ui.component.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemLongClickListener;
import com.branoro.basic.uikit.SlideMenuRecyclerView;

/**
 * 带列表项点击/长按回调、可限制最大高度、可左滑出菜单的 RecyclerView
 */
public class BaseRecyclerView extends SlideMenuRecyclerView {

    private IOnItemClickListener mOnItemClickListener;
    private IOnItemLongClickListener mOnItemLongClickListener;
    /**
     * -1, or any value of 0 or less, means no cap, because onMeasure rewrites the spec only for
     * positive values.
     */
    private int mMaxHeight = -1;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding on attach covers rows that are created or recycled after a listener was set.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                bindItemListeners(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private void bindItemListeners(View view) {
        // With a null listener the view's earlier lambda stays in place, but it reads the null
        // field at click time and calls nothing.
        if (mOnItemClickListener != null) {
            view.setOnClickListener(v -> {
                // The position is read at click time because the row may have moved since it was
                // bound; NO_POSITION, for example during a removal, skips the callback.
                int position = getChildAdapterPosition(v);
                // The field is copied into a local so that the null check and the call use the
                // same listener.
                IOnItemClickListener listener = mOnItemClickListener;
                if (position != NO_POSITION && listener != null) {
                    listener.onItemClick(BaseRecyclerView.this, v, position,
                            getAdapter() == null ? NO_ID : getAdapter().getItemId(position));
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(v -> {
                int position = getChildAdapterPosition(v);
                IOnItemLongClickListener listener = mOnItemLongClickListener;
                // The long click counts as handled only when the callback returns true.
                return position != NO_POSITION && listener != null && listener.onItemLongClick(
                        BaseRecyclerView.this, v, position,
                        getAdapter() == null ? NO_ID : getAdapter().getItemId(position));
            });
        }
    }

    private void rebindChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            bindItemListeners(getChildAt(i));
        }
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mOnItemClickListener = listener;
        rebindChildren();
    }

    public void setOnItemLongClickListener(IOnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        rebindChildren();
    }

    /**
     * @param maxHeight 最大高度（px），内容更多时在此高度内滚动
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            // For example, a max height of 600 with a taller list measures at most 600 px, and the
            // rest scrolls.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
