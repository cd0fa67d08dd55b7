/*
 * Lists the user's scenes and runs them. getData asks the server for the scene list. onSucceed
 * merges default scenes, then custom scenes, then a trailing "add" entry into one list, and binds
 * a single adapter to both a two-column grid and a horizontal row. Default scenes ask for
 * confirmation and run through executeDefaultScene. Custom scenes open in the editor, or run
 * through doStartScene from their execute button after devices the app no longer knows are
 * dropped. Event-bus messages and pull-to-refresh reload the list, and the top spacer's height is
 * cached in a static field shared by every instance.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.adapter.SceneRVAdapter;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.air.ui.event.DeviceDeleteEvent;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.scene.EditSceneActivity;
import com.branoro.air.ui.version4.activity.scene.SelectDeviceActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.beans.SceneListModel;
import com.branoro.air.ui.version4.beans.SceneModel;
import com.branoro.air.ui.version4.beans.scene.DefaultSceneExecuteResponse;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.version4.view.OperationResultDialog;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneFragment extends JBaseFragment implements View.OnClickListener {
    public static final String TAG = "SceneFragment";
    /**
     * Both recycler views are given the same adapter: this one lays it out as a two-column grid,
     * rv_layout_container as a horizontal row.
     */
    private RecyclerView layout_container;
    private RecyclerView rv_layout_container;

    private SmartRefreshLayout refresh_root_layout;
    private RelativeLayout ll_no_scene;
    /**
     * Filled in from outside through setHomeActivity. Until then refreshHeaderHeight has nothing
     * to measure and leaves ll_top as it is, unless a height is already cached.
     */
    private HomeActivity homeActivity;
    public LinearLayout ll_top;

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Updated by setUserVisibleHint. getData shows the loading dialog only while it is true, so
     * background reloads stay silent.
     */
    private boolean isVisibleToUser;
    /**
     * Static, so a height measured by one instance is reused by all later ones. Only values above
     * 0 count as cached.
     */
    public static int sCacheHeaderHeight; // 缓存值，首页HeaderView的高度

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            // Choosing devices, deleting a scene and editing a scene all reload the list and
            // report to ReviewHelper through firstSceneCreated.
            switch (messageEvent.msg) {
                case EventBusMessageList.FINISH_SELECTDEVICEACTIVITY:
                case EventBusMessageList.DELECT_SCENE_SUCCESS:
                case EventBusMessageList.EDIT_SCENE_SUCCESS:
                    getData();
                    ReviewHelper.getInst().firstSceneCreated();
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the cached or freshly measured header height each time the fragment returns to
        // the foreground.
        refreshHeaderHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept with setRtView and reused when the view is recreated. initView
        // still runs every time, so listeners and layout managers are set on the kept views again.
        if (getRtView() == null) {
            View view = inflater.inflate(R.layout.fragment_scene, container, false);
            setRtView(view);
        }
        initView(getRtView());
        return getRtView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_create_scene).setOnClickListener(this);
        ll_no_scene = (RelativeLayout) view.findViewById(R.id.ll_no_scene);

        refresh_root_layout = (SmartRefreshLayout) view.findViewById(R.id.refresh_root_layout);
        // Load-more is switched off, leaving pull-down refresh as the only gesture; it reloads
        // through getData.
        refresh_root_layout.setEnableAutoLoadMore(false);
        refresh_root_layout.setEnableLoadMore(false);
        refresh_root_layout.setOnRefreshListener(smartRefreshLayout -> getData());

        layout_container = (RecyclerView) view.findViewById(R.id.layout_container);
        rv_layout_container = (RecyclerView) view.findViewById(R.id.rv_layout_container);

        // autoRefresh starts the first load through the refresh listener above, which is why
        // getData is not called directly here.
        refresh_root_layout.autoRefresh();

        layout_container.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // A reused root keeps its decorations, so one is added only when none exist. This stops
        // the 10dp gaps from stacking each time initView runs.
        if (layout_container.getItemDecorationCount() == 0) {
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 10f), 2));
        }
        rv_layout_container.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (rv_layout_container.getItemDecorationCount() == 0) {
            rv_layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 10f)));
        }
        ll_top = view.findViewById(R.id.ll_top);
        // The header height is reapplied on every global layout of ll_top. This lets it pick up
        // the home header once homeActivity and its top_part become available.
        ll_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                refreshHeaderHeight();
            }
        });
    }

    private void refreshHeaderHeight() {
        // With a positive cached value the params height is simply overwritten, and nothing is
        // measured.
        if (sCacheHeaderHeight > 0) {
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) ll_top.getLayoutParams();
            topParams.height = sCacheHeaderHeight;
            return;
        }
        if (homeActivity != null && homeActivity.mainFragmentNew != null && homeActivity.mainFragmentNew.top_part != null) {
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) ll_top.getLayoutParams();
            // Carrier builds let the spacer wrap its content. WRAP_CONTENT is -2, so it never
            // passes the > 0 test and this branch runs on every call. Other builds copy top_part's
            // height, which is 0 before the header has been laid out and so is only cached once a
            // later call sees a real height.
            if (Utils.isCarrier()) {
                sCacheHeaderHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else
                sCacheHeaderHeight = homeActivity.mainFragmentNew.top_part.getHeight();
            topParams.height = sCacheHeaderHeight;
        }
    }

    /**
     * Requests the scene list for the current user with this fragment as the callback, so the
     * answer arrives in onSucceed or onError. An exception, such as Content.userInfo being null,
     * is printed and no request is sent.
     */
    private void getData() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("userId", Content.userInfo.getId());
            if (isVisibleToUser) {
                showLoadDialog();
            }
            RequestUtils.request("/scenario/oversea/app/scenario/listV2", params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a custom scene by id. When the reply carries "data", it shows the per-device results in
     * an OperationResultDialog.
     */
    private void doStartScene(String scenarioId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("scenarioId", scenarioId);
            params.put("userId", Content.userInfo.getId());
            showLoadDialog();
            RequestUtils.request("/scenario/oversea/app/scenario/action", params, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    hideLoad();
                    // Every key in the reply is logged before anything is parsed.
                    Set<String> keySet = bundle.keySet();
                    for (String key : keySet) {
                        printLog("Key=" + key + ", content=" + bundle.getString(key));
                    }
                    // A reply without a "data" key only hides the loader, and nothing is shown.
                    if (bundle.containsKey("data")) {
                        String data = bundle.getString("data");
                        ResultModel resultModel = JSON.parseObject(data, ResultModel.class);
                        // An empty answer parses to no model; as for the default scenes, nothing
                        // is shown then.
                        if (resultModel == null) {
                            return;
                        }
                        // The model's result is a JSON array of DeviceModel entries, which the
                        // dialog lists and then sizes itself to.
                        List<DeviceModel> list = JSONArray.parseArray(resultModel.getResult(), DeviceModel.class);
                        OperationResultDialog operationResultDialog = new OperationResultDialog.Builder(getContext())
                                .create();
                        operationResultDialog.setDeviceModelList(list);
                        operationResultDialog.setViewHeight();
                        try {
                            // The dialog is shown only while the host activity is alive and this
                            // fragment is resumed, so a reply that arrives after the user has left
                            // is dropped.
                            if (getActivity() != null && !getActivity().isFinishing() && isResumed())
                                operationResultDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Log.e("zzb", "sceneTrigger");
                            // Running a scene is reported to ReviewHelper. requireActivity throws
                            // when the fragment is detached, and that exception is caught and
                            // logged here.
                            ReviewHelper.getInst().firstSceneTriggered(requireActivity(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e("doStartScene onComplete", e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(MSmartErrorMessage mSmartErrorMessage) {
                    // A failed run only hides the loader, and the user sees no message.
                    hideLoad();
                    Log.e("zxh", "zxh");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSucceed(String method, ResultModel resultModel) {
        super.onSucceed(method, resultModel);
        hideLoad();
        // The loader and the refresh spinner are both closed first, whatever the outcome.
        refresh_root_layout.finishRefresh();
        if (resultModel != null && "0".equals(resultModel.getErrCode())) {
            String result = resultModel.getResult();
            if (TextUtils.isEmpty(result)) {
                ll_no_scene.setVisibility(View.VISIBLE);
                layout_container.setVisibility(View.GONE);
                rv_layout_container.setVisibility(View.GONE);
                return;
            }
            SceneListModel sceneListModel = JSON.parseObject(result, SceneListModel.class);
            List<SceneModel> list = new ArrayList<>();
            // Default scenes come first and custom scenes after them, and the adapter shows them
            // in this order.
            list.addAll(sceneListModel.defaultSceneList);

            list.addAll(sceneListModel.customSceneList);
            // Only real scenes decide the empty state, because the add entry is appended after
            // this check. With 0 scenes the empty view is shown and both lists are hidden, while
            // the adapter still holds the add entry.
            if (list.size() == 0) {
                ll_no_scene.setVisibility(View.VISIBLE);
                layout_container.setVisibility(View.GONE);
                rv_layout_container.setVisibility(View.GONE);
            } else {
                ll_no_scene.setVisibility(View.GONE);
                layout_container.setVisibility(View.VISIBLE);
                rv_layout_container.setVisibility(View.VISIBLE);
            }
            // SceneModel(true) is the trailing add entry, which the click handler recognises by
            // isAdd.
            SceneModel sceneModel = new SceneModel(true);
            list.add(sceneModel);
            SceneRVAdapter adapter = new SceneRVAdapter(list);
            adapter.setOnClickListener(v -> {
                // Each item view carries its SceneModel as its tag. Default scenes are checked
                // first and go to chooseScene, the add entry opens device selection, and any other
                // custom scene opens in the editor.
                final SceneModel clickedScene = (SceneModel) v.getTag();
                if (clickedScene.isDefaultScene()) {
                    chooseScene(clickedScene);
                } else {
                    if (clickedScene.isAdd) {
                        navigate(SelectDeviceActivity.class);
                    } else {
                        openDetails(clickedScene);
                    }
                }

            });
            adapter.setOnExecuteBtnClickListener(new SceneRVAdapter.OnExecuteBtnClickListener() {
                @Override
                public void OnExecuteBtnClick(View executeBtn) {
                    final SceneModel clickedScene = (SceneModel) executeBtn.getTag();
                    // The execute button on a default scene also goes through the confirmation
                    // dialog in chooseScene.
                    if (clickedScene.isDefaultScene()) {
                        chooseScene(clickedScene);
                    } else {
                        // For each device the app knows, the first scene entry with the same
                        // applianceId gets its name and online flag. The break stops at that first
                        // match, so a second entry with the same id keeps its old values.
                        List<Device> deviceList = App.getInstance().getDeviceList();
                        /**
                         * 根据applianceId赋值
                         */
                        for (int i = 0; i < deviceList.size(); i++) {
                            for (int j = 0; j < clickedScene.deviceList.size(); j++) {
                                if (deviceList.get(i).getDeviceId().equals(clickedScene.deviceList.get(j).applianceId)) {
                                    clickedScene.deviceList.get(j).applianceName = deviceList.get(i).getName();
                                    clickedScene.deviceList.get(j).isOnline = deviceList.get(i).isOnline();
                                    break;
                                }
                            }
                        }
                        /**
                         * 通过applianceName是否为空来判断该设备是否存在
                         */
                        for (Iterator<DeviceModel> iterator = clickedScene.deviceList.iterator(); iterator.hasNext(); ) {
                            DeviceModel deviceModel = iterator.next();
                            if (TextUtils.isEmpty(deviceModel.applianceName)) {
                                iterator.remove();
                            }
                        }
                        // When no devices are left, an error dialog asks the user to add one and
                        // no request is sent. The dialog's button handler does nothing further.
                        if (clickedScene.deviceList.size() == 0) {
                            //当前场景下，不存在设备，提示用户来添加设备
                            Utils.showErrorDialog(getContext(), getString(R.string.device_is_empty_please_add_device), v1 -> {
                            });
                        } else {
                            doStartScene(clickedScene.scenarioId);
                        }
                    }
                }
            });
            // One adapter backs both recycler views, so the grid and the row always show the same
            // items.
            layout_container.setAdapter(adapter);
            rv_layout_container.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // A non-"0" errCode, or a null model, shows the empty state.
            ll_no_scene.setVisibility(View.VISIBLE);
            layout_container.setVisibility(View.GONE);
            rv_layout_container.setVisibility(View.GONE);

            if (App.isLogin()) {
                // A toast appears only when the user is logged in, for example "12 : " followed by
                // the error_tip text. A null model gives an empty code before the colon.
                postShowToast(String.format("%s : %s", resultModel == null ? "" : resultModel.getErrCode(), ContextUtil.getApplicationContext().getString(R.string.error_tip)));
            }
        }
    }

    /**
     * 打开场景详情界面
     */
    private void openDetails(SceneModel sceneModel) {
        // The intent is built on the application context but started from this fragment. It
        // carries the scene as a Serializable under "sceneModel".
        Context context = App.getInstance().getApplicationContext();
        Intent intent = new Intent(context, EditSceneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sceneModel", sceneModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onError(MSmartErrorMessage mSmartErrorMessage) {
        super.onError(mSmartErrorMessage);
        hideLoad();
        refresh_root_layout.finishRefresh();
        Log.e("zxh", "zxh");
        Log.e("zxh", "zxh");
    }

    @Override
    public void onClick(View v) {
        // Only the empty-state create button is handled here, and like the add entry it opens
        // device selection.
        super.onClick(v);
        if (v.getId() == R.id.tv_create_scene) {
            navigate(SelectDeviceActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 当用户点击执行按钮时,选择场景
     */
    private void chooseScene(SceneModel sceneModel) {
        // Only the "Home" and "Away" types open a dialog. Any other scenarioType, null included,
        // does nothing.
        if ("Home".equals(sceneModel.scenarioType)) { // HOME
            showHomeSceneAllOnDialog(sceneModel.scenarioId);
        } else if ("Away".equals(sceneModel.scenarioType)) { // AWAY
            showAwaySceneAllOffDialog(sceneModel.scenarioId);
        }
    }

    /**
     * 显示Home Scene 全开 确认框
     */
    private void showHomeSceneAllOnDialog(final String scenarioId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(requireContext());
        builder.setTitle(R.string.scene_home_title);
        builder.setMessage(R.string.scene_home_tip);
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss());
        // Yes dismisses the dialog and then runs the scene with isHomeScene true. No and back only
        // dismiss it.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            executeDefaultScene(scenarioId, true);
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(true);
        customDialog.show();
    }


    /**
     * 显示Away Scene All OFF 确认框
     */
    private void showAwaySceneAllOffDialog(final String scenarioId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(requireContext());
        builder.setTitle(R.string.scene_away_title);
        builder.setMessage(R.string.scene_away_tip);
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss());
        // Same flow as the Home dialog, except isHomeScene is false, which later picks the Away
        // success toast.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            executeDefaultScene(scenarioId, false);
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(true);
        customDialog.show();
    }


    /**
     * 执行默认情景
     *
     * @param isHomeScene true 代表 home , false 代表 away control scene
     */
    private void executeDefaultScene(String scenarioId, final boolean isHomeScene) {
        // Sends a default scene with scenarioId and userId. The outcome is passed to
        // parseExecutedResult or showExecutedFailDialog through RxSchedulerHelper.runOnUIThread,
        // while hideLoad is called directly in the callback.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("scenarioId", scenarioId);
            params.put("userId", Content.userInfo.getId());

            showLoad();

            RequestUtils.request("/scenario/oversea/app/scenario/defaultSceneAction", params, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    hideLoad();
                    final ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    // A reply that HttpResponseConvertUtil cannot turn into a model only hides the
                    // loader, and nothing is shown.
                    if (resultModel == null) {
                        return;
                    }
                    if ("0".equals(resultModel.getErrCode())) {
                        // errCode "0" means the request went through, but each device's outcome is
                        // in this array and still has to be checked in parseExecutedResult.
                        final List<DefaultSceneExecuteResponse> data = HttpResponseConvertUtil.convertArray(DefaultSceneExecuteResponse.class, bundle);
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                //execute home scene or away scene success
                                parseExecutedResult(data, isHomeScene);
                            }
                        });

                    } else {
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                showExecutedFailDialog(resultModel.getErrMsg());
                            }
                        });
                    }

                }

                @Override
                public void onError(final MSmartErrorMessage mSmartErrorMessage) {
                    hideLoad();
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure text joins the SDK's code and message, for example
                            // "Error : 7 , timeout".
                            showExecutedFailDialog("Error : " + mSmartErrorMessage.getErrorCode() + " , " + mSmartErrorMessage.getErrorMessage());
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * 解析 执行后的结果
     *
     * @param isHomeScene true 代表 home , false 代表 away control scene
     */
    private void parseExecutedResult(List<DefaultSceneExecuteResponse> result, boolean isHomeScene) {

        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty result list shows neither a toast nor a dialog.
        if (result == null || result.isEmpty()) {
            return;
        }
        for (DefaultSceneExecuteResponse response : result) {
            // Each device whose errorCode is not "0" adds its name followed by the "、" separator.
            if (!"0".equals(response.getErrorCode())) {
                stringBuilder.append(response.getName());
                stringBuilder.append("、");
            }
        }

        String resultString = stringBuilder.toString();

        L.d(TAG, "parseExecutedResult result: " + resultString);
        // An empty builder means no device failed, and isHomeScene picks the Home or Away success
        // toast.
        if (TextUtils.isEmpty(resultString)) {
            //execute scene success
            if (isHomeScene) {
                postShowToast(R.string.scene_home_execute_success);
            } else {
                postShowToast(R.string.scene_away_execute_success);
            }

        } else {
            //execute failed , resultString is the device name list
            resultString = resultString.substring(0, resultString.length() - 1);

            showExecutedFailDialog(String.format(getString(R.string.scene_execute_failed), resultString));
        }
    }


    /**
     * 场景执行失败的弹出框
     */
    private void showExecutedFailDialog(String reasonTip) {

        // requireContext throws if the fragment is detached. The dialog's only button cancels it.
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(requireContext());
        builder.setTopImage(R.drawable.dialog_error);
        builder.setTitle(getString(R.string.fail));
        builder.setMessage(reasonTip);
        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialogInterface, i) -> dialogInterface.cancel());
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeviceDeleteEvent event) {
        if (event != null) {
            getData();
        }
    }
}
