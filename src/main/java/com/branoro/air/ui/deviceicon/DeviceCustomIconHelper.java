/*
 * Reads, stores and deletes a device's custom icon value (headImg) on a remote service, and
 * reports each outcome through SetIconCallback. Every call builds a JSON body from the current
 * user's id, the app id and the device id, and posts it with RequestUtils.request to its own path.
 * Content.currUser must be set before any call. If building or sending the request throws, the
 * exception is only logged and the callback is never invoked.
 */
package com.branoro.air.ui.deviceicon;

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
import java.util.List;
import java.util.Map;

/**
 * 设备自定义图标设置
 *
 */
public class DeviceCustomIconHelper {
    public static final String TAG = DeviceCustomIconHelper.class.getSimpleName();
    /**
     * onSuccess gets the stored icon value for a read, the submitted value for a set, and null for
     * a delete or when no icon is found. onError carries no detail; the cause is only logged.
     */
    public interface SetIconCallback{
        void onSuccess(String headImg);
        void onError();
    }

    /**
     * Converts the response into a list of DeviceIconEntity and picks the entry for this device.
     * For example, if entries for devices A and B come back, asking for B yields B's headImg and
     * asking for C yields onSuccess(null).
     */
    public static void getIconUrl(final String deviceId , final SetIconCallback callback) {
        try {
            Map<String , Object> map = new HashMap<>();
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            map.put("deviceId" , deviceId);
            // The callback may be null; every branch checks it before calling.
            RequestUtils.request("/deviceinfo/get", JSON.toJSONString(map),new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {

                    List<DeviceIconEntity> entities = HttpResponseConvertUtil.convertArray(DeviceIconEntity.class , bundle);
                    // A null conversion result reports onError(); an empty list or no matching
                    // entry reports onSuccess(null).
                    if(entities != null && !entities.isEmpty()){
                        for (DeviceIconEntity entity : entities){
                            // onSuccess fires once, for the first entity whose deviceId matches.
                            if(deviceId.equals(entity.getDeviceId())){
                                if(callback != null){
                                    callback.onSuccess(entity.getHeadImg());
                                }
                                return;
                            }
                        }
                        if(callback != null){
                            callback.onSuccess(null);
                        }
                    }else if (entities != null && entities.isEmpty()){
                        if(callback != null){
                            callback.onSuccess(null);
                        }
                    }else if(callback != null){
                        callback.onError();
                    }

                }

                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {
                    // The error message goes only to the debug log; callers just learn that the
                    // call failed.
                    L.d(TAG ,msmartErrorMessage.toString());
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(TAG , ex.toString());
        }
    }

    /**
     * fastjson leaves null map values out of the body by default, so a null headImg is not sent as
     * a field.
     */
    public static void setIconUrl(final String deviceId , final String headImg , final SetIconCallback callback) {
        try {
            Map<String , Object> map = new HashMap<>();
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            map.put("deviceId" , deviceId);
            map.put("headImg" , headImg);
            RequestUtils.request("/deviceinfo/set", JSON.toJSONString(map),new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {

                    // The converted result is only logged and does not decide success. Any
                    // completed request reports onSuccess with the value that was submitted, not
                    // one read back from the server.
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if(resultModel != null){
                        L.d(TAG , resultModel.toString());
                    }

                    if(callback != null){
                        callback.onSuccess(headImg);
                    }

                }

                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {
                    L.d(TAG ,msmartErrorMessage.toString());
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(TAG , ex.toString());
        }
    }

    public static void deleteIconUrl(final String deviceId , final SetIconCallback callback) {
        try {
            Map<String , Object> map = new HashMap<>();
            map.put("userId", Content.currUser.getUserId());
            map.put("appId", Constant.APPID);
            map.put("deviceId" , deviceId);
            RequestUtils.request("/deviceinfo/deleteHeadImg", JSON.toJSONString(map),new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {

                    // As with set, the result is only logged; completion alone reports
                    // onSuccess(null), meaning the icon is now cleared.
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if(resultModel != null){
                        L.d(TAG , resultModel.toString());
                    }

                    if(callback != null){
                        callback.onSuccess(null);
                    }

                }

                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {
                    // A failed delete leaves the caller's view unchanged; only onError signals it.
                    L.d(TAG ,msmartErrorMessage.toString());
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(TAG , ex.toString());
        }
    }


}
