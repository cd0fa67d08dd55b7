/*
 * Keeps app-wide static caches of the current time zone entry, the zone list, ads, region and
 * country channel data used during device configuration. Zone data comes from a bundled zones.json
 * asset, matched against the device's time zone id, with a locale-based fallback. init then
 * obtains an access token for the logged-in user and issues three signed POST requests, whose
 * callbacks fill the remaining caches. Each request sorts its JSON body by key, signs it with the
 * client secret, method and path, and sends it with common headers to OemServerApiHelper's base
 * URL. Ads, region and channels stay null or empty until their responses arrive.
 */
package com.branoro.air.ui.oemserver.deviceconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.oemserver.HttpResponseConvertUtil;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.oemserver.SignatureUtil;
import com.branoro.air.ui.oemserver.deviceconfig.bean.AdsBean;
import com.branoro.air.ui.oemserver.deviceconfig.bean.ChannelBean;
import com.branoro.air.ui.oemserver.deviceconfig.bean.RegionBean;
import com.branoro.air.ui.oemserver.deviceconfig.bean.ZoneBean;
import com.branoro.air.ui.oemserver.deviceconfig.bean.ZoneLocationBean;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.iot.msmart.config.MSCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.acra.sender.HttpSender;

public class DeviceConfigHelper {

    public static final String TAG = DeviceConfigHelper.class.getSimpleName();

    // 获取广告
    private static final String URL_GET_ADS = "/midea/open/business/v1/ads";
    private static final String URL_GET_REGION_ID = "/midea/open/business/v1/area/city";
    private static final String URL_GET_CHANNEL = "/midea/open/business/v1/country/channel/retrieve";

    /**
     * Set only by init's token callback; every fetch method needs it before it can sign a request.
     */
    private static String sAccessToken;
    /**
     * sAdsBean, sRegionBean and sChannelList are filled only by response callbacks, while the two
     * zone fields are filled by initZoneData.
     */
    private static AdsBean sAdsBean;
    private static RegionBean sRegionBean;
    private static ZoneBean sCurrentZone;
    private static List<ZoneBean> sZoneList;
    private static List<ChannelBean> sChannelList;

    /**
     * A missing channel list alone does not trigger init, since only ads, region and the current
     * zone are checked.
     */
    public static void check() {
        // 每次调用此接口检查一下
        if (sAdsBean == null || sRegionBean == null || sCurrentZone == null) {
            init();
        }
    }

    /**
     * Zone data is loaded first because fetchRegion and fetchChannel read sCurrentZone. Without a
     * logged-in user or a token observable, only the zone data is refreshed.
     */
    public static void init() {
        initZoneData();
        if (Content.userInfo == null) {
            return;
        }

        Observable<String> observable = OemServerApiHelper.getAccessToken(Content.userInfo.getId());
        if (observable == null) {
            return;
        }
        // Both the subscription and the callbacks run on the io scheduler, so the fetches below
        // start off the main thread.
        observable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String accessToken) {
                // The token is stored before the fetches because each one checks it; the three
                // requests run independently, and each callback fills only its own cache.
                sAccessToken = accessToken;
                fetchAds();
                fetchRegion();
                fetchChannel();
            }

