/*
 * Drives a bottom-anchored dialog that walks the user through BLE network setup of a device across
 * four ViewPager pages: scanned device list, Wi-Fi name and password entry, progress, and result.
 * Builder.create must set the root layout before init, because the pages are inflated into the
 * pager found in that root. State is shared through the ConfigManger singleton: scan results, the
 * chosen BLE device and a config bean holding SSID, password and device data. The dialog adds
 * itself to ConfigManger's callback list on show and removes itself on dismiss, and it moves each
 * scan or config event onto the UI thread before touching views.
 */
package com.branoro.air.ui.activity.net.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.MSInterfaceHelper;
import com.branoro.air.ui.adapter.ViewPagerAdapter;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.msmart.model.MSBleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.view.HorizontalListView;
import com.branoro.view.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConfigNetDialog extends Dialog implements View.OnClickListener, CallBack, ViewTreeObserver.OnGlobalLayoutListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    public static final String TAG = "ConfigNetDialog";
    private View mRootLayout;
    private Activity mActivity;
    private View mPagerTwoBackBtn;
    private ViewPager mPager;
    private View mPagerFourRetryBtn;
    private View mPagerFourOkBtn;
    private View mPagerFourCancelBtn;
    /**
     * 扫描界面的按钮
     */
    private View mPagerOneDismissBtn;
    /**
     * Wi-Fi 信息界面的开始按钮
     */
    private View mPagerTwoStartBtn;
    private View mPagerThreeCancelBtn;
    private View mPagerFourDeviceNameBtn;
    private TextView mDeviceNameTxt;
    private View mWifiPasswordContainerLayout;
    private TextView mDeviceResultTxt;
    private ImageView mResultImg;
    private View mWifiParentView;
    private EditText mWifiPasswordTxt;
    private ImageView mEyeIcon;
    private TextView mWifiNameTxt;
    private TextView mSpaceTipTxt;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    /**
     * Starts true, so the password is shown as plain text until the eye icon is tapped.
     */
    private boolean mShowPassword = true;
    private List<View> mPagerViews;
    private View mPager1;
    private View mPager2;
    private View mPager3;
    private View mPager4;
    private TextView mProgressNum;
    private TextView mProgressTxt;
    private ProgressBar mProgressBar;
    private ImageView mBleIcon;
    private HorizontalListView mHorizontalListView;
    private TextView mScanningTxt;
    private View mScanningParent;
    /**
     * Progress texts shown by onStepChanged, one per odd step from 1 to 7.
     */
    private int[] configTxt = new int[]{R.string.air_add_device_tip_ap_1, R.string.air_add_device_tip_ap_2, R.string.air_add_device_tip_ap_3, R.string.air_add_device_tip_ap_4};
    private ImageView mTipBtn;
    /**
     * Set by the first page's dismiss button; readable through isNotNowClicked by whoever shows
     * the dialog.
     */
    private boolean isNotNowClicked = false;
    private RotateAnimation rotateAnimation;
    /**
     * Guards startRotate and stopRotate so the spinner is not restarted or cleared twice when
     * show() and onBleScanStart both fire.
     */
    private boolean isAnimationRunning = false;

    public ConfigNetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        initView();

    }

    private void initView() {
        initViewPager();

        // Several layouts reuse the id btn_next (dismiss on page one, start on page two, cancel on
        // page three), so every lookup is scoped to its own page view.
        mPagerTwoBackBtn = mPager2.findViewById(R.id.btn_back);
        mPagerTwoStartBtn = mPager2.findViewById(R.id.btn_next);
        mPagerOneDismissBtn = mPager1.findViewById(R.id.btn_next);
        mPagerThreeCancelBtn = mPager3.findViewById(R.id.btn_next);
        mPagerTwoStartBtn.setOnClickListener(this);
        mPagerTwoBackBtn.setOnClickListener(this);
        mPagerOneDismissBtn.setOnClickListener(this);
        mPagerThreeCancelBtn.setOnClickListener(this);
    }

    private void initViewPager() {
        // The pager and its page-change listener are set up only once, even if this method runs
        // again.
        if (mPager == null) {
            mPager = getRootLayout().findViewById(R.id.vp);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // The height change is posted, so it runs after the current page-selection
                    // callback has returned.
                    mPager.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
                            // Page index 1, the Wi-Fi form, gets 270dp; every other page gets
                            // 220dp, converted to pixels for the current screen.
                            layoutParams.height = (int) UnitHelper.dp2px(position == 1 ? mPager.getContext() : mPager.getContext(), position == 1 ? 270f : 220f);
                            mPager.setLayoutParams(layoutParams);
                        }
                    });
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        if (mPagerViews == null) {
            mPagerViews = new ArrayList<>();
        }

        // The four page views are inflated here and added to mPagerViews in order, so pager index
        // 0 to 3 matches scan, Wi-Fi, progress and result.
        mPager1 = View.inflate(getContext(), R.layout.dialog_config_net_ble_1, null);
        mBleIcon = mPager1.findViewById(R.id.ble_icon);
        mScanningTxt = mPager1.findViewById(R.id.device_scanning);
        mScanningParent = mPager1.findViewById(R.id.device_scanning_parent);
        mHorizontalListView = mPager1.findViewById(R.id.device_list);
        mHorizontalListViewAdapter = new HorizontalListViewAdapter(getContext());
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        mHorizontalListView.setOnItemClickListener((parent, view, position, id) -> {
            // Only positions inside ConfigManger's current scan list are accepted. The chosen scan
            // result becomes the device to configure, refresh copies SSID and device name into the
            // views, and the pager moves to the Wi-Fi page.
            if (position < ConfigManger.getInstance().getBleInfoList().size()) {
                ConfigManger.getInstance().setBleInfo((MSBleScanInfo) ConfigManger.getInstance().getBleInfoList().get(position));
                refresh();
                mPager.setCurrentItem(1, true);
            }
        });
        mPager2 = View.inflate(getContext(), R.layout.dialog_config_net_ble_2, null);
        mTipBtn = mPager2.findViewById(R.id.tipBtn);
        mWifiParentView = mPager2.findViewById(R.id.layout_select_wifi);
        mWifiParentView.setOnClickListener(this);
        mTipBtn.setOnClickListener(this);
        mWifiPasswordContainerLayout = mPager2.findViewById(R.id.wifi_password);
        mSpaceTipTxt = mPager2.findViewById(R.id.tv_space_tips);
        mWifiNameTxt = mPager2.findViewById(R.id.wifi_name);
        mWifiPasswordTxt = mPager2.findViewById(R.id.edit_password);
        // Sets a normal typeface on the password field.
        mWifiPasswordTxt.setTypeface(Typeface.DEFAULT);
        mWifiPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change with start, before and count all zero (for example setText("") on an
                // already empty field) is ignored. Any other edit, including clearing a non-empty
                // field, is copied into the config bean as the Wi-Fi password.
                if (!(start == 0 && before == 0 && count == 0)) {
                    ConfigManger.getInstance().getConfigBean().setWifiPd(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSpaceTip();
            }
        });
        mEyeIcon = mPager2.findViewById(R.id.password_visibility);
        if (mShowPassword) {
            mEyeIcon.setImageResource(R.drawable.dialog_ble_password_plain);
            mWifiPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        mEyeIcon.setOnClickListener(this);
        // Each tap swaps between plain and masked text and flips mShowPassword. With the starting
        // value true, the first tap masks the password. The caret is then moved to the end of the
        // text.
        mEyeIcon.setOnClickListener(v -> {

            if (!mShowPassword) {
                mEyeIcon.setImageResource(R.drawable.dialog_ble_password_plain);
                mWifiPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                mEyeIcon.setImageResource(R.drawable.password_hide);
                mWifiPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mShowPassword = !mShowPassword;
            mWifiPasswordTxt.setSelection(mWifiPasswordTxt.getText().length());
            mWifiPasswordTxt.postInvalidate();
        });
        mPager3 = View.inflate(getContext(), R.layout.dialog_config_net_ble_3, null);
        mProgressBar = mPager3.findViewById(R.id.progress_bar);
        mProgressBar.setProgress(0);
        mProgressTxt = mPager3.findViewById(R.id.progress_txt);
        mProgressNum = mPager3.findViewById(R.id.progress_num);

        mPager4 = View.inflate(getContext(), R.layout.dialog_config_net_ble_4, null);
        mDeviceNameTxt = mPager4.findViewById(R.id.device_name);
        mPagerFourDeviceNameBtn = mPager4.findViewById(R.id.device_name_parent);
        mDeviceResultTxt = mPager4.findViewById(R.id.result_text);
        mPagerFourCancelBtn = mPager4.findViewById(R.id.btn_cancel);
        mPagerFourOkBtn = mPager4.findViewById(R.id.btn_ok);
        mPagerFourRetryBtn = mPager4.findViewById(R.id.btn_retry);
        mResultImg = mPager4.findViewById(R.id.result);

        mPagerFourRetryBtn.setOnClickListener(this);
        mPagerFourOkBtn.setOnClickListener(this);
        mPagerFourCancelBtn.setOnClickListener(this);
        mPagerFourDeviceNameBtn.setOnClickListener(this);
        mPagerViews.add(mPager1);
        mPagerViews.add(mPager2);
        mPagerViews.add(mPager3);
        mPagerViews.add(mPager4);
        mPager.setAdapter(new ViewPagerAdapter(mPagerViews));
        // Values saved in DataBase prefill the form. SSID, capabilities and password go into the
        // config bean only when a saved SSID exists.
        if (!TextUtils.isEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID())) {
            mWifiNameTxt.setText(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
            ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
            ConfigManger.getInstance().getConfigBean().setCapabilities(DataBase.getInstance().getDeviceConfigBean().getCapabilities());
            ConfigManger.getInstance().getConfigBean().setWifiPd(DataBase.getInstance().getDeviceConfigBean().getWifiPd());
        }

        // The saved password is filled in on its own, whenever it is non-empty. The TextWatcher
        // then writes it into the config bean as well.
        if (!TextUtils.isEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd())) {
            mWifiPasswordTxt.setText(DataBase.getInstance().getDeviceConfigBean().getWifiPd());
        }
    }

    /**
     * 检测密码和提示
     */
    private void checkSpaceTip() {
        // Returns early until both views have been looked up in initViewPager.
        if (mWifiPasswordTxt == null || mSpaceTipTxt == null) {
            return;
        }
        String fullPassword = mWifiPasswordTxt.getText().toString();
        // Any space, including a leading or trailing one (for example "my pass"), shows the space
        // tip and a red border. Without a space, the tip is hidden and the normal background is
        // restored.
        if (fullPassword.contains(" ")) {// 密码存在空格
            mSpaceTipTxt.setVisibility(View.VISIBLE);
            showPasswordLayoutTip(true);
        } else {
            mSpaceTipTxt.setVisibility(View.GONE);
            showPasswordLayoutTip(false);

        }
    }

    /**
     * 显示错误提示控件
     *
     * @param showRed true 显示，false 隐藏
     */
    private void showPasswordLayoutTip(boolean showRed) {
        if (mWifiPasswordContainerLayout == null) {
            return;
        }
        if (showRed) {
            // Draws a rounded red 1-unit stroke around the password container in place of its
            // drawable background.
            new ViewShapeUtil.Builder(getContext())
                    .setRadius(10)
                    .setStrokeColor(ResourseUtils.getColor(getContext(), R.color.red_color_FFE8433A), 1)
                    .show(mWifiPasswordContainerLayout);
        } else {
            mWifiPasswordContainerLayout.setBackgroundResource(R.drawable.dialog_net_config_input_bg);
        }
    }

    /**
     * Buttons are matched by identity, so a view that is not wired here does nothing.
     * updateResultPage also calls this method directly with the page-one dismiss button.
     */
    @Override
    public void onClick(View v) {
        if (mPagerOneDismissBtn == v) {
            // Because the failure path in updateResultPage goes through this branch, the not-now
            // flag is also set after a failed configuration. Scanning is stopped after the
            // dismiss.
            setNotNowClicked(true);
            dismiss();
            ConfigManger.getInstance().stopScanBleDevices();
        } else if (mPagerTwoBackBtn == v) {
            mPager.setCurrentItem(0, true);
        } else if (mPagerTwoStartBtn == v) {
            // Both an SSID and a non-empty password are required. If either is empty, a toast is
            // shown and configuration does not start.
            if (StringUtils.isNullOrEmpty(mWifiNameTxt.getText().toString()) || StringUtils.isNullOrEmpty(mWifiPasswordTxt.getText().toString())) {
                ToastUtil.show(getContext(), R.string.config_four_content1);
            } else {
                startConfigNet();
            }
        } else if (mPagerThreeCancelBtn == v) {
            cancel();
        } else if (mPagerFourOkBtn == v) {
            // Renames the configured device, using the device id from the config bean and the name
            // shown on the result page. On success, updateDeviceName opens the home page and
            // finishes the host activity.
            try {
                updateDeviceName(ConfigManger.getInstance().getConfigBean().getDeviceId(), mDeviceNameTxt.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        } else if (mPagerFourCancelBtn == v) {
            // Cancelling dismisses the dialog, which triggers onDismiss and stops configuration.
            // The pager then rewinds to the scan page without animation, so a later show starts
            // from step one.
            cancel();
            mPager.setCurrentItem(0, false);
        } else if (mPagerFourRetryBtn == v) {
            cancel();
            mPager.setCurrentItem(0, false);
        } else if (mWifiParentView == v) {
            JumpUtils.goToHomeWifiListPage(getContext());
        } else if (mPagerFourDeviceNameBtn == v) {
            JumpUtils.goToDeviceNamePage(getContext(), ConfigManger.getInstance().getConfigBean().getApplianceInfo());
        } else if (mTipBtn == v) {
            showTipDialog(v.getContext());
        }
    }

    private void showTipDialog(Context context) {
        String wrongPasswordHint1 = context.getString(R.string.ap_config_1_tips_wrong_password);
        String wrongPasswordHint2 = context.getString(R.string.home_network_doesnot_have_a_password);
        // Builds three parts: the tip text with the wrong-password hint, the copy-password
        // sentence, then after a blank line the empty-password tip with its own hint.
        String content = String.format("%s, %s\n\n%s", String.format(context.getString(R.string.ap_config_1_tips), wrongPasswordHint1), context.getString(R.string.or_go_to_copy_your_password), String.format(context.getString(R.string.ap_config_1_empty_password_tips), wrongPasswordHint2));
        int targetLenth = wrongPasswordHint2.length();
        // indexOf finds the first occurrence of the second hint. The check below skips the span
        // when the hint is absent (-1) or starts at index 0.
        int targetIndex = content.indexOf(wrongPasswordHint2);
        SpannableString msp = new SpannableString(content);

        if (targetIndex > 0) {
            // Colours only the second hint black, from its start up to but not including the
            // character after it.
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), targetIndex, targetIndex + targetLenth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.widget_bleconfig_tip_dialog_layout, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(msp);
        // The tip dialog has a single neutral confirm button, which just closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(context.getString(R.string.reminder)).setNeutralButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setContentView(view);
        builder.create().show();

    }

    /**
     * Rewinds without animation and then refreshes the scan list. It is safe to call before the
     * pager exists, because only the refresh step runs then.
     */
    public void toFirstStep() {
        if (mPager != null) {
            mPager.setCurrentItem(0, false);
        }
        updateFirsStep();
    }

    /**
     * The "scanning" placeholder stays visible while ConfigManger has no scan results and is
     * hidden once at least one device is listed.
     */
    private void updateFirsStep() {
        if (mHorizontalListViewAdapter != null) {
            mHorizontalListViewAdapter.notifyDataSetChanged();
        }
        if (mScanningParent != null) {
            mScanningParent.setVisibility(ConfigManger.getInstance().getBleInfoList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must be non-null before init, because initViewPager looks up the pager inside this view.
     */
    public View getRootLayout() {
        return mRootLayout;
    }

    public void setRootLayout(View rootLayout) {
        this.mRootLayout = rootLayout;
    }

    /**
     * Only finish() uses the activity; when it is null, gotoHome still opens the home page but
     * closes nothing.
     */
    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isNotNowClicked() {
        return isNotNowClicked;
    }

    public void setNotNowClicked(boolean notNowClicked) {
        isNotNowClicked = notNowClicked;
    }

    /**
     * Scan callbacks can arrive off the UI thread, so the list refresh and placeholder toggle are
     * posted to it. This repeats what updateFirsStep does.
     */
    @Override
    public void onBleScanDone() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mHorizontalListViewAdapter != null) {
                    mHorizontalListViewAdapter.notifyDataSetChanged();
                }
                if (mScanningParent != null) {
                    mScanningParent.setVisibility(ConfigManger.getInstance().getBleInfoList().isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onScanDone() {

    }

    @Override
    public void onWifiScanDone() {

    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }


        /**
         * The order matters: content is added, the window is pinned to the bottom at full width
         * with no decor padding, then the root is set before init. Finally the dialog becomes its
         * own dismiss and show listener.
         */
        public ConfigNetDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfigNetDialog dialog = new ConfigNetDialog(mContext, R.style.ConfigNetDialogStyle);
            View layout = inflater.inflate(R.layout.dialog_config_net_ble, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setRootLayout(layout);
            dialog.init();
            dialog.setOnDismissListener(dialog);
            dialog.setOnShowListener(dialog);
            return dialog;
        }


    }

    /**
     * The BLE icon spins for as long as a scan runs; onBleScanStop clears it.
     */
    @Override
    public void onBleScanStart() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                startRotate();
            }
        });
    }

    @Override
    public void onBleScanStop() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                stopRotate();
            }
        });
    }

    /**
     * Forces the progress to 100% by passing step 9 of 7: 9*100/(7+2) = 100. Step 9 matches no
     * case, so the progress text keeps its last value before the result page is shown.
     */
    @Override
    public void onConfigDone() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.d("tkw  ConfigNetDialog", "onConfigDone  thread = " + Thread.currentThread().getName());
                onStepChanged(7, 9, null);

                updateResultPage(true);
            }
        });
    }

    /**
     * onConfigFail and onConfigError both end in updateResultPage(false), which dismisses the
     * dialog and shows the BLE error dialog.
     */
    @Override
    public void onConfigFail() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.e("tkw   ConfigNetDialog", "onConfigFail  thread = " + Thread.currentThread().getName());
                updateResultPage(false);
            }
        });

    }

    @Override
    public void onConfigError(final MSmartErrorMessage mSmartErrorMessage) {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Assumes the error message is non-null; its toString is only used in the log
                // line.
                Log.e("tkw   ConfigNetDialog", "onConfigError: mSmartErrorMessage=" + mSmartErrorMessage.toString() + "\n" + "thread = " + Thread.currentThread().getName());
                updateResultPage(false);
            }
        });

    }

    @Override
    public void onStepChanged(final int totalStep, final int currentStep, Bundle bundle) {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "onStepChanged  thread = " + Thread.currentThread().getName() + "\n" + " totalStep = " + totalStep + "\n" + "  currentStep=" + currentStep);
                // Two extra steps are added to the total, so reported steps never reach 100%. For
                // example, total 7 and step 3 give 300/9 = 33 with integer division; step 7 gives
                // 77.
                int percent = (currentStep) * 100 / (totalStep + 2);
                setProgress(percent);
                int resId = -1;
                // Only odd steps 1, 3, 5 and 7 change the text, each to the matching configTxt
                // entry. Other steps update just the percentage.
                switch (currentStep) {
                    case 1:
                        resId = configTxt[0];
                        break;
                    case 3:
                        resId = configTxt[1];
                        break;
                    case 5:
                        resId = configTxt[2];
                        break;
                    case 7:
                        resId = configTxt[3];
                        break;
                }

                if (mProgressTxt != null && resId != -1) {
                    // Colons are removed from the resource string before it is shown.
                    String replace = getContext().getResources().getString(resId).replace(":", "");
                    mProgressTxt.setText(replace);
                }
            }
        });

    }

    /**
     * Builds the animation once: an endless 600 ms linear full turn around the icon's centre. It
     * starts only when it is not already running.
     */
    private void startRotate() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(-1);
        }

        if (mBleIcon != null && !isAnimationRunning) {
            mBleIcon.startAnimation(rotateAnimation);
            isAnimationRunning = true;
        }

    }

    private void stopRotate() {
        if (mBleIcon != null && isAnimationRunning) {
            mBleIcon.clearAnimation();
            isAnimationRunning = false;
        }

    }

    /**
     * The SSID view is overwritten only when the config bean holds a non-empty SSID, so a value
     * already shown is kept otherwise. The device name is always copied, even when empty.
     */
    public void refresh() {
        Log.d("mrtest", "refresh: " + ConfigManger.getInstance().getConfigBean().getRouterSSID());
        if (mWifiNameTxt != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getRouterSSID())) {
            mWifiNameTxt.setText(ConfigManger.getInstance().getConfigBean().getRouterSSID());
        }
        if (mDeviceNameTxt != null) {
            mDeviceNameTxt.setText(ConfigManger.getInstance().getConfigBean().getDeviceName());
        }
        updateFirsStep();

    }

    /**
     * Setting the text fires the TextWatcher, which writes the value back into the config bean. An
     * empty bean password clears the field instead.
     */
    public void refreshPassword() {
        Log.i("ROSE", "refreshPassword");
        if (mWifiPasswordTxt != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getWifiPd())) {
            mWifiPasswordTxt.setText(ConfigManger.getInstance().getConfigBean().getWifiPd());
            mWifiPasswordTxt.setSelection(mWifiPasswordTxt.getText().length());
            mWifiPasswordTxt.postInvalidate();
        } else if (mWifiPasswordTxt != null) {
            mWifiPasswordTxt.setText("");
        }
    }

    private void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * super.show() runs first, so onShow registers the callback before refresh. The spinner is
     * resumed when a scan is already in progress, because its onBleScanStart event may have been
     * sent before the dialog was registered.
     */
    @Override
    public void show() {
        super.show();
        refresh();
        if (ConfigManger.getInstance().isBleScanning()) {
            startRotate();
        }
    }

    /**
     * Builds a dialog that the user cannot cancel and that starts configuration on its own once
     * laid out. The early add to the callback list is made unique again by onShow's
     * remove-then-add.
     */
    public static void tryAgainDialog(Context ctx) {
        ConfigNetDialog dialog = new Builder(ctx).create();
        ConfigManger.getInstance().getCallBacks().add(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getRootLayout().getViewTreeObserver().addOnGlobalLayoutListener(dialog);
        dialog.show();
    }

    /**
     * The listener removes itself first, so later layout passes do not start configuration again.
     */
    @Override
    public void onGlobalLayout() {
        Log.d("tkw   ConfigNetDialog", "onGlobalLayout: ");
        getRootLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        startConfigNet();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Removing before adding means a dialog that was already registered, as in tryAgainDialog,
        // ends up registered only once.
        ConfigManger.getInstance().getCallBacks().remove(this);
        ConfigManger.getInstance().getCallBacks().add(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("tkw   ConfigNetDialog", "onDismiss: ");
        // Clearing a non-empty field also clears the password in the config bean through the
        // TextWatcher. Progress is reset, configuration is stopped and the callback is removed, so
        // no further events reach a hidden dialog.
        if (mWifiPasswordTxt != null) {
            mWifiPasswordTxt.setText("");
        }
        setProgress(0);
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().getCallBacks().remove(this);
    }

    private void setProgress(int percent) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(percent);
        }
        if (mProgressNum != null) {
            mProgressNum.setText(percent + "%");
        }
    }

    /**
     * Requires init to have run, since mPager is used directly. It shows the progress page (index
     * 2) at 0% before asking ConfigManger to start, so the step callbacks update a page that is
     * already visible.
     */
    private void startConfigNet() {
        if (MSInterfaceHelper.enableFunc()) {
            MSInterfaceHelper.setAccessToken();
        }
        Log.d("tkw   ConfigNetDialog", "startConfigNet: ");
        mPager.setCurrentItem(2, true);
        setProgress(0);
        ConfigManger.getInstance().startConfig();
    }

    private void updateDeviceName(final String deviceId, final String deviceName) {
        // The third argument is passed as an empty string.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(deviceId, deviceName, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msError) {
                int code = msError.getSubErrorCode();
                String msg = msError.getErrorMessage();
                L.i(TAG, "code=" + code + "msg=" + msg);
                // Sub-error 3202 shows the server's own message, 9999 shows the illegal-name
                // string, and any other code uses StringUtils.handleErrorMessage. All toasts use
                // the application context.
                if (code == 3202) {
                    ToastUtil.show(ContextUtil.getApplicationContext(), msg);
                } else {
                    ToastUtil.show(ContextUtil.getApplicationContext(), code == 9999 ? ContextUtil.getApplicationContext().getString(R.string.device_name_is_illegal) : StringUtils.handleErrorMessage(msError));
                }
            }

            @Override
            public void onComplete() {
                gotoHome();
            }
        });
    }

    /**
     * Opens the home page and then finishes the host activity, if one was set.
     */
    private void gotoHome() {
        JumpUtils.goToHomePage(getContext());
        finish();
    }

    private void updateResultPage(boolean isConfigDone) {
        // On failure the method reuses the page-one dismiss click (dismiss, not-now flag, stop
        // scan), shows the BLE error dialog and returns. It does not switch to the result page.
        if (!isConfigDone) {
            onClick(mPagerOneDismissBtn);
            DialogUtils.showBleErrorDialog(getContext());
            return;
        }
        if (mPager != null) {
            // On success the pager jumps straight to the result page without animation. The OK
            // button and device-name row are shown, and cancel and retry are hidden.
            mPager.setCurrentItem(3, false);
        }
        if (mPagerFourOkBtn != null) {
            mPagerFourOkBtn.setVisibility(isConfigDone ? View.VISIBLE : View.GONE);
        }
        if (mPagerFourCancelBtn != null) {
            mPagerFourCancelBtn.setVisibility(isConfigDone ? View.GONE : View.VISIBLE);
        }
        if (mPagerFourRetryBtn != null) {
            mPagerFourRetryBtn.setVisibility(isConfigDone ? View.GONE : View.VISIBLE);
        }
        if (mPagerFourDeviceNameBtn != null) {
            mPagerFourDeviceNameBtn.setVisibility(isConfigDone ? View.VISIBLE : View.GONE);
        }

        if (mDeviceNameTxt != null && isConfigDone) {
            try {
                String configDeviceType = ConfigManger.getInstance().getConfigBean().getDeviceType();
                // The device type is compared case-insensitively. A match shows a fixed default
                // name from resources in place of the bean's device name. A null device type
                // throws inside the try and is only logged.
                String deviceType = "0xCD";// 0xCD
                if (deviceType.toUpperCase().equals(configDeviceType.toUpperCase())) {
                    mDeviceNameTxt.setText(mDeviceNameTxt.getContext().getString(R.string.wh_label_water_heater_default_config_name));
                } else {
                    mDeviceNameTxt.setText(ConfigManger.getInstance().getConfigBean().getDeviceName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }

        }

        if (mDeviceResultTxt != null) {
            // Sets the result text and colour together, using the success string and colour when
            // configuration succeeded.
            mDeviceResultTxt.setText(isConfigDone ? R.string.success : R.string.Fail);
            mDeviceResultTxt.setTextColor(getContext().getResources().getColor(isConfigDone ? R.color.ble_config_dialog_success_icon_text_color : R.color.red_color_FFD43935));
        }

        if (mResultImg != null) {
            mResultImg.setImageResource(isConfigDone ? R.drawable.ble_suc : R.drawable.ble_fail);
        }
        // Called once the result page has been filled in for a successful configuration.
        ReviewHelper.getInst().firstBound();
    }
}
