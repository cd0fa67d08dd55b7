/*
 * Shows the privacy notice from its layout, titled privacy_notice, with a back icon and no
 * right-hand action. The top-left button closes it.
 */
package com.branoro.air.ui.activity.gdpr;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;

public class GdprNoticeActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr_notice);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.privacy_notice);
        initTopRight(false, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left view is handled. The base onClick is not called, so other clicks do
        // nothing here.
        if (v.getId() == R.id.layout_top_left) {
            finish();
        }
    }

}