            @Override
            public void onError(Throwable e) {
                // The error is only logged; existing caches stay as they were and no retry is
                // scheduled.
                L.d(TAG, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     *  获取国家信道列表---POST
     */
    private static void fetchChannel() {
        // Without a token, init restarts the whole token flow, and this fetch is repeated from
        // init's callback rather than here.
        if (TextUtils.isEmpty(sAccessToken)) {
            init();
            return;
        }
        String clientSecret = OemServerApiHelper.getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(sAccessToken)) {
            return;
        }
        // A zone matched from zones.json without a location skips the request, while the fallback
        // zone built in initZoneData always has one.
        if (sCurrentZone == null || sCurrentZone.getLocation() == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // reqId and stamp make every body unique, and MapSortField orders the keys as countryCode,
        // reqId, stamp, so the signed bytes match the text sent.
        map.put("reqId", UUID.randomUUID());
        map.put("stamp", System.currentTimeMillis());
        map.put("countryCode", sCurrentZone.getLocation().getCountryCode());
        String mapsJson = JSON.toJSONString(map, SerializerFeature.MapSortField);

        byte[] body = null;
        try {
            body = mapsJson.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature covers the method, the path without the base URL, no query string, and the
        // UTF-8 body bytes.
        String signature = SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(),
                URL_GET_CHANNEL,
                null,
                body);
        Header[] headers = OemServerApiHelper.generateCommonHeaders(sAccessToken, signature);
        String url = OemServerApiHelper.getBaseUrl() + URL_GET_CHANNEL;
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), url, headers, mapsJson, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String errorMessage) {
                L.e(TAG, errorMessage);
            }

            @Override
            public void DataReceive(String responseBody) {
                L.d(TAG, responseBody);
                // Each response replaces the whole channel list that getChannelList and
                // getMSChannelList convert.
                sChannelList = HttpResponseConvertUtil.convertArray(ChannelBean.class, responseBody);
            }
        });
    }

    /**
     * 获取设备相关广告---HTTP POST
     */
    private static void fetchAds() {
        if (TextUtils.isEmpty(sAccessToken)) {
            init();
            return;
        }
        String clientSecret = OemServerApiHelper.getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(sAccessToken)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Unlike the region and channel bodies, the ads body has no reqId or stamp; its keys are
        // sorted as appName, appVNum, sessionId.
        map.put("sessionId", Content.SessionID);
        map.put("appVNum", AppUtil.getVersionName(ContextUtil.getApplicationContext()));
        map.put("appName", AppUtil.getAppName(ContextUtil.getApplicationContext()));
        String mapsJson = JSON.toJSONString(map, SerializerFeature.MapSortField);

        byte[] body = null;
        try {
            body = mapsJson.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signature = SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(),
                URL_GET_ADS,
                null,
                body);
        Header[] headers = OemServerApiHelper.generateCommonHeaders(sAccessToken, signature);
        String url = OemServerApiHelper.getBaseUrl() + URL_GET_ADS;
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), url, headers, mapsJson, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String errorMessage) {
                L.e(TAG, errorMessage);
            }

            @Override
            public void DataReceive(String responseBody) {
                L.d(TAG, responseBody);
                sAdsBean = HttpResponseConvertUtil.convertObject(AdsBean.class, responseBody);
            }
        });
    }

    /**
     *  通过城市id获取地区id---POST
     */
    private static void fetchRegion() {
        if (TextUtils.isEmpty(sAccessToken)) {
            init();
            return;
        }
        String clientSecret = OemServerApiHelper.getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(sAccessToken)) {
            return;
        }
        // Only a zone is needed here, not its location.
        if (sCurrentZone == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("reqId", UUID.randomUUID());
        map.put("stamp", System.currentTimeMillis());
        // The zone id is sent as the city code: either a zones.json id or, in the fallback case,
        // the device's own time-zone id.
        map.put("cityCode", sCurrentZone.getId());
        String mapsJson = JSON.toJSONString(map, SerializerFeature.MapSortField);

        byte[] body = null;
        try {
            body = mapsJson.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signature = SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(),
                URL_GET_REGION_ID,
                null,
                body);
        Header[] headers = OemServerApiHelper.generateCommonHeaders(sAccessToken, signature);
        String url = OemServerApiHelper.getBaseUrl() + URL_GET_REGION_ID;
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), url, headers, mapsJson, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String errorMessage) {
                L.e(TAG, errorMessage);
            }

            @Override
            public void DataReceive(String responseBody) {
                L.d(TAG, responseBody);
                // Replaces the cached region, read later through getRegion.
                sRegionBean = HttpResponseConvertUtil.convertObject(RegionBean.class, responseBody);
            }
        });
    }

    /**
     * Parses zones.json into sZoneList and picks sCurrentZone by comparing the device time-zone id
     * with each entry's id and then its aliases. sCurrentZone is assigned only on a match or when
     * it is still null, so an earlier value survives a later call that finds no match.
     */
    public static void initZoneData() {
        InputStream inputStream = null;
        try {
            inputStream = ContextUtil.getApplicationContext().getAssets().open("zones.json", 0);
            // The buffer is sized from available() and filled by one read; the bytes are decoded
            // with the platform default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String json = new String(buffer);
            List<ZoneBean> zoneBeanList = sZoneList = JSON.parseArray(json, ZoneBean.class);
            String currentTimeZone = TimerUtil.getCurrentTimeZoneId();
            L.d(TAG, "origin currentTimeZone Id :" + currentTimeZone);
            for (ZoneBean zoneBean : zoneBeanList) {
                if (zoneBean.getId().equals(currentTimeZone)) {
                    sCurrentZone = zoneBean;
                    L.d(TAG, "match in zoneBean.getId()");
                    break;
                }
                if (zoneBean.getAliases() == null || zoneBean.getAliases().isEmpty()) {
                    continue;
                }
                for (String aliase : zoneBean.getAliases()) {
                    if (currentTimeZone.equals(aliase)) {
                        sCurrentZone = zoneBean;
                        L.d(TAG, "match in zoneBean.getAliases()");
                        break;
                    }
                }
            }
            if (sCurrentZone == null) {
                // Fallback entry with the time-zone id and the default locale's country in upper
                // case, for example US for an en_US locale; it has no aliases.
                String countryCode = Locale.getDefault().getCountry().toUpperCase();
                L.d(TAG, "currentTimeZone Id: " + currentTimeZone);
                L.d(TAG, "countryCode: " + countryCode);
                ZoneBean zoneBean = new ZoneBean();
                zoneBean.setId(currentTimeZone);
                ZoneLocationBean locationBean = new ZoneLocationBean();
                locationBean.setCountryCode(countryCode);
                zoneBean.setLocation(locationBean);
                sCurrentZone = zoneBean;
            }
            int timeZone = TimerUtil.getCurrentTimeZone();
            L.d(TAG, "origin timeZone :" + timeZone);
            // Offsets of 13 or more are wrapped down by 24 and those of -13 or less up by 24, so
            // 14 becomes -10.
            if (timeZone >= 13) {
                timeZone = timeZone - 24;
            } else if (timeZone <= -13) {
                timeZone = timeZone + 24;
            }
            // 负时区以 12 + |时区| 表示
            if (timeZone >= 0) {
                sCurrentZone.setMSmartTimeZone(timeZone);
            } else {
                // Examples: +8 stays 8, -5 becomes 17, and the wrapped -10 becomes 22, so negative
                // offsets map into 13 to 24.
                sCurrentZone.setMSmartTimeZone(Math.abs(timeZone) + 12);
            }
            L.d(TAG, "result timeZone :" + sCurrentZone.getMSmartTimeZone());
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until the ads response has been received.
     */
    public static AdsBean getAds() {
        return sAdsBean;
    }

    public static RegionBean getRegion() {
        return sRegionBean;
    }

    /**
     * Loads zone data lazily; can still return null when loading throws before a zone is chosen.
     */
    public static ZoneBean getCurrentZone() {
        if (sCurrentZone == null) {
            initZoneData();
        }
        return sCurrentZone;
    }

    /**
     * Builds a new list on each call from the cached channels, and it is empty until the channel
     * response arrives. Numeric strings are parsed and cast to byte, so "13" gives 13 but "200"
     * wraps to -56. A non-numeric value throws NumberFormatException, and dfs is true only for
     * "1".
     */
    public static List<MSmartCountryChannel> getChannelList() {
        List<MSmartCountryChannel> channels = new ArrayList<>();
        if (sChannelList == null || sChannelList.isEmpty()) {
            return channels;
        }
        for (ChannelBean channel : sChannelList) {
            MSmartCountryChannel msChannel = new MSmartCountryChannel((byte)
                    Integer.parseInt(channel.getChannelNum()), (byte)
                    Integer.parseInt(channel.getChannelCounts()), (byte)
                    Integer.parseInt(channel.getMaxTransferPower()), "1".equals(channel.getDfs()));
            channels.add(msChannel);
        }
        return channels;
    }

    /**
     * Same conversion as getChannelList, producing the other SDK's channel type.
     */
    public static List<MSCountryChannel> getMSChannelList() {
        List<MSCountryChannel> channels = new ArrayList<>();
        if (sChannelList == null || sChannelList.isEmpty()) {
            return channels;
        }
        for (ChannelBean channel : sChannelList) {
            MSCountryChannel msChannel = new MSCountryChannel((byte)
                    Integer.parseInt(channel.getChannelNum()), (byte)
                    Integer.parseInt(channel.getChannelCounts()), (byte)
                    Integer.parseInt(channel.getMaxTransferPower()), "1".equals(channel.getDfs()));
            channels.add(msChannel);
        }
        return channels;
    }

    /**
     * Returns an empty string when no zone or no location is known, which OemServerDomainHelper
     * treats as a reason not to request a domain.
     */
    public static String getZoneCountryCode() {
        ZoneBean zoneBean = getCurrentZone();
        if (zoneBean != null
                && zoneBean.getLocation() != null) {

            String countryCode = zoneBean.getLocation().getCountryCode();
            L.d(TAG, "countryCode : " + countryCode);
            return countryCode;
        }
        return "";
    }

    /**
     * Loads zones.json lazily; stays null if loading throws before parsing finishes.
     */
    public static List<ZoneBean> getZoneList() {
        if (sZoneList == null) {
            initZoneData();
        }
        return sZoneList;
    }
}
