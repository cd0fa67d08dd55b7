/*
 * Shows the about screen: the installed version, the chosen display language, "new" badges on the
 * update and language rows, and links to FAQ, network description, terms, privacy, email and
 * introduction. initView fills the views from the package info and SharedPreferences; onClick,
 * registered as this activity's listener, dispatches by view id. The update row fetches the latest
 * version through VersionUpdateHelper and either offers a store link in a dialog or shows a toast.
 */
package com.branoro.air.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.BuildConfig;
import com.branoro.air.ui.R;
import com.branoro.air.ui.dialog.VersionUpdateDialog;
import com.branoro.air.ui.language.LanguageActivity;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.versionupdate.VersionResultBean;
import com.branoro.air.ui.versionupdate.VersionUpdateHelper;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.cons.PrivacyAndTermsLinkHelper;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;

import java.util.Locale;

/**
 * about air
 */

public class AboutActivity extends JBaseActivity {

    /**
     * Holds "V" plus the installed versionName; the tap handler below appends to whatever text it
     * currently shows.
     */
    private TextView mVersionName;
    /**
     * The two badges disappear once their rows are tapped; tv_current_language shows the chosen
     * language name.
     */
    private TextView tv_new_check_for_updates, tv_new_language_switch,tv_current_language;



    @Override
    public int setLayout() {
        return R.layout.activity_about;

    }

    @Override
    public void initBar() {
        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mVersionName = (TextView) findViewById(R.id.version);
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        try {
            // If the package lookup throws, the label keeps its text from the layout.
            PackageInfo packInfo = ApiCompat.getPackageInfoCompat(packageManager, packageName, 0);
            String version = packInfo.versionName;
            mVersionName.setText("V" + version);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // five quick taps on the version append the build date and number
        findViewById(R.id.version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.continuousClick(5, 1000,new ClickUtil.IListener(){
                    @Override
                    public void onClick() {
                        mVersionName.setText(String.format("%s_%s",mVersionName.getText(),BuildConfig.BuildDateAndBuildNum));
                    }
                });
            }
        });

        findViewById(R.id.layout_faq).setOnClickListener(v -> navigate(FAQWebActivity.class));

        // These rows route through onClick below; the FAQ row uses its own lambda instead.
        findViewById(R.id.rl_check_for_updates).setOnClickListener(this);
        findViewById(R.id.rl_language_switch).setOnClickListener(this);
        findViewById(R.id.rl_descriptionNetwork).setOnClickListener(this);

        tv_current_language = (TextView) findViewById(R.id.tv_current_language);
        // Defaults to true, so until a language is picked the label reads follow system.
        if ((boolean) SharedPreferencesTool.getObj(this, "IS_LANGUAGE_FOLLOW_SYSTEM", true)) {
            tv_current_language.setText(getString(R.string.follow_system));
        } else {
            // Compared with lowercase language codes; an empty or unlisted code leaves the layout
            // text in place, and zh maps to the traditional Chinese label.
            String language = (String) SharedPreferencesTool.getObj(this, "STR_SET_LANGUAGE", "");
            if (language.equals(Locale.ENGLISH.getLanguage())) {
                tv_current_language.setText(getString(R.string.english));
            } else if(language.equals(Locale.GERMAN.getLanguage())) {
                tv_current_language.setText(getString(R.string.deutsch));
            } else if(language.equals(Locale.ITALIAN.getLanguage())) {
                tv_current_language.setText(getString(R.string.italiano));
            } else if(language.equals(Locale.FRENCH.getLanguage())) {
                tv_current_language.setText(getString(R.string.french));
            } else if(language.equals(Locale.JAPANESE.getLanguage())) {
                tv_current_language.setText(getString(R.string.japanese));
            } else if(language.equals(Locale.KOREAN.getLanguage())) {
                tv_current_language.setText(getString(R.string.korean));
            } else if(language.equals("ar")) {
                tv_current_language.setText(getString(R.string.arabic));
            } else if(language.equals("nl")) {
                tv_current_language.setText(getString(R.string.dutch));
            } else if(language.equals("el")) {
                tv_current_language.setText(getString(R.string.greek));
            } else if(language.equals("hu")) {
                tv_current_language.setText(getString(R.string.hungarian));
            } else if(language.equals("pl")) {
                tv_current_language.setText(getString(R.string.polish));
            } else if(language.equals("pt")) {
                tv_current_language.setText(getString(R.string.portuguese));
            } else if(language.equals("ro")) {
                tv_current_language.setText(getString(R.string.romanian));
            } else if(language.equals("ru")) {
                tv_current_language.setText(getString(R.string.russian));
            } else if(language.equals("es")) {
                tv_current_language.setText(getString(R.string.spanish));
            } else if(language.equals("sv")) {
                tv_current_language.setText(getString(R.string.swedish));
            } else if(language.equals("zh")) {
                tv_current_language.setText(getString(R.string.traditional_chinese));
            } else if(language.equals("tr")) {
                tv_current_language.setText(getString(R.string.turkish));
            } else if(language.equals("vi")) {
                tv_current_language.setText(getString(R.string.vietnamese));
            } else if (language.equals("sq")) {
                tv_current_language.setText(getString(R.string.Albanian));
            } else if (language.equals("hr")) {
                tv_current_language.setText(getString(R.string.Croatian));
            } else if (language.equals("mk")) {
                tv_current_language.setText(getString(R.string.Macedonian));
            } else if (language.equals("sr")) {
                tv_current_language.setText(getString(R.string.Serbian));
            } else if (language.equals("sl")) {
                tv_current_language.setText(getString(R.string.Slovenian));
            } else if (language.equals("sk")) {
                tv_current_language.setText(getString(R.string.Slovak));
            }
        }

