/*
 * Collects an email address, checks its format and asks the server to export the user's profile to
 * it, then shows a success or failure panel over the form. The request goes out through
 * OemServerApiHelper, and its result comes back as an ExportProfileEvent on the main thread.
 * onReceiveEvent turns that event into MSG_SUCCESS or MSG_FAIL on UIHandler. handleMsg then hides
 * the loading indicator and switches the StatusView. The success button closes the screen, and the
 * failure button returns to the form for another try.
 */
package com.branoro.air.ui.security;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.CircleImageView;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.security.event.ExportProfileEvent;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.view.edittext.ClearEditText;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoExportActivity extends JBaseActivity {
    /**
     * Message codes posted by onReceiveEvent and read in handleMsg.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAIL = 1;
    private Button mSuccessBtn;
    private Button mFailBtn;
    private Button mSubmitBtn;
    private CircleImageView mHeadIcon;
    private ClearEditText mEmailText;
    private StatusView mStatusView;
    private LinearLayout mContainer;

    @Override
    public int setLayout() {
        return R.layout.activity_personal_info_export;
    }

    @Override
    public void initBar() {
        initTitle(R.string.personal_label);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mContainer = findViewById(R.id.container);
        mEmailText = findViewById(R.id.email);
        mSubmitBtn = findViewById(R.id.export_btn);
        mHeadIcon = findViewById(R.id.head_icon);

        // The error and custom layouts are set before the buttons are looked up inside those two
        // views. STATUS_ERROR and STATUS_CUSTOM later select these layouts, and STATUS_CONTENT
        // selects the container's own form.
        mStatusView = new StatusView(this);
        mStatusView.setErrorView(R.layout.fragment_personal_export_fail);
        mStatusView.setCustomView(R.layout.fragment_personal_export_success);
        mStatusView.showAt(mContainer);
        // 成功按钮
        mSuccessBtn = (Button) mStatusView.getCustomeView().findViewById(R.id.success_btn);
        // 失败按钮
        mFailBtn = (Button) mStatusView.getErrorView().findViewById(R.id.fail_btn);

        mSuccessBtn.setOnClickListener(this);
        mFailBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // 邮箱输入监听
        mEmailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, even only spaces, enables submit; checkInput trims the text
                // and checks the real format.
                if (editable.length() > 0) {
                    mSubmitBtn.setEnabled(true);
                } else {
                    mSubmitBtn.setEnabled(false);
                }
            }
        });

        if (StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())) {
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.success_btn) {
            finish();
        } else if (id == R.id.fail_btn) {
            // Returns to the form so the email can be corrected and the request sent again.
            mStatusView.react(StatusView.STATUS_CONTENT);
        } else if (id == R.id.export_btn) {
            // 点击导出按钮
            checkInput();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Runs for both outcomes and pairs with showLoad in checkInput.
        hideLoad();
        switch (msg.what) {
            case MSG_SUCCESS: {
                mStatusView.react(StatusView.STATUS_CUSTOM);
            }
            break;
            case MSG_FAIL: {
                mStatusView.react(StatusView.STATUS_ERROR);
            }
            break;
            default:
                break;
        }
    }

    public void updatePhoto(String avatarPath) {
        try {
            if (StringUtils.isNotEmpty(avatarPath)) {
                Glide.with(this)
                        .load(avatarPath)
                        .apply(App.getInstance().mGlideOptions)
                        .into(mHeadIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查输入内容
    private void checkInput() {
        String mail = mEmailText.getText().toString().trim();
        // An invalid address gives a toast and sends nothing, so no loading indicator is shown.
        if (!PasswordUtils.isEmail(mail)) {
            showToast(R.string.Emailaccountformatisnotcorrect);
        } else {
            showLoad();
            submitExportRequest(mail);
        }
    }

    /**
     * The call returns nothing here; success or failure arrives later through onReceiveEvent.
     */
    private void submitExportRequest(String mail) {
        // 导出档案
        OemServerApiHelper.doExportProfileBusiness(mail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ExportProfileEvent event) {
        if (event != null) {
            Message msg = new Message();
            // Code 0 means success and any other code means failure; on failure the server's
            // message, if it has one, is also shown as a toast.
            if (event.getCode() == 0) {
                msg.what = MSG_SUCCESS;
                UIHandler.sendMessageDelayed(msg, 0);
            } else {
                msg.what = MSG_FAIL;
                UIHandler.sendMessageDelayed(msg, 0);
                if (!TextUtils.isEmpty(event.getMsg())) showToast(event.getMsg());
            }
        }
    }
}
