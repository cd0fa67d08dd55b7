/*
 * Shows the current device's name and serial, and lets the user rename or delete that device. Both
 * come from Content.currDevice when the screen is created. Save checks the name and then calls
 * modifyDeviceInfo. Delete opens a confirmation dialog whose buttons report back to the same
 * onClick, and confirming calls deleteDevice. SDK callbacks post their results to mHandler, which
 * hides the loading indicator and then shows a toast, stores the new name in Content.currDevice,
 * or returns to the home screen.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class AboutDHActivity extends BaseActivity {
	
	private EditText about_dh_name;
	private TextView about_dh_SN;
	/**
	 * The delete confirmation dialog. It is created only when deletedh is tapped, and the Cancel
	 * and Sure_to_delete cases close it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_dh);

		initTitle(R.string.about);
		initTopLeft( true,R.drawable.icon_back);
		initTopRight( true,1,R.string.save);
		
		about_dh_name = (EditText) findViewById(R.id.about_dh_name);
		about_dh_SN = (TextView) findViewById(R.id.about_dh_SN);
		
		// Content.currDevice is read here without a null check, so it must be set before this
		// screen opens.
		about_dh_name.setText(Content.currDevice.getName());
		about_dh_SN.setText(Content.currDevice.getApplianceSN());
		findViewById(R.id.include_actionbar).setBackgroundColor(getResources().getColor(R.color.more_bar));
	}

	/**
	 * Message codes: 0 carries toast text in obj, 1 carries the new device name in obj, and 99
	 * means the delete finished. Every message first hides the loading indicator.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoad();
			if (msg.what == 0) {
				String str = (String) msg.obj;
				Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
			}else if (msg.what == 1) {
                Content.currDevice.setName((String) msg.obj);
				Toast.makeText(getBaseContext(), "Update Success", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 2) {
				String str = getResources().getString(R.string.hours);
				String strrr = (String) msg.obj;
			}else if(msg.what==99){
				Toast.makeText(AboutDHActivity.this,R.string.DeleteSuccessfully, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(AboutDHActivity.this, HomeActivity.class);
				intent.putExtra("index_page", "0");
				// CLEAR_TOP brings an existing HomeActivity to the front and removes the
				// activities above it. index_page "0" goes with it, and this screen then finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.deletedh:
			View view = View.inflate(AboutDHActivity.this,
					R.layout.dialog_delete, null);
			dialog = new AlertDialog.Builder(AboutDHActivity.this).setView(view)
					.create();
			dialog.show();
			TextView f = (TextView) view.findViewById(R.id.Sure_to_delete);
			TextView tv_three = (TextView) view.findViewById(R.id.Cancel);
			// The dialog's buttons use this activity as their listener, so their ids arrive in the
			// cases below.
			f.setOnClickListener(this);
			tv_three.setOnClickListener(this);
			
			break;
		case R.id.right_part:
			String dev_name = about_dh_name.getText().toString();
			if (TextUtils.isEmpty(dev_name)) {
				Toast.makeText(AboutDHActivity.this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
				return;
			}
			// Names longer than 16 characters are rejected. For example, "Living room AC 01" has
			// 17 characters and only gets the toast.
			if(dev_name.length()>16){
				Toast.makeText(AboutDHActivity.this,  R.string.Devicenamecantexceed16characters, Toast.LENGTH_LONG).show();
				return ;
			}
			// Without a current device or user, Save does nothing and shows no message.
			if(Content.currDevice==null||Content.currUser==null){
				return;
			}
			updateDevName(dev_name);

			break;
		case R.id.Cancel:
			dialog.cancel();
			break;
		case R.id.Sure_to_delete:
			if(Content.currUser==null||Content.currDevice==null){
				dialog.cancel();
				return;
			}
			showLoad();
			MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
			deviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
				@Override
				public void onComplete() {
					AboutDHActivity.this.mHandler.sendEmptyMessage(99);
				}
				@Override
				public void onError(MSmartErrorMessage msmartErrorMessage) {
					// On any error the same fixed text is shown. Codes 3106, 3204 and 3205 also
					// open HomeActivity and close this screen.
					String str = getResources().getString(R.string.itisnothaveDevicestodelete);
					mHandler.obtainMessage(0, str).sendToTarget();
					if (msmartErrorMessage.getErrorCode() == 3106 
							||msmartErrorMessage.getErrorCode() == 3204
							|| msmartErrorMessage.getErrorCode() == 3205) {
						Intent intent = new Intent(AboutDHActivity.this, HomeActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
			// The dialog closes as soon as the request is sent, without waiting for the callback.
			dialog.cancel();
			break;
		}

	}


	/**
	 * Sends the new name, with an empty third argument, to modifyDeviceInfo. On success it posts
	 * message 1 carrying the name. On error it posts message 0 with text derived from the
	 * sub-error code, and for codes 3106, 3204 and 3205 it opens LoginActivity.
	 */
	private void updateDevName(final String dev_name){
		showLoad();
		MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
		deviceManager.modifyDeviceInfo(Content.currDevice.getApplianceId(), dev_name, "", new MSmartCallback() {
			@Override
			public void onComplete() {
				AboutDHActivity.this.mHandler.obtainMessage(1,dev_name).sendToTarget();
			}
			@Override
			public void onError(MSmartErrorMessage msmartErrorMessage) {
				mHandler.obtainMessage(0, StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode())).sendToTarget();
				if (msmartErrorMessage.getErrorCode() == 3106
						||msmartErrorMessage.getErrorCode() == 3204
						|| msmartErrorMessage.getErrorCode() == 3205) {
					Intent intent = new Intent(AboutDHActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

}
