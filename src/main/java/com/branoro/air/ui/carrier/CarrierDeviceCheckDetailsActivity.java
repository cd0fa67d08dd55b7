/*
 * Shows the current device's Carrier check items in an expandable list of two groups. initView
 * finds the list and calls fetchData, which asks BusinessApi for the check details; its callback
 * posts to UIHandler either message 0 with a text to toast or message 1 with the items as an
 * array. handleMsg hides the loading indicator for every message, then toasts or builds the
 * adapter. A non-zero error code in the reply goes to onError, which finishes the screen in both
 * of its branches and opens login first for three codes.
 */
package com.branoro.air.ui.carrier;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.util.List;

/**
 * Items of the current device's last Carrier check, in two groups: reminders first, then the
 * normal items. Opened from CarrierDeviceCheckActivity once its check has a result.
 */
public class CarrierDeviceCheckDetailsActivity extends JBaseActivity {

    /**
     * Tag for the log line written when starting the request throws.
     */
    private static final String TAG = "CarrierDeviceCheckDetailsActivity";

    private ExpandableListView mListView;

    /**
     * Receives the messages that fetchData's callback posts to UIHandler; hiding the loader first
     * clears it on both the error path and the success path.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        hideLoad();
        switch (msg.what) {
            case 0:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 1:
                // The cast relies on message 1 carrying an array; fetchData turns a null list into
                // an empty array, so the adapter never gets null from this path.
                setListView((CarrierCheckItemDetailBean[]) msg.obj);
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_check_details_carrier;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.details);
    }

    @Override
    public void initView() {
        mListView = findViewById(R.id.device_check_detail_listview);
        // The request starts as soon as the list view is found; loadData does no work for this
        // screen.
        fetchData();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top_left) {
            finish();
        }
    }

    private void setListView(CarrierCheckItemDetailBean[] details) {
        mListView.setAdapter(new CarrierExpandableListViewAdapter(this, details));
        // The default group arrows and dividers are removed, so the adapter's rows draw the whole
        // look.
        mListView.setGroupIndicator(null);
        mListView.setDividerHeight(0);
        // Both groups open; taps on a group do not fold it.
        mListView.expandGroup(0);
        mListView.expandGroup(1);
        mListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    private void fetchData() {
        // With no current device there is nothing to ask for: a toast is shown and the loader is
        // never started, so no hideLoad is needed.
        if (Content.currDevice == null) {
            ToastUtil.show(this, R.string.Deviceisnotconnected);
            return;
        }
        showLoad();
        try {
            BusinessApi.getInstance().getCheckDetailsCarrier(Content.currDevice.getApplianceId(), Constant.APPID,
                    Content.language.toLowerCase(), new ResponseHandler() {
                        @Override
                        public void DataReceive(String s) {
                            ResultModel resultModel = HttpResponseConvertUtil.convert(s);
                            // A reply that cannot be converted is reported as "device not
                            // connected" through message 0.
                            if (resultModel == null) {
                                UIHandler.obtainMessage(0, getString(R.string.Deviceisnotconnected)).sendToTarget();
                                return;
                            }
                            // Error code "0" means success, and the items are then converted from
                            // the reply.
                            if ("0".equals(resultModel.getErrCode())) {
                                List<CarrierCheckItemDetailBean> list =
                                        HttpResponseConvertUtil.convertArray(CarrierCheckItemDetailBean.class, resultModel);
                                // A null list becomes an empty array, so setListView still builds
                                // an adapter and the screen shows empty groups.
                                CarrierCheckItemDetailBean[] details = list == null
                                        ? new CarrierCheckItemDetailBean[0]
                                        : list.toArray(new CarrierCheckItemDetailBean[0]);
                                UIHandler.obtainMessage(1, details).sendToTarget();
                            } else {
                                // Any other code is parsed as an integer for onError's switch.
                                onError(Integer.parseInt(resultModel.getErrCode()), resultModel.getErrMsg());
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed and logged, and no message
            // is posted to UIHandler.
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * As on the check screen: the message is shown, codes 3106, 3204 and 3205 open the login
     * screen, and the screen closes.
     */
    private void onError(int errcode, String msg) {
        // The message is posted before the screen closes, so the toast still appears through
        // handleMsg.
        UIHandler.obtainMessage(0, msg).sendToTarget();
        switch (errcode) {
            case 3106:
            case 3204:
            case 3205:
                // For example, code 3204 opens LoginActivity and then finishes, while any other
                // code, such as 5000, only finishes.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
