/*
 * Reads a boolean resource through the application context on every call and returns its negation,
 * so resource qualifiers can change the answer.
 */
package com.branoro.cons;

import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;

/**
 * 隐私条款的引导（登录页的同意勾选、首次启动的条款提示）是否隐藏：本版本不启用 GDPR 时隐藏
 */
public class PrivacyGuideHelper {

    public static boolean needHidePrivacyFeature() {
        return !ContextUtil.getApplicationContext().getResources().getBoolean(R.bool.isGdprEnable);
    }
}
