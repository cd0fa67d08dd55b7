/*
 * Shows a single web page in a WebView, with a title bar and a back button. Callers start it
 * through newInstance, which passes the title, the url and the optional cancelLoading flag as
 * intent extras. initView, run by the base class after the layout is set, reads these back and
 * sets the title and the loading-dialog behaviour. initWeb then configures the WebView and loads
 * the url. The inherited loading dialog is shown when each page starts and hidden when it
 * finishes.
 */
package com.branoro.air.ui.version4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.air.ui.R;

public class CommonWebViewActivity extends JBaseActivity {
    private String str_url;
    private String str_title;
    /**
     * Whether the loading dialog may be dismissed by touching outside it. It is false when the
     * extra is absent.
     */
    private boolean cancelLoading;
    private WebView mWebView;

    public static void newInstance(Context context, String title, String url) {
        Intent mIntent = new Intent(context, CommonWebViewActivity.class);
        mIntent.putExtra("str_title", title);
        mIntent.putExtra("str_url", url);
        context.startActivity(mIntent);
    }

    /**
     * The extra keys used here must match the keys read in initView.
     */
    public static void newInstance(Context context, String title, String url, boolean cancelLoading) {
        Intent mIntent = new Intent(context, CommonWebViewActivity.class);
        mIntent.putExtra("str_title", title);
        mIntent.putExtra("str_url", url);
        mIntent.putExtra("cancelLoading", cancelLoading);
        context.startActivity(mIntent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        str_url = getIntent().getStringExtra("str_url");
        str_title = getIntent().getStringExtra("str_title");
        cancelLoading = getIntent().getBooleanExtra("cancelLoading", false);
        // A null or empty title leaves the bar title unchanged.
        if (!TextUtils.isEmpty(str_title))
            initTitle(str_title);
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.setCanceledOnTouchOutside(cancelLoading);
        }
        mWebView = findViewById(R.id.web_view);
        initWeb();
    }


    private void initWeb() {
        // If the layout has no view with the web_view id, findViewById returns null and nothing is
        // configured or loaded.
        if (mWebView != null) {

            WebSettings setting = mWebView.getSettings();
            setting.setDatabaseEnabled(true);
            setting.setSavePassword(true); // 保存密码
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebView.setInitialScale(25);// 为25%，最小缩放等级
            // 和scale有关系
            setting.setJavaScriptEnabled(true);

            // 设置web初始化大小
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            // 是否可以缩放
            setting.setSupportZoom(true);
            // 缩放按钮是否显示
            setting.setBuiltInZoomControls(true);
            setting.setDisplayZoomControls(false);
            setting.setAllowFileAccess(false); // 不允许访问本地文件（assets/res 不受影响）
            setting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
            setting.setLoadsImagesAutomatically(true); // 支持自动加载图片
            setting.setDefaultTextEncodingName("utf-8");// 设置编码格式

            setting.setDomStorageEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
            mWebView.setWebViewClient(new WebViewClient() {//设置WebviewClient
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Every page start, including links followed inside this view, shows the
                    // loading dialog again; onPageFinished closes it.
                    super.onPageStarted(view, url, favicon);
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {  //页面加载完成
                    super.onPageFinished(view, url);
                    hideLoad();                                         //关闭加载框
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) { // 如果要打开的地址不是邮箱地址则正常打开
                    // Every non-mailto link is loaded in this same WebView. Returning true in all
                    // cases means the system never opens links itself, so mailto links do nothing.
                    if (!url.startsWith("mailto:")) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
            // A null or empty url closes the activity right away after a toast, since there is no
            // page to show.
            if (!TextUtils.isEmpty(str_url)) {
                mWebView.loadUrl(str_url);
            } else {
                showToast("url is empty");
                finish();
            }
        }
    }


}
