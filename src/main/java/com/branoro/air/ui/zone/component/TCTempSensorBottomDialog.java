/*
 * Shows a bottom-anchored, full-width dialog holding a wheel picker of temperature sensor titles.
 * When OK is pressed it reports the chosen index together with a caller-supplied id.
 * Builder.create inflates the layout and sizes the window before calling init, because init looks
 * up the wheel and buttons inside that layout. The wheel is filled only when the context is the
 * sensor list activity, whose list it reads directly.
 */
package com.branoro.air.ui.zone.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.zone.bean.TempSensorBean;
import com.branoro.air.ui.zone.menu.TCTemperatureSensorsActivity;
import com.branoro.widget.WheelViewV2;
import com.branoro.widget.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class TCTempSensorBottomDialog extends Dialog {
    private View mContainerLayout;

    /**
     * Passed back unchanged with the selected index; whichever of init or setSelectedListener ran
     * last decides the value.
     */
    private int id;

    private WheelViewV2 wv;

    public TCTempSensorBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init(Context context, int id) {
        this.id = id;

        mContainerLayout = findViewById(R.id.containerLayout);

        wv = findViewById(R.id.wv);

        // With any other context no adapter is attached to the wheel.
        if (context instanceof TCTemperatureSensorsActivity) {
            List<TempSensorBean> tempSourceList = ((TCTemperatureSensorsActivity) context).tempSourceList;

            // The adapter keeps the list reference taken here and reads size and items on each
            // call, so in-place changes to that list show up, while a later reassignment of the
            // activity field does not.
            AbstractWheelTextAdapter temperatureSensorAdapter = new AbstractWheelTextAdapter(context) {
                @Override
                protected CharSequence getItemText(int index) {
                    TempSensorBean temperatureSensor = tempSourceList.get(index);
                    return temperatureSensor.title;
                }

                @Override
                public int getItemsCount() {
                    return tempSourceList.size();
                }
            };

            // The selected row is white at size 22, other rows a translucent white at size 20,
            // each with 6dp of padding above and below.
            temperatureSensorAdapter.setTextColor(Color.parseColor("#FFFFFF"));
            temperatureSensorAdapter.setTextSize(22);
            temperatureSensorAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(context, 6));
            temperatureSensorAdapter.setUnselectedTextSize(20);
            temperatureSensorAdapter.setUnselectedTextColor(Color.parseColor("#80FFFFFF"));

            wv.setViewAdapter(temperatureSensorAdapter);
        }

        // The reported index is the wheel position, which matches the same position in
        // tempSourceList; the dialog closes whether or not a listener is set.
        findViewById(R.id.tvOk).setOnClickListener(v -> {
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(wv.getCurrentItem(), TCTempSensorBottomDialog.this.id);
            }
            dismiss();
        });

        // Tapping the outer container closes the dialog without calling the listener.
        mContainerLayout.setOnClickListener(v -> hideDialog());
    }

    public static class Builder {
        private Context mContext;

        private int id;

        public Builder(Context context, int id) {
            this.mContext = context;
            this.id = id;
        }

        public TCTempSensorBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TCTempSensorBottomDialog dialog = new TCTempSensorBottomDialog(mContext, R.style.bottom_view_style);
            View layout = inflater.inflate(R.layout.temp_sensor_dialog_layout, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            // Zero decor padding plus MATCH_PARENT width lets the bottom-anchored window span the
            // full screen width, while its height wraps the content.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Runs last because its findViewById calls need the content view set above; run
            // earlier, they would return null.
            dialog.init(mContext, id);
            return dialog;
        }
    }

    private SelectedListener mOptionSelectedChangeListener;

    /**
     * 选中回调
     */
    public interface SelectedListener {

        void onSelectedChange(int selectedIndex, int id);
    }

    /**
     * Also overwrites the id given to the Builder, so this id is the one sent on OK.
     */
    public void setSelectedListener(SelectedListener listener, int id) {
        this.id = id;
        this.mOptionSelectedChangeListener = listener;
    }

    public void hideDialog() {
        dismiss();
    }

}
