/*
 * Supports the AP-mode network configuration screens in two ways. It leaves the flow by clearing
 * the pending configuration held by the ConfigManger and DataBase singletons and then relaunching
 * a target activity. It also runs asynchronous Wi-Fi scans through WifiSearcher. Both scan methods
 * apply the same quality filter (no 5 GHz, signal above MIN_LEVEL, non-empty SSID), then narrow
 * the results by SSID prefix rules or by an exact SSID, and pass a list of Wifi beans to a
 * WifiScanListener. A scan failure is turned into a localized message for onFail.
 */
package com.branoro.air.ui.activity.net.config;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.WifiSearcher;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ap设备配网帮助类
 */

public class ApConfigHelper {

    /**
     * Signal threshold in dBm, compared with ScanResult.level using a strict greater-than, so a
     * network at -85 is dropped and one at -84 is kept.
     */
    private static final int MIN_LEVEL = -85;

    /**
     * 退出Ap配网
     *
     * @param activity 上下文
     */
    public static void doQuitAction(Activity activity) {
        // A null activity makes the call a no-op, and no configuration is cleared.
        if (activity == null) {
            return;
        }
        // Clears the configuration held by both singletons before leaving, so any later reader of
        // them gets null.
        ConfigManger.getInstance().setConfigBean(null);
        DataBase.getInstance().setDeviceConfigBean(null);
        Intent intent = new Intent(activity, HomeActivity.class);
        // With CLEAR_TOP, if a HomeActivity already exists in the task, every activity above it is
        // finished, which removes the configuration screens from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 返回到连接设备Wi-Fi ap页面
     *
     * @param activity 上下文
     */
    public static void goBackToStep1(Activity activity) {
        if (activity == null) {
            return;
        }
        // Performs the same reset as doQuitAction, then restarts the flow at ApConfigNet1 and
        // clears any screens above it if it is already on the stack.
        ConfigManger.getInstance().setConfigBean(null);
        DataBase.getInstance().setDeviceConfigBean(null);
        activity.finish();
        Intent intent = new Intent(activity, ApConfigNet1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 扫描Wifi列表，扫描失败时回调失败信息，扫描成功时回调筛选后的Wifi列表
     *
     * @param isStep2          true 保留非Midea SSID的Wifi  false 保留指定品类的Midea SSID
     * @param connectWifiSsid  设备品类SSID前缀
     * @param wifiScanListener 监听回调
     */
    public static void scanWifiList(final boolean isStep2, final String connectWifiSsid, final WifiScanListener wifiScanListener) {
        // The callback captures this list and clears it at the start of each success, so results
        // never mix with an earlier callback; the listener receives this same list instance.
        final List<Wifi> wifiList = new ArrayList<>();
        new WifiSearcher(ContextUtil.getApplicationContext(), new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                // NO_WIFI_FOUND maps to the "nothing scanned" string, and every other error type
                // is reported as a timeout.
                String message = "";
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    message = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.no_wifi_info_is_scanned);
                } else {
                    message = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.scan_wifi_timeout);
                }
                if (wifiScanListener != null) {
                    wifiScanListener.onFail(message);
                }
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResultList) {
                wifiList.clear();
                for (ScanResult scanResult : scanResultList) {
                    // 过滤掉5G wifi信息、信号级别较低及SSID为空的Wifi信息
                    if (!DeviceConnectUtil.isWifi5G(scanResult.frequency) && scanResult.level > MIN_LEVEL && StringUtils.isNotEmpty(scanResult.SSID)) {
                        Wifi wifi = new Wifi();
                        wifi.setScanResult(scanResult);
                        // Deduplicates by SSID, so when several access points share a name, only
                        // the first one that passes the filter is kept.
                        if (!hasSSID(wifiList, wifi)) {
                            // The flag selects opposite filters. In step 2, only SSIDs matching
                            // none of the five known prefixes are kept; otherwise, only SSIDs
                            // starting with connectWifiSsid are kept. For example, with
                            // connectWifiSsid "net_ac_", the SSID "NET_AC_1234" is kept in the
                            // second mode and dropped in step 2.
                            if (isStep2 && !isMideaSSID(scanResult.SSID)) {
                                // Wifi名字不符合Midea SSID规则则加进去
                                wifiList.add(wifi);
                            } else if (!isStep2 && isMideaSSID(scanResult.SSID, connectWifiSsid)) {
                                // 符合指定品类的Midea SSID则添加
                                wifiList.add(wifi);
                            }
                        }
                    }
                }
                // The listener is optional; if it is null, the scan still runs but the filtered
                // list goes nowhere.
                if (wifiScanListener != null) {
                    wifiScanListener.onSuccess(wifiList);
                }
            }
        }).search();
    }

    /**
     * 判断是否存在Ssid
     *
     * @param wifiList wifi列表集合
     * @param wifi     wifi
     * @return true 存在 false 不存在
     */
    private static synchronized boolean hasSSID(List<Wifi> wifiList, Wifi wifi) {
        // Returns false if any argument is null, so the entry is treated as new.
        if (wifiList != null && wifi != null && wifi.getScanResult() != null) {
            for (Wifi info : wifiList) {
                // Uses an exact, case-sensitive comparison, unlike the prefix check in
                // isMideaSSID.
                if (wifi.getScanResult().SSID.equals(info.getScanResult().SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否为Midea SSID  根据产品分类标识判断
     *
     * @param wifiSsid wifi ssid
     * @return true Midea SSID 如 net_ac_ e.g net_a1_f3  false 不是Midea SSID 如 other_xxx e.g other_33
     */
    private static boolean isMideaSSID(String wifiSsid) {
        boolean result = false;
        try {
            // Returns true when the SSID starts with any of these five prefixes, compared
            // case-insensitively by the two-argument overload.
            if (isMideaSSID(wifiSsid, "net_ac_")
                    || isMideaSSID(wifiSsid, "net_a1_")
                    || isMideaSSID(wifiSsid, "net_c3_")
                    || isMideaSSID(wifiSsid, "net_cd_")
                    || isMideaSSID(wifiSsid, "net_4f_")) {
                result = true;
            }
        } catch (Exception exception) {
            result = false;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * 根据产品分类识别号判断是否为此品类Midea SSID
     *
     * @param wifiSsid     wifi ssid
     * @param deviceSsidId 设备品类标识
     * @return 判断结果
     */
    private static boolean isMideaSSID(String wifiSsid, String deviceSsidId) {
        boolean result = false;
        try {
            // Both strings are trimmed and upper-cased before the prefix test, so the prefix "
            // net_a1_" becomes "NET_A1_" and matches "NET_A1_F3". An empty SSID or an empty prefix
            // returns false.
            if (StringUtils.isNotEmpty(wifiSsid)
                    && StringUtils.isNotEmpty(deviceSsidId)
                    && wifiSsid.toUpperCase().trim().startsWith(deviceSsidId.trim().toUpperCase())) {
                result = true;
            }
        } catch (Exception exception) {
            result = false;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Callback for both scan methods. onSuccess receives the filtered list, which may be empty,
     * and onFail receives a message that is already localized.
     */
    public interface WifiScanListener {
        /**
         * 扫描成功回调
         *
         * @param wifiList wifi信息集合
         */
        void onSuccess(List<Wifi> wifiList);

        /**
         * 扫描失败回调
         *
         * @param errorMessage 错误信息
         */
        void onFail(String errorMessage);
    }

    /**
     * 是否开启新AP配网方式   true 新方式  false 旧方式
     *
     * @return 是否开启新AP功能
     */
    public static boolean isEnableNewConfigFunc() {
        // Always returns true, so any caller branching on this flag takes the new AP configuration
        // path.
        return true;
    }

    /**
     * 根据ssid扫描可连接Wifi信息（扫描结果中过滤掉与ssid不一致的 大小写敏感）
     *
     * @param ssid             可用Wifi名称
     * @param wifiScanListener wifi扫描监听回调
     */
    public static void scanWifiBySsid(String ssid, final WifiScanListener wifiScanListener) {
        // Unlike scanWifiList, this method applies no prefix rules, only the shared quality filter
        // and an exact SSID match.
        final List<Wifi> wifiList = new ArrayList<>();
        new WifiSearcher(ContextUtil.getApplicationContext(), new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                String message = "";
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    message = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.no_wifi_info_is_scanned);
                } else {
                    message = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.scan_wifi_timeout);
                }
                if (wifiScanListener != null) {
                    wifiScanListener.onFail(message);
                }
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResultList) {
                wifiList.clear();
                for (ScanResult scanResult : scanResultList) {
                    // 过滤掉5G wifi信息、信号级别较低及SSID为空的Wifi信息
                    if (!DeviceConnectUtil.isWifi5G(scanResult.frequency) && scanResult.level > MIN_LEVEL && StringUtils.isNotEmpty(scanResult.SSID)) {
                        Wifi wifi = new Wifi();
                        wifi.setScanResult(scanResult);
                        // The match is exact and case-sensitive. ssid must be non-null, or this
                        // line throws a NullPointerException once a scan result passes the filter.
                        if (ssid.equals(scanResult.SSID)) {
                            wifiList.add(wifi);
                            // Stops at the first match, so the list holds at most one entry even
                            // when several access points broadcast this SSID.
                            break;
                        }
                    }
                }
                // An empty list here means the scan succeeded but no qualifying network had the
                // requested name.
                if (wifiScanListener != null) {
                    wifiScanListener.onSuccess(wifiList);
                }
            }
        }).search();
    }
}
