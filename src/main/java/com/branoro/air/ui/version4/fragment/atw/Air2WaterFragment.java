/*
 * Shows a circular seek bar for a water set temperature, with min/max labels, the unit and the
 * measured water temperature, all taken from a DeviceStatus. update() stores the newest status and
 * draws it only once the views exist, and onCreateView draws any status stored earlier, so the two
 * may come in either order. While the ring is dragged, the listener gets updateControlling(true);
 * on release it gets onSetTemp with the value. Subclasses change the layout and which status
 * fields are read by overriding getLayoutId, getSetTemp and getWaterTemp.
 */
package com.branoro.air.ui.version4.fragment.atw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.fragment.BaseFragment;
import com.branoro.air.ui.version4.fragment.OnSetTempListener;
import com.branoro.air.ui.version4.view.atw.CircularSeekBar;
import com.branoro.api.command.DeviceStatus;

/**
 * The heat pump's heating page: a ring to set the heating water temperature, the set value and the water
 * temperature. The set value goes to the screen through OnSetTempListener when the ring is released.
 */
public class Air2WaterFragment extends BaseFragment {

    /**
     * Celsius range 25 to 60 and Fahrenheit range 77 to 140 cover the same span, since 25℃ is 77℉
     * and 60℃ is 140℉.
     */
    public static final int UP_TEMP = 60;
    public static final int UP_TEMP_F = 140;
    public static final int DOWN_TEMP = 25;
    public static final int DOWN_TEMP_F = 77;

    private OnSetTempListener mOnSetTempListener;
    private CircularSeekBar mSeekBar;
    private TextView mSetTempTxt;
    private TextView mUnitTxt;
    private TextView mWaterTempTxt;
    private TextView mMinTxt;
    private TextView mMaxTxt;
    /**
     * The last status received, kept so a view created later can draw it at once.
     */
    private DeviceStatus mDeviceStatus;

    public static Air2WaterFragment newInstance() {
        return new Air2WaterFragment();
    }

    public void setOnSetTempListener(OnSetTempListener listener) {
        mOnSetTempListener = listener;
    }

    protected int getLayoutId() {
        return R.layout.fragment_air2water_seekbar_control;
    }

    /** The set temperature this page controls. */
    protected int getSetTemp(DeviceStatus status) {
        return (int) status.setTemperature;
    }

    /** The water temperature this page shows. */
    protected double getWaterTemp(DeviceStatus status) {
        return status.indoor_temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mSeekBar = view.findViewById(R.id.circular_seek_bar);
        mSetTempTxt = view.findViewById(R.id.tv_set_temp);
        mUnitTxt = view.findViewById(R.id.tv_temp_unit);
        mWaterTempTxt = view.findViewById(R.id.tv_water_temp);
        mMinTxt = view.findViewById(R.id.temp_min);
        mMaxTxt = view.findViewById(R.id.temp_max);
        mSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isSuccess) {
                // Runs before the listener check, so the number follows the finger even when no
                // listener is set.
                mSetTempTxt.setText(String.valueOf(progress));
                if (mOnSetTempListener == null) {
                    return;
                }
                // isSuccess: the finger left the ring, the value stands; before that the screen keeps its
                // status from being overwritten by a poll.
                if (isSuccess) {
                    mOnSetTempListener.onSetTemp(progress);
                } else {
                    mOnSetTempListener.updateControlling(true);
                }
            }
        });
        // A status that came in through update() before the view existed is drawn here.
        if (mDeviceStatus != null) {
            show(mDeviceStatus);
        }
        return view;
    }

    public void update(DeviceStatus status) {
        if (status == null) {
            return;
        }
        mDeviceStatus = status;
        // A null seek bar means the views are not inflated yet, so the status is only stored.
        if (mSeekBar != null) {
            show(status);
        }
    }

    private void show(DeviceStatus status) {
        // A tempUnit of 1 selects Fahrenheit, and any other value selects Celsius.
        boolean fahrenheit = status.tempUnit == 1;
        int min = fahrenheit ? DOWN_TEMP_F : DOWN_TEMP;
        int max = fahrenheit ? UP_TEMP_F : UP_TEMP;
        String unit = fahrenheit ? "℉" : "℃";
        // The range is set before the progress, so the set value lands on a ring that already has
        // this unit's bounds.
        mSeekBar.setProgressRange(min, max);
        mSeekBar.setProgress(getSetTemp(status));
        mMinTxt.setText(String.valueOf(min));
        mMaxTxt.setText(String.valueOf(max));
        mSetTempTxt.setText(String.valueOf(getSetTemp(status)));
        mUnitTxt.setText(unit);
        // The cast truncates the water temperature, so 45.8 is shown as 45.
        mWaterTempTxt.setText(getString(R.string.water_temperature) + " " + (int) getWaterTemp(status) + unit);
    }
}
