package com.branoro.air.ui.activity.net.config.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.config.AddDeviceBean;

import java.util.List;

/**
 * The add-device progress list: one row per step with its text and state. The connecting row
 * shows the running percentage (setProgress), a failed row its retry text (a tap runs the row's
 * retry listener), a done row a check mark, a waiting row a grey dot.
 */
public class AddDeviceStepAdapter extends ArrayAdapter<AddDeviceBean> {

    /** Row states, as the set-up screens number them. */
    public static final int WAITING = 0;
    public static final int CONNECTING = 1;
    public static final int FAILURE = 2;
    public static final int DONE = 3;

    private String mProgress = "0%";

    public AddDeviceStepAdapter(Context context, int resource, List<AddDeviceBean> objects) {
        super(context, resource, objects);
    }

    /** The percentage the connecting row shows, e.g. "40%". */
    public void setProgress(String progress) {
        this.mProgress = progress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.widget_apconfig_connect_step, parent, false);
        AddDeviceBean bean = getItem(position);
        TextView stepTv = view.findViewById(R.id.tv_step);
        TextView stateTv = view.findViewById(R.id.tv_state);
        ImageView stateIv = view.findViewById(R.id.iv_state);
        stepTv.setText(bean.getDeviceAddStep());
        stateTv.setOnClickListener(null);
        switch (bean.getDeviceAddState()) {
            case CONNECTING:
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(mProgress);
                stateIv.setVisibility(View.GONE);
                break;
            case FAILURE:
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(bean.getDeviceAddRetry());
                stateTv.setOnClickListener(bean.getRetryListener());
                stateIv.setVisibility(View.VISIBLE);
                stateIv.setImageResource(R.drawable.ble_fail);
                break;
            case DONE:
                stateTv.setVisibility(View.GONE);
                stateIv.setVisibility(View.VISIBLE);
                stateIv.setImageResource(R.drawable.icon_ap_config_checked);
                break;
            default:
                stateTv.setVisibility(View.GONE);
                stateIv.setVisibility(View.VISIBLE);
                stateIv.setImageResource(R.drawable.icon_ap_config_waiting);
                break;
        }
        return view;
    }
}
