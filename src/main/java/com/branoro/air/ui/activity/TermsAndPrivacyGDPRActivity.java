/*
 * Shows a static privacy notice screen from its layout, with a back icon and a title in the top
 * bar. The screen closes when the top-left item is tapped, and the right-hand top item is hidden.
 */
package com.branoro.air.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;

@Deprecated
public class TermsAndPrivacyGDPRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy_gdpr);
        initTopLeft(true,R.drawable.icon_back);
        initTitle(getString(R.string.midea_privacy_notice));
        initTopRight(false,0,0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            finish();
        }
    }
}
