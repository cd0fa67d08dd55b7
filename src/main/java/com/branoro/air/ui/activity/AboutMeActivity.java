/*
 * Lets the signed-in user view and edit their profile: email, ID, region, nickname and avatar.
 * Tapping the avatar checks permissions first, then offers camera, album or reset to the default
 * icon. A new image is rotation-corrected, compressed with Luban and uploaded through the SDK's
 * user manager. The returned URL is written to the shared Content.userInfo, to shared preferences
 * and to the ImageView through Glide. loadData must fill in the path fields before any photo flow
 * runs, because every file location is built from FILE_PATH.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.air.ui.R;
import com.branoro.air.ui.config.Config;
import com.branoro.air.ui.dialog.PhotoSelectionDialog;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.region.RegionListActivity;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.PhotoBitmapUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ClipboardHelper;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.ImageUtils;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AboutMeActivity extends JBaseActivity {
    /**
     * MIME filter set on the ACTION_PICK album intent in gotoImageChoose.
     */
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the ACTION_PICK album intent; onActivityResult reads the picked URI from
     * the result data under this code.
     */
    private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
    /**
     * Matches the literal request code 1 passed to PermissionUtils.startActionCapture, so camera
     * results reach the CAMERA_REQUEST branch of onActivityResult.
     */
    private final int CAMERA_REQUEST = 1;
    /**
     * Set when the instance is created; loadData recomputes it from the application context when
     * the external files directory is available.
     */
    String path_sd = externalFilesPath();
    /**
     * Static, so every instance shares it; loadData overwrites it with Config.photo_file_name
     * before building FILE_PATH.
     */
    private static String file_name = "midea";

    /**
     * Returns the absolute path of the app-specific external files directory, or an empty string
     * when getExternalFilesDir returns null.
     */
    private static String externalFilesPath() {
        File dir = ContextUtil.getApplicationContext().getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : "";
    }
    private ImageView user_photo;
    /**
     * Bitmap that uploadHeadIcon writes to PATH_HEAD_PHOTO_SAVED after a successful upload; only
     * removeHeadIcon assigns it, with the default icon.
     */
    private Bitmap bm = null;
    private TextView et_nicheng;
    private TextView tv_emaillogin;
    private TextView mIdTxt;
    private TextView mRegionTxt;
    /**
     * Empty until loadData builds it as path_sd + "/" + file_name; the three photo paths below are
     * derived from it.
     */
    private String FILE_PATH = "";
    private String PATH_HEAD_PHOTO = "";
    private String PATH_HEAD_PHOTO_SAVED = "";
    /**
     * Evaluated while FILE_PATH is still empty, so it starts as "/takePhoto.jpg"; loadData
     * rebuilds it under the real directory.
     */
    private String PATH_TAKE_PHOTO = FILE_PATH + "/takePhoto.jpg";
    /**
     * Nickname shown when the screen was built; checkBeforeSaveName restores it when the entered
     * name is too long.
     */
    private String mInitNickName = "";
    private MSmartUserManager mMSmartUserManager;

    @Override
    public int setLayout() {
        return R.layout.activity_about_me;
    }
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * AndroidX requires; gotoImageChoose launches it on API 34 and above.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    L.d("PhotoPicker", "Selected URI: " + uri);
                    try {
                        // PATH_HEAD_PHOTO is passed as the destination name, and FILE_PATH is
                        // created first so that its directory exists.
                        String name = PATH_HEAD_PHOTO;
                        mkdirectory(FILE_PATH);
                        //校正旋转后压缩上传
                        String uriPath = PhotoBitmapUtils.amendRotatePhoto(uri, name,this);
                        // The rotation-corrected path goes straight to compression, which in turn
                        // triggers the upload.
                        compressImage(uriPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("AboutMeActivity", e.toString());
                    }
                } else {
                    L.d("PhotoPicker", "No media selected");
                }
            });

    @Override
    public void loadData() {
        // Both the context and the directory are checked; if either is null, path_sd keeps the
        // value it got at field initialization.
        if (ContextUtil.getApplicationContext() != null && ContextUtil.getApplicationContext().getExternalFilesDir(null) != null) {
            path_sd = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        }
        file_name = Config.photo_file_name;
        // Example: with path_sd "/ext" and a file name "pic", FILE_PATH is "/ext/pic",
        // PATH_HEAD_PHOTO is "/ext/pic/test2.jpg", the saved copy is "/ext/pic/test.jpg" and the
        // camera file is "/ext/pic/takePhoto.jpg".
        FILE_PATH = path_sd + "/" + file_name;
        /**
         * 处理后的头像照片路径
         */
        PATH_HEAD_PHOTO = FILE_PATH + "/test2.jpg";
        /**
         * 上传成功后保存的头像照片路径
         */
        PATH_HEAD_PHOTO_SAVED = FILE_PATH + "/test.jpg";

        /**
         * 拍完照的路径，拍完后直接保存至此目录
         */
        PATH_TAKE_PHOTO = FILE_PATH + "/takePhoto.jpg";

        // Used by updateUserInfo and uploadHeadImage; uploadHeadIcon fetches its own manager from
        // MSmartSDKHelper instead.
        mMSmartUserManager = MSmartSDKHelper.getUserManager();
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getString(R.string.my_personal_information));
        initTopRight(false, 1, R.string.save);
    }

    @Override
    public void initView() {

        mIdTxt = findViewById(R.id.idContent);
        mRegionTxt = findViewById(R.id.regionContent);

        View regionLayoutView = findViewById(R.id.regionLayout);
        // Shows or hides the region row depending on RegionHelper; the click listener is attached
        // either way, but a GONE view receives no clicks.
        if (RegionHelper.isEnableRegionFunc()) {
            // 启用区域切换功能
            regionLayoutView.setVisibility(View.VISIBLE);
        } else {
            regionLayoutView.setVisibility(View.GONE);
        }
        regionLayoutView.setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.layout_pwd)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.log_out)).setOnClickListener(this);

        user_photo = findViewById(R.id.userIcon);
        // Avatar and nickname clicks both go to onClick, which dispatches on the view id.
        user_photo.setOnClickListener(this);

        et_nicheng = findViewById(R.id.et_nicheng);
        et_nicheng.setOnClickListener(this);


        tv_emaillogin = findViewById(R.id.tv_emaillogin);


        String email = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        String photo = SharedPreferencesTool.getStringBySharedPreferences(this, email + "_photo", "0");
        String emailShow = "";
        // The label shows the login value only when PasswordUtils accepts it as an email address;
        // otherwise it stays blank.
        if (PasswordUtils.isEmail(email)) {
            emailShow = email;
        }
        tv_emaillogin.setText(emailShow);
        // setPhoto prefers the profile URL in Content.userInfo, so the cached value only shows
        // when no URL is known.
        setPhoto(photo);

        // Content.userInfo is shared global state and may be null; the ID and nickname then keep
        // their layout defaults.
        if (Content.userInfo != null) {
            mIdTxt.setText(Content.userInfo.getId());
            if (StringUtils.isNotEmpty(Content.userInfo.getNickName())) {
                String name = Content.userInfo.getNickName();
                et_nicheng.setText(name);
                mInitNickName = name;
            }

        }
        // 长按复制ID
        mIdTxt.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Copies whatever text the ID view currently shows, and confirms with a toast only
                // when the copy reports success.
                boolean copyRet = ClipboardHelper.copy2ClipboardWithContext(v.getContext(), mIdTxt.getText());
                if (copyRet) {
                    ToastUtil.show(v.getContext(), getString(R.string.id_is_copied));
                }
                // Returning false leaves the long click unconsumed, so other long-click handling
                // for the view can still run.
                return false;
            }
        });

        // The region label is filled only when a region with a non-empty name is set globally.
        if (null != Content.mRegion && !TextUtils.isEmpty(Content.mRegion.getName())) {
            mRegionTxt.setText(Content.mRegion.getName());
        }
    }


    /**
     * Picks the avatar source in a fixed order: the profile URL in Content.userInfo first, then
     * the given photo string if it is non-empty; otherwise the view is left untouched. The image
     * is cropped to fill the view and then made round. Memory caching is skipped, so each call
     * decodes again, while the disk cache keeps both source and result. Because the URL wins, a
     * local path passed in only shows when userInfo is null or has no URL.
     */
    public void setPhoto(String photo) {

        if (Content.userInfo != null && !TextUtils.isEmpty(Content.userInfo.getProfilePicUrl())) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()//centerCrop是缩放图片以填充ImageView
                    .circleCrop()
                    .priority(Priority.LOW)
                    .skipMemoryCache(true);
            Glide.with(this)
                    .load(Content.userInfo.getProfilePicUrl())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(user_photo);
        } else if (!TextUtils.isEmpty(photo)) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()//centerCrop是缩放图片以填充ImageView
                    .circleCrop()
                    .priority(Priority.LOW)
                    .skipMemoryCache(true);
            Glide.with(this)
                    .load(photo)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(user_photo);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the top-left id belongs to the title bar set up in
        // initBar.
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.layout_pwd) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            startActivity(intent);

        } else if (id == R.id.log_out) {
            // Logs out through LoginActivity and then closes this screen.
            LoginActivity.logout(this);
            finish();
        } else if (id == R.id.userIcon) {
            // The avatar tap starts the permission flow; the selection dialog only opens once the
            // permissions check out.
            dealTakePhoto();
        } else if (id == R.id.regionLayout) {
            Intent intent = new Intent(this, RegionListActivity.class);
            // Opens the region list in modify mode and passes the current region code when one is
            // known; 10001 is matched again in onActivityResult.
            intent.putExtra("KEY_REGION_MODIFY", true);
            if (null != Content.mRegion) {
                intent.putExtra("KEY_REGION_CODE", Content.mRegion.getRegionCode());
            }
            startActivityForResult(intent, 10001);
        } else if (id == R.id.et_nicheng) {
            // The current label text becomes the dialog's initial input.
            String name = et_nicheng.getText().toString();
            showNameDialog(name);
        }
    }

    private void showNameDialog(String name) {
        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.name);
        builder.setMessage(StringUtils.isNullOrEmpty(name) ? "" : name);
        builder.setMaxInputLength(-1);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // The dialog text is written to the label before validation, so checkBeforeSaveName
            // validates that text, and a rejected name stays shown unless it is the too-long case.
            et_nicheng.setText(builder.getMessage());
            checkBeforeSaveName();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Runs the checks in order and stops at the first failure: empty text, then whitespace-only
     * text, then more than 35 characters. Only text that passes all three is sent to the server.
     * Example: "   " is not empty but trims to nothing, so the no-space toast is shown; a
     * 36-character name shows the length toast and the label reverts to mInitNickName.
     */
    private void checkBeforeSaveName() {
        if (TextUtils.isEmpty(et_nicheng.getText().toString())) {
            ToastUtil.show(this, R.string.Pleaseinputfullname);
            return;
        }
        if (TextUtils.isEmpty(et_nicheng.getText().toString().trim()) && et_nicheng.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, R.string.no_space_name);
            return;
        }
        if (et_nicheng.getText().toString().length() > 35) {
            ToastUtil.show(this, R.string.Usernamecantexceed20characters);
            et_nicheng.setText(mInitNickName);
            return;
        }
        // The loading dialog shown here is dismissed by both callbacks of updateUserInfo.
        showLoadDialog();

        updateUserInfo(et_nicheng.getText().toString());
    }

    public void updateUserInfo(final String nickName) {

        // On success, updates the global user's nickname and shows a toast; on failure, dismisses
        // the loader and shows an error.
        mMSmartUserManager.modifyUserInfo(nickName, true, "", "", "", "", new MSmartCallback() {
            @Override
            public void onComplete() {
                dismissLoadDialog();
                if (Content.userInfo != null) {
                    Content.userInfo.setNickName(nickName);
                }
                ToastUtil.show(AboutMeActivity.this, R.string.UpdateSuccess);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                dismissLoadDialog();
                int subErrorCode = msmartErrorMessage.getSubErrorCode();
                // Sub error code 9999 gets the illegal-name message; any other code is turned into
                // text by StringUtils.handleErrorMessage.
                if (subErrorCode == 9999) {
                    ToastUtil.show(AboutMeActivity.this,
                            getString(R.string.user_name_is_illegal));
                } else {
                    ToastUtil.show(AboutMeActivity.this,
                            StringUtils.handleErrorMessage(msmartErrorMessage));
                }
            }
        });
    }

    /**
     * 弹出头像选择框
     */
    private void showHeadIconDialog() {

        // Shows three choices: take a photo, choose from the album, or remove the avatar.
        new PhotoSelectionDialog.Builder(this).setListener(new PhotoSelectionDialog.SelectionListener() {
            @Override
            public void onSelectTakePhoto() {
                try {
                    File file = new File(PATH_TAKE_PHOTO);
                    // The camera writes to PATH_TAKE_PHOTO, and request code 1 routes the result
                    // to the CAMERA_REQUEST branch of onActivityResult; failures here are only
                    // printed.
                    PermissionUtils.startActionCapture(AboutMeActivity.this, file, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSelectChooseAlbum() {
                // The application context is used only for the storage-permission check in
                // gotoImageChoose.
                gotoImageChoose(ContextUtil.getApplicationContext());
            }

            @Override
            public void onSelectRemove() {
                // Resets the avatar to the bundled default icon and uploads it.
                removeHeadIcon();
            }
        }).create().show();
    }

    /**
     * 处理拍照相关的动作
     */
    private void dealTakePhoto() {
        try {
            // Below API 33 the request asks for camera plus both storage permissions; from API 33
            // on, including 34 and above, it asks for the camera only, matching
            // checkImagePermission, which treats image access as granted there.
            String[] permissionCameraImage = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // 如果 SDK 版本大于等于 Android 13
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionCameraImage = new String[]{
                        android.Manifest.permission.CAMERA
                };
            }
            // 如果 SDK 版本大于等于 Android 14
            if ( Build.VERSION.SDK_INT >= 34) {
                permissionCameraImage = new String[]{
                        android.Manifest.permission.CAMERA
                };
            }
            // explainReasonBeforeRequest makes PermissionX call onExplainReason before the system
            // prompt with beforeRequest true. An empty denied list means nothing is missing, so
            // the selection dialog opens directly. Otherwise, before the prompt, an explanation
            // dialog is shown and "yes" starts requestTakePhotoPermission. After a denial
            // (beforeRequest false), the request is repeated without explaining.
            PermissionX.init( this)
                    .permissions(permissionCameraImage)
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                            if (deniedList.size() == 0) {
                                showHeadIconDialog();
                            } else {
                                if (beforeRequest) {
                                    // The dialog is built on the top activity from
                                    // ActivityStackHelper rather than on this instance.
                                    CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(ActivityStackHelper.getTopActivity());
                                    builder.setTopImageVisiable(false);
                                    builder.setMessage(getString(R.string.we_need_access_to_your_photo_and_storage));
                                    builder.setPositiveButton(R.string.yes,
                                            (dialog, which) -> {
                                                requestTakePhotoPermission();
                                                dialog.cancel();
                                            });
                                    builder.setNegativeButton(R.string.no, (dialog, which) -> {
                                        dialog.cancel();
                                    });
                                    builder.create().show();
                                } else {
                                    requestTakePhotoPermission();
                                }
                            }
                        }
                    }).request(new RequestCallback() {
                        // allGranted is not used; the actual grant state is re-read, so the dialog
                        // opens only if the camera permission is held and, below API 33, read
                        // storage too.
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            Context context = ContextUtil.getApplicationContext();
                            if (checkCameraPermission(context) && checkImagePermission(context)) {
                                showHeadIconDialog();
                            } else {
                                showPermissionTips();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same permission set as dealTakePhoto but without the explanation step; the result is handled
     * the same way, opening the selection dialog or the settings tip.
     */
    private void requestTakePhotoPermission() {
        try {
            String[] permissionCameraImage = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // 如果 SDK 版本大于等于 Android 13
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionCameraImage = new String[]{
                        android.Manifest.permission.CAMERA
                };
            }
            // 如果 SDK 版本大于等于 Android 14
            if ( Build.VERSION.SDK_INT >= 34) {
                permissionCameraImage = new String[]{
                        android.Manifest.permission.CAMERA
                };
            }

            PermissionX.init( this)
                    .permissions(permissionCameraImage)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            Context context = ContextUtil.getApplicationContext();
                            if (checkCameraPermission(context) && checkImagePermission(context)) {
                                showHeadIconDialog();
                            } else {
                                showPermissionTips();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("AboutMeActivity requestTakePhotoPermission", e.getMessage());
        }
    }

    /**
     * Offers to open the system permission page through PermissionPageUtils; the dialog is not
     * cancelable, so the user must pick one of its buttons.
     */
    private void showPermissionTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go,
                (dialog, which) -> {
                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(AboutMeActivity.this);
                    permissionPageUtils.jumpToPermissionPage();;
                    dialog.dismiss();
                });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Optional result hook for uploadHeadIcon; removeHeadIcon is its only caller.
     */
    private interface UploadListener {
        void onSuccess();

        void onError();
    }

    /**
     * 上传照片接口，上传后照片将保持在远程服务器上
     *
     * @param path     待上传的图片路径
     * @param listener 上传结果回调，可为null
     */
    private void uploadHeadIcon(String path, final UploadListener listener) {
        // On success, stores the returned "profilePicUrl" in the global user and under the
        // head-icon cache key. It then rewrites PATH_HEAD_PHOTO_SAVED from bm and keys that local
        // path under the user's "_photo" entry before refreshing the view. On failure, it logs the
        // error codes, toasts the SDK message and refreshes. The listener is notified last in both
        // cases.
        try {
            showLoad();
            MSmartSDKHelper.getUserManager()
                    .uploadUserProfilePhoto(path, new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle data) {
                            // Logs every key in the response bundle.
                            for (String key : data.keySet()) {
                                Log.i("JUNE", "Key=" + key + ", content=" + data.getString(key));
                            }
                            String url = data.getString("profilePicUrl");
                            if (Content.userInfo != null) {
                                Content.userInfo.setProfilePicUrl(url);
                            }
                            SharedPreferencesTool.put(ContextUtil.getApplicationContext(), "USER_HEAD_ICON_PATH_CACHE", url);
                            hideLoad();
                            // The old saved file is deleted first so saveImage writes a fresh
                            // copy.
                            File file = new File(PATH_HEAD_PHOTO_SAVED);
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                            try {
                                // 创建文件保存图标
                                ImageUtils.saveImage(PATH_HEAD_PHOTO_SAVED, ImageUtils.bitmap2Bytes(bm));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            String email = SharedPreferencesTool.getStringBySharedPreferences(
                                    ContextUtil.getApplicationContext(), "userLogin", "0");

                            // Unlike uploadHeadImage, which stores the remote URL, this stores the
                            // local file path, which initView later passes to setPhoto.
                            SharedPreferencesTool.saveStringBySharedPreferences(
                                    ContextUtil.getApplicationContext(), email + "_photo",
                                    PATH_HEAD_PHOTO_SAVED);

                            // 展示出切后的图标
                            setPhoto(PATH_HEAD_PHOTO_SAVED);

                            refresh();
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            printLog("onError ErrorCode=" + msmartErrorMessage.getErrorCode());
                            printLog("onError SubErrorCode=" + msmartErrorMessage.getSubErrorCode());
                            printLog("onError ErrorMessage=" + msmartErrorMessage.getErrorMessage());
                            hideLoad();
                            showToast(msmartErrorMessage.getErrorMessage());

                            String email = SharedPreferencesTool
                                    .getStringBySharedPreferences(
                                            ContextUtil.getApplicationContext(),
                                            "userLogin", "0");
                            SharedPreferencesTool
                                    .getStringBySharedPreferences(
                                            ContextUtil.getApplicationContext(),
                                            email + "_photo", "0");
                            refresh();
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    });
        } catch (Exception e) {
            // A synchronous exception from starting the upload is printed and the loader hidden;
            // the listener is not called in that case.
            e.printStackTrace();
            hideLoad();
        }
    }

    /**
     * 将头像重置为默认图标并上传
     */
    private void removeHeadIcon() {
        try {
            // Decodes the bundled default icon into bm, which uploadHeadIcon later writes to the
            // saved path.
            bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.me_head_icon);

            File file = new File(PATH_HEAD_PHOTO);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            // Replaces PATH_HEAD_PHOTO with the compressed default icon; the upload call below
            // sits outside this try, so it runs even if decoding or saving threw.
            ImageUtils.saveImage(PATH_HEAD_PHOTO, ImageUtils.compressImage2Bytes(bm));
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadHeadIcon(PATH_HEAD_PHOTO, new UploadListener() {
            @Override
            public void onSuccess() {
                ToastUtil.show(AboutMeActivity.this, R.string.UpdateSuccess);
            }

            @Override
            public void onError() {
            }
        });
    }


    /**
     * 选择相册
     */
    private void gotoImageChoose(Context context) {

        // The chosen path depends on the API level. On 34 and above, the system photo picker runs
        // through pickMedia and its result arrives in that lambda. On 33, an ACTION_PICK intent
        // for images uses request code IMAGE_CODE. Below 33, the same intent is sent only if read
        // storage is granted; otherwise nothing happens. Example: API 33 takes the outer branch,
        // fails the inner check for 34 and uses ACTION_PICK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= 34) {
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(IMAGE_TYPE);
                // 新建Activity监听
                startActivityForResult(intent, IMAGE_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= 34) {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType(IMAGE_TYPE);
            // 新建Activity监听
            startActivityForResult(intent, IMAGE_CODE);
        }
    }

    /**
     * Returns true from API 33 on, so the permission flow needs only the camera there; below 33 it
     * needs the read storage permission.
     */
    private boolean checkImagePermission(Context context) {
        // 如果 SDK 版本大于等于 33
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // 如果 SDK 版本大于等于 34
        if ( Build.VERSION.SDK_INT >= 34) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the camera grant against the given context; both permission callbacks pass the
     * application context.
     */
    private boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled picker, camera or region screen, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Region result: only the returned name is applied to the label, and a toast is shown when
        // it is non-empty.
        if (requestCode == 10001) {
            if (null == data) {
                return;
            }

            String code = data.getStringExtra("KEY_REGION_CODE");
            String name = data.getStringExtra("KEY_REGION_NAME");


            if (null != mRegionTxt && !TextUtils.isEmpty(name)) {
                mRegionTxt.setText(name);
                ToastUtil.show(this, R.string.UpdateSuccess);
            }
            return;
        }
        try {
            // Starts from PATH_HEAD_PHOTO; for a request code other than the album or the camera,
            // that existing file is what gets compressed.
            String uri = PATH_HEAD_PHOTO;
            mkdirectory(FILE_PATH);
            if (requestCode == IMAGE_CODE) {
                Uri filePath = data.getData();
                Log.d("June", "IMAGE_CODE");
                // Writes a rotation-corrected copy of the picked image to PATH_HEAD_PHOTO and
                // continues with the path it returns.
                String path = PhotoBitmapUtils.amendRotatePhoto(filePath, uri, this);
                uri = path;
            } else if (requestCode == CAMERA_REQUEST) {
                // The camera saved straight to PATH_TAKE_PHOTO; the rotation fix runs only if that
                // file exists, otherwise the existence check below skips compression.
                uri = PATH_TAKE_PHOTO;
                File tempFile = new File(uri);
                if (tempFile.isFile() && tempFile.exists()) {
                    uri = PhotoBitmapUtils.amendRotatePhoto(uri);
                }
            }

            File file = new File(uri);
            // Compression, and so the upload, starts only when the final path is an existing
            // regular file.
            if (file.isFile() && file.exists()) {
                compressImage(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("AboutMeActivity", e.toString());
        }
    }

    /**
     * Luban compresses asynchronously after launch; ignoreBy(200) leaves files under 200 KB
     * uncompressed. onStart shows the loader, success passes the output file to uploadHeadImage,
     * and failure hides the loader and logs the error.
     */
    private void compressImage(String uri) {
        try {
            Luban.with(ContextUtil.getApplicationContext())
                    .ignoreBy(200)
                    .load(uri)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            showLoad();
                        }

                        @Override
                        public void onSuccess(File result) {
                            uploadHeadImage(result.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoad();
                            L.e("ImageUploadHelper compress onError ", e.getMessage());

                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, shows a toast and reads "profilePicUrl" from the bundle. If it is non-empty, the
     * URL is stored under the user's "_photo" key and the head-icon cache key, set on the global
     * user and loaded into the avatar. On failure, it dismisses the loader and only logs the error
     * codes; no message is shown to the user.
     */
    public void uploadHeadImage(String imgPath) {
        showLoadDialog();
        mMSmartUserManager.uploadUserProfilePhoto(imgPath, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                dismissLoadDialog();
                ToastUtil.show(AboutMeActivity.this, R.string.UpdateSuccess);

                String url = data.get("profilePicUrl").toString();

                if (!TextUtils.isEmpty(url)) {
                    String email = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                    SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, email + "_photo", url);
                    if (Content.userInfo != null) {
                        Content.userInfo.setProfilePicUrl(url);
                    }
                    SharedPreferencesTool.put(ContextUtil.getApplicationContext(), "USER_HEAD_ICON_PATH_CACHE", url);
                    setPhoto(url);
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                dismissLoadDialog();
                printLog("onError ErrorCode=" + msmartErrorMessage.getErrorCode());
                printLog("onError SubErrorCode=" + msmartErrorMessage.getSubErrorCode());
                printLog("onError ErrorMessage=" + msmartErrorMessage.getErrorMessage());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) finishes the screen and consumes the event;
        // held-key repeats and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMsg(Message m) {
        // Every message dismisses the loader. what 0 expects a String to toast, 1 does nothing,
        // and 2 expects a Bitmap to show as the avatar; a different obj type fails the cast.
        super.handleMsg(m);
        dismissLoadDialog();
        switch (m.what) {
            case 0:
                String message = (String) m.obj;
                ToastUtil.show(this, message);
                break;
            case 1:

                break;
            case 2:
                Bitmap bitmap = (Bitmap) m.obj;
                user_photo.setImageBitmap(bitmap);
                break;

            default:
                break;
        }
    }

    // 该方法判断指定文件夹是否存在，如果不存在则创建文件夹
    private static void mkdirectory(String url)
    {
        // mkdirs also creates missing parent directories; an existing path is left alone, and the
        // mkdirs result is not checked.
        File mFile = new File(url);
        if (!mFile.exists())
        {
            mFile.mkdirs();
        }
    }


}
