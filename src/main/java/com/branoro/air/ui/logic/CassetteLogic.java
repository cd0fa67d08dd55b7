package com.branoro.air.ui.logic;

import android.content.Context;

import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;

/**
 * 业务逻辑入口：隐私协议同意状态查询
 */
public class CassetteLogic {

    /**
     * Asks the cloud whether the signed-in user agreed to the current privacy version, in the
     * app's server language. The handler gets the reply text (ResultModel JSON whose result is a
     * GDPR), or {"errCode","errMsg"} when the request fails.
     */
    public static void queryPrivacyAgree(Context context, ResponseHandler handler) {
        BusinessApi.getInstance().queryPrivacyAgree(Content.userInfo.getId(), LanguageUtils.getACServerLan(), handler);
    }
}
