/*
 * Packs a list of menu entries into fragment arguments under the key "param3". Its
 * updateButtonStatus is empty, so a device update only redraws the grid.
 */
package com.branoro.air.ui.carrier.version4.fragment;

import android.os.Bundle;

import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;

public class CarrierAirMenuFragment extends CarrierBaseAirFragment {

    public static CarrierAirMenuFragment newInstance(ArrayList<Menu> params) {
        CarrierAirMenuFragment fragment = new CarrierAirMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param3", params);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void updateButtonStatus(BaseDevice device) {

    }



}
