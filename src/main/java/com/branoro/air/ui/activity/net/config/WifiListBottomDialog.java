/*
 * Shows a bottom-anchored, full-width dialog that lists scanned Wi-Fi networks and writes the
 * chosen network into shared configuration singletons. A Builder collects the mode, SSID prefix
 * and callbacks, then create() inflates the layout, sizes the window and calls init, which finds
 * the views and wires the listeners. Pull-to-refresh or autoRefresh calls
 * ApConfigHelper.scanWifiList, and its listener posts the results back to the UI thread into
 * setData. In home-network mode a tap commits the choice at once; in the other mode a tap only
 * marks the row and the connect button commits it.
 */
package com.branoro.air.ui.activity.net.config;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.config.adapter.WifiAdapter;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 选择热点页面
 */
public class WifiListBottomDialog extends Dialog {

    /**
     * Set once by init; refreshData, the click handlers and selectedWifiDone read the mode, prefix
     * and callbacks from it, so it is null until create() has run.
     */
    private Builder mBuilder;
    private Button mConnectBtn;
    private ImageView mBackArrowIV;
    private TextView mSsidTV;
    private TextView mTitleTV;
    private TextView mSsidTipTV;
    private BaseRecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private WifiAdapter mWifiAdapter;
    /**
     * Built once in init and reused by every scan; both callbacks post to the UI thread before
     * showing a toast or touching the list.
     */
    private ApConfigHelper.WifiScanListener mWifiScanListener;

    public WifiListBottomDialog(Context context) {
        super(context);
    }

