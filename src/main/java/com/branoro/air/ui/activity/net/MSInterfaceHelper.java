/*
 * Static helpers around the MSInterface SDK singleton. init fills an MSConfig with the server
 * host, log flag and client credentials from OemServerApiHelper and LogEnableHelper, then starts
 * the SDK in OVERSEAS_OEM work mode with the application context. setAccessToken fetches a token
 * for the current user in the background and hands it to the same singleton with a Bearer prefix.
 * The two convertToMSTimeZone overloads map a zone index, or an array of country channel records,
 * to the SDK's own types.
 */
package com.branoro.air.ui.activity.net;

import android.content.Context;

import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.msmart.MSConfig;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.config.MSCountryChannel;
import com.branoro.iot.msmart.config.MSTimeZone;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MSInterfaceHelper {
    public static final String TAG = MSInterfaceHelper.class.getSimpleName();

    public static void init() {
        // The SDK receives the application context, so it is not tied to any single activity's
        // lifetime.
        Context context = ContextUtil.getApplicationContext();

        MSConfig msConfig = new MSConfig();
        msConfig.serverHost = OemServerApiHelper.getBaseUrl();
        msConfig.enableLog = LogEnableHelper.isLogEnable();
        msConfig.clientId = OemServerApiHelper.getClientId();
        msConfig.clientSecret = OemServerApiHelper.getClientSecret();

        // initSDK takes the fully filled config, so every field must be set before this call.
        MSInterface.getInstance().initSDK(context, MSInterface.WorkMode.OVERSEAS_OEM, msConfig);
        MSInterface.getInstance().setMSBleNamePrefix("net", "midea");
    }

    /**
     * Returns at once; the token reaches the SDK later, on an IO thread, so callers cannot assume
     * it is set when this method returns.
     */
    public static void setAccessToken() {
        try {
            // Needs a logged-in user: an exception from reading the user id is caught below and
            // logged, and no token is set.
            Observable<String> accessToken = OemServerApiHelper.getAccessToken(UserInfoHelper.getUserInfo().getId());
            // A null Observable from OemServerApiHelper means there is nothing to subscribe to, so
            // the SDK token is left as it was.
            if (accessToken == null) {
                return;
            }
            // Both the subscription and the callbacks run on the IO scheduler. The Disposable is
            // not kept, so the request cannot be cancelled from here.
            accessToken
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // Each emitted value replaces the SDK token. Example: an emitted "abc"
                            // is stored as "Bearer abc".
                            MSInterface.getInstance().setAccessToken(String.format("Bearer %s", s));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Asynchronous failures end here and are only logged at debug level;
                            // the earlier token, if any, stays in place.
                            L.d(TAG, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    public static boolean enableFunc() {
        // Has no condition and always returns true.
        return true;
    }

    /**
     * Index 0 is UTC+0, 1 to 12 map to EAST_1 to EAST_12, and 13 to 24 map to WEST_(seq-12).
     * Example: 15 gives WEST_3.
     */
    public static MSTimeZone convertToMSTimeZone(int seq) {
        switch (seq) {
            case 0:
                return MSTimeZone.TIME_ZONE_0;
            case 1:
                return MSTimeZone.EAST_1;
            case 2:
                return MSTimeZone.EAST_2;
            case 3:
                return MSTimeZone.EAST_3;
            case 4:
                return MSTimeZone.EAST_4;
            case 5:
                return MSTimeZone.EAST_5;
            case 6:
                return MSTimeZone.EAST_6;
            case 7:
                return MSTimeZone.EAST_7;
            case 8:
                return MSTimeZone.EAST_8;
            case 9:
                return MSTimeZone.EAST_9;
            case 10:
                return MSTimeZone.EAST_10;
            case 11:
                return MSTimeZone.EAST_11;
            case 12:
                return MSTimeZone.EAST_12;
            case 13:
                return MSTimeZone.WEST_1;
            case 14:
                return MSTimeZone.WEST_2;
            case 15:
                return MSTimeZone.WEST_3;
            case 16:
                return MSTimeZone.WEST_4;
            case 17:
                return MSTimeZone.WEST_5;
            case 18:
                return MSTimeZone.WEST_6;
            case 19:
                return MSTimeZone.WEST_7;
            case 20:
                return MSTimeZone.WEST_8;
            case 21:
                return MSTimeZone.WEST_9;
            case 22:
                return MSTimeZone.WEST_10;
            case 23:
                return MSTimeZone.WEST_11;
            case 24:
                return MSTimeZone.WEST_12;
            // Any other index, including negatives and values above 24, falls back to TIME_ZONE_0.
            default:
                return MSTimeZone.TIME_ZONE_0;
        }
    }

    /**
     * Builds a new array of the same length and order, copying first channel, channel count, max
     * transmit power and the DFS flag from each element. An empty input gives an empty array; a
     * null array or null element throws NullPointerException.
     */
    public static MSCountryChannel[] convertToMSTimeZone(MSmartCountryChannel[] countryCodes) {
        MSCountryChannel[] result = new MSCountryChannel[countryCodes.length];
        for (int i = 0; i < countryCodes.length; i++) {
            result[i] = new MSCountryChannel(
                    countryCodes[i].first_channel,
                    countryCodes[i].num_of_channel,
                    countryCodes[i].max_tx_power,
                    countryCodes[i].isDFS);
        }
        return result;
    }
}
