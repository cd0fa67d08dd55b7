/*
 * The listener set in onCreate finds the MenuBean at the tapped position and writes its vId into
 * the clicked view's id. It then passes the view to the hosting activity's onClick, so one id
 * switch in the activity handles every button. updateButtonStatus maps DeviceStatus fields onto
 * the buttons. The blowing and avoid buttons instead take the bytes last given to
 * updateBlowingAvoid, so that call has to come first for those two buttons to show their real
 * state.
 */
package com.branoro.air.ui.version4.fragment.air;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.fragment.BaseMenuFragment;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.DeviceStatus;

import java.util.ArrayList;

/**
 * 空调控制页下方的一页功能按钮。点击交给所在界面的 onClick，view 的 id 为按钮的 vId；
 * 设备状态变化时按状态改按钮的开关。
 */
public class AirMenuFragment extends BaseMenuFragment {

    /**
     * These remember the last values from updateBlowingAvoid, so a later status update keeps those
     * two buttons as set. Both start at 0, which shows the buttons off.
     */
    private byte mBlowingPeople;
    private byte mAvoidPeople;

    public static AirMenuFragment newInstance(ArrayList<MenuBean> beanList) {
        AirMenuFragment fragment = new AirMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("param3", beanList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnClickListener((view, position) -> {
            // A position past the end of the list, or an activity that does not implement
            // View.OnClickListener, makes the tap do nothing.
            if (position < getBeanList().size() && getActivity() instanceof View.OnClickListener) {
                // The grid cell's own id is overwritten, so the activity sees the same id as for a
                // dedicated button.
                view.setId(getBeanList().get(position).getvId());
                ((View.OnClickListener) getActivity()).onClick(view);
            }
        });
    }

    /**
     * 风吹人、风避人的开关由界面记录，这里只显示
     */
    public void updateBlowingAvoid(byte blowingPeople, byte avoidPeople) {
        mBlowingPeople = blowingPeople;
        mAvoidPeople = avoidPeople;
        for (MenuBean menuBean : getBeanList()) {
            if (menuBean.getvId() == R.id.home_wind_blowing) {
                // Only a value of exactly 1 turns the button on; any other byte turns it off.
                menuBean.setOn(blowingPeople == 1);
            } else if (menuBean.getvId() == R.id.home_wind_avoid) {
                menuBean.setOn(avoidPeople == 1);
            }
        }
        refresh();
    }

    @Override
    public void updateButtonStatus(BaseDevice device) {
        // A device that is not a DeviceStatus leaves the buttons as they are, though update still
        // redraws the grid.
        if (!(device instanceof DeviceStatus)) {
            return;
        }
        DeviceStatus status = (DeviceStatus) device;
        for (MenuBean menuBean : getBeanList()) {
            int id = menuBean.getvId();
            if (id == R.id.home_start) {
                menuBean.setOn(status.powerStatus == 1);
            } else if (id == R.id.home_power) {
                // The home_power button shows the turbo flag; the power state goes to home_start.
                menuBean.setOn(status.turbo == 1);
            } else if (id == R.id.home_eco) {
                menuBean.setOn(status.eco == 1);
            } else if (id == R.id.home_updown) {
                menuBean.setOn(status.updownFan == 1);
            } else if (id == R.id.home_leftright) {
                menuBean.setOn(status.leftRightFan == 1);
            } else if (id == R.id.home_fahrenheit) {
                // A tempUnit of 1 lights the Fahrenheit button, and any other value turns it off.
                menuBean.setOn(status.tempUnit == 1);
            } else if (id == R.id.home_dehumidification) {
                // Only the mode value 0x06 lights the dehumidification button; every other mode
                // turns it off.
                menuBean.setOn(status.mode == 0x06);
            } else if (id == R.id.home_wind_blowing) {
                menuBean.setOn(mBlowingPeople == 1);
            } else if (id == R.id.home_wind_avoid) {
                menuBean.setOn(mAvoidPeople == 1);
            }
        }
    }
}
