package com.branoro.air.ui.version4.fragment.atw;

import com.branoro.air.ui.R;
import com.branoro.api.command.DeviceStatus;

/**
 * The heat pump's domestic hot water page: the same ring as the heating page, for the hot-water set
 * temperature and the tank temperature.
 */
public class Air2WaterDHWFragment extends Air2WaterFragment {

    public static Air2WaterDHWFragment newInstance() {
        return new Air2WaterDHWFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air2water_seekbar_dhw_control;
    }

    @Override
    protected int getSetTemp(DeviceStatus status) {
        return status.atwDhwSetTemperature;
    }

    @Override
    protected double getWaterTemp(DeviceStatus status) {
        return status.atwDhwIndoor_temp;
    }
}
