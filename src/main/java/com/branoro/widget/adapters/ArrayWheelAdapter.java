/*
 * A wheel text adapter backed by an array. Each element becomes a row's text, and setItems swaps
 * the array and tells the wheel to redraw.
 */
package com.branoro.widget.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    /**
     * @param selectedTextColor 选中项的文字颜色
     */
    public ArrayWheelAdapter(Context context, T[] items, int selectedTextColor) {
        this(context, items);
        setTextColor(selectedTextColor);
    }

    /**
     * The wheel rebuilds its rows. If it points at an index beyond the new array, that row shows
     * blank.
     */
    public void setItems(T[] items) {
        this.items = items;
        notifyDataChangedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence elements are returned as they are, so styled text keeps its spans.
            // Other objects use toString, and null elements show as empty rows.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item == null ? null : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A null array is treated as an empty wheel.
        return items == null ? 0 : items.length;
    }
}