    public WifiListBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run after the content view has been added, because every findViewById here expects the
     * inflated layout; create() calls it last for that reason.
     */
    private void init(Builder builder) {
        mBuilder = builder;

        mBackArrowIV = findViewById(R.id.backArrow);
        mTitleTV = findViewById(R.id.title);
        mSsidTV = findViewById(R.id.ssid);
        mSsidTipTV = findViewById(R.id.ssidTip);
        mRecyclerView = findViewById(R.id.recyclerView);
        mConnectBtn = findViewById(R.id.button);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used, so load-more at the bottom of the list is switched off.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMore(false);

        View root = findViewById(R.id.root);
        new ViewShapeUtil.Builder(builder.mContext)
                .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white))
                .setAroundRadius(20, 20, 0, 0)
                .show(root);

        // Home-network mode hides the back arrow, the prefix line and the connect button, because
        // a tap on a row already commits the choice.
        if (builder.isFamilyWifi()) {
            //配网家里的wifi页
            mBackArrowIV.setVisibility(View.GONE);
            mSsidTV.setVisibility(View.GONE);
            mSsidTipTV.setVisibility(View.VISIBLE);
            mConnectBtn.setVisibility(View.GONE);
            mTitleTV.setText(getContext().getString(R.string.ap_config_wifi_dialog_title2));
        } else {
            mBackArrowIV.setVisibility(View.VISIBLE);
            mSsidTV.setVisibility(View.VISIBLE);
            mSsidTipTV.setVisibility(View.VISIBLE);
            mConnectBtn.setVisibility(View.VISIBLE);
            mTitleTV.setText(getContext().getString(R.string.ap_config_wifi_dialog_title));
        }

        // With the default prefix net_ac_ this shows net_ac_XXXX, and the same text is put into
        // the non-home reminder.
        String prefixStr = builder.getSsidTypePreString() + "XXXX";
        mSsidTV.setText(prefixStr);
        String goMobileWlan = getContext().getString(R.string.go_to_wifi_list);
        String content;
        if (builder.isFamilyWifi()) {
            content = String.format(getContext().getString(R.string.ap_config_wifi_dialog_home_wifi_reminder), goMobileWlan);
        } else {
            content = String.format(getContext().getString(R.string.ap_config_wifi_dialog_reminder), prefixStr, goMobileWlan);
        }
        // Locates the link text inside the formatted reminder. For example, if it is 8 characters
        // long and starts at 22, the spans cover 22 up to 30, end exclusive.
        int size = goMobileWlan.length();
        int start = content.indexOf(goMobileWlan);
        int end = size + start;
        SpannableString contentSpannableString = new SpannableString(content);
        // Spans are added only when the link text is found after the first character; at index 0
        // or when absent (-1), the reminder is shown as plain text with no link.
        if (start > 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_color));
            contentSpannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Closes the dialog before leaving for the system Wi-Fi settings screen.
                    dismiss();
                    JumpUtils.goToSystemWifiListPage(getContext());
                }

                // Keeps the theme colour on the link and removes the underline that ClickableSpan
                // draws by default.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.theme_color));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the ClickableSpan would be drawn but would not receive taps.
        mSsidTipTV.setMovementMethod(LinkMovementMethod.getInstance());
        mSsidTipTV.setText(contentSpannableString);

        mWifiAdapter = new WifiAdapter();
        mRecyclerView.setAdapter(mWifiAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBuilder.mContext, LinearLayoutManager.VERTICAL, false));

        // Single selection: every row is cleared and then only the tapped position is marked. The
        // connect button state is then recomputed from the list.
        mRecyclerView.setOnItemClickListener((parent, view, position, id) -> {
            if (mWifiAdapter.submitList() == null || mWifiAdapter.submitList().isEmpty()) {
                return;
            }
            if (mWifiAdapter != null) {
                for (Wifi wifi : mWifiAdapter.submitList()) {
                    wifi.setSelected(false);
                }
                mWifiAdapter.submitList().get(position).setSelected(true);
                mWifiAdapter.notifyDataSetChanged();

                checkConnectBtnStatus();

                // In home-network mode the choice is stored right away and then passed on to the
                // caller's item listener, if one was set.
                if (mBuilder.isFamilyWifi()) {
                    //选择家里的wifi
                    selectedWifiDone();
                    if (mBuilder.getOnItemClickListener() != null) {
                        mBuilder.getOnItemClickListener().onItemClick(parent, view, position, id);
                    }
                }

            }
        });

        // Commits only outside home-network mode, storing the selection before calling the
        // caller's connect listener.
        mConnectBtn.setOnClickListener(v -> {
            if (!mBuilder.isFamilyWifi()) {
                selectedWifiDone();
                if (mBuilder.getConnectOnClickListener() != null) {
                    mBuilder.getConnectOnClickListener().onClick(v);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData();
        });

        mBackArrowIV.setOnClickListener(view -> {
            dismiss();
        });

        mWifiScanListener = new ApConfigHelper.WifiScanListener() {

            @Override
            public void onFail(String errMessage) {
                RxSchedulerHelper.runOnUIThread(() -> ToastUtil.show(getContext(), errMessage));
            }

            @Override
            public void onSuccess(List<Wifi> data) {
                RxSchedulerHelper.runOnUIThread(() -> setData(data));
            }
        };
    }

    /**
     * Enables the button only when at least one row is selected; a null or empty list disables it.
     */
    private void checkConnectBtnStatus() {
        if (mConnectBtn == null) {
            return;
        }
        List<Wifi> list = mWifiAdapter.submitList();
        if (list == null || list.isEmpty()) {
            mConnectBtn.setEnabled(false);
            return;
        }
        for (Wifi wifi : list) {
            if (wifi.isSelected()) {
                mConnectBtn.setEnabled(true);
                return;
            }
        }
        mConnectBtn.setEnabled(false);
    }

    /**
     * Updates the button first, then asks the refresh layout to start a refresh, which leads to
     * refreshData through the listener set in init.
     */
    public void autoRefresh() {
        checkConnectBtnStatus();
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Does nothing before init has set mBuilder. The mode and prefix are passed so the scan can
     * choose which networks to return.
     */
    public void refreshData() {
        if (mBuilder == null) {
            return;
        }
        ApConfigHelper.scanWifiList(mBuilder.isFamilyWifi(), mBuilder.getSsidTypePreString(), mWifiScanListener);
    }

    /**
     * Stops the refresh spinner before touching the list, so the spinner also ends when the
     * adapter is missing. The finish callback fires after the new list is submitted, so a caller
     * can call updateSelected on it; the button state is then recomputed.
     */
    public void setData(List<Wifi> data) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (mWifiAdapter != null) {
            mWifiAdapter.submitList(data);
            if (mBuilder != null && mBuilder.getSetDataFinishListener() != null) {
                mBuilder.getSetDataFinishListener().onSetDataFinished();
            }
            checkConnectBtnStatus();
        }
    }

    /**
     * Marks every entry whose SSID exactly equals ssid and clears all the others, so no match
     * leaves nothing selected. The connect button state is not recomputed here.
     */
    public void updateSelected(String ssid) {
        if (mWifiAdapter.submitList() == null || mWifiAdapter.submitList().isEmpty()) {
            return;
        }
        if (mWifiAdapter != null) {
            for (Wifi wifi : mWifiAdapter.submitList()) {
                wifi.setSelected(false);
                if (wifi.getScanResult().SSID.equals(ssid)) {
                    wifi.setSelected(true);
                }
            }
            mWifiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each selected entry into shared state: in home-network mode the SSID goes to
     * Content.FAMiLY_SSID, and the SSID and capabilities go to the DataBase device config and
     * ConfigManger's home Wi-Fi. Otherwise only the device SSID is stored. If more than one entry
     * is selected, the last one in list order overwrites the earlier ones.
     */
    private void selectedWifiDone() {
        List<Wifi> list = mWifiAdapter.submitList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Wifi data : list) {
            if (data.isSelected()) {
                if (mBuilder.isFamilyWifi()) {
                    //配网家里的wifi页
                    Content.FAMiLY_SSID = data.getScanResult().SSID;
                    DataBase.getInstance().getDeviceConfigBean().setRouterSSID(data.getScanResult().SSID);
                    DataBase.getInstance().getDeviceConfigBean().setCapabilities(data.getScanResult().capabilities);
                    ConfigManger.getInstance().getConfigBean().setHomeWifi(data);
                } else {
                    DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(data.getScanResult().SSID);
                }
            }
        }
    }

    /**
     * Defaults to home-network mode with the prefix net_ac_; the listeners stay null unless set,
     * and every call site checks them for null.
     */
    public static class Builder {
        private boolean mIsFamilyWifi = true;
        private String mSsidTypePreString = "net_ac_";
        private IOnItemClickListener onItemClickListener;
        private SetDataFinishListener setDataFinishListener;
        private View.OnClickListener mOnClickListener;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public WifiListBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WifiListBottomDialog dialog = new WifiListBottomDialog(mContext, R.style.bottom_view_style);
            // A null parent means the layout's root params are dropped, so explicit match-parent
            // width and wrap-content height are passed instead.
            dialog.addContentView(inflater.inflate(R.layout.dialog_wifi_list_select_layout, null)
                    , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = dialog.getWindow();
            // Pins the window to the bottom and removes the decor padding so the rounded white
            // root can reach both screen edges.
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height fitted to the
            // content.
            lp.width = -1;
            lp.height = -2;
            dialogWindow.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // Runs after the content view is added so that init can find its views.
            dialog.init(this);

            return dialog;
        }

        public boolean isFamilyWifi() {
            return mIsFamilyWifi;
        }

        public Builder setIsFamilyWifi(boolean familyWifi) {
            mIsFamilyWifi = familyWifi;
            return this;
        }

        public String getSsidTypePreString() {
            return mSsidTypePreString;
        }

        public Builder setSsidTypePreString(String ssidTypePreString) {
            mSsidTypePreString = ssidTypePreString;
            return this;
        }

        public IOnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public Builder setOnItemClickListener(IOnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public View.OnClickListener getConnectOnClickListener() {
            return mOnClickListener;
        }

        public Builder setConnectOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }

        public SetDataFinishListener getSetDataFinishListener() {
            return setDataFinishListener;
        }

        public Builder setSetDataFinishListener(SetDataFinishListener setDataFinishListener) {
            this.setDataFinishListener = setDataFinishListener;
            return this;
        }

        /**
         * Called from setData each time a new scan list has been submitted to the adapter.
         */
        public interface SetDataFinishListener {
            void onSetDataFinished();
        }
    }
}
