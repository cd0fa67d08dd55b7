/*
 * A bottom sheet that wraps a time picker. Cancel closes it, and Confirm passes the picked hour
 * and minute to the listener together with the picker's AM and 24-hour flags, then closes it.
 * Builder.create sets the layout and the full-width bottom window before init looks up the views
 * and attaches the handlers.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.air.ui.R;
import com.branoro.widget.date.TimeSelectionView;

public class NATCSelectTimeBottomDialog extends Dialog {

    private TimeSelectionView mTimeSelectionView;
    private ConfirmListener mConfirmListener;

    public interface ConfirmListener{
        /**
         * The hour comes straight from the picker, so the receiver reads it against isAm and
         * is24Hour; no conversion between the 12-hour and 24-hour forms is done here.
         */
        void onConfirmed(int hour, int minute, boolean isAm, boolean is24Hour);
    }

    public NATCSelectTimeBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are read when the button is tapped, and the dialog closes even
                // when no listener is set.
                if (mConfirmListener != null && mTimeSelectionView != null) {
                    mConfirmListener.onConfirmed(mTimeSelectionView.getSelectedHour(), mTimeSelectionView.getSelectedMinute(),
                            mTimeSelectionView.isAm(), mTimeSelectionView.is24Hour());
                }
                hideDialog();
            }
        });
        // Assigned after the handlers are attached, which works because the confirm handler reads
        // it only on a click.
        mTimeSelectionView = (TimeSelectionView) findViewById(R.id.TimeSelectionView);
    }

    public void hideDialog() {
        this.dismiss();
    }

    /**
     * Returns the picker for direct configuration; it is null until init has run.
     */
    public TimeSelectionView getTimeSelectionView() {
        return mTimeSelectionView;
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public NATCSelectTimeBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the same bottom sheet theme and window setup as the date dialog.
            NATCSelectTimeBottomDialog dialog = new NATCSelectTimeBottomDialog(mContext, R.style.bottom_view_style);
            View layout = inflater.inflate(R.layout.natc_widget_select_time_dialog_layout, null);
            dialog.setContentView(layout,
                    new android.view.ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Must come after setContentView, because init finds its views in the inflated layout.
            dialog.init();
            return dialog;
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }
}
