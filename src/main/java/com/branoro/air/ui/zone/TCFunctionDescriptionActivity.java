/*
 * Shows a list of function descriptions for the current zone device, built only from the feature
 * flags of its B5 model. loadData takes the app's current device and keeps its status and B5
 * objects when they have the zone types. initView then styles a FunctionDesAdapter for the dark
 * page and fills it with one entry per flag that is set. The entries depend on zoneB5Model being
 * set before initView runs; if it is null, an empty list is submitted.
 */
package com.branoro.air.ui.zone;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.function.FunctionDesAdapter;
import com.branoro.air.ui.function.FunctionDesBean;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class TCFunctionDescriptionActivity extends JBaseActivity {
    private View mPageContainerLayout;
    private RecyclerView mRecyclerView;
    private FunctionDesAdapter mFunctionDesAdapter;
    private ZoneControllerModel zoneControllerModel;
    /**
     * This is the source of the feature flags. It stays null when the device has no B5 object or
     * the object has another type, and then no entries are shown.
     */
    private ZoneB5Model zoneB5Model;

    @Override
    public int setLayout() {
        return R.layout.activity_function_description_layout;
    }

    @Override
    public void loadData() {
        // A null device leaves both models null, so the page renders an empty list instead of
        // failing.
        Device assDevice = App.getInstance().getCurrentDevice();
        if (assDevice != null) {
            if (assDevice.getStatus() != null) {
                // The instanceof checks stop a ClassCastException when the current device is not a
                // zone controller.
                if (assDevice.getStatus() instanceof ZoneControllerModel)
                    zoneControllerModel = (ZoneControllerModel) assDevice.getStatus();
            }
            if (assDevice.getB5() != null) {
                if (assDevice.getB5() instanceof ZoneB5Model)
                    zoneB5Model = (ZoneB5Model) assDevice.getB5();
            }
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.zone_function_description);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mPageContainerLayout = findViewById(R.id.containerLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        mPageContainerLayout.setBackgroundColor(Color.BLACK);
        mFunctionDesAdapter = new FunctionDesAdapter();
        mFunctionDesAdapter.setItemBgRes(R.drawable.tc_schedule_list_item_bg);
        mFunctionDesAdapter.setTitleTextColorRes(R.color.white);
        mFunctionDesAdapter.setContentTextColorRes(R.color.grey_color_FF7e7e7e);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mFunctionDesAdapter);

        // Entries keep a fixed order: eco, auxiliary heat, 8 degree heating, self clean, UV light.
        // For example, with only isPtc and isSelfClean true, the list holds two rows: auxiliary
        // heat, then self clean.
        List<FunctionDesBean> renderData = new ArrayList<>();
        if (zoneB5Model != null) {
            if (zoneB5Model.isEco()) {
                renderData.add(new FunctionDesBean(R.drawable.ac_menu_eco_func, getResources().getString(R.string.eco), getResources().getString(R.string.zone_function_description_eco)));
            }
            if (zoneB5Model.isPtc()) {
                // Auxiliary heat and 8 degree heating use the same icon.
                renderData.add(new FunctionDesBean(R.drawable.ac_menu_8heat_func, getResources().getString(R.string.auxiliary_heat), getResources().getString(R.string.zone_function_description_ptc)));
            }
            if (zoneB5Model.isEightHeat()) {
                renderData.add(new FunctionDesBean(R.drawable.ac_menu_8heat_func, getResources().getString(R.string._8_degree_heating), getResources().getString(R.string.zone_function_description_eightheat)));
            }
            if (zoneB5Model.isSelfClean()) {
                renderData.add(new FunctionDesBean(R.drawable.ac_menu_clean_func, getResources().getString(R.string.self_clean_), getResources().getString(R.string.zone_function_description_selfclean)));
            }
            if (zoneB5Model.isUvLight()) {
                renderData.add(new FunctionDesBean(R.drawable.ac_menu_ion_func, getResources().getString(R.string.uv_light), getResources().getString(R.string.zone_function_description_uvlight)));
            }
        }
        // The list is submitted even when empty, so the adapter is always given data.
        mFunctionDesAdapter.submitList(renderData);
    }
}
