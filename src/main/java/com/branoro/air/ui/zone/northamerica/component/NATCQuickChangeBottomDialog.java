/*
 * A preset picker shown as a bottom sheet: it lists presets, marks the tapped one as the only
 * selected entry, and reports that preset's id to a registered listener. Builder.create sets the
 * content view and the window layout, then calls init, which finds the views and wires the
 * handlers. submitData stores the list that item clicks read and that setSelectedIndex changes.
 * The setup link opens the comfort presets screen from the top activity and closes the dialog, and
 * it is hidden once three or more presets are present.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCQuickChangeOptionAdapter;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.basic.utils.ActivityStackHelper;

import java.util.List;

public class NATCQuickChangeBottomDialog extends Dialog {

    /**
     * The last list given to submitData; item clicks index into it and setSelectedIndex sets the
     * selected flags on its beans.
     */
    private List<PresetBean> data;
    private BaseRecyclerView mRecyclerView;
    private NATCQuickChangeOptionAdapter mNATCQuickChangeOptionAdapter;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;
    private TextView mSetupBtn;

    public NATCQuickChangeBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mSetupBtn = (TextView) findViewById(R.id.setup);
        // ORs the underline flag into the current paint flags so the flags already set are kept.
        mSetupBtn.getPaint().setFlags(mSetupBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNATCQuickChangeOptionAdapter = new NATCQuickChangeOptionAdapter();
        mRecyclerView.setAdapter(mNATCQuickChangeOptionAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The selection is updated before the listener is told of the change.
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    // The id is held as a String and parsed with Integer.parseInt, so a
                    // non-numeric id throws NumberFormatException; this relies on submitData
                    // having supplied a list that covers position.
                    mOptionSelectedChangeListener.onSelectedChange(Integer.parseInt(data.get(position).getId()));
                }
            }
        });
        mSetupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top activity serves as both the intent's context and the launcher, and the
                // extra tells the target screen where it was opened from.
                Intent intent = new Intent(ActivityStackHelper.getTopActivity(), NATCComfortPresetsListActivity.class);
                intent.putExtra("FROM_WHERE", "FROM_HOME");
                ActivityStackHelper.getTopActivity().startActivity(intent);
                // Closes the sheet once the presets screen has been started.
                hideDialog();
            }
        });
    }

    public void submitData(List<PresetBean> data) {
        this.data = data;
        // Both views are null until init runs, so a list submitted before then is only stored.
        if (mNATCQuickChangeOptionAdapter != null) {
            mNATCQuickChangeOptionAdapter.submitList(data);
        }
        if (mSetupBtn != null) {
            // Example: with 2 presets or a null list the setup link shows, and with 3 it is GONE.
            if (data != null && data.size() >= 3) {
                mSetupBtn.setVisibility(View.GONE);
            } else {
                mSetupBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSelectedIndex(int index) {
        // Clears every flag and then sets only the one at index, so at most one bean stays
        // selected; an index outside the list throws IndexOutOfBoundsException.
        if (data != null && data.isEmpty() == false) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(false);
            }
            data.get(index).setSelected(true);
        }
        // Runs even when the list is null or empty, so it requires init to have created the
        // adapter.
        mNATCQuickChangeOptionAdapter.notifyDataSetChanged();
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Order matters: the content view must be set before init, because init looks up views
         * with findViewById.
         */
        public NATCQuickChangeBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NATCQuickChangeBottomDialog dialog = new NATCQuickChangeBottomDialog(mContext, R.style.bottom_view_style);
            // Inflated with no parent, so the width and height are supplied explicitly to
            // setContentView instead.
            View layout = inflater.inflate(R.layout.natc_widget_quick_change_option_dialog_layout, null);
            dialog.setContentView(layout,
                    new android.view.ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Clears the decor view's padding so the sheet reaches both screen edges at full
            // width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Wires the views only after the layout and window are configured.
            dialog.init();
            return dialog;
        }
    }

    public void setOptionSelectedChangeListener(OptionSelectedChangeListener optionSelectedChangeListener) {
        mOptionSelectedChangeListener = optionSelectedChangeListener;
    }

    public void hideDialog() {
        this.dismiss();
    }
}