        tv_new_check_for_updates = (TextView) findViewById(R.id.tv_new_check_for_updates);
        tv_new_language_switch = (TextView) findViewById(R.id.tv_new_language_switch);
        // Both badges default to visible and stay visible until onClick stores false for the
        // matching key.
        tv_new_check_for_updates.setVisibility((boolean) SharedPreferencesTool.getObj(this, "IS_SHOW_CHECK_FOR_UPDATES_NEW", true) ? View.VISIBLE : View.GONE);
        tv_new_language_switch.setVisibility((boolean) SharedPreferencesTool.getObj(this, "IS_SHOW_LANGUAGE_SWITCH_NEW", true) ? View.VISIBLE : View.GONE);

        // The whole update row is hidden when the version update feature is off, so its click
        // branch cannot be reached from the screen.
        if (!VersionUpdateHelper.isEnableVersionUpdateFunc()){
            findViewById(R.id.rl_check_for_updates).setVisibility(View.GONE);
        }

    }

    /**
     * Nothing is loaded here; all content is filled synchronously in initView.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bot_txt_parent) {
            String mailAddressParent = getString(R.string.contact_us_email);
            JumpUtils.gotoEmail(this,mailAddressParent);
        } else if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.layout_introduction) {
            navigate(IntroductionActivity.class);
        } else if (id == R.id.agreement) {
            // With separate privacy enabled, agreement opens the terms page and terms_and_privacy
            // the privacy page; otherwise both open JumpUtils.gotoPrivacyPage.
            if(PrivacyAndTermsLinkHelper.enableSeparatePrivacy()){
                PrivacyAndTermsLinkHelper.gotoTermsPage(AboutActivity.this);
            }else {
                JumpUtils.gotoPrivacyPage(AboutActivity.this);
            }
        } else if (id == R.id.terms_and_privacy) {
            if(PrivacyAndTermsLinkHelper.enableSeparatePrivacy()){
                PrivacyAndTermsLinkHelper.gotoPrivacyPage(AboutActivity.this);
            }else {
                JumpUtils.gotoPrivacyPage(AboutActivity.this);
            }
        } else if (id == R.id.rl_check_for_updates) {
            // The badge flag is cleared before the check, so it stays hidden even when the lookup
            // fails.
            SharedPreferencesTool.putObj(this, "IS_SHOW_CHECK_FOR_UPDATES_NEW", false);
            tv_new_check_for_updates.setVisibility(View.GONE);
            // Every callback path calls hideLoad first, so this dialog closes on success, on a
            // null result and on error.
            showLoadDialog(getString(R.string.please_waite_for_a_moment));
            // The version lookup is started through RxSchedulerHelper.runOnUIThread after the
            // loading dialog is shown.
            RxSchedulerHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    VersionUpdateHelper.getLastVersion(new VersionUpdateHelper.VersionUpdateCallBack() {
                        @Override
                        public void onSuccess(final VersionResultBean bean) {
                            hideLoad();
                            // A null result only closes the loading dialog, with no message to the
                            // user.
                            if (bean == null) {
                                return;
                            }
                            // An update is offered only when the server versionCode is strictly
                            // greater than this build's VERSION_CODE; an equal or lower code shows
                            // the latest-version toast instead.
                            if(bean.versionCode > BuildConfig.VERSION_CODE) {
                                // A null or empty server version name is shown as an empty string;
                                // only the go-to button acts, and the two other handlers do
                                // nothing.
                                new VersionUpdateDialog(AboutActivity.this, !TextUtils.isEmpty(bean.version) ? bean.version + "" : "", false, new VersionUpdateDialog.OnVersionUpdateDialogClickListener() {
                                    @Override
                                    public void onGoToClick() {
                                        // Opens the store listing for this app's own package,
                                        // resolved through the application context.
                                        JumpUtils.goToMarket(ContextUtil.getApplicationContext(), AppUtil.getPackageName(ContextUtil.getApplicationContext()));
                                    }

                                    @Override
                                    public void onNoNowClick() {


                                    }


                                    @Override
                                    public void onCloseImgClick() {

                                    }
                                }).builder().builder().show();
                                return;
                            }else{
                                ToastUtil.show(AboutActivity.this, getString(R.string.it_is_the_latest_version));

                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage mSmartErrorMessage) {
                            hideLoad();

                        }
                    });
                }
            });
        } else if (id == R.id.rl_language_switch) {
            // As with the update row, the badge flag is stored false before moving to the language
            // screen.
            SharedPreferencesTool.putObj(this, "IS_SHOW_LANGUAGE_SWITCH_NEW", false);
            tv_new_language_switch.setVisibility(View.GONE);
            navigate(LanguageActivity.class);
        } else if (id == R.id.rl_descriptionNetwork) {
            navigate(AboutDescriptionActivity.class);
        }
    }
}
