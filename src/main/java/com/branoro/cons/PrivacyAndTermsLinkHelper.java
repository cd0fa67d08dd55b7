/*
 * Fetches the privacy-policy and terms URLs and caches them in a static bean. The request body is
 * the appId and language serialized as key-sorted JSON, and its SHA digest is sent as a signature
 * header. The two goto methods open the cached URL directly. Before the cache is filled they
 * trigger the fetch with a flag, and the response handler then opens the requested page on the top
 * activity.
 */
package com.branoro.cons;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.cons.bean.PrivacyLinkBean;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

public class PrivacyAndTermsLinkHelper {
    public static final String TAG = "PrivacyAndTermsLinkHelper";
    /**
     * Null until the first successful response, and never reset in this class.
     */
    private static PrivacyLinkBean sPrivacyLinkBean;

    public static boolean enableSeparatePrivacy() {
        //是否开启单独的隐私政策页面
        return true;
    }

    public static void init() {
        // Flag 0 caches the result without opening any page.
        init(0);
    }

    /**
     * flagForRequest selects the follow-up after a good response: 1 opens privacy, 2 opens terms,
     * any other value only caches.
     */
    public static void init(final int flagForRequest) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            params.put("lang", LanguageUtils.getACServerLan());

            // MapSortField fixes the key order, so equal params give the same string, and the
            // signature covers exactly the body that is sent.
            String jsonStringWithOrder = JSON.toJSONString(params, SerializerFeature.MapSortField);
            String signRequest = EncryptUtil.sha(jsonStringWithOrder);
            BasicHeader[] headers = new BasicHeader[]{
                    new BasicHeader("signature", signRequest)};

            BaseRequestUtils.request(ContextUtil.getApplicationContext(), "https://privacy-api.example/orac-airapp/privacy/getPrivacyUrl"

                    , headers, jsonStringWithOrder, new ResponseIncludeErrorHandler() {
                        @Override
                        public void DataReceive(String response) {
                            // An unparsable response gives null and leaves the cache untouched,
                            // with no page opened.
                            PrivacyLinkBean record = HttpResponseConvertUtil.convertObject(PrivacyLinkBean.class, response);

                            if (record != null) {
                                sPrivacyLinkBean = record;
                                switch (flagForRequest) {
                                    case 1:
                                        // The page opens on the top activity at response time, not
                                        // on the context first passed in.
                                        gotoPrivacyPage(ActivityStackHelper.getTopActivity());
                                        break;
                                    case 2:
                                        gotoTermsPage(ActivityStackHelper.getTopActivity());
                                        break;
                                    default:

                                }
                            }

                        }

                        @Override
                        public void onError(String message) {
                            L.e(TAG, message);
                        }
                    }

            );
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    public static void gotoPrivacyPage(Context context) {
        // Without a cache the call returns at once; the page opens only if the fetch succeeds.
        if (sPrivacyLinkBean == null) {
            init(1);
            return;
        }
        JumpUtils.gotoWebPage(context, sPrivacyLinkBean.getPrivacyUrl());
    }

    public static void gotoTermsPage(Context context) {
        // Same deferral as the privacy page, with flag 2 so the terms URL opens after the fetch.
        if (sPrivacyLinkBean == null) {
            init(2);
            return;
        }
        JumpUtils.gotoWebPage(context, sPrivacyLinkBean.getTermsUrl());
    }
}
