/*
 * Shows the schedule entries of one weekday for the current device, with a seven-tab day bar to
 * switch days, row actions to edit, copy or delete an entry, a bottom bar to add one, and a
 * top-right button to copy the whole day. Schedule data comes as JSON from
 * NATCLuaParseHelper.queryScheduleList; each fetch keeps only the entries whose day equals
 * current_day, stores them in currentDayDatas and hands them to the adapter. Fetches run on day
 * changes, on refresh events, and every five seconds through UIHandler message 0; the timed ones
 * show no loader or toasts. mNATCModel is set in loadData and passed to the adapter in initView,
 * so the adapter gets it only if loadData has run first.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.adapter.NATCScheduleListAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.event.CopyScheduleSuccessEvent;
import com.branoro.air.ui.zone.northamerica.event.OnAddScheduleSuccess;
import com.branoro.air.ui.zone.northamerica.event.RefreshScheduleListEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.air.ui.zone.northamerica.presets.NATCEditComfortPresetsTimeActivity;
import com.branoro.basic.uikit.SlideRecyclerViewV2;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NATCScheduleListActivity extends JBaseActivity {
    public static final String TAG = NATCScheduleListActivity.class.getSimpleName();
    /**
     * Intent extra keys shared with the edit and add screens; IS_EDIT is set to true only when an
     * existing entry is opened from the list.
     */
    public static final String IS_EDIT = "IS_EDIT";
    public static final String CURRENT_DAY_KEY = "CURRENT_DAY_KEY";
    public static final String SCHEDULE_LIST_BEAN_DATA = "SCHEDULE_LIST_BEAN_DATA";
    /**
     * Day tab containers, Monday through Sunday, each wired in initIndictorBar to select its day
     * index.
     */
    private LinearLayoutCompat ll_mon;
    private LinearLayoutCompat ll_tue;
    private LinearLayoutCompat ll_wed;
    private LinearLayoutCompat ll_thu;
    private LinearLayoutCompat ll_fri;
    private LinearLayoutCompat ll_sat;
    private LinearLayoutCompat ll_sun;
    /**
     * Tab labels, coloured grey or highlighted by changeBarByDay.
     */
    private TextView tv_mon;
    private TextView tv_tue;
    private TextView tv_wed;
    private TextView tv_thu;
    private TextView tv_fri;
    private TextView tv_sat;
    private TextView tv_sun;
    /**
     * Underline views under the tabs; only the selected day's view is visible.
     */
    private View v_mon;
    private View v_tue;
    private View v_wed;
    private View v_thu;
    private View v_fri;
    private View v_sat;
    private View v_sun;
    private SlideRecyclerViewV2 recycler_view;
    private TextView tv_empty_tips;
    private NATCScheduleListAdapter natcScheduleListAdapter;
    private TextView mCopyDayBtn;

    private NATCModel mNATCModel;
    /**
     * Monday-based day index, 0 to 6, of the day being shown; each fetched entry's getDay() is
     * compared against it.
     */
    private int current_day = 0;
    /**
     * Entries of the shown day; this one list object is cleared and refilled on every successful
     * fetch, and item clicks index into it by adapter position.
     */
    private List<NATCScheduleListBean> currentDayDatas = new ArrayList<>();

    /**
     * Set only by a copy event that asks for tips; the next fetch that shows the loader toasts the
     * success message and clears it.
     */
    private boolean isCopySuccess = false;

    /**
     * All three event handlers run on the main thread and reload the list with loader and toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshScheduleListEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CopyScheduleSuccessEvent event) {
        // Only events with showTips arm the success toast; the reload happens either way.
        if (event.isShowTips()) {
            isCopySuccess = true;
        }
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OnAddScheduleSuccess success) {
        refresh();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Message 0 is the polling tick: a quiet fetch, then the same message is re-posted five
        // seconds later, so polling continues until onDestroy removes the pending message.
        if (msg.what == 0) {
            getScheduleListDatas(false);
            //当前定时器进行获取state

            UIHandler.sendEmptyMessageDelayed(0, 1000 * 5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the self-rescheduling poll stops once the activity is
        // destroyed.
        UIHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any swiped-open row menu when returning from another screen.
        if (recycler_view != null) {
            recycler_view.closeMenu();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_schedule_list;
    }

    @Override
    public void loadData() {
        // With no current device a toast is shown and mNATCModel stays null; it also stays null
        // when the device status is not a NATCModel.
        Device device = App.getInstance().getCurrentDevice();
        if (device == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            return;
        }
        if (device.getStatus() != null) {
            if (device.getStatus() instanceof NATCModel) {
                mNATCModel = (NATCModel) device.getStatus();
            }
        }
    }

    /**
     * User-triggered fetch: shows the loader and, on completion, hides it and shows any pending
     * toast.
     */
    private void getScheduleListDatas() {
        getScheduleListDatas(true);
    }

    /**
     * isNeedLoadingAndToast is false only for the polling tick, which then runs with no loader, no
     * error toast and no copy-success toast.
     */
    private void getScheduleListDatas(boolean isNeedLoadingAndToast) {
        if (isNeedLoadingAndToast) {
            showLoad();
            if (recycler_view != null) {
                recycler_view.closeMenu();
            }
        }
        NATCLuaParseHelper.queryScheduleList(App.getInstance().getCurrentDevice(), new NATCLuaParseHelper.OnCallBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The open row menu is closed on every successful response, polling included,
                    // because the rows may be replaced.
                    if (recycler_view != null) {
                        recycler_view.closeMenu();
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // The raw text is searched for the key; a response without it is treated as a
                    // day with no entries.
                    if (result.contains("schedule_list")) {
                        String scheduleListJson = jsonObject.getJSONArray("schedule_list").toString();
                        List<NATCScheduleListBean> list = JSON.parseArray(scheduleListJson, NATCScheduleListBean.class);
                        // The list is emptied and refilled in place rather than replaced, so the
                        // field keeps referring to the same object.
                        currentDayDatas.clear();
                        // Example: fetched entries with days 0, 2, 0 and current_day 0 leave the
                        // first and third in currentDayDatas.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getDay() == current_day) {
                                currentDayDatas.add(list.get(i));
                            }
                        }
                        // Views are updated only after initView has built the adapter.
                        if (natcScheduleListAdapter != null) {
                            // A day with entries shows the list and the copy-day button; an empty
                            // day shows the tips text and hides the button.
                            if (currentDayDatas.size() > 0) {
                                tv_empty_tips.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.VISIBLE);
                                natcScheduleListAdapter.submitList(currentDayDatas);
                                mCopyDayBtn.setVisibility(View.VISIBLE);
                            } else {
                                tv_empty_tips.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                mCopyDayBtn.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        tv_empty_tips.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                        mCopyDayBtn.setVisibility(View.GONE);
                    }

                    // The copy toast is tied to loading fetches so a quiet poll never consumes the
                    // isCopySuccess flag.
                    if (isNeedLoadingAndToast) {
                        hideLoad();
                        if (isCopySuccess) {
                            ToastUtil.show(mContext, getString(R.string.copied_successfully));
                            isCopySuccess = false;
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the views keep whatever state they had
                    // reached.
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                } finally {
                    // The loader is hidden even when parsing throws.
                    if (isNeedLoadingAndToast) {
                        hideLoad();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Polling errors are dropped silently; user-triggered failures show the error
                // text.
                if (isNeedLoadingAndToast) {
                    hideLoad();
                    ToastUtil.show(mContext, error);
                }
            }
        });
    }

    @Override
    public void initBar() {
        // White status bar and action bar with a black title and back icon.
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.wh_label_schedule), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        // The action bar's top-right text serves as the copy-day button; its clicks reach onClick,
        // and it stays hidden until a fetch finds entries.
        mCopyDayBtn = (TextView) findViewById(R.id.layout_top_right_text);
        mCopyDayBtn.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
        mCopyDayBtn.setOnClickListener(this);
        mCopyDayBtn.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        initIndictorBar();
        tv_empty_tips = (TextView) findViewById(R.id.tv_empty_tips);
        recycler_view = (SlideRecyclerViewV2) findViewById(R.id.recycler_view);
        // The adapter starts with an empty list; rows appear once the first fetch submits
        // currentDayDatas.
        natcScheduleListAdapter = new NATCScheduleListAdapter(mNATCModel, new ArrayList<>());
        natcScheduleListAdapter.setOnItemClickListener(new NATCScheduleListAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                // The tapped position is looked up in currentDayDatas, the list last submitted to
                // the adapter.
                NATCScheduleListBean natcScheduleListBean = currentDayDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra(NATCScheduleListActivity.IS_EDIT, true);
                intent.putExtra(NATCScheduleListActivity.CURRENT_DAY_KEY, current_day);
                Bundle bundle = new Bundle();
                bundle.putSerializable(NATCScheduleListActivity.SCHEDULE_LIST_BEAN_DATA, natcScheduleListBean);
                intent.putExtras(bundle);
                // Entries named exactly Home, Away or Sleep open the comfort preset time editor;
                // any other name opens the custom schedule editor. Example: an entry named Sleep
                // goes to NATCEditComfortPresetsTimeActivity.
                if (natcScheduleListBean.getName().equals("Home") || natcScheduleListBean.getName().equals("Away") || natcScheduleListBean.getName().equals("Sleep")) {
                    intent.setClass(mContext, NATCEditComfortPresetsTimeActivity.class);
                } else {
                    intent.setClass(mContext, NATCAddCustomScheduleActivity.class);
                }
                startActivity(intent);
            }

            @Override
            public void OnCopyClick(int position) {
                // The entry to copy is read from the adapter's own list through the submitList()
                // getter.
                NATCScheduleListBean natcDetailFunBean = natcScheduleListAdapter.submitList().get(position);
                Intent intent = new Intent(NATCScheduleListActivity.this, NATCCopyScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("COPY_DATA", natcDetailFunBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void OnDeleteClick(int position) {
                // Deletion only happens after the user confirms with the positive button.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.ask_you));
                builder.setMessage(getResources().getString(R.string.schedule_delete_msg_tips));
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    showLoad();
                    // The entry is identified to the device by its index, sent as a string.
                    NATCLuaParseHelper.deleteSchedule(App.getInstance().getCurrentDevice(), String.valueOf(natcScheduleListAdapter.submitList().get(position).getIndex()), new ZoneLuaParseHelper.RequestListener() {
                        @Override
                        public void onSuccess(long requestId) {
                            try {
                                // On success the row is removed locally instead of refetching; a
                                // failing removal is logged and the view update still follows.
                                natcScheduleListAdapter.submitList().remove(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(TAG, e.getMessage());
                            }
                            recycler_view.closeMenu();
                            natcScheduleListAdapter.notifyDataSetChanged();
                            // The list or empty state is then chosen by the size of
                            // currentDayDatas, as in the fetch.
                            if (currentDayDatas.size() > 0) {
                                tv_empty_tips.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.VISIBLE);
                                natcScheduleListAdapter.submitList(currentDayDatas);
                                mCopyDayBtn.setVisibility(View.VISIBLE);
                            } else {
                                tv_empty_tips.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                mCopyDayBtn.setVisibility(View.GONE);
                            }
                            hideLoad();
                        }

                        @Override
                        public void onError(String error) {
                            // Delete failures always toast the error, unlike the quiet polling
                            // path.
                            ToastUtil.show(mContext, error);
                            hideLoad();
                        }
                    });
                });
                builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.transparent, 10));
        recycler_view.setAdapter(natcScheduleListAdapter);

        // Draws the bottom add bar with rounded top corners and a thin translucent outline.
        new ViewShapeUtil.Builder(this)
                .setAroundRadius(32, 32, 0, 0)
                .setFillColor(ResourseUtils.getColor(this, R.color.white))
                .setStrokeColor(ResourseUtils.getColor(this, R.color.transparent_color_0A000000), 2)
                .show(findViewById(R.id.bottomLayout));
        findViewById(R.id.bottomLayout).setOnClickListener(v -> {
            // Adding is blocked once the model's whole schedule list, across all days, holds 65 or
            // more entries: 65 shows the limit toast, 64 opens the presets list. With no model the
            // check is skipped.
            if (mNATCModel != null && mNATCModel.getScheduleListData().size() >= 65) {
                ToastUtil.show(this, getString(R.string.The_maximum_has_been_exceeded));
            } else {
                Intent intent = new Intent(this, NATCComfortPresetsListActivity.class);
                intent.putExtra(CURRENT_DAY_KEY, current_day);
                // Tells the presets list it was opened from the schedule screen, along with the
                // day to add to.
                intent.putExtra("FROM_WHERE", "FROM_SCHEDULE");
                startActivity(intent);
            }
        });

        // Replaces the Monday default from initIndictorBar with today; for example Calendar.SUNDAY
        // becomes 6. The first fetch shows the loader.
        current_day = getCurrent_day(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        changeBarByDay(current_day);
        getScheduleListDatas();
        // Starts the five-second poll; each tick re-posts itself from handleMsg.
        UIHandler.sendEmptyMessageDelayed(0, 1000 * 5);
    }

    /**
     * Binds the day tabs; each click sets current_day, restyles the bar and refetches with the
     * loader. It ends by selecting Monday, which initView then overrides with today.
     */
    private void initIndictorBar() {
        ll_mon = findViewById(R.id.ll_mon);
        ll_tue = findViewById(R.id.ll_tue);
        ll_wed = findViewById(R.id.ll_wed);
        ll_thu = findViewById(R.id.ll_thu);
        ll_fri = findViewById(R.id.ll_fri);
        ll_sat = findViewById(R.id.ll_sat);
        ll_sun = findViewById(R.id.ll_sun);
        ll_mon.setOnClickListener(v -> {
            current_day = 0;
            changeBarByDay(0);
            getScheduleListDatas();
        });
        ll_tue.setOnClickListener(v -> {
            current_day = 1;
            changeBarByDay(1);
            getScheduleListDatas();
        });
        ll_wed.setOnClickListener(v -> {
            current_day = 2;
            changeBarByDay(2);
            getScheduleListDatas();
        });
        ll_thu.setOnClickListener(v -> {
            current_day = 3;
            changeBarByDay(3);
            getScheduleListDatas();
        });
        ll_fri.setOnClickListener(v -> {
            current_day = 4;
            changeBarByDay(4);
            getScheduleListDatas();
        });
        ll_sat.setOnClickListener(v -> {
            current_day = 5;
            changeBarByDay(5);
            getScheduleListDatas();
        });
        ll_sun.setOnClickListener(v -> {
            current_day = 6;
            changeBarByDay(6);
            getScheduleListDatas();
        });

        tv_mon = findViewById(R.id.tv_mon);
        tv_tue = findViewById(R.id.tv_tue);
        tv_wed = findViewById(R.id.tv_wed);
        tv_thu = findViewById(R.id.tv_thu);
        tv_fri = findViewById(R.id.tv_fri);
        tv_sat = findViewById(R.id.tv_sat);
        tv_sun = findViewById(R.id.tv_sun);

        v_mon = findViewById(R.id.v_mon);
        v_tue = findViewById(R.id.v_tue);
        v_wed = findViewById(R.id.v_wed);
        v_thu = findViewById(R.id.v_thu);
        v_fri = findViewById(R.id.v_fri);
        v_sat = findViewById(R.id.v_sat);
        v_sun = findViewById(R.id.v_sun);

        current_day = 0;
        changeBarByDay(0);
    }

    /**
     * Resets all seven labels to grey and hides all underlines, then highlights index i and
     * renames the copy-day button. An index outside 0 to 6 leaves everything grey and the button
     * text unchanged.
     */
    private void changeBarByDay(int i) {
        tv_mon.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));
        tv_tue.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));
        tv_wed.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));
        tv_thu.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));
        tv_fri.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));
        tv_sat.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));
        tv_sun.setTextColor(getResources().getColor(R.color.grey_color_FF8B8E91));

        v_mon.setVisibility(View.INVISIBLE);
        v_tue.setVisibility(View.INVISIBLE);
        v_wed.setVisibility(View.INVISIBLE);
        v_thu.setVisibility(View.INVISIBLE);
        v_fri.setVisibility(View.INVISIBLE);
        v_sat.setVisibility(View.INVISIBLE);
        v_sun.setVisibility(View.INVISIBLE);

        switch (i) {
            case 0:
                updateCopyBtnText(getString(R.string.Mon_));
                tv_mon.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_mon.setVisibility(View.VISIBLE);
                break;
            case 1:
                updateCopyBtnText(getString(R.string.Tues_));
                tv_tue.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_tue.setVisibility(View.VISIBLE);
                break;
            case 2:
                updateCopyBtnText(getString(R.string.Wed_));
                tv_wed.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_wed.setVisibility(View.VISIBLE);
                break;
            case 3:
                updateCopyBtnText(getString(R.string.Thur_));
                tv_thu.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_thu.setVisibility(View.VISIBLE);
                break;
            case 4:
                updateCopyBtnText(getString(R.string.Fri_));
                tv_fri.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_fri.setVisibility(View.VISIBLE);
                break;
            case 5:
                updateCopyBtnText(getString(R.string.Sat_));
                tv_sat.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_sat.setVisibility(View.VISIBLE);
                break;
            case 6:
                updateCopyBtnText(getString(R.string.Sun_));
                tv_sun.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
                v_sun.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateCopyBtnText(String day) {
        // Skipped while mCopyDayBtn is unset; otherwise the text is the copy label, a space, then
        // the day label.
        if (mCopyDayBtn != null) {
            mCopyDayBtn.setText(String.format("%s %s", getString(R.string.copy), day));
        }
    }

    @Override
    public void refresh() {
        getScheduleListDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The copy-day button opens the copy-by-day screen with the shown day index under
        // CURRENT_DAY_KEY.
        if (v.getId() == R.id.layout_top_right_text) { //复制
            Intent intent = new Intent(this, NATCCopyByDayScheduleActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(CURRENT_DAY_KEY, current_day);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Maps a {@link Calendar#DAY_OF_WEEK} value to a Monday-based day index (0 = Monday, 6 = Sunday).
     */
    private int getCurrent_day(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
        }
        // Any value outside Calendar's seven day constants falls back to Monday.
        return 0;
    }
}
