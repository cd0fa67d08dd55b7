/*
 * Lets the user pick a lower and upper temperature limit on a two-thumb seek bar and sends them to
 * the current device. loadData reads the device's B5, B1 and status objects and derives the bar
 * bounds, the starting limits and the display unit into fields; initView reads those fields to
 * build the bar, so it must run after loadData. The bar listener keeps mResultRangeDown/Up up to
 * date. Back, the top-left button and Confirm compare or validate those values, then encode them
 * as half-degree bytes for a B0 command whose success updates the cached B1 and closes the screen.
 */
package com.branoro.air.ui.rangecontrol;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.air.util.AirRequestIDHelper;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

/**
 * Control the temperature range of device
 */

public class RangeControlActivity extends JBaseActivity {
    private final String TAG = RangeControlActivity.class.getSimpleName();
    private Device mDevice;
    private boolean mEnableRangeControl;
    /**
     * Limits as loaded from B1, converted to the display unit and clamped into the bar bounds;
     * compared with the result fields to decide whether leaving needs a save prompt.
     */
    private float mOriginRangeUp;
    private float mOriginRangeDown;
    /**
     * Latest thumb values in the display unit, rounded by the bar listener; these are what get
     * validated and sent.
     */
    private float mResultRangeUp;
    private float mResultRangeDown;
    private boolean mIsCelsiusUnit;
    /**
     * Half-degree steps are offered only when the device reports support for them and the unit is
     * Celsius; Fahrenheit always uses whole degrees.
     */
    private boolean mIsHavePoint;
    private RangeSeekBar mRangeSeekBar;
    private View mLeftIndicatorView;

    /**
     * Bar bounds in the display unit, set once in loadData and reused by initView and checkValid.
     */
    private int mMax;
    private int mMin;


