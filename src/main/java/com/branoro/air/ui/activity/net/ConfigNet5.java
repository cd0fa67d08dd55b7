/*
 * Drives a four-row progress screen that joins a device to the home Wi-Fi network through the
 * device SDK's access-point configuration. After the user confirms a reminder dialog, a Wi-Fi scan
 * looks for the saved router SSID. A match is posted as a CONFIG_DEVICE message, and its handler
 * starts startConfigureDevice. SDK step callbacks then advance the rows and a percentage animator,
 * errors open a failure page, and completion opens the naming screen or the home screen. UIHandler
 * carries both these messages and a 35-second watchdog, so clearing it removes every pending
 * message at once.
 */
package com.branoro.air.ui.activity.net;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.DeviceNameListActivity;
import com.branoro.air.ui.activity.FAQWebActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.base.JBaseFragmentActivity;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.config.ApConfigNetFail;
import com.branoro.air.ui.adapter.MyWifiScanResult;
import com.branoro.air.ui.config.AddDeviceBean;
import com.branoro.air.ui.activity.net.config.adapter.AddDeviceStepAdapter;
import com.branoro.air.ui.config.fragment.ActionBarBackFragment;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.WifiSearcher;
import com.branoro.air.ui.view.CircleWaveView;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.business.internal.config.DeviceApConfigParams;
import com.branoro.iot.sdk.openapi.FunctionConstant;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ConfigNet5 extends JBaseFragmentActivity {
	private static final String TAG = "ConfigNet5";

	public static final int REQUEST_CODE_SEARCH_DEVICE = 1;
	private static final int REQUEST_CODE_EDIT_DEVICE = 3;

	private static final int SUCCEED = 1;

	private DeviceConfigBean mBean;
	private AddDeviceStepAdapter mAdapter;
	private ListView mListView;
	private ImageView mDeviceImage;
	private TextView mTvDeviceConnecting;

	/**
	 * String resources for the progress rows, in display order. Its length sets how many rows init
	 * builds, and other code addresses row indices 0 to 3 directly.
	 */
	private int[] dataAP = new int[]{
			R.string.air_add_device_tip_ap_1,
			R.string.air_add_device_tip_ap_2,
			R.string.air_add_device_tip_ap_3,
			R.string.air_add_device_tip_ap_4
	};

	/**
	 * Rows shown through mAdapter. init rebuilds the list, and other methods change it in place,
	 * so each change needs notifyDataSetChanged to reach the ListView.
	 */
	private List<AddDeviceBean> mAddDeviceStepsList = new ArrayList<>();

	/**
	 * 当前步骤1~10
	 */
	private int mCurrentStep = 0;

	private CircleWaveView mCircleWaveView;
	private ValueAnimator mAnimator;
	/**
	 * Retry actions that init hands to the rows by index, so initListeners must run before init or
	 * the rows get none.
	 */
	private List<View.OnClickListener> mTryAgainListeners = new ArrayList<>();
	private ActionBarBackFragment barFragment;
	private String mDeviceType;
	private int mSubType;

	/**
	 * Row states stored with AddDeviceBean.setDeviceAddState and drawn by AddDeviceStepAdapter.
	 */
	public static final int WAITING = 0; // current waiting for next step
	public static final int CONNECTING = 1; // current connecting step
	public static final int FAILURE = 2; // current connect failed
	public static final int DONE = 3; // current connect success


	CustomDialog mDialog;
	CustomDialog mDialogAp;
	CustomDialog mDialogRouter;
	/**
	 * Last router scan match, carrying the stored password. The watchdog reuses it to restart
	 * configuration, and onResume passes it along with CONFIG_RESUME.
	 */
	MyWifiScanResult mScanResultSuc;
	/**
	 * Router SSID given to the most recent connect call; the home Wi-Fi dialog shows it.
	 */
	private String selectRouterSSID;
	boolean isDevScaled = false;

	/**
	 * Message codes handled by handleMsg on UIHandler; cancelTimer removes any of them that are
	 * still queued.
	 */
	private static final int ERROR = 0;
	private static final int CONFIG_DEVICE = 2;
	private static final int CONFIG_WIFI_SIGN = 3;
	private static final int CONFIG_RESUME = 4;

	/**
	 * Runs queued UIHandler messages. The scan callback and the watchdog post CONFIG_DEVICE here
	 * instead of calling the SDK, so connect is reached only through this handler.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
			case SUCCEED:
				mAddDeviceStepsList.get(3).setDeviceAddState(DONE);
				mAdapter.notifyDataSetChanged();

				View layout = View.inflate(this,R.layout.toast_sucess,null);
				Toast toast = Toast.makeText(getApplicationContext(), R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(layout);
				toast.show();
				Intent intent = new Intent(ConfigNet5.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case ERROR:
				// ERROR expects msg.obj to be a boxed string resource id; any other type fails the
				// cast.
				int errorMsgId = (int) msg.obj;
				showToast(errorMsgId);
				finish();
				break;
			case CONFIG_DEVICE:
				MyWifiScanResult scanResult = (MyWifiScanResult) msg.obj;
				// The device SSID comes from the static Content.mNetBean rather than from mBean,
				// while the password travels inside the scan result.
				DeviceConfigBean deviceConfigBean = Content.mNetBean;
				String deviceSSID = deviceConfigBean.getDeviceSSID();
				String password = scanResult.PSD;
				String capabilities = scanResult.capabilities;
				preConnect(scanResult.SSID, password, deviceSSID, capabilities, scanResult.BSSID);
				break;
			case CONFIG_WIFI_SIGN:
				// No scan entry matched the router SSID. All rows go back to waiting and a new
				// scan starts at once, so this can repeat until a match appears or the screen
				// closes.
				resetConnect();
				String tipText = getResources().getString(R.string.config_four_content2) + "(" + Content.FAMiLY_SSID + ")";
				showToast(tipText);
				break;
			case CONFIG_RESUME:
                // Continues a configuration that paused for a manual network switch, then hides
                // any switch dialogs that are still open.
                MSmartSDKHelper.getUserDeviceManager().resumeConfigureDevice();
                if (mDialogAp != null && mDialogAp.isShowing()) {
                    mDialogAp.dismiss();
                }
                if (mDialogRouter != null && mDialogRouter.isShowing()) {
                    mDialogRouter.dismiss();
                }
				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PermissionUtils.requestNetWorkPermission(this);

		setContentView(R.layout.activity_add_device_connect_end);
		// Type and subtype are read from the static Content.mNetBean, so the caller must have set
		// it before this screen opens.
		mDeviceType = Content.mNetBean.getDeviceType();
		mSubType = Content.mNetBean.getDeviceSubType();

		initActionBar();

		// Falls back to the bean kept in the DataBase singleton when none was set; the following
		// steps read it, so one must be present here.
		if (getBean() == null) {
			setBean(DataBase.getInstance().getDeviceConfigBean());
		}
		// Publishes the router SSID to a static field that the scan match and the CONFIG_WIFI_SIGN
		// toast both read.
		Content.FAMiLY_SSID = getBean().getRouterSSID();
		// Listeners come first because init attaches them to the rows by index.
		initListeners();
		init();
		// Configuration starts only when the user taps OK in this dialog.
		showReminderDialog();
		L.d(TAG, "mDeviceType: " + mDeviceType);
	}

	private void initActionBar() {
		barFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
		barFragment.getBackButton().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.setBackLeftIcon(R.drawable.air_action_bar_left_white);
		barFragment.getTvTitle().setText(R.string.air_add_device_connecting);
		barFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.getBotLine().setVisibility(View.GONE);
		barFragment.getTvBarRight().setText(R.string.action_bar_quit);
		barFragment.getTvBarRight().setVisibility(View.GONE);
		barFragment.getTvBarRight().setTextColor(getResources().getColor(R.color.common_white));
		barFragment.getBarFullLayout().setBackgroundColor(getResources().getColor(R.color.common_bar_bg));
		barFragment.getBackButton().setOnClickListener((v) -> finish());

	}


	private void initListeners() {
		mTryAgainListeners.clear();

		// every step retries the whole connection from the start
		mTryAgainListeners.add((v) -> resetConnect());

		mTryAgainListeners.add((v) -> resetConnect());

		mTryAgainListeners.add((v) -> resetConnect());

		mTryAgainListeners.add((v) -> resetConnect());

	}

	/**
	 * Full retry. tryAgain(0) resets every row to waiting, then startAPConnect marks row 0
	 * connecting and scans again.
	 */
	private void resetConnect() {
		tryAgain(0);
		startAPConnect();
	}

	/**
	 * @param position first step that is set back to waiting
	 */
	private void tryAgain(int position) {
		// Covers position through the last row. A position at or past the size changes no row but
		// still refreshes the list.
		for (int i = position; i < mAddDeviceStepsList.size(); i++) {
			mAddDeviceStepsList.get(i).setDeviceAddState(WAITING);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void init() {
		mDeviceImage = (ImageView) findViewById(R.id.iv_device_icon);
		mCircleWaveView = findViewById(R.id.iv_device_wave);
		mListView = (ListView) findViewById(R.id.add_device_step);
		mTvDeviceConnecting = (TextView) findViewById(R.id.tv_device_connecting);
		TextView mTvConfirmRouterPsdBtn = findViewById(R.id.add_device_connect_btn);

		mTvConfirmRouterPsdBtn.setOnClickListener((v) -> finish());

		// Without a bean the method stops here, leaving the rows, mAdapter and mAnimator unset.
		if (getBean() == null) {
			return;
		}

		//init data
		String deviceType = getBean().getDeviceType();
		int subType = getBean().getDeviceSubType();

		// Chooses the image, caption and wave color by the device type string. A type that matches
		// no branch leaves all three as the layout set them.
		if ("0xAC".equals(deviceType)) {
			if (subType == 1){
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_ac).into(mDeviceImage);
			}else if(subType == 2){
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_portable_ac).into(mDeviceImage);
			}else if(subType == 3){
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_window_ac).into(mDeviceImage);
			}else {
				Glide.with(getBaseContext()).load(R.drawable.humi_new).into(mDeviceImage);
			}
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_ac));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		} else if("0xFD".equals(deviceType)) {
			Glide.with(getBaseContext()).load(R.drawable.air_add_device_hum).into(mDeviceImage);
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_hum));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		} else if ("0xA1".equals(deviceType)) {
			if (subType == 1){
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_dm1).into(mDeviceImage);
			}else {
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_dehum1).into(mDeviceImage);
			}
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_dehum));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		} else if ("0xC3".equals(deviceType)) {
			Glide.with(getBaseContext()).load(R.drawable.air_add_device_air2water_connect).into(mDeviceImage);
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_to_water));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
		} else if ("0xCD".equals(deviceType)) {
			// This branch tests mSubType, taken from Content.mNetBean in onCreate, not the subType
			// read from the bean above.
			if (mSubType == 1){
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_waterheater_connect).into(mDeviceImage);
				mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.wh_label_water_heater));
				mCircleWaveView.setWaveColor(getResources().getColor(R.color.device_water_heater));
			}else {
				Glide.with(getBaseContext()).load(R.drawable.air_add_device_waterheater_connect_subtype_02).into(mDeviceImage);
				mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.wh_label_water_heater_2));
				mCircleWaveView.setWaveColor(getResources().getColor(R.color.device_water_heater));
			}
		} else if ("0x4F".equals(deviceType)) {
			Glide.with(getBaseContext()).load(R.drawable.air_add_device_freshair_connect).into(mDeviceImage);
			mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.category_name_fresh_air));
			mCircleWaveView.setWaveColor(getResources().getColor(R.color.device_fresh_air));
		}

		// Builds one row per dataAP entry, each starting as waiting with the shared retry label.
		// With four entries and four listeners, row i gets listener i.
		mAddDeviceStepsList.clear();
		for (int i = 0; i < dataAP.length; i++) {
			AddDeviceBean bean = new AddDeviceBean();
			bean.setDeviceAddStep(getResources().getString(dataAP[i]));
			bean.setDeviceAddState(WAITING);
			bean.setDeviceAddRetry(getString(R.string.net_config_retry));
			if (i < mTryAgainListeners.size()) {
				bean.setRetryListener(mTryAgainListeners.get(i));
			}
			mAddDeviceStepsList.add(bean);
		}

		mAdapter = new AddDeviceStepAdapter(this, 0, mAddDeviceStepsList);
		mListView.setAdapter(mAdapter);

		// Progress driver. Each frame writes the value as text, so 42 becomes "42%", and refreshes
		// the whole list. startAPConnect narrows the range to 0..99.
		mAnimator = ValueAnimator.ofInt(0, 100);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(
				valueAnimator -> {
					mAdapter.setProgress((Integer) valueAnimator.getAnimatedValue() + "%");
					mAdapter.notifyDataSetChanged();
				});
	}

	/**
	 * First start after the reminder dialog. It asks the system to turn Wi-Fi on if it is off and
	 * swallows any exception, then starts the wave and the scan. Only this path starts the wave
	 * animation.
	 */
	private void preConnect() {
		try {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				if (!wifiManager.isWifiEnabled()) {
					postShowToast(R.string.please_open_your_wlan);
					wifiManager.setWifiEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCircleWaveView.startAnimatorSet();
		startAPConnect();

	}


	/**
	 * Cancels the progress animator, stops the wave, clears UIHandler and stops the SDK
	 * configuration.
	 */
	private void stopConfigure() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mCircleWaveView.stopAnimatorSet();
		stopAPConnect();
	}

	private void stopAPConnect() {
		cancelTimer();
		MSmartSDKHelper.getUserDeviceManager().stopConfigureDevice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelTimer runs here and again inside stopConfigure; each call clears every pending
		// UIHandler message.
		cancelTimer();
		stopConfigure();
	}

	/**
	 * Resets progress to row 0 with a 20-second 0..99 run, then scans for a network whose SSID
	 * equals Content.FAMiLY_SSID.
	 */
	private void startAPConnect() {
		PermissionUtils.requestLocationPermission(ConfigNet5.this);

		mAddDeviceStepsList.get(0).setDeviceAddState(CONNECTING);
		mAddDeviceStepsList.get(1).setDeviceAddState(WAITING);
		// Lets onStepChangedAction accept SDK step 4 and later steps again, since steps at or
		// below this value are ignored.
		mCurrentStep = 0;
		mAnimator.setIntValues(0, 99);
		mAnimator.setDuration(20000);
		mAnimator.start();

		String familySSID = mBean.getRouterSSID();
		L.i(TAG, "S\u8def\u7531\u5668\u7684SSID=" + familySSID);

		L.i(TAG, "S\u8def\u7531\u5668\u7684\u5bc6\u7801=" + "******");

		String curDeviceSSID = mBean.getDeviceSSID();
		L.i(TAG, "S\u8bbe\u5907\u7684SSID=" + curDeviceSSID);


		// Results arrive through this listener. On failure only a toast is shown, and row 0 stays
		// connecting.
		new WifiSearcher(ConfigNet5.this, new WifiSearcher.SearchWifiListener() {
			@Override
			public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
				if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
					postShowToast(getString(R.string.no_wifi_info_is_scanned));
				} else {
					postShowToast(getString(R.string.scan_wifi_timeout));
				}
				L.i(TAG, "\u83b7\u53d6\u8def\u7531\u5668\u70ed\u70b9\u5217\u8868 \u5931\u8d25\uff1a errorType= " + errorType);
			}

			@Override
			public void onSearchWifiSuccess(List<ScanResult> list) {
				int familyWifiNum = 0;
				if (list != null && list.size() > 0) {
					for (ScanResult wifiScanResult : list) {
						String wifiInfoSSID = wifiScanResult.SSID;

						// Device hotspots are skipped by their prefix before the SSID comparison.
						if (!isMideaSSID(wifiInfoSSID)) {
							try {
								// Exact, case-sensitive match on the saved router SSID. The first
								// match posts CONFIG_DEVICE and the break ends the loop, so
								// familyWifiNum is at most 1.
								if (Content.FAMiLY_SSID.equals(wifiInfoSSID)) {
									familyWifiNum++;
									mScanResultSuc = new MyWifiScanResult();
									mScanResultSuc.SSID = wifiScanResult.SSID;
									mScanResultSuc.BSSID = wifiScanResult.BSSID;
									mScanResultSuc.capabilities = wifiScanResult.capabilities;
									mScanResultSuc.level = wifiScanResult.level;
									mScanResultSuc.frequency = wifiScanResult.frequency;
									// The password comes from the DataBase singleton's bean, which
									// must still be set when the scan finishes.
									mScanResultSuc.PSD = DataBase.getInstance().getDeviceConfigBean().getWifiPd();
									Message msg = new Message();
									msg.obj = mScanResultSuc;
									msg.what = CONFIG_DEVICE;
									UIHandler.sendMessage(msg);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							L.i("WIFI", "\u83b7\u53d6\u8def\u7531\u5668\u70ed\u70b9\u5217\u8868 \u6210\u529f\uff1a key= " + wifiInfoSSID);

						}
					}
				}
				L.i("WIFI", "familyWifiNum = " + familyWifiNum);
				// Zero matches, including an empty or null list, posts CONFIG_WIFI_SIGN to retry.
				if (familyWifiNum <= 0) {
					UIHandler.sendEmptyMessage(CONFIG_WIFI_SIGN);
				}
			}
		}).search();

	}


	/**
	 * True when the trimmed, upper-cased SSID starts with any of five fixed prefixes, so "
	 * Net_AC_12" matches. Input rejected by StringUtils.isNotEmpty stays false.
	 */
	private boolean isMideaSSID(String item) {
		boolean result = false;
		try {
			if (StringUtils.isNotEmpty(item)) {
				if (item.toUpperCase().trim().startsWith("net_ac_".toUpperCase()) ||
						item.toUpperCase().trim().startsWith("net_a1_".toUpperCase()) ||
						item.toUpperCase().trim().startsWith("net_c3_".toUpperCase()) ||
						item.toUpperCase().trim().startsWith("net_cd_".toUpperCase()) ||
						item.toUpperCase().trim().startsWith("net_4f_".toUpperCase())) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void showCheckDeviceStatusDlg(String title) {
		showToast(title);
		finish();
	}

	private void showConfirmRouterPswDlg(String errorMsg) {
		showToast(errorMsg);
		finish();
	}

	private void setResultMsg(String title, String subTitle, int errorID) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}

	public DeviceConfigBean getBean() {
		return mBean;
	}

	public void setBean(DeviceConfigBean mBean) {
		this.mBean = mBean;
	}


	/**
	 * Maps results from child screens. For the search request, result 2 finishes with no result, 0
	 * (the platform's RESULT_CANCELED value) becomes RESULT_OK, and any other value becomes 4. The
	 * edit request yields RESULT_OK whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SEARCH_DEVICE) {
			if (resultCode == 2) {
				finish();
			} else if (resultCode == 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(4);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_EDIT_DEVICE) {
			setResult(RESULT_OK);
			finish();
		}


	}

	/**
	 * Watchdog. It removes everything queued on UIHandler, then after 35 seconds stops the
	 * configuration and, if a scan match exists, posts CONFIG_DEVICE to start over. connect arms
	 * it, step 4 rearms it, and steps 9 and 10 clear it.
	 */
	private void startTimer() {
		cancelTimer();
		UIHandler.postDelayed(() -> {
			stopConfigure();
			if (mScanResultSuc != null) {
				Message msg = new Message();
				msg.obj = mScanResultSuc;
				msg.what = CONFIG_DEVICE;
				UIHandler.sendMessage(msg);
			}
		}, 35000);
	}

	private void cancelTimer() {
		// A null token removes all callbacks and messages of the handler, not only the watchdog.
		UIHandler.removeCallbacksAndMessages(null);
	}

    /**
     * Clears isDevScaled and forwards to connect with a fixed connectTime of 6116.
     */
    private void preConnect(String routeSsid, String rPassword, String cDeviceSSID, String capabilities, String BSSID) {
        isDevScaled= false;
        connect(routeSsid, rPassword, capabilities, 6116, cDeviceSSID);
    }

	/**
	 * Arms the watchdog, records the router SSID and resets mOperation and mCurrentStep. It then
	 * starts the SDK configuration, routing its callbacks to the three Action methods.
	 */
	private void connect(String ssid, String password, String capabilities, int connectTime, String cDeviceSSID) {
		startTimer();
        selectRouterSSID = ssid;
		L.i(TAG, "select\u8bbe\u5907\u7684SSID=" + ssid);


		L.i(TAG, "C\u8def\u7531\u5668\u7684SSID=" + mBean.getRouterSSID());
		L.i(TAG, "C\u8def\u7531\u5668\u7684\u5bc6\u7801=" + "******");

		L.i(TAG, "C\u8bbe\u5907\u7684SSID=" + mBean.getDeviceSSID());
        mOperation = false;
		mCurrentStep = 0;

		try {
			// Name sent to the SDK in the extra map under "deviceName", derived from the device
			// SSID by Utils.obtainDeviceName.
			String deviceName = Utils.obtainDeviceName(ConfigNet5.this, cDeviceSSID);

			// Type "0xCD" uses the overload that also takes DeviceApConfigParams. Each optional
			// part is set only when DeviceConfigHelper supplies it.
			if (!TextUtils.isEmpty(mDeviceType) && "0xCD".equals(mDeviceType)) {
				DeviceApConfigParams deviceApConfigParams = new DeviceApConfigParams();

				if (DeviceConfigHelper.getCurrentZone() != null && DeviceConfigHelper.getCurrentZone().getLocation() != null) {
					deviceApConfigParams.setCountryCode(DeviceConfigHelper.getCurrentZone().getLocation().getCountryCode());
				}

				deviceApConfigParams.setCountryChannelList(DeviceConfigHelper.getChannelList().toArray(new MSmartCountryChannel[DeviceConfigHelper.getChannelList().size()]));

				if (DeviceConfigHelper.getCurrentZone() != null) {
					// The cast keeps only the low 8 bits, so a value of 300 would arrive as 44.
					deviceApConfigParams.setTimeZone((byte) DeviceConfigHelper.getCurrentZone().getMSmartTimeZone());
				}

				if (DeviceConfigHelper.getAds() != null) {
					deviceApConfigParams.setModuleServerDomain(DeviceConfigHelper.getAds().getAdsDomain());
					deviceApConfigParams.setModuleServerPort(DeviceConfigHelper.getAds().getAdsPort());

				}
				if (DeviceConfigHelper.getRegion() != null) {
					deviceApConfigParams.setRegionId(DeviceConfigHelper.getRegion().getCityId());
				}

				deviceApConfigParams.setFunctionType(FunctionConstant.MSmartFunctionType.OVERSEAS.value);

				// A null ads entry or a non-numeric id throws here and is only logged, so setAdsId
				// is never called.
				try {
					deviceApConfigParams.setAdsId(Integer.parseInt(DeviceConfigHelper.getAds().getAdsId()));
				} catch (Exception e) {
					L.e(TAG, e.getMessage());
				}


				L.d(TAG, deviceApConfigParams.toString());
				MSmartUserDeviceManager userDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");

				userDeviceManager.startConfigureDevice(ssid, password, capabilities, connectTime, cDeviceSSID, deviceApConfigParams,
						new MSmartStepDataCallback<Bundle>() {
							@Override
							public void onError(MSmartErrorMessage mSmartErrorMessage) {
								onErrorAction(mSmartErrorMessage);
							}

							@Override
							public void onComplete(Bundle bundle) {
								onCompleteAction(bundle);
							}

							@Override
							public void onStepChanged(int totalStep, int currentStep, Bundle bundle) {
								onStepChangedAction(bundle);
							}
						}, new HashMap<String, String>() {{
							put("deviceName", deviceName);
						}});


			} else {
				MSmartUserDeviceManager userDeviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");

				userDeviceManager.startConfigureDevice(ssid, password, capabilities, connectTime, cDeviceSSID,
						new MSmartStepDataCallback<Bundle>() {
							@Override
							public void onError(MSmartErrorMessage mSmartErrorMessage) {
								onErrorAction(mSmartErrorMessage);
							}

							@Override
							public void onComplete(Bundle bundle) {
								onCompleteAction(bundle);
							}

							@Override
							public void onStepChanged(int totalStep, int currentStep, Bundle bundle) {
								onStepChangedAction(bundle);
							}
						}, new HashMap<String, String>() {{
							put("deviceName", deviceName);
						}});

			}

		} catch (Exception e) {
			// With more than one frame, the report names the outermost frame (index 4 of 5
			// frames); otherwise it uses the exception text. The message is then toasted and
			// DeviceConfigHelper.check is called.
			StackTraceElement[] stackTrace = e.getStackTrace();
			String sError = e.toString();
			if (stackTrace != null && stackTrace.length > 1) {
				sError = " " + stackTrace[stackTrace.length - 1].toString();
			}
			EventBus.getDefault().post(new ReportEvent("startConfigureDevice", sError));
			e.printStackTrace();
			L.e(TAG, sError);
			L.e(TAG, e.getMessage());
			postShowToast(e.getMessage());
			DeviceConfigHelper.check();
		}


	}

	/**
	 * Set from the error extras when the SDK waits for the user to switch networks; onResume turns
	 * it into CONFIG_RESUME.
	 */
	boolean mOperation = false;

	private void onErrorAction(MSmartErrorMessage mSmartErrorMessage) {
		EventBus.getDefault().post(new ReportEvent("startConfigureDevice",mSmartErrorMessage.toString() ));
		String errMsg = mSmartErrorMessage.getErrorMessage();
		int errCode = mSmartErrorMessage.getErrorCode();
		printLog("errCode: " + errCode + " Msg: " + errMsg);

		// Missing extras throw here and the exception is caught, so mOperation keeps the value
		// from connect or from a previous error.
		try {
			mOperation = mSmartErrorMessage.getExtras().getBoolean("manualOperation");
		} catch (Exception e) {
			e.printStackTrace();
			L.i(TAG, "Exception mOperation: " + e.getMessage());
		}

		L.i(TAG, "mOperation: " + mOperation);
		L.i(TAG, "errCode: " + errCode + " Msg: " + errMsg);

		// Manual-switch errors open the failure page with a switch hint and return without marking
		// a row. In the default case, steps 4 to 8 open no page; mCurrentStep 6 shows nothing.
		if (mOperation) {
			switch (errCode) {
				case 0x3200:
				case 0x3204:
				case 0x3A00:
				case 0x3A04:
					gotoFailPage(getString(R.string.config_reminder_switch_to_home_wifi, getBean().getRouterSSID()));
					break;
				case 0x3300:
				case 0x3302:
					gotoFailPage(getString(R.string.config_reminder_switch_to_ap, getBean().getDeviceSSID()));
					break;
				default:
					if (mCurrentStep >= 0 && mCurrentStep < 4) {
						gotoFailPage(getString(R.string.config_reminder_switch_to_ap, getBean().getDeviceSSID()));
					} else if (mCurrentStep > 8) {
						gotoFailPage(getString(R.string.config_reminder_switch_to_home_wifi, getBean().getRouterSSID()));
					}
					break;
			}
			return;
		}

		// Two codes show the SDK's own message; every other code is turned into text by
		// StringUtils.errorCodeToString.
		if (errCode == 0x3b00) {
			gotoFailPage(errMsg);
		} else if (errCode == 0x3400) {
			gotoFailPage(errMsg);
		} else {
			gotoFailPage(StringUtils.errorCodeToString(errCode));
		}

		// mark the step in which the configuration failed
		if(mCurrentStep>=0 && mCurrentStep<4){
			// SDK steps map to rows: 0 to 3 to row 0, 4 to 8 to row 1, 9 to row 2, and 10 or any
			// negative value to row 3. For example, mCurrentStep 6 marks row 1.
			mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
			mAdapter.notifyDataSetChanged();
		} else if (mCurrentStep>=4 && mCurrentStep<9) {
			mAddDeviceStepsList.get(1).setDeviceAddState(FAILURE);
			mAdapter.notifyDataSetChanged();
		} else if (mCurrentStep==9) {
			mAddDeviceStepsList.get(2).setDeviceAddState(FAILURE);
			mAdapter.notifyDataSetChanged();
		} else {
			mAddDeviceStepsList.get(3).setDeviceAddState(FAILURE);
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Clears the saved config beans, builds an ApplianceInfo from the SDK bundle keys and opens
	 * the next screen. The activity finishes on both paths.
	 */
	private void onCompleteAction(Bundle bundle) {

		String method = "onComplete";
		printLog(method);

		ConfigManger.getInstance().setConfigBean(null);
		DataBase.getInstance().setDeviceConfigBean(null);

		printLog(bundle.toString());
		dismissLoadDialog();

		String id = bundle.getString("deviceID");
		String sn = bundle.getString("deviceSN");
		String name = bundle.getString("deviceName");
		ApplianceInfo info = new ApplianceInfo();
		info.setApplianceId(id);
		info.setName(name);
		info.setOnlineStatus(bundle.getBoolean("isOnline"));
		String type = bundle.getString("deviceType");
		info.setApplianceType(type);
		info.setApplianceSN(sn);

		try {
			// A missing current zone throws here; the exception is logged and navigation still
			// happens.
			DeviceTimeZoneHelper.updateDeviceTimeZone(info.getApplianceId(), DeviceConfigHelper.getCurrentZone().getId(), null);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG,e.getMessage());
		}


		// Case-insensitive, so "0xac" counts as known. A null or unknown type goes to HomeActivity
		// with page "0"; a known type goes to DeviceNameListActivity with the info.
		if (info.getApplianceType() == null || (!"0xC3".toUpperCase().equals(info.getApplianceType().toUpperCase())
					&& !"0xAC".toUpperCase().equals(info.getApplianceType().toUpperCase())
					&& !"0xA1".toUpperCase().equals(info.getApplianceType().toUpperCase())
					&& !"0xCD".toUpperCase().equals(info.getApplianceType().toUpperCase())
					&& !"0x4F".toUpperCase().equals(info.getApplianceType().toUpperCase()))) {
			Intent intent = new Intent(ConfigNet5.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_page", "0");
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(ConfigNet5.this, DeviceNameListActivity.class);
			intent.putExtra("ApplianceInfo_key", info);
			intent.putExtra("config_key", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Values come from the bundle, not from the callback arguments. Unboxing fails if totalStep or
	 * currentStep is missing.
	 */
	private void onStepChangedAction(Bundle bundle) {
		int totalStep = (int) bundle.get("totalStep");
		int currentStep = (int) bundle.get("currentStep");
		String desc = (String) bundle.get("manualOperation");

		L.i(TAG, "total=" + totalStep);
		L.i(TAG, "curr=" + currentStep);
		L.i(TAG, "des=" + desc);
        L.i(TAG, "mCurrentStep=" + mCurrentStep);
        // Repeated or backward steps are dropped, such as a second 4 after 4. Only steps 4, 9 and
        // 10 change the rows.
        if(currentStep <= mCurrentStep){
			return;
		}
        mCurrentStep = currentStep;
		switch (currentStep) {
			// Each handled step ends the running animation at 99%, marks the previous row done and
			// sets the next row connecting. It then restarts 0..99 with a duration of 30, 20 or 60
			// seconds.
			case 4:
				mAnimator.end();
				mAddDeviceStepsList.get(0).setDeviceAddState(DONE);
				mAdapter.notifyDataSetChanged();
				mAddDeviceStepsList.get(1).setDeviceAddState(CONNECTING);
				mAnimator.setDuration(30000);
				mAnimator.start();
				// Step 4 restarts the 35-second watchdog; steps 9 and 10 clear it.
				startTimer();
				break;
			case 9:
				mAnimator.end();
				mAddDeviceStepsList.get(1).setDeviceAddState(DONE);
				mAdapter.notifyDataSetChanged();
				mAddDeviceStepsList.get(2).setDeviceAddState(CONNECTING);
				mAnimator.setDuration(20000);
				mAnimator.start();
				cancelTimer();
				break;
			case 10:
				mAnimator.end();
				mAddDeviceStepsList.get(2).setDeviceAddState(DONE);
				mAdapter.notifyDataSetChanged();
				mAddDeviceStepsList.get(3).setDeviceAddState(CONNECTING);
				mAnimator.setDuration(60000);
				mAnimator.start();
				cancelTimer();
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(MSmartErrorMessage mSmartErrorMessage) {

	}

	@Override
	public void onComplete(Object o) {

	}


    @Override
    protected void onResume() {
        super.onResume();
		// A paused manual step resumes through CONFIG_RESUME when the user returns, for example
		// from the failure page or the Wi-Fi settings.
		if (mOperation) {
            Message msg = new Message();
            msg.obj = mScanResultSuc;
            msg.what = CONFIG_RESUME;
            UIHandler.sendMessage(msg);
            mOperation = false;
        }
        if (mDialogAp != null && mDialogAp.isShowing()) {
            mDialogAp.dismiss();
        }
        if (mDialogRouter != null && mDialogRouter.isShowing()) {
            mDialogRouter.dismiss();
        }
    }

	/**
	 * Cannot be cancelled; tapping OK starts preConnect.
	 */
	public void showReminderDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.config_reminder_content);
		builder.setPositiveButton(R.string.ok,
				(dialog, which) -> {
					preConnect();
					dialog.dismiss();
				});
		CustomDialog mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * mDialog is built once and shared with showDialogToWebFAQ. The first caller fixes its message
	 * and button action, and later calls only show it again.
	 */
	public void showDialogToNativeFAQ(String errorMessage) {
		if (mDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(errorMessage);
			builder.setPositiveButton(R.string.go_to_faq,
					(dialog, which) -> {
						dialog.dismiss();
					});

			mDialog = builder.create();
			mDialog.setCancelable(false);

		}

		if (!mDialog.isShowing() && !isFinishing()) {
			mDialog.show();
		}
	}


	public void showDialogToWebFAQ(String errorMessage) {
		if (mDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(errorMessage);
			builder.setPositiveButton(R.string.go_to_faq,
					(dialog, which) -> {
						navigate(FAQWebActivity.class);
						dialog.dismiss();
					});

			 mDialog = builder.create();
			mDialog.setCancelable(false);

		}

		if (!mDialog.isShowing() && !isFinishing()) {
			mDialog.show();
		}
	}

	/**
	 * Built once with the device SSID. Its button opens the system Wi-Fi settings, and onResume
	 * dismisses it when the user comes back.
	 */
	public void showDialogToSwitchAP() {
		if (mDialogAp == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.config_reminder_switch_to_ap, getBean().getDeviceSSID()));
			builder.setPositiveButton(R.string.go_to_wifi_settings,
					(dialog, which) -> {
						navigate(new Intent(Settings.ACTION_WIFI_SETTINGS));
						dialog.dismiss();
					});

			mDialogAp = builder.create();
			mDialogAp.setCancelable(false);

		}

		if (!mDialogAp.isShowing() && !isFinishing()) {
			try {
				mDialogAp.show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Built once from selectRouterSSID as set by connect, so the SSID present at the first call
	 * stays in the message.
	 */
	public void showDialogToSwitchHomeWifi() {
		if (mDialogRouter == null) {
            String familySSID = selectRouterSSID;
            L.i(TAG, "select\u8bbe\u5907\u7684SSID=" + familySSID);

            String routerSSID = mBean.getRouterSSID();
            L.i(TAG, "W\u8def\u7531\u5668\u7684SSID=" + routerSSID);

            L.i(TAG, "W\u8def\u7531\u5668\u7684\u5bc6\u7801=" + "******");

            String deviceSSID = mBean.getDeviceSSID();
            L.i(TAG, "W\u8bbe\u5907\u7684SSID=" + deviceSSID);


            CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.config_reminder_switch_to_home_wifi, selectRouterSSID));
			builder.setPositiveButton(R.string.go_to_wifi_settings,
					(dialog, which) -> {
						navigate(new Intent(Settings.ACTION_WIFI_SETTINGS));
						dialog.dismiss();
					});

			mDialogRouter = builder.create();
			mDialogRouter.setCancelable(false);

		}

		if (!mDialogRouter.isShowing() && !isFinishing()) {
			mDialogRouter.show();
		}

	}


	private void showErrorJumpToManual(String errorMessage) {
		showToast("Please keep the device on AP mode. and try again.");
		navigate(ConfigNet3_2.class);
		finish();
	}

	/**
	 * Opens ApConfigNetFail without finishing this screen, so onResume runs again when the user
	 * returns.
	 */
	private void gotoFailPage(String msg) {
		Intent intent = new Intent(this, ApConfigNetFail.class);
		intent.putExtra("MSG_KEY", msg);
		intent.putExtra("PAGE_FROM_NEW_PROGRESS_KEY", false);
		navigate(intent);
	}
}
