/*
 * Runs the profile screen: a nickname field, an email label, a photo and a change-password link.
 * Views and the bar are set up in the initView and initBar overrides. Save sends the nickname
 * through modifyUserInfo. Tapping the photo opens a dialog to pick from the album or take a
 * picture, and onActivityResult decodes the image at reduced size, shows it, writes a compressed
 * copy and uploads that copy. After a successful upload, the profile URL goes into
 * Content.userInfo, and a full copy is saved locally, with its path recorded in preferences. After
 * a failed upload, the photo is restored from that saved path. UIHandler messages are handled in
 * handleMsg.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.ImageUtils;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.view.JEditView;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

public class AboutMeActivity extends JBaseActivity {

    private JEditView mNickName;
    private ImageView user_photo;
    private TextView tv_emaillogin;
    private AlertDialog dialog;
    /**
     * MIME type for the album picker intent.
     */
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private final int IMAGE_CODE = 220;
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private final int CAMERA_REQUEST = 1;
    /**
     * Root of external storage. The camera file, the upload copy and the local cached photo all
     * sit in one subfolder under it.
     */
    String path_sd = Environment.getExternalStorageDirectory().toString();
    /**
     * The most recently decoded photo. The upload callbacks read it later to write test.jpg, so a
     * new pick made before a callback runs replaces what gets saved.
     */
    Bitmap bm = null;
    /**
     * File path of the album image, read from the MediaStore DATA column.
     */
    private  String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate; initView looks up views with findViewById, so
        // the layout must exist when it runs.
        setContentView(R.layout.activity_about_me);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMsg(Message msg){
        super.handleMsg(msg);
        hideLoad();
        switch (msg.what) {
            case 0:
                String str = (String) msg.obj;
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Bitmap bmps = (Bitmap) msg.obj;
                user_photo.setImageBitmap(bmps);
                break;
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Me);
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {
        RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.layout_pwd);
        relativeLayout.setOnClickListener(this);
        user_photo = (ImageView) findViewById(R.id.userIcon);
        user_photo.setOnClickListener(this);
        mNickName = (JEditView) findViewById(R.id.et_nicheng);
        tv_emaillogin = (TextView) findViewById(R.id.tv_emaillogin);
        String tempLoginName = null;
        // The shown name is the nickname, falling back to the email. Without userInfo, the saved
        // "userLogin" preference (default "0") is used for both the label and the name.
        if (Content.userInfo != null) {
            tempLoginName = Content.userInfo.getNickName();
            if (StringUtils.isNullorEmpty(tempLoginName)) {
                tempLoginName = Content.userInfo.getEmail();
            }
            tv_emaillogin.setText(Content.userInfo.getEmail());
        } else {
            tempLoginName = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
            tv_emaillogin.setText(tempLoginName);
        }
        if (!StringUtils.isNullorEmpty(tempLoginName) && tempLoginName.contains("@")) {
            tempLoginName = tempLoginName.substring(0, tempLoginName.indexOf("@"));
        }
        mNickName.setText(tempLoginName);

        // Glide loads the profile picture only when userInfo has a non-empty URL; otherwise the
        // layout's image stays.
        if (Content.userInfo != null) {
            String profile_url = Content.userInfo.getProfilePicUrl();
            if (!StringUtils.isNullorEmpty(profile_url)) {
                Glide.with(this).load(profile_url).into(user_photo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.layout_pwd:
                Intent intentReset = new Intent(this, ResetPasswordActivity.class);
                startActivity(intentReset);
                break;

            case R.id.right_part:
                if (TextUtils.isEmpty(mNickName.getText().toString())) {
                    Toast.makeText(AboutMeActivity.this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
                    return;
                }
                // Nicknames longer than 35 characters are rejected. A 36-character name only gets
                // the toast.
                if(mNickName.getText().toString().length()>35){
                    Toast.makeText(AboutMeActivity.this,  R.string.Usernamecantexceed20characters, Toast.LENGTH_LONG).show();
                    return ;
                }
                if(Content.currUser==null){
                    return;
                }
                showLoad();
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                // On success the callback posts a success toast through UIHandler, stores the name
                // under the "username" preference and closes the screen. On error it posts the
                // message for the sub-error code.
                userManager.modifyUserInfo(mNickName.getText().toString(),true,"","","","", new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        AboutMeActivity.this.hideLoad();
                        // Content.userInfo is updated only when it is set. The stored name is
                        // whatever the field holds when the callback runs.
                        if (Content.userInfo != null) {
                            Content.userInfo.setNickName(mNickName.getText().toString());
                        }
                        String string= getResources().getString(R.string.UpdateSuccess);
                        // Message 0 shows this text as a toast in handleMsg, which also calls
                        // hideLoad again.
                        UIHandler.obtainMessage(0, string).sendToTarget();
                        SharedPreferencesTool.put(AboutMeActivity.this, "username", mNickName.getText().toString());
                        finish();
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        // Only a toast is shown here; the screen stays open, and handleMsg hides
                        // the loading indicator.
                        UIHandler.obtainMessage(0,StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode())).sendToTarget();
                    }
                });

                break;

            case R.id.userIcon:
                View view = View.inflate(this, R.layout.dialog_for_me, null);
                dialog = new AlertDialog.Builder(this).setView(view).create();
                dialog.show();
                TextView f = (TextView) view.findViewById(R.id.From_the_album);
                TextView fr = (TextView) view.findViewById(R.id.Take_picture);
                TextView tv_three = (TextView) view.findViewById(R.id.Cancel);
                f.setOnClickListener(this);
                fr.setOnClickListener(this);
                tv_three.setOnClickListener(this);

                break;
            case R.id.From_the_album:
                dialog.cancel();
                PermissionUtils.requestStoragePermission(this);
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(IMAGE_TYPE);
                // The chosen image comes back to onActivityResult with IMAGE_CODE.
                startActivityForResult(Intent.createChooser(intent, "Pick any photo"),IMAGE_CODE);
                break;

            case R.id.Take_picture:
                dialog.cancel();
                try {
                    // The camera writes to takePhoto.jpg under path_sd, and the CAMERA_REQUEST
                    // branch reads that file. Any exception is only logged.
                    PermissionUtils.startActionCapture(this,new File(path_sd + "/midea/takePhoto.jpg"), CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.Cancel:
                dialog.cancel();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches are skipped when the picker or camera was cancelled or failed.
        if(resultCode != RESULT_OK){
            return;
        }
        Uri selectedImage;
        ContentResolver resolver = getContentResolver();
        if (requestCode == IMAGE_CODE) {
            Log.d("June", "IMAGE_CODE");
            try {
                // 获得图片的uri
                selectedImage = data.getData();

                // The DATA column maps the picked content URI to a file path, and only the first
                // row is read.
                final String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = MediaStore.Images.Media.query(resolver,
                        selectedImage, proj);
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Log.d("June", "path1=" + path);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without loading any pixels, so
                // bm is null after this call.
                opts.inJustDecodeBounds = true;
                bm = BitmapFactory.decodeFile(path, opts);
                int DesWidth = 320;
                int DesHeight = 240;
                // The sample size is the larger ratio to 320x240. For a 4000x3000 image that is
                // max(12, 12) = 12; the decoder rounds this down to 8, giving 500x375. For a
                // 300x200 image both ratios are 0, which is treated as 1, so the image decodes at
                // full size.
                opts.inSampleSize = Math.max(opts.outWidth / DesWidth,
                        opts.outHeight / DesHeight);
                opts.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(path, opts);
                // 把得到的图片绑定在控件上显示
                user_photo.setImageBitmap(bm);
                // test2.jpg holds the compressed copy that gets uploaded. Any old copy is deleted
                // first.
                File downloadFile = new File(path_sd + "/midea/test2.jpg");
                if (downloadFile.isFile() && downloadFile.exists()) {
                    downloadFile.delete();
                }
                ImageUtils.saveImage(path_sd + "/midea/test2.jpg", ImageUtils.compressImage2Bytes(bm));
                showLoad();
                final MSmartUserManager uploadImageManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                uploadImageManager.uploadUserProfilePhoto(path_sd + "/midea/test2.jpg", new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // Every key the server returned is logged before the URL is read.
                        Set<String> set = bundle.keySet();
                        for (String key : set) {
                            Log.i("JUNE", "Key=" + key + ", content=" + bundle.getString(key));
                        }
                        String profile_url = bundle.getString("profilePicUrl");
                        // The new URL is taken from the "profilePicUrl" key.
                        Content.userInfo.setProfilePicUrl(profile_url);
                        hideLoad();
                        // test.jpg keeps the uncompressed bytes of bm as the local cached photo.
                        File downloadFile = new File(path_sd + "/midea/test.jpg");
                        if (downloadFile.isFile() && downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        try {
                            ImageUtils.saveImage(path_sd + "/midea/test.jpg", ImageUtils.bitmap2Bytes(bm));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //保存相片的本地路径
                        String temp = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, temp + "_photo", path_sd + "/midea/test.jpg");
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        hideLoad();
                        Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode()), Toast.LENGTH_LONG).show();
                        // The view reverts to the last cached photo only if one was recorded; an
                        // empty value keeps the newly shown bitmap.
                        String temp = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        String imageUrlLocal = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, temp + "_photo", "");
                        if (!imageUrlLocal.equals("")) {
                            Uri url = Uri.parse(imageUrlLocal);
                            user_photo.setImageURI(url);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception in the album branch, including a missing URI or cursor, is only
                // logged, and the view keeps whatever was set before the failure.
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            // Same two-pass downsampling as the album branch, with the two ratios spelled out.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            bm = BitmapFactory.decodeFile(path_sd + "/midea/takePhoto.jpg", opts);

            int DesWidth = 320;
            int DesHeight = 240;
            int widthRatio = opts.outWidth / DesWidth;
            int heightRatio = opts.outHeight / DesHeight;
            opts.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
            opts.inJustDecodeBounds = false;

            bm = BitmapFactory.decodeFile(path_sd + "/midea/takePhoto.jpg", opts);
            // 把得到的图片绑定在控件上显示
            user_photo.setImageBitmap(bm);

            // The upload flow and its callbacks match the album branch; here only IOException is
            // caught.
            try {
                File downloadFile = new File(path_sd + "/midea/test2.jpg");
                if (downloadFile.isFile() && downloadFile.exists()) {
                    downloadFile.delete();
                }
                ImageUtils.saveImage(path_sd + "/midea/test2.jpg", ImageUtils.compressImage2Bytes(bm));
                showLoad();
                final MSmartUserManager uploadImageManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                uploadImageManager.uploadUserProfilePhoto(path_sd + "/midea/test2.jpg", new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        Set<String> set = bundle.keySet();
                        for (String key : set) {
                            Log.i("JUNE", "Key=" + key + ", content=" + bundle.getString(key));
                        }
                        String profile_url = bundle.getString("profilePicUrl");
                        Content.userInfo.setProfilePicUrl(profile_url);
                        hideLoad();
                        File downloadFile = new File(path_sd + "/midea/test.jpg");
                        if (downloadFile.isFile() && downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        try {
                            ImageUtils.saveImage(path_sd + "/midea/test.jpg", ImageUtils.bitmap2Bytes(bm));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //保存相片的本地路径
                        String temp = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, temp + "_photo", path_sd + "/midea/test.jpg");
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        hideLoad();
                        Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode()), Toast.LENGTH_LONG).show();
                        String temp = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        String imageUrlLocal = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, temp + "_photo", "");
                        if (!imageUrlLocal.equals("")) {
                            Uri url = Uri.parse(imageUrlLocal);
                            user_photo.setImageURI(url);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the URL with a 5-second connect timeout, creates the directory path if needed, decodes
     * the stream into a bitmap and saves it to path + name. That string is joined as-is, so path
     * needs a trailing separator, as in "/dir/" + "a.jpg". Exceptions go to the caller.
     */
    public void downloadphoto(String url, String path, String name) throws Exception {
        Log.d("June", "download...");
        URL pathUrl = new URL(url);
        URLConnection conn = pathUrl.openConnection();
        conn.setConnectTimeout(5000);//5秒
        InputStream inputStream = conn.getInputStream();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        ImageUtils.saveImage(path + name, ImageUtils.bitmap2Bytes(bitmap));
        Log.d("June", "ok");
    }
}
