/*
 * Presents the ways to add a device: a list of device kinds and a scan-code entry. onCreate sizes
 * the bar, then builds the list data and click listener, then binds them to the views. Tapping a
 * kind passes an SSID pattern and a product key string to AddDeviceConfigActivity, while tapping
 * the scan area opens CaptureActivity. Either route finishes this activity after starting the next
 * one, so back navigation from there skips it.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.branoro.ai.aircondition.common.Constants;
import com.branoro.ai.aircondition.common.MainListAdapter;
import com.branoro.ai.aircondition.common.MainListItem;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.branoro.aircondition.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

public class AddDeviceMethodActivity extends FragmentActivity{

	private ActionBarBackFragment mBackFragment;

	private ListView deviceList;

	private View scanQRCode;

	/**
	 * Rows shown in deviceList; a row's position is also the case index the click listener
	 * switches on.
	 */
	private ArrayList<MainListItem> list;

	private AdapterView.OnItemClickListener mOnItemClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_method);
		initActionBar();
		// initData must run before initView, because initView hands list and mOnItemClickListener
		// to the ListView and both would still be null otherwise.
		initData();
		initView();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar()
	{
		FrameLayout mBarLayout = (FrameLayout) findViewById(R.id.bar_parent);
		ViewGroup.LayoutParams lp = mBarLayout.getLayoutParams();
		// The bar height is the top margin from Constants plus the 44dp bar, e.g. a 25px margin
		// with 44dp rendered at 132px gives 157px.
		lp.height = Constants.getTopMargin()
				+ getResources().getDimensionPixelSize(R.dimen.height_44dp);
		mBarLayout.setLayoutParams(lp);

		mBackFragment = (ActionBarBackFragment) getSupportFragmentManager()
				.findFragmentById(R.id.bar_fragment);
		mBackFragment.getTvTitle().setText(R.string.add_device_method);
		mBackFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_black));
		mBackFragment.getBackButton().setText(R.string.action_bar_back);
		mBackFragment.getTvBarRight().setText(R.string.action_bar_quit);
		// The quit button is wired to finish() but kept GONE, so it has no effect unless made
		// visible.
		mBackFragment.getTvBarRight().setVisibility(View.GONE);
		mBackFragment.getTvBarRight().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 退出
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData(){
		list = new ArrayList<MainListItem>();
		list.add(new MainListItem(R.drawable.air_add_device_ac,getString(R.string.air_device_ac),false,true));
		list.add(new MainListItem(R.drawable.air_add_device_hum,getString(R.string.air_device_hum),false,true));
		list.add(new MainListItem(R.drawable.air_add_device_dehum,getString(R.string.air_device_dehum),false,true));
		// Built here rather than in initView so it exists before the adapter is set; it reads list
		// at the clicked position.
		mOnItemClickListener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				switch (pos) {
					case 0://空调
						// Each case passes a fixed SSID pattern and product key; the third
						// argument is the row's name, taken from the same list position.
						startConfigActivity("net_ac_XXXX", "0xAC",list.get(pos).getStrName());
						break;
					case 1://加湿器
						startConfigActivity("net_fd_XXXX", "0xFD",list.get(pos).getStrName());
						break;
					case 2://除湿机
						startConfigActivity("net_a1_XXXX", "0xA1",list.get(pos).getStrName());
						break;
					case 3:
						startConfigActivity("net_ad_XXXX", "0xAD",list.get(pos).getStrName());
						break;
	
					default:
						break;
				}
			}
		};
	}

	/**
	 * 布局初始化
	 */
	public void initView(){
		deviceList = (ListView) findViewById(R.id.device_list);
		scanQRCode = findViewById(R.id.layout_scan_code);
		scanQRCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//打开二维码扫描activity
				Intent openCameraIntent = new Intent(AddDeviceMethodActivity.this,CaptureActivity.class);
				startActivity(openCameraIntent);		
				// As with the list route, this screen closes once the scanner starts.
				finish();
			}
		});
		deviceList.setAdapter(new MainListAdapter(this, list));
		deviceList.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Only ssid and product_key travel in the intent, under the keys deviceSSID and deviceType,
	 * which the receiving screen must read by the same names.
	 */
	private void startConfigActivity(String ssid, String product_key,String devivceName) {
		Intent intent = new Intent(AddDeviceMethodActivity.this,AddDeviceConfigActivity.class);
		intent.putExtra("deviceSSID", ssid);
		intent.putExtra("deviceType", product_key);
		startActivity(intent);
		// Finishing here removes this screen from the back stack, so leaving the config screen
		// does not return to it.
		finish();
	}
	
	
}
