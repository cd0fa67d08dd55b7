/*
 * A bottom sheet that wraps a date picker. Cancel closes it, and Confirm passes the picked year,
 * month and day to the listener and then closes it. Builder.create sets the layout and the
 * full-width bottom window before init looks up the views and attaches the button handlers.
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
import com.branoro.widget.date.DateSelectionView;

public class NATCSelectDateBottomDialog extends Dialog {

    private DateSelectionView mDateSelectionView;
    private ConfirmListener mConfirmListener;

    public interface ConfirmListener{

        /**
         * Receives the DateSelectionView getters' values unchanged; no range or offset conversion
         * is done here.
         */
        void onConfirmed(int mYear, int mMonth, int mDay);
    }

    public NATCSelectDateBottomDialog(Context context, int themeResId) {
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
                // The values are read when the button is tapped, so the picker's latest state is
                // sent, and with no listener the dialog still closes.
                if (mConfirmListener != null && mDateSelectionView != null) {
                    mConfirmListener.onConfirmed(mDateSelectionView.getSelectedYear(), mDateSelectionView.getSelectedMonth(), mDateSelectionView.getSelectedDay());
                }
                hideDialog();
            }
        });
        // Looked up after the handlers are attached; this is fine because the confirm handler
        // reads the field only at click time.
        mDateSelectionView = (DateSelectionView) findViewById(R.id.DateSelectionView);
    }

    public void hideDialog() {
        this.dismiss();
    }

    /**
     * Gives callers the picker itself, which stays null until Builder.create has run init.
     */
    public DateSelectionView getDateSelectionView() {
        return mDateSelectionView;
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public NATCSelectDateBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Built with the bottom sheet theme, and then its content and window are configured
            // before init.
            NATCSelectDateBottomDialog dialog = new NATCSelectDateBottomDialog(mContext, R.style.bottom_view_style);
            View layout = inflater.inflate(R.layout.natc_widget_select_date_dialog_layout, null);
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
            // Must follow setContentView, since every lookup in init depends on the inflated
            // layout.
            dialog.init();
            return dialog;
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }
}
