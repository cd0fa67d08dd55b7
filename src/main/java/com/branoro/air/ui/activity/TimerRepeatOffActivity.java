/*
 * Shows a seven-row weekday picker for the "off" repeat days, backed by Content.set_off_week and
 * Content.off_week instead of the "on" fields. initview restores the selection from set_off_week,
 * or from off_week when that is null, by finding each localized day name inside the stored string.
 * Row clicks toggle a flag and its tick icon together. Leaving through the layout_top_left branch
 * or the back button concatenates the ticked names Monday first into set_off_week and finishes
 * with result code 400, while the layout_top_right_text branch finishes without saving.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.cons.Content;

@Deprecated
public class TimerRepeatOffActivity extends BaseActivity implements View.OnClickListener {

    String                          MonTuesWedThurFriSatSun;

    /**
     * Per-day tick icons. Visibility shows the selection, and the is* flags hold the same state
     * for saving.
     */
    private ImageView               iv_Monday_register_icon;
    private ImageView               iv_Tuesday_register_icon;
    private ImageView               iv_Wednesday_register_icon;
    private ImageView               iv_Thursday_register_icon;
    private ImageView               iv_Friday_register_icon;
    private ImageView               iv_Saturday_register_icon;
    private ImageView               iv_Sunday_register_icon;

    // 判断星期相关
    private String                  Mon, Tues, Wed, Thur, Fri, Sat, Sun,Everyday;

    /**
     * Per-day selection flags. They start false and only become true through initview's restore or
     * a row click.
     */
    boolean isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isSunday;

    /**
     * setContentView runs before super.onCreate, and the title, back icon and rows are looked up
     * only after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_timer_repeat);
        super.onCreate(savedInstanceState);
        initTitle(R.string.Repeat);
        initTopLeft(true, R.drawable.icon_back);
        initview();
    }

    /**
     * Fills the day-name strings, attaches this activity as click listener to every weekday row,
     * and marks the days found in the stored off-week string.
     */
    private void initview() {
        // 实例化选择星期的变量
        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        // The same strings act as substring keys when reading set_off_week and off_week and as
        // fragments when building set_off_week, which keeps the stored format round-trippable.
        Mon = getResources().getString(R.string.Mon);
        Tues = getResources().getString(R.string.Tues);
        Wed = getResources().getString(R.string.Wed);
        Thur = getResources().getString(R.string.Thur);
        Fri = getResources().getString(R.string.Fri);
        Sat = getResources().getString(R.string.Sat);
        Sun = getResources().getString(R.string.Sun);
        Everyday = getResources().getString(R.string.Everyday);
        // Row-to-day mapping: email_layout Monday, password_layout Tuesday, layout3 Wednesday,
        // layout4 Thursday, layout5 Friday, layout6 Saturday, layout7 Sunday.
        RelativeLayout email_layout = (RelativeLayout) findViewById(R.id.email_layout);
        RelativeLayout password_layout = (RelativeLayout) findViewById(R.id.password_layout);
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);
        RelativeLayout layout4 = (RelativeLayout) findViewById(R.id.layout4);
        RelativeLayout layout5 = (RelativeLayout) findViewById(R.id.layout5);
        RelativeLayout layout6 = (RelativeLayout) findViewById(R.id.layout6);
        RelativeLayout layout7 = (RelativeLayout) findViewById(R.id.layout7);
        email_layout.setOnClickListener(this);
        password_layout.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        // 重复 复选框
        iv_Monday_register_icon = (ImageView) findViewById(R.id.Monday_register_icon);
        iv_Tuesday_register_icon = (ImageView) findViewById(R.id.Tuesday_register_icon);
        iv_Wednesday_register_icon = (ImageView) findViewById(R.id.Wednesday_register_icon);
        iv_Thursday_register_icon = (ImageView) findViewById(R.id.Thursday_register_icon);
        iv_Friday_register_icon = (ImageView) findViewById(R.id.Friday_register_icon);
        iv_Saturday_register_icon = (ImageView) findViewById(R.id.Saturday_register_icon);
        iv_Sunday_register_icon = (ImageView) findViewById(R.id.Sunday_register_icon);
        
        // set_off_week wins over off_week whenever it is non-null, even if it is empty.
        if(Content.set_off_week != null ){
            // indexOf returns -1 when the name is absent. For example, with Sat followed by Sun
            // stored, only Saturday and Sunday become ticked.
            if (Content.set_off_week.indexOf(Mon) != -1) {
                iv_Monday_register_icon.setVisibility(View.VISIBLE);
                isMonday = true;
            }
            if (Content.set_off_week.indexOf(Tues) != -1) {
                iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
                isTuesday = true;
            }
            if (Content.set_off_week.indexOf(Wed) != -1) {
                iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
                isWednesday = true;
            }
            if (Content.set_off_week.indexOf(Thur) != -1) {
                iv_Thursday_register_icon.setVisibility(View.VISIBLE);
                isThursday = true;
            }
            if (Content.set_off_week.indexOf(Fri) != -1) {
                iv_Friday_register_icon.setVisibility(View.VISIBLE);
                isFriday = true;
            }
            if (Content.set_off_week.indexOf(Sat) != -1) {
                iv_Saturday_register_icon.setVisibility(View.VISIBLE);
                isSaturday = true;
            }
            if (Content.set_off_week.indexOf(Sun) != -1) {
                iv_Sunday_register_icon.setVisibility(View.VISIBLE);
                isSunday = true;
            }
        }else{
            // Both sources null: nothing is ticked and the method ends before any flag is set.
            if(Content.off_week == null){
                return;
            }
            if (Content.off_week.indexOf(Mon) != -1) {
                iv_Monday_register_icon.setVisibility(View.VISIBLE);
                isMonday = true;
            }

            if (Content.off_week.indexOf(Tues) != -1) {
                iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
                isTuesday = true;
            }

            if (Content.off_week.indexOf(Wed) != -1) {
                iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
                isWednesday = true;
            }

            if (Content.off_week.indexOf(Thur) != -1) {
                iv_Thursday_register_icon.setVisibility(View.VISIBLE);
                isThursday = true;
            }

            if (Content.off_week.indexOf(Fri) != -1) {
                iv_Friday_register_icon.setVisibility(View.VISIBLE);
                isFriday = true;
            }

            if (Content.off_week.indexOf(Sat) != -1) {
                iv_Saturday_register_icon.setVisibility(View.VISIBLE);
                isSaturday = true;
            }

            if (Content.off_week.indexOf(Sun) != -1) {
                iv_Sunday_register_icon.setVisibility(View.VISIBLE);
                isSunday = true;
            }
        }

    }

    /**
     * Dispatches on view id into save-and-close, close, or a single-day toggle.
     */
    @Override
    public void onClick(View v) {
        // Appends names in fixed weekday order with no delimiter. Ticking Friday then Monday still
        // produces Mon followed by Fri.
        if (v.getId() == R.id.layout_top_left) {
            StringBuilder sb = new StringBuilder();
            if (isMonday) {
                sb.append(Mon);
            }
            if (isTuesday) {
                sb.append(Tues);
            }
            if (isWednesday) {
                sb.append(Wed);
            }
            if (isThursday) {
                sb.append(Thur);
            }
            if (isFriday) {
                sb.append(Fri);
            }
            if (isSaturday) {
                sb.append(Sat);
            }
            if (isSunday) {
                sb.append(Sun);

            }
            // An empty selection is stored as an empty string, which later makes initview use
            // set_off_week and skip off_week.
            Content.set_off_week = sb.toString();
            // Result code 400; the chosen days are passed only through Content.set_off_week, and
            // the Intent carries nothing.
            setResult(400, new Intent());
            finish();
        } else if (v.getId() == R.id.layout_top_right_text) {
            // Closes with set_off_week and the result left as they were.
            finish();
        } else if (v.getId() == R.id.email_layout) {
            // Flips Monday: visible becomes GONE and the flag clears, otherwise the icon is shown
            // and the flag set.
            if (isMonday) {
                iv_Monday_register_icon.setVisibility(View.GONE);
                isMonday = false;
            } else {
                iv_Monday_register_icon.setVisibility(View.VISIBLE);
                isMonday = true;
            }
        } else if (v.getId() == R.id.password_layout) {
            // Tuesday toggle for the password_layout row.
            if (isTuesday) {
                iv_Tuesday_register_icon.setVisibility(View.GONE);
                isTuesday = false;
            } else {
                iv_Tuesday_register_icon.setVisibility(View.VISIBLE);
                isTuesday = true;
            }

        } else if (v.getId() == R.id.layout3) {
            // Wednesday toggle.
            if (isWednesday) {
                iv_Wednesday_register_icon.setVisibility(View.GONE);
                isWednesday = false;
            } else {
                iv_Wednesday_register_icon.setVisibility(View.VISIBLE);
                isWednesday = true;
            }
        } else if (v.getId() == R.id.layout4) {

            // Thursday toggle.
            if (isThursday) {
                iv_Thursday_register_icon.setVisibility(View.GONE);
                isThursday = false;
            } else {
                iv_Thursday_register_icon.setVisibility(View.VISIBLE);
                isThursday = true;
            }
        } else if (v.getId() == R.id.layout5) {
            // Friday toggle.
            if (isFriday) {
                iv_Friday_register_icon.setVisibility(View.GONE);
                isFriday = false;
            } else {
                iv_Friday_register_icon.setVisibility(View.VISIBLE);
                isFriday = true;
            }
        } else if (v.getId() == R.id.layout6) {

            // Saturday toggle.
            if (isSaturday) {
                iv_Saturday_register_icon.setVisibility(View.GONE);
                isSaturday = false;
            } else {
                iv_Saturday_register_icon.setVisibility(View.VISIBLE);
                isSaturday = true;
            }
        } else if (v.getId() == R.id.layout7) {

            // Sunday toggle.
            if (isSunday) {
                iv_Sunday_register_icon.setVisibility(View.GONE);
                isSunday = false;
            } else {
                iv_Sunday_register_icon.setVisibility(View.VISIBLE);
                isSunday = true;
            }
        }
    }

    /**
     * Back press saves the same way as the layout_top_left branch, writing set_off_week and
     * returning result code 400, so both exits must be kept in step when the format changes.
     */
    @Override
    public void onBackPressed() {
        StringBuilder sb = new StringBuilder();
        if (isMonday) {
            sb.append(Mon);
        }
        if (isTuesday) {
            sb.append(Tues);
        }
        if (isWednesday) {
            sb.append(Wed);
        }
        if (isThursday) {
            sb.append(Thur);
        }
        if (isFriday) {
            sb.append(Fri);
        }
        if (isSaturday) {
            sb.append(Sat);
        }
        if (isSunday) {
            sb.append(Sun);

        }
        Content.set_off_week = sb.toString();
        setResult(400, new Intent());
        finish();
    }

}
