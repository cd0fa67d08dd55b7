/*
 * Shows the terms-and-privacy page in a WebView whose address is fetched from a server in
 * loadData. It has the same reject and accept buttons and the same login and acceptance handling
 * as the native screen. The request callbacks store the address in web_url and send code 0 or 1 to
 * the UI handler. Code 0 loads the page and code 1 only hides the loading indicator. Page loads
 * start only after initWeb has configured the WebView. Back first walks the WebView history. A
 * successful post returns the user's choice with setResult before finishing, whether the user
 * accepted or rejected.
 */
package com.branoro.air.ui.activity.gdpr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.GDPRURL;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class GdprWebActivity extends JBaseActivity {

    public static final String HAS_LOGIN_KEY = "has_login";
    public static final String HAS_ACCEPT_KEY = "has_accept";
    public static final String HAS_SELECT_KEY = "has_select";

    private boolean mHasLogin = false;
    private boolean mHasAccept = false;

    private WebView mWebView;
    private String web_url = "";
    /**
     * This endpoint returns JSON whose result field holds another JSON object with the page url.
     */
    private String gdpr_url = "https://privacy.example/privacy/getPage";
    private View mBtnParent;

    /**
     * This flag is set at the end of initWeb. loadUrl is called both from initWeb and from message
     * 0, and it loads only when the WebView is configured and web_url is set. Whichever of the two
     * happens last starts the load.
     */
    private boolean isWebViewInit = false;

    private boolean isShowBtn = true;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        // Code 0 comes from the response handler once a non-empty url has been stored. Code 1
        // comes on a request error or a response without a url.
        switch (msg.what) {
            case 0:
                loadUrl();
                break;
            case 1:
                hideLoad();
                break;
        }
    }

    private void loadUrl() {
        if (mWebView != null && StringUtils.isNotEmpty(web_url)) {
            if (isWebViewInit) {
                mWebView.loadUrl(web_url);
                printLog(web_url);
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_terms_and_privacy_gdpr_web;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.TermsandPrivacy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_reject_privacy).setOnClickListener(this);
        findViewById(R.id.btn_accept_privacy).setOnClickListener(this);

        mBtnParent = findViewById(R.id.btn_parent);

        mWebView = (WebView) findViewById(R.id.web);
        isShowBtn = getIntent().getBooleanExtra("isShowBtn", true);
        if (!isShowBtn) {
            mBtnParent.setVisibility(View.GONE);
        }

        initWeb();
    }

    private void initWeb() {
        if (mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy of the page, even an expired one,
            // before going to the network.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The buttons are shown only while the WebView is on its first page, and only
                    // if isShowBtn allows it. After following a link they are hidden, so a choice
                    // is made from the terms page itself.
                    if (view != null) {
                        if (view.canGoBack()) {
                            mBtnParent.setVisibility(View.GONE);
                        } else {
                            if (isShowBtn)
                                mBtnParent.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    if (view != null) {
                        if (view.canGoBack()) {
                            mBtnParent.setVisibility(View.GONE);
                        } else {
                            if (isShowBtn)
                                mBtnParent.setVisibility(View.VISIBLE);
                        }
                    }
                    hideLoad();
                    // Half a second after a page has finished loading, pages whose url contains
                    // this host are scrolled back to the top.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (url.contains("www.brand.example")) {// scroll this page back to the top
                                view.scrollTo(0, 0);
                            }
                        }
                    }, 500);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link opens inside this WebView. Returning true for mailto links as
                    // well means those links open nothing.
                    if (!url.startsWith("mailto:")) {
                        view.loadUrl(url);
                    }
                    return true;
                }

            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The title bar shows the title of the page being displayed, replacing the
                    // TermsandPrivacy string set in initBar.
                    initTitle(title);
                }
            });
            isWebViewInit = true;
        }
        loadUrl();
    }

    @Override
    public void loadData() {
        // When offline nothing is requested, but mHasLogin and mHasAccept are still read from
        // the intent.
        mHasLogin = getIntent().getBooleanExtra(HAS_LOGIN_KEY, false);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
        if (NetUtils.isConnected(getApplicationContext())) {
            showLoad();

            Map<String, String> params = new HashMap<>();
            // The same application id is sent under both keys "appId" and "app". "lang" carries
            // the server-side language code.
            params.put("appId", Constant.APPID);
            params.put("app", Constant.APPID);
            params.put("lang", LanguageUtils.getACServerLan());

            RequestUtils.request(this,gdpr_url, JSON.toJSONString(params), new ResponseIncludeErrorHandler() {
                @Override
                public void onError(String msg) {
                    // The message is shown as a toast and code 1 is sent, so the loading indicator
                    // goes away and the page stays empty.
                    postShowToast(msg);
                    getUIHandler().sendEmptyMessage(1);
                }

                @Override
                public void DataReceive(String json) {
                    printLog("json=" + json);
                    ResultModel result = JSON.parseObject(json, ResultModel.class);
                    // Both the outer result and the nested url must be non-empty. Any missing
                    // piece sends code 1 and nothing is loaded.
                    if (result != null && StringUtils.isNotEmpty(result.getResult())) {
                        GDPRURL gdprurl = JSON.parseObject(result.getResult(),
                                GDPRURL.class);
                        if (gdprurl != null && StringUtils.isNotEmpty(gdprurl.getUrl())) {
                            web_url = gdprurl.getUrl();
                            getUIHandler().sendEmptyMessage(0);
                            return;
                        }
                    }
                    getUIHandler().sendEmptyMessage(1);
                }
            });

        } else {
            showToast(R.string.network_not_good);
        }

    }

    /**
     * @param context
     * @return 当前应用程序名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = ApiCompat.getPackageInfoCompat(pm, context.getPackageName(), 0);
            // The name is read through the label resource id rather than the label text. A missing
            // package is logged and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void toSignInActivity() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only on the first page does it leave, sending a
        // logged-in user who has not accepted back to sign-in.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (mHasLogin && !mHasAccept) {
                toSignInActivity();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mHasLogin && !mHasAccept) {
                    toSignInActivity();
                }
                finish();
            }
        } else if (id == R.id.btn_reject_privacy) {
            if (mHasLogin) {
                updatePrivacyAgree(false);
            } else {
                Intent intent = new Intent();
                intent.putExtra(HAS_SELECT_KEY, false);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.btn_accept_privacy) {
            if (mHasLogin) {
                if (!mHasAccept) {
                    updatePrivacyAgree(true);
                } else {
                    finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra(HAS_SELECT_KEY, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * mHasAccept holds the choice being sent so that onSucceed can return and act on it, and
     * onError restores the value from the intent. The request body is built the same way as on the
     * native screen: "1" means agree and "2" means reject.
     */
    private void updatePrivacyAgree(boolean privacyAgree) {
        mHasAccept = privacyAgree;
        showLoad();
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        String userInfo = AppUtil.getAppName(getApplicationContext()) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(getApplicationContext()) + ", " + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
        GDPR gdpr = new GDPR();
        gdpr.setIsAgree(privacyAgree ? "1" : "2");
        gdpr.setAppId(Constant.APPID);
        gdpr.setUserName(userName);
        gdpr.setUserInfo(userInfo);
        gdpr.setPrivacyVersion("2.0");

        String url = "/privacy/insertAgree";
        setUrl(url);
        RequestUtils.request(url,gdpr,this);
    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);

        // The caller receives the choice under HAS_SELECT_KEY even for a logged-in user. A reject
        // also logs the user out before the screen closes.
        Intent intent = new Intent();
        intent.putExtra(HAS_SELECT_KEY, mHasAccept);
        setResult(RESULT_OK, intent);
        if (!mHasAccept) {
            LoginActivity.logout(this);
        }

        finish();
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        super.onError(error);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
        hideLoad();
    }

}
