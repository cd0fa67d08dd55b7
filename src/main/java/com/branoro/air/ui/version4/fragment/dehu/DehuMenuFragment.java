/*
 * Drives a dehumidifier's menu buttons. newInstance puts the button list into the arguments, and
 * onCreate sends each button click on to the hosting activity. updateButtonStatus sets every
 * button's on and enabled flags from a DeHumidification report: error states disable everything,
 * power-off leaves only the power button usable, and power-on reads one field per button.
 */
package com.branoro.air.ui.version4.fragment.dehu;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.fragment.BaseMenuFragment;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.ArrayList;

public class DehuMenuFragment extends BaseMenuFragment {
    public static DehuMenuFragment newInstance(ArrayList<MenuBean> beanList) {
        DehuMenuFragment fragment = new DehuMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("param3", beanList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** A click on a button goes to the screen's onClick, with the button's vId as the view's id. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clicked view's id is overwritten with the bean's vId, so the activity's onClick can
        // tell the buttons apart by id. A position past the end of the list, or a host that is not
        // an OnClickListener, drops the click.
        setOnClickListener((view, position) -> {
            if (position < getBeanList().size() && getActivity() instanceof View.OnClickListener) {
                view.setId(getBeanList().get(position).getvId());
                ((View.OnClickListener) getActivity()).onClick(view);
            }
        });
    }

    @Override
    public void updateButtonStatus(BaseDevice baseDevice) {
        // A missing or empty list returns at once. A null device fails the instanceof check below
        // and is also ignored.
        if (getBeanList() == null || getBeanList().isEmpty()) {
            return;
        }
        if (baseDevice instanceof DeHumidification) {
            DeHumidification deHumidification = (DeHumidification) baseDevice;
            for (MenuBean menuBean : getBeanList()) {
                // These error states (errCode 0x25, or 0x26 while pumb_flag is 0) take precedence
                // over power. Every button, power included, is switched off and disabled.
                if (deHumidification.errCode == 0x25 || (deHumidification.pumb_flag == 0 && deHumidification.errCode == 0x26)) {
                    menuBean.setOn(false);
                    menuBean.setAble(false);
                } else {
                    if (deHumidification.powerMode == 0) { // 非开机状态
                        menuBean.setOn(false);
                        // For example, with powerMode 0 the power bean ends up enabled but off,
                        // and every other bean ends up off and disabled.
                        menuBean.setAble(menuBean.getvId() == R.id.iv_power);// 开关可操作
                    } else { // 开机状态
                        menuBean.setAble(true);// 全部可操作
                        // With power on, the power button shows as on only when powerMode is
                        // exactly 1. Any other non-zero value leaves it off but enabled.
                        if (menuBean.getvId() == R.id.iv_power) // 开关
                            menuBean.setOn(deHumidification.powerMode == 1);
                        else if (menuBean.getvId() == R.id.iv_wind) {

                        } else if (menuBean.getvId() == R.id.iv_negative_ions)// 负离子
                            menuBean.setOn(deHumidification.ionSetSwitch == 1);
                        else if (menuBean.getvId() == R.id.iv_display)
                            menuBean.setOn(deHumidification.pumbMode == 1);
                        else if (menuBean.getvId() == R.id.iv_pure)// 杀菌净化
                            menuBean.setOn(deHumidification.pureSwitch == 1);
                    }
                }
            }
        }
    }

}
