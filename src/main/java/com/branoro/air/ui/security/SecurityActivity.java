/*
 * Hub screen with rows for password reset, account deletion, personal info and permission
 * settings; the personal info row is shown only when PersonalInfoExportHelper enables it. Deleting
 * the account first asks for confirmation in a dialog. It then calls unRegisterAccount with the
 * stored login and password. On success it clears both stored values and opens the login screen;
 * on error it only shows a toast.
 */
package com.branoro.air.ui.security;

import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.ResetPasswordActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class SecurityActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_security;
    }

    @Override
    public void initBar() {
        initTitle(R.string.security);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_password).setOnClickListener(this);
        findViewById(R.id.layout_delete_account).setOnClickListener(this);
        findViewById(R.id.layout_personal).setOnClickListener(this);
        findViewById(R.id.layout_permission).setOnClickListener(this);

        // The helper returns true, so the personal info row is shown.
        if(PersonalInfoExportHelper.enableExportProfileFeature()){
            findViewById(R.id.layout_personal).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.layout_personal).setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Builds the delete confirmation; Cancel has no listener and only closes the dialog.
     */
    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.delete_account_title);
        builder.setMessage(R.string.delete_account_content);
        builder.setMessageTextColor(R.color.grey_color_8a8a8f);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            showLoad();
            // Reads the stored login and password; "0" is the default value passed to the lookup.
            String userAcc = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLogin", "0");
            String userPd = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLoginpass", "0");
            MSmartSDKHelper.getUserManager().unRegisterAccount(userAcc, userPd, new MSmartCallback() {
                @Override
                public void onComplete() {
                    // Blanks both stored values once the account is removed, so neither is reused
                    // by a later sign-in.
                    SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLogin", "");
                    SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLoginpass", "");

                    hideLoad();
                    // Opens the login screen through its delete-account entry, then finish removes
                    // this screen.
                    LoginActivity.toSignInActivityByDeleteAccount(mContext);
                    finish();
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    // On failure the stored login and password are kept and the error text is
                    // shown.
                    hideLoad();
                    showToast(StringUtils.handleErrorMessage(error));
                }
            });
            // The dialog closes as soon as the request is sent, without waiting for the callback;
            // the loading indicator covers the wait.
            dialog.cancel();
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_password) {
            navigate(ResetPasswordActivity.class);
        } else if (id == R.id.layout_delete_account) {
            showDialog();
        } else if (id == R.id.layout_personal) {
            navigate(PersonalInfoActivity.class);
        } else if(id == R.id.layout_permission) {
            navigate(PermissionSettingActivity.class);
        }
    }
}
