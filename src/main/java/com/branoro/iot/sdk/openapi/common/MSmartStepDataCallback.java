package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

/**
 * 带步骤通知的异步回调（配网等多步流程）
 *
 * @param <T> 返回数据的类型
 */
public interface MSmartStepDataCallback<T> extends MSmartDataCallback<T> {

    /**
     * @param totalStep   总步数
     * @param currentStep 当前步骤
     * @param extraData   步骤信息，键见 {@link MSmartKeyDefine#KEY_STEP_NAME} 等
     */
    void onStepChanged(int totalStep, int currentStep, Bundle extraData);
}
