/*
 * Mutable static fields, so every reader sees whatever value was last assigned.
 */
package com.branoro.air.ui.tools;

/**
 * 应用在云端的标识，App 启动时从资源读入
 */
public class Constant {

    public static String APPID = "";

    public static String APPKEY = "";

    public static String SRC = "";
}
