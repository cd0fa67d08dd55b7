/*
 * Shows one device entry of a scene as a bottom-anchored dialog, with its name, category, icon,
 * power state and a one-line settings summary, and lets the user edit power and settings through
 * child dialogs. Builder.create inflates the layout, sizes the window and calls init to wire the
 * clicks; setDeviceModel must come next. setDeviceModel finds the matching Device in the app's
 * device list to set the thermostat and dehumidifier flags, fills defaults, then draws. Every edit
 * is written straight into the cmd of the DeviceModel passed in, and the appliance type string
 * ("AC", "A1" or "44") picks which cmd fields are read and written.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.dialog.SettingAcDialog;
import com.branoro.air.ui.dialog.SettingDehuDialog;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.schedule.bean.ScheduleSettingDehuBean;
import com.branoro.air.ui.schedule.util.ScheduleDataChangeUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.air.util.FanSpeedConvertUtil;
import com.branoro.air.ui.version4.activity.dehu.util.DehumidifierHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.bean.command.CmdB5;

import java.util.Objects;

/**
 * Only Builder.create calls init, so a dialog made with the public constructor alone has null
 * views and fails in setDeviceModel.
 */
public class SceneSetDeviceModelDialog extends Dialog
{
	private TextView tv_name;
	private TextView tv_power;
	private TextView tv_setting;
	private TextView tv_category_name;
	private TextView tv_next;
	private LinearLayout ll_power;
	private LinearLayout ll_setting;
	private ImageView iv_icon;
	private DeviceModel mDeviceModel;
	private Context mContext;
	private OnConfirmClickListener onConfirmClickListener;
	private View mRootLayout;
	/**
	 * The Device whose id matches mDeviceModel.applianceId, or an empty new Device when no id
	 * matches; it is passed to the child setting dialogs and read for its B5 in setACSettingText.
	 */
	private Device mDevice;
	/**
	 * These flags start false and are only set in setDeviceModel, from the matched device's status
	 * and B5 objects.
	 */
	private boolean mIsNATC = false;
	private boolean mIsNATCDualTempZone = false;
	private boolean mIsNATC24V = false;
	private boolean mIsDIDehumidifier = false;
	
	/**
	 * Keeps the context for building child dialogs and reading resources and colors.
	 */
	public SceneSetDeviceModelDialog(Context context, int themeResId)
	{
		super(context, themeResId);
		this.mContext = context;
	}
	
	public OnConfirmClickListener getOnConfirmClickListener()
	{
		return onConfirmClickListener;
	}
	
