/*
 * Shows one guide's web page in a WebView with a progress bar, and has two ways in. startAct
 * passes a GuidesMessageDetailsBean under KEY_DATA2, and initView loads its URL at once. The son
 * list passes a GuidesSonMessageListBean under "data", for which loadData fetches the detail
 * through GuidesHelper.fetchMessageDetail; the result reaches onSucceed through UIHandler and
 * handleMsg. Both paths end in onSucceed loading urlViewDetail into the WebView that initWeb
 * configured.
 */
package com.branoro.air.ui.message.guides;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.message.guides.bean.GuidesSonMessageListBean;
import com.branoro.air.ui.message.guides.helper.GuidesHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;

public class GuidesMessageDetailsActivity extends JBaseActivity {

    /**
     * This is the extra key for a ready detail bean. It is distinct from the "data" key that
     * carries a list item, so the two ways in are told apart by which extra is present.
     */
    private static final String KEY_DATA2 = "keyData2";

    public static void startAct(Context context, GuidesMessageDetailsBean data){
        try {
            // A null caller falls back to the application context. Any exception while building or
            // starting the intent is printed and swallowed, so the caller gets no signal of
            // failure.
            if (context == null){
                context = ContextUtil.getApplicationContext();
            }
            Intent intent = new Intent(context,GuidesMessageDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_DATA2,data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private GuidesSonMessageListBean guidesSonMessageListBean;
    private WebView webview;
    private ProgressBar progress_bar;
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == 0) {
            onSucceed((GuidesMessageDetailsBean)msg.obj);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_guide_details_layout;
    }

    @Override
    public void loadData() {
        guidesSonMessageListBean = ApiCompat.getSerializableExtraCompat(getIntent(),"data",GuidesSonMessageListBean.class);
        // Without a list item under "data" there is nothing to fetch, and the screen shows only
        // what initView loaded from KEY_DATA2, if anything.
        if (guidesSonMessageListBean == null){ return; }
        // mainTitle is set by the son list from its category name just before it opens this
        // screen.
        initTitle(guidesSonMessageListBean.mainTitle);
        getData();
    }

    private void getData(){
        // The load indicator shown here is hidden by either callback, or by onPageFinished once
        // the page has loaded.
        showLoad();
        GuidesHelper.fetchMessageDetail(guidesSonMessageListBean.id, 1, new NotificationInterfaceCallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoad();
                Message message = new Message();
                message.obj = obj;
                message.what = 0;
                UIHandler.sendMessageDelayed(message,0);
            }

            @Override
            public void onError(MSmartErrorMessage e) {
                hideLoad();
                postShowToast(e.getErrorMessage());
            }
        });
    }

    @Override
    public void initBar() {
        // The bar is looked up here because onProgressChanged, installed in initWeb, updates it.
        progress_bar = findViewById(R.id.progress_bar);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {

        webview = findViewById(R.id.webview);
        initWeb();

        // Second way in: a bean passed by startAct is shown directly, with no network request.
        GuidesMessageDetailsBean guidesMessageDetailsBean = ApiCompat.getSerializableExtraCompat(getIntent(),KEY_DATA2,GuidesMessageDetailsBean.class);
        if (guidesMessageDetailsBean != null){
            initTitle(guidesMessageDetailsBean.mainTitle);
            onSucceed(guidesMessageDetailsBean);
        }
    }

    /**
     * 获取数据成功
     */
    public void onSucceed(GuidesMessageDetailsBean bean){
        if (bean == null){ return; }
        // Loads the bean's URL; progress and completion are then reported to the clients set in
        // initWeb.
        webview.loadUrl(bean.urlViewDetail);
    }
    private void initWeb(){
        if (webview != null){
            //http和https混合内容在webview上设置
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webview.getSettings().setMediaPlaybackRequiresUserGesture(true);
            WebSettings webSettings = webview.getSettings();

            //允许访问数据库
            webSettings.setDatabaseEnabled(true);
            //android中的webview与html交互时,密码层是否保存密码
            webSettings.setSavePassword(true);
            //设置网页布局类型、
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //设置网页的缩放比例
            webview.setInitialScale(25);
            //设置支持javascript
            webSettings.setJavaScriptEnabled(true);
            //使用宽视口
            webSettings.setUseWideViewPort(true);
            //缩小内容以适应屏幕宽度
            webSettings.setLoadWithOverviewMode(true);
            //设置是否支持缩放
            webSettings.setSupportZoom(true);
            //使用内置的缩放控件
            webSettings.setBuiltInZoomControls(true);
            //是否显示缩放按钮
            webSettings.setDisplayZoomControls(false);
            //设置不可以访问文件
            webSettings.setAllowFileAccess(false);
            //允许js自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置是否自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            //设置默认编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            //启用DOM存储
            webSettings.setDomStorageEnabled(true);
            //webview的缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Pages stay inside this WebView: shouldOverrideUrlLoading loads every link here and
            // returns true so nothing outside handles it, and onPageFinished hides the load
            // dialog.
            webview.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Keeps the default handling of certificate errors.
                    super.onReceivedSslError(view, handler, error);
                }
            });
            webview.setWebChromeClient(new WebChromeClient(){
                @Override
                public Bitmap getDefaultVideoPoster() {
                    // Supplies a blank 1x1 bitmap as the video poster, so no default placeholder
                    // image is drawn before playback.
                    return Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden; any lower value shows it at that value, so 40
                    // shows the bar at 40.
                    if (newProgress == 100){
                        progress_bar.setVisibility(View.GONE);
                    }else{
                        progress_bar.setVisibility(View.VISIBLE);
                        progress_bar.setProgress(newProgress);
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; the null check covers a screen torn down before
        // initView ran.
        if (webview != null){
            webview.destroy();
        }
        super.onDestroy();
    }
}
