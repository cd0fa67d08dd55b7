/*
 * Shows live readings from the current unit as text. fetchData turns on a loading state and sends
 * a group-first status query through transportCmd41ForGroup, then sends a group-seventh query 200
 * ms later. Each matching reply is stored in its own field, and refresh rebuilds the whole text
 * from whichever statuses are present. Replies can therefore arrive in either order, and the text
 * grows as they do. Errors from either query show a toast, but only the first query's error
 * handler ends the loading state.
 */
package com.branoro.air.ui.carrier;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.GroupFirstStatus;
import com.branoro.api.command.GroupSeventhStatus;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

public class CarrierTechnicalAssistanceActivity extends JBaseActivity {
    private TextView mContentText;

    /**
     * Each status stays null until its query replies, and refresh skips a null status.
     */
    private GroupFirstStatus mGroupFirstStatus;
    private GroupSeventhStatus mGroupSeventhStatus;

    @Override
    public int setLayout() {
        return R.layout.activity_device_technical_assistance_carrier;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.technical_assistance);
    }

    @Override
    public void initView() {
        mContentText = findViewById(R.id.text);
        fetchData();
    }

    @Override
    public void refresh() {
        // This runs on every reply, so the first reply of either kind ends the loading state.
        hideLoad();
        StringBuilder stringBuilder = new StringBuilder();
        if (mGroupFirstStatus != null) {
            // Each reading goes on its own line as "label = value unit", using Hz for frequency
            // and ℃ for temperatures.
            stringBuilder.append(getString(R.string.technical_assistance_compressor_frequency)).append(" = ").append(mGroupFirstStatus.getCompressorFrequency()).append(" Hz").append("\n");
            stringBuilder.append(getString(R.string.technical_assistance_temperature_indoor)).append(" = ").append(mGroupFirstStatus.getTemperatureIndoor()).append(" ℃").append("\n");
            stringBuilder.append(getString(R.string.technical_assistance_temperature_outdoor)).append(" = ").append(mGroupFirstStatus.getTemperatureOutdoor()).append(" ℃").append("\n");
            stringBuilder.append(getString(R.string.technical_assistance_temperature_idu_coil)).append(" = ").append(mGroupFirstStatus.getTemperatureIDUCoil()).append(" ℃").append("\n");
            stringBuilder.append(getString(R.string.technical_assistance_temperature_odu_coil)).append(" = ").append(mGroupFirstStatus.getTemperatureODUCoil()).append(" ℃").append("\n");
            stringBuilder.append(getString(R.string.technical_assistance_temperature_odu_discharge)).append(" = ").append(mGroupFirstStatus.getTemperatureODUDischarge()).append(" ℃").append("\n");
        }

        if (mGroupSeventhStatus != null) {
            // The suction line is written last and has no trailing newline. If only this reply has
            // arrived, the text is this single line.
            stringBuilder.append(getString(R.string.technical_assistance_temperature_odu_suction)).append(" = ").append(mGroupSeventhStatus.getTemperatureODUSuction());
        }
        // This guards against refresh running before initView has bound the text view.
        if (mContentText != null) {
            mContentText.setText(stringBuilder.toString());
        }
    }

    private Device getDevice() {
        // fetchData calls getApplianceInfo on this result directly, so a null current device
        // throws there.
        return App.getInstance().getCurrentDevice();
    }

    @Override
    public void loadData() {

    }

    private void fetchData() {
        showLoad();
        // The request bytes come from FactoryDataBody's group-first query.
        BusinessApi.getInstance().transportCmd41ForGroup(getDevice().getApplianceInfo(), FactoryDataBody.queryGroupFirstRequest().toBytes(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean response) {
                // A reply of another type is ignored and the loading state stays on.
                if (response != null && response instanceof GroupFirstStatus) {
                    mGroupFirstStatus = (GroupFirstStatus) response;
                    refresh();
                }
            }

            @Override
            public void notifyErrorData(BaseMessage error, DeviceBean status) {
                // Errors show a toast and end the loading state. A status stored by the other query stays displayed.
                hideLoad();
                postShowToast(error.getMessage());
            }
        });
        // The second query runs 200 ms later and reads the current device again at that time.
        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                BusinessApi.getInstance().transportCmd41ForGroup(getDevice().getApplianceInfo(), FactoryDataBody.queryGroupSeventhRequest().toBytes(), new CommandC0Response() {
                    @Override
                    public void notifyData(DeviceBean response) {
                        if (response != null && response instanceof GroupSeventhStatus) {
                            mGroupSeventhStatus = (GroupSeventhStatus) response;
                            refresh();
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage error, DeviceBean status) {
                        // Unlike the first query's handler, this one does not call hideLoad.
                        postShowToast(error.getMessage());
                    }
                });
            }
        }, 200);
    }
}
