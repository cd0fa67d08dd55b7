/*
 * Shows a modal refrigerant-error warning on whichever activity is on top of the stack, and
 * returns the dialog, or null when nothing was shown.
 */
package com.branoro.air.ui.zone.northamerica;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.L;

public class NATCDialogUtil {

    /**
     * The errorMessage argument only decides whether the dialog appears; the text shown is always
     * the fixed refrigerant_error_tip resource. Null is returned for an empty or null message,
     * when no activity is on top, or when building or showing throws.
     */
    public static Dialog showRefrigerantErrorDialog(String errorMessage, DialogInterface.OnClickListener onClickListener) {
        try {
            if (TextUtils.isEmpty(errorMessage)) {
                return null;
            }

            // The top activity supplies a window for the dialog; if none is available, nothing is
            // shown.
            Context context = ActivityStackHelper.getTopActivity();
            if (context == null) {
                return null;
            }

            String content = context.getString(R.string.refrigerant_error_tip);
            CustomDialog dialog = new CustomDialog.Builder(context)
                    .setTitle(R.string.Warning)
                    .setMessage(content)
                    .setNeutralButton(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the caller's listener runs, so that
                            // listener sees it already closing. The listener is optional.
                            dialog.dismiss();
                            if (onClickListener != null) {
                                onClickListener.onClick(dialog, which);
                            }
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .create();
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            L.e("NATCDialogUtil", e.getMessage());
        }
        return null;
    }
}
