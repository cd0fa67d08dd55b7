/*
 * Shows the page named by the KEY_URL extra in a WebView, with a loading indicator per navigation
 * and the page title as the bar title. Back presses step through WebView history before the
 * activity closes. When the page asks for a file, the callback is stored, permissions are
 * requested, and a chooser that offers gallery pick or camera capture is launched;
 * onActivityResult then compresses the picked or captured image and returns its Uri through that
 * callback. Navigations to a host containing UAT_REDIRECT_URL_DOMAIN leave the WebView for an
 * external viewer and finish the activity. initWeb loads mUrl, so loadData must run before
 * initView.
 */
package com.branoro.air.ui.alexa.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.component.web.ImageCompressUtils;
import com.branoro.air.ui.component.web.UriUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlexaWebActivity extends JBaseActivity {

    public static final String KEY_URL = "KEY_URL";
    public static final String SIT_REDIRECT_URL_DOMAIN = "oemtest.vendor.example";
    public static final String UAT_REDIRECT_URL_DOMAIN = "obm.vendor.example";
    private WebView mWebView;
    private String mUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set ahead of super.onCreate, so the activity already has its views when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // Stays null if the launching intent carries no KEY_URL extra; initWeb passes it straight
        // to loadUrl.
        mUrl = getIntent().getStringExtra(KEY_URL);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.web_view);
        initWeb();
        showLoad();
    }

    /**
     * Configures the settings and both clients before calling loadUrl, so the first page load
     * already uses them.
     */
    private void initWeb() {
        if (mWebView != null) {
            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setSavePassword(true);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // A starting scale of 25 percent; together with the wide viewport and overview mode
            // set below, the page first opens zoomed out to fit the screen width.
            mWebView.setInitialScale(25);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setSupportZoom(true);
            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setDisplayZoomControls(false);
            // These three calls keep the WebView from reading file: URLs and keep file pages from
            // reaching other origins.
            mWebSettings.setAllowFileAccess(false);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setLoadsImagesAutomatically(true);
            mWebSettings.setDefaultTextEncodingName("utf-8");
            mWebSettings.setDomStorageEnabled(true);
            // Every load goes to the network instead of being served from the WebView cache.
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Called for every navigation, redirects included, so the indicator pairs with
                    // hideLoad in onPageFinished.
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    L.d("shouldOverrideUrlLoading",url);
                    if (isRedirectToAlexaBusiness(url)) {
                        return false;
                    }

                    if(!url.startsWith("mailto:")){
                        view.loadUrl(url);
                    }
                    return false;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (isRedirectToAlexaBusiness(request.getUrl().toString())) {
                        return false;
                    }
                    view.loadUrl(request.getUrl().toString());
                    return false;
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
                    // Each title the page reports replaces the bar title, so it follows the page
                    // as navigation goes on.
                    initTitle(title);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    mFilePathValueCallback = filePathCallback;
                    checkCameraAndStoragePermission();
                    return true;
                }
            });
        }
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        // The top-left back icon follows the same history-first rule as the hardware back key.
        if (v.getId() == R.id.layout_top_left)
            onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only leaves the activity once the WebView has no earlier page to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so onBackPressed is not reached while history
        // remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Below API 33 both storage read and camera are requested; from API 33 onward only CAMERA is,
     * and API 34 and above get the same camera-only list.
     */
    private void checkCameraAndStoragePermission() {
        String[] permissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // android 13 及以上只申请相机权限
            permissionList = new String[]{Manifest.permission.CAMERA};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissionList = new String[]{Manifest.permission.CAMERA};
        }

        PermissionX.init(this)
                .permissions(permissionList)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // Grant state is read again through checkSelfPermission rather than from
                        // allGranted. For example, on API 33 checkImagePermission returns true, so
                        // only the camera grant decides whether the chooser opens.
                        Context applicationContext = ContextUtil.getApplicationContext();
                        if (checkCameraPermission(applicationContext) && checkImagePermission(applicationContext)) {
                            // 摄像头权限与图片权限 均打开，则继续
                            openCameraAndAlbum();
                            return;
                        }
                        // Completes the pending file request with null so the page's file input is
                        // released, then clears the field so onActivityResult ignores later
                        // results.
                        if (mFilePathValueCallback != null) {
                            mFilePathValueCallback.onReceiveValue(null);
                            mFilePathValueCallback = null;
                        }
                        showPermissionTips();
                    }
                });
    }

    /**
     * Modal dialog whose positive button sends the user to the system permission settings page
     * through PermissionPageUtils.
     */
    private void showPermissionTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            final PermissionPageUtils pageUtils = new PermissionPageUtils(this);
            pageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        final CustomDialog dialog = builder.create();
        //点击弹窗之外不会取消
        dialog.setCancelable(false);
        dialog.show();
    }

    private void openCameraAndAlbum() {
        // The target file lives in the app's external files directory and is named IMG_ plus an
        // eight-digit date, an underscore and six time digits, then .jpg.
        String IMAGE_PATH = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String dateStr = DateFormat.format("yyyyMMdd_hhmmss", calendar).toString();
        String fileName = "IMG_" + dateStr + ".jpg";
        File file = new File(IMAGE_PATH + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, a content Uri is built through FileProvider using the package name
            // as authority, which must match a provider declared for this app; older versions use
            // a plain file Uri.
            mCameraImageUri = FileProvider.getUriForFile(this, getPackageName(), file);
        } else {
            mCameraImageUri = Uri.fromFile(file);
        }

        Intent intentCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCam.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        // Lets the camera app read the Uri it is asked to write to.
        intentCam.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 选择照片
        Intent chooser = Intent.createChooser(i, "选择照片");
        // 在选择器中加入拍照的Intent
        Intent[] intentArray = new Intent[]{intentCam};
        // The camera intent becomes an extra entry in the gallery chooser, so both outcomes return
        // under CAMERA_REQUEST_CODE. chooseAbove tells them apart by whether the result carries a
        // data Uri, not by request code.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooser, CAMERA_REQUEST_CODE);
    }

    /**
     * Gallery-only picker returning under PHOTO_REQUEST_CODE.
     */
    private void openAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(i, "Choose photo"), PHOTO_REQUEST_CODE);
    }

    /**
     * Builds the same kind of timestamped target file as openCameraAndAlbum, but offers only
     * camera capture.
     */
    private void openCamera() {
        //指定拍照后 调用系统相机拍摄的 图片存放位置
        String IMAGE_PATH = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String dateStr = DateFormat.format("yyyyMMdd_hhmmss", calendar).toString();
        String fileName = "IMG_" + dateStr + ".jpg";
        File file = new File(IMAGE_PATH + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraImageUri = FileProvider.getUriForFile(this, this.getPackageName(), file);
        } else {
            mCameraImageUri = Uri.fromFile(file);
        }

        //调取系统相机拍照并存放到指定位置
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Choose camera"), CAMERA_REQUEST_CODE);
    }

    /**
     * onActivityResult forwards results with either code the same way as long as a file request is
     * pending.
     */
    public static final int CAMERA_REQUEST_CODE = 10003;
    public static final int PHOTO_REQUEST_CODE = 10004;

    //拍照得到的图片位置
    private Uri mCameraImageUri;

    /**
     * Non-null only while a file-chooser request from the page waits for an answer; every
     * completion path sets it back to null.
     */
    private ValueCallback<Uri[]> mFilePathValueCallback;

    /**
     * A successful result with a data Uri is treated as a gallery pick: its path is resolved,
     * compressed and returned. A successful result without one is treated as a camera capture: the
     * file at mCameraImageUri is decoded, compressed and returned. Failures and cancelled results
     * deliver null, so the page always gets exactly one answer.
     */
    private void chooseAbove(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // Runs before the branches, so a scan request for the camera target path goes out on
            // every successful result.
            updatePhotos();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        //相册内获得图片
                        Uri compressUri = ImageCompressUtils.compressBmpFromBmp(UriUtils.uriToString(uri));
                        mFilePathValueCallback.onReceiveValue(new Uri[]{compressUri});
                    } catch (Exception e) {
                        e.printStackTrace();
                        mFilePathValueCallback.onReceiveValue(null);
                    }
                } else {
                    // Try-with-resources closes the stream even when decoding or compression
                    // throws.
                    try (InputStream in = getContentResolver().openInputStream(mCameraImageUri)) {
                        //相机拍照返回图片
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        Uri compressUri = ImageCompressUtils.compressBmpToFile(bmp);
                        mFilePathValueCallback.onReceiveValue(new Uri[]{compressUri});
                    } catch (Exception e) {
                        e.printStackTrace();
                        mFilePathValueCallback.onReceiveValue(null);
                    }
                }
            } else {
                try (InputStream in = getContentResolver().openInputStream(mCameraImageUri)) {
                    //相机拍照返回图片
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    Uri compressUri = ImageCompressUtils.compressBmpToFile(bmp);
                    mFilePathValueCallback.onReceiveValue(new Uri[]{compressUri});
                } catch (Exception e) {
                    e.printStackTrace();
                    mFilePathValueCallback.onReceiveValue(null);
                }
            }
        } else {
            mFilePathValueCallback.onReceiveValue(null);
        }
        // Cleared last, after whichever branch delivered a value.
        mFilePathValueCallback = null;
    }

    /**
     * From API 33 on it returns true without a check, matching the camera-only request list. Below
     * that it returns whether READ_EXTERNAL_STORAGE is granted.
     */
    private boolean checkImagePermission(Context applicationContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // android 13 及以上不检查读取权限
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true;
        }

        // 更低版本需要读取权限
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkCameraPermission(Context applicationContext) {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // chooseAbove calls the callback without checking for null, so results are passed on only
        // while a request is pending.
        if (mFilePathValueCallback != null) {
            chooseAbove(requestCode, resultCode, data);
        }
    }

    /**
     * Uses the path part of mCameraImageUri; any exception, including one from a null Uri, is
     * caught and printed.
     */
    private void updatePhotos() {
        // Update image files to picture library so that the new file can be found
        try {
            MediaScannerConnection.scanFile(this, new String[]{
                            new File(mCameraImageUri.getPath()).toString()},
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches when the host contains UAT_REDIRECT_URL_DOMAIN anywhere, so subdomains match too. A
     * match opens the URL externally, finishes this activity and returns true. URLs that
     * java.net.URL cannot parse throw, are logged, and return false, so they take the normal
     * WebView path.
     */
    private boolean isRedirectToAlexaBusiness(String url) {
        try {
            URL parsedUrl = new URL(url);
            if (parsedUrl.getHost().contains(UAT_REDIRECT_URL_DOMAIN)) {
                openUrl(url);
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d("isRedirectToAlexaBusiness", e.getMessage());
        }
        return false;
    }

    /**
     * NEW_TASK starts the viewer in its own task. If no app can handle the Uri, the exception
     * message is shown as a toast; String.valueOf turns a null message into the text "null".
     */
    private void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("AlexaWebActivity", e.getMessage());
            postShowToast(String.valueOf(e.getMessage()));
        }
    }
}
