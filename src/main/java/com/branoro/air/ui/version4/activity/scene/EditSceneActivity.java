/*
 * Screen for editing a saved scene. It reads a SceneModel from the intent, fills its device
 * entries with name, online state and temperature unit from the App device list, and shows them in
 * a grid. The grid's list is sceneModel.deviceList. It may end with an isAdd placeholder entry
 * that opens device selection, and judeIsSelectAllDevice keeps that placeholder only while some
 * app device is still unselected. Saving drops the placeholder and posts the list to the scenario
 * update endpoint. The top-right action deletes the whole scene, and either success posts an
 * EventBus message and closes the screen.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.beans.SceneModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.api.command.DeviceStatus;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditSceneActivity extends JBaseActivity {
    /**
     * Scene being edited. Its deviceList is given to the adapter, so every change to it below is
     * followed by notifyDataSetChanged.
     */
    private SceneModel sceneModel;
    private TextView tv_save;
    /**
     * Holds the most recently built confirmation dialog; each show method replaces it.
     */
    private CustomDialog mDialog;
    private TextView tv_name;
    private RecyclerView layout_container;
    private EditSceneRVAdapter editSceneRVAdapter;
    private SmartRefreshLayout refresh_root_layout;

    @Override
    public int setLayout() {
        return R.layout.activity_edit_scene;
    }

    @Override
    public void initBar() {
        initTitle(R.string.str_edit_scene);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.delete);
    }

    @Override
    public void initView() {
        // Without a scene the method returns before any view is wired, so later fields stay null;
        // checkConfirmBtnStatus checks for that.
        sceneModel = ApiCompat.getSerializableExtraCompat(getIntent(), "sceneModel", SceneModel.class);
        if (sceneModel == null) {
            return;
        }

        // Sets isCelsius for each scene entry by matching applianceId against the App device list.
        for (int i = 0; sceneModel.deviceList != null && i < sceneModel.deviceList.size(); i++) {
            DeviceModel deviceModel = sceneModel.deviceList.get(i);
            for (int j = 0; j < App.getInstance().getDeviceList().size(); j++) {
                com.branoro.air.ui.version4.beans.Device device = App.getInstance().getDeviceList().get(j);
                if (deviceModel.applianceId.equals(device.getDeviceId())) {
                    // Type "44" entries read the unit from an NATCModel status and are left as
                    // they are if the status is another type. All other types treat tempUnit 0 as
                    // Celsius.
                    if ("44".equalsIgnoreCase(deviceModel.applianceType)) {
                        if (device.getStatus() instanceof NATCModel) {
                            deviceModel.isCelsius = ((NATCModel) device.getStatus()).isCelsiusUnit();
                        }
                    } else {
                        // getStatus supplies a default DeviceStatus when the device has none, so
                        // this never dereferences null.
                        deviceModel.isCelsius = getStatus(device).tempUnit==0;
                    }
                }
            }
        }

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(sceneModel.scenarioName);
        // Opens the name editor with the current text under request code 1020; the result is
        // handled in onActivityResult.
        tv_name.setOnClickListener((view) -> {
            Intent intent = new Intent(EditSceneActivity.this, EditSceneNameActivity.class);
            intent.putExtra("name", tv_name.getText().toString());
            startActivityForResult(intent, 1020);
        });
        if (sceneModel.deviceList == null) {
            return;
        }
        List<com.branoro.air.ui.version4.beans.Device> deviceModels = App.getInstance().getDeviceList();

        // Copies the current name and online flag from the app's device list onto each matching
        // scene entry, stopping at the first match per app device.
        for (int i = 0; i < deviceModels.size(); i++) {
            for (int j = 0; j < sceneModel.deviceList.size(); j++) {
                if (deviceModels.get(i).getDeviceId().equals(sceneModel.deviceList.get(j).applianceId)) {
                    sceneModel.deviceList.get(j).applianceName = deviceModels.get(i).getName();
                    sceneModel.deviceList.get(j).isOnline = deviceModels.get(i).isOnline();
                    break;
                }
            }
        }
        // Entries whose name is still empty after the copy are removed, so the grid only shows
        // entries that have a name.
        for (Iterator<DeviceModel> it = sceneModel.deviceList.iterator(); it.hasNext(); ) {
            DeviceModel model = it.next();
            if (TextUtils.isEmpty(model.applianceName)) {
                it.remove();
            }
        }

        refresh_root_layout = (SmartRefreshLayout) findViewById(R.id.refresh_root_layout);
        refresh_root_layout.setEnableLoadMore(false);
        refresh_root_layout.setEnableRefresh(false);
        layout_container = (RecyclerView) findViewById(R.id.layout_container);
        // Portrait uses a 2-column grid, landscape a 5-column grid, each with 10dp spacing
        // converted to pixels.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout_container.setLayoutManager(new GridLayoutManager(EditSceneActivity.this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(EditSceneActivity.this, 10), 2));
        } else {
            layout_container.setLayoutManager(new GridLayoutManager(EditSceneActivity.this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(EditSceneActivity.this, 10)));
        }
        editSceneRVAdapter = new EditSceneRVAdapter(EditSceneActivity.this, sceneModel.deviceList, new EditSceneRVAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(DeviceModel model) {
                // The placeholder opens device selection with the current list, request code 100.
                // A real device opens its settings dialog only when online; taps on offline
                // devices do nothing.
                if (model.isAdd) {
                    Intent intent = new Intent(EditSceneActivity.this, EditSelectDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceModelList", (Serializable) sceneModel.deviceList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                } else {
                    if (!model.isOnline) {
                        return;
                    }

                    SceneSetDeviceModelDialog dialog = new SceneSetDeviceModelDialog.Builder(EditSceneActivity.this).create();
                    dialog.setDeviceModel(model);
                    dialog.setOnConfirmClickListener(new SceneSetDeviceModelDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // The dialog edits the model in place, so the grid is redrawn and the
                            // save button rechecked after confirm.
                            editSceneRVAdapter.notifyDataSetChanged();
                            checkConfirmBtnStatus();
                        }
                    });
                    dialog.show();
                }
            }
        });
        layout_container.setAdapter(editSceneRVAdapter);

        editSceneRVAdapter.setOnDelectBtnClickListener(new EditSceneRVAdapter.OnDelectBtnClickListener() {
            @Override
            public void OnDelectBtnClick(DeviceModel model) {
                // Removing the last real device gets a separate warning. That is the case when one
                // entry remains, or two remain and one is the placeholder. Otherwise the plain
                // confirmation is shown.
                if (sceneModel.deviceList.size() == 1) {
                    showDialogToDelectLastOne(model);
                } else {
                    if (sceneModel.deviceList.size() == 2) {
                        for (int i = 0; i < sceneModel.deviceList.size(); i++) {
                            if (sceneModel.deviceList.get(i).isAdd) {
                                showDialogToDelectLastOne(model);
                                return;
                            }
                        }
                        showDialogToDelect(model);
                    } else {
                        showDialogToDelect(model);
                    }
                }
            }

        });

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", Content.userInfo.getId());
                map.put("scenarioId", sceneModel.scenarioId);
                map.put("scenarioName", tv_name.getText().toString());

                // Only the first placeholder is removed, so it is not serialized into the request.
                for (Iterator<DeviceModel> it = sceneModel.deviceList.iterator(); it.hasNext(); ) {
                    DeviceModel model = it.next();
                    if (model.isAdd) {
                        it.remove();
                        break;
                    }
                }
                // The list is serialized before judeIsSelectAllDevice runs, because that call may
                // put the placeholder back for display.
                map.put("deviceList", SceneUtil.handleJson(JSON.toJSONString(sceneModel.deviceList)));
                judeIsSelectAllDevice();
                showLoad();
                RequestUtils.request("/scenario/oversea/app/scenario/update", map, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        hideLoad();
                        // errCode "0" shows success, "8403" means the name is taken, other codes
                        // go through errorCodeToString, and a reply without "data" gets a generic
                        // network message.
                        if (bundle.containsKey("data")) {
                            ResultModel model = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                            if (model.getErrCode().equals("0")) {
                                showSuccessDialog(getString(R.string.please_press_execute_to_trigger_this_action));
                            } else if (model.getErrCode().equals("8403")) {
                                Utils.showErrorDialog(EditSceneActivity.this, getString(R.string.name_existed_please_change_name), (v) -> {
                                });
                            } else {
                                showErrorDialog(StringUtils.errorCodeToString(Integer.valueOf(model.getErrCode())));
                            }
                        } else {
                            showErrorDialog("Network exception,please try again later");
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        EditSceneActivity.super.onError(errorMessage, false);
                        hideLoad();
                        showErrorDialog(errorMessage.errorMessage);
                    }
                });
            }
        });
        // Runs once after setup so the placeholder and save state match the loaded scene.
        judeIsSelectAllDevice();
    }

    /**
     * Disables save when the adapter's submitList() is empty or holds only the placeholder, so a
     * scene with no real device cannot be submitted.
     */
    private void checkConfirmBtnStatus() {
        if (editSceneRVAdapter == null || tv_save == null) {
            return;
        }

        int selctListSize = editSceneRVAdapter.submitList().size();
        if (selctListSize == 0 || (selctListSize == 1 && editSceneRVAdapter.submitList().get(0).isAdd)) {
            tv_save.setEnabled(false);
        } else {
            tv_save.setEnabled(true);
        }
    }

    /**
     * Decides whether every app device already appears as a non-placeholder scene entry. For
     * example, with app devices A, B, C and scene entries A, B, C is unmatched, so a placeholder
     * is appended if none exists. With A, B, C all present, any placeholder is removed.
     */
    private void judeIsSelectAllDevice() {
        boolean isSelectAll = true;
        for (int i = 0; i < App.getInstance().getDeviceList().size(); i++) {
            boolean isSelect = false;
            for (int j = 0; j < sceneModel.deviceList.size(); j++) {
                if (!sceneModel.deviceList.get(j).isAdd && (sceneModel.deviceList.get(j).applianceId.equals(App.getInstance().getDeviceList().get(i).getDeviceId()))) {
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                isSelectAll = false;
            }
        }

        // An empty scene list never counts as all-selected, even when the app has no devices, so
        // the placeholder is always offered.
        if (sceneModel.deviceList.size() == 0) {
            isSelectAll = false;
        }

        if (isSelectAll) {
            for (Iterator<DeviceModel> it = sceneModel.deviceList.iterator(); it.hasNext(); ) {
                if (it.next().isAdd) {
                    it.remove();
                }
            }
        } else {
            boolean isHasAdd = false;
            for (int i = 0; i < sceneModel.deviceList.size(); i++) {
                if (sceneModel.deviceList.get(i).isAdd) {
                    isHasAdd = true;
                    break;
                }
            }
            if (!isHasAdd) {
                // A new placeholder goes at the end, which onActivityResult relies on when
                // inserting before the last position.
                sceneModel.deviceList.add(new DeviceModel(true));
            }
        }
        editSceneRVAdapter.notifyDataSetChanged();
        checkConfirmBtnStatus();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1020) {
                // Blank names from the editor are ignored and the current name is kept.
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    tv_name.setText(name);
                }
            } else if (requestCode == 100) {
                // Each returned device is inserted at size()-1, ahead of the trailing placeholder;
                // judeIsSelectAllDevice then drops the placeholder if the selection is now
                // complete.
                ArrayList<DeviceModel> resultDeviceList = ApiCompat.getSerializableExtraCompat(data, "addDeviceModelList", ArrayList.class);
                for (int i = 0; i < resultDeviceList.size(); i++) {
                    sceneModel.deviceList.add(sceneModel.deviceList.size() - 1, resultDeviceList.get(i));
                }
                judeIsSelectAllDevice();
                editSceneRVAdapter.notifyDataSetChanged();
                checkConfirmBtnStatus();
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The top-right text set up in initBar with the delete label starts whole-scene deletion.
        if (v.getId() == R.id.layout_top_right_text) {
            showDialogToDelectScene(sceneModel);
        }
    }

    /**
     * Removes every entry whose non-empty applianceId equals the model's, then re-evaluates the
     * placeholder and save state. The dialog is not cancelable and is shown only while the
     * activity is not finishing.
     */
    public void showDialogToDelect(DeviceModel model) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_to_delete));
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            dialog.dismiss();
            for (Iterator<DeviceModel> it = sceneModel.deviceList.iterator(); it.hasNext(); ) {
                DeviceModel item = it.next();
                if (!TextUtils.isEmpty(item.applianceId) && item.applianceId.equals(model.applianceId)) {
                    it.remove();
                }
            }
            judeIsSelectAllDevice();
        });

        builder.setNegativeButton(R.string.no_but, (dialog, which) -> dialog.dismiss());
        mDialog = builder.create();
        mDialog.setCancelable(false);
        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Same removal as showDialogToDelect; only the warning text differs.
     */
    public void showDialogToDelectLastOne(DeviceModel model) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.this_is_the_last_device_of_this_scene));
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            dialog.dismiss();
            for (Iterator<DeviceModel> it = sceneModel.deviceList.iterator(); it.hasNext(); ) {
                DeviceModel item = it.next();
                if (!TextUtils.isEmpty(item.applianceId) && item.applianceId.equals(model.applianceId)) {
                    it.remove();
                }
            }
            judeIsSelectAllDevice();
        });

        builder.setNegativeButton(R.string.no_but, (dialog, which) -> dialog.dismiss());
        mDialog = builder.create();
        mDialog.setCancelable(false);
        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Sends scenarioId and userId to the delete endpoint. errCode "0" posts DELECT_SCENE_SUCCESS
     * and closes the screen; any other outcome stays here and shows an error.
     */
    public void showDialogToDelectScene(SceneModel sceneModel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you_sure_to_delete));
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            dialog.dismiss();
            Map<String, String> map = new HashMap<String, String>();
            map.put("scenarioId", sceneModel.scenarioId);
            map.put("userId", Content.userInfo.getId());
            showLoadDialog();
            RequestUtils.request("/scenario/oversea/app/scenario/del", map, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    hideLoad();
                    if (bundle.containsKey("data")) {
                        ResultModel model = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                        if (model.getErrCode().equals("0")) {
                            hideLoad();
                            EventBus.getDefault().post(new MessageEvent(EventBusMessageList.DELECT_SCENE_SUCCESS));
                            finish();
                        } else {
                            showErrorDialog(StringUtils.errorCodeToString(Integer.valueOf(model.getErrCode())));
                        }
                    } else {
                        showErrorDialog(getString(R.string.Network_exception_please_try_again_later));
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    hideLoad();
                    EditSceneActivity.super.onError(errorMessage, false);
                    showErrorDialog(errorMessage.errorMessage);
                }
            });
        });
        builder.setNegativeButton(R.string.no_but, (dialog, which) -> dialog.dismiss());
        mDialog = builder.create();
        mDialog.setCancelable(false);
        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Confirming the success dialog posts EDIT_SCENE_SUCCESS and closes the screen. It can only be
     * dismissed through its button, and any exception while building it is logged rather than
     * thrown.
     */
    private void showSuccessDialog(String text) {
        try {
            CommontTipsDialog.Builder tipsDialog = new CommontTipsDialog.Builder(EditSceneActivity.this);
            tipsDialog.setTopImage(R.drawable.dialog_success);
            tipsDialog.setTitle(getString(R.string.success));
            tipsDialog.setMessage(text);
            tipsDialog.setPositiveButton(R.string.bind_bracelet_ok, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventBus.getDefault().post(new MessageEvent(EventBusMessageList.EDIT_SCENE_SUCCESS));
                    EditSceneActivity.this.finish();
                    dialog.cancel();
                }
            });

            CommontTipsDialog dialog = tipsDialog.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e("showSuccessDialog", ex.getMessage());
        }
    }

    /**
     * Failure dialog whose button only closes it; exceptions while building it are logged.
     */
    private void showErrorDialog(String text) {
        try {
            CommontTipsDialog.Builder tipsDialog = new CommontTipsDialog.Builder(EditSceneActivity.this);
            tipsDialog.setTopImage(R.drawable.dialog_failed);
            tipsDialog.setTitle(getString(R.string.fail));
            tipsDialog.setMessage(text);
            tipsDialog.setPositiveButton(R.string.bind_bracelet_ok, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            tipsDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();

            L.e("showErrorDialog", ex.getMessage());
        }
    }

    /**
     * Returns a fresh default DeviceStatus when the device, its status, or the status type does
     * not fit, so callers can read fields without checks.
     */
    public DeviceStatus getStatus(com.branoro.air.ui.version4.beans.Device d) {
        if (d == null || d.getStatus() == null || !(d.getStatus() instanceof DeviceStatus)) {
            return new DeviceStatus();
        }
        return (DeviceStatus) d.getStatus();
    }

}
