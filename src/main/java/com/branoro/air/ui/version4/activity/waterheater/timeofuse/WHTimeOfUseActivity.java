/*
 * Shows and edits a water heater's time-of-use setting. loadData takes the app's current device,
 * keeps its status if it is a WHStatusModel, and registers this activity as a status listener
 * until onDestroy. Whenever a device is present, each onResume sends an inquiry command. A
 * successful reply stores the control model and its setting, and refresh then copies the enable
 * flag into the checkbox and fills the 12-column summary grid. Toggling the checkbox writes the
 * flag into the setting and sends the control model. The season rows and the settings row pass the
 * current setting to other screens as intent extras. When either request fails, the user sees a
 * toast and a WHQueryDeviceStatusEvent is posted on EventBus.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.QCheckBox;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHTimeOfUseTipDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.adapter.SeasonSettingSummaryAdapter;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.util.WHTouConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.WHTouControlModel;
import com.branoro.api.command.waterheater.WHTouControlRequest;
import com.branoro.api.command.waterheater.WHTouSetting;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

import org.greenrobot.eventbus.EventBus;

public class WHTimeOfUseActivity extends JBaseActivity implements OnStatusChangeListener {
    private QCheckBox mTouEnableCheckBox;
    private View mQuestionIcon;
    private View mSeason1Layout;
    private View mSeason2Layout;
    private View mSeason1Icon;
    private View mSeason2Icon;
    private RecyclerView mRecyclerView;
    private View mSettingLayout;
    private TextView mMonthLabel;

    private SeasonSettingSummaryAdapter mSeasonSettingSummaryAdapter;
    private Device mDevice;
    /**
     * Latest device status, set in loadData and replaced by onStatusChange only when the incoming
     * bean is a WHStatusModel.
     */
    private WHStatusModel mWHStatusModel;
    /**
     * Reply of the most recent successful inquiry or control request; executeTouSet sends this
     * model's bytes and does nothing while it is null.
     */
    private WHTouControlModel mWHTouControlModel;
    /**
     * Taken from mWHTouControlModel after each successful reply; refresh, setTouEnable and the
     * navigation extras all read it, so they see nothing useful before the first reply.
     */
    private WHTouSetting mWHTouSetting;

    /**
     * Intent extra key under which mWHTouSetting is handed to the season detail and season setting
     * screens.
     */
    public final static String TOU_SETTING_KEY = "TOU_SETTING_KEY";
    /**
     * Intent extra key for the season number; onClick puts 1 for the first season row and 2 for
     * the second.
     */
    public final static String SEASON_INDEX_KEY = "SEASON_INDEX_KEY";

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_timeofuse_layout;
    }

    @Override
    public void loadData() {
        // If there is no current device, mDevice stays null and queryTouSet and executeTouSet
        // return without sending anything.
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof WHStatusModel) {
                mWHStatusModel = (WHStatusModel) mDevice.getStatus();
            }
            // Paired with removeStatusChangeListener in onDestroy, so the device stops calling
            // onStatusChange once the activity is gone.
            mDevice.addStatusChangeListener(this);
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Time_of_Use);
    }

    @Override
    public void initView() {
        mTouEnableCheckBox = (QCheckBox) findViewById(R.id.timeOfUseCheckBox);
        mQuestionIcon = findViewById(R.id.questionIcon);
        mSeason1Layout = findViewById(R.id.season1Layout);
        mSeason2Layout = findViewById(R.id.season2Layout);
        mSeason1Icon = findViewById(R.id.icon1);
        mSeason2Icon = findViewById(R.id.icon2);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSettingLayout = findViewById(R.id.settingLayout);
        mMonthLabel = (TextView) findViewById(R.id.monthLabel);

        // Wraps the localized month word in parentheses for the grid header.
        mMonthLabel.setText(String.format("(%s)", getString(R.string.Month)));

        new ViewShapeUtil.Builder(this)
                .setRadius(999)
                .setFillColor(getResources().getColor(R.color.blue_color_4f93ff))
                .show(mSeason1Icon);

        new ViewShapeUtil.Builder(this)
                .setRadius(999)
                .setFillColor(getResources().getColor(R.color.green_color_FF5BD1AE))
                .show(mSeason2Icon);

        // Twelve spans per row; each item takes one span by default, so the thirteenth item would
        // start a second row.
        GridLayoutManager manager = new GridLayoutManager(this, 12);
        mSeasonSettingSummaryAdapter = new SeasonSettingSummaryAdapter();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mSeasonSettingSummaryAdapter);

        // Every clickable view routes to this activity's onClick, which branches on the view id.
        mTouEnableCheckBox.setOnClickListener(this);
        mSeason1Layout.setOnClickListener(this);
        mSeason2Layout.setOnClickListener(this);
        mQuestionIcon.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume re-reads the setting from the device each time the screen comes
        // back to the foreground, including after the season screens opened from onClick.
        queryTouSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // Any other bean keeps the previous status, but refresh still runs below.
        if (deviceBean != null && deviceBean instanceof WHStatusModel) {
            mWHStatusModel = (WHStatusModel) deviceBean;
        }

        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Until a query or control reply has set mWHTouSetting, refresh leaves the checkbox and
        // grid as they are.
        if (mWHTouSetting != null) {
            mTouEnableCheckBox.setChecked(mWHTouSetting.isTouEnable());
            // convertTouSetting turns the setting into OptionBean items, one per grid cell.
            mSeasonSettingSummaryAdapter.submitList(WHTouConvertUtil.convertTouSetting(mWHTouSetting));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.season1Layout) {
            // The setting is passed as it stands, which is null if no reply has arrived yet.
            Intent intent = new Intent(this, WHSeasonDetailActivity.class);
            intent.putExtra(TOU_SETTING_KEY, mWHTouSetting);
            intent.putExtra(SEASON_INDEX_KEY, 1); // 标记第几季
            navigate(intent);

        } else if (v.getId() == R.id.season2Layout) {
            Intent intent = new Intent(this, WHSeasonDetailActivity.class);
            intent.putExtra(TOU_SETTING_KEY, mWHTouSetting);
            intent.putExtra(SEASON_INDEX_KEY, 2); // 标记第几季
            navigate(intent);

        } else if (v.getId() == R.id.timeOfUseCheckBox) {
            changeTouEnable();

        } else if (v.getId() == R.id.questionIcon) {
            showTip();

        } else if (v.getId() == R.id.settingLayout) {
            // 季节设置
            Intent intent = new Intent(this, WHSeasonSettingActivity.class);
            intent.putExtra(TOU_SETTING_KEY, mWHTouSetting);
            navigate(intent);
        }
    }

    // 显示Time of Use提示
    private void showTimeOfUseTip() {
        // Defaults to false when the key was never stored, so the tip dialog appears unless the
        // flag is true.
        boolean isRemarkWaterHeaterTimeOfUseTips = (boolean)
                SharedPreferencesTool.getObj(this, "IS_REMARK_WATER_HEATER_TIME_OF_USE_TIPS", false);

        if (!isRemarkWaterHeaterTimeOfUseTips) {
            // Only the agree button enables the feature; no other path from the dialog calls
            // setTouEnable here.
            WHTimeOfUseTipDialog whTimeOfUseTipDialog = new WHTimeOfUseTipDialog(this, new WHTimeOfUseTipDialog.OnDialogBtnClickListener() {
                @Override
                public void onAgreeBtnClick(View v) {
                    setTouEnable(true);
                }
            });

            whTimeOfUseTipDialog.builder().show();

        } else {
            setTouEnable(true);
        }
    }

    // 显示提示
    private void showTip() {
        // Information only: the single button dismisses the dialog and changes no state.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.Tips);
        builder.setMessage(R.string.By_turning_on_the_Time_of_Use_function);
        builder.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    // 启用或关闭 使用时间
    private void changeTouEnable() {
        // A checked box at click time turns the feature off at once; enabling goes through
        // showTimeOfUseTip first.
        if (mTouEnableCheckBox.isChecked()) {
            setTouEnable(false);

        } else {
            showTimeOfUseTip();
        }
    }

    /**
     * Does nothing while mWHTouSetting is null, that is until a query has succeeded. The
     * checkbox is updated before the device answers.
     */
    private void setTouEnable(boolean enable) {
        if (mWHTouSetting == null) {
            return;
        }
        mTouEnableCheckBox.setChecked(enable);
        // notifyErrorData does not reset the checkbox or this flag; a later successful query sets
        // them again from the device through refresh.
        mWHTouSetting.setTouEnable(enable);
        executeTouSet();
    }


    /**
     *  获取 季 设置
     */
    private void queryTouSet() {
        if (mDevice == null) {
            return;
        }
        // A fresh request object produces the inquiry bytes, so no local state goes into the
        // query.
        byte[] requestBytes = (new WHTouControlRequest()).toInquiryCommandBytes();

        // Matched by hideLoad in both callbacks.
        showLoad();
        BusinessApi.getInstance().queryWHDevice(mDevice.getApplianceInfo(), requestBytes, new IWHCallback() {
            @Override
            public void notifyData(Object object) {
                // A reply of any other type leaves the stored model and setting unchanged, but the
                // loading indicator is still hidden.
                if (object != null && object instanceof WHTouControlModel) {
                    mWHTouControlModel = (WHTouControlModel) object;
                    mWHTouSetting = mWHTouControlModel.getTouSetting();
                    refresh();
                }

                hideLoad();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                hideLoad();
                postShowToast(baseMessage.getMessage());
                // Posted after the toast so that any subscriber on the default bus can react to
                // the failed request.
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }

    /**
     * 设置 季设置
     */
    private void executeTouSet() {
        // Both guards return before showLoad, so an early exit leaves no loading indicator
        // showing.
        if (mWHTouControlModel == null) {
            return;
        }

        if (mDevice == null) {
            return;
        }

        showLoad();
        byte[] msg = mWHTouControlModel.toBytes();

        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), msg, new IWHCallback() {
            @Override
            public void notifyData(Object object) {
                if (object != null && object instanceof WHTouControlModel) {
                    // The device's reply replaces the local model, so the screen then shows what
                    // the device reports rather than what was sent.
                    mWHTouControlModel = (WHTouControlModel) object;
                    mWHTouSetting = mWHTouControlModel.getTouSetting();
                    refresh();
                }

                hideLoad();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                hideLoad();
                postShowToast(baseMessage.getMessage());
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }
}
