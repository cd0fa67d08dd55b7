/*
 * Shows the permission and privacy notice before login: a sentence whose privacy and terms parts
 * are colored and tappable, and a location hint whose wording depends on whether weather is shown.
 * Opening the screen stores false under "IS_SHOW_PERMISSION_TIPS", and if camera, location and
 * storage permissions are already granted it closes at once. Back presses are ignored. The screen
 * is left through the agree button, which posts AppInitEvent and opens login, or through a result
 * for permission request 101, which posts a permission change event.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.event.AppInitEvent;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.TextAgreementClick;
import com.branoro.air.ui.tools.TextPrivacyClick;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 权限和隐私提示
 */
public class PermissionTipsActivity extends JBaseActivity {

    private TextView tv_policy;
    private TextView tv_agree;
    private TextView tv_location_tips;
    /**
     * Each flag is true only when every permission in its group passes
     * PermissionUtils.checkPermission.
     */
    private boolean photoPermission = false;
    private boolean locationPermission = false;
    private boolean storeagePermission = false;



    @Override
    public int setLayout() {
        return R.layout.activity_permission_tips;
    }

    @Override
    public void initBar() {
        initTitle(R.string.permission_and_privacy);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101 ends the screen; results for other request codes are ignored here.
        if (requestCode == 101) {
            EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_PERMISSION_CHANGE));
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initView() {
        // Hidden so the top bar offers no way out either.
        findViewById(R.id.layout_top_left).setVisibility(View.GONE);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_location_tips = findViewById(R.id.tv_location_tips);
        tv_policy = (TextView)findViewById(R.id.tv_policy);
        String policyStart = getString(R.string.policy_start);
        String policyPrivacy = getString(R.string.policy_privacy);
        String policyAnd = getString(R.string.policy_and);
        String policyTerms = getString(R.string.Terms_of_Use);
        // The terms title is wrapped in corner brackets and padded with spaces, and those extra
        // characters fall inside its span.
        String tempPolicyTerms = " 《"+policyTerms+"》 ";
        String policyCarefully = getString(R.string.policy_carefully);
        SpannableString spannableString = new SpannableString(policyStart+policyPrivacy+policyAnd+tempPolicyTerms+policyCarefully);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.parseColor("#649AFF"));
        // Spans are laid end to end. With lengths 10, 6 and 3 for the start, privacy and "and"
        // parts and 9 for the wrapped terms, the colors cover 0–10 black, 10–16 blue, 16–19 black
        // and 19–28 blue, then black to the end.
        int newStart = 0;
        int newEnd = policyStart.length();
        spannableString.setSpan(fcsBlack, 0, newEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        newStart = newEnd;
        newEnd = (policyPrivacy.length()+newStart);
        spannableString.setSpan(fcsBlue, newStart, newEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        newStart = newEnd;
        newEnd = (policyAnd.length()+newStart);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), newStart, newEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        newStart = newEnd;
        newEnd = (tempPolicyTerms.length()+newStart);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#649AFF")), newStart, newEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        newStart = newEnd;
        newEnd = (policyCarefully.length()+newStart);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), newStart, newEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The click spans reuse the same offsets, covering 10–16 for privacy and 19–28 for terms
        // in that example.
        spannableString.setSpan(new TextPrivacyClick(PermissionTipsActivity.this), policyStart.length(),(policyStart.length() + policyPrivacy.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //可点击协议
        spannableString.setSpan(new TextAgreementClick(PermissionTipsActivity.this), (policyStart.length() + policyPrivacy.length() + policyAnd.length()), (policyStart.length() + policyPrivacy.length() + policyAnd.length() + tempPolicyTerms.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the TextView pass taps to the click spans, and the transparent
        // highlight hides the tap background.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setHighlightColor(Color.TRANSPARENT);
        tv_policy.setText(spannableString);

        if (DisplayUtils.isNeedShowWeather()) {
            tv_location_tips.setText(getString(R.string.connect_device_with_home_wifi_network));
        } else {
            tv_location_tips.setText(getString(R.string.connect_device_with_home_wifi_network_no_weather));
        }

        // Written on every display, so the notice counts as shown before the user makes any
        // choice.
        SharedPreferencesTool.putObj(getApplicationContext(), "IS_SHOW_PERMISSION_TIPS", false);
        //检查相机、定位、读写存储权限，全部已授予则直接关闭

        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.CAMERA})) {
            photoPermission = true;
        } else {
            photoPermission = false;
        }

        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})) {
            locationPermission = true;
        } else {
            locationPermission = false;
        }

        if (PermissionUtils.checkPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})) {
            storeagePermission = true;
        } else {
            storeagePermission = false;
        }
        // With all three groups already granted there is nothing to ask, so the screen closes
        // right away.
        if (photoPermission&&locationPermission&&storeagePermission){
            finish();
        }

        tv_agree.setOnClickListener(view -> {
            // Signals that app start-up can continue, then moves to login; finishing keeps the
            // notice out of the back stack.
            EventBus.getDefault().post(new AppInitEvent());
            JumpUtils.goToLoginPage(this);
            finish();
        });
        Utils.setAndroidNativeLightStatusBar(this, false);
    }
}
