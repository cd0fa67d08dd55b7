/*
 * Bottom-sheet dialog listing scene beans supplied by the caller through the Builder. create
 * inflates the shared option layout, docks the window at the bottom and calls init, which wires
 * the list and submits the caller's list. A row tap flags that bean as the only selected one,
 * writing isSelected straight into the caller's beans. It then passes the row position, not a
 * stored value, to the listener. A tap on the container layout dismisses the dialog.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.zone.adapter.TCSceneListDialogAdapter;
import com.branoro.air.ui.zone.bean.TCSceneBean;

import java.util.List;

public class TCSceneBottomDialog extends Dialog {

    /**
     * Built in init; submitData is skipped before then, and setSelectedIndex needs init to have
     * run.
     */
    private TCSceneListDialogAdapter tcSceneListDialogAdapter;
    private BaseRecyclerView mRecyclerView;
    private View mContainerLayout;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;
    /**
     * Updated by setSelectedIndex to the last index passed in, before any range checks.
     */
    private int mSelectedIndex = -1;
    /**
     * Held by reference, so the isSelected flags set here change the caller's own beans.
     */
    private List<TCSceneBean> tcSceneBeanList;

    public TCSceneBottomDialog(Context context, int themeNoBgDialog, List<TCSceneBean> tcSceneBeanList) {
        super(context, themeNoBgDialog);
        this.tcSceneBeanList = tcSceneBeanList;
    }

    private void init() {
        mContainerLayout = findViewById(R.id.containerLayout);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tcSceneListDialogAdapter = new TCSceneListDialogAdapter();
        mRecyclerView.setAdapter(tcSceneListDialogAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // The row is flagged before the listener runs, so the highlight moves even with no
                // listener.
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    // Reports the position itself: tapping the third row reports 2, which callers
                    // map back into their own list.
                    mOptionSelectedChangeListener.onSelectedChange(position);
                }
            }
        });

        mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        // Hands over whatever the Builder received, null included, as the adapter's data.
        submitData(tcSceneBeanList);
    }

    /**
     * 提交数据
     */
    public void submitData(List<TCSceneBean> data) {
        if (tcSceneListDialogAdapter != null) {
            tcSceneListDialogAdapter.submitList(data);
        }
    }

    /**
     * 设置选中的部分
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Stored first, so it records the index even when the list is null or empty.
        mSelectedIndex = index;
        if (tcSceneBeanList != null && !tcSceneBeanList.isEmpty()) {
            for (int i = 0; i < tcSceneBeanList.size(); i++) {
                // All flags are cleared so that exactly one bean ends up selected.
                tcSceneBeanList.get(i).isSelected = false;
            }
            // index must lie in 0 to size-1, or get throws IndexOutOfBoundsException.
            tcSceneBeanList.get(index).isSelected = true;
        }
        // Always refreshes every row, because both the old and the new selection change.
        tcSceneListDialogAdapter.notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOptionSelectedChangeListener(OptionSelectedChangeListener listener) {
        this.mOptionSelectedChangeListener = listener;
    }

    public void hideDialog() {
        this.dismiss();
    }

    public static class Builder {
        private Context mContext;
        private List<TCSceneBean> tcSceneBeanList;

        public Builder(Context context, List<TCSceneBean> tcSceneBeanList) {
            mContext = context;
            this.tcSceneBeanList = tcSceneBeanList;
        }

        public TCSceneBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TCSceneBottomDialog dialog = new TCSceneBottomDialog(mContext, R.style.bottom_view_style, tcSceneBeanList);
            View layout = inflater.inflate(R.layout.widget_zone_mode_fan_option_dialog_layout, null);
            // The content must be attached before init, which finds the list and container by id.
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
            // A touch outside the window, or the back key, cancels the dialog.
            dialog.setCanceledOnTouchOutside(true);
            // Runs last, once views exist, so findViewById returns them.
            dialog.init();
            return dialog;
        }

    }


}
