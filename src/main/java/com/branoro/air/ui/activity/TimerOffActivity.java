/*
 * Edits the off timer of the current device: hour and minute wheels (plus an AM/PM wheel in
 * 12-hour mode), a repeat-day label and an on/off switch image. On each resume the appointment
 * list is fetched through BusinessApi, and the server callbacks post to UIHandler. Its message 1
 * takes the entry whose isSwitcher() is false as Content.off_appoint and sets the switch image
 * from its status. Saving turns the wheel positions into "HH:MM" and Content.set_off_week into day
 * digits, then adds a new appointment or updates the existing one, and stores the chosen time
 * format. State is shared through static Content fields (currDevice, off_appoint, on_appoint,
 * set_off_week, off_week, isVirtual); in virtual mode no server call is made.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.AddDeviceAppointResponse;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.api.response.StartAppointResponse;
import com.branoro.api.response.UpdateDeviceAppointResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.HourNumericWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述:定时关机
 */
@Deprecated
public class TimerOffActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Preference key under which saveConfirm stores the inverse of is24Hours, so true means the
	 * 12-hour format was chosen.
	 */
	public static final String IS_12H_KEY = "IS_USER_SELECT24";
	private ImageView iv_timer_check;
	private TextView tv_time_repeat_day;
	/**
	 * Mirrors the off appointment's status: read from isStatus() on load, flipped by the
	 * start/stop callbacks, and sent back as both status and start on update.
	 */
	private boolean is_off_time;
	/**
	 * After setup and after every recompute in onClick or saveConfirm this is a 0–23 hour; only
	 * the hour wheel's listener can leave a 0–11 value while the 12-hour format is shown.
	 */
	private int curHours;
	private int curMinutes;
	private WheelView mAmPmWheelView;
	private WheelView mHourWheelView;
	private WheelView mMinsWheelView;
	/**
	 * is24Hours is the format now shown; is24OldHours is its value at setup, and isChanged
	 * compares the two.
	 */
	private boolean is24Hours = true;
	private boolean is24OldHours = true;
	private TextView tvHours24;
	private TextView tvHours12;
	private String[] mAMPM = new String[] { "AM", "PM" };
	private boolean isClose;
	/**
	 * Setup-time values used as the baseline by isChanged.
	 */
	private int oHours;
	private int oMinutes;
	private String oWeeks;
	/**
	 * Appointment being sent to the server; message 0 points it back at Content.off_appoint, and
	 * message 99 publishes it there.
	 */
	private DeviceAppoint set_off_appoint;
	/**
	 * Repeat-day text last returned from TimerRepeatOffActivity; stays "" until a result arrives.
	 */
	private String mCurWeekStr;

	/**
	 * Localized day names; Content.set_off_week is searched for each of them to build the digits
	 * 1–7.
	 */
	private String Everyday;
	private String Mon;
	private String Tues;
	private String Wed;
	private String Thur;
	private String Fri;
	private String Sat;
	private String Sun;
	/**
	 * Localized text for all seven days; when the chosen days equal it, the label shows Everyday
	 * instead.
	 */
	String MonTuesWedThurFriSatSun;

	/**
	 * Server callbacks post here so that view changes and finish() run on the handler's thread.
	 */
	private Handler UIHandler;
	List<DeviceAppoint> currappointlist;

	public TimerOffActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timer_off);
		super.onCreate(savedInstanceState);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.Timeroff);
		initTopRight(true, 1, R.string.ok);
		// The handler must exist before any request is sent, and initView must run before
		// initTimeView, because changeViewTimerType uses tvHours24 and tvHours12.
		handleMyMessage();
		initView();
		initTimeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes Content.off_appoint and the switch image after
		// returning from the repeat-day screen.
		initData();
	}

	private void initData() {
		if (!Content.isVirtual) {
			Content.isfunctionback = true;
			if (Content.currDevice == null) {
				toast(getString(R.string.Device_isnot_connected));
			} else {
				getAppoint(1);
			}
		}
	}

	/**
	 * On success, the list is posted under handler_index; on failure, message 0 carries the error
	 * text, and codes 3106 and 3205 also open the login-expired dialog.
	 */
	private void getAppoint(final int handler_index) {
		this.showLoadDialog();
		BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(),
				new GetAppointListResponse() {

					@Override
					public void receiveData(BaseMessage msg, List<DeviceAppoint> queryReslut) {
						if (msg.getCode() == 0) {
							isClose = true;
							UIHandler.obtainMessage(handler_index, queryReslut).sendToTarget();
						}
						else {
							isClose = true;

							UIHandler.obtainMessage(0,
									StringUtils.errorCodeToString(msg.getCode())).sendToTarget();
							if (msg.getCode() == 3106 || msg.getCode() == 3205) {
								LoginExpirationHelper.showExpiredDialog();
							}
						}
					}
				});
	}

	/**
	 * Switch state used only in virtual mode, flipped on each tap of the switch image.
	 */
	private boolean virtual = false;

	private void initTimeView() {
		mAmPmWheelView = (WheelView) findViewById(R.id.am_pm);
		mAmPmWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, mAMPM));
		this.mAmPmWheelView.setVisibility(View.GONE);
		mHourWheelView = (WheelView) findViewById(R.id.hour);
		mHourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
		mHourWheelView.setCyclic(true);
		mMinsWheelView = (WheelView) findViewById(R.id.mins);
		mMinsWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		mMinsWheelView.setCyclic(true);
		// Start time: the clock time when there is no off appointment, otherwise parsed from its
		// time, e.g. "22:05" gives index 2, hours 22 and minutes 5; virtual mode uses 08:00.
		Calendar c = Calendar.getInstance();
		if (!Content.isVirtual) {
			if (Content.off_appoint == null) {
				curHours = c.get(Calendar.HOUR_OF_DAY);
				curMinutes = c.get(Calendar.MINUTE);
			}
			else {
				String time = Content.off_appoint.getTime();
				int index = time.indexOf(":");
				curHours = Integer.parseInt(time.substring(0, index));
				curMinutes = Integer.parseInt(time.substring(index + 1, time.length()));
			}
		}
		else {
			curHours = Integer.parseInt("08");
			curMinutes = Integer.parseInt("08:00".substring(3, 5));
		}
		// Item index equals the value because both numeric adapters start at 0.
		mHourWheelView.setCurrentItem(curHours);
		mMinsWheelView.setCurrentItem(curMinutes);
		mAmPmWheelView.setCurrentItem(curHours >= 12 ? 1 : 0);
		// "time_system_type": 2 = 24-hour, 1 = 12-hour
		boolean is24 = SpHelper.init(this).getIntValue("time_system_type", 2) == 2;
		// Applies the saved format, rebuilding the hour wheel for 12-hour mode if needed.
		changeViewTimerType(is24);
		addChangingListener(mMinsWheelView, "min");
		addChangingListener(mHourWheelView, "hour");
		addChangingListener(mAmPmWheelView, "ampm");
		// Baseline for isChanged, taken after the wheels are positioned.
		oHours = curHours;
		oMinutes = curMinutes;
		oWeeks = "";
		mCurWeekStr = "";
		this.is24Hours = SpHelper.init(this).getIntValue("time_system_type", 2) == 2;
		Boolean.valueOf(is24Hours);
		this.is24OldHours = is24Hours;
	}

	/**
	 * true shows a 0–23 hour wheel and hides AM/PM; false shows AM/PM and a 0–11 hour wheel. E.g.
	 * hour index 15 becomes PM (index 1) with hour item 3. AM/PM is set before the adapter swap,
	 * while the index is still 0–23.
	 */
	public void changeViewTimerType(boolean Over24H) {
		if (Over24H) {
			mAmPmWheelView.setVisibility(View.GONE);
			tvHours24.setSelected(true);
			tvHours12.setSelected(false);
			mHourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
			mHourWheelView.setCurrentItem(curHours);
		}
		else {
			mAmPmWheelView.setVisibility(View.VISIBLE);
			tvHours24.setSelected(false);
			tvHours12.setSelected(true);
			mAmPmWheelView.setCurrentItem(mHourWheelView.getCurrentItem() < 12 ? 0 : 1);
			mHourWheelView.setViewAdapter(new HourNumericWheelAdapter(this, 0, 11, "%02d", 1));
			mHourWheelView.setCurrentItem(curHours % 12);
		}
	}

	/**
	 * Message codes: 0 shows an error, 1 delivers the appointment list, 13 and 14 set the switch
	 * off and on, 104 follows an add from the switch, 99 closes the screen.
	 */
	private void handleMyMessage() {
		this.UIHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						toast((String) msg.obj);
						// After any error, drops the pending edits in set_off_appoint by pointing
						// it back at the published appointment.
						set_off_appoint = Content.off_appoint;
						break;
					case 1:
						currappointlist = (List<DeviceAppoint>) msg.obj;
						L.d("tag", "mDeviceAppointList=" + currappointlist);

						if (currappointlist != null) {
							// Cleared first so that a list with no off entry leaves no old
							// appointment behind; if several entries have isSwitcher() false, the
							// last one is kept.
							Content.off_appoint = null;
							for (DeviceAppoint tmp : currappointlist) {
								if (!tmp.isSwitcher()) {
									is_off_time = tmp.isStatus();
									if (is_off_time) {
										iv_timer_check.setImageResource(R.drawable.switch_on);
									}
									else {
										iv_timer_check.setImageResource(R.drawable.switch_off);
									}
									Content.off_appoint = tmp;
								}
							}
						}
						if (isClose == true) {
							dismissLoadDialog();
						}
						break;
					case 13:
						dismissLoadDialog();
						iv_timer_check.setImageResource(R.drawable.switch_off);
						break;
					case 14:
						dismissLoadDialog();
						iv_timer_check.setImageResource(R.drawable.switch_on);
						break;
					case 104:
						dismissLoadDialog();
						// 104 follows creating an appointment from the switch; new appointments
						// are created enabled.
						is_off_time = true;
						iv_timer_check.setImageResource(R.drawable.switch_on);
						break;
					case 99:
						// Virtual mode leaves Content.off_appoint untouched.
						if (!Content.isVirtual)
							Content.off_appoint = set_off_appoint;
						finish();
						break;
					default:
						break;
				}
				// Runs after every message, so the loading dialog is closed whichever code
				// arrived.
				dismissLoadDialog();
			};
		};
	};

	private void initView() {
		MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
		Mon = getResources().getString(R.string.Mon);
		Tues = getResources().getString(R.string.Tues);
		Wed = getResources().getString(R.string.Wed);
		Thur = getResources().getString(R.string.Thur);
		Fri = getResources().getString(R.string.Fri);
		Sat = getResources().getString(R.string.Sat);
		Sun = getResources().getString(R.string.Sun);
		Everyday = getResources().getString(R.string.Everyday);
		tv_time_repeat_day = (TextView) this.findViewById(R.id.time_repeat_day);
		iv_timer_check = (ImageView) this.findViewById(R.id.iv_timer_check);
		tvHours24 = (TextView) findViewById(R.id.tv_hours_24);
		tvHours12 = (TextView) findViewById(R.id.tv_hours_12);
		iv_timer_check.setOnClickListener(this);
		tvHours24.setOnClickListener(this);
		tvHours12.setOnClickListener(this);
		tvHours24.setSelected(true);
		// The label keeps its layout text when Content.off_week is null.
		if (!Content.isVirtual) {
			if (Content.off_week != null) {
				if (Content.off_week.equals(MonTuesWedThurFriSatSun)) {
					tv_time_repeat_day.setText(Everyday);
				}
				else {
					tv_time_repeat_day.setText(Content.off_week);
				}
			}
		}
		else {
			tv_time_repeat_day.setText(Everyday);
			iv_timer_check.setImageResource(R.drawable.switch_on);
		}
	}

	/**
	 * label picks the field to update. The hour index is stored as it is, so in 12-hour mode
	 * curHours holds 0–11 until the AM/PM wheel moves or a save recomputes it.
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (label.equals("hour")) {
					curHours = newValue;

					L.i("tag", "curHours=" + curHours);
				}
				else if (label.equals("min")) {
					curMinutes = newValue;
					L.i("tag", "curMinutes=" + curMinutes);
				}
				else if (label.equals("ampm")) {
					// E.g. hour wheel on 3 with AM/PM switched to PM (1): 3 % 12 + 12 = 15.
					curHours = mHourWheelView.getCurrentItem() % 12 + (newValue == 0 ? 0 : 12);
					L.i("tag", "curHours=" + curHours);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Each format branch acts only when the format really changes, so tapping the selected
		// format does nothing.
		if (v.getId() == R.id.tv_hours_24 && !this.is24Hours) {
			this.is24Hours = true;
			this.mAmPmWheelView.setVisibility(View.GONE);
			tvHours24.setSelected(!tvHours24.isSelected());
			tvHours12.setSelected(!tvHours24.isSelected());
			// Turns the 12-hour position back into 0–23 before the adapter swap, e.g. PM with hour
			// item 7 gives 19.
			curHours = mAmPmWheelView.getCurrentItem() == 0 ? mHourWheelView.getCurrentItem()
					: (mHourWheelView.getCurrentItem() + 12);
			mHourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
			mHourWheelView.setCurrentItem(curHours);
		}
		else if (v.getId() == R.id.tv_hours_12 && this.is24Hours) {
			this.is24Hours = false;
			this.mAmPmWheelView.setVisibility(View.VISIBLE);
			tvHours12.setSelected(!tvHours12.isSelected());
			tvHours24.setSelected(!tvHours12.isSelected());
			mAmPmWheelView.setCurrentItem(mHourWheelView.getCurrentItem() < 12 ? 0 : 1);
			mHourWheelView.setViewAdapter(new HourNumericWheelAdapter(this, 0, 11, "%02d", 1));
			mHourWheelView.setCurrentItem(curHours % 12);
		}
		else if (v.getId() == R.id.layout_top_left) {
			// The top-left control asks about saving only when isChanged reports a difference.
			jumpToFunction(true);
		}
		else if (v.getId() == R.id.layout_top_right_text) {
			saveConfirm();
		}
		else if (v.getId() == R.id.time_rl) {
			// Request code 300; onActivityResult accepts result code 400 from this screen.
			Intent intent = new Intent(this, TimerRepeatOffActivity.class);
			startActivityForResult(intent, 300);
		}
		else if (v.getId() == R.id.iv_timer_check) {
			if (!Content.isVirtual) {
				// With no off appointment, the switch creates one from the wheels and chosen days;
				// otherwise it stops or starts the existing one according to is_off_time.
				if (Content.off_appoint == null) {
					if (tvHours12.isSelected()) {
						curHours = mAmPmWheelView.getCurrentItem() == 0 ? mHourWheelView.getCurrentItem()
								: (mHourWheelView.getCurrentItem() + 12);
					}
					else {
						curHours = mHourWheelView.getCurrentItem();
					}
					// Zero-padded to two digits, e.g. 7 becomes "07".
					String mHours = curHours < 10 ? "0" + String.valueOf(curHours)
							: String.valueOf(curHours);
					String mMinutes = curMinutes < 10 ? "0" + String.valueOf(curMinutes)
							: String.valueOf(curMinutes);
					if (Content.currDevice == null) {
						toast(getString(R.string.Device_isnot_connected));
					}
					else {
						showLoadDialog();
						// Digits always come in the fixed order Mon=1 to Sun=7, whatever order the
						// text lists the days in, e.g. text containing Sun and Mon gives "17".
						StringBuilder wkBuilder = new StringBuilder("");
						if (Content.set_off_week != null) {
							if (Content.set_off_week.indexOf(Mon) != -1) {
								wkBuilder.append("1");
							}
							if (Content.set_off_week.indexOf(Tues) != -1) {
								wkBuilder.append("2");
							}
							if (Content.set_off_week.indexOf(Wed) != -1) {
								wkBuilder.append("3");
							}
							if (Content.set_off_week.indexOf(Thur) != -1) {
								wkBuilder.append("4");
							}
							if (Content.set_off_week.indexOf(Fri) != -1) {
								wkBuilder.append("5");
							}
							if (Content.set_off_week.indexOf(Sat) != -1) {
								wkBuilder.append("6");
							}
							if (Content.set_off_week.indexOf(Sun) != -1) {
								wkBuilder.append("7");
							}
						}
						// Success posts 104, which turns the switch on and sets is_off_time.
						addDeviceAppoint(mHours, mMinutes, wkBuilder.toString(), 104);
					}
				}
				else {
					showLoadDialog();
					if (is_off_time) {
						BusinessApi.getInstance().stopAppoint(
								Content.off_appoint.getApplianceAppointId(),
								new StartAppointResponse() {

									@Override
									public void receiveData(BaseMessage msg) {
										if (msg.getCode() == 0) {
											// is_off_time is changed in the callback, after
											// message 13 has been queued.
											UIHandler.sendEmptyMessage(13);
											is_off_time = false;
										}
										else {
											UIHandler.obtainMessage(0,
													StringUtils.errorCodeToString(msg.getCode()))
													.sendToTarget();
											if (msg.getCode() == 3106 || msg.getCode() == 3205) {
												LoginExpirationHelper.showExpiredDialog();
											}
										}
									}
								});
					}
					else {
						BusinessApi.getInstance().startAppoint(
								Content.off_appoint.getApplianceAppointId(),
								new StartAppointResponse() {
									@Override
									public void receiveData(BaseMessage msg) {
										if (msg.getCode() == 0) {

											UIHandler.sendEmptyMessage(14);
											is_off_time = true;
										}
										else {
											UIHandler.obtainMessage(0,
													StringUtils.errorCodeToString(msg.getCode()))
													.sendToTarget();
											if (msg.getCode() == 3106 || msg.getCode() == 3205) {
												LoginExpirationHelper.showExpiredDialog();
											}
										}
									}
								});
					}
				}
			}
			else {
				if (!virtual) {
					iv_timer_check.setImageResource(R.drawable.switch_on);
					virtual = true;
				}
				else {
					iv_timer_check.setImageResource(R.drawable.switch_off);
					virtual = false;
				}
			}
		}
	}

	/**
	 * Rebuilds curHours from the wheels, so a 12-hour position is always saved as 0–23. An empty
	 * day set or a clash with the on timer stops the save before any request is sent.
	 */
	private void saveConfirm() {
		if (!Content.isVirtual) {
			if (tvHours12.isSelected()) {
				curHours = (mAmPmWheelView.getCurrentItem() == 0) ? mHourWheelView
						.getCurrentItem()
						: (mHourWheelView.getCurrentItem() + 12);
			}
			else {
				curHours = mHourWheelView.getCurrentItem();
			}
			String mHours = curHours < 10 ? "0" + String.valueOf(curHours) : String
					.valueOf(curHours);
			String mMinutes = curMinutes < 10 ? "0" + String.valueOf(curMinutes) : String
					.valueOf(curMinutes);
			if (Content.currDevice == null) {
				toast(getString(R.string.Device_isnot_connected));
				return;
			}
			StringBuilder wkBuilder = new StringBuilder("");
			if (Content.set_off_week != null) {
				if (Content.set_off_week.indexOf(Mon) != -1) {
					wkBuilder.append("1");
				}
				if (Content.set_off_week.indexOf(Tues) != -1) {
					wkBuilder.append("2");
				}
				if (Content.set_off_week.indexOf(Wed) != -1) {
					wkBuilder.append("3");
				}
				if (Content.set_off_week.indexOf(Thur) != -1) {
					wkBuilder.append("4");
				}
				if (Content.set_off_week.indexOf(Fri) != -1) {
					wkBuilder.append("5");
				}
				if (Content.set_off_week.indexOf(Sat) != -1) {
					wkBuilder.append("6");
				}
				if (Content.set_off_week.indexOf(Sun) != -1) {
					wkBuilder.append("7");
				}
			}
			String wKStr = wkBuilder.toString();
			// At least one repeat day must be chosen.
			if (TextUtils.isEmpty(wKStr)) {
				toast(R.string.choose_date);
				return;
			}
			// the off timer must not share time and day with the on timer
			if (Content.on_appoint != null) {
				// A clash needs the same "HH:MM" as the on timer and at least one shared day
				// digit, e.g. off "135" against on "35" share "3".
				String time = mHours + ":" + mMinutes;
				if (time.equals(Content.on_appoint.getTime())) {
					List<String> weekList = new ArrayList<String>();
					for (int i = 0; i < wKStr.length(); i++) {
						weekList.add(wKStr.substring(i, i + 1));
					}
					boolean sharesDay = false;
					for (String week : weekList) {
						if (Content.on_appoint.getWeek().contains(week)) {
							sharesDay = true;
							break;
						}
					}
					if (Content.on_appoint.getWeek().equals(wKStr) || sharesDay) {
						ToastUtil.show(TimerOffActivity.this,
								getString(R.string.timer_on_timer_off_cannot_be_same));
						return;
					}
				}
			}
			showLoadDialog();
			if (Content.off_appoint == null) {
				// Success posts 14, which only turns the switch on; it does not close the screen.
				addDeviceAppoint(mHours, mMinutes, wKStr, 14);
			}
			else {
				// set_off_appoint is the same object as Content.off_appoint here, so the setters
				// below change the shared appointment before the server answers; case 99 keeps it,
				// a failure puts the old time and days back.
				set_off_appoint = Content.off_appoint;
				// Kept so that a failed update can put the old time and days back.
				final String oldTime = set_off_appoint.getTime();
				final String oldWeek = set_off_appoint.getWeek();
				set_off_appoint.setApplianceId(Content.currDevice.getApplianceId());
				set_off_appoint.setApplianceAppointId(Content.off_appoint.getApplianceAppointId());
				set_off_appoint.setWeek(wKStr);
				set_off_appoint.setTime(mHours + ":" + mMinutes);
				set_off_appoint.setSwitcher(false);
				// Status and start both follow the current switch state rather than forcing it on.
				set_off_appoint.setStatus(is_off_time);
				set_off_appoint.setStart(is_off_time);
				BusinessApi.getInstance().updateDeviceAppoint(set_off_appoint,
						new UpdateDeviceAppointResponse() {

							@Override
							public void receiveData(BaseMessage msg) {
								if (msg.getCode() == 0) {
									UIHandler.sendEmptyMessage(99);
								}
								else {
									set_off_appoint.setTime(oldTime);
									set_off_appoint.setWeek(oldWeek);
									UIHandler.obtainMessage(0,
											StringUtils.errorCodeToString(msg.getCode()))
											.sendToTarget();
									if (msg.getCode() == 3106 || msg.getCode() == 3205) {
										LoginExpirationHelper.showExpiredDialog();
									}
								}
							}
						});
			}
			// Written once the request is sent, before any answer arrives: SpHelper keeps 2 for
			// 24-hour and 1 for 12-hour, and IS_12H_KEY keeps the inverse boolean.
			SpHelper.init(this).setIntValue("time_system_type",
					this.is24Hours ? 2 : 1);
			SharedPreferencesTool.saveBooleanBySharedPreferences(TimerOffActivity.this, IS_12H_KEY,
					!this.is24Hours);
		}
		else {
			// Virtual mode just closes the screen through message 99.
			UIHandler.sendEmptyMessage(99);
		}

	}

	/**
	 * Builds an enabled off appointment (switcher false) with device type "2" for appliance type
	 * "0xA1" and "1" otherwise. On success it stores the server id, publishes the appointment as
	 * Content.off_appoint and posts what.
	 */
	private void addDeviceAppoint(String hours, String minutes, String weeks, final int what) {
		set_off_appoint = new DeviceAppoint();
		set_off_appoint.setApplianceId(Content.currDevice.getApplianceId());
		set_off_appoint.setDeviceType(
				"0xA1".equals(Content.currDevice.getApplianceType()) ? "2" : "1");
		set_off_appoint.setWeek(weeks);
		set_off_appoint.setTime(hours + ":" + minutes);
		set_off_appoint.setSwitcher(false);
		set_off_appoint.setStatus(true);
		set_off_appoint.setStart(true);
		BusinessApi.getInstance().addDeviceAppoint(set_off_appoint, new AddDeviceAppointResponse() {
			@Override
			public void receiveData(BaseMessage msg, String aid) {
				if (msg.getCode() == 0) {
					set_off_appoint.setApplianceAppointId(aid);
					Content.off_appoint = set_off_appoint;
					UIHandler.sendEmptyMessage(what);
				}
				else {
					UIHandler.obtainMessage(0, StringUtils.errorCodeToString(msg.getCode()))
							.sendToTarget();
					if (msg.getCode() == 3106 || msg.getCode() == 3205) {
						LoginExpirationHelper.showExpiredDialog();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 400 from request 300 updates the label and mCurWeekStr; other results keep
		// the previous choice.
		if (requestCode == 300 && resultCode == 400) {
			if (Content.set_off_week != null) {
				mCurWeekStr = Content.set_off_week;
				if (Content.set_off_week.equals(MonTuesWedThurFriSatSun)) {
					tv_time_repeat_day.setText(Everyday);
				}
				else {
					tv_time_repeat_day.setText(Content.set_off_week);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key always shows the save dialog, even when nothing changed, unlike the
		// top-left control, which checks isChanged first.
		showSaveDialog();
	}

	private void jumpToFunction(boolean hadChanged) {
		if (hadChanged && isChanged()) {
			showSaveDialog();
		}
		else {
			finish();
		}
	}

	private boolean isChanged() {
		// oWeeks and mCurWeekStr are both set to "" in initTimeView; a repeat-day choice sets
		// mCurWeekStr, so it alone counts as a change.
		return is24Hours != is24OldHours || oHours != curHours || oMinutes != curMinutes
				|| !oWeeks.equals(mCurWeekStr);
	}

	/**
	 * Discard closes the screen at once. Save runs saveConfirm, which closes it only after a
	 * successful update (message 99) or in virtual mode.
	 */
	public void showSaveDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setBtnTextSize(17f);
		builder.setMessage(getString(R.string.change_not_saved_tips));
		builder.setNegativeButton(getString(R.string.discard_changes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.cancel();
					}
				});
		builder.setPositiveButton(getString(R.string.save_now),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveConfirm();
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
