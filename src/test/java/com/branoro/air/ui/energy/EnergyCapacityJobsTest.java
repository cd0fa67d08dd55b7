/*
 * Checks the energy and capacity screens against readings booked through the cloud's chart
 * endpoints. Each test signs in an air-conditioner account and has the meter run on chosen days.
 * It then opens a screen through AcMenu and polls until a view shows the booked total. The detail
 * test instead starts CapacityDetailActivity directly, passing a year and month in extras. Dates
 * come from the system zone at run time, so any expected value that depends on the day of the
 * month is worked out in the test.
 */
package com.branoro.air.ui.energy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.capacity.CapacityDetailActivity;
import com.branoro.air.ui.capacity.CapacityMainActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;

import stubs.cloud.AcChartEndpoints;

/**
 * Job 5: energy use and capacity of the air conditioner, opened from the rows its function menu
 * shows for a unit that meters them: the screens show what the cloud's meter booked for the unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a phone tall enough to show the month list below the chart
public class EnergyCapacityJobsTest {

    /**
     * The rule supplies env.cloud, which gives access to the meter endpoints by name.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void energyShowsYesterdaysAndThisMonthsUse() throws Exception {
        Device ac = AcMenu.signedIn("eve@example.com", "0xAC");
        // Looks up the chart endpoints by name so that readings can be booked for this device.
        AcChartEndpoints meter = env.cloud.part("AcChartEndpoints");
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        // The two runs are booked on two different days, today and yesterday, so each screen total
        // can be traced back to one of them.
        meter.run(ac.getDeviceId(), today.atStartOfDay().plusHours(1), 60, 2, 24);            // 1 kWh today
        meter.run(ac.getDeviceId(), today.minusDays(1).atStartOfDay().plusHours(20), 120, 2, 24); // 2 kWh yesterday

        FunctionActivity menu = AcMenu.openMenu();
        // The energy row must be visible before it is clicked, since the menu shows it only for a
        // unit that meters energy.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.relativeLayout5).getVisibility());
        EnergyActivity screen = AcMenu.follow(menu, R.id.relativeLayout5, EnergyActivity.class);
        TextView yesterday = screen.findViewById(R.id.yesterdayCumulativeValue);
        TextView month = screen.findViewById(R.id.monthlyCumulativeValue);
        // Yesterday's 2 kWh is shown with two decimals; waiting for it also means the screen has
        // finished loading.
        AcMenu.idle(() -> "2.00".equals(yesterday.getText().toString()));
        // On the first of the month, yesterday falls in the previous month, so the month total is
        // today's 1.00 alone. On any other day it is 2.00 + 1.00 = 3.00.
        assertEquals(today.getDayOfMonth() == 1 ? "1.00" : "3.00", month.getText().toString());
    }

    @Test
    public void capacityShowsTheMonthsCoolingAndItsMonthRow() throws Exception {
        Device ac = AcMenu.signedIn("cal@example.com", "0xAC");
        AcChartEndpoints meter = env.cloud.part("AcChartEndpoints");
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        meter.run(ac.getDeviceId(), today.atStartOfDay().plusHours(1), 60, 2, 24); // 3.2 kWh of cooling

        FunctionActivity menu = AcMenu.openMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_capacity).getVisibility());
        CapacityMainActivity screen = AcMenu.follow(menu, R.id.rl_capacity, CapacityMainActivity.class);
        TextView cooling = screen.findViewById(R.id.leftValue);
        // The heading shows the cooling value with one decimal, 3.2, while the month row below
        // shows it with two decimals, 3.20.
        AcMenu.idle(() -> "3.2".equals(cooling.getText().toString()));
        assertEquals(screen.getString(R.string.cool_), ((TextView) screen.findViewById(R.id.leftLabel)).getText().toString());

        // the month list, newest first: this month's row holds the 3.2
        RecyclerView months = screen.findViewById(R.id.leftRecyclerView);
        // Rows are laid out only after the data arrives; the tall screen qualifier leaves room for
        // them below the chart.
        AcMenu.idle(() -> months.getChildCount() > 0);
        assertEquals("3.20", ((TextView) months.getChildAt(0).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void capacityDetailOfThisMonthLastYearListsEveryDay() throws Exception {
        AcMenu.signedIn("cid@example.com", "0xAC");
        // A month one year back is always fully in the past, whatever today's date is.
        YearMonth lastYear = YearMonth.now(ZoneId.systemDefault()).minusYears(1);

        // The detail screen reads the month to show from the KEY_YEAR and KEY_MONTH extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityDetailActivity.class)
                .putExtra("KEY_YEAR", lastYear.getYear())
                .putExtra("KEY_MONTH", lastYear.getMonthValue());
        CapacityDetailActivity detail = Robolectric.buildActivity(CapacityDetailActivity.class, intent).setup().get();
        RecyclerView days = detail.findViewById(R.id.DataRecyclerView);
        // Once the days have loaded, the row count must equal the month's length. For example, a
        // February in a non-leap year gives 28 rows.
        AcMenu.idle(() -> days.getAdapter().getItemCount() > 0);
        // that month is past: none of its days is left out as a future one
        assertEquals(lastYear.lengthOfMonth(), days.getAdapter().getItemCount());
    }
}
