/*
 * Shows a fixed introduction page: setLayout supplies its layout, and initBar sets a back icon and
 * a title and turns off the right-hand item. No data is loaded and no views are set up; tapping
 * the top-left item closes the screen.
 */
package com.branoro.air.ui.activity;

import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class IntroductionActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_introduction;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.introductiontitle);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            default:
                break;
        }
    }

}
