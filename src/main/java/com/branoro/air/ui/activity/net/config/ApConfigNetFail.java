/*
 * Shows the failure screen of device network setup and lets the user correct the router password,
 * retry, cancel or open feedback. loadData reads an error message from the intent, plus a flag
 * saying which setup flow led here. initView fills in the router SSID and saved password from the
 * shared config bean, and writes each password edit back to it. Try again resets the config state
 * while keeping the device type and subtype, then restarts at ApConfigNet1 or ConfigNet1 according
 * to that flag.
 */
package com.branoro.air.ui.activity.net.config;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ConfigNet1;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.util.ContextUtil;
import com.branoro.widget.searchbar.SearchEditText;

public class ApConfigNetFail extends JBaseActivity {
    public final static String MSG_KEY = "MSG_KEY";
    public final static String PAGE_FROM_NEW_PROGRESS_KEY = "PAGE_FROM_NEW_PROGRESS_KEY";
    private final static String TAG = ApConfigNetFail.class.getSimpleName();
    /**
     * Defaults to true both here and when the intent extra is missing, so without the extra a
     * retry restarts at ApConfigNet1.
     */
    private boolean mIsComeFromNewProgress = true;
    private TextView mWifiNameTv;
    private SearchEditText mPswEt;
    private TextView mErrMsgTv;
    private String mErrorMsg;
    private CheckBox mPswVisibilityCb;
    private Button mTryAgainBtn;
    private Button mCancelBtn;
    private View mFeedbackBtn;
    private TextView mFourthTipTv;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_5_fail;
    }


    @Override
    public void loadData() {
        if (getIntent() != null) {
            mErrorMsg = getIntent().getStringExtra(MSG_KEY);
            mIsComeFromNewProgress = getIntent().getBooleanExtra(PAGE_FROM_NEW_PROGRESS_KEY, true);
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        RelativeLayout root = findViewById(R.id.action_bar);
        root.setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        TextView tvQuit = findViewById(R.id.layout_top_right_text);
        tvQuit.setTextColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_close_black);
    }

    @Override
    public void initView() {
        mWifiNameTv = findViewById(R.id.tvWifiName);
        mPswEt = findViewById(R.id.etPsw);
        mErrMsgTv = findViewById(R.id.errMsgTip);
        mPswVisibilityCb = findViewById(R.id.passwordVisibilityCb);
        mTryAgainBtn = findViewById(R.id.btnTryAgain);
        mCancelBtn = findViewById(R.id.btnCancel);
        mFeedbackBtn = findViewById(R.id.llFeedback);
        mFourthTipTv = findViewById(R.id.textView7);
        mTryAgainBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mFeedbackBtn.setOnClickListener(this);
        mWifiNameTv.setText(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
        // The text is set before the watcher is added below, so loading the saved password neither
        // writes it back nor changes the button state; until the first edit the try-again button
        // keeps the state given by the layout.
        mPswEt.getSearchEditText().setText(DataBase.getInstance().getDeviceConfigBean().getWifiPd());
        new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.red_color_D0E8433A))
                .setRadius(16)
                .show(mErrMsgTv);
        mPswEt.hideSearchDrawable();
        mPswEt.setSearchLayoutBackground(null);
        mPswEt.getSearchEditText().setHint(R.string.please_enter_password);
        mPswEt.getSearchEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Checked shows the password as plain text; unchecked masks it again.
        mPswVisibilityCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mPswEt.getSearchEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPswEt.getSearchEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mPswEt.getSearchEditText().setTypeface(Typeface.DEFAULT);
        mPswEt.addCustomTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A callback where start, before and count are all zero replaces nothing with
                // nothing and is skipped. Any real edit stores the full text as the Wi-Fi password
                // and re-checks the button.
                if (start != 0 || before != 0 || count != 0) {
                    DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPswEt.getSearchEditText().getText().toString());
                    updateTryAgainBtnStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Without an error message from the intent, the view keeps its layout text.
        if (!TextUtils.isEmpty(mErrorMsg)) {
            mErrMsgTv.setText(mErrorMsg);
        }
        // Builds the tip by inserting subText into a format string and colours that inserted part
        // with the theme colour. Requiring startIndex greater than 0 skips the span both when
        // subText is absent (-1) and when it begins the text (0). For example, subText of length 5
        // found at 12 is coloured from index 12 up to 17.
        String subText = getString(R.string.config_fail_4_2);
        String totalText = String.format(getString((R.string.config_fail_4_1)), subText);
        int len = subText.length();
        int startIndex = totalText.indexOf(subText);
        SpannableString s = new SpannableString(totalText);
        if (startIndex > 0) {
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), startIndex, startIndex + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mFourthTipTv.setText(s);
        // Tapping the tip opens a fixed help page titled Q&A over the current top activity.
        mFourthTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuidesMessageDetailsBean guidesMessageDetailsBean = new GuidesMessageDetailsBean();
                guidesMessageDetailsBean.urlViewDetail = "https://appmsg.example/orac-appmsg-web/static/appView.html?id=87";
                guidesMessageDetailsBean.mainTitle = "Q&A";
                GuidesMessageDetailsActivity.startAct(ActivityStackHelper.getTopActivity(), guidesMessageDetailsBean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btnTryAgain) {
            // Type and subtype are read before both config beans are cleared, then written into
            // the bean returned after the reset, so the retried setup keeps the same device.
            String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
            int deviceSubType = DataBase.getInstance().getDeviceConfigBean().getDeviceSubType();
            ConfigManger.getInstance().setConfigBean(null);
            DataBase.getInstance().setDeviceConfigBean(null);

            DataBase.getInstance().getDeviceConfigBean().setDeviceType(deviceType);
            DataBase.getInstance().getDeviceConfigBean().setDeviceSubType(deviceSubType);

            if (mIsComeFromNewProgress) {
                navigate(ApConfigNet1.class);
            } else {
                navigate(ConfigNet1.class);
            }
        } else if (id == R.id.btnCancel) {
            // Cancel leaves the flow through the same ApConfigHelper quit action that ApConfigNet3
            // uses.
            ApConfigHelper.doQuitAction(this);
        } else if (id == R.id.llFeedback) {
            navigate(FeedBackActivity.class);
        }
    }

    // update tryAgain Button Status
    private void updateTryAgainBtnStatus() {
        // Enables retry only when a router SSID is stored and the password has at least 8
        // characters. For example, a 7-character password disables it, and an empty SSID disables
        // it whatever the password.
        if (StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID()) && StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd()) && DataBase.getInstance().getDeviceConfigBean().getWifiPd().length() >= 8) {
            mTryAgainBtn.setEnabled(true);
        } else {
            mTryAgainBtn.setEnabled(false);
        }
    }
}
