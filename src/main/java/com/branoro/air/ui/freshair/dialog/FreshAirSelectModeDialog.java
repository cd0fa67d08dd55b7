/*
 * Shows a bottom sheet listing four fresh-air modes and reports which one the user taps.
 * Builder.create builds the dialog, attaches the inflated layout, sizes the window full-width at
 * the bottom and only then calls init, which needs that layout to find its views. init fills the
 * list with modes 1 to 4 in row order, so a row's position plus one is its mode; a tap flags that
 * bean, rebinds the adapter and passes the mode to the listener. Tapping the root layout dismisses
 * the dialog.
 */
package com.branoro.air.ui.freshair.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.freshair.adapter.FreshAirModeListDialogAdapter;
import com.branoro.air.ui.freshair.bean.FreshAirModeBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;

import java.util.ArrayList;
import java.util.List;

public class FreshAirSelectModeDialog extends Dialog {

    private BaseRecyclerView recycler_view;
    /**
     * Last 1-based mode passed to setSelectedIndex; -1 until the first call.
     */
    private int selectedModeIndex = -1;
    private FreshAirModeListDialogAdapter freshAirModeListDialogAdapter;
    private List<FreshAirModeBean> freshAirModeBeanList;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;

    public FreshAirSelectModeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        recycler_view = (BaseRecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        freshAirModeListDialogAdapter = new FreshAirModeListDialogAdapter();
        // Modes 1 to 4 are added in order, so they sit at positions 0 to 3.
        if (freshAirModeBeanList == null) {
            freshAirModeBeanList = new ArrayList<>();
            freshAirModeBeanList.add(new FreshAirModeBean(1));
            freshAirModeBeanList.add(new FreshAirModeBean(2));
            freshAirModeBeanList.add(new FreshAirModeBean(3));
            freshAirModeBeanList.add(new FreshAirModeBean(4));
        }
        freshAirModeListDialogAdapter.submitList(freshAirModeBeanList);
        recycler_view.setAdapter(freshAirModeListDialogAdapter);
        recycler_view.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View view, int position, long id) {
                // Converts the 0-based row to the 1-based mode: tapping the third row (position 2)
                // selects and reports mode 3. The selection is applied before the listener runs.
                setSelectedIndex(position + 1);
                if (mOptionSelectedChangeListener != null){
                    mOptionSelectedChangeListener.onSelectedChange(position+1);
                }
            }
        });
        findViewById(R.id.ll_root).setOnClickListener(view -> {
            hideDialog();
        });
    }

    /**
     * Takes a 1-based mode, clears every bean's flag, then flags the bean at index - 1, so index
     * must lie between 1 and the list size or get throws IndexOutOfBoundsException. It uses the
     * adapter created in init, so call it only on a dialog made by Builder.create.
     */
    public void setSelectedIndex(int index) {
        selectedModeIndex = index;
        if (freshAirModeBeanList != null && !freshAirModeBeanList.isEmpty()) {
            for (int i = 0; i < freshAirModeBeanList.size(); i++) {
                freshAirModeBeanList.get(i).isSelected = false;
            }
            freshAirModeBeanList.get(index - 1).isSelected = true;
        }
        // A full rebind is used because two rows change at once, the old selection and the new
        // one.
        freshAirModeListDialogAdapter.notifyDataSetChanged();
    }

    public void setOptionSelectedChangeListener(OptionSelectedChangeListener optionSelectedChangeListener) {
        this.mOptionSelectedChangeListener = optionSelectedChangeListener;
    }

    public void hideDialog() {
        dismiss();
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public FreshAirSelectModeDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FreshAirSelectModeDialog dialog = new FreshAirSelectModeDialog(mContext, R.style.bottom_view_style);
            View layout = inflater.inflate(R.layout.widget_fresh_air_select_mode_dialog_layout, null);
            // The content view must be added before init, since init looks up its views with
            // findViewById on this layout.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Clearing the decor view's padding lets the MATCH_PARENT width set below reach the
            // screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.init();
            return dialog;
        }
    }
}
