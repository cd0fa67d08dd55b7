/*
 * A settings holder for one swipe-menu button: background, width, margins and optional title with
 * size and colour. Resource ids are resolved at once with the stored context, so only the resolved
 * values are kept. Fields left unset keep their defaults: no background, width 0, no margins, no
 * title, 15sp white text.
 */
package com.branoro.air.ui.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 侧滑菜单的一项：背景、宽度、外边距与可选的文字
 */
public class SwipeMenuItem {

    private final Context mContext;
    /**
     * Null until set.
     */
    private Drawable background;
    private int width;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /**
     * Stays null when no title is set.
     */
    private String title;
    private int titleSize = 15;
    /**
     * Opaque white in ARGB.
     */
    private int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        this.mContext = context;
    }

    public void setBackground(int drawableRes) {
        // The drawable is resolved when this is called.
        this.background = ContextCompat.getDrawable(mContext, drawableRes);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * @param width 宽度（px）
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int titleRes) {
        // The string is resolved when this is called, so it does not follow a later locale change.
        this.title = mContext.getString(titleRes);
    }

    public String getTitle() {
        return title;
    }

    /**
     * @param titleSize 文字大小（sp）
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
