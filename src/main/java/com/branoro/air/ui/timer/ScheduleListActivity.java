/*
 * Shows the current device's schedules in a list, lets the user switch one on or off, delete one
 * or delete all, and reloads the list from the server on every resume. The open, close, remove and
 * getList requests pass the activity itself as the callback, and onSucceed reads any non-empty
 * result as a JSON array of schedules. It keeps only those whose switcher is 1 or 2 and marks them
 * type 0. Delete-all uses its own callback, which empties the list when errCode is "0".
 * mScheduleList is the one list shared by the adapter, item clicks and refresh, and refresh
 * switches between the list and the empty view.
 */
package com.branoro.air.ui.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * ScheduleListActivity
 * @display list of schedules
 * @jump to ScheduleActivity
 *
 */
@Deprecated
public class ScheduleListActivity extends JBaseActivity {
    private ListView mListView;
    private ScheduleAdapter mAdapter;
    /**
     * Created lazily by getScheduleList. It is refilled in place by onSucceed and emptied in place
     * by delete-all, so the instance passed to the adapter in initView stays the one being
     * changed.
     */
    private List<Schedule> mScheduleList;
    /**
     * Empty-state view, shown instead of the list whenever the list has no entries.
     */
    private LinearLayout ll_empty;

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_list;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedules);
        initTopRight(true, 0, R.drawable.icon_add);

        // The second top-right icon is the delete-all button; its clicks reach onClick because the
        // activity is set as its listener.
        ImageView topRightIcon2 = (ImageView) findViewById(R.id.layout_top_right_icon2);
        topRightIcon2.setImageResource(R.drawable.icon_clear_schedules);
        topRightIcon2.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mListView = findViewById(R.id.schedule_list);
        // getScheduleList creates the list if needed, so the adapter is never given null.
        List<Schedule> scheduleList = getScheduleList();
        mAdapter = new ScheduleAdapter(this, scheduleList);
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        // The position indexes straight into getScheduleList, the same list passed to the adapter,
        // so a tapped row maps to its schedule.
        mListView.setOnItemClickListener((parent, view, position, id) -> jumpToSchedulePage(getScheduleList().get(position)));

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Schedule schedule = getScheduleList().get(position);
                showDeleteDialog(schedule);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // This only shows the empty view; hiding it again once data arrives is left to refresh.
        if (getScheduleList().size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_top_right_text || id == R.id.layout_top_right_icon) {
            navigate(ScheduleActivity.class);
        } else if (id == R.id.switch_button) {
            // The cast requires each switch view to carry its Schedule as its tag.
            Schedule schedule = (Schedule) view.getTag();
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(schedule.getStatus() == 2 ? R.drawable.switch_off : R.drawable.switch_on);
            }
            if (schedule.getStatus() == 2) closeScheduleFromServer(schedule);
            else openScheduleFromServer(schedule);
        } else if (id == R.id.layout_top_right_icon2) {
            // Delete-all runs only after the user confirms; the cancel button does nothing.
            new AlertCenterDialog(this).builder().setMsg(getString(R.string.sure_to_delete_all_schedules))
                    .setPositiveButton(getString(R.string.yes), button -> deleteAllScheduleListFromServer())
                    .setNegativeButton(getString(R.string.cancel_2), button -> {
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means that coming back from ScheduleActivity reloads the list.
        getScheduleListFromServer();

    }

    @Override
    public void refresh() {
        super.refresh();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

        // Unlike initView, this also hides the empty view and shows the list again when entries
        // exist.
        if (getScheduleList().size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }


    }

    private void jumpToSchedulePage(Schedule schedule) {
        Intent intent = new Intent(this, ScheduleActivity.class);
        // The tapped schedule goes into the intent under the key "Schedule" so the next screen
        // receives it.
        intent.putExtra("Schedule", schedule);
        navigate(intent);
    }

    private void closeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/close", schedule, this);
    }

    private void openScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/open", schedule, this);
    }

    private void getScheduleListFromServer() {
        // With no current device, nothing is sent and no loader is shown.
        if (Content.currDevice == null) return;
        showLoad();
        // The body is built by string concatenation with the appliance id unquoted; for example,
        // id 42 gives {"applianceId":42}.
        RequestUtils.request("/schedule/getList", "{\"applianceId\":" +
                Content.currDevice.getApplianceId() + "}", this);
    }

    private void deleteAllScheduleListFromServer() {
        if (Content.currDevice == null) return;
        showLoad();
        RequestUtils.request("/schedule/deleteAllByAppliance",
                "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}",
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // The loader is hidden first, so it is dismissed even if the parsing below
                        // throws.
                        hideLoad();
                        try {
                            printLog("onComplete(Object o)");
                            if (bundle != null && bundle instanceof Bundle) {
                                for (String s : bundle.keySet()) {
                                    printLog("Key=" + s
                                            + ", content=" + bundle.getString(s));
                                }

                                // Only a "data" entry is acted on; a bundle without one just
                                // closes the loader with no message.
                                if (bundle.containsKey("data")) {
                                    ResultModel result = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                                    // Success means an errCode of exactly "0". The list is then
                                    // emptied in place, and refresh shows the empty view; any
                                    // other code shows the server's errMsg as a toast.
                                    if (!TextUtils.isEmpty(result.getErrCode()) && ("0".equals(result.getErrCode()))) {
                                        //刷新界面
                                        getScheduleList().clear();
                                        refresh();
                                    } else {
                                        showToast(result.getErrMsg());
                                    }

                                }

                            }
                        } catch (Exception e) {
                            // Exceptions are only printed, and the screen keeps its previous list.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage messageError) {
                        // This calls JBaseActivity's onError directly rather than this activity's
                        // override, so no ReportEvent is posted for a delete-all failure.
                        ScheduleListActivity.super.onError(messageError);
                    }
                });
    }

    public void showDeleteDialog(Schedule schedule) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_schedule);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeScheduleFromServer(schedule);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void removeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/remove", schedule, this);
    }

    @Override
    public void onError(MSmartErrorMessage messageError) {
        super.onError(messageError);
        // The same fixed path label is reported with the error text whichever request failed; the
        // loader is then closed.
        EventBus.getDefault().post(new ReportEvent("/schedule/remove /schedule/open", messageError.toString()));
        hideLoad();
    }

    @Override
    public void onSucceed(String steps, ResultModel result) {
        super.onSucceed(steps, result);
        // Whichever request produced this result, a non-empty result string is parsed as a JSON
        // array of schedules.
        String scheduleList = result.getResult();
        if (StringUtils.isNotEmpty(scheduleList)) {
            // The list is cleared only after a non-empty result, so an empty result leaves the old
            // entries in place while a new getList request goes out.
            getScheduleList().clear();
            List<Schedule> schedList = JSON.parseArray(scheduleList, Schedule.class);
            if (schedList != null && !schedList.isEmpty())
                for (Schedule sched : schedList) {
                    // Null entries are skipped. Only switcher 1 or 2 is kept and tagged type 0;
                    // for example, switcher values 1, 3, 2 keep the first and third entries.
                    if (sched != null && (sched.getSwitcher() == 2 || sched.getSwitcher() == 1)) {
                        sched.setType(0);
                        getScheduleList().add(sched);
                    }
                }
            // ScheduleHelper receives the filtered list before the view is refreshed.
            ScheduleHelper.refreshACScheduleNameList(getScheduleList());
            refresh();
        } else getScheduleListFromServer();

        // This runs after both branches, including after the refetch above has called showLoad
        // again.
        hideLoad();
    }

    @Override
    public void loadData() {
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        mScheduleList = scheduleList;
    }

    public List<Schedule> getScheduleList() {
        // An empty list is created on first access, so callers never receive null.
        if (mScheduleList == null) setScheduleList(new ArrayList<Schedule>());
        return mScheduleList;
    }
}
