package com.branoro.air.ui.version4.activity.dehu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.branoro.air.ui.R;

/**
 * Fan speed picker of the dehumidifier screen: High, Middle, Low. The confirm callback gets the
 * picked index counted from 1 (1 High, 2 Middle, 3 Low) and the list the user picked from.
 */
public class WindSettingDialog {

    private final Context mContext;
    private OnclickConfirm mOnclickConfirm;

    public WindSettingDialog(Context context) {
        this.mContext = context;
    }

    public void setOnclickConfirm(OnclickConfirm onclickConfirm) {
        this.mOnclickConfirm = onclickConfirm;
    }

    /**
     * Builds and shows the picker.
     */
    public WindSettingDialog builder() {
        final AlertDialog[] dialog = new AlertDialog[1];
        String[] items = {mContext.getString(R.string.High), mContext.getString(R.string.Middle),
                mContext.getString(R.string.Low)};
        dialog[0] = new AlertDialog.Builder(mContext)
                .setTitle(R.string.wind_speed)
                .setItems(items, (d, which) -> {
                    if (mOnclickConfirm != null) {
                        mOnclickConfirm.onConfirm(which + 1, dialog[0].getListView());
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        dialog[0].show();
        return this;
    }

    public interface OnclickConfirm {
        void onConfirm(int index, View v);
    }
}
