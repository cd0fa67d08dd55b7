/*
 * Lists nearby Wi-Fi access points whose SSID starts with net_ and lets the user pick one to
 * configure. Each onResume runs a WifiSearcher scan, copies matching results into scanResultList
 * with one entry per SSID, and binds a WifiAdatper with a parallel flag list marking the single
 * selected row. A tap stores the full scan result in Content.currDeviceScanResult and keeps the
 * SSID text after the seventh character as selectAPName. The next button then opens WifiActivity,
 * or posts a toast through UIHandler when nothing has been picked.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.ai.aircondition.adapter.WifiAdatper;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.aircondition.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择需要配置的wifi模块
 */

public class ConnectingDeviceActivity extends BaseActivity {

	/**
	 * Only scan results whose SSID starts with this prefix are listed.
	 */
	private final String NAME_HEAD = "net_";

	/**
	 * Replaced on every successful scan; the item listener indexes into it by row position.
	 */
	private List<MyWifiScanResult> scanResultList;
	private String select_ssid;
	private String selectAPName;
	
	private ListView listview;
	private WifiAdatper wifiadapter;
	/**
	 * One flag per row of scanResultList, true only at the selected position.
	 */
	private ArrayList<Boolean> ispresslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connecting_device);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.connecting_device);
		initTopRight(true, SHOW_TYPE_TEXT, R.string.next);
		initView();
	}

	private Handler UIHandler;
	private void initView(){
		listview = (ListView) this.findViewById(R.id.listview_ap);
		// what 0 shows msg.obj as a short toast; what 101 rebuilds the flags and adapter from the
		// current scanResultList.
		UIHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 0://输出提示
					Toast.makeText(ConnectingDeviceActivity.this, (String)msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case 101:
					ispresslist = new ArrayList<Boolean>();
					for(int i=0; i<scanResultList.size();i++){
						ispresslist.add(false);
					}
					wifiadapter = new WifiAdatper(ConnectingDeviceActivity.this, scanResultList,ispresslist);
					listview.setAdapter(wifiadapter);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.right_part:
			// Without a chosen AP name, posts message 0 so the toast goes through UIHandler.
			if(selectAPName == null||selectAPName =="") {
				UIHandler.obtainMessage(0, ConnectingDeviceActivity.this
						.getText(R.string.unable_to_start_the_search).toString()).sendToTarget();
			}else {
			
			// Shows the loading dialog before judgeCode opens WifiActivity and finishes this
			// screen.
			showLoad();
			judgeCode(selectAPName); 
		}
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Scanning in onResume refreshes the list each time the screen comes back into view.
		searchAP();
		
	}

	private void searchAP() {
		new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
			@Override
			public void onSearchWifiSuccess(List<ScanResult> scanResults) {
				Map<String, ScanResult> map = new HashMap<String, ScanResult>();
				List<MyWifiScanResult> dataList = new ArrayList<MyWifiScanResult>();
				for (ScanResult scanResult : scanResults) {
					String key = scanResult.SSID;
					
					if (!key.startsWith(NAME_HEAD)) {
						continue;
					}
					if (!key.startsWith(NAME_HEAD)) {
						continue;
					}
					// A repeated SSID keeps the stronger level in map, but dataList holds only the
					// copy made at that SSID's first sighting, so the listed entry keeps the first
					// result's fields.
					if (map.keySet().contains(key)) {
						ScanResult cache = map.get(key);
						if (cache.level < scanResult.level) {
							map.put(key, scanResult);
						}
					} else {
						map.put(key, scanResult);
						// 转换成自定义的类
						MyWifiScanResult myScanResult = new MyWifiScanResult();
						myScanResult.SSID = scanResult.SSID;
						myScanResult.BSSID = scanResult.BSSID;
						myScanResult.capabilities = scanResult.capabilities;
						myScanResult.level = scanResult.level;
						myScanResult.frequency = scanResult.frequency;
						dataList.add(myScanResult);
					}
					Log.i("WIFI", "获取路由器热点列表 成功： key= " + key);
				}
				scanResultList = dataList;
				// Fresh flags are all false, so any earlier highlight is cleared after a new scan.
				ispresslist = new ArrayList<Boolean>();
				for(int i=0; i<scanResultList.size();i++){
					ispresslist.add(false);
				}
				wifiadapter = new WifiAdatper(ConnectingDeviceActivity.this, scanResultList,ispresslist);
				if(dataList != null){
					listview.setAdapter(wifiadapter);
				}
			}

			@Override
			public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
				// NO_WIFI_FOUND gets its own message; every other error type is reported as a
				// timeout.
				if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
					ToastUtil.show(ConnectingDeviceActivity.this, getString(R.string.no_wifi_info_is_scanned));
				}else {
					ToastUtil.show(ConnectingDeviceActivity.this, getString(R.string.scan_wifi_timeout));
				}
			}

		}).search();
		// Set on each scan call, replacing the previous listener.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					select_ssid = scanResultList.get(arg2).SSID;
					// Dropping the first seven characters removes a prefix such as net_ac_, e.g.
					// net_ac_1234 yields 1234; SSIDs of seven characters or fewer leave
					// selectAPName as any earlier pick left it.
					if (select_ssid.length()>7){
						selectAPName = scanResultList.get(arg2).SSID.substring(7);
				}
				// Clearing and refilling the flags, then setting one true, keeps exactly one row
				// highlighted.
				ispresslist.clear();
				for(int i=0; i<scanResultList.size();i++){
					ispresslist.add(false);
				}
				ispresslist.set(arg2, true);
				wifiadapter.notifyDataSetChanged();
				Content.currDeviceScanResult =  scanResultList.get(arg2);
			}
		});
	}

	private void judgeCode(String SSID)
	{
		// Opens WifiActivity and finishes, so going back from there does not return to the scan
		// list.
		startActivity(new Intent(this, WifiActivity.class));
		finish();
	}
	
}
