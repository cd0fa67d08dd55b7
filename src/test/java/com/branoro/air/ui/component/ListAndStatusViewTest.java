/*
 * Tests two UI components directly, with no cloud. The first is StatusView, a layer added over a
 * container that shows one state view per status code passed to react. The second is BaseAdapter,
 * which serves its rows from the list given to submitList. One test feeds a sequence of codes to
 * react and checks which views are visible after each. The other submits a list, reads items back,
 * edits the list in place and binds a holder to check the row's text.
 */
package com.branoro.air.ui.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.component.statusView.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page states of StatusView and the list the BaseAdapter hands out. */
@RunWith(RobolectricTestRunner.class)
public class ListAndStatusViewTest {

    /**
     * The application context from Robolectric is used to inflate every view in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusViewShowsOneStateViewOrGetsOutOfTheWay() {
        FrameLayout container = new FrameLayout(context);
        StatusView status = new StatusView(context);
        // The four layouts are app layouts picked only so that each state has an inflatable view;
        // the assertions look at visibility alone.
        status.setEmptyView(R.layout.fragment_base);
        status.setLoadingView(R.layout.myloadingdialog);
        status.setErrorView(R.layout.widget_toast_layout_default);
        status.setCustomView(R.layout.customdialog);
        // showAt adds the status view to the container as its first child.
        status.showAt(container);
        assertEquals(status, container.getChildAt(0));

        // Code 0 shows the loading view and hides the others. The codes below map as: 403 to the
        // error view, 404 to the custom view, and -1 to the empty view.
        status.react(0);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.VISIBLE, status.getLoadingView().getVisibility());
        assertEquals(View.GONE, status.getEmptyView().getVisibility());

        status.react(403);
        assertEquals(View.VISIBLE, status.getErrorView().getVisibility());
        assertEquals(View.GONE, status.getLoadingView().getVisibility());
        status.react(404);
        assertEquals(View.VISIBLE, status.getCustomeView().getVisibility());
        status.react(-1);
        assertEquals(View.VISIBLE, status.getEmptyView().getVisibility());
        // 1: the content behind shows
        status.react(1);
        assertEquals(View.GONE, status.getVisibility());
        // getCurrentStatus returns the last code passed to react, even when the view itself is
        // hidden.
        assertEquals(1, status.getCurrentStatus());
    }

    /**
     * A minimal adapter whose rows are bare TextViews. bindDataFully sets the row's text.
     * bindDiffData does nothing because this test never binds with payloads.
     */
    static class TextAdapter extends BaseAdapter<String, TextAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        static class Holder extends BaseViewHolder<String> {
            Holder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindDataFully(String item, int position, int type) {
                ((TextView) itemView).setText(item);
            }

            @Override
            public void bindDiffData(String item, Bundle diffPayloadsBundle, int position, int type) {
            }
        }
    }

    @Test
    public void adapterHandsOutTheSubmittedList() {
        TextAdapter adapter = new TextAdapter();
        // With no list submitted, the adapter reports zero items rather than failing.
        assertEquals(0, adapter.getItemCount());
        List<String> list = new ArrayList<>(Arrays.asList("Home", "Office"));
        adapter.submitList(list);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Office", adapter.getItem(1));
        // An index past the end returns null rather than throwing: the list has 2 items, so index
        // 2 is out of range.
        assertEquals(null, adapter.getItem(2));
        // callers change items through the list they get back
        adapter.submitList().set(0, "Garage");
        // The no-argument submitList() returns the list the adapter holds, so the set() shows up
        // through getItem(0) without submitting again.
        assertEquals("Garage", adapter.getItem(0));

        TextAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding position 1 passes the item "Office" on to the holder's bindDataFully.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Office", ((TextView) holder.itemView).getText().toString());
    }
}
