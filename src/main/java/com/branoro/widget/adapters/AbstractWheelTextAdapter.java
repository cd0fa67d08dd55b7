/*
 * Builds each wheel row as a single-line, centred TextView. Subclasses only supply getItemText and
 * getItemsCount. WheelView stores the selected index here through setCurrentItemIndex, and getItem
 * compares against it to choose the selected or unselected colour, size, padding and weight. Data
 * changes reach the wheel through the registered DataSetObservers. The style setters do not
 * notify, so they take effect when the wheel next rebuilds its rows.
 */
package com.branoro.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮的文字适配器：每一项是一个 TextView；选中项（当前项）与其它项可用不同的颜色、字号、上下留白和字重。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 选中项默认颜色 */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /** 其它项默认颜色 */
    public static final int DEFAULT_UNSELECTED_TEXT_COLOR = 0xFF8A8A8F;
    /** 默认字号（sp） */
    public static final int DEFAULT_TEXT_SIZE = 20;

    protected final Context context;
    /**
     * Created on the first registration. Before that, notifying does nothing.
     */
    private List<DataSetObserver> datasetObservers;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int unselectedTextColor = DEFAULT_UNSELECTED_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private int unselectedTextSize = DEFAULT_TEXT_SIZE;
    /**
     * -1 means not set. configureTextView then falls back to another padding.
     */
    private int textTopAndBottomPadding = -1;
    private int unselectedTextTopAndBottomPadding = -1;
    private boolean needBoldTextStyleSelected;
    /**
     * Written by WheelView whenever its selection changes or an adapter is attached. getItem
     * compares each row's index against it.
     */
    private int currentItemIndex;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    /**
     * @param textSize 选中项字号（sp）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setUnselectedTextSize(int unselectedTextSize) {
        this.unselectedTextSize = unselectedTextSize;
    }

    /**
     * @param padding 选中项上下留白（px）
     */
    public void setTextTopAndBottomPaddingSize(int padding) {
        this.textTopAndBottomPadding = padding;
    }

    public void setUnSelectedTextTopAndBottomPaddingSize(int padding) {
        this.unselectedTextTopAndBottomPadding = padding;
    }

    public void setNeedBoldTextStyleSelected(boolean needBold) {
        this.needBoldTextStyleSelected = needBold;
    }

    @Override
    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    @Override
    public void setCurrentItemIndex(int index) {
        this.currentItemIndex = index;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices return null, and WheelView then asks for an empty item instead.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A given TextView is restyled and reused. Anything else is replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        // Null text is shown as an empty row rather than being passed to setText.
        view.setText(text == null ? "" : text);
        configureTextView(view, index == currentItemIndex);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        configureTextView(view, false);
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        return view;
    }

    /**
     * 按是否选中设置颜色、字号、留白与字重
     */
    protected void configureTextView(TextView view, boolean selected) {
        view.setTextColor(selected ? textColor : unselectedTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? textSize : unselectedTextSize);
        int padding = selected ? textTopAndBottomPadding : unselectedTextTopAndBottomPadding;
        // An unset unselected padding borrows the selected padding. If neither is set, 8 dp is
        // used, for example 16 px at a density of 2.
        if (padding < 0) {
            padding = textTopAndBottomPadding >= 0 ? textTopAndBottomPadding
                    : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
        }
        view.setPadding(0, padding, 0, padding);
        // Bold is used only for the selected row, and only when the bold flag is set.
        view.setTypeface(selected && needBoldTextStyleSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // A transparent background lets the wheel's centre drawable and shadows show through the
        // rows.
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * 数据变化后通知滚轮重绘
     */
    protected void notifyDataChangedEvent() {
        // Only onChanged is sent, so WheelView rebuilds the rows but keeps its cached row height.
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }
}
