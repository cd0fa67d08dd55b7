/*
 * Menu fragment that copies device state onto the on/off flags of its MenuBean buttons, matching
 * each bean by its view id. newInstance stores the bean list under the "param3" argument key.
 * updateButtonStatus changes only bean fields and calls no refresh itself.
 */
package com.branoro.air.ui.carrier.version4.activity.waterheater.fragment;

import android.os.Bundle;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.fragment.BaseMenuFragment;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.DeviceStatus;

import java.util.ArrayList;

public class CarrierATWMenuFragment extends BaseMenuFragment{
    public static CarrierATWMenuFragment newInstance(ArrayList<MenuBean> beanList) {
        CarrierATWMenuFragment fragment = new CarrierATWMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param3",beanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateButtonStatus(BaseDevice device) {
        // Any device that is not a DeviceStatus is ignored, as is a missing bean list.
        if (getBeanList()==null||device==null||!(device instanceof DeviceStatus)){
            return;
        }
        DeviceStatus status= (DeviceStatus) device;
        for (MenuBean data : getBeanList()) {
            // The power button's title names the action: with powerStatus 1 the title is the "off"
            // string and the bean is marked on.
            if (data.getvId() == R.id.home_start) { // Power On
                if ((status.powerStatus == 1)) {
                    data.setTitle(getString(R.string.off));
                } else {
                    data.setTitle(getString(R.string.on));
                }
                data.setOn((status.powerStatus == 1));
            } else if (data.getvId() == R.id.home_fahrenheit) {
               data.setOn((status.tempUnit == 1));
            } else if (data.getvId() == R.id.home_turbo) {
               // The turbo button is lit when either the general turbo field equals 1 or the
               // hot-water turbo flag is set.
               if ((status.turbo==1)||status.atwDhwTurbo){
                   data.setOn(true);
               }else {
                   data.setOn(false);
               }
            } else if (data.getvId() == R.id.home_eco) {
                data.setOn((status.save == 1));
            } else if (data.getvId() == R.id.home_dehumidification) {
                data.setOn((status.mode == 6));
            } else if (data.getvId() == R.id.home_updown) {
                data.setOn((status.updownFan == 1));
            } else if (data.getvId() == R.id.home_leftright) {
                // Beans whose id matches none of these branches keep their current state.
                data.setOn((status.leftRightFan == 1));
            }
        }
    }
}
