/*
 * Shows a web page for a named third-party service and offers a button that, after a confirmation
 * dialog, opens the matching installed app. Title, URL and an optional loading-dialog cancel flag
 * travel as Intent extras set by newInstance. initView reads them, then configures the WebView and
 * loads the URL, or finishes the screen if the URL is empty. The title also selects which package
 * gotoThirdPartyApp launches, by exact comparison with string resources. The caller must therefore
 * pass one of those resource strings for the jump to do anything.
 */
package com.branoro.air.ui.thirdpartyweb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;

public class ThirdPartyWebActivity extends JBaseActivity {

    private WebView mWebView;
    private Button mJumpBtn;

    private String str_url;
    private String str_title;
    private boolean cancelLoading;

    /**
     * No cancelLoading extra is set here, so initView reads it as false.
     */
    public static void newInstance(Context context, String str_title, String str_url) {
        Intent intent = new Intent(context, ThirdPartyWebActivity.class);
        intent.putExtra("str_title", str_title);
        intent.putExtra("str_url", str_url);
        context.startActivity(intent);
    }

    /**
     * cancelLoading decides whether touching outside the loading dialog dismisses it.
     */
    public static void newInstance(Context context, String str_title, String str_url, boolean cancelLoading) {
        Intent intent = new Intent(context, ThirdPartyWebActivity.class);
        intent.putExtra("str_title", str_title);
        intent.putExtra("str_url", str_url);
        intent.putExtra("cancelLoading", cancelLoading);
        context.startActivity(intent);
    }


    @Override
    public int setLayout() {
        return R.layout.activity_thirdparty_webview_layout;
    }

    @Override
    public void initView() {

        // The extras must be read before initWeb runs, because initWeb loads str_url straight
        // away.
        str_url = getIntent().getStringExtra("str_url");
        str_title = getIntent().getStringExtra("str_title");
        cancelLoading = getIntent().getBooleanExtra("cancelLoading", false);

        if (!TextUtils.isEmpty(str_title)) {
            initTitle(str_title);
        }

        // mMyLoadingDialog comes from the base class and may be null; the cancel flag only applies
        // when it exists.
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.setCanceledOnTouchOutside(cancelLoading);
        }

        mWebView = findViewById(R.id.web_view);
        mJumpBtn = findViewById(R.id.btn);
        initWeb();

        // The title fills the format placeholder of the button text. A title equal to the
        // amazon_alexa resource is replaced by a fixed shorter label; any other title is inserted
        // unchanged.
        String jumpText = String.format(getString(R.string.go_to_third_app), str_title);
        if (getString(R.string.amazon_alexa).equals(str_title)) {
            jumpText = String.format(getString(R.string.go_to_third_app), "Alexa");
        }
        mJumpBtn.setText(jumpText);
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJumpDialog();
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
    }

    /**
     * 初始化web设置
     */
    private void initWeb() {


        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();

            webSettings.setDatabaseEnabled(true);//数据库支持
            webSettings.setSavePassword(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // An initial scale of 25 renders the page at 25 percent at first. Together with the
            // wide viewport and overview mode below, this lets wide pages fit the screen.
            mWebView.setInitialScale(25);
            webSettings.setJavaScriptEnabled(true);
            //网页内容的缩小或放大
            webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
            webSettings.setLoadWithOverviewMode(true);


            webSettings.setSupportZoom(true); // 是否可以缩放，默认true
            webSettings.setBuiltInZoomControls(true); // 是否显示缩放按钮，默认false
            webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
            webSettings.setAllowFileAccess(false); // 不允许访问文件
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
            webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
            webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes every load fetch from the network rather than from the WebView
            // cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every page start shows the loading dialog, including links loaded below, and
                    // onPageFinished hides it again.
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Non-mailto links load in this same WebView. Returning true in both branches
                    // means no other app handles any link, and mailto links are not opened at all.
                    if (!url.startsWith("mailto:")) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // The default implementation cancels the load, so pages with certificate
                    // errors do not display.
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                }
            });


            // A null or empty URL shows a toast and closes the activity before anything loads.
            if (!TextUtils.isEmpty(str_url)) {
                mWebView.loadUrl(str_url);
            } else {
                showToast("url is empty");
                finish();
            }

        }
    }

    private void showJumpDialog() {
        // The confirmation message names this app through AppUtil.getAppName.
        String message = String.format(getString(R.string.go_to_third_app_tip), AppUtil.getAppName(this));
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(ResourseUtils.getString(this, R.string.cancel_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(ResourseUtils.getString(this, R.string.continue_watch),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The launch runs before the dialog is dismissed. If the title
                                // matches no known service, gotoThirdPartyApp does nothing and the
                                // dialog just closes.
                                gotoThirdPartyApp();
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    private void gotoThirdPartyApp() {
        // The title is compared exactly against three string resources, and each match launches a
        // fixed package through JumpUtils.gotoThirdApp. Any other title, or an empty one, leaves
        // the screen as it is.
        if (TextUtils.isEmpty(str_title)) {
            return;
        }

        String alexa = getString(R.string.amazon_alexa);
        String google = getString(R.string.google_home);
        String ifttt = getString(R.string.ifttt);
        if (alexa.equals(str_title)) {
            JumpUtils.gotoThirdApp(this, "com.amazon.dee.app");
        } else if (google.equals(str_title)) {
            JumpUtils.gotoThirdApp(this, "com.google.android.apps.chromecast.app");
        } else if (ifttt.equals(str_title)) {
            JumpUtils.gotoThirdApp(this, "com.ifttt.ifttt");
        }
    }

}
