/*
 * A screen that switches local logging on and off and uploads the log files. The checkbox is
 * stored as LOG_LOCAL_SWITCH and re-applied through LogEnableHelper.initLogEnable, and it decides
 * whether the upload button is shown. The button passes the user id, the email and the app keys to
 * MLoggerHelper.startUpload. The SDK then calls back into the ILogUploader to send the file
 * through MLoggerUploadHelper, and it reports each stage through IStateCallback. Those stage
 * callbacks drive the views: zip start shows the progress area, upload progress reaches the bar as
 * UIHandler messages, failures show a toast and reset the screen, and report success shows the
 * finished text.
 */
package com.branoro.air.ui.log;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.branoro.air.ui.R;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.FileUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.model.UserInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.log.MLoggerHelper;
import com.branoro.cons.MLoggerUploadHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.log.sdk.upload.IFileProvider;
import com.branoro.log.sdk.upload.ILogUploader;
import com.branoro.log.sdk.upload.IStateCallback;
import com.branoro.log.sdk.upload.IUploadPoster;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.io.File;

public class UploadLogActivity extends JBaseActivity {
    public static final String TAG = "UploadLogActivity";
    private Button mUploadBtn;
    private View mProgressLayout;
    private ProgressBar mProgressBar;
    /**
     * Mirrors LOG_LOCAL_SWITCH. Its checked state also decides whether the upload button may be
     * visible.
     */
    private CheckBox mSwitchCb;
    private View mUploadingTxt;
    private View mUploadedTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_upload_log_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.upload_log);
    }

    @Override
    public void initView() {
        mSwitchCb = (CheckBox) findViewById(R.id.checkbox);
        mUploadBtn = (Button) findViewById(R.id.btn);
        mProgressLayout = (View) findViewById(R.id.progressbarLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mUploadingTxt = (View) findViewById(R.id.uploadingTxt);
        mUploadedTxt = (View) findViewById(R.id.uploadedTxt);
        mUploadBtn.setOnClickListener(this);
        // Only the exact string "false" counts as off. A missing or any other value shows logging
        // as on, the same test LogEnableHelper.isLogEnable applies.
        String status = MideaSharePreference.getInstance(ContextUtil.getApplicationContext()).get("LOG_LOCAL_SWITCH");
        boolean showLog = !"false".equals(status);
        mSwitchCb.setChecked(showLog);
        mSwitchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MideaSharePreference.getInstance(ContextUtil.getApplicationContext()).update("LOG_LOCAL_SWITCH","true");
                }else{
                    MideaSharePreference.getInstance(ContextUtil.getApplicationContext()).update("LOG_LOCAL_SWITCH","false");
                }
                // Re-applied right after the write, so the SDK and L follow the new value at once.
                LogEnableHelper.initLogEnable();
                // true = 显示按钮，其他= false
                updateBtnStatus(isChecked);
            }
        });
        // Before any upload, hide the progress area and set the button from the stored switch.
        resetInitialView();
        updateBtnStatus(showLog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn) {
            // Repeated taps inside ClickUtil's window are dropped, so one press starts only one
            // upload.
            if (ClickUtil.isFastDoubleClick(R.id.btn)){
                return;
            }
            uploadLog();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // what 0 is the message built by updateProgress, and arg1 holds a percentage. The null
        // check covers messages that arrive before initView.
        if (msg.what == 0 && mProgressBar != null) {
            mProgressBar.setProgress(msg.arg1);
        }
    }

    private void updateBtnStatus(boolean enable) {
        if (mUploadBtn == null) {
            return;
        }

        if (enable) {
            mUploadBtn.setVisibility(View.VISIBLE);
        } else {
            mUploadBtn.setVisibility(View.GONE);
        }
    }

    private void updateProgress(int progress) {
        // Progress is sent as a message so the bar is set in handleMsg on the handler's thread
        // rather than inside the upload callback.
        Message msg = UIHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = progress;
        UIHandler.sendMessage(msg);
    }

    private void updateUploadingView() {
        // Posted to the UI thread because it is called from the onZipStart callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUploadBtn != null) {
                    mUploadBtn.setVisibility(View.GONE);
                }

                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                }

                if (mUploadingTxt != null) {
                    mUploadingTxt.setVisibility(View.VISIBLE);
                }

                if (mUploadedTxt != null) {
                    mUploadedTxt.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Touches views directly, so it must run on the UI thread. onReportSuccess wraps it in
     * runOnUiThread for that reason.
     */
    private void updateUploadedView() {
        if (mUploadBtn != null) {
            mUploadBtn.setVisibility(View.GONE);
        }

        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }

        if (mUploadingTxt != null) {
            mUploadingTxt.setVisibility(View.GONE);
        }

        if (mUploadedTxt != null) {
            mUploadedTxt.setVisibility(View.VISIBLE);
        }
    }

    private void resetInitialView() {
        // Hides the progress area and makes the button match the checkbox. It runs at start and
        // after a zip, upload or report failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUploadBtn != null && mSwitchCb != null) {
                    updateBtnStatus(mSwitchCb.isChecked());
                }

                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    private void responseMsg(String errorMsg) {
        // A throwable with a null or empty message falls back to the generic upload-failed text.
        if (!TextUtils.isEmpty(errorMsg)) {
            postShowToast(String.valueOf(errorMsg));
        } else {
            postShowToast(getString(R.string.upload_failed));
        }
    }

    private void uploadLog(){
        String uid;
        String email;

        // Without a user the upload still runs, using the fixed id and email below.
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if(userInfo != null){
            uid = userInfo.getId();
            email = userInfo.getEmail();
        }else{
            uid ="100000";
            email ="default.user@mail.example";
        }

        MLoggerHelper.startUpload(getString(R.string.appId), LogEnableHelper.getLoggerAppKey(), uid, email,
         new ILogUploader() {
                    @Override
                    public void upload(IFileProvider fileProvider, IUploadPoster iUploadPoster) {
                        // The SDK supplies the path of the file to send. Success, failure and
                        // progress from MLoggerUploadHelper are handed back to it through
                        // iUploadPoster.
                        String filePath = fileProvider.getLogFile();
                        MLoggerUploadHelper.uploadFile(new File(filePath), new MLoggerUploadHelper.UploadListener() {
                            @Override
                            public void onSuccess(String filePath) {
                                iUploadPoster.onUploadSuccess(filePath);
                            }

                            @Override
                            public void onError(String msg) {
                                //传入上传出错信息
                                iUploadPoster.onUploadFail(new Throwable(msg));
                            }

                            @Override
                            public void onProgress(long hasUpload, long total) {
                                //通知上传进度，用于更新上传进度时候调用
                                iUploadPoster.onUploadProgress(hasUpload, total);

                            }
                        });
                    }
                }, new IStateCallback() {
                    @Override
                    public void onCommandFetchStart() {
                        L.d(TAG, "onCommandFetchStart");
                    }

                    @Override
                    public void onCommandFetchFail(Throwable throwable) {
                        L.d(TAG, "onCommandFetchFail");
                    }

                    @Override
                    public void onCommandFetchSuccess(String s) {
                        L.d(TAG, "onCommandFetchSuccess");
                    }

                    @Override
                    public void onZipStart() {
                        L.d(TAG, "onZipStart");
                        updateUploadingView();
                    }

                    @Override
                    public void onZipFail(Throwable throwable) {
                        L.d(TAG, "onZipFail");
                        responseMsg(throwable.getMessage());
                        // Zip and upload failures clear the SLK and java log folders, while a
                        // report failure leaves them in place.
                        deleteSLKLog();
                        resetInitialView();
                    }

                    @Override
                    public void onZipSuccess(String s) {
                        L.d(TAG, "onZipSuccess");
                    }

                    @Override
                    public void onUploadStart() {
                        L.d(TAG, "onUploadStart");
                    }

                    @Override
                    public void onUploadProgress(long current, long total) {
                        // The bytes sent become a whole percentage; for example, 512 of 2048 gives
                        // 0.25 * 100 = 25.
                        updateProgress((int) (current / (double) total * 100));
                    }

                    @Override
                    public void onUploadFail(Throwable throwable) {
                        L.d(TAG, "onUploadFail");
                        L.d(TAG, "onUploadFail "+throwable.getMessage());
                        responseMsg(throwable.getMessage());
                        deleteSLKLog();
                        resetInitialView();
                    }

                    @Override
                    public void onUploadSuccess(String s) {
                        L.d(TAG, "onUploadSuccess");
                    }

                    @Override
                    public void onReportStart() {
                        L.d(TAG, "onReportStart");
                    }

                    @Override
                    public void onReportFail(Throwable throwable) {
                        L.d(TAG, "onReportFail");
                        L.d(TAG, "onReportFail"+throwable.getMessage());
                        responseMsg(throwable.getMessage());
                        resetInitialView();
                    }

                    @Override
                    public void onReportSuccess() {
                        L.d(TAG, "onReportSuccess");
                        // updateUploadedView touches views without posting to the UI thread
                        // itself, so it is posted here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUploadedView();
                            }
                        });
                    }
                });
    }

    private void deleteSLKLog() {
        L.d(TAG, "deleteSLKLog");
        // Deletion runs through RxSchedulerHelper on an IO thread, off the thread that delivered
        // the failure callback.
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // Both folders sit under the app's external files directory.
                FileUtils.deleteFolderContent(new File(ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "SLK"));
                FileUtils.deleteFolderContent(new File(ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "java"));
            }
        });
    }
}
