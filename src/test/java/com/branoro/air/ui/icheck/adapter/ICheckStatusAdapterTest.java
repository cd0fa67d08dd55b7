/*
 * Checks how ICheckStatusAdapter lays out one category: it creates a holder in a plain FrameLayout
 * and binds the same category to it twice through bindDataFully. The item helper builds fault
 * entries from a status, a show code and a description. Status 1 is expected to be listed as an
 * error, status 2 as a warning, and status 3 to be dropped. The second bind, with a single
 * status-3 item, checks that the holder clears the detail rows from the first bind instead of
 * adding to them.
 */
package com.branoro.air.ui.icheck.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.bean.CheckHistoryDetailVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * An iCheck result row: errors and warnings are listed with their code and level, normal items
 * are left out, and a category with nothing wrong shows no details.
 */
@RunWith(RobolectricTestRunner.class)
public class ICheckStatusAdapterTest {

    private static CheckHistoryDetailVo.IcheckFaultLibBo item(int status, String code, String description) {
        CheckHistoryDetailVo.IcheckFaultLibBo b = new CheckHistoryDetailVo.IcheckFaultLibBo();
        b.setStatus(status);
        b.setShowCode(code);
        b.setDescription(description);
        // Every item gets the same suggestion, so no assertion depends on it.
        b.setSuggestion("Call your installer.");
        return b;
    }

    @Test
    public void faultyItemsAreListedWithTheirLevel() {
        Application app = RuntimeEnvironment.getApplication();
        ICheckStatusAdapter adapter = new ICheckStatusAdapter(app);
        ViewGroup parent = new FrameLayout(app);
        ICheckStatusAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        CheckHistoryDetailVo.IcheckCategoryBo category = new CheckHistoryDetailVo.IcheckCategoryBo();
        category.setCatName("Sensors");
        // The statuses go in as 1, 3, 2, but only two detail rows are expected: the error first,
        // then the warning, with the status-3 item between them skipped.
        category.setFaultLibList(Arrays.asList(item(1, "E1", "Indoor sensor"), item(3, "", "Outdoor sensor"),
                item(2, "", "Filter")));
        holder.bindDataFully(category, 0, 0);

        View root = holder.itemView;
        assertEquals("Sensors", ((TextView) root.findViewById(R.id.tv_status_title)).getText().toString());
        ViewGroup details = root.findViewById(R.id.ll_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(2, details.getChildCount());
        View first = details.getChildAt(0);
        // The title joins the show code and the description with one space, so "E1" and "Indoor
        // sensor" become "E1 Indoor sensor".
        assertEquals("E1 Indoor sensor", ((TextView) first.findViewById(R.id.tv_status_details_title)).getText().toString());
        assertEquals(app.getString(R.string.error),
                ((TextView) first.findViewById(R.id.tv_status_details_error_level)).getText().toString());
        assertEquals(app.getString(R.string.warning),
                ((TextView) details.getChildAt(1).findViewById(R.id.tv_status_details_error_level)).getText().toString());

        // The details reference from the first bind is reused, so the GONE state and zero children
        // prove the rebind emptied the same container.
        category.setFaultLibList(Arrays.asList(item(3, "", "Outdoor sensor")));
        holder.bindDataFully(category, 0, 0);
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(0, details.getChildCount());
    }
}
