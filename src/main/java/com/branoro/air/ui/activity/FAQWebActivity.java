/*
 * Shows a FAQ page in a WebView whose address is fetched from the server. loadData posts the app
 * id and server language to /faq/getPage; onSucceed parses the result into a GDPRURL, stores its
 * url in web_url and sends message 0, which handleMsg turns into a loadUrl call. The server reply
 * and the WebView setup in initView can finish in either order, so loadUrl is called from both
 * initWeb and handleMsg and only loads once all three conditions hold. The back key and the
 * top-left button both step back through web history before closing the screen.
 */
package com.branoro.air.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPRURL;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Map;

public class FAQWebActivity extends JBaseActivity {
    private WebView mWebView;
    /**
     * Stays empty until onSucceed stores the server's address; loadUrl treats an empty value as
     * nothing to load.
     */
    private String web_url = "";
    /**
     * Set only after initWeb has found and configured the WebView, so no page is ever loaded with
     * default settings.
     */
    private boolean isWebViewInit = false;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 0:
                loadUrl();
                break;
        }
    }

    /**
     * Whichever of initWeb and the message handler runs last finds view, address and setup all
     * present and loads the page; an earlier call returns without doing anything.
     */
    private void loadUrl() {
        if (mWebView != null && StringUtils.isNotEmpty(web_url) && isWebViewInit) {
            mWebView.loadUrl(web_url);
            printLog(web_url);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_faq_web;
    }

    @Override
    public void initBar() {
        //左侧按钮
        initTopLeft(true, R.drawable.icon_back);
        // 中间标题
        initTitle(R.string.me_faq);
        // 右侧按钮
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.web);
        initWeb();
    }


    private void initWeb() {
        if (mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // Starts the page at 25 percent; together with the wide viewport and overview mode
            // this fits the page to the screen, and pinch zoom still works because only the
            // on-screen zoom buttons are hidden.
            mWebView.setInitialScale(25);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // Uses a cached copy even if it has expired and goes to the network only when nothing
            // is cached.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowFileAccess(true);
            //设置允许JS弹窗
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The loading indicator shown in loadData is hidden once the first page has
                    // finished.
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded inside this WebView and true is returned, so no
                    // external app is opened; mailto links are consumed without loading anything.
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
                }
            });
            // Not set if the layout has no WebView, which keeps loadUrl from ever running.
            isWebViewInit = true;
        }
        loadUrl();
    }

    @Override
    public void loadData() {
        // Both appId and app carry Constant.APPID; lang is the server-side language code.
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("app", Constant.APPID);
        params.put("lang", LanguageUtils.getACServerLan());
        showLoad();
        RequestUtils.request("/faq/getPage", JSON.toJSONString(params), this);
    }

    /**
     * Looks up this app's own package info and returns the string behind its label resource;
     * returns null when the lookup throws NameNotFoundException.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            //packagemanager可以根据包名来获取手机上安装的对应的APP对象
            PackageInfo info = ApiCompat.getPackageInfoCompat(pm, context.getPackageName(), 0);
            int id = info.applicationInfo.labelRes;
            return context.getResources().getString(id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Walks back through pages opened in the WebView first and closes the screen only when
        // there is no history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top_left) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onSucceed(String label, ResultModel result) {
        super.onSucceed(label, result);
        // With an empty result nothing is parsed, web_url keeps its previous value and the loader
        // is not hidden here.
        if (StringUtils.isNotEmpty(result.getResult())) {
            GDPRURL gdpr = JSON.parseObject(result.getResult(), GDPRURL.class);
            if (gdpr != null && StringUtils.isNotEmpty(gdpr.getUrl())) {
                web_url = gdpr.getUrl();
                // Loading is handed to handleMsg through the UI handler instead of calling loadUrl
                // directly.
                getUIHandler().sendEmptyMessage(0);
            }
            hideLoad();
        }
    }

    @Override
    public void onError(MSmartErrorMessage message) {
        super.onError(message);
        hideLoad();
    }
}
