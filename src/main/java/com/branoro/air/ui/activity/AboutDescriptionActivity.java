/*
 * Inflates the network description layout and sets up only a titled bar with a back icon; it binds
 * no views and loads no data.
 */
package com.branoro.air.ui.activity;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class AboutDescriptionActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_about_description_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initBar() {
        initTitle(R.string.Description_of_Network);
        initTopLeft(true, R.drawable.icon_back);

    }

    @Override
    public void loadData() {

    }

}
