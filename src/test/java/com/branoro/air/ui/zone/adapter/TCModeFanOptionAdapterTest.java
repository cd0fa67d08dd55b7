/*
 * Binds options into one TCModeFanOptionAdapter view holder and reads the label colour and the
 * selected flag back. One holder is bound twice: first to a selected option, then to an option
 * never marked selected. The second bind must reset both the label's colour and its flag, as it
 * would have to when a recycled row is bound again.
 */
package com.branoro.air.ui.zone.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.bean.OptionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The zone controller's mode and fan sheets: the chosen option is marked and coloured, the others not. */
@RunWith(RobolectricTestRunner.class)
public class TCModeFanOptionAdapterTest {

    @Test
    public void theChosenOptionIsMarked() {
        Application app = RuntimeEnvironment.getApplication();
        TCModeFanOptionAdapter adapter = new TCModeFanOptionAdapter();
        // A plain FrameLayout serves as the parent and 0 as the view type; the holder is created
        // without any RecyclerView.
        TCModeFanOptionAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        OptionBean heat = new OptionBean(4, R.drawable.zone_icon_mode_heat, "Heat");
        heat.setSelected(true);
        holder.bindDataFully(heat, 0, 0);
        TextView label = holder.itemView.findViewById(R.id.label);
        assertEquals("Heat", label.getText().toString());
        // A selected option's label takes tc_normal_button_color instead of white.
        assertEquals(app.getColor(R.color.tc_normal_button_color), label.getCurrentTextColor());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.selectedFlag).getVisibility());

        OptionBean cool = new OptionBean(2, R.drawable.zone_icon_mode_cool, "Cool");
        // cool never gets setSelected(true), and it is bound to the same holder at position 1.
        holder.bindDataFully(cool, 1, 0);
        assertEquals(app.getColor(R.color.white), label.getCurrentTextColor());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.selectedFlag).getVisibility());
    }
}
