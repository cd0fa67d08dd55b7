/*
 * Sends the chosen language to the server at the set-lang path as a JSON body holding the current
 * user id, the app id and the language. The call is fire-and-forget. The server result, a callback
 * error and any exception thrown while building or sending the request are only logged, and
 * nothing reaches the caller.
 */
package com.branoro.air.ui.language;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

public class LanguageHelper {

    public static void setLanguageToServer(String language) {
        try {
            Map map = new HashMap();
            // Content.currUser must be set before this call. If it is null, the call throws here,
            // the catch block below handles it, and no request is sent.
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            map.put("lang", language);
            RequestUtils.request("/orac-check/user/info/set/lang",
                    JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            L.d("LanguageHelper", errorMessage.toString());
                        }

                        @Override
                        public void onComplete(Bundle result) {
                            ResultModel resultModel = HttpResponseConvertUtil.convert(result);
                            // convert may return null, and only a non-null model is logged.
                            if (null != resultModel) {
                                L.d("LanguageHelper", resultModel.toString());
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("LanguageHelper", e.toString());
        }
    }
}
