/*
 * Bottom-sheet dialog for picking several zones, with a title that counts the chosen ones.
 * Builder.create inflates the zone layout, docks it at the bottom and calls init. init wires the
 * OK, cancel and close controls and installs the adapter; the zones arrive later through
 * submitData. Each selection change the adapter reports recomputes the title count, leaving out
 * the first row. OK hands the adapter's whole list to OnTCZoneSelectListener and closes, while
 * cancel, the close icon and the container layout close without reporting.
 */
package com.branoro.air.ui.zone.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCSelectZoneAdapter;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.util.ContextUtil;

import java.util.List;

public class TCSelectZoneBottomDialog extends Dialog {

    /**
     * Created in init; checkSelectedStatus and notifyDataChanged both return early while it is
     * null.
     */
    private TCSelectZoneAdapter tcSelectZoneAdapter;
    private BaseRecyclerView mRecyclerView;
    private View mContainerLayout;
    private ImageView mCloseBtn;
    /**
     * Shows the label plus the selected/total count set by checkSelectedStatus.
     */
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;

    private OnTCZoneSelectListener onTCZoneSelectListener;

    public OnTCZoneSelectListener getOnTCZoneSelectListener() {
        return onTCZoneSelectListener;
    }

    public void setOnTCZoneSelectListener(OnTCZoneSelectListener onTCZoneSelectListener) {
        this.onTCZoneSelectListener = onTCZoneSelectListener;
    }

    public TCSelectZoneBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        mContainerLayout = findViewById(R.id.containerLayout);
        mCloseBtn = findViewById(R.id.closeIcon);
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            hideDialog();
        });
        tv_ok = findViewById(R.id.tv_ok);

        // With no listener set, OK does nothing and the dialog stays open.
        tv_ok.setOnClickListener(v -> {
            if (onTCZoneSelectListener != null) {
                // The no-argument submitList returns the adapter's current list, so the listener
                // gets every zone and reads each bean's selection.
                onTCZoneSelectListener.onTCZoneSelect(tcSelectZoneAdapter.submitList());
                hideDialog();
            }
        });

        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is capped at 500dp converted to pixels, so a long zone list scrolls inside the
        // sheet.
        mRecyclerView.setMaxHeight((int) UnitHelper.dp2px(getContext(), 500f));
        tcSelectZoneAdapter = new TCSelectZoneAdapter();
        // Every selection toggle in the adapter ends here, so the title count follows each tap.
        tcSelectZoneAdapter.setSelectChangedListener(new TCSelectZoneAdapter.SelectChangedListener() {
            @Override
            public void onChange() {
                checkSelectedStatus();
            }
        });
        mRecyclerView.setAdapter(tcSelectZoneAdapter);


        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // The container layout also dismisses, even though a touch outside the window does not.
        mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
    }

    /**
     * 提交数据
     *
     * @param data
     */
    public void submitData(List<ZoneBean> data) {
        if (tcSelectZoneAdapter != null) {
            tcSelectZoneAdapter.submitList(data);
        }
        // Runs even when the adapter is missing; checkSelectedStatus then returns at once.
        checkSelectedStatus();
    }

    public void hideDialog() {
        this.dismiss();
    }


    /**
     * 检查选中状态
     */
    private void checkSelectedStatus() {
        if (tcSelectZoneAdapter == null) {
            return;
        }
        // size counts every row, the first included; the title total is size - 1.
        int size = tcSelectZoneAdapter.submitList().size();
        int selectSize = 0;
        // The loop starts at 1, so row 0 never counts as selected. Example: four rows with rows 2
        // and 3 selected give selectSize 2 and a title ending in (2/3).
        for (int i = 1; i < size; i++) {//第一项不计入
            ZoneBean zoneBean = tcSelectZoneAdapter.submitList().get(i);
            if (zoneBean.isSelect()) {
                selectSize++;
            }
        }
        // The label comes from the application context, and both numbers are filled into the "%s
        // (%s/%s)" pattern.
        String title = String.format("%s (%s/%s)", ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.select_zones), String.valueOf(selectSize), String.valueOf(size - 1));
        tv_title.setText(title);
    }


    /**
     * 通知数据刷新
     */
    public void notifyDataChanged() {
        // Both must exist, since the view is checked below and the adapter is notified.
        if (tcSelectZoneAdapter == null || mRecyclerView == null) {
            return;
        }

        // Notifying while RecyclerView is computing layout throws IllegalStateException, so in
        // that case, or while it animates, the refresh is posted to run later on the view's
        // message queue.
        if (mRecyclerView.isComputingLayout() || mRecyclerView.isAnimating()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the posted task runs later.
                    if (tcSelectZoneAdapter != null) {
                        tcSelectZoneAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Only rows are refreshed here; the title count is updated by submitData and by
            // adapter change events, not by this method.
            if (tcSelectZoneAdapter != null) {
                tcSelectZoneAdapter.notifyDataSetChanged();
            }
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public TCSelectZoneBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TCSelectZoneBottomDialog dialog = new TCSelectZoneBottomDialog(mContext, R.style.bottom_view_style);
            // The null parent means the MATCH_PARENT params on the next line size the root.
            View layout = inflater.inflate(R.layout.widget_select_zone_dialog_layout, null);
            // The content must be attached before init, which finds every control by id.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window win = dialog.getWindow();
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Without the decor padding, the full-width window reaches both screen edges.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            dialog.setCancelable(true);
            // A touch outside the window does not dismiss, but the back key still cancels.
            dialog.setCanceledOnTouchOutside(false);
            // Called once the views exist; until submitData runs, the list stays empty.
            dialog.init();
            return dialog;
        }

    }

    /**
     * Receives the full zone list when OK is pressed; callers read which zones are chosen from
     * each bean's isSelect.
     */
    public interface OnTCZoneSelectListener {
        void onTCZoneSelect(List<ZoneBean> index);
    }


}
