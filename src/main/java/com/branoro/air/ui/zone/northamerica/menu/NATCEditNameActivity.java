/*
 * Lets the user rename the current device, with the input limited by filters and checked against
 * the names of the app's other devices before a network call. initView installs three input
 * filters, a live character counter and the current name. The Save text in the top bar goes
 * through onClick to checkNameValid, which rejects empty, over-long or duplicate names with a
 * toast. Valid names go to doHttpChangeDeviceName, which shows a loading dialog and asks the SDK's
 * device manager to modify the device. On success it posts an UpdateDeviceNameEvent with the new
 * name and closes the screen; on error it shows a toast chosen from the error's sub-code.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.schedule.ScheduleEnglishInputFilter;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.widget.searchbar.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NATCEditNameActivity extends JBaseActivity {

    private Device mDevice;
    private NATCModel mNATCModel;

    private SearchEditText mCustomNameEt;
    private TextView mCountTxt;

    /**
     * Maximum name length in characters, used by the length filter, by the save check and as the
     * counter's denominator.
     */
    private static final int NAME_LENGTH_LIMIT = 19;

    @Override
    public int setLayout() {
        return R.layout.natc_activity_edit_name_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The status is read only for a non-null device, and the screen closes when either the
            // device or its model is missing.
            mNATCModel = (NATCModel) mDevice.getStatus();
        }
        if (mDevice == null || mNATCModel == null) {
            finish();
            return;
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.device_name_), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        // onClick below acts on clicks whose view id is layout_top_right_text, the same Save text
        // that is recolored on the next lines.
        initTopRight(true, 1, R.string.save);
        TextView saveTxt = findViewById(R.id.layout_top_right_text);
        saveTxt.setTextColor(ResourseUtils.getColor(this, R.color.black));
    }

    @Override
    public void initView() {
        // 创建限制输入的数组
        InputFilter[] inputFilters = new InputFilter[3];
        // 不允许输入emoji表情
        EmojiInputFilter emojiInputFilter = new EmojiInputFilter();
        inputFilters[0] = emojiInputFilter;
        // 控制最大字符数为: 19
        inputFilters[1] = new InputFilter.LengthFilter(NAME_LENGTH_LIMIT);
        // 限制只能输入英文和数字
        ScheduleEnglishInputFilter odd = new ScheduleEnglishInputFilter("1234567890");
        inputFilters[2] = odd;

        mCountTxt = findViewById(R.id.countText);
        mCustomNameEt = (SearchEditText) findViewById(R.id.customNameEdit);
        mCustomNameEt.setNeedCancelBtnPermanent(true);
        mCustomNameEt.hideSearchDrawable();
        // setFilters replaces any filters the inner edit text already had, and the three filters
        // run in array order on each edit.
        mCustomNameEt.getSearchEditText().setFilters(inputFilters);
        mCustomNameEt.getSearchEditText().setHint("");
        mCustomNameEt.setSearchLayoutBackground(null);
        mCustomNameEt.addCustomTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCountTxt != null) {
                    // The counter is refreshed after every change; for example, a 7-character name
                    // shows "7/19".
                    mCountTxt.setText(String.format("%d/%d", s.length(), NAME_LENGTH_LIMIT));
                }
            }
        });
        // The field is prefilled with the device's current name, so saving it unchanged still
        // passes the duplicate check in checkNameValid.
        mCustomNameEt.getSearchEditText().setText(mDevice.getName());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this override only adds the Save action.
        super.onClick(v);

        if (v.getId() == R.id.layout_top_right_text) {
            checkNameValid();
        }
    }

    private void checkNameValid() {
        // Both guards return silently without showing a toast.
        if (mCustomNameEt == null) {
            return;
        }

        if (mDevice == null) {
            return;
        }

        List<String> nameList = new ArrayList<>();
        // The names of all devices the App holds are collected; if App returns null, the list
        // stays empty and the duplicate check below finds nothing.
        if (App.getInstance().getDeviceInfos() != null) {
            for (ApplianceInfo info : App.getInstance().getDeviceInfos()) {
                nameList.add(info.getName());
            }
        }

        String name = mCustomNameEt.getSearchEditText().getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.device_name_should_not_be_empty));
            return;
        }

        // This length guard works alongside the LengthFilter: a 19-character name passes and a
        // 20-character name is rejected.
        if (name.length() > NAME_LENGTH_LIMIT) {
            ToastUtil.show(this, getString(R.string.device_name_should_be_less_than_20_characters));
            return;
        }

        // contains and equals are exact, case-sensitive matches. Keeping the device's own name is
        // allowed even though it is in the list: saving "Office" for a device already named
        // "Office" goes ahead, while "Kitchen", used by another device, is refused.
        if (nameList.contains(name) && !name.equals(mDevice.getName())) {
            ToastUtil.show(this, getString(R.string.same_name_of_an_existing_device_tips));
            return;
        }
        doHttpChangeDeviceName(name);
    }

    private void doHttpChangeDeviceName(final String newDevName) {
        if (mDevice == null) {
            return;
        }
        // Both callbacks dismiss this dialog, so it closes whatever the request's outcome.
        showLoadDialog();
        // The rename is sent through the SDK's user device manager. The local Device object is not
        // updated here; other screens learn the new name only through the event posted on
        // completion.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mDevice.getDeviceId(), newDevName, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msmartMiBaseError) {
                dismissLoadDialog();
                int code = msmartMiBaseError.getSubErrorCode();
                String errorMsg = msmartMiBaseError.getErrorMessage();
                L.i("JUNE", "code=" + code + "msg=" + errorMsg);
                // Sub-code 3202 shows the server's own message, 9999 maps to the local
                // illegal-name string, and any other code is formatted by
                // StringUtils.handleErrorMessage.
                if (code == 3202) {
                    ToastUtil.show(NATCEditNameActivity.this, errorMsg);
                } else {
                    ToastUtil.show(NATCEditNameActivity.this,code == 9999 ? getString(R.string.device_name_is_illegal) : StringUtils.handleErrorMessage(msmartMiBaseError));
                }
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                ToastUtil.show(NATCEditNameActivity.this,getString(R.string.success));
                // The event carries newDevName, which the about screen's handler uses to replace
                // its displayed name.
                EventBus.getDefault().post(new UpdateDeviceNameEvent(newDevName));
                finish();
            }
        });
    }
}
