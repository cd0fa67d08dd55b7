/*
 * Shows and hides a tappable overlay above a FrameLayout's children. showMask builds a
 * SemiTransparentView from the color, corner radius, click listener and height stored by the
 * setters, and adds it as the top child. hideMask removes it and drops the reference, so the next
 * showMask builds a fresh one. Setters called while a mask is showing don't change it until it is
 * shown again.
 */
package com.branoro.basic.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branoro.basic.R;

/**
 * com.branoro.basic.uikit.MaskFrameLayout
 * 带有遮罩的FrameLayout,可用于悬浮控制层Container
 * 使用示例:<com.branoro.basic.uikit.MaskFrameLayout android:id="@+id/mask_container" ...></com.branoro.basic.uikit.MaskFrameLayout>
 * 显示遮罩:findViewById(R.id.mask_container)).showMask();
 * 隐藏遮罩:findViewById(R.id.mask_container)).hideMask();
 */
public class MaskFrameLayout extends FrameLayout {

    /**
     * Holds a color resource id, not a color value; SemiTransparentView.setColor resolves it
     * through the resources.
     */
    private int mMaskColorRes = R.color.transparent_color_80000000;
    private SemiTransparentView mSemiTransparentView;
    private View.OnClickListener mMaskOnClickListener;
    private int mRadius;
    private int mMaskHeight;

    public MaskFrameLayout(Context context) {
        this(context, null);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContentViewWithContext(context);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with MaskFrameLayout");
        }
    }

    /**
     * 设置遮罩颜色
     */
    public void setMaskColorRes(int resId) {
        mMaskColorRes = resId;
    }

    /**
     * 显示遮罩
     */
    public void showMask() {
        // Repeated calls while the mask is showing do nothing, so only one mask view exists at a
        // time.
        if (mSemiTransparentView == null) {
            mSemiTransparentView = new SemiTransparentView(getContext());
            // Read before addView; it stays 0 until this layout has been measured and laid out.
            int topHeight = getHeight();
            mSemiTransparentView.setColor(mMaskColorRes);
            mSemiTransparentView.setRadius(mRadius);
            mSemiTransparentView.setOnClickListener(mMaskOnClickListener);
            // Added last, so it draws above the earlier children and gets touches first; because
            // SemiTransparentView is clickable, it consumes taps that would otherwise reach them.
            addView(mSemiTransparentView);
            mSemiTransparentView.setFocusable(true);
            mSemiTransparentView.setFocusableInTouchMode(false);

            // The height is this layout's own height when known, else the setMaskHeight value,
            // else the default params from addView, which for a FrameLayout fill the parent.
            // Example: a layout 400 px tall gives a 400 px mask even if mMaskHeight is 200.
            if (topHeight > 0) {
                ViewGroup.LayoutParams ll = mSemiTransparentView.getLayoutParams();
                ll.height = topHeight;
                mSemiTransparentView.setLayoutParams(ll);
            }else if(mMaskHeight>0){
                ViewGroup.LayoutParams ll = mSemiTransparentView.getLayoutParams();
                ll.height = mMaskHeight;
                mSemiTransparentView.setLayoutParams(ll);
            }

        }
    }

    /**
     * 隐藏遮罩
     */
    public void hideMask() {
        // Removes the mask only while it is still a child of this layout.
        if (mSemiTransparentView != null && indexOfChild(mSemiTransparentView) >= 0) {
            removeView(mSemiTransparentView);
            mSemiTransparentView = null;
        }
    }

    /**
     * 设置圆角幅度
     */
    public void setSemiTransparentViewRadius(int radius) {
        mRadius = radius;
    }

    /**
     * 设置遮罩点击事件
     */
    public void setMaskOnClickListener(OnClickListener onClickListener) {
        mMaskOnClickListener = onClickListener;
    }

    /**
     * 设置遮罩高度
     */
    public void setMaskHeight(int height) {
        mMaskHeight = height;
    }
}
