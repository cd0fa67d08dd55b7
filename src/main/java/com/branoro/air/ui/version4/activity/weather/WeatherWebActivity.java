/*
 * Activity that shows the weather web page named by the "weatherUrl" intent extra in a WebView,
 * together with a WeatherUnitLayout toggle. A toggle tap posts ON_TEMPERATURE_UNIT_CHANGE, and
 * onEvent passes the new unit into the page by calling its changeDeg JavaScript function. The
 * loading indicator is shown while pages load and while a unit change is being saved. setLayout,
 * initBar, initView and loadData override JBaseActivity hooks.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.air.ui.R;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.util.NetUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气预报webview
 */
public class WeatherWebActivity extends JBaseActivity {

    private WebView mWebView;

    private WeatherUnitLayout weather_unit_layout;
    private String weatherUrl;

    @Override
    public int setLayout() {
        return R.layout.activity_weather_web;
    }

    @Override
    public void initBar() {
        initTitle(R.string.weather);
        initTopLeft(true, R.drawable.icon_back);
    }

    /**
     * ThreadMode.MAIN matters because WebView, including evaluateJavascript, must be used on the
     * UI thread. The page receives the unit's toString value as a quoted string argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        switch (msgEvent.msg) {
            case EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE:
                loadJS("javascript:changeDeg('" + Content.temperatureUnitEnum.toString() + "')");
                break;
            default:
                break;
        }
    }

    /**
     * The script's return value is ignored.
     */
    private void loadJS(String js) {
        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    public void initView() {
        // weatherUrl must be read before initWeb, which loads it.
        weatherUrl = getIntent().getStringExtra("weatherUrl");
        mWebView = findViewById(R.id.web_view);
        weather_unit_layout = findViewById(R.id.weather_unit_layout);
        // The loading indicator covers a unit save: it is shown on start and hidden on either
        // success or failure.
        weather_unit_layout.setOnSetWeatherTemperatureUnit(new WeatherNetworkHelper.OnSetWeatherTemperatureUnit() {
            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onSuccess() {
                hideLoad();
            }

            @Override
            public void onFail() {
                hideLoad();
            }
        });
        initWeb();
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initWeb() {
        if (mWebView != null) {
            //1、使WebView支持JavaScript交互，允许JavaScript执行
            WebSettings settings = mWebView.getSettings();
            settings.setDatabaseEnabled(true);
            settings.setSavePassword(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //其他细节操作
            //设置初始化缩放比例
            mWebView.setInitialScale(25);
            // JavaScript has to be enabled both for the page itself and for the changeDeg calls
            // made by loadJS.
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            settings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
            settings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
            settings.setAllowFileAccess(true);// 允许访问文件
            settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
            settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
            settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
            settings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE fetches the page from the network each time and ignores any cached
            // copy.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 设置WebViewClient
            mWebView.setWebViewClient(new WebViewClient() {
                // The loading indicator follows each page load from start to finish, including
                // links followed inside the page.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                // Loading the URL into the same view and returning true keeps link navigation
                // inside this WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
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
            // Both branches dereference weatherUrl, so the intent must carry the "weatherUrl"
            // extra.
            if (NetUtils.isConnected(this)) {
                mWebView.loadUrl(weatherUrl);
            } else {
                mWebView.loadUrl(weatherUrl.substring(0, 20));
            }

        }

    }

}
