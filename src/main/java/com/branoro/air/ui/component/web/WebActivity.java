/*
 * Shows a web page in a WebView, with the URL, title and loading-indicator choice taken from
 * Intent extras. loadData fills the fields that initBar and initView then read, so it has to run
 * before them. initView finds the views, configures the WebView and starts loading mUrl. After
 * that, the WebViewClient and WebChromeClient callbacks switch between the progress bar and
 * showLoad/hideLoad, and they fill in the title from the page when no title was passed.
 */
package com.branoro.air.ui.component.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class WebActivity extends JBaseActivity {
    /**
     * Intent extra keys: callers put the URL, the title and the progress-bar flag under these
     * names.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHOW_PROGRESSBAR = "KEY_SHOW_PROGRESSBAR";

    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * Chooses the loading indicator. True drives mProgressBar; false uses showLoad()/hideLoad()
     * instead.
     */
    private boolean mIsShowProgressBar = false;

    private String mUrl;
    private String mTitle;

    @Override
    public int setLayout() {
        return R.layout.activity_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void loadData() {
        // mUrl and mTitle stay null when the extras are absent. A missing title lets
        // onReceivedTitle put the page's own title in the bar.
        mUrl = getIntent().getStringExtra(KEY_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mIsShowProgressBar = getIntent().getBooleanExtra(KEY_SHOW_PROGRESSBAR, false);
    }

    @Override
    public void initBar() {
        // mTitle must already be set by loadData, otherwise the bar starts empty until the page
        // reports its title.
        initTitle(mTitle);
        initTopLeft(true,R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.web_view_progressbar);

        // initWeb both configures the view and starts loading mUrl, so the indicator shown just
        // below covers that first load.
        initWeb();
        if (mIsShowProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            showLoad();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "PrivateApi"})
    private void initWeb() {
        if (mWebView != null) {
            WebSettings setting = mWebView.getSettings();
            setting.setDatabaseEnabled(true);
            setting.setSavePassword(true);
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // A 25 percent initial scale, together with the wide viewport and overview mode set
            // below, lets wide pages fit the screen width.
            mWebView.setInitialScale(25);
            setting.setJavaScriptEnabled(true);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            setting.setSupportZoom(true);
            setting.setBuiltInZoomControls(true);
            // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
            setting.setDisplayZoomControls(false);
            //设置允许访问文件数据
            setting.setAllowFileAccess(true);
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置可以加载图片
            setting.setLoadsImagesAutomatically(true);
            setting.setDefaultTextEncodingName("utf-8");
            setting.setDomStorageEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认使用缓存

            mWebView.setWebViewClient(new WebViewClient() {

                //页面开始加载
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (mIsShowProgressBar) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        showLoad();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Both indicators are cleared here whichever mode is active, so this callback
                    // needs no branch on mIsShowProgressBar.
                    hideLoad();
                    mProgressBar.setVisibility(View.GONE);
                }

                // url是否使用WebView加载
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true means the WebView never navigates on its own. Every other
                    // link is loaded into this same view, and mailto: links are not loaded at all.
                    if (!url.startsWith("mailto:")) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // 证书错误交由默认处理（取消加载）
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page title is used only when no KEY_TITLE was supplied, so an explicit
                    // title is never replaced.
                    if (TextUtils.isEmpty(mTitle)) {
                        initTitle(title);
                    }

                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    mProgressBar.setProgress(newProgress);
                    // At 100 the bar hides. Any lower value makes it visible again, but only when
                    // mIsShowProgressBar is true.
                    if (newProgress >= 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else if (mIsShowProgressBar) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

}
