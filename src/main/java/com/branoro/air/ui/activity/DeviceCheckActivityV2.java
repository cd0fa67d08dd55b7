/*
 * Runs a device check and shows its counts. initView starts a logo spinning without end, binds the
 * result views and calls fetchData, which asks BusinessApi to check the current device's appliance
 * id. The response callback parses the JSON into a CheckDetailsV2 and posts it to UIHandler with
 * what 1. handleMsg then fills in the tested, normal and abnormal counts, switches the button to
 * Done, shows a Details link and stops the spin. Failure paths go through onError, which posts the
 * error text with what 0 for a toast and closes the screen, and for some codes opens the login
 * screen first.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.check.DeviceCheckDetailsActivity;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.json.CheckDetailsV2;
import com.branoro.util.L;

/**
 * 新体检 界面
 */
@Deprecated
public class DeviceCheckActivityV2 extends JBaseActivity {

	private ImageView check_logo;
	private Button bt_cancel;
	/**
	 * Kept as a field so that handleMsg can cancel the endless spin once results arrive.
	 */
	private RotateAnimation rotateAnimation;

	private LinearLayout ll_result;
	private TextView tv_test_tv, tv_normal_tv, tv_abnormal_tv, tv_scanning_tv;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 0:
			ToastUtil.show(this, (String) msg.obj);
			break;
		case 1:
			CheckDetailsV2 details = (CheckDetailsV2) msg.obj;
			tv_test_tv.setText(String.valueOf(details.getCheckNum()));
			tv_normal_tv.setText(String.valueOf(details.getNormNum()));
			// The abnormal count is derived rather than read from the response. For example,
			// checkNum 12 and normNum 9 show 3 abnormal.
			tv_abnormal_tv.setText(String.valueOf(details.getCheckNum() - details.getNormNum()));
			ll_result.setVisibility(View.VISIBLE);
			tv_scanning_tv.setVisibility(View.INVISIBLE);
			bt_cancel.setText(R.string.done);

			// The Details link only appears after results are shown. Clicks on it go through
			// onClick to DeviceCheckDetailsActivity.
			initTopRight(true, 1, R.string.details);
			findViewById(R.id.layout_top_right_text).setOnClickListener(this);
			if (rotateAnimation != null) {
				rotateAnimation.cancel();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.activity_device_check_v2;
	}

