package com.branoro.air.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dehumidifier's water-level sheet: a warning level is taken only when the tank's water is
 * still below it; the cylinder picks the level from where it is touched.
 */
@RunWith(RobolectricTestRunner.class)
public class DmWaterLevelDialogTest {

    private final String[] picked = new String[1];

    private Dialog open(int currentWater, int warningLevel) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DmWaterLevelDialog sheet = new DmWaterLevelDialog(activity);
        sheet.setCurrentValue(currentWater);
        sheet.setWaringLevel(warningLevel);
        sheet.setDMListener(value -> picked[0] = value);
        sheet.builder().show();
        return ShadowDialog.getLatestDialog();
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void aLevelAtOrBelowTheWaterInTheTankIsRefusedAndTheSheetStays() {
        Dialog dialog = open(60, 2);

        dialog.findViewById(R.id.btn_water_level_dialog).performClick();

        assertNull(picked[0]);
        assertTrue(dialog.isShowing());
        // the app's toasts carry their own layout
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Water level lower than current water, please empty the water tank first.",
                toast.getText().toString());
    }

    @Test
    public void aLevelTouchedOnTheCylinderAboveTheWaterIsHandedBack() {
        Dialog dialog = open(60, 2);
        CylinderView cylinder = dialog.findViewById(R.id.dialog_cylinderView);
        cylinder.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cylinder.layout(0, 0, 600, 400);

        // The tank runs from 20 to 380 px (an ellipse of 40 px closes each end): 6 px below its
        // top lies in the top level, 100 %.
        touch(cylinder, 26);
        dialog.findViewById(R.id.btn_water_level_dialog).performClick();

        assertEquals("4", picked[0]);
        assertFalse(dialog.isShowing());
    }
}
