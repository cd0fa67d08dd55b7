/*
 * Reads the screen mode from the launching intent, shows the matching title, fills a list from
 * ApConfigHelper's scan and, on a tap, writes the chosen SSID into the shared device config held
 * by DataBase before closing. The caller reads the pick from there rather than from an activity
 * result. initBar and initView read mIsHomeWifi and mSsidPrefix, so loadData must run before them.
 * A scan result replaces the list contents; a failed scan only shows a toast and leaves the list
 * as it was.
 */
package com.branoro.air.ui.activity.net;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.config.ApConfigHelper;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a Wi-Fi from a scan. By default the home networks (2.4 GHz, not a device hotspot): the
 * pick becomes the router of the set-up. With the extra "type" = "MIDEA" the device hotspots whose
 * SSID starts with the extra "sub_type" (e.g. "net_ac_"): the pick becomes the device SSID.
 */
public class WifiListActivity extends JBaseActivity {

    public static final String TYPE_DEVICE = "MIDEA";

    /**
     * Backing list of mAdapter: the ArrayAdapter reads this same list, so it is changed in place
     * and then followed by notifyDataSetChanged.
     */
    private final List<Wifi> mWifiList = new ArrayList<>();
    private ArrayAdapter<Wifi> mAdapter;
    private boolean mIsHomeWifi = true;
    private String mSsidPrefix = "net_ac_";

    @Override
    public int setLayout() {
        return R.layout.activity_wifi_list;
    }

    @Override
    public void loadData() {
        // Any other value, including no extra at all (null), selects home mode, since equals(null)
        // on the constant is false.
        mIsHomeWifi = !TYPE_DEVICE.equals(getIntent().getStringExtra("type"));
        // Without this extra the default prefix stays, so a launch that sets only "type" still
        // filters on "net_ac_".
        if (getIntent().getStringExtra("sub_type") != null) {
            mSsidPrefix = getIntent().getStringExtra("sub_type");
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(mIsHomeWifi ? R.string.wifi_list_title_home : R.string.wifi_list_title_device);
    }

    @Override
    public void initView() {
        ListView listView = findViewById(R.id.wifi_list);
        mAdapter = new ArrayAdapter<Wifi>(this, R.layout.wifi_listview_item, mWifiList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list view passes one; only the SSID text is
                // rebound.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.wifi_listview_item, parent, false);
                ((TextView) view.findViewById(R.id.wifi_list_item_name)).setText(getItem(position).getScanResult().SSID);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Wifi wifi = mWifiList.get(position);
            // Only home mode updates the static FAMiLY_SSID and the router capabilities; device
            // mode sets just the device SSID.
            if (mIsHomeWifi) {
                Content.FAMiLY_SSID = wifi.getScanResult().SSID;
                DataBase.getInstance().getDeviceConfigBean().setRouterSSID(wifi.getScanResult().SSID);
                DataBase.getInstance().getDeviceConfigBean().setCapabilities(wifi.getScanResult().capabilities);
            } else {
                DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(wifi.getScanResult().SSID);
            }
            finish();
        });
        ApConfigHelper.scanWifiList(mIsHomeWifi, mSsidPrefix, new ApConfigHelper.WifiScanListener() {
            @Override
            public void onSuccess(List<Wifi> wifiList) {
                // Both callbacks post their work to the UI thread, so the list and adapter are
                // changed only there, whichever thread the scan reports on.
                RxSchedulerHelper.runOnUIThread(() -> {
                    mWifiList.clear();
                    mWifiList.addAll(wifiList);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFail(String errorMessage) {
                RxSchedulerHelper.runOnUIThread(() -> showToast(errorMessage));
            }
        });
    }
}
