/*
 * Feature switch for profile export, read by SecurityActivity; always returns true.
 */
package com.branoro.air.ui.security;

/**
 * 用于标记开启或禁用导出用户数据功能
 */
public class PersonalInfoExportHelper {

    /**
     * 是否开启用户档案数据导出功能
     */
    public static boolean enableExportProfileFeature(){
        return true;
    }
}
