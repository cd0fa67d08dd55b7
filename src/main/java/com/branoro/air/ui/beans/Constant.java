package com.branoro.air.ui.beans;

/**
 * 登录页的状态标记
 */
public class Constant {

    /**
     * 是否允许登录页自动重新登录；用户在登录页手动操作后置为 false
     */
    public static boolean isRelogIn = true;
}