	/**
	 * Must be set before the user taps tv_next, because that click calls the listener with no null
	 * check.
	 */
	public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener)
	{
		this.onConfirmClickListener = onConfirmClickListener;
	}
	
	/**
	 * Looks up views in the content added by Builder.create, so it has to run after
	 * addContentView.
	 */
	private void init()
	{
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_category_name = (TextView) findViewById(R.id.tv_category_ame);
		tv_power = (TextView) findViewById(R.id.tv_power);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_next = (TextView) findViewById(R.id.tv_next);
		// Dismisses first and then notifies. The listener gets no arguments; the edits are already
		// in the DeviceModel object.
		tv_next.setOnClickListener(v -> {
			dismiss();
			onConfirmClickListener.onConfirmClick();
		});
		View iv_close = findViewById(R.id.iv_close);
		iv_close.setOnClickListener(v -> {
			dismiss();
		});
		ll_power = (LinearLayout) findViewById(R.id.ll_power);
		// The power dialog gets the same DeviceModel reference, so its confirm callback reads the
		// power field it has just changed.
		ll_power.setOnClickListener(v -> {
			SceneSetDeviceModelPowerDialog powerDialog = new SceneSetDeviceModelPowerDialog.Builder(mContext).create();
			powerDialog.setDeviceModel(mDeviceModel);
			powerDialog.setOnConfirmClickListener(new SceneSetDeviceModelPowerDialog.OnConfirmClickListener()
			{
				@Override
				public void onConfirmClick()
				{
					if(mDeviceModel == null)
					{
						return;
					}
					
					// Type "44" keeps power in cmd.power as "on"; other types use cmd.run as "1".
					// judeIsShowSetting and refreshDeviceAndIcon use the same rule.
					if("44".equals(mDeviceModel.applianceType.toUpperCase()))
					{
						if(Objects.equals(mDeviceModel.cmd.power, "on"))
						{
							tv_power.setText(getContext().getResources().getString(R.string.open));
						}
						else
						{
							tv_power.setText(getContext().getResources().getString(R.string.close));
						}
					}
					else
					{
						if(Objects.equals(mDeviceModel.cmd.run, "1"))
						{
							tv_power.setText(getContext().getResources().getString(R.string.open));
						}
						else
						{
							tv_power.setText(getContext().getResources().getString(R.string.close));
						}
					}
					// Called after the power change and before the redraw, so that switching on
					// with no mode fills defaults (which the setting text parses) and shows the
					// setting row.
					judeIsShowSetting();
					refreshDeviceAndIcon();
				}
			});
			powerDialog.show();
		});
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ll_setting.setOnClickListener(v -> {
			// judeIsShowSetting sets this row to INVISIBLE while the device is off, so a click at
			// that time does nothing.
			if(v.getVisibility() == View.INVISIBLE)
			{
				return;
			}
			
			if(mDeviceModel == null)
			{
				return;
			}
			
			if(mDeviceModel.cmd == null)
			{
				return;
			}
			// Builds the child dialog's starting values as JSON. When mode is empty, all three
			// Express defaults are sent; otherwise only non-empty cmd fields are copied. For
			// example, mode "2" with an empty tempSet sends only mode and windSpeed.
			if("AC".equals(mDeviceModel.applianceType.toUpperCase()))
			{
				JsonObject jsonObject = new JsonObject();
				if(TextUtils.isEmpty(mDeviceModel.cmd.mode))
				{
					jsonObject.addProperty("mode", String.valueOf(Express.MODE));
					jsonObject.addProperty("temperature", String.valueOf(Express.TEMPERATURE));
					jsonObject.addProperty("windSpeed", String.valueOf(Express.WIND_SPEED));
				}
				else
				{
					if(!TextUtils.isEmpty(mDeviceModel.cmd.mode))
					{
						jsonObject.addProperty("mode", mDeviceModel.cmd.mode);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.tempSet))
					{
						jsonObject.addProperty("temperature", mDeviceModel.cmd.tempSet);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.wind))
					{
						jsonObject.addProperty("windSpeed", mDeviceModel.cmd.wind);
					}
				}
				
				// The chosen values come back as a bean and go into cmd through refreshACSetting,
				// which also redraws the summary.
				SettingAcDialog acDialog = new SettingAcDialog.Builder(mContext).create();
				acDialog.setDevice(mDevice, jsonObject.toString());
				acDialog.setOnConfirmClickListener(new SettingAcDialog.OnConfirmClickListener(){
					@Override
					public void onConfirmClick(ScheduleSettingBean bean)
					{
						if(bean != null)
						{
							ScheduleDataChangeUtils.beanToJson(bean);
							refreshACSetting(bean);
						}
					}
				});
				acDialog.show();
			}
			else if("A1".equals(mDeviceModel.applianceType.toUpperCase()))
			{
				// A1 keeps humidity in cmd.tempSet. The defaults 1, 35 and 40 match the ones
				// judeIsShowSetting applies when the device is switched on.
				JsonObject jsonObject = new JsonObject();
				if(TextUtils.isEmpty(mDeviceModel.cmd.mode))
				{
					jsonObject.addProperty("mode", String.valueOf(1));
					jsonObject.addProperty("humidity", String.valueOf(35));
					jsonObject.addProperty("windSpeed", String.valueOf(40));
				}
				else
				{
					if(!TextUtils.isEmpty(mDeviceModel.cmd.mode))
					{
						jsonObject.addProperty("mode", mDeviceModel.cmd.mode);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.tempSet))
					{
						jsonObject.addProperty("humidity", mDeviceModel.cmd.tempSet);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.wind))
					{
						jsonObject.addProperty("windSpeed", mDeviceModel.cmd.wind);
					}
				}
				
				SettingDehuDialog dehuDialog = new SettingDehuDialog.Builder(mContext).create();
				dehuDialog.setDevice(mDevice, jsonObject.toString());
				dehuDialog.setOnConfirmClickListener(new SettingDehuDialog.OnConfirmClickListener()
				{
					@Override
					public void onConfirmClick(ScheduleSettingDehuBean bean)
					{
						if(bean != null)
						{
							refreshA1Setting(bean);
						}
					}
				});
				dehuDialog.show();
			}
			else if("44".equals(mDeviceModel.applianceType.toUpperCase()))
			{
				// Type "44" uses its own cmd fields (temperature, wind_speed, the two limits, ptc,
				// separate_ptc_mode_switch and temperature_unit) instead of tempSet and wind.
				JsonObject jsonObject = new JsonObject();
				if(TextUtils.isEmpty(mDeviceModel.cmd.mode))
				{
					jsonObject.addProperty("mode", String.valueOf(Express.NATC_MODE));
					jsonObject.addProperty("temperature", String.valueOf(Express.NATC_TEMPERATURE));
					jsonObject.addProperty("windSpeed", String.valueOf(Express.NATC_WIND_SPEED));
					// "0" is the same unit value refreshNATCSetting writes when the bean reports
					// Celsius.
					jsonObject.addProperty("temperature_unit", "0");
				}
				else
				{
					if(!TextUtils.isEmpty(mDeviceModel.cmd.mode))
					{
						jsonObject.addProperty("mode", mDeviceModel.cmd.mode);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.temperature))
					{
						jsonObject.addProperty("temperature", mDeviceModel.cmd.temperature);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.wind_speed))
					{
						jsonObject.addProperty("windSpeed", mDeviceModel.cmd.wind_speed);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.control_function_set_temperature_upper_limit))
					{
						jsonObject.addProperty("control_function_set_temperature_upper_limit", mDeviceModel.cmd.control_function_set_temperature_upper_limit);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.control_function_set_temperature_lower_limit))
					{
						jsonObject.addProperty("control_function_set_temperature_lower_limit", mDeviceModel.cmd.control_function_set_temperature_lower_limit);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.ptc))
					{
						jsonObject.addProperty("ptc", mDeviceModel.cmd.ptc);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.separate_ptc_mode_switch))
					{
						jsonObject.addProperty("separate_ptc_mode_switch", mDeviceModel.cmd.separate_ptc_mode_switch);
					}
					
					if(!TextUtils.isEmpty(mDeviceModel.cmd.temperature_unit))
					{
						jsonObject.addProperty("temperature_unit", mDeviceModel.cmd.temperature_unit);
					}
				}
				
				// The AC settings dialog is reused for type "44". Its bean is mapped back by
				// refreshNATCSetting, not refreshACSetting.
				SettingAcDialog natcDialog = new SettingAcDialog.Builder(mContext).create();
				natcDialog.setDevice(mDevice, jsonObject.toString());
				natcDialog.setOnConfirmClickListener(new SettingAcDialog.OnConfirmClickListener(){
					@Override
					public void onConfirmClick(ScheduleSettingBean bean)
					{
						if(bean != null)
						{
							refreshNATCSetting(bean);
						}
					}
				});
				natcDialog.show();
			}
		});
	}
	
	/**
	 * Copies a settings bean into the "44" cmd fields and then redraws. The unit becomes "0" for
	 * Celsius and "1" otherwise.
	 */
	private void refreshNATCSetting(ScheduleSettingBean scheduleSettingBean){
		mDeviceModel.cmd.temperature_unit = scheduleSettingBean.isCelsius() ? "0" : "1";
		
		// In mode 1, a dual-zone device stores setTemp and setTempForHotTemp as the upper and
		// lower limits and clears temperature. Every other case stores one temperature and clears
		// both limits, which is what steers setNATCSettingText between one and two temperatures.
		if(scheduleSettingBean.getSetMode() == 1){
			if(mIsNATCDualTempZone){
				mDeviceModel.cmd.control_function_set_temperature_upper_limit = "" + scheduleSettingBean.getSetTemp();
				mDeviceModel.cmd.control_function_set_temperature_lower_limit = "" + scheduleSettingBean.getSetTempForHotTemp();
				mDeviceModel.cmd.temperature = null;
			} else {
				mDeviceModel.cmd.temperature = "" + scheduleSettingBean.getSetTemp();
				mDeviceModel.cmd.control_function_set_temperature_upper_limit = null;
				mDeviceModel.cmd.control_function_set_temperature_lower_limit = null;
			}
			mDeviceModel.cmd.mode = "" + scheduleSettingBean.getSetMode();
			mDeviceModel.cmd.wind_speed = "" + scheduleSettingBean.getSetFanSpeed();
		} else{
			mDeviceModel.cmd.control_function_set_temperature_upper_limit = null;
			mDeviceModel.cmd.control_function_set_temperature_lower_limit = null;
			
			mDeviceModel.cmd.temperature = "" + scheduleSettingBean.getSetTemp();
			mDeviceModel.cmd.mode = "" + scheduleSettingBean.getSetMode();
			mDeviceModel.cmd.wind_speed = "" + scheduleSettingBean.getSetFanSpeed();
		}

		// Mode 6 is stored as mode "4" with ptc "off" and separate_ptc_mode_switch "1". A bean
		// with mode 4 gets ptc "on" and switch "0". For example, bean mode 6 and temp 70 give
		// temperature "70", mode "4", ptc "off" and switch "1".
		if(scheduleSettingBean.getSetMode() == 6){
			mDeviceModel.cmd.ptc = "off";
			mDeviceModel.cmd.separate_ptc_mode_switch = "1";
			mDeviceModel.cmd.mode = "4";
		} else if(scheduleSettingBean.getSetMode() == 4) {
			mDeviceModel.cmd.ptc = "on";
			mDeviceModel.cmd.separate_ptc_mode_switch = "0";
		} else {
			mDeviceModel.cmd.ptc = "off";
			mDeviceModel.cmd.separate_ptc_mode_switch = "0";
		}
		
		setNATCSettingText();
		refreshDeviceAndIcon();
	}
	
	/**
	 * Stores the numbers as decimal strings, which setACSettingText parses back with
	 * Integer.valueOf.
	 */
	private void refreshACSetting(ScheduleSettingBean scheduleSettingBean)
	{
		mDeviceModel.cmd.tempSet = scheduleSettingBean.getSetTemp() + "";
		mDeviceModel.cmd.mode = scheduleSettingBean.getSetMode() + "";
		mDeviceModel.cmd.wind = scheduleSettingBean.getSetFanSpeed() + "";
		setACSettingText();
		refreshDeviceAndIcon();
	}
	
	/**
	 * Humidity goes into tempSet, the field setAESettingText prints with a "%" suffix.
	 */
	private void refreshA1Setting(ScheduleSettingDehuBean scheduleSettingDehuBean)
	{
		mDeviceModel.cmd.mode = scheduleSettingDehuBean.getMode() + "";
		mDeviceModel.cmd.tempSet = scheduleSettingDehuBean.getHumidity() + "";
		mDeviceModel.cmd.wind = scheduleSettingDehuBean.getWindSpeed() + "";
		setAESettingText();
		refreshDeviceAndIcon();
	}
	
	/**
	 * Shows the setting row only when the device is on. When it is on with an empty mode, defaults
	 * are applied through the matching refresh method, which also draws the summary. When it is
	 * off, the row is hidden.
	 */
	private void judeIsShowSetting()
	{
		if(mDeviceModel == null)
		{
			return;
		}
		if(mDeviceModel.cmd == null)
		{
			return;
		}
		
		boolean isOpen = false;
		// The power test matches the one in refreshDeviceAndIcon, so the row's visibility and the
		// power text always agree.
		if("44".equals(mDeviceModel.applianceType.toUpperCase()))
		{
			isOpen = Objects.equals(mDeviceModel.cmd.power, "on") ? true : false;
		}
		else
		{
			isOpen = Objects.equals(mDeviceModel.cmd.run, "1") ? true : false;
		}
		if(isOpen)
		{
			ll_setting.setVisibility(View.VISIBLE);
			if("AC".equals(mDeviceModel.applianceType.toUpperCase()))
			{
				if(TextUtils.isEmpty(mDeviceModel.cmd.mode))
				{
					ScheduleSettingBean scheduleSettingBean = new ScheduleSettingBean();
					scheduleSettingBean.setSetMode(Express.MODE);
					scheduleSettingBean.setSetTemp(Express.TEMPERATURE);
					scheduleSettingBean.setSetFanSpeed(Express.WIND_SPEED);
					refreshACSetting(scheduleSettingBean);
				}
			}
			else if("A1".equals(mDeviceModel.applianceType.toUpperCase()))
			{
				if(TextUtils.isEmpty(mDeviceModel.cmd.mode))
				{
					ScheduleSettingDehuBean scheduleSettingDehuBean = new ScheduleSettingDehuBean();
					scheduleSettingDehuBean.setHumidity(35);
					scheduleSettingDehuBean.setMode("1");
					scheduleSettingDehuBean.setWindSpeed(40);
					refreshA1Setting(scheduleSettingDehuBean);
				}
			}
			else if("44".equals(mDeviceModel.applianceType.toUpperCase()))
			{
				if(TextUtils.isEmpty(mDeviceModel.cmd.mode))
				{
					ScheduleSettingBean scheduleSettingBean = new ScheduleSettingBean();
					scheduleSettingBean.setSetMode(Express.NATC_MODE);
					scheduleSettingBean.setSetTemp(Express.NATC_TEMPERATURE);
					scheduleSettingBean.setSetFanSpeed(Express.NATC_WIND_SPEED);
					refreshNATCSetting(scheduleSettingBean);
				}
			}
		}
		else{
			// INVISIBLE rather than GONE, so the row keeps its space and the dialog height does
			// not change.
			ll_setting.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Fired from tv_next after the dialog is dismissed.
	 */
	public interface OnConfirmClickListener
	{
		void onConfirmClick();
	}
	
	/**
	 * Creates the dialog in the only order that works: inflate, add the content, size the window,
	 * store the root, then init, which needs the content in place.
	 */
	public static class Builder
	{
		private Context mContext;
		
		public Builder(Context context)
		{
			this.mContext = context;
		}
		
		public SceneSetDeviceModelDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			SceneSetDeviceModelDialog dialog = new SceneSetDeviceModelDialog(mContext, R.style.ConfigNetDialogStyle);
			View mLayout = inflater.inflate(R.layout.dialog_set_device, null);
			// The content is full width and as tall as it needs; setViewHeight later sets the
			// root's height to a fixed value.
			dialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Removing the decor padding, with MATCH_PARENT width, lets the bottom sheet reach
			// both screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			// setViewHeight reads mRootLayout on every show, so it has to be set before the dialog
			// is shown.
			dialog.setRootLayout(mLayout);
			dialog.init();
			return dialog;
		}
	}
	
	/**
	 * 设置布局
	 *
	 * @param mRootLayout
	 */
	public void setRootLayout(View mRootLayout)
	{
		this.mRootLayout = mRootLayout;
	}
	
	/**
	 * 屏幕高度的适配 mRootLayout是dialog的根布局
	 */
	public void setViewHeight()
	{
		if(mRootLayout == null)
		{
			return;
		}
		if(getContext() == null)
		{
			return;
		}
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
		// Integer arithmetic that multiplies before dividing, so a 2340 pixel display gives 2340 *
		// 2 / 3 = 1560.
		linearParams.height = display.getHeight() * 2 / 3;
		mRootLayout.setLayoutParams(linearParams);
	}
	
	/**
	 * Recomputes the height before each showing.
	 */
	@Override
	public void show()
	{
		setViewHeight();
		super.show();
	}
	
	/**
	 * Call after Builder.create so the views exist. A null model is stored and nothing is drawn.
	 */
	public void setDeviceModel(DeviceModel deviceModel)
	{
		mDeviceModel = deviceModel;
		if(mDeviceModel == null)
		{
			return;
		}
		// Scans the app device list for the first device whose id equals applianceId. If none
		// matches, mDevice stays this empty Device and the flags are left as they were.
		mDevice = new Device();
		for(int i = 0; i < App.getInstance().getDeviceList().size(); i++)
		{
			if(mDeviceModel.applianceId.equals(App.getInstance().getDeviceList().get(i).getDeviceId()))
			{
				mDevice = App.getInstance().getDeviceList().get(i);
				if(mDevice.getStatus() != null)
				{
					if(mDevice.getStatus() instanceof NATCModel)
					{
						NATCModel natcModel = (NATCModel) mDevice.getStatus();
						mIsNATC = true;
						mIsNATCDualTempZone = natcModel.isDualTempZone();
						mIsNATC24V = natcModel.is24VProtocol();
					}
				}
				// A DeHumiFunctions B5 with MotorType 8 sets mIsDIDehumidifier, which switches
				// setAESettingText to the other fan-speed labels.
				if(mDevice.getB5() != null)
				{
					if(mDevice.getB5() instanceof DeHumiFunctions)
					{
						DeHumiFunctions deHumiFunctions = (DeHumiFunctions) mDevice.getB5();
						if(deHumiFunctions != null)
						{
							mIsDIDehumidifier = deHumiFunctions.MotorType == 8 ? true : false;
						}
					}
				}
				break;
			}
		}

		// An empty name leaves the layout's own text and background on tv_name.
		if(!TextUtils.isEmpty(mDeviceModel.applianceName))
		{
			tv_name.setText(mDeviceModel.applianceName);
			new ViewShapeUtil.Builder(mContext)
				.setRadius(8)
				.setFillColor(ResourseUtils.getColor(mContext, R.color.grey_color_FFE1E1E1))
				.show(tv_name);
		}
		
		// judeIsShowSetting first fills defaults for a device that is on with no mode, so the
		// setting text drawn next has a mode to parse.
		judeIsShowSetting();
		refreshDeviceAndIcon();
	}
	
	/**
	 * Redraws the power text, category, icon and, when the device is on, the settings summary. It
	 * does nothing when cmd is null.
	 */
	private void refreshDeviceAndIcon()
	{
		if(mDeviceModel.cmd == null)
		{
			return;
		}
		
		boolean isOpen = false;
		if("44".equals(mDeviceModel.applianceType.toUpperCase()))
		{
			isOpen = Objects.equals(mDeviceModel.cmd.power, "on") ? true : false;
		}
		else
		{
			isOpen = Objects.equals(mDeviceModel.cmd.run, "1") ? true : false;
		}
		tv_power.setText(isOpen ? getContext().getResources().getString(R.string.open) : getContext().getResources().getString(R.string.close));
		// These branches compare applianceType exactly, not upper-cased, so only "AC", "A1" and
		// "44" as stored get a category and icon.
		if(mDeviceModel.applianceType.equals("AC"))
		{
			tv_category_name.setText(ResourseUtils.getString(mContext, R.string.air_conditioner));
			iv_icon.setImageResource(R.drawable.scene_main_icon_air_on);
			if(isOpen)
			{
				iv_icon.setColorFilter(ResourseUtils.getColor(mContext, R.color.theme_selected_color));
				setACSettingText();
			}
			else
			{
				iv_icon.setColorFilter(ResourseUtils.getColor(mContext, R.color.black));
			}
		}
		else if(mDeviceModel.applianceType.equals("A1"))
		{
			tv_category_name.setText(ResourseUtils.getString(mContext, R.string.Dehumidifier));
			iv_icon.setImageResource(R.drawable.scene_main_icon_dehu_on);
			if(isOpen)
			{
				iv_icon.setColorFilter(ResourseUtils.getColor(mContext, R.color.theme_selected_color));
				setAESettingText();
			}
			else
			{
				iv_icon.setColorFilter(ResourseUtils.getColor(mContext, R.color.black));
			}
		}
		else if(mDeviceModel.applianceType.equals("44"))
		{
			tv_category_name.setText(ResourseUtils.getString(mContext, R.string.Thermostat));
			// The thermostat swaps between on and off drawables instead of tinting one icon as the
			// other two types do.
			iv_icon.setImageResource(R.drawable.scene_main_icon_natc_on);
			if(isOpen)
			{
				setNATCSettingText();
			}
			else
			{
				iv_icon.setImageResource(R.drawable.scene_main_icon_natc_off);
			}
		}
	}
	
	/**
	 * Builds the dehumidifier summary from cmd.mode, cmd.tempSet and cmd.wind. The mode must be a
	 * numeric string; judeIsShowSetting makes sure it is not empty before the device is drawn as
	 * on.
	 */
	private void setAESettingText()
	{
		if(mDeviceModel == null)
		{
			return;
		}
		if(mDeviceModel.cmd == null)
		{
			return;
		}
		
		String mode = "";
		String temp = "";
		String wind = "";
		
		// Modes 8, 7, 4, 3 and 2 have their own labels. Any other number gets the dehumidify
		// label.
		int modeTemp = Integer.valueOf(mDeviceModel.cmd.mode).intValue();
		int windTemp = 0;
		try
		{
			windTemp = Integer.valueOf(mDeviceModel.cmd.wind).intValue();
		}
		catch(NumberFormatException e)
		{
			// A wind value that cannot be parsed is replaced in cmd with "40", so the bad value is
			// also fixed in the model that is saved.
			mDeviceModel.cmd.wind = "40";
			windTemp = Integer.valueOf(mDeviceModel.cmd.wind).intValue();
		}
		
		if(modeTemp == 8)
		{
			mode = getContext().getResources().getString(R.string.schedule_dh_anti_mould);
		}
		else if(modeTemp == 7)
		{
			mode = getContext().getResources().getString(R.string.schedule_dh_air_purifier);
		}
		else if(modeTemp == 4)
		{
			mode = getContext().getResources().getString(R.string.schedule_dh_dry_clothes);
		}
		else if(modeTemp == 3)
		{
			mode = DehumidifierHelper.getSmartModeLabel();
		}
		else if(modeTemp == 2)
		{
			mode = getContext().getResources().getString(R.string.schedule_dh_continuous);
		}
		else
		{
			mode = getContext().getResources().getString(R.string.schedule_dh_dehumidify);
		}
		
		temp = mDeviceModel.cmd.tempSet + "%";
		// With mIsDIDehumidifier set, 100 and up is high, 80 to 99 mid, 60 to 79 low, 1 to 59
		// mute, and 0 or below low. Otherwise 102 and up is Auto, 80 to 101 High, 60 to 79 Med,
		// and anything lower Low. For example, wind 85 gives mid or High.
		if(mIsDIDehumidifier){
			//D/I除湿机风量
			if(windTemp >= 100)
			{
				wind = getContext().getResources().getString(R.string.dm_di_fan_high);
			}
			else if(windTemp >= 80)
			{
				wind = getContext().getResources().getString(R.string.dm_di_fan_mid);
			}
			else if(windTemp >= 60){
				wind = getContext().getResources().getString(R.string.dm_di_fan_low);
			}
			else if(windTemp >= 1){
				wind = getContext().getResources().getString(R.string.dm_di_fan_mute);
			}
			else{
				wind = getContext().getResources().getString(R.string.dm_di_fan_low);
			}
		} else{
			//四级风量
			if(windTemp >= 102)
			{
				wind = getContext().getResources().getString(R.string.Auto);
			}
			else if(windTemp >= 80)
			{
				wind = getContext().getResources().getString(R.string.High);
			}
			else if(windTemp >= 60)
			{
				wind = getContext().getResources().getString(R.string.Med);
			}
			else if(windTemp >= 40)
			{
				wind = getContext().getResources().getString(R.string.Low);
			}
			else if(windTemp >= 20)
			{
				wind = getContext().getResources().getString(R.string.Low);
			}
			else
			{
				wind = getContext().getResources().getString(R.string.Low);
			}
		}
		
		// Modes 2 and 3 leave out the humidity, and mode 4 leaves out humidity and wind. For
		// example, mode 1, tempSet 50 and wind 60 on a non-D/I device show the dehumidify label,
		// then "50%", then the Med label.
		if(modeTemp == 3 || modeTemp == 2)
		{
			temp = "";
		}
		if(modeTemp == 4)
		{
			temp = "";
			wind = "";
		}
		tv_setting.setText(mode + " " + temp + " " + wind);
	}
	
	/**
	 * Builds the AC summary. The mode label comes from Utils with the device found by id, and the
	 * temperature from SceneUtil.intTemperatureToStrTemperature.
	 */
	private void setACSettingText()
	{
		if(mDeviceModel == null)
		{
			return;
		}
		if(mDeviceModel.cmd == null)
		{
			return;
		}
		
		String mode = "";
		String temp = "";
		String wind = "";
		
		int modeTemp = Integer.valueOf(mDeviceModel.cmd.mode).intValue();
		
		mode = Utils.intModeToStrMode(mContext, modeTemp, App.getInstance().getDeviceById(mDeviceModel.applianceId));
		temp = SceneUtil.intTemperatureToStrTemperature(mDeviceModel);
		
		try
		{
			// The fan label depends on the device's B5 cast to CmdB5. If wind cannot be parsed,
			// "40" is written to cmd and the conversion runs again.
			wind = FanSpeedConvertUtil.covertToString(mContext, Integer.valueOf(mDeviceModel.cmd.wind).intValue(), (CmdB5) mDevice.getB5());
		}
		catch(NumberFormatException e)
		{
			mDeviceModel.cmd.wind = "40";
			wind = FanSpeedConvertUtil.covertToString(mContext, Integer.valueOf(mDeviceModel.cmd.wind).intValue(), (CmdB5) mDevice.getB5());
		}
		catch(Exception e)
		{
			// Any other failure, such as a B5 that is not a CmdB5, falls back to the generic wind
			// labels.
			wind = Utils.intWindToStrWindV2(mContext, Integer.valueOf(mDeviceModel.cmd.wind));
			e.printStackTrace();
		}
		
		// Which parts are shown depends on the localized mode label text: fan mode shows the wind
		// only, auto and dry show the temperature only, and every other mode shows both.
		if(mode.equals(mContext.getResources().getString(R.string.fan_)))
		{
			tv_setting.setText(mode + " " + wind);
		}
		else if(mode.equals(mContext.getResources().getString(R.string.auto_)) || mode.equals(mContext.getResources().getString(R.string.dry_)))
		{
			tv_setting.setText(mode + " " + temp);
		}
		else
		{
			tv_setting.setText(mode + " " + temp + " " + wind);
		}
	}
	
	/**
	 * Builds the "44" summary from the same cmd fields that refreshNATCSetting writes.
	 */
	private void setNATCSettingText(){
		if(mDeviceModel == null)
		{
			return;
		}
		if(mDeviceModel.cmd == null)
		{
			return;
		}
		
		String mode = "";
		String temp = "";
		String wind = "";
		
		int modeTemp = Integer.valueOf(mDeviceModel.cmd.mode).intValue();
		// When SceneUtil.parseIfEmergencyHeatMode returns true, label 6 is used even though
		// cmd.mode holds "4".
		if(SceneUtil.parseIfEmergencyHeatMode(mDeviceModel)){
			modeTemp = 6;
		}
		
		mode = Utils.intModeToStrMode(mContext, modeTemp, App.getInstance().getDeviceById(mDeviceModel.applianceId));
		
		// Mode "1" with at least one limit set shows "upper, lower", each converted by
		// NATCTempToStrTemp from the data unit in cmd to the display unit in isCelsius. With
		// neither limit set, it shows the single temperature.
		if(Objects.equals(mDeviceModel.cmd.mode, "1")) {
			if(TextUtils.isEmpty(mDeviceModel.cmd.control_function_set_temperature_upper_limit) && TextUtils.isEmpty(mDeviceModel.cmd.control_function_set_temperature_lower_limit)){
				temp = SceneUtil.NATCTempToStrTemp(mDeviceModel.cmd.temperature, mDeviceModel.isCelsius, mDeviceModel.cmd.isDataCelsius());
			} else {
				temp = String.format("%s, %s", SceneUtil.NATCTempToStrTemp(mDeviceModel.cmd.control_function_set_temperature_upper_limit, mDeviceModel.isCelsius, mDeviceModel.cmd.isDataCelsius()), SceneUtil.NATCTempToStrTemp(mDeviceModel.cmd.control_function_set_temperature_lower_limit, mDeviceModel.isCelsius, mDeviceModel.cmd.isDataCelsius()));
			}
		} else {
			temp = SceneUtil.NATCTempToStrTemp(mDeviceModel.cmd.temperature, mDeviceModel.isCelsius, mDeviceModel.cmd.isDataCelsius());
		}
		
		try
		{
			wind = Utils.intWindToStrWindV2(mContext, Integer.valueOf(mDeviceModel.cmd.wind_speed));
		}
		catch(NumberFormatException e)
		{
			// A wind_speed that cannot be parsed is replaced in cmd with "102" before the label is
			// built.
			mDeviceModel.cmd.wind_speed = "102";
			wind = Utils.intWindToStrWindV2(mContext, Integer.valueOf(mDeviceModel.cmd.wind_speed));
		}
		
		// A 24V device gets an empty wind part, while the mode-based layout below stays the same.
		if(mIsNATC24V){
			wind = "";
		}
		
		if(mode.equals(mContext.getResources().getString(R.string.fan_)))
		{
			tv_setting.setText(mode + " " + wind);
		}
		else if(mode.equals(mContext.getResources().getString(R.string.auto_)) || mode.equals(mContext.getResources().getString(R.string.dry_)))
		{
			tv_setting.setText(mode + " " + temp);
		}
		else
		{
			tv_setting.setText(mode + " " + temp + " " + wind);
		}
	}
}
