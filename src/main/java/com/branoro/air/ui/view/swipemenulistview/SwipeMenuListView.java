/*
 * Wraps the list's adapter so each row becomes a SwipeRow with a menu strip under its content, and
 * uses the touch handlers to drag that content sideways. onInterceptTouchEvent records the down
 * point and the touched row, and takes over the gesture once a horizontal move passes the touch
 * slop. onTouchEvent then moves the row's content with the finger and, on release, animates it
 * fully open or closed. The one open row is tracked in mOpenRow, which a down on another row, a
 * rebind, a menu click that doesn't ask to stay open, or smoothCloseMenu clears. MenuAdapter
 * builds menus once per view type and shares each among the rows of that type.
 */
package com.branoro.air.ui.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑出菜单的 ListView：每一行的菜单由 SwipeMenuCreator 创建（按行类型），
 * 横向滑动一行露出菜单，松手时滑过菜单一半则停在打开状态，否则收回；点菜单项回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

    /** 向左滑，菜单在右侧 */
    public static final int DIRECTION_LEFT = 1;
    /** 向右滑，菜单在左侧 */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * Duration in milliseconds of the open and close animations started in SwipeRow.animateTo.
     */
    private static final int ANIM_DURATION = 200;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private Interpolator mCloseInterpolator;
    /**
     * Sign multiplied into every offset and translation. Each SwipeRow reads it once, in its
     * constructor, to choose its menu gravity, so changing it later affects the menu side only of
     * rows created afterwards.
     */
    private int mDirection = DIRECTION_LEFT;
    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe, taken from the
     * platform's ViewConfiguration for this context.
     */
    private final int mTouchSlop;

    /**
     * Touch position at ACTION_DOWN. Every later move measures dx and dy from here, not from the
     * previous move.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set from the first move that qualifies as a horizontal swipe until UP or CANCEL. While it is
     * set, moves drag the row instead of scrolling the list.
     */
    private boolean mSwiping;
    /**
     * Row under the finger at ACTION_DOWN, or null when the touch lands outside any SwipeRow.
     */
    private SwipeRow mTouchRow;
    /**
     * Row left open by the last swipe. A new drag on this same row starts from its open width
     * rather than from 0.
     */
    private SwipeRow mOpenRow;

    public interface OnMenuItemClickListener {
        /**
         * @return true 时菜单保持打开，false 时收回
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * @param direction DIRECTION_LEFT（1）或 DIRECTION_RIGHT（-1）
     */
    public void setSwipeDirection(int direction) {
        // Any value other than -1 falls back to DIRECTION_LEFT, so mDirection is always 1 or -1
        // and can safely be used as a multiplier.
        mDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper is what the list actually sees, so every row the list shows comes from
        // MenuAdapter.getView. A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * 收起打开着的菜单
     */
    public void smoothCloseMenu() {
        // The reference is cleared as soon as the close animation starts, so a second call does
        // nothing.
        if (mOpenRow != null) {
            mOpenRow.close(true);
            mOpenRow = null;
        }
    }

    private SwipeRow rowAt(float x, float y) {
        // pointToPosition gives an adapter position. Subtracting the first visible position turns
        // it into a child index; for example, position 12 with 10 first visible is child 2.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Children not built by MenuAdapter, such as header views, yield null, which disables
        // swiping for that touch.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                // Touching another row, or space with no row, closes the open menu with animation.
                // Touching the open row itself leaves it open so it can be dragged shut.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // A swipe needs a row with at least one menu item, and horizontal travel that
                // passes the slop and exceeds the vertical travel. With slop 16, dx=30 and dy=10
                // start a swipe, while dx=30 and dy=40 leave the event to the list's scrolling.
                if (mTouchRow != null && mTouchRow.hasMenu()
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    // Keeps ancestors from taking over the gesture. Returning true sends the rest
                    // of the gesture to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Repeats the intercept test for moves that arrive here without having started a
                // swipe in onInterceptTouchEvent.
                if (!mSwiping && mTouchRow != null && mTouchRow.hasMenu()) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                    }
                }
                if (mSwiping) {
                    // A drag on the already open row starts from the full menu width, so the
                    // finger moves it relative to fully open. Any other row starts from 0.
                    float start = mTouchRow == mOpenRow ? mTouchRow.menuWidth() : 0;
                    // The direction sign turns finger travel into an opening amount. With
                    // DIRECTION_LEFT and a closed row, moving 40px left (dx=-40) gives 0 - (-40)*1
                    // = 40, which setOpenOffset then clamps to 0..menuWidth. Returning true keeps
                    // the list itself from scrolling.
                    mTouchRow.setOpenOffset(start - (ev.getX() - mDownX) * mDirection);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Past half the menu, the row snaps open; otherwise it closes. With a menu
                    // width of 180, offset 100 opens, while offset 90 closes because 90 is not
                    // above 90.
                    if (mTouchRow.openOffset() > mTouchRow.menuWidth() / 2f) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close(true);
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // A copy of the release, sent on as ACTION_CANCEL, lets ListView reset its own
                    // touch state instead of acting on the release as a tap. The copy is recycled
                    // once it has been used.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 一行：下层是菜单（贴右侧或左侧），上层是内容；滑动时内容平移露出菜单
     */
    class SwipeRow extends FrameLayout {
        /**
         * Horizontal strip holding one TextView per menu item. It is added before the content, so
         * it is drawn underneath it.
         */
        private final LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private View mContentView;
        /**
         * Adapter position of the row's current item. It is refreshed on every bind and passed to
         * the menu click listener.
         */
        private int mPosition;
        /**
         * How far the row is open, in pixels: 0 when closed, menuWidth when fully open, whatever
         * the direction.
         */
        private float mOffset;

        SwipeRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    (mDirection == DIRECTION_LEFT ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL));
        }

        /**
         * Called by MenuAdapter.getView for new and recycled rows. Menu views are rebuilt only
         * when the shared menu object changes, which happens when the row switches view type. The
         * content view is swapped only when the wrapped adapter returned a different view.
         */
        void bind(SwipeMenu menu, View content, int position) {
            mPosition = position;
            if (mMenu != menu) {
                mMenu = menu;
                buildMenuViews();
            }
            if (mContentView != content) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = content;
                // Width always fills the row. The content keeps the height from its own layout
                // params; when it has no params, or a height of 0, it gets WRAP_CONTENT.
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                        lp != null && lp.height != 0 ? lp.height : LayoutParams.WRAP_CONTENT));
            }
            // A recycled row may still be open. It is reset to closed without animation, and if it
            // was the open row the list forgets it, so the next drag starts from 0.
            close(false);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        private void buildMenuViews() {
            // Old item views are removed first, so a menu switch never leaves stale buttons
            // behind.
            mMenuView.removeAllViews();
            if (mMenu == null) {
                return;
            }
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Copied into a final local so each click listener reports its own item index.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setBackground(item.getBackground());
                // An item without a title shows only its background.
                if (item.getTitle() != null) {
                    view.setText(item.getTitle());
                    view.setTextColor(item.getTitleColor());
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(item.getMarginLeft(), item.getMarginTop(), item.getMarginRight(), item.getMarginBottom());
                view.setOnClickListener(v -> {
                    // With no listener set, the result counts as false and the open menu closes.
                    // mPosition and mMenu are read when the click happens, so a rebound row
                    // reports its current item.
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    if (!keepOpen) {
                        smoothCloseMenu();
                    }
                });
                mMenuView.addView(view, lp);
            }
        }

        boolean hasMenu() {
            // A row whose menu has no items can't be swiped; both touch handlers check this before
            // starting a swipe.
            return mMenu != null && !mMenu.getMenuItems().isEmpty();
        }

        int menuWidth() {
            // Sum of each item's width plus its left and right margins. Two items 90 wide with no
            // margins give 180; with no menu the result is 0. It is recomputed on every call.
            int width = 0;
            if (mMenu != null) {
                for (SwipeMenuItem item : mMenu.getMenuItems()) {
                    width += item.getWidth() + item.getMarginLeft() + item.getMarginRight();
                }
            }
            return width;
        }

        float openOffset() {
            return mOffset;
        }

        void setOpenOffset(float offset) {
            // Clamped to 0..menuWidth, so a drag past either end stops at the edge. The
            // translation is the negated offset times the direction, so offset 120 with
            // DIRECTION_LEFT moves the content to x = -120.
            mOffset = Math.max(0, Math.min(offset, menuWidth()));
            if (mContentView != null) {
                mContentView.setTranslationX(-mOffset * mDirection);
            }
        }

        void open() {
            animateTo(menuWidth());
        }

        void close(boolean animate) {
            if (animate) {
                animateTo(0);
            } else {
                setOpenOffset(0);
            }
        }

        /**
         * With no content there is nothing to animate, so the offset is applied at once.
         */
        private void animateTo(float offset) {
            if (mContentView == null) {
                setOpenOffset(offset);
                return;
            }
            // mOffset takes the target value as soon as the animation starts, not the position
            // partway through it.
            mOffset = offset;
            // The close interpolator is used only when animating to 0; opening passes null.
            mContentView.animate().translationX(-offset * mDirection).setDuration(ANIM_DURATION)
                    .setInterpolator(offset == 0 ? mCloseInterpolator : null).start();
        }
    }

    /**
     * 把原适配器的每一行包进 SwipeRow；菜单按行类型创建一次
     */
    class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        /**
         * Menus cached by view type for the life of this adapter. A creator set later therefore
         * affects only view types not yet seen.
         */
        private final SparseArray<SwipeMenu> mMenus = new SparseArray<>();

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private SwipeMenu menuFor(int viewType) {
            // The first time a type is seen, a new SwipeMenu is made and filled by mMenuCreator if
            // one is set. The menu is cached even when there is no creator.
            SwipeMenu menu = mMenus.get(viewType);
            if (menu == null) {
                menu = new SwipeMenu(getContext(), viewType);
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                mMenus.put(viewType, menu);
            }
            return menu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View oldContent = null;
            // A recycled row hands its previous content back to the wrapped adapter as convertView
            // so that adapter can reuse it. A new row passes null, and the row itself is the
            // parent.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                oldContent = row.mContentView;
            } else {
                row = new SwipeRow(getContext());
            }
            View content = mAdapter.getView(position, oldContent, row);
            row.bind(menuFor(mAdapter.getItemViewType(position)), content, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            // Returns the adapter that was given to setAdapter.
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered straight on the wrapped adapter, so its change
            // notifications reach the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged. Rows are therefore recycled only within their own
            // type, and menuFor keys its cache on the same value.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
