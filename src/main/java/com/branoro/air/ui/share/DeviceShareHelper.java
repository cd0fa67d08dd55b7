/*
 * Asks the cloud SDK's user device manager for the pending share requests of one device, and hands
 * the first request to the caller's CallBack as a ShareApplyData. The SDK result arrives
 * asynchronously in an anonymous callback and is logged as Gson JSON first. Errors and empty
 * results are only logged, so in those cases the caller never hears back.
 */
package com.branoro.air.ui.share;

import com.google.gson.Gson;
import com.branoro.air.ui.beans.ShareApplyData;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.access.cloud.response.DeviceShareRequestListResult;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class DeviceShareHelper {
    public final static String TAG = "DeviceShareHelper";

    public static void fetchRequestUserList(String deviceId, CallBack callBack) {
        try {
            MSmartSDKHelper.getUserDeviceManager()
                    .fetchDeviceShareRequestList(deviceId, new MSmartDataCallback<DeviceShareRequestListResult>() {
                        @Override
                        public void onComplete(DeviceShareRequestListResult data) {
                            Gson gson = new Gson();
                            String json = gson.toJson(data);
                            L.d(TAG, json);

                            // Requests after index 0 are ignored. A null result, a null list or an
                            // empty list produces no callback at all.
                            if (data != null && data.requests != null && !data.requests.isEmpty()) {
                                ShareApplyData shareApplyData = new ShareApplyData();
                                DeviceShareRequestListResult.RequestUser requestUser = data.requests.get(0);
                                shareApplyData.setUserID(requestUser.userId);
                                shareApplyData.setUserAccount(requestUser.userAccount);
                                shareApplyData.setDeviceName(requestUser.applianceName);

                                // A null callBack is allowed: the mapping still runs and the
                                // result is simply dropped.
                                if (callBack != null) {
                                    callBack.onSuccess(shareApplyData);
                                }
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            L.d(TAG, msmartErrorMessage.toString());
                        }
                    });
        } catch (Exception e) {
            // This only catches failures thrown while the request is being issued. Failures
            // reported later by the SDK arrive in onError instead.
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    public interface CallBack {
        void onSuccess(ShareApplyData shareApplyData);
    }
}
