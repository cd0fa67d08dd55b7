/*
 * Drives the home screen: a device grid (or a horizontal list in landscape) fed from the App
 * device list, a weather card, a first-run guide and the entry points for adding devices. Device
 * data flows from App through DeviceSortUtil into MainRVAdapter, and refresh, refreshDeviceList
 * and the EventBus subscribers all end by resubmitting or rebinding that sorted list. A long press
 * switches the adapter into drag mode with an action bar for rename, share, delete and move, and
 * quitDrag restores the normal layout. Weather depends on location permission, an access token
 * cached per user and a cached weather JSON. Device icons go through camera or picker, rotation
 * fix, compression and upload, and state shared across callbacks lives in fields here and in
 * Content static fields.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.GeoLocationSelectActivity;
import com.branoro.air.ui.activity.geo.LbsExecuteEvent;
import com.branoro.air.ui.activity.net.ChooseMethodActivityV2;
import com.branoro.air.ui.adapter.MainRVAdapter;
import com.branoro.air.ui.carrier.version4.activity.air.CarrierAirConditionActivity;
import com.branoro.air.ui.carrier.version4.activity.dehu.CarrierDMActivity;
import com.branoro.air.ui.carrier.version4.activity.dehu.CarrierDehumidifierActivity;
import com.branoro.air.ui.carrier.version4.activity.waterheater.CarrierWHMainActivity;
import com.branoro.air.ui.component.image.ImageUploadHelper;
import com.branoro.air.ui.config.Config;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.deviceicon.DeviceCustomIconHelper;
import com.branoro.air.ui.dialog.PhotoSelectionDialog;
import com.branoro.air.ui.event.DeviceDeleteEvent;
import com.branoro.air.ui.event.DeviceStatusUpdateEvent;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.LoginExpiredEvent;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.event.NetAvailableEvent;
import com.branoro.air.ui.event.SetupUserInfoEvent;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.event.WeatherManualLocationUpdateEvent;
import com.branoro.air.ui.event.WeatherRequestUpdateEvent;
import com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity;
import com.branoro.air.ui.message.guides.GuidesSonMessageListActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMainMessageListBean;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.message.notification.helper.NotificationHelper;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.tools.LocationUtil;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.OfflineReminderDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.PhotoBitmapUtils;
import com.branoro.air.ui.tools.ReminderDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.TokenNetworkHelper;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;
import com.branoro.air.ui.version4.activity.dehu.DMActivity;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.air.ui.version4.activity.waterheater.WHMainActivity;
import com.branoro.air.ui.version4.activity.weather.TemperatureUnitEnum;
import com.branoro.air.ui.version4.activity.weather.WeatherNetworkHelper;
import com.branoro.air.ui.version4.activity.weather.WeatherWebActivity;
import com.branoro.air.ui.version4.activity.weather.WeatherWindowView;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.drag.AutoScrollDragCallback;
import com.branoro.air.ui.version4.drag.DeviceSortUtil;
import com.branoro.air.ui.version4.drag.adapter.ActionAdapter;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.view.DmBasicInformationDialog;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MainFragment extends JBaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
	public static final String TAG = "MainFragment";

	/**
	 * Message code that handleMsg answers by hiding the weather card; the permission callback
	 * sends it through the handler instead of hiding the view directly.
	 */
	public static final int ACTION_GONE_WEATHERVIEW = 2000;
	/**
	 * Handler message code (0x0065, which is 101) that makes handleMsg call refresh.
	 */
	private static final int ACTION_REFRESH = 0x0065;
	/**
	 * Period of the status refresh loop: 10 * 1000 = 10000 ms between runs of mRunnable.
	 */
	private static final int ACTION_REFRESH_PER_TIME = 10 * 1000;

	public FrameLayout top_part;
	public WeatherWindowView weather_window_view;
	private View ivQMark;
	/**
	 * layout_container is the two-column grid and rv_layout_container the horizontal list; both
	 * are bound to the same adapter, and the drag code picks one of them with isLandscape.
	 */
	private RecyclerView layout_container;
	private RecyclerView rv_layout_container;
	private MainRVAdapter mainRVAdapter;
	private RecyclerView mActionRecyclerView;
	private ActionAdapter mActionAdapter;
	private View mNoDeviceView;
	private View mDragHeaderContainer;
	private View mDragFooterContainer;
	private View mDragHeaderCloseBtn;
	private View mDragHeaderDoneBtn;
	private View mListLayout;
	private ViewGroup mMainContainer;

	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 220;
	private final int CAMERA_REQUEST = 225;
	/**
	 * Camera shots and picked images are both written into this folder under the app's external
	 * files dir; IMAGE_PATH is one fixed file, so each new photo replaces the previous one before
	 * compression.
	 */
	private String FILE_PATH = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath()  +
			"/" + Config.photo_file_name;
	private String IMAGE_PATH = FILE_PATH + "/CustomCache.jpg";
	/**
	 * Device whose icon is being changed; set when its icon is tapped and read again by the
	 * chooser, the camera result and the upload callbacks, so it must keep its value until the
	 * upload finishes.
	 */
	private String mCacheChooseCustomIconDeviceId;
	/**
	 * Names of all devices, rebuilt by updateDeviceNameList; the rename dialog rejects a new name
	 * found in this list.
	 */
	private List<String> nameList = new ArrayList<>();
	/**
	 * Also set by onDeviceSelected; the rename duplicate check compares the new name against this
	 * device's current name.
	 */
	private Device longClickDevice;//长按的设备

	/**
	 * Set by show() in initGuideView; the guide's tip buttons use it to move to page index 1 or to
	 * remove the guide.
	 */
	private Controller controller;

	private SwipeRefreshLayout mRefreshView;

	/**
	 * Replaced on every refreshDeviceList call and cancelled when the SDK device-list update
	 * reports back.
	 */
	private CountDownTimer mCountDownTimer;

	/**
	 * Registers the photo picker launcher in the constructor because AndroidX accepts
	 * registerForActivityResult only before the fragment is created; gotoImageChoose launches it
	 * on API 34 and above. A chosen URI is rotation-corrected into IMAGE_PATH and then compressed
	 * and uploaded; a null URI means the picker was closed without a choice.
	 */
	public MainFragment() {
		// 注册图像选择回调
		pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
			// Callback is invoked after the user selects a media item or closes the
			// photo picker.

			if (uri != null) {
				L.d("PhotoPicker", "Selected URI: " + uri);

				try {
					String filePath = IMAGE_PATH;
					mkdirectory(FILE_PATH);
					printLog(TAG, "filePath: " + filePath);
					// amendRotatePhoto returns the path that is compressed next; any exception
					// here is only printed, so the device icon simply stays as it was.
					String newPath = PhotoBitmapUtils.amendRotatePhoto(uri, filePath, getContext());
					compressImage(newPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				L.d("PhotoPicker", "No media selected");
			}
		});
	}

	/**
	 * 重新获取电器sdk状态，并更新界面
	 */
	Runnable mRunnable = () -> {
		// Posts the next run 10 s later before asking for a refresh, so the loop continues until
		// stopTimerToRefreshUI removes the pending callback.
		refreshUI();
		getHandler().sendEmptyMessage(ACTION_REFRESH);
	};

    /**
     * Runs on the fragment's handler and ignores messages once the fragment has no activity. what
     * -1 and 1 toast an error or message and, for codes 3106, 3205 or 4103, show the expired-login
     * dialog; -2 sends the user to sign-in and finishes the activity; 2 opens the device page for
     * Content.currDevice.
     */
    @Override
	public void handleMsg(Message msg){
		super.handleMsg(msg);
		if (getActivity() == null) {
			return;
		}
		switch (msg.what) {
			case -1:
				BaseMessage error = (BaseMessage) msg.obj;
				showToast(StringUtils.errorCodeToString(error.getCode()));
				if (error.getCode() == 3106 || error.getCode() == 3205 || error.getCode() == 4103) {
					LoginExpirationHelper.showExpiredDialog();
				}
				break;
			case 1:
				BaseMessage msgInfo = (BaseMessage) msg.obj;
				showToast(msgInfo.toString());
				if (msgInfo.getCode() == 3106 || msgInfo.getCode() == 3205 || msgInfo.getCode() == 4103) {
					LoginExpirationHelper.showExpiredDialog();
				}
				break;
			case -2: 
				showToast(R.string.The_request_is_over_time_Please_Login);
				LoginActivity.toSignInActivity(getActivity());
				getActivity().finish();
				break;
			case 2:
				jumpToDevicePage(Content.currDevice.getApplianceType(), Content.currDevice);
				break;
		    case ACTION_REFRESH:
		        refresh();
			    break;

			case ACTION_GONE_WEATHERVIEW:
				dealGoneWeatherWindowView();
				break;
		}
	}


    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEvent(MessageEvent event){
	    if(event != null){
	        switch (event.msg){
				case EventBusMessageList.ON_LOCATION_PERMISSION_CHANGE:
					if (DisplayUtils.isNeedShowWeather()) {
						if (checkLocationPermission() == true) {
							requestLocationPermissionForWeather();
						} else {
							getLocation();
						}
					} else {
						dealGoneWeatherWindowView();
					}
					break;
	            case EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE:
					// Passing the same data again makes the card redraw after a temperature unit
					// change.
					if(weather_window_view != null && weatherDataBean !=null) {
						weather_window_view.setData(weatherDataBean);
					}
	                break;
				case EventBusMessageList.ON_DISMISS_PRIVACY_POLICY_DIALOG:
					// The flag defaults to true and showLocationDialog sets it to false on either
					// button, so the location prompt follows the privacy dialog only until the
					// user has answered it once.
					boolean firstPrivacyPolicy = (boolean) SharedPreferencesTool.getObj(App.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", true);
					if(firstPrivacyPolicy) {
						if(DisplayUtils.isNeedShowWeather()) {
							showLocationDialog();
						}
					}
					break;
				case EventBusMessageList.ON_PERMISSION_CHANGE:
					showGetLocationWindow(false, false);
					break;
				case EventBusMessageList.ON_REFRESH_FUNCTION:
					ToastUtil.show(getContext(),getString(R.string.refreshed_successfully));
					break;
	        }
	    }
    }

	/**
	 * 开始重新获取电器sdk状态，并更新界面
	 */
	private void startTimerToRefreshUI() {
		// Removes any pending run first so two loops never overlap, then runs mRunnable at once.
		stopTimerToRefreshUI();
		if(getHandler() != null){
			getHandler().post(mRunnable);
		}
	}

	/**
	 * 取消获取电器sdk状态的数据
	 */
	private void stopTimerToRefreshUI() {
		if(getHandler() != null){
			getHandler().removeCallbacks(mRunnable);
		}
	}

	/**
	 * 每10秒重新获取电器sdk状态，并更新界面
	 */
	private void refreshUI() {
		// Without a handler nothing is posted, which ends the loop.
		if(getHandler() != null){
			getHandler().postDelayed(mRunnable, ACTION_REFRESH_PER_TIME);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads names before any view exists, so the rename check has data even before the first
		// list refresh.
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen re-reads the locale into Content.language, asks the SDK for a
		// fresh device list and refetches weather with the current token.
		Content.language = LanguageUtils.getLocalLanguage();
		L.d("Content.language",Content.language );
		L.d("Content.language",LanguageUtils.getLocalLanguage());
		refreshDeviceList();
		getWeatherInfo();
	}

	@Override
	public void onDestroy() {
		// Stops the refresh loop so mRunnable is no longer posted to this fragment's handler after
		// destroy.
		stopTimerToRefreshUI();
		mCountDownTimer = null;
		super.onDestroy();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated only once and kept by the base class; initView still runs on
		// every onCreateView, so listeners and adapters are rebuilt against the kept views.
		if (getRtView() == null) {
			setRtView(inflater.inflate(R.layout.fragment_main, container, false));
		}
		initView();
		return getRtView();
	}

	@Override
	public void onStart() {
		// Exceptions from the base onStart are logged instead of ending the app.
		try {
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG,e.getMessage());
		}
	}

    @Override
	public void loadData() {
		super.loadData();
		App.getInstance();
		printLog("isLogin=" + App.isLogin());
		updateDeviceNameList();

	}

	/**
	 * Replaces nameList with a fresh list of names when the App list is non-null; a null list
	 * keeps the old names, and an exception part way leaves the names added so far.
	 */
	private void updateDeviceNameList(){
		try{
		List<Device> deviceList = App.getInstance().getDeviceList();
		if (deviceList != null){
			nameList = new ArrayList<>();
			Iterator iterator = deviceList.iterator();
			while (iterator.hasNext()) {
				Device beans = (Device) iterator.next();
				nameList.add(beans.getName());
			}
		}
	}catch (Exception e){
  e.printStackTrace(); L.e(TAG,e.getMessage());
 }
	}

    @Override
	public void initView() {
		super.initView();
		setLanguage();
		mMainContainer = getRtView().findViewById(R.id.mainPageContainer);
		getRtView().findViewById(R.id.tv_add_device).setOnClickListener(this);

		top_part = (FrameLayout) getRtView().findViewById(R.id.top_part);
		weather_window_view = (WeatherWindowView) getRtView().findViewById(R.id.weather_window_view);
		ivQMark = getRtView().findViewById(R.id.ivQMark);
		// The Q&A shortcut is ignored in drag mode and otherwise opens the guides sub-list with a
		// fixed category bean.
		ivQMark.setOnClickListener(view -> {
			if (mainRVAdapter != null) {
				if (mainRVAdapter.isInDragMode()) {
					return;
				}
			}
			GuidesMainMessageListBean classBean = new GuidesMainMessageListBean();
			classBean.id = 3;
			classBean.sortNum = "3";
			classBean.icon = "http://assets.example/static/appmsg/guides_type_qa.png";
			classBean.name = "Q&A";
			GuidesSonMessageListActivity.startAct(requireActivity(), classBean);
		});
		// The mark is shown only when NotificationHelper reports the message function as enabled.
		checkQMarkAvailable();
		if(weather_window_view != null) {
			weather_window_view.setOnWeatherWindowViewClickListener(new WeatherWindowView.OnWeatherWindowViewClickListener() {
				@Override
				public void onWeatherWindowViewClick() {
					if (mainRVAdapter != null) {
						if (mainRVAdapter.isInDragMode()) {
							return;
						}
					}
					// The first tap on the card (IS_AGREE_LOCATION not yet set) runs the location
					// flow with the explanation dialog allowed but without opening details, then
					// records the flag; later taps ask for the weather details page.
					boolean firstAgreeLocation = SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "IS_AGREE_LOCATION", "0");
					if (!firstAgreeLocation) {
						showGetLocationWindow(false, true);
						SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "IS_AGREE_LOCATION", true);
					} else {
						showGetLocationWindow(true, true);
					}

				}

				@Override
				public void onWeatherWindowViewCloseClick() {
					if (mainRVAdapter != null) {
						if (mainRVAdapter.isInDragMode()) {
							return;
						}
					}
					showCloseWeatherDialog();
				}

				@Override
				public void onWeatherWindowViewLocationClick() {
					if (mainRVAdapter != null) {
						if (mainRVAdapter.isInDragMode()) {
							return;
						}
					}
					// Without permission the tap asks for it; with it, manual location picking
					// opens only when Google Play services report SUCCESS, otherwise a
					// map-unavailable toast appears.
					if (checkLocationPermission() == true) {
						requestLocationPermissionForWeather();
					} else {
						if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ContextUtil.getApplicationContext())==ConnectionResult.SUCCESS) {
							navigate(GeoLocationSelectActivity.class);
						}else{
							ToastUtil.show(ContextUtil.getApplicationContext(),getString(R.string.google_map_unavailable_tips));
						}
					}
				}
			});
		}

		mRefreshView = (SwipeRefreshLayout) getRtView().findViewById(R.id.refresh_root_layout);
		// Pull-to-refresh goes through refreshDeviceList, which hides the spinner when the SDK
		// update reports back.
		mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshDeviceList();
			}
		});

		layout_container = (RecyclerView) getRtView().findViewById(R.id.layout_container);
		rv_layout_container = (RecyclerView) getRtView().findViewById(R.id.rv_layout_container);
		layout_container.setLayoutManager(new GridLayoutManager(getContext(), 2));
		rv_layout_container.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) );
		// Shortcut button callback: the view tag holds the Device. An online device toggles power
		// and the rows are rebound without re-sorting, and the review prompt may fire; a null tag
		// or an offline device shows the offline dialog.
		mainRVAdapter = new MainRVAdapter(getContext(), v -> {
			Device device = (Device) v.getTag();
			if (device != null && device.isOnline()) {
				device.switchPowerStatus();
				notifyDeviceListStatusUpdate();
				ReviewHelper.getInst().firstTriggeredByShortcut(requireActivity(), null);
			} else {
				showOfflineReminderDialog(device);
			}
		});
		mainRVAdapter.setOnItemClickListener(new MainRVAdapter.OnItemClickListener() {
			@Override
			public void OnClick(int position) {
				// Click and long-click exceptions are logged so a stale position cannot end the
				// app.
				try {
					onListItemClick(position);
				}catch (Exception e){
					e.printStackTrace(); L.e(TAG,e.getMessage());
				}
			}

			@Override
			public boolean OnLongClick(int position) {
				try {
					return onListItemLongClick(position);
				}catch (Exception e){
					e.printStackTrace(); L.e(TAG,e.getMessage());
				}
				return false;
			}

			@Override
			public void OnDeviceIconClick(String deviceId) {
				// The id is cached before dealTakePhoto because the chooser, the activity result
				// and the upload callback all read it from the field.
				mCacheChooseCustomIconDeviceId = deviceId;
				dealTakePhoto();
			}

			@Override
			public void onDeviceSelected(String lastSelectedDeviceId, int selectedCount) {
				// Called as the selection changes in drag mode; the count decides whether the
				// action bar is enabled, and the last id is the target of every action.
				L.d(TAG, "onDeviceSelected lastSelectedDeviceId : " + lastSelectedDeviceId);
				L.d(TAG, "onDeviceSelected selectedCount : " + selectedCount);
				mLastDragSelectedDeviceId = lastSelectedDeviceId;
				mLastSelectedCount = selectedCount;
				longClickDevice =  App.getInstance().getDeviceById(mLastDragSelectedDeviceId);
				generateActionAdapterData();
			}
		});
		layout_container.setAdapter(mainRVAdapter);
		rv_layout_container.setAdapter(mainRVAdapter);
		// Initial list before the SDK refresh arrives; the selection is null because no drag is
		// active.
		List<Device> deviceList = DeviceSortUtil.getDeviceSortedList(App.getInstance().getDeviceList(),
				mainRVAdapter.isInDragMode(), null);
		mainRVAdapter.submitList(deviceList);

		mNoDeviceView = getRtView().findViewById(R.id.bot_part_no_devices);
		mListLayout = getRtView().findViewById(R.id.listLayout);

		if(DisplayUtils.isNeedShowWeather()){
			showGetLocationWindow(false,false);
		} else {
			dealGoneWeatherWindowView();
		}
	    initGuideView();
		// The spinner stays on until refreshDeviceList or refresh hides it.
		showRefreshLoading();

		//拖动操作条
		mActionRecyclerView = getRtView().findViewById(R.id.actionRecyclerView);
		mActionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// Action bar for drag mode; each click passes an action id on to handleAction.
		mActionAdapter = new ActionAdapter();
		mActionAdapter.setOnItemClickListener(new ActionAdapter.OnItemClickListener() {
			@Override
			public void onClick(int actionId) {
				handleAction(actionId);
			}
		});
		mActionRecyclerView.setAdapter(mActionAdapter);

		mDragHeaderContainer = getRtView().findViewById(R.id.headerContainer);
		mDragFooterContainer = getRtView().findViewById(R.id.footerContainer);
		mDragHeaderCloseBtn = getRtView().findViewById(R.id.reorderCloseBtn);
		mDragHeaderDoneBtn = getRtView().findViewById(R.id.reorderBtn);
		// Header buttons are handled in onClick: close discards the new order, done saves it.
		mDragHeaderCloseBtn.setOnClickListener(this);
		mDragHeaderDoneBtn.setOnClickListener(this);
		// Header and footer start hidden; onListItemLongClick shows them and quitDrag hides them
		// again.
		mDragHeaderContainer.setVisibility(View.GONE);
		mDragFooterContainer.setVisibility(View.GONE);
    }

	/**
	 * Builds a two-page first-run guide anchored to v_anchor1 and v_anchor2. Page 1's OK moves to
	 * page index 1 and its close button removes the guide; both buttons on page 2 remove it. When
	 * the weather card is not shown only page 2 is added, so the guide starts there. Neither page
	 * can be dismissed by tapping elsewhere.
	 */
	private void initGuideView() {
		try {
	   View anchor1 = getRtView().findViewById(R.id.v_anchor1);
	   View anchor2 = getRtView().findViewById(R.id.v_anchor2);

	   HighlightOptions options1 =
		   new HighlightOptions.Builder()
			   .setRelativeGuide(new RelativeGuide(R.layout.newer_guide_tips_layout1,
				   Gravity.BOTTOM, 0) {
				   @Override
					protected void onLayoutInflated(View view) {
					   view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
							controller.showPage(1);
					   });
					   view.findViewById(R.id.iv_close).setOnClickListener(closeBtn -> {
						 controller.remove();
					   });
				   }
			   })
			   .build();

	   GuidePage page1 = GuidePage.newInstance()
		   .addHighLightWithOptions(anchor1, options1)
		   .setEverywhereCancelable(false);

	   HighlightOptions options2 =
		   new HighlightOptions.Builder()
			   .setRelativeGuide(new RelativeGuide(R.layout.newer_guide_tips_layout2, Gravity.BOTTOM, 0) {
				   @Override
					protected void onLayoutInflated(View view) {
					   view.findViewById(R.id.tv_ok).setOnClickListener(okBtn -> {
                           controller.remove();
					   });
					   view.findViewById(R.id.iv_close).setOnClickListener(closeBtn -> {
                            controller.remove();
					   });
				   }
			   })
			   .build();

	   GuidePage page2 = GuidePage.newInstance()
		   .addHighLightWithOptions(anchor2, options2)
		   .setEverywhereCancelable(false);

	  	if(DisplayUtils.isNeedShowWeather()){
			controller = NewbieGuide.with(this)
					.setLabel("newer_guide")
					.addGuidePage(page1)
					.addGuidePage(page2)
					.show();

		}else {
			controller = NewbieGuide.with(this)
					.setLabel("newer_guide")
					.addGuidePage(page2)
					.show();
		}
		}catch (Exception e){
		  e.printStackTrace(); L.e(TAG,e.getMessage());
		 }
	}

	/**
	 * Routes a tap on list position pos. Taps in drag mode, out-of-range positions and null
	 * entries do nothing; the add tile starts the same add-device flow as tv_add_device, and
	 * offline devices get the offline dialog. Type strings are compared upper-cased, so 0xac and
	 * 0xAC match.
	 */
	private void onListItemClick(int pos) {
		if (mainRVAdapter != null) {
			if (mainRVAdapter.isInDragMode()) {
				return;
			}
		}
		Device device = null;
		try{
			// Reads from the adapter's current list, which is the sorted order on screen rather
			// than the App order.
			device = (Device) getDeviceList().get(pos);
		}catch (Exception e){
			e.printStackTrace();
		} 
		if (device == null){
		  return;
		  }
		if (device.isAdd) {
			// isRemindered is stored only as the state of the reminder's agree box; until it is
			// ticked, each add attempt shows the reminder first.
			if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
				if (checkLocationPermission() == true) {
					requestLocationPermission();
				} else {
					jumpToConfigNetPage();
				}
			} else {
				showReminderDialog();
			}
		} else if (device.isOnline()) {
			if ("0xCD".toUpperCase().equals(device.getType().toUpperCase())) {
				if (device.getStatus() != null) {
					jumpToWaterHeaterDevicePage(device);
				}
			} else if ("0x44".toUpperCase().equals(device.getType().toUpperCase())) {
				// 0x44 devices split on a cached per-device type record: TYPE_THERMOSTAT opens
				// NATCMainActivity and any other record TCMainActivity; both need status data
				// first.
				if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(device.getDeviceId()))) {
					if (device.getStatus() != null) {
						jumpToNATCZoneControllerPage(device);
					}
				} else {
					if (device.getStatus() != null) {
						jumpToZoneControllerPage(device);
					}
				}
			} else if("0x4F".toUpperCase().equals((device.getType().toUpperCase()))) {
				device.getStatus();
			} else if (device.getB5() != null && device.getStatus() != null) {
					Content.currDevice = device.getApplianceInfo();
					Content.mCurrentDevice = device;
					App.getInstance().setCurrentDevice(device);

					if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
						if (device.getB5() instanceof DeHumiFunctions) {
							// DM devices need B5 code 0; a stored model record then opens the DM
							// page directly, otherwise the basic information dialog is shown
							// first.
							if(device.isDM()){
								if(device.getB5().getCode() == 0) {
									if (checkDMBasicInformationRecord(device)) {
										jumpToDevicePage(device);
									} else {
										showDmBasicInformationDialog(pos);
									}
								}
							}else{
								// Non-DM dehumidifiers follow the same record flow when the
								// package name contains the checked prefix; all others open the
								// dehumidifier screen with the functions object and device id as
								// extras.
								if(getContext() != null && getContext().getPackageName().contains("com.pohl.schmitt")){
									if (checkDMBasicInformationRecord(device)) {
										jumpToDevicePage(device);
									} else {
										showDmBasicInformationDialog(pos);
									}
								}else{
									Intent intent;
									if (Utils.isCarrier()) {
										intent = new Intent(getActivity(), CarrierDehumidifierActivity.class);
									} else {
										intent = new Intent(getActivity(), DehumidifierActivity.class);
									}
									intent.putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) device.getB5());
									intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
									navigate(intent);
								}
							}
						}
					} else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
						// B5 code 0 means the functions are known and they are stored in Content;
						// -99 asks the user to pick the unit type in the function dialog, whose OK
						// builds a new B5; any other code does nothing.
						if(device.getB5().getCode() == 0){
							Content.currFuncs = (CmdB5) device.getB5();
							Content.funcs = (CmdB5) device.getB5();
							jumpToDevicePage(device);
						}else if(device.getB5().getCode() == -99){
							mDevice = device;
							showFunctionDialog();
						}
					} else if("0xC3".toUpperCase().equals(device.getType().toUpperCase())){
						if(device.getB5().getCode() == 0){
							Content.currFuncs = (CmdB5) device.getB5();
							Content.funcs = (CmdB5) device.getB5();
							JumpUtils.goToC3ControlPage(getContext());
						}else if(device.getB5().getCode() == -99){
							mDevice = device;
							showFunctionDialog();
						}
					}
			} else {
				if (device.getStatus() == null) {
					device.queryStatusData();
					L.i("query1", "query1");
				} else if (device.getB5() == null) {
					device.queryB5Data();
					L.i("query2", "query2");
				} else if (device.getB1() == null && device.needQueryB1()) {
					device.queryStatusDataB1();
					L.i("query3", "query3");
				}
			}
		} else {
			showOfflineReminderDialog(device);
		}
	}


	//拖拽排序改造使用变量----start----
	//上一个选择的设备ID
	private String mLastDragSelectedDeviceId;
	//已选中的设备数
	private int mLastSelectedCount = 0;
	/**
	 * Device waiting for a function choice; set before showFunctionDialog and used when its OK is
	 * pressed.
	 */
	private Device mDevice;
	/**
	 * Created once by initFunctionDialog and reused; the four flags below act as one choice and
	 * are not reset between showings.
	 */
	private Dialog mFunctionDialog;
	private ImageView function_iv_cool;
	private ImageView function_iv_heat;
	private ImageView function_iv_cool_heat;
	private ImageView function_iv_cool_fan;
	/**
	 * At most one flag is true at a time; onClick sets them and updateFunctionDialog shows the
	 * tick for the true one.
	 */
	boolean is_function_iv_cool = false;
	boolean is_function_iv_heat = false;
	boolean is_function_iv_cool_heat = false;
	boolean is_function_iv_cool_fan = false;
	//拖拽排序改造使用变量----end----

	private boolean onListItemLongClick(int pos) {
		// Enters drag mode for the pressed device and returns true in every case, so the press is
		// always consumed. It selects the device, locks pull-to-refresh and the home pager, hides
		// the bottom bar and drops the bottom padding (quitDrag restores 80 dp), re-sorts with the
		// selection pinned, then attaches a new ItemTouchHelper to the list for the current
		// orientation. The add tile and an already active drag are ignored.
		if(mainRVAdapter == null){
			return true;
		}
		if (mainRVAdapter.isInDragMode()) {
			return true;
		}
		Device device = (Device) mainRVAdapter.submitList().get(pos);
		if (device.isAdd) {
			return true;
		}
		String applianceId = device.getDeviceId();
		// An empty id still locks the UI but selects nothing and leaves the adapter out of drag
		// mode.
		if(!TextUtils.isEmpty(applianceId)) {
			mainRVAdapter.getSelectedDeviceIdList().add(applianceId);
			mLastDragSelectedDeviceId = applianceId;
			mLastSelectedCount = 1;
			longClickDevice = device;
			mainRVAdapter.setIsInDragMode(true, applianceId);
		}
		if (mRefreshView != null) {
			//禁止下拉刷新
			mRefreshView.setEnabled(false);
		}
		if(getActivity() instanceof HomeActivity) {
			//禁用底部滑动
			((HomeActivity) getActivity()).setHomeFragmentSlideEnable(false);
			//隐藏底部Tab
			((HomeActivity) getActivity()).setHomeBottomBarVisible(false);
		}
		if(mMainContainer != null) {
			mMainContainer.setPadding(mMainContainer.getPaddingLeft(), mMainContainer.getPaddingTop(),
					mMainContainer.getPaddingRight(), 0);
		}
		// 1 由于需要将选中设备置顶，这里需要更新列表，selectedDeviceIdList 已提前加入 applianceId
		List<Device> deviceList = DeviceSortUtil.getDeviceSortedList(App.getInstance().getDeviceList(),
				mainRVAdapter.isInDragMode(), mainRVAdapter.getSelectedDeviceIdList());
		mainRVAdapter.submitList(deviceList);

		// 2 创建 ItemTouchHelper
		AutoScrollDragCallback callback;
		// The callback gets the horizontal list and 12 in landscape, the grid and 15 in portrait.
		if (isLandscape()) {
			callback = new AutoScrollDragCallback(mainRVAdapter, rv_layout_container, 12);
		} else {
			callback = new AutoScrollDragCallback(mainRVAdapter, layout_container, 15);
		}
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

		// 3 ItemTouchHelper 设置给拖动回调实例
		callback.setItemTouchHelper(itemTouchHelper);

		// 4 ItemTouchHelper 绑定到 RecyclerView
		if (isLandscape()) {
			itemTouchHelper.attachToRecyclerView(rv_layout_container);
		} else {
			itemTouchHelper.attachToRecyclerView(layout_container);
		}

		// 5 回调设置给 MainRVAdapter
		mainRVAdapter.setItemTouchHelperCallback(callback);

		//执行这行代码会导致RecyclerView重新挂载View 所以Show或Hide必须要在这行执行后执行
		mainRVAdapter.notifyDataSetChanged();
		generateActionAdapterData();
		//Show Header & Footer
		if(mDragHeaderContainer != null) {
			mDragHeaderContainer.setVisibility(View.VISIBLE);
		}
		if(mDragFooterContainer != null) {
			mDragFooterContainer.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * 退出拖拽排序,还原UI
	 */
	private void quitDrag() {
		// Clearing the selected id turns handleAction into a no-op until a new selection is made.
		mLastDragSelectedDeviceId = null;
		mLastSelectedCount = 0;

		if (mDragHeaderContainer != null) {
			mDragHeaderContainer.setVisibility(View.GONE);
		}
		if (mDragFooterContainer != null) {
			mDragFooterContainer.setVisibility(View.GONE);
		}
		if (mRefreshView != null) {
			//拖动结束时恢复下拉刷新功能
			mRefreshView.setEnabled(true);
		}
		if (getActivity() instanceof HomeActivity) {
			//拖动结束时恢复底部滑动功能
			((HomeActivity) getActivity()).setHomeFragmentSlideEnable(true);
			//拖动结束恢复显示底部Tab
			((HomeActivity) getActivity()).setHomeBottomBarVisible(true);
		}
		if(mMainContainer != null) {
			mMainContainer.setPadding(mMainContainer.getPaddingLeft(), mMainContainer.getPaddingTop(),
					mMainContainer.getPaddingRight(), (int) UnitHelper.dp2px(getContext(), 80));
		}

		// Leaving drag mode before notifyDeviceListUpdate makes its re-sort use the normal order
		// instead of pinning selected devices.
		mainRVAdapter.setIsInDragMode(false, null);
		mainRVAdapter.setItemTouchHelperCallback(null);

		notifyDeviceListUpdate();
	}

	/**
	 * 底部操作栏数据
	 */
	private void generateActionAdapterData(){
		// Rebuilds the five actions in bar order: edit, share, delete, move to top, move to end.
		// Each is built with false and switched on only when exactly one device is selected, so
		// with 0 or 2 or more selected they all keep that state. handleAction matches the received
		// id against these same drawable ids.
		List<ModeBean> datas = new ArrayList<>();
		ModeBean edit = new ModeBean(R.drawable.icon_action_edit, R.drawable.icon_action_edit, R.color.black,
				R.color.black,false,R.drawable.icon_action_edit);
		ModeBean share = new ModeBean(R.drawable.icon_action_share, R.drawable.icon_action_share, R.color.black,
				R.color.black,false,R.drawable.icon_action_share);
		ModeBean delete = new ModeBean(R.drawable.icon_action_delete, R.drawable.icon_action_delete, R.color.black,
				R.color.black,false,R.drawable.icon_action_delete);
		ModeBean moveToTop = new ModeBean(R.drawable.icon_action_move_to_top, R.drawable.icon_action_move_to_top, R.color.black,
				R.color.black,false,R.drawable.icon_action_move_to_top);
		ModeBean moveToEnd = new ModeBean(R.drawable.icon_action_move_to_end, R.drawable.icon_action_move_to_end, R.color.black,
				R.color.black,false,R.drawable.icon_action_move_to_end);

		datas.add(edit);
		datas.add(share);
		datas.add(delete);
		datas.add(moveToTop);
		datas.add(moveToEnd);
		if (mLastSelectedCount == 1) {
			//选中个数等于1时，可以点选操作
			for (ModeBean action : datas) {
				action.setEnable(true);
			}
		}
		if (mActionAdapter != null) {
			mActionAdapter.submitList(datas);
		}
	}

	private void handleAction(int img) {
		// Applies a bar action to the last selected device; nothing happens without a selected id
		// or when App no longer holds that device.
		if (TextUtils.isEmpty(mLastDragSelectedDeviceId)) {
			return;
		}
		Device theDevice = App.getInstance().getDeviceById(mLastDragSelectedDeviceId);
		if (theDevice == null) {
			return;
		}
		if(img == R.drawable.icon_action_edit){
			// Renaming and sharing are refused for devices the user does not own, with a
			// one-button explanation dialog.
			if(!theDevice.isOwner()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
				builder.setMessage(R.string.rename_sharing_device_tip)
						.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			}
			NameDialog.Builder builder = new NameDialog.Builder(getContext());
			builder.setTitle(getResources().getString(R.string.device_name_));
			String name = theDevice.getName();
			builder.setMessage(StringUtils.isNullOrEmpty(name) ? "" : name);
			builder.setPositiveButton(R.string.ok, (dialog, which) -> {
				// Checks run on the trimmed name in order: empty, longer than 19 characters, then
				// duplicate. Example: with devices Kitchen and Hall, renaming Hall to Kitchen is
				// rejected, while keeping Hall as Hall passes because it equals longClickDevice's
				// name.
				String deviceNewName = builder.getMessage().trim();
				dialog.dismiss();

				if (TextUtils.isEmpty(deviceNewName)) {
					ToastUtil.show(getContext(), getString(R.string.device_name_should_not_be_empty));
				} else {
					if (deviceNewName.length() > 19) {
						ToastUtil.show(getContext(), R.string.device_name_should_be_less_than_20_characters);
					} else {
						if ( nameList.contains(deviceNewName) && longClickDevice != null && !deviceNewName.equals(longClickDevice.getName())  ) {
							ToastUtil.show(getContext(), getString(R.string.same_name_of_an_existing_device_tips));
						} else {
							dialog.dismiss();
							doHttpChangeDeviceName(deviceNewName, mLastDragSelectedDeviceId);
						}
					}
				}
			});
			// Input is capped at 19 characters, matching the length check in the OK handler.
			builder.setMaxInputLength(19);
			builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
			builder.create().show();
		} else if(img == R.drawable.icon_action_share){
			if(!theDevice.isOwner()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
				builder.setMessage(R.string.share_sharing_device_tip)
						.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			}
			Intent intent = new Intent(getContext(), ShareDeviceQRCodeDetailsActivity.class);
			intent.putExtra("ApplianceId", theDevice.getApplianceInfo().getApplianceId());
			intent.putExtra("name", theDevice.getName());
			startActivity(intent);
			// Drag mode ends as soon as the share screen is launched.
			quitDrag();
		}else if(img == R.drawable.icon_action_delete){
			showDeleteDialog(mLastDragSelectedDeviceId);
		}else if(img == R.drawable.icon_action_move_to_top){
			// indexOf gives -1 when the device object is not in the adapter list, and that value
			// reaches onItemMove as is. Move to end uses size - 1, so a list of 6 entries moves to
			// index 5.
			int fromPos = mainRVAdapter.submitList().indexOf(theDevice);
			int toPos = 0;
			mainRVAdapter.onItemMove(fromPos, toPos);
		}else if(img == R.drawable.icon_action_move_to_end){
			int fromPos = mainRVAdapter.submitList().indexOf(theDevice);
			int toPos = mainRVAdapter.submitList().size() - 1;
			mainRVAdapter.onItemMove(fromPos, toPos);
		}
	}

	private void doHttpChangeDeviceName(String deviceNewName, String deviceId){
		// Keeps a loading dialog up until either SDK callback. On error, 3202 shows the returned
		// message, 9999 the illegal-name text and other codes a handled message; 3106, 3205 and
		// 4103 also send the user to sign-in and finish the activity.
		showLoadDialog();
		MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(deviceId, deviceNewName, "", new MSmartCallback() {
			@Override
			public void onError(MSmartErrorMessage errorCode) {
				dismissLoadDialog();
				int errCode = errorCode.getSubErrorCode();
				String E = errorCode.getErrorMessage();
				L.i("JUNE", "code=" + errCode+"msg="+E);
				if(errCode == 3202) {
					ToastUtil.show(getContext(), E);
				} else {
					ToastUtil.show(getContext(),errCode == 9999 ?getString(R.string.device_name_is_illegal): StringUtils.handleErrorMessage(errorCode));
				}
				if (errCode  == 3106 || errCode  == 3205 || errCode  == 4103) {
					Activity activity = getActivity();
					if (activity != null) {
						LoginActivity.toSignInActivity(activity);
						activity.finish();
					}
				}
			}

			@Override
			public void onComplete() {
				//重命名成功后 隐藏Header & Footer
				dismissLoadDialog();
				ToastUtil.show(getContext(), R.string.success);
				// On success the local device is renamed directly, the rows rebound, drag mode
				// left and nameList rebuilt so the next duplicate check sees the new name.
				App.getInstance().getDeviceById(deviceId).setName(deviceNewName);
				notifyDeviceListStatusUpdate();
				quitDrag();
				updateDeviceNameList();
			}
		});
	}

	/**
	 * Syncs the weather card with location permission. openDetails asks to open the weather
	 * details page and showDialog allows the location explanation dialog. Without permission
	 * (checkLocationPermission true) the card is hidden if the user closed it before; with
	 * permission the card either fetches the location, reports GPS off or a timeout, opens details
	 * or refreshes silently.
	 */
	public void showGetLocationWindow(boolean openDetails, boolean showDialog){
		if (checkLocationPermission() == true) {
			if(weather_window_view != null) {
				weather_window_view.setRlCloseVisiable();
			}
			if(showDialog) {
				showLocationDialog();
			}
			boolean firstWeatherView = (boolean) SharedPreferencesTool.getObj(App.getInstance().getApplicationContext(), "IS_SHOW_WEATHER_WINDOW_VIEW", true);
			if(!firstWeatherView) {
				dealGoneWeatherWindowView();
			}
		} else {
			// Removing the key makes later reads fall back to the default true, so a card closed
			// earlier shows again once permission exists.
			SharedPreferencesTool.remove(App.getInstance().getApplicationContext(),"IS_SHOW_WEATHER_WINDOW_VIEW");
			if (weather_window_view != null){
				weather_window_view.setRlCloseInvisiable();
			}
			if(weather_window_view != null && weather_window_view.weatherDataBean == null || weather_window_view.weatherDataBean.location == null) {
				// With no weather data or no location yet, a location fetch starts; a details
				// request then shows the GPS dialog when GPS is off, otherwise a timeout toast
				// because there is nothing to show yet.
				getLocation();
				if (openDetails) {
					if (!GPSUtils.isOpen(ContextUtil.getApplicationContext())) {
						//没打开定位
						showDialogToOpenLocation();
					} else {
						postShowToast(R.string.time_out_message);
					}
				}
			} else {
				if (openDetails) {
					if(weather_window_view != null && weather_window_view.weatherDataBean == null || weather_window_view.weatherDataBean.location == null) {
						return;
					}
					if (!GPSUtils.isOpen(ContextUtil.getApplicationContext())) {
						//没打开定位
						showDialogToOpenLocation();
					} else {
						// Details open only with data and GPS on; the page URL is built from the
						// current weather data.
						String weatherDetailsUrl = WeatherNetworkHelper.getWeatherDetailsUrl(weather_window_view.weatherDataBean);
						getContext().startActivity(new Intent(getContext(), WeatherWebActivity.class)
								.putExtra("weatherUrl", weatherDetailsUrl)
						);
					}
				} else {
					getLocation();
				}
			}
		}
	}

	public void showDialogToOpenLocation() {
		// Offers a jump to system GPS settings; the cancel button only closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setTitle(R.string.gps_request_title );
		builder.setMessage(R.string.gps_request_content_for_weather);
		builder.setNegativeButton(R.string.permission_request_btn_cancel , null );
		builder.setPositiveButton(R.string.go_to_gps_settings,(dialog, which) -> {
			GPSUtils.jumpToOpenPage(getContext());
			dialog.dismiss();
		});
		builder.create().show();
	}



	public void dealGoneWeatherWindowView() {
		// Only hides the view; callers that need the choice to persist also store
		// IS_SHOW_WEATHER_WINDOW_VIEW.
		if(weather_window_view != null) {
			weather_window_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新电器列表
	 */
	private void refreshDeviceList() {
		// Asks App to refresh the device list from the SDK. Both callbacks move to the UI thread,
		// cancel the timer and post hiding the spinner plus refresh; success also queries
		// location-based config for eligible devices. A new 5000 ms timer with 1000 ms ticks is
		// started after the request and replaces the previous one.
		CountDownTimer countDownTimer = mCountDownTimer;
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		L.d(TAG, "refreshDeviceList");
		App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
			@Override
			public void onComplete(List<Bundle> data) {
				RxSchedulerHelper.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(mCountDownTimer != null) {
							mCountDownTimer.cancel();
						}
						if (getHandler() != null) {
							getHandler().post(() -> {
								hideRefreshLoading();
								if (mainRVAdapter != null) {
									refresh();
								}
							});
						}
						getLbsConfig();
					}
				});
			}

			@Override
			public void onError(final MSmartErrorMessage errorMessage) {
				RxSchedulerHelper.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(mCountDownTimer != null) {
							mCountDownTimer.cancel();
						}
						if (getHandler() != null) {
							getHandler().post(() -> {
								hideRefreshLoading();
								if (mainRVAdapter != null) {
									refresh();
								}
							});
						}
						if (errorMessage != null) {
							if (App.isLogin()) {
								// Shown only while logged in; the text is the sub error code, a
								// colon and the error_tip string, for example 4353 followed by
								// that text.
								postShowToast(String.format("%s : %s", errorMessage.getSubErrorCode(), ContextUtil.getApplicationContext().getString( R.string.error_tip)  ));
							}
							L.e(TAG, errorMessage.toString());
							// Codes 3106, 3105 and 4353 post LoginExpiredEvent for whoever handles
							// the expired session.
							if (errorMessage.getSubErrorCode() == 3106 ||
									errorMessage.getSubErrorCode() == 3105 ||
									errorMessage.getSubErrorCode() == 4353) {
								EventBus.getDefault().post(new LoginExpiredEvent());
							}
						}
					}
				});
			}
		});

		// The weather card is resynced on every device refresh, whatever the SDK result.
		if(DisplayUtils.isNeedShowWeather()) {
			showGetLocationWindow(false, false);
		}

		CountDownTimer timeoutTimer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

			}

		};
		mCountDownTimer = timeoutTimer;
		timeoutTimer.start();
	}

	private void getLbsConfig(){
		queryAllDeviceLbsConfig();
	}

	private void showFunctionDialog() {
		// Builds the dialog on first use only and never shows it twice at once.
		if (mFunctionDialog == null) {
			initFunctionDialog();
		}
		if (mFunctionDialog != null) {
			if (!mFunctionDialog.isShowing()) {
				mFunctionDialog.show();
			}
		}
	}

	private void initFunctionDialog(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.myfunctiondialog, null);
		// Outside taps do not close it but back does; all four rows and OK are routed to this
		// fragment's onClick.
		mFunctionDialog = new Dialog(requireActivity(), R.style.my_loading_dialog);
		mFunctionDialog.setCanceledOnTouchOutside(false);
		mFunctionDialog.setCancelable(true);
		mFunctionDialog.setContentView(view);
		function_iv_cool = (ImageView) view.findViewById(R.id.function_iv_cool);
		function_iv_heat = (ImageView) view.findViewById(R.id.function_iv_heat);
		function_iv_cool_heat = (ImageView) view.findViewById(R.id.function_iv_cool_heat);
		function_iv_cool_fan = (ImageView) view.findViewById(R.id.function_iv_cool_fan);
		RelativeLayout onlyCoolItem = (RelativeLayout) view.findViewById(R.id.function_only_cool);
		RelativeLayout onlyHeatItem = (RelativeLayout) view.findViewById(R.id.function_only_heat);
		RelativeLayout coolHeatItem = (RelativeLayout) view.findViewById(R.id.function_cool_heat);
		RelativeLayout coolFanItem = (RelativeLayout) view.findViewById(R.id.function_cool_fan);
		coolFanItem.setOnClickListener(this);
		onlyCoolItem.setOnClickListener(this);
		onlyHeatItem.setOnClickListener(this);
		coolHeatItem.setOnClickListener(this);
		Button sure = (Button) view.findViewById(R.id.function_bt_ok);
		sure.setOnClickListener(this);
	}

	public void updateFunctionDialog(){
		// Shows the tick for the first true flag; with no flag true the images keep their previous
		// visibility.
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
	 * 刷新电器列表
	 */
	@Override
	public void refresh() {
		// Rebuilds nameList at once and, after 1000 ms on the UI thread, switches between the
		// empty view and the list. An empty or null device list schedules queryDeviceList 8000 ms
		// later, so each refresh while empty asks again; the sorted list is resubmitted in both
		// cases.
		super.refresh();
		updateDeviceNameList();
		RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
			@Override
			public void run() {
				if (mNoDeviceView != null && mListLayout != null) {
					
					List<Device> deviceList = App.getInstance().getDeviceList();

					if (deviceList == null || deviceList.isEmpty()) {
						RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
							@Override
							public void run() {
								queryDeviceList();
							}
						}, 8000);
						mNoDeviceView.setVisibility(View.VISIBLE);
						mListLayout.setVisibility(View.GONE);
					} else {
						mNoDeviceView.setVisibility(View.GONE);
						mListLayout.setVisibility(View.VISIBLE);
						hideRefreshLoading();
					}
				}
				notifyDeviceListUpdate();
			}
		}, 1000);
	}



	@Override
	public void onClick(View v) {
		// Returns early once detached; otherwise dispatches function-dialog rows, its OK, the
		// add-device text and the drag header buttons.
		if(getContext() == null){
			return;
		}
		super.onClick(v);
		// The four rows behave as one choice: each sets its own flag and clears the other three.
		if (v.getId() == R.id.function_only_cool) {
			is_function_iv_cool = true;
			is_function_iv_heat = false;
			is_function_iv_cool_heat = false;
			is_function_iv_cool_fan = false;
			updateFunctionDialog();
		} else if (v.getId() == R.id.function_only_heat) {
			is_function_iv_heat = true;
			is_function_iv_cool = false;
			is_function_iv_cool_heat = false;
			is_function_iv_cool_fan = false;
			updateFunctionDialog();
		} else if (v.getId() == R.id.function_cool_heat) {
			is_function_iv_cool_heat = true;
			is_function_iv_cool = false;
			is_function_iv_heat = false;
			is_function_iv_cool_fan = false;
			updateFunctionDialog();
		} else if (v.getId() == R.id.function_cool_fan) {
			is_function_iv_cool_heat = false;
			is_function_iv_cool = false;
			is_function_iv_heat = false;
			is_function_iv_cool_fan = true;
			updateFunctionDialog();
		}else if (v.getId() == R.id.function_bt_ok) {
			if(is_function_iv_cool || is_function_iv_heat || is_function_iv_cool_heat || is_function_iv_cool_fan){
				// Type codes sent to setFunctions: only cool 0, cool and heat 1, only heat 2, cool
				// and fan 3. The protocol byte starts at 3 and is replaced by the device status
				// protocol when status is present.
				int type = 1;
				if (is_function_iv_cool){
					type = 0;
				} else if(is_function_iv_heat){
					type = 2;
				} else if(is_function_iv_cool_heat){
					type = 1;
				} else {
					type = 3;
				}

				byte protocol = 3;
				if (mDevice != null && mDevice.getStatus() != null) {
					final DeviceStatus status = (DeviceStatus) mDevice.getStatus();
					if (status != null) {
						protocol = status.protocol;
					}
				}

				// Content.currDevice was set in onListItemClick before the dialog opened, so it
				// belongs to mDevice; the built CmdB5 becomes the current functions and the
				// device's B5 before its page opens.
				CmdB5 functions = BusinessApi.getInstance().setFunctions(Content.currDevice, type, MideaSharePreference.getInstance(getActivity()), protocol);
				Content.funcs  = functions;
				Content.currFuncs = functions;

				mFunctionDialog.dismiss();
				if(mDevice != null) {
					mDevice.setB5(functions);
					jumpToDevicePage(mDevice);
				}
				
			}else {
				showToast(R.string.Please_choose_the_device_type);
			}
		} else if (v.getId() == R.id.tv_add_device) {
			if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
				if (checkLocationPermission() == true) {
					requestLocationPermission();
				} else {
					jumpToConfigNetPage();
				}
			} else {
				showReminderDialog();
			}
		} else if(v.getId() == R.id.reorderCloseBtn){
			//退出拖拽模式，重置排序,恢复布局
			DeviceSortUtil.readLocalDeviceSortedList();
			// The saved order is re-read before quitDrag, whose list update re-sorts through
			// DeviceSortUtil.
			quitDrag();
		} else if(v.getId() == R.id.reorderBtn){
			//退出拖拽模式，保存排序,恢复布局
			DeviceSortUtil.updateLocalDeviceSortedList(mainRVAdapter.submitList());
			// The adapter's order after dragging is saved first, so the re-sort in quitDrag keeps
			// it.
			quitDrag();
		}
	}

	/**
	 * 获取电器列表
	 */
	public void queryDeviceList() {
		// Only starts App's device list query; callers that need the screen updated follow it with
		// refresh.
		printLog("--------------DeviceList  begin -------------");
		App.getInstance().queryDeviceList();
	}

	/**
	 * 删除对话框
	 */
	public void showDeleteDialog(String applianceId) {
		// Asks for confirmation, then deletes through the SDK; the dialog is cancelled right after
		// the request is sent, not when it completes. On error the message is toasted while the
		// fragment is attached and the list is fetched again.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.Delete);
		builder.setMessage(R.string.are_you_sure_to_delete);
		builder.setNegativeButton(R.string.no, null);
		builder.setPositiveButton(R.string.yes,( dialog, which) -> {
		try {
			MSmartSDKHelper.getUserDeviceManager().deleteDevice(applianceId, new MSmartCallback() {
				@Override
				public void onError(MSmartErrorMessage errorMessage) {

					if (getActivity() == null) {
						return;
					}
					if (errorMessage != null) {
						showToast(errorMessage.getErrorMessage());
					}
					refreshDeviceList();
				}

				@Override
				public void onComplete() {
					// Success broadcasts DeviceDeleteEvent, drops the device's stored preferences
					// and its App entry, refreshes and leaves drag mode; the order save waits 1000
					// ms, the same delay refresh uses before resubmitting the list.
					EventBus.getDefault().post(new DeviceDeleteEvent());
					MideaSharePreference.getInstance(getContext()).delete(applianceId);

					App.getInstance().removeDeviceById(applianceId);
					showToast(R.string.delete_device_successful);
					refresh();
					RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
						@Override
						public void run() {
							//排序数据同步到本地
							DeviceSortUtil.updateLocalDeviceSortedList(mainRVAdapter.submitList());
						}
					}, 1000);
					quitDrag();
				}
			});
		} catch (Exception e) {
			e.printStackTrace(); L.e(TAG,e.getMessage());

		}
		dialog.cancel();
		});
		builder.create().show();
	}

	public void showReminderDialog() {
		// Tapping the agree image toggles it; OK stores that state as isRemindered, so an unticked
		// box brings this dialog back next time. Either way OK goes on to the permission check or
		// the network setup page.
		ReminderDialog.Builder builder = new ReminderDialog.Builder(getActivity());
		builder.setOnClickListener(v -> {
		ImageView ivAgree = (ImageView) v.findViewById(R.id.iv_agree);
		ivAgree.setSelected(!ivAgree.isSelected());
		});

		builder.setOnOkClickListener(v -> {

		SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "isRemindered", builder.getAgreeImg().isSelected());
		builder.getDialog().dismiss();

		if (checkLocationPermission() == true) {
			requestLocationPermission();
		} else {
			jumpToConfigNetPage();
		}
		});
		builder.create().show();
	}

	private void showLocationDialog() {
		// Back and outside taps cannot close it; both buttons store IS_SHOW_PRIVACY_POLICY_DIALOG
		// as false, and OK also requests permission or reads the location.
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		//设置提示信息
		builder.setMessage(getString(R.string.we_want_to_have_your_location));
		builder.setMessageTextColor(R.color.grey_8a8a8f);
		builder.setBackgroundDrawable(R.drawable.bg_dialog2);
		//设置"ok"按钮事件
		builder.setPositiveButton(getString(R.string.bind_bracelet_ok),(dialog, which) -> {
			if (checkLocationPermission() == true) {
				requestLocationPermissionForWeather();
			} else {
				getLocation();
			}
			SharedPreferencesTool.putObj(App.getInstance().getApplicationContext(),"IS_SHOW_PRIVACY_POLICY_DIALOG",false);
			dialog.dismiss();
		});
		//设置"cancel"按钮事件
		builder.setNegativeButton(getString(R.string.location_permission_request_btn_cancel),(dialog, which) ->{
			SharedPreferencesTool.putObj(App.getInstance().getApplicationContext(),"IS_SHOW_PRIVACY_POLICY_DIALOG",false);
			dialog.dismiss();

		});
		//弹出对话框
		CustomDialog dlg = builder.create();
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

	}

	private void showCloseWeatherDialog() {
		// Confirming stores IS_SHOW_WEATHER_WINDOW_VIEW as false, which later keeps the card
		// hidden in showGetLocationWindow and in the permission callback.
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		//设置提示信息
		builder.setMessage(getString(R.string.if_you_want_this_weather));
		builder.setMessageTextColor(R.color.grey_8a8a8f);
		builder.setBackgroundDrawable(R.drawable.bg_dialog2);
		//设置"ok"按钮事件
		builder.setPositiveButton(getString(R.string.ok_2),(dialog, which) -> {
			SharedPreferencesTool.putObj(App.getInstance().getApplicationContext(),"IS_SHOW_WEATHER_WINDOW_VIEW", false);
			dealGoneWeatherWindowView();
			dialog.dismiss();
		});
		//弹出对话框
		CustomDialog dlg = builder.create();
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

	}


	/**
	 * Last weather data loaded from cache or network; kept so the card can be redrawn when the
	 * temperature unit changes.
	 */
	private WeatherDataBean weatherDataBean;

	/**
	 * Paints cached weather at once, then requests coordinates. getAccessToken runs immediately
	 * with the previous Content.longitudeAndLatitude and again when the new location arrives, so
	 * weather can be fetched twice.
	 */
	public void getLocation() {
		//先用缓存的数据加载
		String weatherJsonString = SharedPreferencesTool.get(getContext(), "WEATHER_DATA_BEAN");
		String temperatrueUnit = SharedPreferencesTool.get(App.getInstance(), "WEATHER_UNIT");
		// A stored unit that upper-cases to the FAHRENHEIT name selects Fahrenheit, any other
		// non-empty value selects Celsius, and an empty value keeps the current unit.
		if(!TextUtils.isEmpty( temperatrueUnit  ))  {
			if(temperatrueUnit.toUpperCase().equals( TemperatureUnitEnum.FAHRENHEIT.toString()  )) {
				Content.temperatureUnitEnum  = TemperatureUnitEnum.FAHRENHEIT;
			} else {
				Content.temperatureUnitEnum  = TemperatureUnitEnum.CELSIUS;
			}
		}
		if (!TextUtils.isEmpty(weatherJsonString)) {
			weatherDataBean = JSON.parseObject(weatherJsonString, WeatherDataBean.class);
			if (weatherDataBean != null && weather_window_view != null) {
				weather_window_view.setData(weatherDataBean);
			}
		}

		LocationUtil.getLocationLongitudeLatitude(getContext(), new LocationUtil.LocationRequest() {
			@Override
			public void onResult(String locationMsg) {
				Content.longitudeAndLatitude = locationMsg;
				getAccessToken();
			}
		});
		getAccessToken();
	}

	private void getAccessToken() {
		try {
			// The token is cached per user under their email followed by ACCESS_TOKEN; an empty
			// cache triggers a network fetch before weather is requested.
			Content.AccessToken = SharedPreferencesTool.get(getContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN");
			if (TextUtils.isEmpty(Content.AccessToken)) {
				//需要重新获取
				TokenNetworkHelper.getAccessToken(new TokenNetworkHelper.OnTokenResult() {
					@Override
					public void getTokenResult(AccessTokenBean accessTokenBean) {
						if (accessTokenBean != null) {
							Content.accessTokenBean = accessTokenBean;
						} else {
							if (weather_window_view != null) {
								weather_window_view.setDataError();
							}
							return;
						}
						if (Content.accessTokenBean != null) {
							SharedPreferencesTool.put(App.getInstance().getApplicationContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN", accessTokenBean.access_token);
							Content.AccessToken = Content.accessTokenBean.access_token;
							getWeatherInfo();
						}
					}

					@Override
					public void getTokenError(Throwable e) {
						if (weather_window_view != null) {
							weather_window_view.setDataError();
						}
					}
				});
			} else {
				getWeatherInfo();

			}
		}catch (Exception e){
			e.printStackTrace(); L.e(TAG,e.getMessage());
		}

		// Runs after every token attempt, including when the block above threw.
		WeatherNetworkHelper.getTemperatureUnit();
	}

	private void getWeatherInfo() {
		WeatherNetworkHelper.getWeatherInfo(new WeatherNetworkHelper.OnWeatherInfoResult() {
			@Override
			public void getWeatherInfoResult(HttpResult<WeatherDataBean> dataBeans) {
				// A result with null data is not cached but is still passed to setData.
				if (dataBeans != null ) {
					try {
						weatherDataBean = dataBeans.data;
						if(weatherDataBean !=null) {
							SharedPreferencesTool.put(getContext(), "WEATHER_DATA_BEAN", JSON.toJSONString(weatherDataBean));
						}
						if (weather_window_view != null) {
							weather_window_view.setData(weatherDataBean);
						}
					}catch (Exception e){
						e.printStackTrace(); L.e(TAG,e.getMessage());
						if (weather_window_view != null) {
							weather_window_view.setDataError();
						}
					}
				} else {
					if (weather_window_view != null) {
						weather_window_view.setDataError();
					}
				}
				
			}

			@Override
			public void getWeatherInfoError(Throwable e) {
				if (weather_window_view != null) {
					weather_window_view.setDataError();
				}
			}

			// Clearing the token in memory and in preferences makes getAccessToken fetch a fresh
			// one and then retry the weather request.
			@Override
			public void getTokenAgain() {
				//需要重新获取Token
				Content.AccessToken = "";
				Content.accessTokenBean = null;
				SharedPreferencesTool.put(getContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN", "");
				getAccessToken();
			}
		});
	}


	public void showOfflineReminderDialog(Device device) {
		// Feedback and Q&A each open their screen, and any click on the OK listener closes the
		// dialog; connect-again goes to network setup.
		OfflineReminderDialog.Builder builder = new OfflineReminderDialog.Builder(getActivity());
		builder.setOnOkClickListener(v -> {

		if (v.getId() == R.id.llFeedback){
			navigate(FeedBackActivity.class);
		}

		if (v.getId() == R.id.ivQ){
			GuidesMessageDetailsBean guidesMessageDetailsBean = new GuidesMessageDetailsBean();
			guidesMessageDetailsBean.urlViewDetail = com.branoro.ac.oversea.tools.BaseRequestUtils.cloudUrl("https://appmsg.example/static/appView.html?id=76");
			guidesMessageDetailsBean.mainTitle = "Q&A";
			GuidesMessageDetailsActivity.startAct(requireActivity(), guidesMessageDetailsBean);
		}
		builder.getDialog().dismiss();

		});

		builder.setOnConnectAgainListener(v -> {
		jumpToConfigNetPage();
		builder.getDialog().dismiss();
		});

		builder.create().show();
	}

	public void showDmBasicInformationDialog(int index) {
		// The dialog's click opens the page for App's current device, which onListItemClick set
		// before calling this.
		DmBasicInformationDialog dmBasicInformationDialog = new DmBasicInformationDialog(getContext());
		dmBasicInformationDialog.setOnClickListener(v -> {
		jumpToDevicePage(App.getInstance().getCurrentDevice());
		});
		dmBasicInformationDialog.builder().show();

	}

	/**
	 * True when the stored DM model record string contains the device id as a substring; a missing
	 * record or any exception gives false.
	 */
	private boolean checkDMBasicInformationRecord(Device device) {
		try{
			String record = SharedPreferencesTool.get(getContext(),"DM_CHOOSE_MODEL_RECORD" );
			if(!TextUtils.isEmpty(record)){
				if( record.contains(device.getDeviceId())){
					return true;
				}
			}
		}catch (Exception e){
  e.printStackTrace(); L.e(TAG,e.getMessage());
 }
		return false;

	}

	/**
	 * 显示手机配网页面
	 */
	public void jumpToConfigNetPage() {
		// Stores the phone's current Wi-Fi as the router SSID unless DeviceConnectUtil treats it
		// as a device access point, then copies it to Content.FAMiLY_SSID. On 5 GHz Wi-Fi the SSID
		// is cleared in both places before ChooseMethodActivityV2 opens.
		if(getContext() == null){
			return;
		}
		if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getContext()))) {
			DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getContext()));
		}

		Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
		Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(getContext());
		if (Content.isFamilyId5G) {
			Content.FAMiLY_SSID = "";
			DataBase.getInstance().getDeviceConfigBean().setRouterSSID(Content.FAMiLY_SSID);
		}

		navigate(ChooseMethodActivityV2.class);
	}

	/**
	 * 跳转到设备控制界面
	 *
	 * @param type       设备 类型
	 * @param deviceInfo 设备数据
	 */
	private void jumpToDevicePage(String type, ApplianceInfo deviceInfo) {
		// A missing type defaults to 0xAC; only 0xAC opens an air-conditioner screen and every
		// other type the dehumidifier screen, each taken from the alternative set when
		// Utils.isCarrier() is true.
		if (StringUtils.isNullOrEmpty(type)) {
			type = "0xAC";
		}
		Intent intent;
		if (Utils.isCarrier()) {
			intent = new Intent(getActivity(), "0xAC".toUpperCase().equals(type.toUpperCase()) ? CarrierAirConditionActivity.class : CarrierDehumidifierActivity.class);
		} else {
			intent = new Intent(getActivity(), "0xAC".toUpperCase().equals(type.toUpperCase()) ? AirConditionActivity.class : DehumidifierActivity.class);
		}
		intent.putExtra("DEVICE_INDEX_KEY", deviceInfo.getApplianceId());
		navigate(intent);
	}

	private void jumpToDevicePage(Device deviceInfo) {
		// Sets App's current device first; non-0xAC types open the DM screen here, unlike the
		// overload above.
		Intent intent;
		App.getInstance().setCurrentDevice(deviceInfo);
		if (Utils.isCarrier()) {
			intent = new Intent(getActivity(), "0xAC".toUpperCase().equals(deviceInfo.getType().toUpperCase()) ? CarrierAirConditionActivity.class : CarrierDMActivity.class);
		} else {
			intent = new Intent(getActivity(), "0xAC".toUpperCase().equals(deviceInfo.getType().toUpperCase()) ? AirConditionActivity.class : DMActivity.class);
		}
		intent.putExtra("DEVICE_INDEX_KEY", deviceInfo.getDeviceId());
		navigate(intent);
	}

	/**
	 * 热水器控制入口
	 */
	private void jumpToWaterHeaterDevicePage(Device deviceInfo) {
		// The activity follows Utils.isCarrier(); the device id travels in DEVICE_INDEX_KEY like
		// the other jump methods.
		App.getInstance().setCurrentDevice(deviceInfo);
		Class activity = Utils.isCarrier() ? CarrierWHMainActivity.class : WHMainActivity.class;
		Intent intent = new Intent(getActivity(), activity);
		intent.putExtra("DEVICE_INDEX_KEY", deviceInfo.getDeviceId());
		navigate(intent);
	}

	/**
	 * 区域控制器控制入口
	 */
	private void jumpToZoneControllerPage(Device deviceInfo) {
		App.getInstance().setCurrentDevice(deviceInfo);
		Intent intent = new Intent(getActivity(), TCMainActivity.class);
		intent.putExtra("DEVICE_INDEX_KEY", deviceInfo.getDeviceId());
		navigate(intent);
	}

	/**
	 * 北美温控器控制入口
	 */
	private void jumpToNATCZoneControllerPage(Device deviceInfo) {
		App.getInstance().setCurrentDevice(deviceInfo);
		Intent intent = new Intent(getActivity(), NATCMainActivity.class);
		intent.putExtra("DEVICE_INDEX_KEY", deviceInfo.getDeviceId());
		navigate(intent);
	}

	public List<Device> getDeviceList() {
		// Returns the adapter's displayed list, so positions match what the user sees.
		List<Device> deviceList = mainRVAdapter.submitList();
		return deviceList;
	}

	public boolean checkLocationPermission() {
		// Returns true when ACCESS_FINE_LOCATION is not granted, so every caller's true branch is
		// the request-permission path.
		if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	public void requestLocationPermission() {
		// Request code 0x67 goes through ActivityCompat with the host activity, so the result
		// reaches that activity's permission callback.
		ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0x67);
	}

	public void requestLocationPermissionForWeather() {
		// Uses PermissionX; a denial forwarded to settings shows showPermissionTips. When granted
		// the location is read; when denied and the user had closed the card, the hide is sent
		// through the handler.
		PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION)
				//用户跳转到授权页面后
				.onForwardToSettings((ForwardToSettingsCallback) (ForwardScope scope, List<String> permissions) -> showPermissionTips())

				//权限请求结果回调
				.request((RequestCallback) (allGranted, grantedList, deniedList) -> {
					if (allGranted) {
						//用户同意了所有的权限
						getLocation();
					} else {
						if (!(boolean) SharedPreferencesTool.getObj(App.getInstance().getApplicationContext(), "IS_SHOW_WEATHER_WINDOW_VIEW", true)) {
							if (weather_window_view != null) {
								getHandler().sendEmptyMessage(ACTION_GONE_WEATHERVIEW);
							}
						}
					}
				});
	}

	private void showPermissionTips() {
		try {
			// Any failure building or showing the dialog is logged and the tip is skipped.
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			builder.setTitle(R.string.location_permission_request_title);
			builder.setMessage( R.string.we_want_to_have_your_location);
			builder.setNegativeButton( R.string.location_permission_request_btn_cancel, null);
			builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
				new PermissionPageUtils(getContext()).jumpToPermissionPage();
				dialog.dismiss();
			});
			CustomDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();L.e(TAG,e.getMessage());
		}
	}

	private void queryAllDeviceLbsConfig() {
		// Collects ids of online devices whose type is 0xAC or 0x44 and queries their
		// location-based config without a HUD. An empty App list returns early; with no matching
		// device an empty id list is still sent.
		try {
			final List<Device> deviceList = App.getInstance().getDeviceList();
			if (deviceList == null || deviceList.isEmpty()) {
				return;
			}
			final List<String> applianceIdTmp = new ArrayList<>();
			for (final Device device : deviceList) {
				if (!"0xAC".toUpperCase().equals(device.getType().toUpperCase()) && !"0x44".toUpperCase().equals(device.getType().toUpperCase())) {
					continue;
				}
				if (!device.isOnline()) {
					continue;
				}
				applianceIdTmp.add(device.getApplianceInfo().getApplianceId());
			}
			queryDeviceLbsConfig(applianceIdTmp, false);
		} catch (Exception e) {
			e.printStackTrace();
			L.e("Geofence", e);
		}
	}

	private void queryDeviceLbsConfig(List<String> applianceIdTmp, boolean displayHud) {
		GeoHelper.queryDeviceLbsConfig("MainFragment Geofence", applianceIdTmp, displayHud);
	}

	private void checkQMarkAvailable() {
		if (ivQMark == null) {
			return;
		}
		if (NotificationHelper.isEnableMessageFunc()) {
			ivQMark.setVisibility(View.VISIBLE);
		} else {
			ivQMark.setVisibility(View.GONE);
		}
	}


	private void showEmptyDeviceTip() {
		// Informational dialog whose single OK only closes it.
		new CustomDialog.Builder(requireContext())
				.setTitle(R.string.empty_device_list_tip_title)
				.setMessage(R.string.empty_device_list_tip_content)
				.setNeutralButton(R.string.ok_2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	private void showRefreshLoading() {
		if (mRefreshView != null) {
			mRefreshView.setRefreshing(true);
		}
	}

	private void hideRefreshLoading() {
		if (mRefreshView != null) {
			mRefreshView.setRefreshing(false);
		}
	}

	private void showCustomIconChooseDialog() {
		// Needs the cached device id; the remove option appears only when the device already has a
		// custom icon URL. Taking a photo writes to IMAGE_PATH under CAMERA_REQUEST, and removing
		// goes through DeviceCustomIconHelper and applies the returned URL locally.
		if (TextUtils.isEmpty(mCacheChooseCustomIconDeviceId)) {
			return;
		}
		Device device = App.getInstance().getDeviceById(mCacheChooseCustomIconDeviceId);
		boolean hasCustomIcon = device != null && device.getDeviceCustomIconUrl() != null;
		new PhotoSelectionDialog.Builder(getContext())
				.setNeedShowRemoveOption(hasCustomIcon)
				.setListener(new PhotoSelectionDialog.SelectionListener() {
					@Override
					public void onSelectTakePhoto() {
						try {
							File file = new File(IMAGE_PATH);
							PermissionUtils.startActionCapture(MainFragment.this, file, CAMERA_REQUEST);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSelectChooseAlbum() {
						gotoImageChoose(ContextUtil.getApplicationContext());
					}

					@Override
					public void onSelectRemove() {
						showLoad();
						//移除icon
						DeviceCustomIconHelper.deleteIconUrl(mCacheChooseCustomIconDeviceId, new DeviceCustomIconHelper.SetIconCallback() {
							@Override
							public void onSuccess(String url) {
								Device d = App.getInstance().getDeviceById(mCacheChooseCustomIconDeviceId);
								if (d != null) {
									d.setDeviceCustomIconUrl(url);
									d.notifyDataChanged();
								}
								hideLoad();
							}

							@Override
							public void onError() {
								hideLoad();
							}
						});

					}
				}).create().show();
	}

	private void dealTakePhoto() {
		// Asks for camera permission (plus storage below API 33) before the icon chooser. With
		// nothing denied the chooser opens at once; otherwise an explanation dialog can lead to
		// requestTakePhotoPermission. The final result opens the chooser only if both camera and
		// image checks pass, else it points to settings.
		try {
			String[] strings = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
					, Manifest.permission.READ_EXTERNAL_STORAGE};
			// From API 33 on the list is CAMERA alone; the API 34 check yields the same list.
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				strings = new String[]{Manifest.permission.CAMERA};
			}
	   if (android.os.Build.VERSION.SDK_INT >= 34) {
		strings = new String[]{Manifest.permission.CAMERA};
	  }

			PermissionX.init(this).permissions(strings).explainReasonBeforeRequest().onExplainRequestReason(
					(ExplainReasonCallbackWithBeforeParam) (scope, deniedList, showRequestReasonDialog) -> {
				if (deniedList.size() == 0) {
					showCustomIconChooseDialog();
				} else if (showRequestReasonDialog) {
					CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(ActivityStackHelper.getTopActivity());
					builder.setTopImageVisiable(false);
					builder.setMessage(getString(R.string.we_need_access_to_your_photo_and_storage));
					builder.setPositiveButton(R.string.yes, (dialog, which) -> {
						requestTakePhotoPermission();
						dialog.cancel();
					});
					builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
					builder.create().show();
				} else {
					requestTakePhotoPermission();
				}
			})
					//权限请求结果回调
					.request((RequestCallback) (allGranted, grantedList, deniedList) -> {
						Context ctx = ContextUtil.getApplicationContext();
						if (checkCameraPermission(ctx) && checkImagePermission(ctx)) {
							showCustomIconChooseDialog();
						} else {
							showSettingPermissionTips();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, e.getMessage());
		}
	}

	private void showSettingPermissionTips() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setTitle(R.string.location_permission_request_title);
		builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
		builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
			new PermissionPageUtils(getContext()).jumpToPermissionPage();
			dialog.dismiss();
		});
		CustomDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private void requestTakePhotoPermission() {
		// Same permission list as dealTakePhoto, requested without the explanation step.
		try {
			String[] strings = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
					, Manifest.permission.READ_EXTERNAL_STORAGE};
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				strings = new String[]{Manifest.permission.CAMERA};
			}
	   if (android.os.Build.VERSION.SDK_INT >= 34) {
		strings = new String[]{Manifest.permission.CAMERA};
	  }
			PermissionX.init(this).permissions(strings)
					//权限请求结果回调
					.request((RequestCallback) (allGranted, grantedList, deniedList) -> {
						Context ctx = ContextUtil.getApplicationContext();
						if (checkCameraPermission(ctx) && checkImagePermission(ctx)) {
							showCustomIconChooseDialog();
						} else {
							showSettingPermissionTips();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, e.getMessage());
		}
	}

	private void compressImage(String filePath) {
		// Compresses with Luban, where ignoreBy(200) leaves files of 200 KB or less uncompressed,
		// then uploads and stores the returned URL as the icon of mCacheChooseCustomIconDeviceId.
		// The loading view shown in onStart is hidden on each error path and after the icon
		// update.
		try {
			Luban.with(ContextUtil.getApplicationContext())
					.ignoreBy(200)
					.load(filePath)
					.setCompressListener(new OnCompressListener() {
						@Override
						public void onStart() {
							showLoad();
						}

						@Override
						public void onSuccess(File file) {
							ImageUploadHelper.upload(file.getPath(), new ImageUploadHelper.UploadCallback() {
								@Override
								public void onSuccess(String url) {
									if (!TextUtils.isEmpty(mCacheChooseCustomIconDeviceId)) {
										//上传到服务器成功, 拿到url
										DeviceCustomIconHelper.setIconUrl(mCacheChooseCustomIconDeviceId, url, new DeviceCustomIconHelper.SetIconCallback() {
											@Override
											public void onSuccess(String url) {
												Device d = App.getInstance().getDeviceById(mCacheChooseCustomIconDeviceId);
												if (d != null) {
													d.setDeviceCustomIconUrl(url);
													d.notifyDataChanged();
												}
												hideLoad();
											}

											@Override
											public void onError() {
												hideLoad();
											}
										});
									}
								}

								@Override
								public void onError() {
									hideLoad();
								}
							});
						}

						@Override
						public void onError(Throwable e) {
							hideLoad();
							L.e("ImageUploadHelper compress onError ", e.getMessage());
						}
					}).launch();
		} catch (Exception e) {
			e.printStackTrace();
			hideLoad();
		}
	}


	//文件夹创建
	private void mkdirectory(String path) {
		File fileFolder = new File(path);
		if (!fileFolder.exists()) { //如果文件夹不存在
			fileFolder.mkdirs();  //创建文件夹
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		printLog("resultCode=" + resultCode);
		printLog(TAG, "requestCode: "+requestCode + "resultCode" + resultCode );
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == IMAGE_CODE) {
			String filePath = IMAGE_PATH;
			mkdirectory(FILE_PATH);
			printLog(TAG, "filePath: " + filePath);
			printLog("IMAGE_CODE");
			try {
				String newPath = PhotoBitmapUtils.amendRotatePhoto(intent.getData(), filePath, getContext());
				compressImage(newPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CAMERA_REQUEST) {
			printLog("CAMERA_REQUEST");
			String filePath = IMAGE_PATH;
			mkdirectory(FILE_PATH);
			filePath = PhotoBitmapUtils.amendRotatePhoto(filePath, getContext());
			printLog(TAG, "filePath: "+ filePath);
			compressImage(filePath);
		}
	}

	//图库选择
	ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

	private void gotoImageChoose(Context context) {
		// API 34 and above use the photo picker registered in the constructor; API 33 uses an
		// ACTION_PICK gallery intent with IMAGE_CODE; below 33 the gallery opens only when
		// READ_EXTERNAL_STORAGE is granted, otherwise nothing happens.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			if (android.os.Build.VERSION.SDK_INT >= 34) {
				pickMedia.launch(new PickVisualMediaRequest.Builder()
						.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
						.build());
			}else {
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				i.setType(IMAGE_TYPE);
				startActivityForResult(i, IMAGE_CODE);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= 34) {
				pickMedia.launch(new PickVisualMediaRequest.Builder()
						.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
						.build());
			} else if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				i.setType(IMAGE_TYPE);
				startActivityForResult(i, IMAGE_CODE);
			}
		}
	}

	private boolean checkImagePermission(Context context) {
		// 检查是否已经授予了READ_EXTERNAL_STORAGE权限
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			return true;
		} else if (android.os.Build.VERSION.SDK_INT >= 34) {
			return true;
		} else if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
    return true;
	}
		return false;
	}

	private boolean checkCameraPermission(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * Handles a sticky GeoEvent: queries one appliance's location config with the HUD shown, posts
	 * LbsExecuteEvent (answered below with a list query and refresh), and removes the sticky event
	 * so a later registration does not replay it.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public synchronized void updateGeoData(GeoEvent geoEvent) {
		List<String> applianceIdTmp = new ArrayList<>();
		applianceIdTmp.add(geoEvent.getApplianceId());
		queryDeviceLbsConfig(applianceIdTmp, true);
		EventBus.getDefault().post(new LbsExecuteEvent());
		EventBus.getDefault().removeStickyEvent(geoEvent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void responseLbsExecuteEvent(LbsExecuteEvent event) {
		queryDeviceList();
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void responseEvent(WeatherManualLocationUpdateEvent message) {
		if (message != null ) {
			getAccessToken();
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void responseEvent(WeatherRequestUpdateEvent message) {
		if( message  != null  ) {
			getLocation();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(UpdateDeviceNameEvent updateDeviceNameEvent){
		// Name changes and network recovery both re-query and refresh the list.
		if(updateDeviceNameEvent != null) {
			queryDeviceList();
			refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveNetworkAvailableEvent(NetAvailableEvent netAvailableEvent) {
		if (netAvailableEvent != null) {
			queryDeviceList();
			refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(SetupUserInfoEvent setupUserInfoEvent) {
		if (setupUserInfoEvent != null) {
			L.e(TAG, "onReceiveEvent refreshDeviceList");
			// Hides and then shows the spinner around a new query and SDK refresh, so it stays on
			// until refreshDeviceList reports back.
			hideRefreshLoading();
			queryDeviceList();
			refreshDeviceList();
			showRefreshLoading();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(DeviceStatusUpdateEvent updateEvent) {
		//拖动过程中，不再刷新列表
		if (mainRVAdapter != null) {
			if (mainRVAdapter.isInDragMode()) {
				return;
			}
		}

		// Rebinds the existing rows without re-sorting them.
		if (updateEvent != null) {
			notifyDeviceListStatusUpdate();
			L.d(TAG, "onReceiveEvent DeviceStatusUpdateEvent");
		}
	}

	private void notifyDeviceListStatusUpdate() {
		// Rebinds current rows only; the order stays as last submitted.
		if (mainRVAdapter != null) {

			mainRVAdapter.notifyDataSetChanged();
		}
	}


	private void notifyDeviceListUpdate() {
		// Re-sorts the App list through DeviceSortUtil with the drag state and selection, so
		// selected devices stay pinned while dragging, then resubmits and rebinds.
		if (mainRVAdapter != null) {
			List<Device> deviceList = DeviceSortUtil.getDeviceSortedList(App.getInstance().getDeviceList(),
					mainRVAdapter.isInDragMode(), mainRVAdapter.getSelectedDeviceIdList());
			mainRVAdapter.submitList(deviceList);
			mainRVAdapter.notifyDataSetChanged();
		}
	}

	public boolean isLandscape() {
		// Decides which list the drag helper attaches to.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
