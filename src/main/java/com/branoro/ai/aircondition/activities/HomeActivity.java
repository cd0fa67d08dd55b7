/*
 * Home screen that lists the signed-in user's devices in an owned list and a shared list, and
 * opens the right control screen when an online device is tapped. The list is reloaded on resume,
 * every 10 seconds while visible, on pull-to-refresh, after a delete and on SDK events 4100 or
 * 4101. Each reload rebuilds the same list instances the adapters hold, so notifying the adapters
 * is enough to redraw them. Tapping a device stores it in Content.currDevice and queries its
 * function data through api under a key built from the appliance id and a suffix. For an air
 * conditioner with no reply, a dialog lets the user pick a type, which becomes Content.acCmdB5.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.config.OemConfig;
import com.example.mideaoem.api.response.dehumidification.DeHumiB5ResponseHandler;
import com.example.mideaoem.api.response.humidification.HumiB5ResponseHandler;
import com.example.mideaoem.api.shareperference.MSharePerference;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.bean.DeviceBean;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideaoem.model.HumiFunctions;
import com.example.mideatest.network.Content;
import com.branoro.R;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class HomeActivity extends JBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass runs, so any view lookups the base class does in
		// its own onCreate find this layout.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		PollingUtils.startUpdateSession(this);
	}

	@Override
	public void loadData() {
		// The privacy check runs only when the isGdprEnable resource is true; its answer comes
		// back through onSucceed.
		if (getResources().getBoolean(com.branoro.aircondition.R.bool.isGdprEnable)){
			queryPrivacyStatus();
		}


		super.loadData();
		// 启动轮询
		PollingUtils.startPolling(this, 5,
				PollingService.class, PollingService.ACTION);
		startService(new Intent(this, PollingService.class));
		// Resets the stored session-timeout toast counter to 0 and the auto-logout flag to false
		// each time data loads.
		SharedPreferencesTool.saveIntBySharedPreferences(HomeActivity.this, "session_timeout_toast", 0);
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("auto_logout_flag", false).apply();

	}

	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(false);
		initTitle(com.branoro.aircondition.R.string.home);
		initTopRight(true, 0, com.branoro.aircondition.R.drawable.icon_set);
	}

	/**
	 * Type-picker dialog built once in initView and shown by queryB5ForAc when an air conditioner
	 * returns no function data.
	 */
	private Dialog myFunctionDialog;
	private ImageView function_iv_cool, function_iv_heat,
			function_iv_cool_heat, function_iv_cool_fan;
	/**
	 * Mutually exclusive selection flags for the type-picker dialog: each option click sets one
	 * true and the other three false.
	 */
	boolean is_function_iv_cool = false, is_function_iv_heat = false,
			is_function_iv_cool_heat = false, is_function_iv_cool_fan = false;

	private XListView mOwnDeviceListView;
	private HomeDeviceAdapter mOwnDeviceAdapter;

	private LinearLayout mShareDeviceLayout;
	private XListView mShareDeviceListView;
	private HomeDeviceAdapter mShareDeviceAdapter;

	/**
	 * Every listed device, owned and shared, published to MyApplication after each reload.
	 */
	private List<ApplianceInfo> mDeviceInfoList = new ArrayList<ApplianceInfo>();

	/**
	 * These two lists are the instances handed to the adapters, so they are cleared and refilled
	 * in place rather than replaced.
	 */
	private List<ApplianceInfo> mOwnDeviceList = new ArrayList<ApplianceInfo>();
	private List<ApplianceInfo> mShareDeviceList = new ArrayList<ApplianceInfo>();

	@Override
	public void initView() {
		super.initView();
		LayoutInflater inflater = LayoutInflater.from(this);// 初始化视图
		View dialogView = inflater.inflate(com.branoro.aircondition.R.layout.myfunctiondialog, null);
		myFunctionDialog = new Dialog(this, com.branoro.aircondition.R.style.my_loading_dialog);
		// A touch outside the dialog does not close it, but the back key still cancels it.
		myFunctionDialog.setCanceledOnTouchOutside(false);
		myFunctionDialog.setCancelable(true);
		myFunctionDialog.setContentView(dialogView);
		function_iv_cool = (ImageView) dialogView
				.findViewById(com.branoro.aircondition.R.id.funtion_iv_cool);
		function_iv_heat = (ImageView) dialogView
				.findViewById(com.branoro.aircondition.R.id.funtion_iv_heat);
		function_iv_cool_heat = (ImageView) dialogView
				.findViewById(com.branoro.aircondition.R.id.funtion_iv_cool_heat);
		function_iv_cool_fan = (ImageView) dialogView
				.findViewById(com.branoro.aircondition.R.id.funtion_iv_cool_fan);
		RelativeLayout fuction_only_cool = (RelativeLayout) dialogView
				.findViewById(com.branoro.aircondition.R.id.fuction_only_cool);
		RelativeLayout fuction_only_heat = (RelativeLayout) dialogView
				.findViewById(com.branoro.aircondition.R.id.fuction_only_heat);
		RelativeLayout fuction_cool_heat = (RelativeLayout) dialogView
				.findViewById(com.branoro.aircondition.R.id.fuction_cool_heat);
		RelativeLayout fuction_cool_fan = (RelativeLayout) dialogView
				.findViewById(com.branoro.aircondition.R.id.fuction_cool_fan);
		// The four option rows and the OK button all report to this activity's onClick, which
		// tells them apart by view id.
		fuction_cool_fan.setOnClickListener(this);
		fuction_only_cool.setOnClickListener(this);
		fuction_only_heat.setOnClickListener(this);
		fuction_cool_heat.setOnClickListener(this);
		Button fuction_button_ok = (Button) dialogView
				.findViewById(com.branoro.aircondition.R.id.fuction_bt_ok);
		fuction_button_ok.setOnClickListener(this);

		mShareDeviceLayout = (LinearLayout) findViewById(com.branoro.aircondition.R.id.share_devices_layout);

		mOwnDeviceListView = (XListView) findViewById(com.branoro.aircondition.R.id.device_list_view);
		mOwnDeviceListView.setPullRefreshEnable(true);
		mOwnDeviceListView.setPullLoadEnable(false);


		mShareDeviceListView = (XListView) findViewById(com.branoro.aircondition.R.id.share_device_list_view);
		mShareDeviceListView.setPullRefreshEnable(true);
		mShareDeviceListView.setPullLoadEnable(false);

		mOwnDeviceAdapter = new HomeDeviceAdapter(HomeActivity.this,
				mOwnDeviceList);
		mOwnDeviceListView.setAdapter(mOwnDeviceAdapter);

		mShareDeviceAdapter = new HomeDeviceAdapter(HomeActivity.this,
				mShareDeviceList);
		mShareDeviceListView.setAdapter(mShareDeviceAdapter);

		// One listener serves both lists; a pull on either one reloads the whole device list with
		// the loading indicator.
		XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestDeviceList(true);
			}

			@Override
			public void onLoadMore() {
			}

		};
		mOwnDeviceListView.setXListViewListener(listViewListener);
		mShareDeviceListView.setXListViewListener(listViewListener);

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped device is stored globally before any checks, so the query methods and
				// the next screen read it from Content.currDevice.
				Content.currDevice = (ApplianceInfo) parent
						.getItemAtPosition(position);
				// A device with no type string does nothing on tap; offline devices only get a
				// toast in every branch.
				if (Content.currDevice.getApplianceType() != null) {
					// "0xA1" goes to the dehumidifier query, "0xFD" to the humidifier query, and
					// any other type is treated as an air conditioner.
					if (Content.currDevice.getApplianceType().equals("0xA1")) {
						if (Content.currDevice.isOnlineStatus()) {
							queryB5ForDehumi();
						} else {
							showToast(com.branoro.aircondition.R.string.Deviceisoffline);
						}
					} else if (Content.currDevice.getApplianceType().equals("0xFD")) {
						if (Content.currDevice.isOnlineStatus()) {
							queryB5ForHumi();
						} else {
							showToast(com.branoro.aircondition.R.string.Deviceisoffline);
						}
					} else {
						if (Content.currDevice.isOnlineStatus()) {
							queryB5ForAc();
						} else {
							showToast(com.branoro.aircondition.R.string.Deviceisoffline);
						}
					}
				}
			}
		};

		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				ApplianceInfo applianceInfo = (ApplianceInfo) parent.getItemAtPosition(position);
				showDeleteDialog(applianceInfo.getApplianceId());
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		};


		mOwnDeviceListView.setOnItemClickListener(onItemClickListener);
		mShareDeviceListView.setOnItemClickListener(onItemClickListener);

		mOwnDeviceListView.setOnItemLongClickListener(onItemLongClickListener);
		mShareDeviceListView.setOnItemLongClickListener(onItemLongClickListener);

		mImageViewHost = (ImageView) findViewById(com.branoro.aircondition.R.id.Host);
		mImageViewHost.setOnClickListener(this);

		findViewById(com.branoro.aircondition.R.id.layout_add_device).setOnClickListener(this);
		// When sharing is turned off in OemConfig, the shared-device entry gets no click handler
		// and is hidden.
		findViewById(com.branoro.aircondition.R.id.layout_add_shared_device).setOnClickListener(OemConfig.isShareDeviceEnable? this:null);
		findViewById(com.branoro.aircondition.R.id.layout_add_shared_device).setVisibility(OemConfig.isShareDeviceEnable? View.VISIBLE:View.GONE);
		mUserName = (TextView) findViewById(R.id.username);
	}

	@Override
	public void refresh() {
		super.refresh();
		if (mOwnDeviceAdapter != null) {
			mOwnDeviceAdapter.notifyDataSetChanged();
		}
		if (mShareDeviceAdapter != null) {
			mShareDeviceAdapter.notifyDataSetChanged();
		}

		// The name is the nickname, then the email if the nickname is empty, or the stored
		// "userLogin" value (default "0") when no user info is loaded.
		String userName = null;
		if (Content.userInfo != null) {
			userName = Content.userInfo.getNickName();
			if (StringUtils.isNullorEmpty(userName)) {
				userName = Content.userInfo.getEmail();
			}
		} else {
			userName = SharedPreferencesTool.getStringBySharedPreferences(
					HomeActivity.this, "userLogin", "0");
		}

		// Anything from "@" onward is cut, so a value such as "x@y" is shown as "x".
		if (!StringUtils.isNullorEmpty(userName) && userName.contains("@")) {
			userName = userName.substring(0, userName.indexOf("@"));
		}
		mUserName.setText(userName);

		if (Content.userInfo != null) {
			String userPic = Content.userInfo.getProfilePicUrl();
			// The profile picture is loaded only when a URL exists; otherwise the host image keeps
			// its layout default.
			if (!StringUtils.isNullorEmpty(userPic)) {
				Glide.with(this).load(userPic).into(mImageViewHost);
			}
		}
	}

	@Override
	protected void onResume() {
		// Order matters: the SDK listener is registered before the first reload, the 10-second
		// timer starts, and refresh shows whatever is already cached.
		super.onResume();
		registerSDKUpdate();
		requestDeviceList();
		startRefresh();
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first
		// Stopping the timer and removing the SDK listener here means no reloads run while the
		// screen is in the background.
		stopRefresh();
		unregisterSDKUpdate();
	}

	/**
	 * Handler on the main thread that drives the 10-second reload loop.
	 */
	private Handler mTimerHandler = new Handler();

	/**
	 * Each run schedules the next one before reloading, so the loop continues every 10 s until
	 * stopRefresh clears the handler.
	 */
	private void startRefresh() {
		if (mTimerHandler != null) {
			mTimerHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startRefresh();
					// Timed reloads pass false so no loading indicator appears every 10 seconds.
					requestDeviceList(false);
				}
			}, 10 * 1000);
		}
	}

	private void stopRefresh() {
		if (mTimerHandler != null) {
			// Passing null removes every pending runnable and message on this handler, which ends
			// the reload loop.
			mTimerHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Default reload, with the loading indicator shown.
	 */
	private void requestDeviceList() {
		requestDeviceList(true);
	}

	private void requestDeviceList(final boolean showLoading) {

		// Without a current user nothing is requested, and the lists keep their previous contents.
		if (Content.currUser == null) {
			return;
		}

		if (showLoading) {
			showLoad();
		}

		((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager(
				"deviceManager"))
				.getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {

					@Override
					public void onComplete(List<Bundle> list) {
						// All three lists are emptied before filling, so a reply replaces the old
						// content instead of adding duplicates.
						mDeviceInfoList.clear();
						mOwnDeviceList.clear();
						mShareDeviceList.clear();
						ApplianceInfo info;
						for (Bundle item : list) {

							if (item != null) {
								// Entries whose bindUserId is the string "0" are skipped. Because
								// get() returns an Object, only a String "0" matches here.
								if ("0".equals(item.get("bindUserId"))) {
									continue;
								}
								info = new ApplianceInfo();
								info.setName(item.getString("deviceName"));
								info.setApplianceId(item.getString("deviceID"));
								info.setApplianceSN(item.getString("deviceSN"));
								info.setApplianceType(item
										.getString("deviceType"));
								info.setOnlineStatus(item.getBoolean("isOnline"));
								info.setDeviceOwner(item.getBoolean("isDeviceOwner"));

								// An entry with isDeviceOwner false goes to the shared list, and
								// it is also added to the full list like every kept entry.
								if (info.isDeviceOwner()) {
									mOwnDeviceList.add(info);
								} else {
									mShareDeviceList.add(info);
								}

								mDeviceInfoList.add(info);
							}
						}

						MyApplication.getInstance().setApplianceInfoList(mDeviceInfoList);
						// refresh notifies both adapters; onLoad then stops the pull-to-refresh
						// headers on both lists.
						refresh();
						hideLoad();
						onLoad();
					}

					@Override
					public void onError(MSmartErrorMessage msmartErrorMessage) {
						// On failure the lists keep their old contents, an error toast is shown
						// and the session check in showSLKErrorMsg runs.
						showSLKErrorMsg(msmartErrorMessage.getErrorCode());
						onLoad();
					}
				});


	}

	/**
	 * Asks for confirmation before deleting the device with the given id through the SDK device
	 * manager.
	 */
	public void showDeleteDialog(final String applianceId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setTitle(com.branoro.aircondition.R.string.delete_device);
		builder.setMessage(com.branoro.aircondition.R.string.ask_you);
		builder.setNegativeButton(com.branoro.aircondition.R.string.Cancel, null);
		builder.setPositiveButton(com.branoro.aircondition.R.string.yes_but,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

                        ((MSmartUserDeviceManager) MSmartSDK.getInstance()
                                .getSDKManager("deviceManager"))
                                .deleteDevice(applianceId, new MSmartCallback() {

                                    @Override
                                    public void onComplete() {
                                        // After a successful delete the list reloads without the
                                        // loading indicator, so the removed device disappears.
                                        requestDeviceList(false);
                                    }

                                    @Override
                                    public void onError(
                                            MSmartErrorMessage msmartErrorMessage) {
                                        showToast(StringUtils.errorCodeToString(msmartErrorMessage.getErrorCode()));
                                    }
                                });

						// The dialog closes right after the request is sent, without waiting for
						// the SDK result.
						dialog.cancel();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.branoro.aircondition.R.id.right_part:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case com.branoro.aircondition.R.id.layout_add_device:
			startActivity(new Intent(this, ChooseMethodActivity.class));
			break;
		case com.branoro.aircondition.R.id.layout_add_shared_device:
			Intent intent = new Intent(this, ConfigNet3_1.class);
			// SCALE_TYPE 1 is passed to ConfigNet3_1 for the shared-device path.
			intent.putExtra("SCALE_TYPE", 1);
			navigate(intent);
			break;

		case com.branoro.aircondition.R.id.Host:
			startActivity(new Intent(this, AboutMeActivity.class));
			break;

		case com.branoro.aircondition.R.id.fuction_only_cool:
			// Each type option writes its hotcold value into the current command when one exists
			// (cool 0, heat 2, cool-heat 1, cool-fan 3) and marks only its own flag.
			if (Content.acCmdB5 != null) {
				Content.acCmdB5.hotcold = 0;
			}
			is_function_iv_cool = true;
			is_function_iv_heat = false;
			is_function_iv_cool_heat = false;
			is_function_iv_cool_fan = false;
			updateFunctionDialog();
			break;
		case com.branoro.aircondition.R.id.fuction_only_heat:
			if (Content.acCmdB5 != null) {
				Content.acCmdB5.hotcold = 2;
			}
			is_function_iv_heat = true;
			is_function_iv_cool = false;
			is_function_iv_cool_heat = false;
			is_function_iv_cool_fan = false;
			updateFunctionDialog();
			break;
		case com.branoro.aircondition.R.id.fuction_cool_heat:
			if (Content.acCmdB5 != null) {
				Content.acCmdB5.hotcold = 1;
			}
			is_function_iv_cool_heat = true;
			is_function_iv_cool = false;
			is_function_iv_heat = false;
			is_function_iv_cool_fan = false;
			updateFunctionDialog();
			break;
		case com.branoro.aircondition.R.id.fuction_cool_fan:
			if (Content.acCmdB5 != null) {
				Content.acCmdB5.hotcold = 3;
			}
			is_function_iv_cool_heat = false;
			is_function_iv_cool = false;
			is_function_iv_heat = false;
			is_function_iv_cool_fan = true;
			updateFunctionDialog();
			break;
		case com.branoro.aircondition.R.id.fuction_bt_ok:
			// OK is accepted only after an option is picked; otherwise a toast asks for a choice.
			if (is_function_iv_cool || is_function_iv_heat
					|| is_function_iv_cool_heat || is_function_iv_cool_fan) {
				// The flags are exclusive, so the chain maps the single true flag to the same
				// values as the option clicks; for example, heat selected gives type 2. The last 0
				// is never reached inside this branch.
				int type = is_function_iv_cool ? 0
						: is_function_iv_heat ? 2
								: is_function_iv_cool_heat ? 1 : is_function_iv_cool_fan ? 3 : 0;
				// The built command is saved under the appliance id plus "ac", the same key
				// queryB5ForAc passes to api.QueryB5ForAc.
				Content.acCmdB5 = api.setFunctions(Content.currDevice, type, MSharePerference.getInstance(this));
				MSharePerference.getInstance(getApplicationContext())
						.updateObject(
								Content.currDevice.getApplianceId() + "ac",
								Content.acCmdB5);
				myFunctionDialog.dismiss();

				startActivity(new Intent(this, AirConditionActivity.class));
				// Home is finished so that the air conditioner screen replaces it.
				this.finish();

			} else {
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(this, "Please choose the device type!", 1).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新类型显示
	 */
	public void updateFunctionDialog() {
		// Shows only the check image of the selected option; when no flag is set, the images are
		// left as they are.
		if (is_function_iv_cool) {
			function_iv_cool.setVisibility(View.VISIBLE);
			function_iv_heat.setVisibility(View.GONE);
			function_iv_cool_heat.setVisibility(View.GONE);
			function_iv_cool_fan.setVisibility(View.GONE);
		} else if (is_function_iv_heat) {
			function_iv_cool.setVisibility(View.GONE);
			function_iv_heat.setVisibility(View.VISIBLE);
			function_iv_cool_heat.setVisibility(View.GONE);
			function_iv_cool_fan.setVisibility(View.GONE);
		} else if (is_function_iv_cool_heat) {
			function_iv_cool.setVisibility(View.GONE);
			function_iv_heat.setVisibility(View.GONE);
			function_iv_cool_heat.setVisibility(View.VISIBLE);
			function_iv_cool_fan.setVisibility(View.GONE);
		} else if (is_function_iv_cool_fan) {
			function_iv_cool.setVisibility(View.GONE);
			function_iv_heat.setVisibility(View.GONE);
			function_iv_cool_heat.setVisibility(View.GONE);
			function_iv_cool_fan.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static, so the exit window is shared by every instance of this activity.
	 */
	private static boolean isFirstClick = false;

	@Override
	public void onBackPressed() {

		// The first back press shows a toast and opens a 3000 ms window; a second press inside
		// that window exits the app through MyApplication.exit.
		if (!isFirstClick) {
			Toast.makeText(this, com.branoro.aircondition.R.string.clicktwicetoexit, Toast.LENGTH_SHORT)
					.show();
			isFirstClick = true;

			Handler h = new Handler(getMainLooper());
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					isFirstClick = false;
				}
			}, 3000);
		} else {
			MyApplication.exit();
		}
	}

	private TextView mUserName;
	private ImageView mImageViewHost;

	/**
	 * Ends the pull-to-refresh state on both lists and sets their refresh-time text to "now"; it
	 * runs after both successful and failed reloads.
	 */
	private void onLoad() {
		mOwnDeviceListView.stopRefresh();
		mOwnDeviceListView.stopLoadMore();

		mOwnDeviceListView.setRefreshTime("now");
		mShareDeviceListView.stopRefresh();
		mShareDeviceListView.setRefreshTime("now");

	}

	@Override
	public void handleMsg(Message msg) {
		// Message codes: 0 shows the String in obj, 1 rebinds both adapters, -1 shows a
		// BaseMessage and may go to login, -2 forces login. The loader is hidden for every code.
		switch (msg.what) {
		case 0:
			String tempTxt = (String) msg.obj;
			showToast(tempTxt);
			break;
		case 1:
			// 加载设备列表
			mOwnDeviceAdapter = new HomeDeviceAdapter(this,
					mOwnDeviceList);
			mOwnDeviceListView.setAdapter(mOwnDeviceAdapter);

			// The shared section is hidden when there are no shared devices; otherwise it is shown
			// with a fresh adapter.
			if (mShareDeviceList == null || mShareDeviceList.isEmpty()) {
				mShareDeviceLayout.setVisibility(View.GONE);
			} else {
				mShareDeviceLayout.setVisibility(View.VISIBLE);
				mShareDeviceAdapter = new HomeDeviceAdapter(this,
						mShareDeviceList);
				mShareDeviceListView.setAdapter(mShareDeviceAdapter);
			}

			break;
		case -1:
			BaseMessage result = (BaseMessage) msg.obj;
			Toast.makeText(this, result.toString(), 1).show();
			// Only result codes 3106, 3204 and 3205 send the user to the login screen and close
			// home.
			if (result.getCode() == 3106 || result.getCode() == 3204
					|| result.getCode() == 3205) {// 跳转登陆
				startActivity(new Intent(this, LoginActivity.class));
				this.finish();
			}
			break;
		case -2:
			Toast.makeText(
					getApplicationContext(),
					com.branoro.aircondition.R.string.The_request_is_over_time_Please_Login,
					Toast.LENGTH_LONG).show();

			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP removes activities above an existing login screen before it is shown.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
		hideLoad();
	}

	/**
	 * Used for every SDK and api error: hides the loader, shows the code as text and lets
	 * api.sessionInvalid decide whether to open LoginActivity.
	 */
	private void showSLKErrorMsg(int errorCode) {
		hideLoad();
		showToast(StringUtils.errorCodeToString(errorCode));
		api.sessionInvalid(errorCode, getApplicationContext(), LoginActivity.class);

	}

	/**
	 * 查询隐私协议签署状态
	 */
	private void queryPrivacyStatus() {
		// The stored "userLogin" value (default "0") and privacy version "1.0" go to
		// "/privacy/queryAgree". The reply arrives in onSucceed because this activity is passed as
		// the listener.
		String userName = SharedPreferencesTool
				.getStringBySharedPreferences(getApplicationContext(),
						"userLogin", "0");
		GDPR bean = new GDPR();
		bean.setUserName(userName);
		bean.setPrivacyVersion("1.0");
		RequestUtils.request("/privacy/queryAgree", bean, this);
	}
	@Override
	public void onSucceed(String url, ResultModel data) {
		super.onSucceed(url, data);
		if ("1".equals(JSON.parseObject(data.getResult(),GDPR.class).getIsAgree())){
			return;
		} else {
			Intent intent = new Intent(this, GdprActivity.class);
			// The consent screen is told the user is logged in but has not accepted yet.
			intent.putExtra("has_login", true);
			intent.putExtra("has_accept", false);
			startActivity(intent);
		}

	}

	MSmartEventListener mEventListener;
	/**
	 * Creates a new listener on each call and keeps it in mEventListener so that
	 * unregisterSDKUpdate removes the same instance; onResume and onPause call the two as a pair.
	 */
	public void registerSDKUpdate() {

		Log.i("JUNE", "registerSDKUpdate ----------");
		mEventListener = new MSmartEventListener() {

			@Override
			public void onSDKEventNotify(MSmartEvent event) {
				int code = event.getEventCode();
				event.getExtraData();

				// Only event codes 4100 and 4101 cause a silent reload of the device list; other
				// events are ignored.
				if (code == 4101
						|| code == 4100) {
					requestDeviceList(false);
				}
			}
		};

		MSmartSDK.getInstance().registerSDKEventListener(mEventListener);

	}

	/**
	 * Does nothing if no listener has been registered yet.
	 */
	public void unregisterSDKUpdate() {

		if (mEventListener != null) {
			MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both steps are repeated here after onPause; the listener and timer are cleared again as
		// the activity is destroyed.
		unregisterSDKUpdate();
		stopRefresh();
	}

	/**
	 * Queries the current dehumidifier under its id plus "dh", then opens the dehumidifier screen
	 * and finishes home.
	 */
	private void queryB5ForDehumi() {

		// Both the user and the device must be set; otherwise the tap does nothing and no loader
		// is shown.
		if (Content.currUser == null || Content.currDevice == null) {
			return;
		}

		showLoad();
		api.QueryB5ForDehumi(Content.currDevice.getApplianceId() + "dh",
				MSharePerference.getInstance(getApplicationContext()), new DeHumiB5ResponseHandler() {

					@Override
					public void getDeHumiFuncs(BaseMessage errorDesc, DeHumiFunctions dhdFun, String msgId) {

						hideLoad();

						Intent intent = new Intent(getApplicationContext(),
								DehumidifierNewActivity.class);

						// The screen opens even when no function data arrives; AutoDehumi and
						// DirtyFilter are passed only when dhdFun is not null. errorDesc is not
						// examined.
						if (dhdFun != null) {
							intent.putExtra("AutoDehumi", dhdFun.AutoDehumi);
							intent.putExtra("DirtyFilter", dhdFun.DirtyFilter);
						}
						startActivity(intent);
						finish();

					}

					@Override
					public void mSmartError(int errCode, String msgId) {
						showSLKErrorMsg(errCode);
					}

				});

	}

	/**
	 * Same pattern as the dehumidifier query, using the suffix "hu"; the function reply is not
	 * passed on, and HumidifierActivity opens after any reply.
	 */
	private void queryB5ForHumi() {

		if (Content.currUser == null || Content.currDevice == null) {
			return;
		}

		showLoad();
		api.QueryB5ForHumi(Content.currDevice.getApplianceId() + "hu",
				MSharePerference.getInstance(getApplicationContext()), new HumiB5ResponseHandler() {

					@Override
					public void getHumiFuncs(BaseMessage errorDesc, HumiFunctions humiFunctions, String msgId) {

						hideLoad();

						Intent intent = new Intent(getApplicationContext(),
								HumidifierActivity.class);

						startActivity(intent);
						finish();

					}

					@Override
					public void mSmartError(int errCode, String msgId) {
						showSLKErrorMsg(errCode);
					}

				});

	}

	/**
	 * Queries the current air conditioner under its id plus "ac", the key setFunctions results are
	 * saved under in onClick.
	 */
	private void queryB5ForAc() {
		if (Content.currUser == null || Content.currDevice == null) {
			return;
		}

		showLoad();
		api.QueryB5ForAc(Content.currDevice.getApplianceId() + "ac",
				MSharePerference.getInstance(getApplicationContext()), new CommandC0Response() {
					@Override
					public void notifyData(DeviceBean msgobj) {
						hideLoad();
						// A per-device flag keyed by the bare appliance id is written only while
						// it is still empty, so the first outcome ("1" with data, "0" without) is
						// the one kept.
						String test = SharedPreferencesTool.get(getApplicationContext(), Content.currDevice.getApplianceId());
						if (msgobj != null) {
							if (StringUtils.isNullorEmpty(test)) {
								SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "1");
							}
							// A non-null reply becomes the shared command that
							// AirConditionActivity reads from Content.acCmdB5.
							Content.acCmdB5 = (CmdB5) msgobj;
							Intent intent = new Intent(getApplicationContext(),
									AirConditionActivity.class);
							startActivity(intent);
							finish();
						} else {
							if (StringUtils.isNullorEmpty(test)) {
								SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "0");
							}
							// no function info from the device: let the user pick the type
							if (!isFinishing() && myFunctionDialog != null) {
								myFunctionDialog.show();
							}
						}
					}


					@Override
					public void notifyErrorData(BaseMessage path, DeviceBean msgobj) {
						// On an error reply the loader is only hidden; no screen opens and no
						// message is shown.
						hideLoad();
					}

					@Override
					public void mSmartError(int errCode, String msgId) {
						showSLKErrorMsg(errCode);
					}

				});

	}
}