    @Override
    public int setLayout() {
        return R.layout.activity_range_control_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        // Without a current device there is nothing to control, so the screen closes at once.
        if (mDevice == null) {
            finish();
            return;
        }
        CmdB5 b5 = null;
        B1Status b1Status = null;
        DeviceStatus status = null;
        try {
            b5 = (CmdB5) mDevice.getB5();
            b1Status = mDevice.getB1();
            status = (DeviceStatus) mDevice.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            finish();
            return;
        }

        // Unlike the failures above, a missing object only returns, so the activity stays open
        // with these fields at their defaults.
        if (b5 == null || status == null || b1Status == null) {
            return;
        }
        // A tempUnit of 0 selects Celsius; any other value is treated as Fahrenheit throughout the
        // screen.
        mIsCelsiusUnit = status.tempUnit == 0;
        mIsHavePoint = b5.isHavePoint && mIsCelsiusUnit;
        int originMin;
        int originMax;
        // Mode 1 takes the auto bounds and mode 4 the hot bounds; every other mode takes the cool
        // bounds. For Fahrenheit the Celsius bound is passed as a "x.0" string and parsed with
        // Integer.parseInt, which only accepts a whole-number string from the converter.
        if (status.mode == 1) {
            originMin = mIsCelsiusUnit ? b5.auto_adjust_down_temp :
                    Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.auto_adjust_down_temp + ".0"));
            originMax = mIsCelsiusUnit ? b5.auto_adjust_up_temp :
                    Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.auto_adjust_up_temp + ".0"));
        } else if (status.mode == 4) {
            originMin = mIsCelsiusUnit ? b5.hot_adjust_down_temp :
                    Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.hot_adjust_down_temp + ".0"));
            originMax = mIsCelsiusUnit ? b5.hot_adjust_up_temp :
                    Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.hot_adjust_up_temp + ".0"));
        } else {
            originMin = mIsCelsiusUnit ? b5.cool_adjust_down_temp :
                    Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.cool_adjust_down_temp + ".0"));
            originMax = mIsCelsiusUnit ? b5.cool_adjust_up_temp :
                    Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.cool_adjust_up_temp + ".0"));
        }


        //egypt, uae: fixed range of 20° - 28° or 68°F - 82°F
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            mMin = mIsCelsiusUnit ? 20 : 68;
            mMax = mIsCelsiusUnit ? 28 : 82;
        } else {
            mMin = originMin;
            mMax = originMax;
        }
        L.d(this.TAG, "mMin: " + mMin + "  mMax: " + mMax);
        // B1 stores limits in half-degree Celsius steps, so a stored 52 becomes 26.0;
        // setRangeControlCommend encodes them the same way.
        mOriginRangeUp = b1Status.rangeControlUpLimit / 2f;
        mOriginRangeDown = b1Status.rangeControlDownLimit / 2f;
        mEnableRangeControl = b1Status.enableRangeControl;
        L.d(this.TAG, "mOriginRangeDown: " + mOriginRangeDown + "  mOriginRangeUp: " + mOriginRangeUp);

        if (!mIsCelsiusUnit) {
            mOriginRangeUp = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(mOriginRangeUp)));
            mOriginRangeDown = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(mOriginRangeDown)));
        }
        L.d(this.TAG, "mOriginRangeDown: " + mOriginRangeDown + "  mOriginRangeUp: " + mOriginRangeUp);

        // A limit on or outside either bound falls back to the nearest sensible end: the lower
        // limit to mMin and the upper to mMax. With bounds 20-28, a lower limit of 17 or 30
        // becomes 20, and an upper limit of 28 or 31 becomes 28.
        if (mOriginRangeDown <= mMin || mOriginRangeDown >= mMax ) {
            mOriginRangeDown = mMin;
        }
        if ( mOriginRangeUp >= mMax || mOriginRangeUp <= mMin) {
            mOriginRangeUp = mMax;
        }
        L.d(this.TAG, "mOriginRangeDown: " + mOriginRangeDown + "  mOriginRangeUp: " + mOriginRangeUp);
        // Results start equal to the originals, so leaving without touching the bar finishes
        // without a save prompt.
        mResultRangeDown = mOriginRangeDown;
        mResultRangeUp = mOriginRangeUp;
        L.d(this.TAG, "1 mResultRangeDown: " + mResultRangeDown + "  mResultRangeUp: " + mResultRangeUp);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getResources().getString(R.string.Range_Control));
        // Clicks on this text arrive in onClick as layout_top_right_text and send the command.
        initTopRight(true, 1, R.string.Confirm);
    }

    @Override
    public void initView() {
        mRangeSeekBar = findViewById(R.id.RangeSeekBar);
        mLeftIndicatorView = findViewById(R.id.leftView);
        // Only the two end ticks get labels: the bounds followed by the unit label.
        String[] tickText = new String[2];
        if (mIsCelsiusUnit) {
            mRangeSeekBar.setRange(mMin, mMax, 3);
            String celsiusLabel = getString(R.string.celsius_label);
            tickText[0] = mMin + celsiusLabel;
            tickText[1] = mMax + celsiusLabel;
        } else {
            mRangeSeekBar.setRange(mMin, mMax, 6);
            String fahrenheitLabel = getString(R.string.fahrenheit_label);
            tickText[0] = mMin + fahrenheitLabel;
            tickText[1] = mMax + fahrenheitLabel;
        }
        mRangeSeekBar.setTickMarkTextArray(tickText);
        mRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Half-degree rounding doubles, rounds and halves: 24.3 becomes 48.6, rounds to 49
                // and gives 24.5.
                if (mIsHavePoint) {
                    mResultRangeDown = Float.parseFloat(NumberFormatUtil.keep1Decimals
                            (Math.round(leftValue * 2.0F) / 2.0F));
                    mResultRangeUp = Float.parseFloat(NumberFormatUtil.keep1Decimals
                            (Math.round(rightValue * 2.0F) / 2.0F));
                } else {
                    mResultRangeDown = Float.parseFloat(NumberFormatUtil.keep0Decimals(leftValue));
                    mResultRangeUp = Float.parseFloat(NumberFormatUtil.keep0Decimals(rightValue));
                }
                // Each thumb's indicator shows the rounded value rather than the raw slider
                // position.
                view.getLeftSeekBar().setIndicatorText(NumberFormatUtil.stripTrailingZeros
                        (String.valueOf(mResultRangeDown)));
                view.getRightSeekBar().setIndicatorText(NumberFormatUtil.stripTrailingZeros
                        (String.valueOf(mResultRangeUp)));
                checkRangeSeekBarProgressBg();
                L.d(TAG, "2 mResultRangeDown: " + mResultRangeDown + "  mResultRangeUp: " + mResultRangeUp);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // Thumbs start at the clamped originals from loadData.
        mRangeSeekBar.setProgress(mOriginRangeDown, mOriginRangeUp);
        int defaultTemp = mIsCelsiusUnit ? 26 : 79;
        // The left spacer's layout weight is the span below the default temperature divided by the
        // span above it. For a 20-28 Celsius bar this is (26-20)/(28-26) = 3.
        float weight = (float) (defaultTemp - mMin) / (mMax - defaultTemp);
        mLeftIndicatorView.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight));
    }

    /**
     * Picks the bar's drawables from the lower limit. At or above 26°C (79°F) the non-blue
     * progress and thumb drawables are used; below it, the blue ones.
     */
    private void checkRangeSeekBarProgressBg() {
        int compareDigit = mIsCelsiusUnit ? 26 : 79;
        if (mResultRangeDown >= compareDigit) {
            mRangeSeekBar.setProgressDrawableId(R.drawable.range_control_seekbar_progress_bg);
            mRangeSeekBar.getLeftSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_thumb_bg);
            mRangeSeekBar.getRightSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_thumb_bg);
        } else {
            mRangeSeekBar.setProgressDrawableId(R.drawable.range_control_seekbar_blue_progress_bg);
            mRangeSeekBar.getLeftSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_blue_thumb_bg);
            mRangeSeekBar.getRightSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_blue_thumb_bg);
        }
        // Redraws the bar so the swapped drawables show at once.
        mRangeSeekBar.invalidate();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The top-left button goes through the same save check as the system back key.
        if (id == R.id.layout_top_left) {
            checkShowSaveDialog();
        } else if (id == R.id.layout_top_right_text) {
            setRangeControlCommend();
        }
    }

    @Override
    public void onBackPressed() {
        checkShowSaveDialog();
    }

    /**
     * check if show the save dialog
     */
    private void checkShowSaveDialog() {
        // Any change from the loaded limits asks first. Confirm sends, which may still stop at
        // validation and leave the screen open; Cancel discards and closes.
        if ((mOriginRangeUp != mResultRangeUp) || (mOriginRangeDown != mResultRangeDown)) {
            new CustomDialog.Builder(this)
                    .setMessage(getString(R.string.save_changes))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setRangeControlCommend();
                        }
                    }).setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                    ).create().show();
        } else {
            finish();
        }
    }

    /**
     * check the current temperature is valid
     *
     * @return true if the selected range is valid, otherwise a tip dialog is shown
     */
    private boolean checkValid() {
        // The lower limit must lie in mMin to 28°C and the upper limit in 24°C to mMax, with both
        // ends inclusive. With a 20-28 Celsius bar, a lower limit of 27 and an upper limit of 25
        // both pass.
        int tempMin = mMin;
        int tempMaxDown = 28;
        int tempMinUp = 24;
        int tempMax = mMax;
        String unit = getString(R.string.celsius_label);
        if (!mIsCelsiusUnit) {
            // mMin and mMax are already in Fahrenheit here
            tempMaxDown = (int) Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(Float.valueOf(28))));
            tempMinUp = (int) Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(Float.valueOf(24))));
            unit = getString(R.string.fahrenheit_label);
        }
        if ((mResultRangeDown >= tempMin && mResultRangeDown <= tempMaxDown) &&
                (mResultRangeUp >= tempMinUp && mResultRangeUp <= tempMax)) {
            return true;
        } else {
            // The tip lists both allowed ranges as "min-max" followed by the unit label, for
            // example 20-28 and 24-28 before the label.
            new CustomDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.range_control_valid_tip),
                            String.format("%s-%s%s", tempMin, tempMaxDown, unit),
                            String.format("%s-%s%s", tempMinUp, tempMax, unit)))
                    .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return false;
        }
    }

    /**
     * set temperature range control commend
     */
    private void setRangeControlCommend() {
        if (!checkValid()) {
            return;
        }
        float upLimit;
        float downLimit;
        if (mIsCelsiusUnit) {
            upLimit = mResultRangeUp;
            downLimit = mResultRangeDown;
        } else {
            // Fahrenheit results are formatted to one decimal and converted back to Celsius,
            // because the device receives Celsius.
            upLimit = Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(NumberFormatUtil.keep1Decimals(mResultRangeUp)));
            downLimit = Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(NumberFormatUtil.keep1Decimals(mResultRangeDown)));
        }

        L.i(TAG, "setRangeControlCommend isOn=" + mEnableRangeControl);
        // b0data[0]: flag 1, b0data[1]: low limit, b0data[2]: high limit, limits in 0.5°C units

        byte[] b0data = new byte[5];
        // Byte 0 is always 1 regardless of mEnableRangeControl, which this screen only logs.
        b0data[0] = (byte) 1;
        // The byte cast drops any fraction after doubling, so 26.5°C sends 53, and a converted
        // 26.1°C sends 52.
        b0data[2] = (byte) (upLimit * 2);
        b0data[1] = (byte) (downLimit * 2);
        sendB0commend(0x51, (byte) 0x00, b0data, (byte) 0x01, (byte) 0x00);

    }

    private void sendB0commend(int order, byte cmdType, byte[] data,
                               byte value, byte soundByte) {
        // The loader is hidden in both callbacks, so every send ends with it dismissed.
        showLoad();
        // A new request id from the current time is stamped before each send.
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        BusinessApi.getInstance().transportCmdB0(mDevice.getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyErrorData(BaseMessage message, DeviceBean mDeviceBean) {
                // On failure the screen stays open, so the user can adjust and retry.
                if (message != null) {
                    postShowToast(message.getMessage());
                }
                hideLoad();
            }

            @Override
            public void notifyData(DeviceBean deviceBean) {
                try {
                    // The flag and the saved limits are set locally before re-querying, so they
                    // read as in force even before the query returns.
                    mDevice.getB1().enableRangeControl = true;
                    // These values are the exact bytes just sent, so the cache matches what the
                    // device was told.
                    mDevice.getB1().rangeControlDownLimit = data[1];
                    mDevice.getB1().rangeControlUpLimit = data[2];
                    mDevice.queryStatusDataB1();
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
                // This runs even when updating the cache throws, so a successful send always
                // closes the screen.
                hideLoad();
                finish();
            }
        }, order, cmdType, data, value, soundByte);
    }


}
