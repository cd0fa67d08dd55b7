/*
 * Shows the signed-in user's profile screen with the account text, a display name and a round
 * avatar, plus rows that sign out, delete the account, open other screens, or change the name and
 * avatar. The layout is inflated once and kept in mView. refresh runs on every resume and from
 * most edit callbacks; it rebuilds the name from the shared Content.userInfo or the stored login,
 * and it reloads the avatar through updatePhoto. A new avatar comes from a gallery pick, a camera
 * capture or a removal, and each route uploads an image file from a folder under external storage
 * through the SDK user manager. On success the server URL goes into Content.userInfo, and the
 * chosen bitmap is saved as test.jpg, whose path is stored under the account + "_photo" preference
 * key.
 */
package com.branoro.air.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AboutActivity;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.CircleImageView;
import com.branoro.air.ui.activity.FirmwareListActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.ResetPasswordActivity;
import com.branoro.air.ui.config.Config;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.PhotoBitmapUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class MeFragment extends JBaseFragment {

    /**
     * Folder under the external storage root that holds every avatar work file (takePhoto.jpg,
     * test.jpg, test2.jpg); it is static, so all instances share it.
     */
    private static String file_name = Config.photo_file_name;
    /**
     * Read once when the fragment object is built; every avatar file path in this class is path_sd
     * + "/" + file_name + "/" + a fixed file name.
     */
    String path_sd = Environment.getExternalStorageDirectory().toString();
    /**
     * Bitmap of the latest avatar choice; it is decoded before an upload starts and re-encoded
     * into test.jpg inside the upload's success callback, so it must still hold that image when
     * the callback runs.
     */
    Bitmap bm = null;
    /**
     * Kept across view recreation so that onCreateView inflates and wires the layout only once.
     */
    private View mView=null;
    /**
     * 头像
     */
    private CircleImageView mHeadIconView;
    /**
     * 我的名字
     */
    private TextView mNameTxtView;
    private TextView mEmailTxtView;
    private ImageView user_photo;

    /**
     * MIME filter for the gallery picker, so that only images are offered.
     */
    private final String IMAGE_TYPE = "image/*";

    // 选择照片
    private final int IMAGE_CODE = 220;
    /**
     * Must differ from IMAGE_CODE, because onActivityResult tells a camera result from a gallery
     * result by this code alone.
     */
    private final int CAMERA_REQUEST = 225;

    /**
     * Last name shown on screen; refresh fills it and showInputDialog uses it as the prefilled
     * text.
     */
    private String userName = "";

    /**
     * Path or URL last handed to Glide; refreshHeadIcon compares against it so that repeated
     * refreshes with the same value do not start a new image load.
     */
    private String current_path = "";

    public MeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires listeners; later calls return the same view tree
        // with its current state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_me, container, false);
            initView(mView);
            initListener(mView);
        }
        // A reused view may still be attached to the container from an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup localViewGroup = (ViewGroup)mView.getParent();
        if (localViewGroup != null) {
            localViewGroup.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rereads the name, avatar and firmware red point each time the fragment returns to the
        // front, for example after the photo picker or the reset-password screen closes.
        refresh();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initBar() {
        super.initBar();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * 初始化
     */
    public void initView(View view) {
        mHeadIconView=(CircleImageView)view.findViewById(R.id.head_icon);
        //我的名字
        mNameTxtView = (TextView) view.findViewById(R.id.me_name_txt);
        mEmailTxtView = (TextView) view.findViewById(R.id.email_content);
        // The logged-in account is read from the "userLogin" preference, falling back to "0"; it
        // serves as the email text and as the prefix of the per-account photo key.
        String account = SharedPreferencesTool.getStringBySharedPreferences(getContext().getApplicationContext(), "userLogin", "0");

        // Local avatar path saved for this account; it is handed to updatePhoto, which still
        // prefers a server URL held in Content.userInfo.
        String photo_path = SharedPreferencesTool.getStringBySharedPreferences(getContext().getApplicationContext(),
                account + "_photo", "0");
        if (StringUtils.isNotEmpty(photo_path)) {
            updatePhoto(photo_path);
        }
        mEmailTxtView.setText(account);
        initListener(view);
    }

    /**
     * Sends clicks on the seven rows and icons to this fragment's onClick; each id here needs a
     * matching case there.
     */
    private void initListener(View view){
        view.findViewById(R.id.sign_out_parent).setOnClickListener(this);
        view.findViewById(R.id.delete_account_parent).setOnClickListener(this);
        view.findViewById(R.id.about_parent).setOnClickListener(this);
        view.findViewById(R.id.firmware_update_parent).setOnClickListener(this);
        view.findViewById(R.id.password_parent).setOnClickListener(this);
        view.findViewById(R.id.head_icon).setOnClickListener(this);
        view.findViewById(R.id.me_name_icon).setOnClickListener(this);
    }

    @Override
    public void refresh() {
        // Nothing changes until Content.userInfo exists, so until then the screen keeps what
        // initView set.
        if (Content.userInfo == null) return;
        // With no nickname, the name is the stored account up to its first '@'; for "abc", which
        // has no '@', indexOf gives -1 and the whole account is used.
        if (StringUtils.isNullOrEmpty(Content.userInfo.getNickName())) {
            String account = SharedPreferencesTool.getStringBySharedPreferences(getActivity(),"userLogin","0");
            int atIndex = account.indexOf("@");
            userName = atIndex >= 0 ? account.substring(0, atIndex) : account;
        } else {
            userName = Content.userInfo.getNickName();
            // A nickname that itself contains '@' is also cut at the first '@'.
            if (!StringUtils.isNullOrEmpty(userName) && userName.contains("@")) {
                userName = userName.substring(0, userName.indexOf("@"));
            }
        }
        if (mNameTxtView != null) {
            mNameTxtView.setText(userName);
        }
        // A server avatar URL, when one is known, replaces the local file that initView showed.
        if (StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())){
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }

        // The red point follows whether App reports a pending firmware update.
        displayReadPoint(App.getInstance().isHaveFirmwareUpdateVersion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_out_parent:
                // Signs out through LoginActivity and closes the host activity; requireNonNull
                // throws if the fragment is no longer attached.
                LoginActivity.logout(getContext());
                Objects.requireNonNull(getActivity()).finish();
                break;
            // Account deletion first goes through a confirmation dialog instead of acting at once.
            case R.id.delete_account_parent:
                showDialog();
                break;
            case R.id.about_parent:
                navigate(AboutActivity.class);
                break;
            case R.id.firmware_update_parent:
                navigate(FirmwareListActivity.class);
                break;
            case R.id.password_parent:
                navigate(ResetPasswordActivity.class);
                break;
            case R.id.head_icon:
                showHeadIconDialog();
                break;
            case R.id.me_name_icon:
                showInputDialog();
                break;
        }
    }

    /**
     * A URL in Content.userInfo overrides the argument, so a local path passed in is shown only
     * while no server URL is known.
     */
    public void updatePhoto(String path) {
        if (Content.userInfo!=null&&StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())) {
            path = Content.userInfo.getProfilePicUrl();
        }
        refreshHeadIcon(path);
    }

    private void refreshHeadIcon(String path) {
        // Empty paths and the value already shown are skipped; current_path is updated only after
        // a Glide load has been started.
        if (StringUtils.isNotEmpty(path) && !path.equals(current_path)) {
            Glide.with(getContext()).load(path).apply(App.getInstance().mGlideOptions).into(mHeadIconView);
            current_path = path;
        }
    }

    /**
     * 显示、隐藏小红点
     *
     * @param visible
     */
    protected void displayReadPoint(boolean visible) {
        // Returns before the view exists; the red dot and its content view are each toggled on
        // their own, and either one may be absent from the layout.
        if (mView == null) return;
        try {
            View pointView = mView.findViewById(R.id.red_point);
            if(pointView!=null) {
                pointView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            View pointerContent = mView.findViewById(R.id.red_point_content);
            if(pointerContent!=null){
                pointerContent.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the delete-account confirmation; Cancel does nothing, while OK reads the stored
     * account and password and asks the SDK user manager to unregister them.
     */
    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.delete_account_title);
        builder.setMessage(R.string.delete_account_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    showLoad();
                    String user = SharedPreferencesTool.getStringBySharedPreferences(
                            getContext(), "userLogin", "0");
                    String userpassword = SharedPreferencesTool.getStringBySharedPreferences(
                            getContext(), "userLoginpass", "0");
                    // The application context is captured now so that the success callback can
                    // still write preferences even if the fragment has detached by then.
                    final Context appContext = getContext().getApplicationContext();
                    ((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager")).unRegisterAccount(
                            user, userpassword, new MSmartCallback() {
                                @Override
                                public void onComplete() {
                                    // On success the stored login and password are blanked before
                                    // the app moves to sign-in, so the deleted credentials are not
                                    // kept in preferences.
                                    SharedPreferencesTool.saveStringBySharedPreferences(
                                            appContext, "userLogin", "");
                                    SharedPreferencesTool.saveStringBySharedPreferences(
                                            appContext, "userLoginpass", "");
                                    hideLoad();
                                    LoginActivity.toSignInActivityByDeleteAccount(getContext());
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onError(MSmartErrorMessage errorMessage) {
                                    // On failure the user stays on this screen and sees the SDK
                                    // error message.
                                    hideLoad();
                                    showToast(StringUtils.handleErrorMessage(errorMessage));
                                }
                            });
                    // Closes the dialog right after the request is issued rather than when it
                    // finishes; the loading indicator covers the wait.
                    dialog.cancel();
                });
        builder.create().show();
    }

    public void showHeadIconDialog() {

        // Action sheet with three avatar choices: gallery, camera or remove; it is configured not
        // to cancel on an outside touch.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)

                .addSheetItem(getResources().getString(R.string.from_Photo),
                        ActionSheetDialog.SheetItemColor.Blue, which -> {
                            // Requests storage permission and then starts the picker; the chosen
                            // image comes back in onActivityResult under IMAGE_CODE.
                            PermissionUtils.requestStoragePermission(getContext());
                            Intent photoPickerIntent = new Intent(
                                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            photoPickerIntent.setType(IMAGE_TYPE);
                            startActivityForResult(
                                    Intent.createChooser(photoPickerIntent, "Pick any photo"),
                                    IMAGE_CODE);
                        }
                )
                .addSheetItem(getResources().getString(R.string.take_photo),
                        ActionSheetDialog.SheetItemColor.Blue, which -> {
                            try {
                                // The camera writes to takePhoto.jpg, the same fixed path that
                                // onActivityResult reads for CAMERA_REQUEST, so the two paths must
                                // stay in step.
                                File picture = new File(path_sd + "/" + file_name
                                        + "/takePhoto.jpg");
                                PermissionUtils.startActionCapture(MeFragment.this, picture,CAMERA_REQUEST);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                )
                .addSheetItem(getResources().getString(R.string.remove),
                        ActionSheetDialog.SheetItemColor.Blue, which -> removeHeadIcon()
                );
        dialog.show();
    }

    public void showInputDialog() {
        // Rename dialog prefilled with the name currently shown.
        NameDialog.Builder builder = new NameDialog.Builder(getContext());
        builder.setTitle(R.string.name);
        builder.setMessage(userName);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // Empty input shows a toast and leaves the dialog open; otherwise the name is sent and
            // the dialog closes.
            if (StringUtils.isNullOrEmpty(builder.getMessage())) {
                showToast("Please input full name");
            } else {
                updateUserInfo(builder.getMessage());
                // updateUserInfo's onComplete stores the new nickname and calls refresh again, so
                // the label changes once the rename succeeds.
                refresh();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.Cancel, ((dialog, which) -> {
            dialog.dismiss();
        }));
        builder.create().show();
    }

    /**
     * 修改用户名
     *
     * @param name
     */
    public void updateUserInfo(final String name) {
        // Sends only the new name through modifyUserInfo; the flag and the four empty strings are
        // passed unchanged on every call.
        showLoadDialog();

        MSmartSDKHelper.getUserManager().modifyUserInfo(
                name, true, "", "", "", "", new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        dismissLoadDialog();
                        // 该SDK子错误码对错误做了友好提示
                        int subErrorCode = errorMessage.getSubErrorCode();
                        // Sub error code 9999 gets the illegal-name text, and every other code is
                        // formatted by StringUtils.handleErrorMessage.
                        if (subErrorCode == 9999) {
                            showToast(getString(R.string.user_name_is_illegal));
                        } else {
                            String errorMsg = StringUtils
                                    .handleErrorMessage(errorMessage);
                            showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        // The local nickname changes only after success, so a failed rename leaves
                        // the shown name as it was.
                        if (Content.userInfo != null) {
                            Content.userInfo.setNickName(name);
                        }
                        showToast(R.string.UpdateSuccess);
                        refresh();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        printLog("resultCode=" + resultCode);
        // Canceled results do nothing, and request codes other than IMAGE_CODE and CAMERA_REQUEST
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == IMAGE_CODE) {
                // The picked image and the target test2.jpg go to amendRotatePhoto, and the path
                // it returns is what gets decoded and uploaded.
                String imgPath = path_sd + "/" + file_name + "/test2.jpg";
                printLog("IMAGE_CODE");
                try {
                    // data is used directly here; any exception inside this try, including one
                    // from a null intent, is caught below and no upload is made.
                    Uri img_uri = data.getData();
                    String path = PhotoBitmapUtils.amendRotatePhoto(img_uri, imgPath, getContext());
                    bm = BitmapFactory.decodeFile(path); // the picture kept as test.jpg once uploaded
                    showLoad();
                    ((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager")).uploadUserProfilePhoto(path
                            , new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {

                            // Logs every key in the upload result under the "KESTREL" tag.
                            for (String key : bundle.keySet()) {
                                Log.i("KESTREL", "Key=" + key + ", content=" + bundle.getString(key));
                            }
                            // The server URL from the result becomes the shared profile URL, which
                            // the refresh below passes on to updatePhoto.
                            String profilePicUrl = bundle.getString("profilePicUrl");
                            Content.userInfo.setProfilePicUrl(profilePicUrl);
                            hideLoad();
                            // The old test.jpg is deleted and rewritten from bm, so the local copy
                            // matches the bitmap just uploaded; the per-account preference then
                            // points at it.
                            File file = new File(path_sd + "/" + file_name + "/test.jpg");
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                            byte[] byte_file = null;
                            try {
                                byte_file = ImageUtils.bitmap2Bytes(bm);
                                ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg", byte_file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            String user = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            SharedPreferencesTool.saveStringBySharedPreferences(getContext(), user + "_photo",
                                    path_sd + "/" + file_name + "/test.jpg");
                            refresh();
                        }

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            printLog("onError ErrorCode=" + errorMessage.getErrorCode());
                            printLog("onError SubErrorCode=" + errorMessage.getSubErrorCode());
                            printLog("onError ErrorMessage=" + errorMessage.getErrorMessage());
                            hideLoad();
                            showToast(errorMessage.getErrorMessage());
                            // On failure the previously saved local avatar path is read back and
                            // shown in user_photo when that view is set; refresh then restores the
                            // server avatar if one is known.
                            String user = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            String userphoto = SharedPreferencesTool.getStringBySharedPreferences(getContext(), user + "_photo", "");
                            if (StringUtils.isNotEmpty(userphoto)) {
                                Uri uri = Uri.parse(userphoto);
                                if (user_photo != null) {
                                    user_photo.setImageURI(uri);
                                }
                            }
                            refresh();
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST) {
                printLog("CAMERA_REQUEST");

                // Same fixed file that the camera item in showHeadIconDialog asked the camera to
                // write.
                String path = path_sd + "/" + file_name + "/takePhoto.jpg";
                // This overload of amendRotatePhoto takes a file path and returns the path to
                // decode and upload.
                path = PhotoBitmapUtils.amendRotatePhoto(path, getContext());
                bm = BitmapFactory.decodeFile(path);

                // Same upload and callback handling as the gallery branch, but starting from the
                // camera file.
                try {
                    showLoad();
                    ((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager")).uploadUserProfilePhoto(path
                            , new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {

                            for (String key : bundle.keySet()) {
                                Log.i("KESTREL", "Key=" + key + ", content=" + bundle.getString(key));
                            }
                            String profilePicUrl = bundle.getString("profilePicUrl");
                            Content.userInfo.setProfilePicUrl(profilePicUrl);
                            hideLoad();
                            File file = new File(path_sd + "/" + file_name + "/test.jpg");
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                            byte[] byte_file = null;
                            try {
                                byte_file = ImageUtils.bitmap2Bytes(bm);
                                ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg", byte_file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            String user = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            SharedPreferencesTool.saveStringBySharedPreferences(getContext(), user + "_photo",
                                    path_sd + "/" + file_name + "/test.jpg");
                            refresh();
                        }

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            printLog("onError ErrorCode=" + errorMessage.getErrorCode());
                            printLog("onError SubErrorCode=" + errorMessage.getSubErrorCode());
                            printLog("onError ErrorMessage=" + errorMessage.getErrorMessage());
                            hideLoad();
                            showToast(errorMessage.getErrorMessage());
                            String user = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            String userphoto = SharedPreferencesTool.getStringBySharedPreferences(getContext(), user + "_photo", "");
                            if (StringUtils.isNotEmpty(userphoto)) {
                                Uri uri = Uri.parse(userphoto);
                                if (user_photo != null) {
                                    user_photo.setImageURI(uri);
                                }
                            }
                            refresh();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs as soon as the upload call returns, before either callback, and each
                // callback calls refresh again.
                refresh();
            }
        }
    }

    /**
     * Upload through MSmartSDKHelper that stores the server URL itself, not a local file path,
     * under the account + "_photo" key and then shows it through updatePhoto.
     */
    public void uploadHeadImage(String photoPath) {

        showLoadDialog();

        MSmartSDKHelper.getUserManager().uploadUserProfilePhoto(photoPath, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();

                printLog("onError ErrorCode=" + errorMessage.getErrorCode());
                printLog("onError SubErrorCode=" + errorMessage.getSubErrorCode());
                printLog("onError ErrorMessage=" + errorMessage.getErrorMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                dismissLoadDialog();
                showToast(R.string.UpdateSuccess);
                String path = bundle.get("profilePicUrl").toString();
                // An empty URL leaves the preferences, the shared user info and the avatar
                // untouched.
                if (StringUtils.isNotEmpty(path)) {
                    String user = SharedPreferencesTool.getStringBySharedPreferences(
                            getContext(), "userLogin", "0");
                    SharedPreferencesTool.saveStringBySharedPreferences(getContext(), user + "_photo",
                            path);
                    if (Content.userInfo != null) {
                        Content.userInfo.setProfilePicUrl(path);
                    }
                    updatePhoto(path);
                }
            }
        });
    }

    /**
     * Resets the avatar by writing the bundled default head image to test2.jpg and uploading that
     * file the same way a picked photo is uploaded.
     */
    private void removeHeadIcon() {
        try {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.login_head_icon);
            File file = new File(path_sd + "/" + file_name + "/test2.jpg");
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            byte[] byte_file = null;
            // The default image is compressed for the upload file, while the success callback
            // later re-encodes bm with bitmap2Bytes into test.jpg.
            byte_file = ImageUtils.compressImage2Bytes(bm);
            ImageUtils.saveImage(path_sd + "/" + file_name + "/test2.jpg", byte_file);
            if (user_photo != null) {
                user_photo.setImageResource(R.drawable.login_head_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload runs even when writing test2.jpg failed, because the catch above only logs.
        showLoad();
        ((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager")).uploadUserProfilePhoto(
                path_sd + "/" + file_name + "/test2.jpg", new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {

                        for (String key : bundle.keySet()) {
                            Log.i("KESTREL", "Key=" + key + ", content=" + bundle.getString(key));
                        }
                        String profilePicUrl = bundle.getString("profilePicUrl");
                        // Unlike the gallery and camera callbacks, this one checks
                        // Content.userInfo for null and applies the new URL directly through
                        // updatePhoto instead of refresh.
                        if (Content.userInfo != null) {
                            Content.userInfo.setProfilePicUrl(profilePicUrl);
                        }
                        hideLoad();
                        updatePhoto(profilePicUrl);
                        File file = new File(path_sd + "/" + file_name + "/test.jpg");
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                        byte[] byte_file = null;
                        try {
                            byte_file = ImageUtils.bitmap2Bytes(bm);
                            ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg", byte_file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String user = SharedPreferencesTool.getStringBySharedPreferences(
                                getContext(), "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(getContext(), user + "_photo",
                                path_sd + "/" + file_name + "/test.jpg");
                        showToast("Remove success.");
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        printLog(errorMessage);
                        hideLoad();
                        // The error toast uses the Facebook SDK's application context and a text
                        // mapped from the sub error code, and a second "Remove fail." toast
                        // follows.
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                StringUtils.errorCodeToString(errorMessage.getSubErrorCode()), Toast.LENGTH_LONG)
                                .show();
                        String user = SharedPreferencesTool.getStringBySharedPreferences(
                                getContext(), "userLogin", "0");
                        // Falls back to the locally saved avatar path for user_photo, the same way
                        // as the other upload failures.
                        String userphoto = SharedPreferencesTool.getStringBySharedPreferences(getContext(), user + "_photo", "");
                        if (StringUtils.isNotEmpty(userphoto)) {
                            Uri uri = Uri.parse(userphoto);
                            if (user_photo != null) {
                                user_photo.setImageURI(uri);
                            }
                        }
                        showToast("Remove fail.");
                    }
                });
    }
}
