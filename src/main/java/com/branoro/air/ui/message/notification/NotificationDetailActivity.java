/*
 * Shows the detail page of one notification in a WebView. loadData reads the NotificationBean
 * passed in the intent, then getDeatils asks NotificationHelper for its details. On success it
 * marks the notification read, broadcasts a NotificationReadEvent, and posts the result to
 * UIHandler, so that handleMsg hands it to onSucceed, which loads the detail URL. initWeb
 * configures the WebView and a client that keeps http and https links inside the page and sends
 * other schemes to outside apps. A loading indicator is shown during the fetch and again for each
 * page load.
 */
package com.branoro.air.ui.message.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.notification.bean.NotificationBean;
import com.branoro.air.ui.message.notification.event.NotificationReadEvent;
import com.branoro.air.ui.message.notification.helper.NotificationHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 消息详情
 */
public class NotificationDetailActivity extends JBaseActivity {
    private WebView webview;
    private NotificationBean mMessage;

    /**
     * Intent extra key under which the caller puts a NotificationBean; loadData reads it back as
     * that class.
     */
    public static final String MESSAGE_KEY = "Message";

    @Override public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Code 0 carries a fetched NotificationBean from getDeatils; the base class has already
        // seen every message and handles all other codes.
        switch (msg.what){
            case 0:
                onSucceed((NotificationBean) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override public int setLayout() {
        return R.layout.activity_message_detail_layout;
    }

    @Override public void loadData() {
        mMessage = (NotificationBean) ApiCompat.getSerializableExtraCompat(getIntent(),MESSAGE_KEY,NotificationBean.class);
        // getDeatils reads mMessage's id at once, so the extra must have been supplied.
        getDeatils();
    }

    @Override public void initBar() {
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.notifications);
        initTopRight(false,0,0);
    }

    @Override public void initView() {
        webview = (WebView) findViewById(R.id.webview);
        initWeb();
    }

    private void getDeatils(){
        // The loader shown here is hidden in both callbacks, so the indicator clears whether the
        // fetch succeeds or fails.
        showLoad();
        NotificationHelper.fetchNotificationDetails(mMessage.getId(), 1, new NotificationInterfaceCallBack(){

            @Override public void onSuccess(Object object) {
                hideLoad();
                // Marking read and posting the event both happen before the page is shown. The
                // event is posted right after the read request starts, without waiting for its
                // result, so listeners see the id as read even if that request fails.
                readMessage();
                EventBus.getDefault().post(new NotificationReadEvent(mMessage.getId()));
                Message message = new Message();
                message.obj = object;
                message.what = 0;
                // Hands the result to UIHandler with what 0 and no delay instead of touching the
                // WebView from this callback; handleMsg then routes it to onSucceed.
                UIHandler.sendMessageDelayed(message,0);
            }

            @Override public void onError(MSmartErrorMessage error) {
                hideLoad();
                postShowToast(error.getErrorMessage());
            }
        });
    }

    /**
     * 标记消息已读
     */
    private void readMessage(){
        // Without an id there is nothing to mark, so the request is skipped silently.
        if (mMessage==null ||TextUtils.isEmpty(mMessage.getId())) return;

        List<String> list = new ArrayList<>();
        list.add(mMessage.getId());

        // Only failures matter here: a success needs no action, while an error is shown as a
        // toast.
        NotificationHelper.setupNotificationRead(list, new NotificationInterfaceCallBack(){
            @Override public void onSuccess(Object object) {

            }

            @Override public void onError(MSmartErrorMessage error) {
                postShowToast(error.getErrorMessage());
            }
        });
    }

    /**
     * 初始化 WebView
     */
    private void initWeb(){
        if (webview != null){
            WebSettings settings = webview.getSettings();

            settings.setDatabaseEnabled(true);
            settings.setSavePassword(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // A 25 percent starting scale, together with the wide viewport and overview mode
            // below, lets pages laid out wider than the screen open zoomed out to fit.
            webview.setInitialScale(25);
            settings.setJavaScriptEnabled(true); // 支持js
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true); // 支持缩放
            // Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
            // hides their on-screen buttons.
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setAllowFileAccess(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes every load come from the network, so reopening a notification
            // always fetches the current page.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webview.setWebViewClient(new WebViewClient(){
                @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Runs for every navigation, including links followed inside the page, so the
                    // loader appears again until onPageFinished hides it.
                    showLoad();
                }

                @Override public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // 以http开头联网加载！
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                            return true;
                        }else{
                            // Any other scheme, such as tel: or mailto:, goes to an app that
                            // handles it. Adding the browsable category and clearing the component
                            // and selector leaves the choice to the system rather than to a target
                            // named in the link.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            return true;
                        }
                    }catch (Exception e){
                        return false;
                    }
                }

                @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });

            webview.setWebChromeClient(new WebChromeClient(){
                @Override public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });

        }
    }

    public void onSucceed(NotificationBean data) {
        // A null result leaves the page blank. webview is set in initView and must exist before
        // any result reaches this point.
        if(data == null)
            return;
        webview.loadUrl(data.getUrlViewDetail());
    }
}
