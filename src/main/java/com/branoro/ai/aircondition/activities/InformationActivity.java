/*
 * Shows an air conditioner's stored details and lets the user rename it, delete it, or pick its
 * heating and cooling type. SDK calls for rename and delete run with a loading indicator, and
 * their callbacks post codes to UIHandler, which hides the indicator and shows the result on the
 * main thread. The screen reads and writes shared static state in Content: currUser, currDevice
 * and acCmdB5. setview must run after setContentView, because it looks up views and fills fields
 * that onClick later uses.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.shareperference.MSharePerference;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class InformationActivity extends BaseActivity {
    private EditText tv_device_name;
    private TextView tv_device_model;
    private TextView tv_device_num;
    private TextView tv_device_date;
    private TextView tv_ACtype;
    /**
     * Created with no Looper argument during onCreate, so it is bound to the main thread. SDK
     * callbacks can therefore post results from any thread and the toasts and navigation still run
     * on the UI thread.
     */
    private Handler UIHandler;
    private Button bt_delete;
    /**
     * Assigned only when the delete button is clicked. The Sure_to_delete and Cancel views exist
     * only inside this dialog, so it is always set before those cases use it.
     */
    private AlertDialog dialog;
    private Button fuction_bt_save, fuction_bt_cancle;
    private ImageView funtion_iv_cool, funtion_iv_heat, funtion_iv_cool_heat, funtion_iv_cool_fan;
    /**
     * One flag for each type choice in the type dialog. Every click case sets exactly one of them
     * to true. If acCmdB5 reported a type other than 0 to 3, all four stay false until the user
     * picks one.
     */
    boolean isfuntion_iv_cool, isfuntion_iv_heat, isfuntion_iv_cool_heat, isfuntion_iv_cool_fan;
    Dialog functionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.information);
        initTopRight(true, 1, R.string.save);
        UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message first ends the loading indicator started by showLoad before the
                // SDK calls, whether the call succeeded or failed.
                hideLoad();
                switch (msg.what) {
                    case 0:
                        /*The API request failed*/
                        Toast.makeText(InformationActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        /*Modify successful*/
                        Content.currDevice.setName(tv_device_name.getText().toString());
                        Toast.makeText(InformationActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        break;
                    case 99:
                        Toast.makeText(InformationActivity.this, R.string.DeleteSuccessfully, Toast.LENGTH_LONG).show();
                        // The device no longer exists, so the screen opens HomeActivity and closes
                        // itself instead of showing stale details.
                        Intent intent = new Intent(InformationActivity.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        hideLoad();
                        break;
                }
            }
        };
        setview();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check only warns the user. The activity stays open and its buttons remain usable.
        if (Content.currUser == null || Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_LONG).show();
            return;
        }
    }

    private void setview() {
        // Inflated once with no parent and reused each time the type dialog is shown. The tick
        // images and rows below are found in this view, not in the activity layout.
        View fuctionDialogView = LayoutInflater.from(this).inflate(R.layout.myfunctiondialog_information, null);
        functionDialog = new Dialog(this, R.style.my_loading_dialog);
        // With both flags off, neither an outside touch nor the back key closes the dialog, so
        // only the save and cancel buttons dismiss it.
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);
        functionDialog.setContentView(fuctionDialogView);


        funtion_iv_cool = (ImageView) fuctionDialogView.findViewById(R.id.funtion_iv_cool);
        funtion_iv_heat = (ImageView) fuctionDialogView.findViewById(R.id.funtion_iv_heat);
        funtion_iv_cool_heat = (ImageView) fuctionDialogView.findViewById(R.id.funtion_iv_cool_heat);
        funtion_iv_cool_fan = (ImageView) fuctionDialogView.findViewById(R.id.funtion_iv_cool_fan);

        RelativeLayout fuction_only_cool = (RelativeLayout) fuctionDialogView.findViewById(R.id.fuction_only_cool);
        RelativeLayout fuction_only_heat = (RelativeLayout) fuctionDialogView.findViewById(R.id.fuction_only_heat);
        RelativeLayout fuction_cool_heat = (RelativeLayout) fuctionDialogView.findViewById(R.id.fuction_cool_heat);
        RelativeLayout fuction_cool_fan = (RelativeLayout) fuctionDialogView.findViewById(R.id.fuction_cool_fan);

        // All four rows and both buttons send their clicks to onClick below, which tells them
        // apart by view id.
        fuction_cool_fan.setOnClickListener(this);
        fuction_only_cool.setOnClickListener(this);
        fuction_only_heat.setOnClickListener(this);
        fuction_cool_heat.setOnClickListener(this);


        fuction_bt_save = (Button) fuctionDialogView.findViewById(R.id.fuction_bt_save);
        fuction_bt_save.setOnClickListener(this);
        fuction_bt_cancle = (Button) fuctionDialogView.findViewById(R.id.fuction_bt_cancle);
        fuction_bt_cancle.setOnClickListener(this);


        tv_ACtype = (TextView) findViewById(R.id.tv_ACtype);
        // Content.acCmdB5 must be set before this screen opens, because a null value here throws
        // before the views are filled in.
        Log.d("tag","fun="+Content.acCmdB5.getDeviceType());

        // Maps the stored type code to a label and one pre-selected tick: 0 is cooling only, 2 is
        // heating only, 1 is both, and 3 is the special cooling mode. Any other value leaves the
        // label and all ticks untouched.
        if (Content.acCmdB5.getDeviceType() == 0) {
            tv_ACtype.setText("Cooling Only");
            isfuntion_iv_cool = true;
            funtion_iv_cool.setVisibility(View.VISIBLE);
        } else if (Content.acCmdB5.getDeviceType() == 2) {
            tv_ACtype.setText("Heating Only");
            isfuntion_iv_heat = true;
            funtion_iv_heat.setVisibility(View.VISIBLE);
        } else if (Content.acCmdB5.getDeviceType() == 1) {
            tv_ACtype.setText("Cooling & Heating");
            isfuntion_iv_cool_heat = true;
            funtion_iv_cool_heat.setVisibility(View.VISIBLE);
        } else if (Content.acCmdB5.getDeviceType() == 3) {
            tv_ACtype.setText("Cooling Special");
            isfuntion_iv_cool_fan = true;
            funtion_iv_cool_fan.setVisibility(View.VISIBLE);
        }


        tv_device_name = (EditText) findViewById(R.id.tv_device_name);
        tv_device_date = (TextView) findViewById(R.id.tv_device_date);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        tv_device_num = (TextView) findViewById(R.id.tv_device_num);

        // The name and serial number are filled in only when a device is cached. Otherwise the
        // fields keep their layout defaults.
        if (Content.currDevice != null) {
            tv_device_name.setText(Content.currDevice.getName());
            tv_device_num.setText(Content.currDevice.getApplianceSN());
        }

        findViewById(R.id.layout_actype).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_part:
                String modifyName = tv_device_name.getText().toString();

                // The check measures the trimmed text. For example, "   " trims to length 0 and is
                // rejected, and 20 characters after trimming fail the next check, so 1 to 19
                // characters pass.
                if (modifyName.trim().length() < 1) {
                    Toast.makeText(this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
                    return;
                }
                if (modifyName.trim().length() > 19) {
                    Toast.makeText(this, R.string.Devicenamecantexceed16characters, Toast.LENGTH_LONG).show();
                    return;
                }
                // Returns without any message, so no loading indicator has been started that would
                // need hiding.
                if (Content.currDevice == null || Content.currUser == null) {
                    return;
                }
                // Shown before the asynchronous call. It is hidden again only when one of the
                // callbacks posts a message to UIHandler.
                showLoad();

                ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).modifyDeviceInfo(Content.currDevice.getApplianceId(), tv_device_name.getText().toString(), "", new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMsg) {
                        // This one combination of error code 8196 and sub-code 3301 is shown using
                        // the text for code 3314. Every other failure shows the text for its own
                        // sub-code.
                        if (errorMsg.getErrorCode()==8196 && errorMsg.getSubErrorCode()==3301) {
                            UIHandler.obtainMessage(0, StringUtils.errorCodeToString(3314)).sendToTarget();
                        }else{
                            UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errorMsg.getSubErrorCode())).sendToTarget();
                        }
                        // For these three top-level codes, the error toast is still posted first,
                        // and then the user is sent to LoginActivity and this screen closes.
                        if (errorMsg.getErrorCode() == 3106 || errorMsg.getErrorCode() == 3204 || errorMsg.getErrorCode() == 3205) {
                            Intent intent=new Intent(InformationActivity.this,LoginActivity.class);
                            startActivity(intent);
                            InformationActivity.this.finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    /* Modify successful */
                        String currStr = getResources().getString(R.string.UpdateSuccess);
                        // Code 1 tells the handler to store the new name in Content.currDevice and
                        // show this success text.
                        UIHandler.obtainMessage(1, currStr).sendToTarget();
                    }
                });


                break;
            case R.id.layout_top_left:
                finish();
                break;

            case R.id.delete:
                // A fresh confirmation dialog is built on each click. Its two text views report
                // back through onClick as Sure_to_delete and Cancel.
                View dialog_delete = View.inflate(this, R.layout.dialog_delete, null);
                dialog = new AlertDialog.Builder(this).setView(dialog_delete).create();
                dialog.show();
                TextView tv = (TextView) dialog_delete.findViewById(R.id.Sure_to_delete);
                TextView tv_Cancel = (TextView) dialog_delete.findViewById(R.id.Cancel);
                tv.setOnClickListener(this);
                tv_Cancel.setOnClickListener(this);
                break;

            case R.id.Sure_to_delete:
                // Without a cached user or device, the confirmation just closes and no SDK call is
                // made.
                if (Content.currUser == null || Content.currDevice == null) {
                    dialog.cancel();
                    return;
                }
                showLoad();

                ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).
                        deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage errorMsg) {
                                // Every deletion failure shows the same fixed text, whatever the
                                // error code is.
                                String currStr = getResources().getString(R.string.itisnothaveDevicestodelete);
                                 /*The API request failed*/
                                UIHandler.obtainMessage(0, currStr).sendToTarget();
                                // These three codes get the same handling as in the rename call:
                                // the user is sent to login and the screen closes.
                                if (errorMsg.getErrorCode() == 3106 || errorMsg.getErrorCode() == 3204 || errorMsg.getErrorCode() == 3205) {
                                    Intent intent=new Intent(InformationActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    InformationActivity.this.finish();
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Code 99 makes the handler show a success toast, return to
                                // HomeActivity and finish this screen.
                                UIHandler.sendEmptyMessage(99);
                            }
                        });
                // The confirmation closes right after the request starts, not when it finishes.
                // The loading indicator covers the wait.
                dialog.cancel();
                break;
            case R.id.Cancel:
                dialog.cancel();
                break;

            case R.id.layout_actype:

                // setview always assigns functionDialog, so this check only matters if onClick
                // runs before setview.
                if (functionDialog != null) {
                    functionDialog.show();
                }
                break;

            // The four row cases act like radio buttons: each one selects its own flag, clears the
            // other three, and refreshes the ticks.
            case R.id.fuction_only_cool:
                isfuntion_iv_cool = true;
                isfuntion_iv_heat = false;
                isfuntion_iv_cool_heat = false;
                isfuntion_iv_cool_fan = false;
                updateFunctionDialog();

                break;
            case R.id.fuction_only_heat:
                isfuntion_iv_heat = true;
                isfuntion_iv_cool = false;
                isfuntion_iv_cool_heat = false;
                isfuntion_iv_cool_fan = false;
                updateFunctionDialog();

                break;
            case R.id.fuction_cool_heat:
                isfuntion_iv_cool_heat = true;
                isfuntion_iv_cool = false;
                isfuntion_iv_heat = false;
                isfuntion_iv_cool_fan = false;
                updateFunctionDialog();

                break;
            case R.id.fuction_cool_fan:
                isfuntion_iv_cool_heat = false;
                isfuntion_iv_cool = false;
                isfuntion_iv_heat = false;
                isfuntion_iv_cool_fan = true;
                updateFunctionDialog();

                break;
            case R.id.fuction_bt_save:

                // This is false only when the stored type was outside 0 to 3 and the user has not
                // clicked a row yet.
                if (isfuntion_iv_cool || isfuntion_iv_heat || isfuntion_iv_cool_heat || isfuntion_iv_cool_fan) {


                    // Uses the same codes that setview reads back from acCmdB5: cool 0, heat 2,
                    // cool and heat 1, cool and fan 3. The default of 0 is always replaced,
                    // because one flag is known to be true here.
                    int type = 0;
                    if (isfuntion_iv_cool) {
                        type = 0;
                        tv_ACtype.setText("Only Cool");
                    } else if (isfuntion_iv_heat) {
                        type = 2;
                        tv_ACtype.setText("Only Heat");

                    } else if (isfuntion_iv_cool_heat) {
                        type = 1;
                        tv_ACtype.setText("Cool & Heat");
                    } else if (isfuntion_iv_cool_fan) {
                        type = 3;
                        tv_ACtype.setText("Cool & Fan");
                    }
                    // store the chosen device type
                    Content.acCmdB5 = api.setFunctions(Content.currDevice, type, MSharePerference.getInstance(this));
                    functionDialog.dismiss();

                    // After saving, the app returns to HomeActivity and this screen closes, so the
                    // label text set above is only visible briefly.
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Please choose the device type!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fuction_bt_cancle:
                // Closes without resetting the flags. Reopening the dialog shows the last row
                // clicked, even if it was never saved.
                functionDialog.dismiss();
                break;
        }
    }


    /**
     * Makes only the tick for the selected flag visible and hides the other three. The checks run
     * in the same priority order as the save branch. If no flag is true, all visibilities stay as
     * they were.
     */
    public void updateFunctionDialog() {

        if (isfuntion_iv_cool) {
            funtion_iv_cool.setVisibility(View.VISIBLE);
            funtion_iv_heat.setVisibility(View.GONE);
            funtion_iv_cool_heat.setVisibility(View.GONE);
            funtion_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfuntion_iv_heat) {
            funtion_iv_cool.setVisibility(View.GONE);
            funtion_iv_heat.setVisibility(View.VISIBLE);
            funtion_iv_cool_heat.setVisibility(View.GONE);
            funtion_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfuntion_iv_cool_heat) {
            funtion_iv_cool.setVisibility(View.GONE);
            funtion_iv_heat.setVisibility(View.GONE);
            funtion_iv_cool_heat.setVisibility(View.VISIBLE);
            funtion_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfuntion_iv_cool_fan) {
            funtion_iv_cool.setVisibility(View.GONE);
            funtion_iv_heat.setVisibility(View.GONE);
            funtion_iv_cool_heat.setVisibility(View.GONE);
            funtion_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }
}
