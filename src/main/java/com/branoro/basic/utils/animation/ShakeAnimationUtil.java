/*
 * Shakes a view horizontally by replaying one prebuilt translate animation on it each time start
 * is called.
 */
package com.branoro.basic.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View抖动工具类
 */
public class ShakeAnimationUtil {
    /** 抖动View */
    private View view;

    /** 动画效果 */
    private Animation animation;


    /**
     * 构造函数
     *
     * @param view 抖动View
     */
    public ShakeAnimationUtil(View view) {
        // The interpolator runs five sine cycles within the 1000 ms, so the offset swings between
        // -30 and +30 pixels.
        this.view = view;

        // 以自身形势初始化平移动画
        animation = new TranslateAnimation(0, 30, 0, 0);
        // 设置时间系数
        animation.setDuration(1000);
        // 设置循环
        animation.setInterpolator(new CycleInterpolator(5));


    }


    /**
     * 开始抖动动画 水平抖动
     */
    public void start() {
        view.startAnimation(animation);
    }
}
