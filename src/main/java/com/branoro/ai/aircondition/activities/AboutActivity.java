/*
 * Shows the about screen: a back button, a title, and a label set to the app name and the
 * installed version name, which are read from PackageManager. A terms link opens either the GDPR
 * screen or the plain terms screen, chosen by a boolean resource. All clicks are handled in
 * onClick, because the activity itself is registered as the listener.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.aircondition.R;

public class AboutActivity extends BaseActivity {


    private ImageView mImageViewLOGO;
    private TextView mTextViewToTermsAndPrivacy;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTopLeft( true,R.drawable.icon_back);
        initTitle(R.string.about);
        initTopRight( false,0,0);

        mTextViewToTermsAndPrivacy = (TextView) findViewById(R.id.to_terms_and_privacy);
        // The activity is the listener, so taps on this link are handled by the
        // to_terms_and_privacy case in onClick.
        mTextViewToTermsAndPrivacy.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.version_about);

        PackageManager packageManager = this.getPackageManager();
        String packageName = this.getPackageName();
        int versionCode = 0;
        String versionName;


        try {
            // Flags 0 ask for basic package info only. If the package lookup fails, the exception
            // is logged and the label keeps its layout text.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            String temp = textView.getText().toString();
            String appName=getResources().getString(com.branoro.R.string.app_name);
            // The name comes from com.branoro resources and is joined with one space, e.g. appName
            // "X" and version "1.2" give "X 1.2".
            textView.setText(appName+" "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // A tap on the top-left bar area closes this screen.
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.to_terms_and_privacy:
                // The isGdprEnable resource picks the target. When it is true, GdprActivity opens
                // with has_login and has_accept both set to true; otherwise the plain terms screen
                // opens with no extras.
                if(getResources().getBoolean(R.bool.isGdprEnable)){
                    Intent intent=new Intent(this, GdprActivity.class);
                    intent.putExtra("has_login", true);
                    intent.putExtra("has_accept", true);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));

                }
                break;
            default:
                break;
        }
    }








}
