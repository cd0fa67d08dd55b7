package com.branoro.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.log.sdk.view.LogFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: with logging on, the debug log view shows the lines the app logs. */
@RunWith(RobolectricTestRunner.class)
public class LogFloatViewTest {

    @Test
    public void logViewShowsNewLogLines() throws Exception {
        LogTestSupport.initLogger();
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MLogger.showLogView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LogFloatView.Companion.isShow());

        MLogger.d("Net", "query device state ok");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = findLogList();
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getItemCount());
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 500, 750);
        String line = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(line, line.contains("[D]") && line.contains("[Net] query device state ok"));

        root.findViewById(R.id.close).performClick();
        assertTrue(!LogFloatView.Companion.isShow());
    }

    /**
     * The float view's list, among the windows of the window manager the log SDK holds (that of the
     * application it was started with, in the first test that started it).
     */
    private static RecyclerView findLogList() {
        Object windowManager = InnerLogger.appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManagerGlobal global = ReflectionHelpers.getField(windowManager, "mGlobal");
        for (View view : global.getWindowViews()) {
            View list = view.findViewById(R.id.logList);
            if (list != null) {
                return (RecyclerView) list;
            }
        }
        return null;
    }
}
