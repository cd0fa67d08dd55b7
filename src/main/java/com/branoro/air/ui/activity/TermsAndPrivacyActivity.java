package com.branoro.air.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.cons.PrivacyAndTermsLinkHelper;

/**
 * Terms and privacy page without the GDPR consent step: it links to the privacy policy and the terms
 * of use; the top-left back button closes it.
 */
public class TermsAndPrivacyActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.TermsandPrivacy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.privacy_policy_layout).setOnClickListener(this);
        findViewById(R.id.terms_of_use_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.privacy_policy_layout) {
            PrivacyAndTermsLinkHelper.gotoPrivacyPage(this);
        } else if (id == R.id.terms_of_use_layout) {
            PrivacyAndTermsLinkHelper.gotoTermsPage(this);
        }
    }
}
