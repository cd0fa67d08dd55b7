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

import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.log.sdk.view.LogFloatView;
import com.branoro.util.L;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: the debug log view shows the lines the app logs while logging is switched on. */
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

        RecyclerView list = findLogList();
        assertNotNull(list);

        // logging switched off (no cloud switch, local switch off): the app's log calls show nothing
        MideaSharePreference prefs = MideaSharePreference.getInstance(activity);
        prefs.update("logCloudSwitch", "");
        prefs.update("LOG_LOCAL_SWITCH", "false");
        LogEnableHelper.initLogEnable();
        L.d("Net", "hidden while logging is off");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // switched on as the upload log screen's switch does it
        prefs.update("LOG_LOCAL_SWITCH", "true");
        LogEnableHelper.initLogEnable();
        L.d("Net", "query device state ok");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 500, 750);
        String line = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(line, line.contains("[D]") && line.contains("[Net]") && line.contains("query device state ok"));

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
