/*
 * Posts the app id and client type to the latest-version endpoint through RequestUtils. It
 * converts the Bundle reply into a ResultModel and parses its result JSON into a VersionResultBean
 * for the callback. Nothing is sent where isEnableVersionUpdateFunc is false. A parse failure
 * becomes onError with code -1, a transport error is passed through unchanged, and a null callback
 * is tolerated throughout.
 */
package com.branoro.air.ui.versionupdate;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 检查更新：向消息服务查询应用的最新版本
 */
public class VersionUpdateHelper {

    public static final String TAG = "VersionUpdateHelper";

    public interface VersionUpdateCallBack {
        /** The latest version; null when the server knows none. */
        void onSuccess(VersionResultBean data);

        void onError(MSmartErrorMessage error);
    }

    /**
     * The check runs on the same message service as the message centre, so it is offered where
     * that service is.
     */
    public static boolean isEnableVersionUpdateFunc() {
        return Utils.isNetHomePlus();
    }

    /** Asks the server for the latest version of this app. */
    public static void getLastVersion(VersionUpdateCallBack callBack) {
        // When the feature is off, the method returns at once and the callback is never called, so
        // callers get no reply at all.
        if (!isEnableVersionUpdateFunc()) return;
        try {
            Map map = new HashMap();
            map.put("appId", Constant.APPID);
            map.put("clientType", 1);
            RequestUtils.request("/orac-appmsg/v1/client/version/latest", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    VersionResultBean bean;
                    try {
                        ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                        bean = JSON.parseObject(resultModel.getResult(), VersionResultBean.class);
                    } catch (Exception e) {
                        L.e(TAG, e.toString());
                        if (callBack != null) {
                            // Conversion or parse failures are reported with code -1 and the
                            // exception text.
                            callBack.onError(new MSmartErrorMessage(-1, e.toString(), null));
                        }
                        return;
                    }
                    // onSuccess is called outside the try, so an exception thrown inside the
                    // caller's handler is not reported back as onError.
                    if (callBack != null) {
                        callBack.onSuccess(bean);
                    }
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only logged, and the callback is
            // not called.
            e.printStackTrace();
            L.e(TAG, e.toString());
        }
    }
}
