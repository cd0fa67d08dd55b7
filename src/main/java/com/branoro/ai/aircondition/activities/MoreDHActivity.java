/*
 * Shows the device's timer-on and timer-off appointments and lets the user turn them on or off or
 * edit them. onResume fetches the appointment list through RequestUtils, and onSucceed stores it.
 * refresh then passes each entry to updateUI, which treats the entry with switcher 2 as the
 * on-timer and the one with switcher 1 as the off-timer. A switch tap flips the status locally
 * before sending a start or close request, and keeps the old status so onError can put it back.
 * The list fetch and the toggle both report to the same onSucceed and onError, told apart by URL
 * or by whether a toggle is pending.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.config.OemConfig;
import com.example.mideatest.network.Content;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreDHActivity extends JBaseActivity {

    private TextView mTimeTxtOn;
    private TextView mTimeTxtOff;
    private TextView mWeekTxtOn;
    private TextView mWeekTxtOff;
    private ImageView mSwitchOn;
    private ImageView mSwitchOff;

    /**
     * The last entries updateUI saw with switcher 2 and 1. They stay null until a list containing
     * them arrives, so a switch tap before then does nothing.
     */
    private Appoint mTimerOnAppoint;
    private Appoint mTimerOffAppoint;

    /**
     * Starts empty rather than null, but setAppoints can replace it with whatever the parsed
     * response gives, which is why callers still check for null.
     */
    private List<Appoint> mAppoints = new ArrayList<>();

    /**
     * The toggle waiting for a server reply and its status before the flip. Only one pair is held
     * at a time, so a second tap before the reply overwrites the first.
     */
    private Appoint mPendingAppoint;
    private int mPendingStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_dh);
        initTitle(R.string.More);
        initTopLeft(true, R.drawable.icon_back);
        findViewById(R.id.more_dh_layout).setOnClickListener(this);
        // The share row is shown and clickable only when the feature flag is on and the current
        // device exists and is owned by this user. Otherwise its listener is removed and it takes
        // no space.
        if (OemConfig.isShareDeviceEnable && Content.currDevice!=null && Content.currDevice.isDeviceOwner()) {
            findViewById(R.id.rl_share_device).setOnClickListener(this);
            findViewById(R.id.rl_share_device).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_share_device).setOnClickListener(null);
            findViewById(R.id.rl_share_device).setVisibility(View.GONE);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time this screen comes back, so changes saved in the timer editor appear. With
        // no current device nothing is fetched and the rows keep their layout defaults.
        if (Content.currDevice != null) {
            requestAppoint();
        }
    }

    private void initViews() {
        mTimeTxtOn = (TextView) findViewById(R.id.timer11);
        mTimeTxtOff = (TextView) findViewById(R.id.time22);
        mWeekTxtOn = (TextView) findViewById(R.id.textView1);
        mWeekTxtOff = (TextView) findViewById(R.id.textView2);
        mSwitchOn = (ImageView) findViewById(R.id.imageView1);
        mSwitchOff = (ImageView) findViewById(R.id.imageView2);
        mSwitchOn.setOnClickListener(this);
        mSwitchOff.setOnClickListener(this);
        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.more_dh_layout:
                intent = new Intent(MoreDHActivity.this, AboutDHActivity.class);
                startActivity(intent);
                break;
            case R.id.imageView1:
                if (mTimerOnAppoint != null) {
                    mPendingStatus = mTimerOnAppoint.getStatus();
                    // Status 2 means enabled. 2 becomes 1 and any other value becomes 2, e.g. 1 →
                    // 2 and 0 → 2. The old value is saved first so onError can restore it.
                    mTimerOnAppoint.setStatus(mTimerOnAppoint.getStatus() == 2 ? 1 : 2);
                    sendRequest(mTimerOnAppoint, true);
                }
                break;
            case R.id.imageView2:
                if (mTimerOffAppoint != null) {
                    mPendingStatus = mTimerOffAppoint.getStatus();
                    mTimerOffAppoint.setStatus(mTimerOffAppoint.getStatus() == 2 ? 1 : 2);
                    sendRequest(mTimerOffAppoint, true);
                }
                break;
            case R.id.relativeLayout1:
                if (getAppoints() != null) {
                    intent = new Intent(MoreDHActivity.this, TimerNewActivity.class);
                    // The default is a fresh appointment for the current device. If the list holds
                    // entries with switcher 2, one built from the last of them replaces it,
                    // because the loop does not stop at the first match.
                    Appoint appoint2 = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
                    if (mAppoints != null && !mAppoints.isEmpty()) {
                        for (Appoint appoint : mAppoints) {
                            if (appoint != null && appoint.getSwitcher() == 2) {
                                appoint2 = new Appoint(appoint);
                            }
                        }
                    }
                    intent.putExtra("Appoint", appoint2);
                    startActivity(intent);
                }
                break;
            case R.id.relativeLayout2:
                if (getAppoints() != null) {
                    intent = new Intent(MoreDHActivity.this, TimerNewActivity.class);
                    // Same as the on-timer row, but it matches switcher 1, so the editor opens on
                    // the off-timer.
                    Appoint appoint2 = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
                    if (mAppoints != null && !mAppoints.isEmpty()) {
                        for (Appoint appoint : mAppoints) {
                            if (appoint != null && appoint.getSwitcher() == 1) {
                                appoint2 = new Appoint(appoint);
                            }
                        }
                    }
                    intent.putExtra("Appoint", appoint2);
                    startActivity(intent);
                }
                break;
            case R.id.rl_share_device:
                intent = new Intent(MoreDHActivity.this, ShareDeviceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void sendRequest(Appoint appoint, boolean isShow) {
        if (isShow) {
            showLoad();
        }
        // The endpoint follows the new status: 2 starts the appointment and any other value closes
        // it.
        if (2 == appoint.getStatus()) {
            setUrl("/applianceappoint/startApplianceAppoint");
        } else {
            setUrl("/applianceappoint/closeApplianceAppoint");
        }
        // Recorded just before sending so that onError knows which object to roll back.
        mPendingAppoint = appoint;
        RequestUtils.request(getUrl(), appoint, this);
    }

    private void requestAppoint() {
        requestAppoint(true);
    }

    private void requestAppoint(boolean isShow) {
        if (isShow) {
            showLoad();
        }
        setUrl("/applianceappoint/getApplianceAppointList");
        // The request body is the appliance id alone, and the reply reaches onSucceed with this
        // URL.
        RequestUtils.request(getUrl(), Content.currDevice.getApplianceId(), this);
    }

    public List<Appoint> getAppoints() {
        return mAppoints;
    }

    public void setAppoints(List<Appoint> appoints) {
        this.mAppoints = appoints;
    }


    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);
        hideLoad();
        // Any success ends a pending toggle, so a later failed list fetch cannot undo it.
        mPendingAppoint = null;
        if (url.contains("/applianceappoint/getApplianceAppointList")) {
            // Only the list call replaces the stored appointments. A toggle reply keeps the
            // locally flipped object and just redraws.
            setAppoints(JSON.parseArray(result.getResult(), Appoint.class));
            refresh();
        } else {
            refresh();
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        hideLoad();
        // With no pending toggle, as after a failed list fetch, nothing changes on screen except
        // that the loader is hidden.
        if (mPendingAppoint != null) {
            mPendingAppoint.setStatus(mPendingStatus);
            mPendingAppoint = null;
            refresh();
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        // Each entry goes through updateUI in list order, so when two share a switcher value the
        // later one takes the row. An empty list changes nothing on screen.
        if (getAppoints() != null && !getAppoints().isEmpty()) {
            for (Appoint appoint : getAppoints()) {
                updateUI(appoint);
            }
        }
    }

    private void updateUI(Appoint appoint) {
        // Both rows use this image for any status other than 2.
        int offStatusImgResId = R.drawable.switch_off;
        if (appoint.getSwitcher() == 2) {
            mTimerOnAppoint = appoint;
            mTimeTxtOn.setText(TimerUtil.toLOCALTime(appoint.getTime()));
            // Weekdays are shown only for repeating appointments (repeat 2). Otherwise the week
            // text keeps whatever it showed before.
            if (appoint.getWeek() != null && 2 == appoint.getRepeat()) {
                List<Integer> weeklist = new ArrayList<>();
                // Filled into a new list so that the conversion below does not write into the
                // appointment's own week list.
                weeklist.addAll(appoint.getWeek());
                String time = TimerUtil.toLOCALTime(appoint.getTime());
                for (int i = 0; i < weeklist.size(); i++) {
                    // TimerUtil shifts each stored weekday using the local time, and the list is
                    // then sorted so days show in ascending order. For example, converted values 5
                    // and 1 display as 1, then 5.
                    weeklist.set(i, TimerUtil.toLocalWeek(time, weeklist.get(i)));
                }
                Collections.sort(weeklist);
                mWeekTxtOn.setText(TimerUtil.getWeekStr(MoreDHActivity.this, weeklist));
            }
            mSwitchOn.setImageResource(appoint.getStatus() == 2 ? R.drawable.switch_on : offStatusImgResId);
        } else if (appoint.getSwitcher() == 1) {
            mTimerOffAppoint = appoint;
            mTimeTxtOff.setText(TimerUtil.toLOCALTime(appoint.getTime()));
            if (appoint.getWeek() != null && 2 == appoint.getRepeat()) {
                List<Integer> weeklist = new ArrayList<>();
                weeklist.addAll(appoint.getWeek());
                String time = TimerUtil.toLOCALTime(appoint.getTime());
                for (int i = 0; i < weeklist.size(); i++) {
                    weeklist.set(i, TimerUtil.toLocalWeek(time, weeklist.get(i)));
                }
                Collections.sort(weeklist);
                mWeekTxtOff.setText(TimerUtil.getWeekStr(MoreDHActivity.this, weeklist));
            }
            mSwitchOff.setImageResource(appoint.getStatus() == 2 ? R.drawable.switch_on : offStatusImgResId);
        }
    }

}
