/*
 * Shows a device description web page whose address comes from a server. loadData shows a loading
 * indicator and posts appId, type AC and the server language to /appliance/aboutDeviceDescription.
 * onSucceed parses the result into a GDPRURL, stores its url in web_url and sends what 0 to the UI
 * handler, whose handleMsg calls loadUrl. loadUrl needs both a configured WebView and a non-empty
 * URL, and initWeb calls it too, so the page loads in whichever of the two steps completes second.
 * Back navigation walks the WebView history before closing.
 */
package com.branoro.air.ui.activity;

import android.annotation.SuppressLint;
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

public class DeviceDesWebActivity extends JBaseActivity {

	private WebView mWebView;
	/**
	 * Stays empty until onSucceed sets it, and loadUrl does nothing while it is empty.
	 */
	private String web_url = "";
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		if(msg.what == 0){
			loadUrl();
		}
	}
	
	/**
	 * Set only at the end of initWeb, so loadUrl never loads into a WebView that has not been
	 * configured.
	 */
	private boolean isWebViewInit = false;
	private void loadUrl() {
		if (mWebView == null || !StringUtils.isNotEmpty(web_url)) {
			return;
		}
		if(isWebViewInit){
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
        initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.device_description);
		initTopRight(false, 0, 0);
	}


	@Override
	public void initView() {

		mWebView = (WebView) findViewById(R.id.web);
		initWeb();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {
		if (mWebView != null) {
			WebSettings settings = mWebView.getSettings();
			settings.setUseWideViewPort(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			// Starts at 25 percent scale. Together with the wide viewport and overview mode, this
			// fits wide pages to the screen width.
			mWebView.setInitialScale(25); 
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // Serves cached copies, even expired ones, before going to the network.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowFileAccess(true);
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
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// The loading indicator is also hidden in onSucceed and onError, so it clears
					// on each of those paths.
					hideLoad();
				}
			});

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {

					super.onReceivedTitle(view, title);
				}
			});
			isWebViewInit = true;
		}
		// Called after setup in case the URL arrived before the WebView was ready.
		loadUrl();
	}

	@Override
	public void loadData() {

	    Map<String,String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("type","AC");
        params.put("lang", LanguageUtils.getACServerLan());
        showLoad();
        RequestUtils.request("/appliance/aboutDeviceDescription", JSON.toJSONString(params),this);

    }

    /**
     * Reads the application's label resource id and resolves it to text. It returns null when the
     * package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo packageInfo = ApiCompat.getPackageInfoCompat(pm, context.getPackageName(), 0);
            int id = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
	
	@Override
	public void onBackPressed() {

		// Steps back through pages viewed in the WebView, and only closes the activity once there
		// is no history left.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onSucceed(String tag, ResultModel result) {
        super.onSucceed(tag, result);
        // A URL is only adopted when both the result and its url field are non-empty. Otherwise
        // web_url keeps its old value.
        if(StringUtils.isNotEmpty(result.getResult())){
            GDPRURL gdprurl = JSON.parseObject(result.getResult(),GDPRURL.class);
            if(gdprurl != null){
                if(StringUtils.isNotEmpty(gdprurl.getUrl())){
                    this.web_url = gdprurl.getUrl();
                    // Hands the load to the UI handler, which reaches handleMsg and then loadUrl.
                    getUIHandler().sendEmptyMessage(0);
                }
            }

            hideLoad();

        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMsg) {
        super.onError(errorMsg);

        hideLoad();
    }
}