	@Override
	public void initBar() {

		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.check);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This only warns when no user or device is set. Nothing here stops the check.
		if (Content.currUser != null && Content.currDevice != null) {

		} else {
			ToastUtil.show(this, R.string.Deviceisnotconnected);
		}
	}

	@Override
	public void loadData() {

	}

	public void initView() {

		// Looks up the colour by name at run time. getIdentifier returns 0 when no such resource
		// exists, and in that case the layout's own background stays.
		int resID = getResources().getIdentifier("login_bg_color", "color", getPackageName());
		if (resID != 0) {
			findViewById(R.id.parent).setBackgroundColor(getResources().getColor(resID));
		}

		check_logo = (ImageView) findViewById(R.id.check);
		// The pivot is the centre of the view (0.5 of its own size). It makes one full turn every
		// 2000 ms. A repeat count of -1 is Animation.INFINITE and a repeat mode of 1 is RESTART,
		// so the spin runs until handleMsg cancels it.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(2000L);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setRepeatMode(1);
		check_logo.startAnimation(rotateAnimation);
		bt_cancel = (Button) findViewById(R.id.button_cancel);
		bt_cancel.setOnClickListener(this);

		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		tv_test_tv = (TextView) findViewById(R.id.test_tv);
		tv_normal_tv = (TextView) findViewById(R.id.normal_tv);
		tv_abnormal_tv = (TextView) findViewById(R.id.abnormal_tv);
		tv_scanning_tv = (TextView) findViewById(R.id.text);

		// Gives the result panel rounded corners (radius 10) and a translucent fill.
		new ViewShapeUtil.Builder(this)
				.setRadius(10)
				.setFillColor(ResourseUtils.getColor(this, R.color.transparent_color_0D000000))
				.show(ll_result);

		// Runs last so that every view the response will fill is already bound.
		fetchData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow and the Cancel/Done button both just close the screen.
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.right_part:
		case R.id.layout_top_right_text:
			Intent intent = new Intent(this, DeviceCheckDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.button_cancel:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the check request for Content.currDevice. Any exception thrown while issuing the call
	 * is logged only and shows no message to the user.
	 */
	private void fetchData() {
		try {
			BusinessApi.getInstance().checkDevice(Content.currDevice.getApplianceId(), new ResponseHandler() {

				@Override
				public void DataReceive(String DataJSON) {

					JSONObject jsonObject = (JSONObject) JSONObject.parse(DataJSON);
					// A response without errCode is ignored. Nothing is posted and the logo keeps
					// spinning.
					if (jsonObject.containsKey("errCode")) {
						int errCode = jsonObject.getInteger("errCode");
						String errMsg = jsonObject.getString("errMsg");

						if (jsonObject.containsKey("result")) {
							// A present, non-empty result is handled in one of two ways. With
							// errCode 0, each field that is present is copied into the details.
							// With any other code, all-zero details are posted, so the screen
							// shows 0/0/0 instead of an error. A missing or empty result goes to
							// onError.
							if (jsonObject.getString("result") != null && !jsonObject.getString("result").equals("")) {
								JSONObject result = jsonObject.getJSONObject("result");

								if (errCode == 0) {
									Log.v("", "");
									CheckDetailsV2 details = new CheckDetailsV2();
									if (result.containsKey("checkNum")) {
										int checkNum = result.getInteger("checkNum");
										details.setCheckNum(checkNum);
									}
                                    if (result.containsKey("normNum")) {
                                        int normNum = result.getInteger("normNum");
                                        details.setNormNum(normNum);
                                    }
									if (result.containsKey("seriousFault")) {
										int seriousFault = result.getInteger("seriousFault");
										details.setSeriousFault(seriousFault);
									}
									if (result.containsKey("generalFailure")) {
										int generalFailure = result.getInteger("generalFailure");
										details.setGeneralFailure(generalFailure);
									}
									 if (result.containsKey("minorFault")) {
										 int minorFault = result.getInteger("minorFault");
										 details.setMinorFault(minorFault);
									 }

									 if (result.containsKey("proposeDes")) {
										 String proposeDes = result.getString("proposeDes");
										 details.setProposeDes(proposeDes);
									 }

									// Sent with what 1, which handleMsg renders.
									UIHandler.obtainMessage(1, details).sendToTarget();
								}else{
									CheckDetailsV2 details = new CheckDetailsV2();
									details.setCheckNum(0);
									details.setNormNum(0);
									details.setSeriousFault(0);
									details.setGeneralFailure(0);
									details.setMinorFault(0);
									details.setProposeDes("");
									details.setProposeAction(0);
									DeviceCheckActivityV2.this.UIHandler.obtainMessage(1, details).sendToTarget();
								}
							} else {
								DeviceCheckActivityV2.this.onError(errCode, errMsg);
							}
						} else {
							DeviceCheckActivityV2.this.onError(errCode, errMsg);
						}

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			L.e("DeviceCheckActivityV2", e.getMessage());
		}
	}

	/**
	 * Posts errMsg with what 0 for a toast, then closes the screen. Codes 3106, 3204 and 3205
	 * start LoginActivity before closing.
	 */
	private void onError(int errCode, String errMsg) {
		CheckDetailsV2 details = new CheckDetailsV2();
		details.setCheckNum(0);
		details.setNormNum(0);
		details.setSeriousFault(0);
		details.setGeneralFailure(0);
		details.setMinorFault(0);
		details.setProposeDes("");
		details.setProposeAction(0);

		UIHandler.obtainMessage(0, errMsg).sendToTarget();
		switch (errCode) {
		case 3106:
		case 3204:
		case 3205:
			startActivity(new Intent(DeviceCheckActivityV2.this, LoginActivity.class));
			DeviceCheckActivityV2.this.finish();
			break;
		default:
			DeviceCheckActivityV2.this.finish();
		}
	}
}
