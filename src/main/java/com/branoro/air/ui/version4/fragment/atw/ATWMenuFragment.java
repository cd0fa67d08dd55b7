/*
 * Keeps the on state of an air-to-water unit's menu buttons in step with the latest device status.
 * newInstance stores the button list in the fragment's arguments. updateButtonStatus then walks
 * that list, picks each bean by its view id and sets its on flag from a single status field.
 */
package com.branoro.air.ui.version4.fragment.atw;

import android.os.Bundle;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.fragment.BaseMenuFragment;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.DeviceStatus;

import java.util.ArrayList;

public class ATWMenuFragment extends BaseMenuFragment {

    /**
     * The list is kept as a parcelable array under "param3" in the arguments, so it survives the
     * fragment being recreated.
     */
    public static ATWMenuFragment newInstance(ArrayList<MenuBean> beanList) {
        ATWMenuFragment fragment = new ATWMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("param3", beanList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateButtonStatus(BaseDevice baseDevic) {
        if (getBeanList() == null || baseDevic == null) return;
        // Any other BaseDevice subtype is ignored, and every bean keeps its current flag.
        if (baseDevic instanceof DeviceStatus){
            DeviceStatus deviceStatus = (DeviceStatus) baseDevic;
            for (MenuBean menuBean : getBeanList()) {
                if (menuBean.getvId() == R.id.home_fahrenheit) {
                    menuBean.setOn(deviceStatus.tempUnit == 1);
                }else if (menuBean.getvId() == R.id.home_turbo){
                    // Turbo shows as on when either turbo is 1 or atwDhwTurbo is set. With both
                    // off it is explicitly set to false.
                    if (deviceStatus.turbo == 1 || deviceStatus.atwDhwTurbo) {
                        menuBean.setOn(true);
                    }else {
                        menuBean.setOn(false);
                    }
                }else if (menuBean.getvId() == R.id.home_eco){
                    menuBean.setOn(deviceStatus.save == 1);
                }else if (menuBean.getvId() == R.id.home_dehumidification){
                    menuBean.setOn(deviceStatus.mode == 6);
                }else if (menuBean.getvId() == R.id.home_updown){
                    menuBean.setOn(deviceStatus.updownFan == 1);
                }else if (menuBean.getvId() == R.id.home_leftright){
                    menuBean.setOn(deviceStatus.leftRightFan == 1);
                }
            }

        }
    }
}
