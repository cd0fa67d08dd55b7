/*
 * Shows the customer-support screen with a back icon and title; the right-hand action is hidden,
 * and tapping the top-left area closes the screen.
 */
package com.branoro.air.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;

@Deprecated
public class CustomerSupportActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_support);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();

        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.customer_support);
        initTopRight(false, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the top-left area are ignored.
        if (v.getId() == R.id.layout_top_left) {
            finish();
        }
    }
}
