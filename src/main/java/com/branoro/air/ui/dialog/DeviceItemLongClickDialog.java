/*
 * Shows a bottom action sheet with delete, rename, share and cancel for a long-pressed device
 * item, and passes the choice back through OnDeviceItemLongClickDialogClickListener. The
 * constructor caches the display, and builderProgress builds and shows a new dialog on each call.
 * Every action button closes the sheet before it calls the listener, and the listener may be null.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;

public class DeviceItemLongClickDialog {
    private TextView tv_rename;

    private TextView tv_cancel;

    private TextView tv_delete;

    private TextView tv_share;
    private View dividerShare;

    private OnDeviceItemLongClickDialogClickListener onDeviceItemLongClickDialogClickListener;

    private Display display;
    private Dialog dialog;
    private Context context;

    // 是否隐藏分享按钮
    private boolean needHideShareBtn;


    /**
     * Stores the listener and the share flag and reads the display now, so builderProgress can
     * size the sheet right away.
     */
    public DeviceItemLongClickDialog(Context context, OnDeviceItemLongClickDialogClickListener listener, boolean needHideShareBtn) {
        super();
        this.context = context;
        onDeviceItemLongClickDialogClickListener = listener;
        this.needHideShareBtn = needHideShareBtn;
        initDisplay();
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public void builderProgress() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_device_item_long_click, null);

        // Matching the screen width makes the sheet span the full bottom edge.
        view.setMinimumWidth(display.getWidth());

        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_rename = (TextView) view.findViewById(R.id.tv_rename);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        dividerShare = view.findViewById(R.id.divider_share);
        // The divider is hidden together with the share button, so no stray separator line is left
        // behind.
        if (needHideShareBtn) {
            tv_share.setVisibility(View.GONE);
            dividerShare.setVisibility(View.GONE);
        }

        // Dismisses first and then notifies, so the listener runs with the sheet already closing;
        // a null listener only closes it.
        tv_delete.setOnClickListener(v -> {
            if (null != dialog) {
                dialog.dismiss();
            }
            if (null != onDeviceItemLongClickDialogClickListener) {
                onDeviceItemLongClickDialogClickListener.onDelectClick();
            }
        });
        tv_rename.setOnClickListener(v -> {
            if (null != dialog) {
                dialog.dismiss();
            }
            if (null != onDeviceItemLongClickDialogClickListener) {
                onDeviceItemLongClickDialogClickListener.onRenameClick();
            }
        });
        tv_share.setOnClickListener(v -> {
            if (null != dialog) {
                dialog.dismiss();
            }
            if (null != onDeviceItemLongClickDialogClickListener) {
                onDeviceItemLongClickDialogClickListener.onShareClick();
            }
        });
        // Cancel only closes the sheet and calls none of the listener methods.
        tv_cancel.setOnClickListener(v -> {
            if (null != dialog) {
                dialog.dismiss();
            }
        });
        // The dialog is built after the click handlers, which reach it through the field when
        // tapped, so the null checks protect only against taps arriving before this assignment.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
        // setCanceledOnTouchOutside(true) comes last, so a tap outside the sheet dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Callbacks for the three actions; cancel has no callback.
     */
    public interface OnDeviceItemLongClickDialogClickListener {
        void onDelectClick();

        void onRenameClick();

        void onShareClick();
    }

}
