/*
 * A vertical wheel picker that keeps the selected item centred. It draws a small LinearLayout of
 * item views built from the adapter around currentItem. Drags and flings feed pixel deltas into
 * doScroll, which turns each whole item height scrolled into a step of currentItem and keeps the
 * remainder in scrollingOffset. When the finger lifts or a fling ends, justify animates the
 * remainder back to zero through the same Scroller and computeScroll path. Adapter data changes
 * arrive through dataObserver, and selection changes go out to the registered
 * OnWheelChangedListeners.
 */
package com.branoro.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.branoro.air.ui.R;
import com.branoro.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖向滚动选择一项，当前项停在中间；可循环，可设置可见项数与上下渐隐阴影。
 * 数据与每一项的视图来自 WheelViewAdapter；当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    /** 上下阴影颜色（由外向内渐隐） */
    private static final int[] SHADOWS_COLORS = new int[]{0xFFF5F5F5, 0x00F5F5F5, 0x00F5F5F5};
    /**
     * With the default of 5 visible items, buildItems lays out 7 rows, one extra above and one
     * extra below.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 回弹/对齐动画时长 */
    private static final int JUSTIFY_DURATION = 200;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached height of one row. Zero means it has not been measured yet, and getItemHeight
     * recomputes it.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;
    private boolean needShadows = true;

    /** 中间选中区域的背景 */
    protected Drawable centerDrawable;
    protected GradientDrawable topShadow;
    protected GradientDrawable bottomShadow;

    private WheelViewAdapter viewAdapter;
    /** 当前可见的各项（含上下各多一项），从 firstItem 开始 */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the top row in itemsLayout. It can be negative, or past the end, near the
     * edges of a non-cyclic wheel.
     */
    private int firstItem;

    /** 手指拖动或惯性滚动产生的、尚未换算成整项的偏移（像素，向下为正） */
    private int scrollingOffset;
    /**
     * True from the first drag step until justify runs. While it is set, a new touch stops the
     * running Scroller.
     */
    private boolean isScrollingPerformed;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The previous Scroller position. computeScroll subtracts it to get a per-frame delta, so it
     * must be reset to 0 whenever a new fling or snap starts.
     */
    private int lastScrollY;
    /**
     * Tells a finishing snap (which ends the animation) apart from a finishing fling (which is
     * followed by a snap).
     */
    private boolean justifying;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    /**
     * onChanged only removes the item views and keeps the cached row height. onInvalidated drops
     * both, so the layout and the row height are rebuilt.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                // The ±Integer.MAX_VALUE/2 bounds leave the fling effectively unbounded while
                // keeping start-plus-distance arithmetic from overflowing. The ends of a
                // non-cyclic wheel are enforced in computeScroll instead.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
        // With long press disabled, holding a finger still does not interrupt the drag gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * 子类可换成自己的中间背景与阴影
     */
    protected void initResourcesIfNecessary() {
        if (centerDrawable == null) {
            // Each drawable is created only if it is still null, so a subclass can assign its own
            // before the first draw.
            centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
        }
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
        setBackgroundResource(R.drawable.wheel_bg);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer is detached from the old adapter first, so its later changes no longer
        // reach this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
            // Passes the current index to the adapter, so the new adapter styles the same row as
            // selected.
            this.viewAdapter.setCurrentItemIndex(currentItem);
        }
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // Changes how many rows are built and the measured height, so every cache is cleared.
        visibleItems = count;
        invalidateWheel(true);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /**
     * 是否绘制上下渐隐阴影
     */
    public void setNeedShadows(boolean needShadows) {
        this.needShadows = needShadows;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Runs only from setCurrentItem, and only when the index actually changed.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 index 项（循环时会取模，不循环时超出范围则忽略）
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // Wraps both ways. For example, with 10 items, -1 becomes ((-1 % 10) + 10) % 10 =
                // 9 and 12 becomes 2.
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        // Clears the sub-item remainder. doScroll depends on this and saves scrollingOffset before
        // calling here.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (viewAdapter != null) {
                viewAdapter.setCurrentItemIndex(currentItem);
            }
            notifyChangingListeners(old, currentItem);
        }
        // Item views must be rebuilt because they are centred on the new currentItem and styled by
        // the adapter's current index.
        invalidateWheel(false);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 重新生成各项视图并重绘
     *
     * @param clearCaches 同时重新计算项高
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemsLayout = null;
            itemHeight = 0;
        } else if (itemsLayout != null) {
            // Emptying the layout makes onDraw rebuild the rows through its child-count check.
            itemsLayout.removeAllViews();
        }
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        // Takes the height of the first row as measured in buildItems. If no row has a height yet,
        // it falls back to an even share of the view's height.
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        if (itemHeight == 0 && getHeight() > 0) {
            itemHeight = getHeight() / visibleItems;
        }
        return itemHeight;
    }

    /**
     * 按当前项重建可见项（上下各多一项，用于滚动时露出）
     */
    private void buildItems(int width) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        // For example, with visibleItems 5 and currentItem 10, half is 3, so rows 7 to 13 are
        // built and firstItem is 7.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // Indices outside the data still get a view, so the layout always has 2*half+1 rows
            // and the drawing offsets stay uniform.
            View view = getItemView(i);
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The width is forced exactly and the height is left unconstrained, so each WRAP_CONTENT
        // row gets its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    private View getItemView(int index) {
        int count = getItemsCount();
        View view = null;
        if (count > 0) {
            if (isCyclic) {
                // A null convertView is passed, so every rebuild creates fresh views.
                view = viewAdapter.getItem(((index % count) + count) % count, null, itemsLayout);
            } else if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, null, itemsLayout);
            }
        }
        if (view == null && viewAdapter != null) {
            // Out-of-range positions on a non-cyclic wheel become blank rows. A plain View is used
            // if the adapter returns nothing at all.
            view = viewAdapter.getEmptyItem(null, itemsLayout);
        }
        if (view == null) {
            view = new View(getContext());
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The rows are built here so that the row height is known before the wheel's own height is
        // chosen.
        buildItems(Math.max(widthSize, 1));
        // Resets the cache so the height is taken from the rows just built, not from an earlier
        // layout.
        itemHeight = 0;
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // For example, 40 px rows with 5 visible items give 200 px plus top and bottom
            // padding, capped by an AT_MOST limit.
            height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initResourcesIfNecessary();
        if (getItemsCount() == 0) {
            return;
        }
        // Rebuilds after invalidateWheel has cleared the rows, or after the view width has
        // changed.
        if (itemsLayout == null || itemsLayout.getChildCount() == 0 || itemsLayout.getWidth() != getWidth()) {
            buildItems(getWidth());
        }
        int h = getItemHeight();
        int center = getHeight() / 2;
        // 中间选中区域
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, center - h / 2, getWidth(), center + h / 2);
            centerDrawable.draw(canvas);
        }
        canvas.save();
        // The selected row sits at position currentItem - firstItem in the layout. The shift
        // places its top at center - h/2, and the drag remainder then moves everything by
        // scrollingOffset.
        int top = center - h / 2 - (currentItem - firstItem) * h + scrollingOffset;
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (needShadows) {
            // Each fade covers one and a half rows, for example 60 px for 40 px rows.
            int shadowHeight = (int) (1.5 * h);
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel is disabled or empty, so they do not pass to
        // views behind it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger moves, scrolling parents are told not to take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On finger up, the wheel snaps unless a fling was just started. A started fling snaps
        // later from computeScroll.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        } else if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * 把偏移换算成整项：每滚过一项高度，当前项就前后移动一项
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        scrollingOffset += delta;
        // For example, with h = 40 and currentItem 5, a total offset of 70 gives count 1 and
        // fixPos 30. Since 30 is over h/2, it rounds up to count 2 and pos 3, leaving a remainder
        // of 70 - 80 = -10.
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemsCount = getItemsCount();
        int fixPos = scrollingOffset % h;
        // A remainder of no more than half a row does not move the selection.
        if (Math.abs(fixPos) <= h / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemsCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else {
            if (pos < 0) {
                // At a non-cyclic end, the step is cut to what reaches the first or last item.
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemsCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // Saved because setCurrentItem resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // 余下不足一项的偏移；到头（不循环）时不再越界
        scrollingOffset = offset - count * h;
        if (!isCyclic) {
            // At the ends, the overscroll is held to half a row, which is also the point where
            // computeScroll stops a fling.
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = Math.min(scrollingOffset, h / 2);
            } else if (currentItem == itemsCount - 1 && scrollingOffset < 0) {
                scrollingOffset = Math.max(scrollingOffset, -h / 2);
            }
        }
    }

    /**
     * 松手后对齐到最近的一项
     */
    private void justify() {
        isScrollingPerformed = false;
        if (scrollingOffset == 0) {
            return;
        }
        lastScrollY = 0;
        justifying = true;
        // Scrolls by minus the remainder over JUSTIFY_DURATION ms. computeScroll passes each step
        // to doScroll until the offset reaches about zero.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The Scroller reports an absolute position from 0, so the difference from the last
            // frame is the step to apply.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!justifying) {
                // 惯性滚到头（不循环）时停下
                int count = getItemsCount();
                // Stops a fling that has run into a non-cyclic end by half a row or more. The next
                // branch then snaps it back.
                if (!isCyclic && (currentItem == 0 || currentItem == count - 1)
                        && Math.abs(scrollingOffset) >= getItemHeight() / 2) {
                    scroller.forceFinished(true);
                }
            }
            if (scroller.isFinished()) {
                if (justifying) {
                    justifying = false;
                    // Clears any rounding left by the snap, so the selected row rests exactly in
                    // the centre.
                    scrollingOffset = 0;
                    invalidate();
                } else {
                    justify();
                }
            } else {
                postInvalidate();
            }
        }
    }
}
