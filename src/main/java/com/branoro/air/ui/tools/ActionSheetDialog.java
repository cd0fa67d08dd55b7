/*
 * Builds a bottom sheet by hand: a rounded white block of option rows above a separate rounded
 * cancel row, in a dialog pinned to the screen bottom at full width. Calls must run in order:
 * builder() creates the dialog and the items container, addSheetItem only records entries, and
 * show() turns the recorded entries into rows before displaying. setCancelable and
 * setCanceledOnTouchOutside act on the dialog directly, so they also need builder() first.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表（如“拍照 / 从相册选择”），下面是取消按钮。点一项先关闭，再回调它的序号（从 1 起）。
 */
public class ActionSheetDialog {

    /**
     * Choice of text colour for a row; each constant carries the colour resource that newRow
     * applies.
     */
    public enum SheetItemColor {
        Blue(R.color.dialog_positive_color),
        THEME_COLOR(R.color.theme_color);

        final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    /**
     * Entries in the order added; show() reads this list and numbers the rows from it.
     */
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Padding, corner radius and row heights are given in dp and converted to px with DensityUtil,
     * e.g. 50 dp rows and an 8 dp gap above the cancel row.
     */
    public ActionSheetDialog builder() {
        int pad = DensityUtil.dip2px(context, 8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackground(roundedWhite());
        root.addView(itemsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = newRow(context.getString(R.string.cancel), R.color.dialog_negative_color);
        cancel.setBackground(roundedWhite());
        // Cancel only dismisses; no item listener is called.
        cancel.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50));
        lp.topMargin = pad;
        root.addView(cancel, lp);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Together with the MATCH_PARENT width set below, this anchors the sheet along the
            // bottom edge across the full width; when the window is null the dialog keeps its
            // style's placement.
            window.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
        return this;
    }

    private GradientDrawable roundedWhite() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ResourseUtils.getColor(context, R.color.white));
        bg.setCornerRadius(DensityUtil.dip2px(context, 12));
        return bg;
    }

    private TextView newRow(String text, int colorRes) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setTextColor(ResourseUtils.getColor(context, colorRes));
        return row;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A null colour falls back to Blue; a null listener is allowed and makes the row only close
     * the dialog.
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color == null ? SheetItemColor.Blue : color, listener));
        return this;
    }

    public void show() {
        // Clearing first means calling show() again rebuilds the rows rather than appending
        // duplicates, and picks up items added since.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Rows are numbered from 1: the third added item reports 3.
            final int which = i + 1;
            final SheetItem item = items.get(i);
            // A 1 px divider goes before every row except the first, so n items get n-1 dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(ResourseUtils.getColor(context, R.color.dialog_divider_color));
                itemsLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = newRow(item.name, item.color.colorRes);
            row.setOnClickListener(v -> {
                // The sheet is dismissed before the listener runs, so the listener sees it already
                // closed.
                dialog.dismiss();
                if (item.listener != null) {
                    item.listener.onClick(which);
                }
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
        }
        dialog.show();
    }
}
