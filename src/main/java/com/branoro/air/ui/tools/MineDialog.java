/*
 * Builds bottom-sheet dialogs on one shared layout: a humidity slider, a stepless fan-speed slider
 * and a stepped low/mid/high fan slider, each with a switch. Changes go out at once through
 * OnclickConfirm as (id, switch state, value); the stepped dialog always uses id -1. The view
 * references sit in instance fields that each builder overwrites, so listeners act on the views of
 * whichever dialog was built last. isChangeAutoFanRemark is shared by both fan dialogs to silence
 * one switch callback when a drag turns auto off.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.cons.Content;
import com.branoro.util.L;

public class MineDialog {
	private Context context;
	private Dialog dialog;
	/**
	 * The stepped-fan sheet keeps its own Dialog reference for its buttons; the humidity and
	 * stepless builders share dialog.
	 */
	private Dialog dialogForNatural;
	private TextView txt_function_num;
	private TextView txt_cancel;
	private CheckBox check_switch;

	private TextView txt_title_natural;
	private TextView txt_function_natural;
	private TextView txt_function_num_natural;
	private CheckBox check_switch_natural;
	private SeekBar mSeekBar;
	private RelativeLayout mRltSwitch;


	public OnclickConfirm getOnclickConfirm() {
		return onclickConfirm;
	}

	/**
	 * Every listener reads this at event time, so it can be set before or after a dialog is built;
	 * while it is null, changes are only shown, not reported.
	 */
	private OnclickConfirm onclickConfirm;
	/**
	 * Filled by the constructor; its width becomes each sheet's minimum width so the sheet spans
	 * the screen.
	 */
	private Display display;
	private TextView txt_title;
	private TextView txt_auto;
	private TextView txt_function;
	private TextView txt_auto_natural;
	private TextView txt_sure;
	private SeekBar seekbar;
	/**
	 * 湿度最小设置值
	 */
	public final static int mHumiMinValue = 35;
	/**
	 * 湿度最大设置值
	 */
	public final static int mHumiMaxValue = 85;

	/**
	 * Starting value label for both fan dialogs, null until setFanTxt is called; it is replaced
	 * when live status exists (not virtual and status non-null).
	 */
	private String fanTxt;

	public void setOnclickConfirm(OnclickConfirm onclickConfirm) {
		this.onclickConfirm = onclickConfirm;
	}

	/**
	 * Set when a drag unchecks the auto switch; the switch listener consumes it and skips its
	 * reset-and-report branch exactly once.
	 */
	private boolean isChangeAutoFanRemark = false;

	public MineDialog(Context context) {
		this.context = context;
		initDisplay();
	}

	public void initDisplay() {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * humidity is a percentage in 35..85 and is stored on the slider as an offset. For
	 * example, humidity 50 gives progress 15 out of a max of 50. Only flag 6 turns the switch on
	 * and enables the slider.
	 */
	public void builderProgress(final int id, int humidity, int flag) {

		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet_prograss, null);

		view.setMinimumWidth(display.getWidth());
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_auto = (TextView) view.findViewById(R.id.txt_auto);
		txt_function = (TextView) view.findViewById(R.id.txt_function);
		txt_function_num = (TextView) view.findViewById(R.id.txt_function_num);

		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		check_switch = (CheckBox) view.findViewById(R.id.check_switch);

		// The switch and slider get their values before any listener is attached, so these initial
		// settings send no callback.
		if (flag == 6) {
			check_switch.setChecked(true);
			seekbar.setEnabled(true);
		} else {
			check_switch.setChecked(false);
			seekbar.setEnabled(false);
		}

		// Max is set before progress so progress falls in 0..50; e.g. humidity 60 becomes progress
		// 25, and anything below 35 clamps to 0.
		seekbar.setMax(mHumiMaxValue - mHumiMinValue);
		seekbar.setProgress(humidity - mHumiMinValue);

		txt_title.setText(R.string.custom_dry);
		txt_auto.setText(R.string.on_off);
		txt_function.setText(R.string.humidity);
		txt_function_num.setText(humidity + "%");

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts back to a percentage, e.g. progress 40 is reported as 75; only released
				// drags are reported, while onProgressChanged just relabels.
				int value_seekbar = seekBar.getProgress() + mHumiMinValue;
				L.i("yun", "抽湿 ：mSeekBar.getProgress() =  " + value_seekbar);
				if (onclickConfirm != null) {
					onclickConfirm.onConfirm(id, check_switch.isChecked(),
							value_seekbar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (txt_function_num != null) {
					txt_function_num.setText(progress + mHumiMinValue + "%");
				}
			}
		});

		// Toggling enables or disables the slider and reports the current humidity together with
		// the new switch state.
		check_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				seekbar.setEnabled(true);
			} else {
				seekbar.setEnabled(false);
			}
			if (onclickConfirm != null) {
				onclickConfirm.onConfirm(id, check_switch.isChecked(),
						seekbar.getProgress() + mHumiMinValue);
			}
			txt_function_num.setText(seekbar.getProgress() + mHumiMinValue + "%");

		});

		txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		// The confirm button is hidden; the slider and switch listeners above report every change
		// without it.
		txt_sure.setVisibility(View.GONE);
		txt_sure.setOnClickListener(v -> {
			if (onclickConfirm != null) {
				onclickConfirm.onConfirm(id, check_switch.isChecked(),
						seekbar.getProgress() + mHumiMinValue);
				dialog.dismiss();
			} else {
				dialog.dismiss();
			}
		});

		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(v -> dialog.dismiss());

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets plus the full-screen minimum width makes the
		// dialog sit along the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// 设置按钮是否可以按返回键取消,false则不可以取消
		dialog.setCancelable(false);
		// 设置窗口外部是否可以点击,false则不可以点击
		dialog.setCanceledOnTouchOutside(true);

		// The earlier setCanceledOnTouchOutside(true) also turns a Dialog cancelable again, so
		// besides outside touches the back key dismisses it despite setCancelable(false).
		dialog.show();

	}

	/**
	 * 无级风
	 *
	 * @param id 标签
	 */
	public void builderNoWind(int id) {
		// Takes the speed from the shared current status; the two-argument form lets callers pass
		// it explicitly.
		builderNoWind(id, Content.currstatus.fanSpeed);
	}

	/**
	 * 无级风
	 * @param id 标签ID
	 * @param fanSpeed 当前风速值
	 */
	public void builderNoWind(final int id, byte fanSpeed) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet_prograss, null);

		view.setMinimumWidth(display.getWidth());
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_auto = (TextView) view.findViewById(R.id.txt_auto);
		txt_function = (TextView) view.findViewById(R.id.txt_function);
		txt_function_num = (TextView) view.findViewById(R.id.txt_function_num);
		txt_function_num.setText(getFanTxt());
		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		check_switch = (CheckBox) view.findViewById(R.id.check_switch);

		txt_title.setText(R.string.wind);
		txt_auto.setText(R.string.Automatic);
		txt_function.setText(R.string.wind);
		if (!Content.isVirtual && Content.currstatus != null) {
			// 102 marks auto: the switch is checked and the label reads Auto; any other value is a
			// percentage shown as-is, e.g. 60 gives "60%". In virtual mode or without status this
			// is skipped and the fanTxt label stays.
			if (fanSpeed == 102) {
				check_switch.setChecked(true);
				seekbar.setProgress(102);
				txt_function_num.setText(R.string.Auto);
			} else {
				check_switch.setChecked(false);
				seekbar.setProgress(fanSpeed);
				txt_function_num.setText((int) fanSpeed + "%");
			}
		}

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				L.i("yun", "无级风 ：mSeekBar.getProgress() =  " + seekBar.getProgress());
				// Dragging while auto is on turns auto off; the flag makes the switch listener
				// return silently, so only this method reports.
				if (check_switch.isChecked()) {
					isChangeAutoFanRemark = true;
					check_switch.setChecked(false);
				}
				// Zero is raised to 1 before reporting, e.g. auto on and a drag to 0 reports (id,
				// false, 1).
				if (seekBar.getProgress() == 0) {
					seekBar.setProgress(1);
				}
				if (onclickConfirm != null) {
					onclickConfirm.onConfirm(id, check_switch.isChecked(),
							seekbar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Applies the same 0-to-1 rule to the label only; the progress itself is corrected
				// in onStopTrackingTouch.
				if (progress == 0) {
					progress = 1;
				}
				txt_function_num.setText(progress + "%");
			}
		});

		check_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// setProgress fires onProgressChanged, which writes a percentage, so the Auto
				// label must be set after it.
				seekbar.setProgress(102);
				txt_function_num.setText(R.string.Auto);
				if (onclickConfirm != null) {
					onclickConfirm.onConfirm(id, check_switch.isChecked(),
							102);
				}
				return;
			}
			if (isChangeAutoFanRemark) {
				isChangeAutoFanRemark = false;
				return;
			}
			// Reached only when the user turns auto off directly: the speed resets to 100 and that
			// value is reported.
			seekbar.setProgress(100);
			txt_function_num.setText("100%");
			if (onclickConfirm != null) {
				onclickConfirm.onConfirm(id, check_switch.isChecked(),
						100);
			}
		});

		txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		txt_sure.setVisibility(View.GONE);
		txt_sure.setOnClickListener(v -> {
			if (onclickConfirm != null) {
				onclickConfirm.onConfirm(id, check_switch.isChecked(),
						seekbar.getProgress());
				dialog.dismiss();
			} else {
				dialog.dismiss();
			}
		});

		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(v -> dialog.dismiss());

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// 设置按钮是否可以按返回键取消,false则不可以取消
		dialog.setCancelable(false);
		// 设置窗口外部是否可以点击,false则不可以点击
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 有级风
	 *
	 * @param isOneSpeed        是否为单速
	 */
	public void builderNaturalFlow(Boolean isSupportHighWind, Boolean isNeedMid, Boolean isOneSpeed) {
		// Takes the speed from the shared current status; the four-argument form lets callers pass
		// it explicitly.
		builderNaturalFlow(isSupportHighWind, isNeedMid, isOneSpeed, Content.currstatus.fanSpeed);
	}

	/**
	 * 有级风
	 *
	 * @param isOneSpeed        是否为单速
	 * @param fanSpeed          当前风速值
	 */
	public void builderNaturalFlow(Boolean isSupportHighWind, Boolean isNeedMid, Boolean isOneSpeed, byte fanSpeed) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet_prograss, null);

		view.setMinimumWidth(display.getWidth());
		txt_title_natural = (TextView) view.findViewById(R.id.txt_title);
		txt_title_natural.setText(R.string.wind);
		txt_auto_natural = (TextView) view.findViewById(R.id.txt_auto);
		txt_auto_natural.setText(R.string.Automatic);
		txt_function_natural = (TextView) view.findViewById(R.id.txt_function);
		txt_function_natural.setText(R.string.wind);
		txt_function_num_natural = (TextView) view.findViewById(R.id.txt_function_num);
		txt_function_num_natural.setText(getFanTxt());

		check_switch_natural = (CheckBox) view.findViewById(R.id.check_switch);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		mRltSwitch = (RelativeLayout) view.findViewById(R.id.rlt_switch);
		// The auto switch row is shown only when high wind is supported; isSupportHighWind and
		// isNeedMid are unboxed here and below, so they must not be null.
		if (isSupportHighWind) {
			mRltSwitch.setVisibility(View.VISIBLE);
		} else {
			mRltSwitch.setVisibility(View.GONE);
		}
		check_switch_natural.setChecked(false);
		mSeekBar.setEnabled(true);
		if (!Content.isVirtual && Content.currstatus != null) {
			int fan = (int)fanSpeed;
			int value_fan = 0;
			// Maps the speed to a level: 0 Low, 1 Mid, 2 High, 3 Auto. With mid and high: up to 40
			// is 0, 41–79 is 1, 80–100 is 2, above 100 is 3, e.g. 102 gives Auto. Mid without
			// high: same cut points but no level 3, so above 100 stays 0. High without mid: up to
			// 50 is 0, 51–100 is 2, above 100 is 3. Neither: up to 50 is 0, otherwise 2.
			if (isNeedMid && isSupportHighWind) {
				//三级风
				if (fan <= 40) {
					value_fan = 0;
				} else if (fan >= 80) {
					if (fan <= 100) {
						value_fan = 2;
					} else {
						value_fan = 3;
					}
				} else {
					value_fan = 1;
				}

			} else if (isNeedMid && !isSupportHighWind) {
				//二级风
				if (fan <= 40) {
					value_fan = 0;
				} else if (fan >= 80) {
					if (fan <= 100) {
						value_fan = 2;
					}
				} else {
					value_fan = 1;
				}

			} else if (!isNeedMid && isSupportHighWind) {

				//二级风
				if (fan <= 50) {
					value_fan = 0;
				} else if (50 < fan && fan <= 100) {
					value_fan = 2;
				}
				if (fan > 100) {
					value_fan = 3;
				}
			} else if (!isNeedMid && !isSupportHighWind) {
				//两级风
				if (fan <= 50) {
					value_fan = 0;
				} else if (fan > 50) {
					value_fan = 2;
				}

			}
			// A one-speed fan always shows Low, whatever the computed level.
			if (Boolean.TRUE.equals(isOneSpeed)) {
				//默认单速
				value_fan = 0;
			}
			// 根据状态设置
			switch (value_fan) {
				case 3:
					mSeekBar.setProgress(102);
					txt_function_num_natural.setText(R.string.Auto);
					// Checked before listeners are attached, so showing auto here sends nothing.
					check_switch_natural.setChecked(true);
					break;
				case 2:
					mSeekBar.setProgress(100);
					txt_function_num_natural.setText(R.string.High);
					break;
				case 1:
					mSeekBar.setProgress(50);
					txt_function_num_natural.setText(R.string.Mid);
					break;
				case 0:
					mSeekBar.setProgress(1);
					txt_function_num_natural.setText(R.string.Low);
					break;
			}
		}
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The position is snapped to a sent value: with mid, 0–40 sends 40, 41–79 sends
				// 60, 80 and up sends 80; without mid, below 50 sends 40 and 50 and up sends 80.
				// Reopening maps these back to the same level, e.g. 60 gives Mid.
				int progress = mSeekBar.getProgress();
				int fan = 0;
				boolean isChecked = check_switch_natural.isChecked();
				// As in the stepless dialog, leaving auto by dragging sets the flag so the switch
				// listener stays silent.
				if (isChecked) {
					isChangeAutoFanRemark = true;
					check_switch_natural.setChecked(false);
				}
				Log.d("lq", "isNeedMid: " + isNeedMid + "isOneSpeed" + isOneSpeed);
				if (isNeedMid) {
					if (progress <= 40) {
						fan = 40;
						txt_function_num_natural.setText(R.string.Low);
					} else if (mSeekBar.getProgress() > 40
							&& mSeekBar.getProgress() < 80) {
						fan = 60;
						txt_function_num_natural.setText(R.string.Mid);
					} else if (progress >= 80) {
						fan = 80;
						txt_function_num_natural.setText(R.string.High);
					}
				} else {
					if (progress < 50) {
						fan = 40;
						txt_function_num_natural.setText(R.string.Low);
					} else if (progress >= 50) {
						fan = 80;
						txt_function_num_natural.setText(R.string.High);
					}
				}
				// One-speed overrides any position: the label is Low and 40 is sent.
				if (isOneSpeed) {
					fan = 40;
					txt_function_num_natural.setText(R.string.Low);
				}
				// 根据风速档位下发
				L.i("yun", "有级风 ：mSeekBar.getProgress() =  " + mSeekBar.getProgress());
				if (onclickConfirm != null) {
					onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), fan);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Only relabels during the drag with the same thresholds; nothing is sent until
				// the touch ends.
				int mProgress = mSeekBar.getProgress();
				if (isNeedMid) {
					if (mProgress <= 40) {
						txt_function_num_natural.setText(R.string.Low);
					} else if (mSeekBar.getProgress() > 40
							&& mSeekBar.getProgress() < 80) {
						txt_function_num_natural.setText(R.string.Mid);
					} else if (mProgress >= 80) {
						txt_function_num_natural.setText(R.string.High);
					}
				} else {
					if (mProgress < 50) {
						txt_function_num_natural.setText(R.string.Low);
					} else if (mProgress >= 50) {
						txt_function_num_natural.setText(R.string.High);
					}
				}
				if (isOneSpeed) {
					txt_function_num_natural.setText(R.string.Low);
				}
			}
		});


		check_switch_natural.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// Progress is set before the Auto label because setProgress fires
				// onProgressChanged, which relabels.
				mSeekBar.setProgress(102);
				txt_function_num_natural.setText(R.string.Auto);
				if (onclickConfirm != null) {
					onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), 102);
				}
				return;
			}
			if (isChangeAutoFanRemark) {
				isChangeAutoFanRemark = false;
				return;
			}
			// Turning auto off by hand puts the slider at 100 but reports 80, the High value
			// onStopTrackingTouch sends.
			txt_function_num_natural.setText(R.string.High);
			mSeekBar.setProgress(100);
			if (onclickConfirm != null) {
				onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), 80);
			}
		});


		txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		txt_sure.setVisibility(View.GONE);
		txt_sure.setOnClickListener(v -> {
			if (onclickConfirm != null) {
				int fan = 0;

				if (mSeekBar.getProgress() <= 40) {
					fan = 40;
				} else if (mSeekBar.getProgress() > 40
						&& mSeekBar.getProgress() < 80) {
					fan = 60;
				} else if (mSeekBar.getProgress() >= 80) {
					fan = 80;
				}

				onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), fan);
			}

			dialogForNatural.dismiss();
		});

		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(v -> dialogForNatural.dismiss());

		// 定义Dialog布局和参数
		dialogForNatural = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialogForNatural.setContentView(view);
		Window dialogWindow = dialogForNatural.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// 设置按钮是否可以按返回键取消,false则不可以取消
		dialogForNatural.setCancelable(false);
		// 设置窗口外部是否可以点击,false则不可以点击
		dialogForNatural.setCanceledOnTouchOutside(true);

		try {
			// Errors from show() are logged rather than thrown to the caller.
			dialogForNatural.show();
		} catch (Exception e) {
			e.printStackTrace();
			L.e("builderNaturalFlow",e.getMessage());
		}
	}

	public String getFanTxt() {
		return fanTxt;
	}

	public void setFanTxt(String fanTxt) {
		this.fanTxt = fanTxt;
	}

	/**
	 * id is the caller's tag, or -1 from the stepped dialog. value is a humidity percent, a fan
	 * percent, 102 for auto, or a stepped 40, 60 or 80.
	 */
	public interface OnclickConfirm {
		void onConfirm(int id, boolean isCheck, int value);
	}

}
