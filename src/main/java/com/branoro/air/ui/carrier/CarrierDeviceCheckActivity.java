/*
 * Runs a one-time carrier check of the current device and shows the result counts. initView starts
 * a spinning logo, then fetchData sends the appliance id, app id and lower-cased language to
 * BusinessApi.checkDeviceCarrier. The response handler posts to UIHandler: what=1 with a summary
 * fills the counters and reveals the result panel, and any other error code goes through onError,
 * which posts what=0 with the message for a toast and closes the screen. The spinner stops when a
 * summary arrives or when issuing the request throws. Once results show, the top-right text opens
 * the details screen.
 */
package com.branoro.air.ui.carrier;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.carrier.bean.CarrierCheckSummary;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.util.L;

public class CarrierDeviceCheckActivity extends JBaseActivity {
    private ImageView check_logo;
    private Button bt_cancel;

    private LinearLayout ll_result;
    private TextView tv_test_tv;
    private TextView tv_normal_tv;
    private TextView tv_abnormal_tv;
    private RotateAnimation rotateAnimation;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // what=0 carries the String error message from onError. what=1 carries a
        // CarrierCheckSummary that is never null, because fetchData substitutes an empty one.
        switch (msg.what) {
            case 0:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 1:
                CarrierCheckSummary reminderSummary = (CarrierCheckSummary) msg.obj;
                // The checked, normal and reminder counts each go into their own field.
                tv_test_tv.setText(String.valueOf(reminderSummary.getCheckNum()));
                tv_normal_tv.setText(String.valueOf(reminderSummary.getNormNum()));
                tv_abnormal_tv.setText(String.valueOf(reminderSummary.getReminderNum()));
                ll_result.setVisibility(View.VISIBLE);
                // The button keeps its finish behaviour in onClick and only changes its label.
                bt_cancel.setText(R.string.done);
                initTopRight(true,1,R.string.details);
                // The top-right listener is attached only here, so the details screen opens only
                // after a summary has arrived.
                findViewById(R.id.layout_top_right_text).setOnClickListener(this);
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_check_carrier;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.check);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This only shows a toast and returns. The screen stays open.
        if (Content.currUser == null || Content.currDevice == null) {
            ToastUtil.show(this, R.string.Deviceisnotconnected);
            return;
        }
    }

    @Override
    public void initView() {
        // The colour is looked up by name at runtime. getIdentifier returns 0 when the package
        // defines no such colour, and then the background is left unchanged.
        int id = getResources().getIdentifier("login_bg_color", "color", getPackageName());
        if (id != 0) {
            findViewById(R.id.parent).setBackgroundColor(getResources().getColor(id));
        }

        check_logo = findViewById(R.id.check);
        // Rotates about its own center, one turn every 2000 ms, with INFINITE repeats. handleMsg
        // case 1 cancels it, as does a failure to issue the request in fetchData.
        rotateAnimation = new RotateAnimation(
                0,
                360,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(2000);
        // Keeps the rotation reached when the animation ends instead of snapping back to 0°.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        check_logo.startAnimation(rotateAnimation);

        bt_cancel = (Button) findViewById(R.id.button_cancel);
        bt_cancel.setOnClickListener(this);

        ll_result = findViewById(R.id.ll_result);
        tv_test_tv = findViewById(R.id.test_tv);
        tv_normal_tv = findViewById(R.id.normal_tv);
        tv_abnormal_tv = findViewById(R.id.abnormal_tv);

        // This is called last because the response path writes to the views bound above.
        fetchData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the cancel/done button both close the screen.
            case R.id.layout_top_left:
            case R.id.button_cancel:
                finish();
                break;
            // The details screen is started with no extras.
            case R.id.right_part:
            case R.id.layout_top_right_text:
                startActivity(new Intent(this, CarrierDeviceCheckDetailsActivity.class));
                break;
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * A null Content.currDevice or Content.language throws inside the try below. That path only
     * logs and stops the spinner, with no toast and no finish.
     */
    private void fetchData() {
        try {
            BusinessApi.getInstance().checkDeviceCarrier(Content.currDevice.getApplianceId(), Constant.APPID, Content.language.toLowerCase(), new ResponseHandler() {
                @Override
                public void DataReceive(String s) {
                    // The same response string is parsed twice: once into the envelope for errCode
                    // and errMsg, and once into the summary type.
                    ResultModel resultModel = HttpResponseConvertUtil.convert(s);
                    CarrierCheckSummary summary = HttpResponseConvertUtil.convertObject(CarrierCheckSummary.class, s);
                    // Only the code "0" counts as success. A body that yields no summary still
                    // shows results, with a default-constructed bean.
                    if ("0".equals(resultModel.getErrCode())) {
                        if (summary == null) {
                            CarrierCheckSummary bean = new CarrierCheckSummary();
                            UIHandler.obtainMessage(1, bean).sendToTarget();
                        } else {
                            UIHandler.obtainMessage(1, summary).sendToTarget();
                        }
                    } else {
                        // Any other code is parsed to an int so that onError can switch on it.
                        onError(Integer.parseInt(resultModel.getErrCode()), resultModel.getErrMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("CarrierDeviceCheckActivity", e.getMessage());
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }

    /**
     * The toast is queued first, then the screen closes. Codes 3106, 3204 and 3205 open
     * LoginActivity before finishing. For example, 3204 gives a toast, then login, then finish,
     * while 500 gives a toast and finish only.
     */
    private void onError(int errcode, String msg) {
        UIHandler.obtainMessage(0, msg).sendToTarget();
        switch (errcode) {
            case 3106:
            case 3204:
            case 3205:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
