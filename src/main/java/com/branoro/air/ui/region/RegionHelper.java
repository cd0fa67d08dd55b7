/*
 * Static helpers around the user's region, which is held in the shared field Content.mRegion. The
 * predicates compare that field with fixed region codes, fetchUserRegion fills it from stored user
 * info, and removeUserRegion clears it and asks the server to drop the region. The field-based
 * predicates return false while the field is null.
 */
package com.branoro.air.ui.region;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.util.L;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

public class RegionHelper {
    public final static String TAG = "RegionHelper";

    public static boolean isEnableRegionFunc(){
        return true;
    }

    /**
     * True only when a region is stored and its code equals one of two fixed codes; a null code
     * matches neither, since the literals sit on the left of equals.
     */
    public static boolean ifUserIsEgyptOrUAERegion() {
        return Content.mRegion != null
                && ("81800000".equals(Content.mRegion.getRegionCode())
                || "78400000".equals(Content.mRegion.getRegionCode()));
    }

    public static boolean ifUserIsUniteStateRegion() {
        return Content.mRegion != null
                && "84000000".equals(Content.mRegion.getRegionCode());
    }

    /**
     * The same test as the overload above, but on the given code instead of the stored one; a null
     * argument gives false.
     */
    public static boolean ifUserIsUniteStateRegion(String regionCode) {
        if("84000000".equals(regionCode)){
          return true;
        }
        return false;
    }

    /**
     * Accepts the same code as ifUserIsUniteStateRegion plus one more.
     */
    public static boolean ifUserIsNorthAmericaRegion() {
        return Content.mRegion != null
                && ("84000000".equals(Content.mRegion.getRegionCode())
                || "12400000".equals(Content.mRegion.getRegionCode()));
    }

    public static void fetchUserRegion() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // With no user info the stored region is left as it was, not cleared.
        if(userInfo != null){
            RegionBean regionBean = new RegionBean();
            regionBean.setRegionCode(userInfo.getRegionCode());
            regionBean.setName(userInfo.getRegionName());
            Content.mRegion = regionBean;
        }
    }

    public static void removeUserRegion() {
        try {
            // Cleared before the request is built, so the local region is gone even if the email
            // lookup throws or the request fails.
            Content.mRegion = null;
            Map<String, String> paramsJSON = new HashMap<String, String>();
            paramsJSON.put("appId", Constant.APPID);
            paramsJSON.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            paramsJSON.put("userEmail", Content.userInfo.getEmail());

            // Sorted keys fix the body text for a given map, and the signature header is
            // EncryptUtil.sha over exactly this string.
            String body = JSON.toJSONString(paramsJSON, SerializerFeature.MapSortField);
            BasicHeader signatureHeader = new BasicHeader("signature", EncryptUtil.sha(body));
            BasicHeader[] headers = new BasicHeader[]{signatureHeader};
            String url = "https://api.vendor.example/deviceinfo/oversea/app/region/remove";
            // The reply is only logged, so neither success nor error changes local state.
            BaseRequestUtils.request(App.getInstance().getApplicationContext(), url, headers, body, new ResponseIncludeErrorHandler() {

                @Override
                public void onError(String message) {
                    L.e("RegionHelper HttpResponse", message);
                }

                @Override
                public void DataReceive(String result) {
                    L.i("RegionHelper HttpResponse removeUserRegion", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }
}
