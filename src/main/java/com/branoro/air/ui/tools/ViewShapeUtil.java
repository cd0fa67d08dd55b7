/*
 * A Builder accumulates the style of one GradientDrawable and converts every dp argument to pixels
 * through UnitHelper with its Context. show sets that drawable as the given view's background.
 * Order matters: setShadow replaces the drawable, discarding any fill, stroke or radius set before
 * it, so call it first. show returns an empty ViewShapeUtil instance.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 通过java代码设置View背景的样式
 */

public class ViewShapeUtil {
    public static class Builder {

        private Context mContext;
        private GradientDrawable mGradientDrawable = new GradientDrawable();
        private ViewShapeUtil mViewShapeUtil = new ViewShapeUtil();

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * 填充颜色
         */
        public Builder setFillColor(int color) {
            mGradientDrawable.setColor(color);
            return this;
        }

        /**
         * 描边，单位为dp
         */
        public Builder setStrokeColor(int color, int stroke) {
            // The dash width and gap of 0 give a solid line. A later setDash replaces this stroke
            // because both call setStroke.
            mGradientDrawable.setStroke((int) UnitHelper.dp2px(mContext, stroke), color, 0, 0);
            return this;
        }

        /**
         * 设置圆角
         */
        public Builder setRadius(int radius) {
            mGradientDrawable.setCornerRadius(UnitHelper.dp2px(mContext, radius));
            return this;
        }

        /**
         * 设置四个角的圆角值
         */
        public Builder setAroundRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
            // setCornerRadii takes eight values, an x and a y radius per corner, in the order
            // top-left, top-right, bottom-right, bottom-left. Each corner repeats its value, so
            // all corners are circular.
            float[] radius = new float[]{UnitHelper.dp2px(mContext, topLeft),
                    UnitHelper.dp2px(mContext, topLeft), UnitHelper.dp2px(mContext, topRight),
                    UnitHelper.dp2px(mContext, topRight), UnitHelper.dp2px(mContext, bottomRight),
                    UnitHelper.dp2px(mContext, bottomRight), UnitHelper.dp2px(mContext, bottomLeft),
                    UnitHelper.dp2px(mContext, bottomLeft)};
            mGradientDrawable.setCornerRadii(radius);
            return this;
        }

        /**
         * 设置虚线：width线宽，color虚线颜色，dashwidth一个虚线段的长度，dashgap虚线段的间隔长度，
         * shape矩形类型：线段、矩形、椭圆、圆环
         */
        public Builder setDash(int width, int color, int dashwidth, int dashgap, int shape) {
            // shape takes the GradientDrawable shape constants: RECTANGLE, OVAL, LINE or RING.
            mGradientDrawable.setStroke((int) UnitHelper.dp2px(mContext, width), color, (int) UnitHelper.dp2px
                    (mContext, dashwidth), (int) UnitHelper.dp2px(mContext, dashgap));
            mGradientDrawable.setShape(shape);
            return this;
        }

        /**
         * 设置两种颜色之间的线性渐变
         */
        public Builder setShadow(GradientDrawable.Orientation orientation, int startColor, int endColor) {
            int[] colors = new int[]{startColor, endColor};//颜色过度
            // A new drawable with only the gradient colors replaces the old one.
            mGradientDrawable = new GradientDrawable(orientation, colors);
            return this;
        }

        /**
         * 显示
         */
        public ViewShapeUtil show(View view) {
            // The view receives the builder's own drawable object, so showing on several views
            // shares it, and later builder calls change all of them.
            view.setBackground(mGradientDrawable);
            return mViewShapeUtil;
        }
    }
}
