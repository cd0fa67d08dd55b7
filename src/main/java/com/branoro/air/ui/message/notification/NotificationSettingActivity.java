package com.branoro.air.ui.message.notification;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.notification.helper.NotificationHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 通知提醒设置
 */
public class NotificationSettingActivity extends JBaseActivity {

    private CheckBox mMessageSwitch;
    private boolean mMessageSwitchStatus = false;
    /**
     * True while a failed request puts the switch back, so that change sends no request.
     */
    private boolean mMessageSwitchReverting = false;

    @Override
    public int setLayout() {
        return R.layout.activity_message_setting_layout;
    }

    @Override
    public void loadData() {
        mMessageSwitchStatus = Content.mMessageReceiveSwitch;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.notification_alert);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mMessageSwitch = findViewById(R.id.checkbox);
        // The key is per user id. If nothing is stored yet it defaults to false, so the switch
        // starts off for a new user.
        mMessageSwitchStatus = (boolean) SharedPreferencesTool.getObj(NotificationSettingActivity.this, "NOTIFICATION_SWITCH_STATUS" + Content.userInfo.getId(), false);
        // The initial state is set before the listener is attached, so restoring it does not send
        // a settings request.
        mMessageSwitch.setChecked(mMessageSwitchStatus);
        mMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mMessageSwitchReverting) {
                    setupSwitch(isChecked);
                }
            }
        });
    }


    private void setupSwitch(boolean status) {
        showLoad();
        // The preference is written before the server replies; onError puts it and the switch
        // back to the old value, which the server keeps.
        SharedPreferencesTool.putObj(NotificationSettingActivity.this, "NOTIFICATION_SWITCH_STATUS" + Content.userInfo.getId(), status);
        NotificationHelper.setupNotificationSetting(status, new NotificationInterfaceCallBack() {
            @Override
            public void onSuccess(Object object) {
                hideLoad();

            }

            @Override
            public void onError(MSmartErrorMessage error) {
                hideLoad();
                postShowToast(error.getErrorMessage());
                SharedPreferencesTool.putObj(NotificationSettingActivity.this, "NOTIFICATION_SWITCH_STATUS" + Content.userInfo.getId(), !status);
                runOnUiThread(() -> {
                    mMessageSwitchReverting = true;
                    mMessageSwitch.setChecked(!status);
                    mMessageSwitchReverting = false;
                });
            }
        });
    }
}
