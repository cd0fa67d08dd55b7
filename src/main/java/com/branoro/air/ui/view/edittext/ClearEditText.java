/*
 * An edit text that shows its end compound drawable as a clear button while it has focus and holds
 * text. The focus listener and the text watcher keep the icon in step, and onTouchEvent clears the
 * text when a touch is released over the icon. The icon comes from the end drawable set in the
 * layout or, failing that, a default resource.
 */
package com.branoro.air.ui.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.branoro.air.ui.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时在末尾显示清除图标，点它清空内容
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Relative drawables come in the order start, top, end, bottom, so index 2 is the end
        // icon.
        mClearDrawable = getCompoundDrawablesRelative()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_edit_clear);
        }
        // setCompoundDrawablesRelative keeps a drawable's bounds, so they must be set before the
        // icon is shown.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // A focus listener set later by other code replaces this one, and the icon then stops
        // following focus.
        setOnFocusChangeListener((v, hasFocus) -> {
            mHasFocus = hasFocus;
            setClearIconVisible(hasFocus && length() > 0);
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed without focus, such as from code, leaves the icon as it is.
                if (mHasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are kept, and only the end slot is swapped.
        setCompoundDrawablesRelative(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check runs only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // Left to right, a width of 300, end padding of 20 and an icon 40 wide put the hit
            // span at 240 to 280.
            int iconStart = rtl ? getPaddingEnd() : getWidth() - getPaddingEnd() - mClearDrawable.getIntrinsicWidth();
            if (event.getX() >= iconStart && event.getX() <= iconStart + mClearDrawable.getIntrinsicWidth()) {
                setText("");
                // The release is consumed, so super does not act on that tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
