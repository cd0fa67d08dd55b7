package com.branoro.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.log.UploadLogActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.log.sdk.view.LogFloatView;
import com.branoro.util.L;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 3: the debug log view shows the lines the app logs while logging is switched on with the
 * app's log switch (the upload log screen's check box).
 */
@RunWith(RobolectricTestRunner.class)
public class LogFloatViewTest {

    @Test
    public void logViewShowsNewLogLines() throws Exception {
        LogTestSupport.initLogger();
        ShadowSettings.setCanDrawOverlays(true);
        // the log switch: on the sign-in screen, "Upload log"
        SharedPreferencesTool.putObj(RuntimeEnvironment.getApplication(), "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(com.branoro.air.ui.R.id.uploadTxt).performClick();
        UploadLogActivity upload = Robolectric.buildActivity(UploadLogActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        CheckBox logSwitch = upload.findViewById(com.branoro.air.ui.R.id.checkbox);

        // the log SDK's debug view (MLogger.showLogView; no screen of the app opens it)
        MLogger.showLogView(upload);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LogFloatView.Companion.isShow());
        RecyclerView list = findLogList();
        assertNotNull(list);

        // logging switched off: the app's log calls show nothing
        logSwitch.performClick();
        L.d("Net", "hidden while logging is off");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // switched on again: the app's next line shows
        logSwitch.performClick();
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
