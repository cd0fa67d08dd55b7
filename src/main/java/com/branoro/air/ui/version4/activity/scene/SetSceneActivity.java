/*
 * Turns the devices picked on SelectDeviceActivity into editable DeviceModel entries and submits
 * them as a new named scene. initView converts App.sceneSelectDeviceList into deviceModelList,
 * which backs the grid. Tapping an entry opens SceneSetDeviceModelDialog for it, and the delete
 * button removes it after a confirmation. The create button checks the trimmed name length, builds
 * the request map and sends it to the scenario create path while a loading indicator shows.
 * onSucceed and onError hide the indicator and report the outcome; after a confirmed success an
 * event closes SelectDeviceActivity and this screen finishes.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置场景界面
 */
public class SetSceneActivity extends JBaseActivity {
    /**
     * Backs the grid adapter. Every change to it is followed by notifyDataSetChanged, and its JSON
     * form becomes the request's deviceList.
     */
    public List<DeviceModel> deviceModelList = new ArrayList<>();
    private EditSceneRVAdapter editSceneRVAdapter;
    private TextView et_name;
    private TextView tv_create;
    private RecyclerView layout_container;
    private CustomDialog mDialog;

    @Override
    public int setLayout() {
        return R.layout.activity_name_the_scene;
    }

    @Override
    public void initBar() {
        initTitle(R.string.str_set_scene);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // Each selected Device is converted once here. If the shared list is null or empty, the
        // grid starts empty and the request carries no deviceList.
        if (App.sceneSelectDeviceList != null && App.sceneSelectDeviceList.size() > 0) { // 选择了那些设备来设置场景
            for (Device device : App.sceneSelectDeviceList) {
                DeviceModel deviceModel = DeviceModel.DeviceChangeToDeviceModel(device);
                deviceModelList.add(deviceModel);
            }
        }
        et_name = findViewById(R.id.et_name);
        SmartRefreshLayout mRefreshView = findViewById(R.id.refresh_root_layout);
        mRefreshView.setEnableLoadMore(false);
        // Both refresh and load-more are disabled, so the refresh layout does no loading on this
        // screen.
        mRefreshView.setEnableRefresh(false);
        layout_container = findViewById(R.id.layout_container);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            layout_container.setLayoutManager(new GridLayoutManager(this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10), 2));
        } else {
            layout_container.setLayoutManager(new GridLayoutManager(this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        editSceneRVAdapter = new EditSceneRVAdapter(this, deviceModelList, new EditSceneRVAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(DeviceModel deviceModel) {
                // A new dialog is built for each tap and given the tapped DeviceModel. On confirm
                // the grid is only redrawn; the entry in deviceModelList is not replaced.
                SceneSetDeviceModelDialog.Builder builder = new SceneSetDeviceModelDialog.Builder(SetSceneActivity.this);
                SceneSetDeviceModelDialog dialog = builder.create();
                dialog.setDeviceModel(deviceModel);
                dialog.setOnConfirmClickListener(new SceneSetDeviceModelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        editSceneRVAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        editSceneRVAdapter.setOnDelectBtnClickListener(new EditSceneRVAdapter.OnDelectBtnClickListener() {
            @Override
            public void OnDelectBtnClick(DeviceModel deviceModel) {
                /**
                 *
                 * 删除
                 */
                showDialogToDelect(deviceModel);
            }
        });
        layout_container.setAdapter(editSceneRVAdapter);
        tv_create = findViewById(R.id.tv_create);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_create.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The name is trimmed before the checks, so surrounding spaces don't count.
                // Lengths over 30, and of 3 or less, are rejected with a dialog: "abc" fails,
                // while "abcd" and a 30-character name pass.
                String name = et_name.getText().toString().trim();
                if (name.length() > 30) {
                    Utils.showErrorDialog(SetSceneActivity.this, SetSceneActivity.this.getString(R.string.please_input_less_than_30_characters_for_the_scenario_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return;
                }
                if (name.length() <= 3) {
                    Utils.showErrorDialog(SetSceneActivity.this, SetSceneActivity.this.getString(R.string.please_input_more_than_3_characters_for_the_scene_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return;
                }
                // A raw Map holding appId, the logged-in user's id from Content.userInfo and the
                // scene name. deviceList is added only when at least one model remains, as
                // SceneUtil.handleJson applied to the fastjson text of deviceModelList.
                Map map = new HashMap<>();
                map.put("appId", Constant.APPID);
                map.put("userId", Content.userInfo.getId());
                map.put("scenarioName", name);
                if (deviceModelList != null && deviceModelList.size() > 0) {
                    map.put("deviceList", SceneUtil.handleJson(JSON.toJSONString(deviceModelList)));
                }
                // The loader shown here is hidden again in onSucceed and onError. This activity is
                // passed to RequestUtils as the request's callback.
                showLoad();
                RequestUtils.request("/scenario/oversea/app/scenario/create", map, SetSceneActivity.this);
            }
        });
    }


    @Override
    public void loadData() {
    }

    @Override
    public void onSucceed(String path, ResultModel resultModel) {
        super.onSucceed(path, resultModel);
        hideLoad();
        // Error codes are strings. A null or empty code gives a generic http error dialog, "0"
        // means the scene was created, "8403" means the name is already taken, and any other code
        // shows the server's errMsg. Only "0" leads off this screen.
        if (TextUtils.isEmpty(resultModel.getErrCode())) {
            Utils.showErrorDialog(SetSceneActivity.this, "http error!", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return;
        }
        if (resultModel.getErrCode().equals("0")) {
            Utils.showSuccessDialog(SetSceneActivity.this, SetSceneActivity.this.getString(R.string.please_press_execute_to_trigger_this_action), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes only when the user dismisses the success dialog. The event
                    // closes SelectDeviceActivity too, so going back does not return to the
                    // picker.
                    EventBus.getDefault().post(new MessageEvent(EventBusMessageList.FINISH_SELECTDEVICEACTIVITY));
                    SetSceneActivity.this.finish();
                }
            });
        } else if (resultModel.getErrCode().equals("8403")) {
            Utils.showErrorDialog(SetSceneActivity.this, SetSceneActivity.this.getString(R.string.name_existed_please_change_name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            Utils.showErrorDialog(SetSceneActivity.this, resultModel.getErrMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        // Hides the loader and shows the SDK error's message text; the screen stays open so the
        // user can try again.
        hideLoad();
        Utils.showErrorDialog(SetSceneActivity.this, errorMessage.errorMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 确认删除的 Dialog 提示框
     */
    public void showDialogToDelect(DeviceModel device) {
        CustomDialog.Builder builder = new CustomDialog.Builder(SetSceneActivity.this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_to_delete));
        builder.setPositiveButton(R.string.yes_but,
                (dialog, which) -> {
                    dialog.dismiss();
                    // An iterator is used so entries can be removed during the walk without a
                    // ConcurrentModificationException. Every model with the same applianceId is
                    // removed, not only the first one.
                    Iterator<DeviceModel> iterator = deviceModelList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().applianceId.equals(device.applianceId)) {
                            iterator.remove();
                        }
                    }
                    editSceneRVAdapter.notifyDataSetChanged();
                }
        );
        builder.setNegativeButton(R.string.no_but,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
        mDialog = builder.create();
        // The dialog is not cancelable, so only the yes and no buttons close it, and it is not
        // shown while the activity is finishing.
        mDialog.setCancelable(false);
        if (mDialog.isShowing() || isFinishing()) {
            return;
        }
        mDialog.show();
    }
}
