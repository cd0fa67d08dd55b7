/*
 * fetchConfigData builds a JSON body holding the app id and sends EncryptUtil.sha of that body as
 * a signature header. It posts to one of two login-limit URLs, chosen by the build's UAT flag, and
 * converts the reply into a ServerConfigBean for save. save writes four preference keys. A failed
 * request or an unparseable reply writes nothing.
 */
package com.branoro.cons;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.BuildConfig;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.bean.ServerConfigBean;
import com.branoro.message.ServerPath;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * 启动时从云端取应用开关（第三方登录是否可用及提示），存入偏好，登录页读取。
 * 请求失败时保留上次的值（默认可用）。
 */
public class ServerConfigHelper {

    public static final String TAG = "ServerConfigHelper";

    /**
     * These keys are shared with the code that reads them. Renaming a key leaves values stored
     * under the old name unread.
     */
    public static final String KEY_FACEBOOK_LOGIN_ENABLE = "FACEBOOK_LOGIN_ENABLE";
    public static final String KEY_FACEBOOK_LOGIN_DISABLE_TIP = "FACEBOOK_LOGIN_DISABLE_TIP";
    public static final String KEY_TWITTER_LOGIN_ENABLE = "TWITTER_LOGIN_ENABLE";
    public static final String KEY_TWITTER_LOGIN_DISABLE_TIP = "TWITTER_LOGIN_DISABLE_TIP";

    public static void fetchConfigData() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            // 与隐私链接请求相同：按键排序后签名，签名串即请求体
            String body = JSON.toJSONString(params, SerializerFeature.MapSortField);
            // The signature covers exactly the body string that is sent, so the body must not be
            // serialised again after this point.
            BasicHeader[] headers = new BasicHeader[]{new BasicHeader("signature", EncryptUtil.sha(body))};
            // Only the UAT flag picks the URL, so any build without it uses the SIT address.
            String url = BuildConfig.UAT_ENV ? ServerPath.URL_LOGIN_LIMIT_WITHOUT_SDK_UAT
                    : ServerPath.URL_LOGIN_LIMIT_WITHOUT_SDK_SIT;
            BaseRequestUtils.request(ContextUtil.getApplicationContext(), url, headers, body,
                    new ResponseIncludeErrorHandler() {
                        @Override
                        public void DataReceive(String response) {
                            ServerConfigBean config = HttpResponseConvertUtil.convertObject(ServerConfigBean.class, response);
                            // A null conversion, such as an empty or unexpected reply, skips
                            // saving and leaves the earlier stored values in place.
                            if (config != null) {
                                save(config);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            L.e(TAG, message);
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or starting the request are only logged, so the caller
            // never sees them.
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Package-private. Writes all four keys from one bean, storing a null tip as an empty string
     * so readers get a string rather than null.
     */
    static void save(ServerConfigBean config) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferencesTool.putObj(context, KEY_FACEBOOK_LOGIN_ENABLE, config.isFacebookLoginEnable());
        SharedPreferencesTool.putObj(context, KEY_FACEBOOK_LOGIN_DISABLE_TIP,
                config.getFacebookLoginDisableTip() == null ? "" : config.getFacebookLoginDisableTip());
        SharedPreferencesTool.putObj(context, KEY_TWITTER_LOGIN_ENABLE, config.isTwitterLoginEnable());
        SharedPreferencesTool.putObj(context, KEY_TWITTER_LOGIN_DISABLE_TIP,
                config.getTwitterLoginDisableTip() == null ? "" : config.getTwitterLoginDisableTip());
    }
}
