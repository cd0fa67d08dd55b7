/*
 * Bottom-sheet dialog for choosing one of four fan speeds. Builder.create inflates the option
 * layout, pins the window to the bottom at full width and only then calls init. init wires the
 * list and fills it with the four options. A row tap marks that row as the only selected one and
 * passes the option's stored int value, not its row position, to the listener. setInitValue
 * preselects by that same value, and a tap on the container layout dismisses the dialog.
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
import com.branoro.air.ui.zone.TCZoneConstant;
import com.branoro.air.ui.zone.adapter.TCModeFanOptionAdapter;
import com.branoro.air.ui.zone.bean.OptionBean;

import java.util.ArrayList;
import java.util.List;

public class TCFanBottomDialog extends Dialog {

    /**
     * Created in init, so submitData does nothing before init has run, and the select methods need
     * init to have run, as Builder.create ensures.
     */
    private TCModeFanOptionAdapter mTCModeFanOptionAdapter;
    private BaseRecyclerView mRecyclerView;
    private View mContainerLayout;
    private List<OptionBean> data;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;
    private int mSelectedIndex = -1;

    public TCFanBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        mContainerLayout = findViewById(R.id.containerLayout);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTCModeFanOptionAdapter = new TCModeFanOptionAdapter();
        mRecyclerView.setAdapter(mTCModeFanOptionAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // The row is marked first, so the highlight changes even when no listener is
                // registered.
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    // Reports the option's constant, not the position: tapping the second row
                    // reports FAN_MED_INDEX.
                    mOptionSelectedChangeListener.onSelectedChange(data.get(position).getIntValue());
                }
            }
        });

        mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // The order of these adds fixes the rows: low, medium, high and turbo sit at positions 0
        // to 3, which the click handler maps back through data.get(position).
        data = new ArrayList<>();
        data.add(new OptionBean(TCZoneConstant.FAN_LOW_INDEX, R.drawable.zone_icon_fan_low, getContext().getString(R.string.Low)));
        data.add(new OptionBean(TCZoneConstant.FAN_MED_INDEX, R.drawable.zone_icon_fan_med, getContext().getString(R.string.Med)));
        data.add(new OptionBean(TCZoneConstant.FAN_HIGH_INDEX, R.drawable.zone_icon_fan_high, getContext().getString(R.string.High)));
        data.add(new OptionBean(TCZoneConstant.FAN_TURBO_INDEX, R.drawable.zone_icon_fan_turbo, getContext().getString(R.string.Turbo)));
        // Runs after the adapter is created, so the null guard in submitData passes and the four
        // rows are shown.
        submitData(data);
    }

    /**
     * 提交数据
     *
     * @param data
     */
    public void submitData(List<OptionBean> data) {
        if (mTCModeFanOptionAdapter != null) {
            mTCModeFanOptionAdapter.submitList(data);
        }
    }

    /**
     * 设置选中的部分
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // index must lie in 0 to size-1, here 0 to 3; any other value throws
        // IndexOutOfBoundsException. Clearing every flag first leaves exactly one row selected.
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(false);
            }
            data.get(index).setSelected(true);
        }
        // A full refresh is needed because both the old and the new selected rows change look. It
        // runs even when the list is empty.
        mTCModeFanOptionAdapter.notifyDataSetChanged();
    }

    /**
     * 设置初始化值
     *
     * @param value
     */
    public void setInitValue(int value) {
        // Matches on the option's int value rather than its position. A value that matches no
        // option leaves every row unselected. Unlike setSelectedIndex, this refreshes only when
        // there is data.
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIntValue() == value) {
                    data.get(i).setSelected(true);
                } else {
                    data.get(i).setSelected(false);
                }
            }
            mTCModeFanOptionAdapter.notifyDataSetChanged();
        }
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

        public Builder(Context context) {
            mContext = context;
        }

        public TCFanBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TCFanBottomDialog dialog = new TCFanBottomDialog(mContext, R.style.bottom_view_style);
            // Inflating with a null parent drops the root's own layout params, so the MATCH_PARENT
            // params on the next line size it.
            View layout = inflater.inflate(R.layout.widget_zone_mode_fan_option_dialog_layout, null);
            // The content must be attached before init, because init looks up its views by id
            // inside it.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window win = dialog.getWindow();
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Clearing the decor view's padding lets the MATCH_PARENT width reach both screen
            // edges.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height wraps the content, so the sheet is only as tall as its rows.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            dialog.setCancelable(true);
            // A touch outside the window, or the back key, cancels the dialog.
            dialog.setCanceledOnTouchOutside(true);
            // Called last, once the content view exists; before that findViewById returns null and
            // the list and click setup in init could not run.
            dialog.init();
            return dialog;
        }

    }


}
