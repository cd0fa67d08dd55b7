/*
 * Mutable holder with one public flag, which is false until it is set.
 */
package com.branoro.bean;

/**
 * 睡眠时段的设置：pmv 为是否按舒适度（PMV）调节
 */
public class SleepTimeBean {

    public boolean pmv;
}
