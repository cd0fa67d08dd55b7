/*
 * Function settings screen for the current device, with a device-sharing row and a top-right
 * settings icon that opens ATWInfoActivity.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class ATWSettingActivity extends JBaseActivity implements View.OnClickListener {



    @Override
    public int setLayout() {
        return R.layout.activity_atw_function;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function);
        initTopRight(true, 0, R.drawable.icon_set);
    }

    @Override
    public void initView() {
        // The share row always gets the click listener but is shown only when the current device's
        // owner flag is set. With no current device the row keeps the visibility set in the
        // layout.
        findViewById(R.id.rl_share_device).setOnClickListener(this);
        if (Content.currDevice != null) {
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Passed to the base activity first, before the ids below are checked.
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.layout_top_right_icon) {
            Intent intent = new Intent(this, ATWInfoActivity.class);
            this.startActivity(intent);
        } else if (vId == R.id.rl_share_device) {
            startActivity(new Intent(this, ShareDeviceQRCodeDetailsActivity.class));

        }
    }

    /**
     * Back opens the C3 control page through JumpUtils and then finishes this screen, instead of
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        JumpUtils.goToC3ControlPage(this);
        finish();
    }
}
