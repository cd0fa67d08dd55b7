/*
 * Shows airflow, system power and blower values for the current device by querying two server
 * endpoints. fetchData posts the appliance id to the first status endpoint, and only after that
 * succeeds does it wait one second on the UI thread before calling the second. Both results are
 * stored in fields, and refresh copies them into the text views. Loading starts in initView and on
 * each refresh button press. A message with what 0 triggers another fetch and re-posts itself
 * every 8 seconds until onDestroy removes it.
 */
package com.branoro.air.ui.openadr;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Map;

public class OpenAdrActivity extends JBaseActivity {
    private TextView mAirflowTxt;
    private TextView mSystemPowerTxt;
    private TextView mBlowerTxt;
    private Button mRefreshBtn;

    /**
     * These hold the latest parsed responses. Each stays null until its request first succeeds,
     * and refresh skips the views of a null one.
     */
    private AdrBean mAdrBean;
    private AdrBean2 mAdrBean2;
    /**
     * Shows airFlowCfm, while mAirflowTxt shows airFlow.
     */
    private TextView mAirflowTxt2;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Any message closes the loading dialog, not only one with what 0.
        dismissLoadDialog();
        if (msg.what == 0) {
            fetchData();
            // Re-posting after each fetch keeps the cycle going. The next fetch starts 8000 ms
            // later, whether or not this one has finished.
            UIHandler.sendEmptyMessageDelayed(0, 8000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending what 0 messages stops the polling cycle; requests already in flight can
        // still complete.
        UIHandler.removeMessages(0);

    }

    @Override
    public int setLayout() {
        return R.layout.activity_openadr;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getString(R.string.Parameter_Information));
    }

    @Override
    public void initView() {
        mAirflowTxt = (TextView) findViewById(R.id.airflowTxt);
        mAirflowTxt2 = (TextView) findViewById(R.id.airflowTxt2);
        mSystemPowerTxt = (TextView) findViewById(R.id.systemPowerTxt);
        mBlowerTxt = (TextView) findViewById(R.id.blowerTxt);
        mRefreshBtn = (Button) findViewById(R.id.refreshBtn);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoad();
                fetchData();
            }
        });

        showLoad();
        fetchData();

    }

    private void fetchData() {
        Device device = App.getInstance().getCurrentDevice();
        // With no current device, nothing is requested and the loading indicator is closed.
        if (device == null) {
            hideLoad();
            return;
        }
        final String devId = device.getApplianceInfo().getApplianceId();
        // The map is final so that the nested callbacks can reuse it as the body of the second
        // request.
        final Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("applianceId", devId);

        RequestUtils.request("/orac-airapp/parameter/info/status", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                // If the second request then fails, this new mAdrBean is kept but refresh is not
                // called, so it appears only after a later successful round.
                mAdrBean = HttpResponseConvertUtil.convertObject(AdrBean.class, data);
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        RequestUtils.request("/orac-airapp/parameter/info/status2", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
                            @Override
                            public void onComplete(Bundle data) {
                                mAdrBean2 = HttpResponseConvertUtil.convertObject(AdrBean2.class, data);
                                refresh();
                                hideLoad();
                            }

                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                postShowToast(errorMessage.getErrorMessage());
                                hideLoad();
                            }
                        });
                    }
                }, 1000);

            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On failure neither bean changes, so the last shown values stay on screen.
                postShowToast(errorMessage.getErrorMessage());
                hideLoad();
            }
        });

    }

    @Override
    public void refresh() {
        // A null bean leaves its views untouched, and a null or empty field shows "--".
        if (mAdrBean != null) {
            if (TextUtils.isEmpty(mAdrBean.getSystemPower())) {
                mSystemPowerTxt.setText("--");
            } else {
                mSystemPowerTxt.setText(String.valueOf(mAdrBean.getSystemPower()));
            }
        }
        if (mAdrBean2 != null) {
            if (TextUtils.isEmpty(mAdrBean2.getAirFlow())) {
                mAirflowTxt.setText("--");
            } else {
                mAirflowTxt.setText(String.valueOf(mAdrBean2.getAirFlow()));
            }
            if (TextUtils.isEmpty(mAdrBean2.getAirFlowCfm())) {
                mAirflowTxt2.setText("--");
            } else {
                mAirflowTxt2.setText(String.valueOf(mAdrBean2.getAirFlowCfm()));
            }
            if (TextUtils.isEmpty(mAdrBean2.getBlowerFanPower())) {
                mBlowerTxt.setText("--");
            } else {
                mBlowerTxt.setText(String.valueOf(mAdrBean2.getBlowerFanPower()));
            }
        }

    }
}
