/*
 * Collects a feedback description, an optional email and up to nine images, then posts them as
 * JSON to a feedback endpoint. Images come from the gallery (system photo picker or ACTION_PICK,
 * depending on API level) or from the camera after a permission check. Each result is resolved to
 * a file path and inserted before the trailing add placeholder. Both submit buttons run
 * checkCanSubmit, which also fills the content, email and rating fields that submitFeedback reads.
 * One button posts at once; the other first starts a log upload whose zip-failure, upload-failure
 * and report callbacks call submitFeedback, and the success and error overrides close the loading
 * dialog and show the outcome.
 */
package com.branoro.air.ui.version4.activity.feedback;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.ChooseImageAdapter;
import com.branoro.air.ui.component.image.ImageLoadEntity;
import com.branoro.air.ui.component.image.ImageLoadView;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.FileUtils;
import com.branoro.air.ui.tools.LocationUtil;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.UriUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.model.UserInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.log.MLoggerHelper;
import com.branoro.cons.Content;
import com.branoro.cons.MLoggerUploadHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.log.sdk.upload.IFileProvider;
import com.branoro.log.sdk.upload.ILogUploader;
import com.branoro.log.sdk.upload.IStateCallback;
import com.branoro.log.sdk.upload.IUploadPoster;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedBackActivity extends JBaseActivity {

    public static final String TAG = "FeedBackActivity";

    public static final String FEEDBACK_CONTENT = "FEEDBACK_CONTENT_";
    public static final String FEEDBACK_EMAIL = "FEEDBACK_EMAIL_";
    public static final String FEEDBACK_IMAGES = "FEEDBACK_IMAGE_";
    public static final int REQUEST_CODE_ACTIVITY = 11111;

    private Button btn_submit;
    private Button btn_upload_submit;
    private EditText et_content;
    private EditText et_email;
    private RecyclerView recycler_view;
    private TextView tv_image_size;
    private String email;
    private String rating_num;
    private String content;

    private ChooseImageAdapter chooseImageAdapter;
    /**
     * Request code that onActivityResult matches to read a gallery pick from the returned intent's
     * data.
     */
    private final int IMAGE_CODE = 220;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the camera capture; its result is read from mCameraUri rather than from the
     * returned intent.
     */
    private final int CAMERA_REQUEST = 225;
    private String mCountryName = "";// 地址国家名称

    private String mCameraImagePath;// 相机调用的图片路径
    private Uri mCameraUri;// 调用相机传入调用到的Uri

    /**
     * Holds the chosen images, plus one trailing add placeholder (load status -1) whenever fewer
     * than nine are chosen; initView adds that placeholder once before the adapter gets the list.
     */
    private List<ImageLoadEntity> imageLoadEntityList = new ArrayList<>();
    /**
     * True on API 29 and above, where openCamera inserts a MediaStore entry instead of creating a
     * file in the app's pictures folder.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= 29;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the key release is handled, and true is returned so the default back handling does
        // not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            content = et_content.getText().toString();
            // A trimmed description of 11 characters or more asks whether to save; anything
            // shorter closes the screen without asking.
            if (!TextUtils.isEmpty(content) && content.trim().length() > 10) {
                onGoBackClick();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initBar() {
        initTitle(R.string.feedback);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void loadData() {
        // The country name arrives through a callback; until it does, mCountryName stays empty and
        // submitFeedback sends that empty string as location.
        LocationUtil.getLocationCountry(FeedBackActivity.this, new LocationUtil.LocationRequest() {
            @Override
            public void onResult(String countryName) {
                mCountryName = countryName;
            }
        });
    }

    private void onGoBackClick() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.Do_you_want_to_save_the_feedback));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.cancel();
            if (btn_upload_submit != null) {
                // Saving goes through the log-upload button's click handler, so it runs the same
                // double-click guard, validation and log upload as a manual tap.
                btn_upload_submit.performClick();
            }
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.cancel();
            finish();
        });
        builder.create().show();
    }


    /**
     * Registers a photo picker activity launcher in single-select mode.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        // Callback is invoked after the user selects a media item or closes the photo picker.
        if (uri != null) {
            // Registering in a field initializer happens while the activity is constructed, before
            // it starts, which AndroidX requires for result launchers.
            L.d("PhotoPicker", "Selected URI: " + uri);
            try {
                // The picker returns a content URI that must become a file path before it joins
                // the image list; any exception here is only printed, so no image is added.
                String realImageFilePath = UriUtil.getRealImageFilePath(FeedBackActivity.this,uri);
                updateImageDataUI(realImageFilePath);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            L.d("PhotoPicker", "No media selected");
        }
    });

    private void gotoImageChoose(Context context) {
        // API 33 always takes this branch: 34 and above open the system photo picker, while 33
        // uses ACTION_PICK on the external images collection.
        if (Build.VERSION.SDK_INT >= 33) {
            if (Build.VERSION.SDK_INT >= 34) {
                //TODO (打开相册选择器)
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
                return;
            } else {
                //TODO (打开指定路径的相册)
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentFromGallery.setType(IMAGE_TYPE); // 设置文件类型
                startActivityForResult(intentFromGallery,
                        IMAGE_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= 34) {
            //TODO (打开相册选择器)
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
            return;
        } else {
            // Below API 33 the gallery opens only when READ_EXTERNAL_STORAGE is granted; otherwise
            // the call does nothing.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //TODO (打开指定路径的相册)
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentFromGallery.setType(IMAGE_TYPE); // 设置文件类型
                startActivityForResult(intentFromGallery,
                        IMAGE_CODE);
            }
        }
    }

    private boolean checkImagePermission(Context context) {
        // From API 33 the gallery paths ask for no runtime permission, so this returns true; below
        // 33 it reports the READ_EXTERNAL_STORAGE grant.
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 34) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("lqr", "requestCode: " + requestCode + "resultCode" + resultCode);
        // Cancelled picks and captures are dropped here, as are results for any other request code
        // below.
        if (resultCode != RESULT_OK) return;
        String filePath = null;
        Log.d("lqr", "filePath: ");
        if (requestCode == IMAGE_CODE) {
            filePath = UriUtil.getRealImageFilePath(this, data.getData());
        } else if (requestCode == CAMERA_REQUEST) {
            // The camera writes into the URI chosen in openCamera, so the stored mCameraUri is
            // resolved instead of the intent's data.
            filePath = UriUtil.getRealImageFilePath(this,mCameraUri);
        } else {
            return;
        }
        updateImageDataUI(filePath);
    }

    private void updateImageDataUI(String filePath) {
        // A URI that could not be turned into a path gives a null or empty string and adds
        // nothing.
        if (TextUtils.isEmpty(filePath)) return;
        ImageLoadEntity entity = new ImageLoadEntity(true, 0);
        entity.setPath(filePath);
        // 默认就开始加载了
        if (getChooseImageSize() == 8) {
            imageLoadEntityList.remove(imageLoadEntityList.size() - 1);
            imageLoadEntityList.add(entity);
        } else {
            // Otherwise the image goes just before the placeholder: [a, b, placeholder] becomes
            // [a, b, c, placeholder].
            imageLoadEntityList.add(imageLoadEntityList.size() - 1, entity);
        }
        // The grid is redrawn before the count label is refreshed, and the label counts from the
        // adapter's list.
        chooseImageAdapter.notifyDataSetChanged();
        refreshImageSize();
    }

    //获取已选择的图片数量
    private int getChooseImageSize() {
        int count = 0;
        for (int i = 0; i < chooseImageAdapter.submitList().size(); i++) {
            if (chooseImageAdapter.submitList().get(i).getLoadStatus() != -1) {
                count++;
            }
        }
        return count;
    }

    private void refreshImageSize() {
        // Shows the count against the nine-image cap, for example "2/9".
        tv_image_size.setText(getChooseImageSize() + "/9");
    }

    public void deleteImage(ImageLoadEntity entity) {
        // Below nine entries the placeholder is already present, so the item is only removed.
        if (imageLoadEntityList.size() < 9) {
            imageLoadEntityList.remove(entity);
        } else if (imageLoadEntityList.size() == 9) {
            imageLoadEntityList.remove(entity);
            if (imageLoadEntityList.get(imageLoadEntityList.size() - 1).getLoadStatus() != -1) {
                imageLoadEntityList.add(new ImageLoadEntity(false, -1));
            }
        }
        chooseImageAdapter.notifyDataSetChanged();
        refreshImageSize();
    }

    public void showChooseImageDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem(getResources().getString(R.string.from_Photo), ActionSheetDialog.SheetItemColor.THEME_COLOR, input -> {
            // The gallery choice goes through the storage permission check, the camera choice
            // through the camera permission check.
            checkStoragePermission();
        }).addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.THEME_COLOR, input -> {
            try {
                checkCameraPermission();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).show();
    }

    private void checkStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // From API 33 the permission array is emptied, so no storage permission is asked for
        // there.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{};
        }
        if (Build.VERSION.SDK_INT >= 34) {
            permissions = new String[]{};
        }
        PermissionX.init(this)
                .permissions(permissions).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        Context context = ContextUtil.getApplicationContext();
                        // allGranted is not used; the callback re-checks with
                        // checkImagePermission, so a granted read permission is enough even if
                        // write was denied.
                        if (checkImagePermission(context)) {
                            gotoImageChoose(context);
                        } else {
                            showPermissionTips();
                        }
                    }
                });
    }

    private void checkCameraPermission() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // The camera opens only when the CAMERA permission was granted; a denial
                        // shows the dialog that leads to the settings page.
                        if (allGranted) {
                            openCamera();
                        } else {
                            showPermissionTips();
                        }
                    }
                });
    }

    private void showPermissionTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            // Sends the user to the app's permission page, where a denied permission can be
            // granted by hand.
            new PermissionPageUtils(FeedBackActivity.this).jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * 打开系统相机。
     */
    private void openCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        // On API 29 and above the photo is written into a new MediaStore image entry; below that,
        // into a file in the app's external pictures folder.
        if (isAndroidQ) {
            uri = createImageUri();
        } else {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                mCameraImagePath = imageFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= 24) {
                    // The FileProvider authority here is the package name, so the manifest's
                    // provider must declare that same authority or getUriForFile throws
                    // IllegalArgumentException.
                    uri = FileProvider.getUriForFile(this, getPackageName(), imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
            }
        }
        // Stored even when null so onActivityResult resolves the URI of this capture; without a
        // URI the camera is not launched and nothing is shown.
        mCameraUri = uri;
        if (uri != null) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the captured image into the URI it was given.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intentFromCapture, CAMERA_REQUEST);
        }
    }

    private Uri createImageUri() {
        String storageState = Environment.getExternalStorageState();
        // Falls back to the internal images collection when external storage is not mounted; the
        // empty ContentValues set no name or type.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }

    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat")
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File imageFolder = null;
        imageFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!imageFolder.exists()) {
            imageFolder.mkdir();
        }
        File imageFile = new File(imageFolder, timeStamp);
        String state = EnvironmentCompat.getStorageState(imageFile);
        // Returns null when the storage holding the file is not mounted, which makes openCamera
        // skip the capture.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return imageFile;
    }

    @Override
    public void onSucceed(String result, ResultModel model) {
        super.onSucceed(result, model);
        hideLoad();
        // An error code other than "0" is shown as a failure even though the request itself
        // completed.
        if (model.getErrCode().equals("0")) {
            CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
            builder.setTopImage(R.drawable.dialog_success);
            builder.setTitle(getString(R.string.succeed));
            builder.setMessage(getString(R.string.thank_you_for_your_feedback_we_will_follow_up_and_contact_you_via_email));
            builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> {
                dialog.cancel();
                // RESULT_OK tells the calling screen that the feedback was sent before this one
                // closes.
                setResult(RESULT_OK);
                finish();
            });
            CommontTipsDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        super.onError(error);
        // The loading dialog opened before the request is closed first, then the failure is shown.
        hideLoad();
        showErrorDialog();
    }


    private void showErrorDialog() {
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.fail));
        builder.setMessage(getString(R.string.Failed_please_upload_again));
        // Only the dialog closes; the form stays filled so the user can submit again.
        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> dialog.cancel());
        CommontTipsDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void initView() {
        createCustomLoadingDialog(getString(R.string.Feedback_is_being_sent));
        et_content = (EditText) findViewById(R.id.et_content);
        tv_image_size = (TextView) findViewById(R.id.tv_image_size);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_upload_submit = (Button) findViewById(R.id.btn_upload_submit);
        btn_submit.setOnClickListener(this);
        btn_upload_submit.setOnClickListener(this);
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from taking over drag gestures, so a long description can
                // scroll inside the field; returning false lets the EditText still handle the
                // touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // setFilters replaces the whole filter array, dropping any filter set in the layout such
        // as a length limit.
        et_content.setFilters(new InputFilter[]{new EmojiInputFilter()});

        findViewById(R.id.layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_content.getText().toString();
                // Same rule as the hardware back key: more than 10 trimmed characters prompts to
                // save, otherwise the screen closes.
                if (!TextUtils.isEmpty(content) && content.trim().length() > 10) {
                    onGoBackClick();
                } else {
                    finish();
                }
            }
        });
        // Portrait shows the images in a three-column grid; other orientations use a horizontal
        // row with 10 dp spacing.
        if (Utils.isScreenOriatationPortrait(this)) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recycler_view.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        // The single add placeholder that the image list keeps at its end while fewer than nine
        // images are chosen.
        imageLoadEntityList.add(new ImageLoadEntity(false, -1));
        chooseImageAdapter = new ChooseImageAdapter();
        chooseImageAdapter.setImageLoadListener(new ImageLoadView.ImageLoadActionListener() {
            @Override
            public void onAdd(ImageLoadEntity item) {
                // The same 300 ms guard is shared with the delete and submit actions, so a tap on
                // one can block a quick tap on another.
                if (isFastDoubleClick()) {
                    return;
                }
                showChooseImageDialog();
            }

            @Override
            public void onDelete(ImageLoadEntity item) {
                if (isFastDoubleClick()) {
                    return;
                }
                deleteImage(item);
            }
        });
        chooseImageAdapter.submitList(imageLoadEntityList);
        recycler_view.setAdapter(chooseImageAdapter);
        chooseImageAdapter.notifyDataSetChanged();
        // Prefills the email field from the stored user, except when that email contains "msmart".
        if (Content.userInfo != null && !TextUtils.isEmpty(Content.userInfo.getEmail()) && !Content.userInfo.getEmail().contains("msmart")) {
            et_email.setText(Content.userInfo.getEmail());
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Plain submit: validation, then the feedback request alone, with no log upload.
        if (v.getId() == R.id.btn_submit) {
            if (isFastDoubleClick()) {
                return;
            }
            if (checkCanSubmit()) {
                showLoadDialog();
                submitFeedback();
            }
        } else if (v.getId() == R.id.btn_upload_submit) {
            if (isFastDoubleClick()) {
                return;
            }
            if (!checkCanSubmit()) {
                return;
            }
            // Only the exact stored value "false" shows the reminder first; any other value,
            // including none, starts the log upload at once.
            String switchStatus = MideaSharePreference.getInstance(ContextUtil.getApplicationContext()).get("LOG_LOCAL_SWITCH");
            if ("false".equals(switchStatus)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.reminder);
                builder.setMessage(getString(R.string.Please_click_Upload_log_entry_above_feedback));
                builder.setMessageGravity(Gravity.START);
                // The reminder's only button continues with the upload, so it informs rather than
                // lets the user cancel.
                builder.setNeutralButton(R.string.confirm, (dialog, which) -> {
                    dialog.cancel();
                    showLoadDialog();
                    uploadLog();
                });
                builder.create().show();
            } else {
                showLoadDialog();
                uploadLog();
            }
        }
    }

    private boolean checkCanSubmit() {
        content = et_content.getText().toString();
        email = et_email.getText().toString();
        // Rating is always "5", since this screen has no rating input; the three fields set here
        // are what submitFeedback sends, so this check must run before it.
        rating_num = "5";
        // Rejects text whose trimmed length is below 10: "  too short  " trims to 9 characters and
        // is refused, while exactly 10 passes.
        if (TextUtils.isEmpty(content) || content.trim().length() < 10) {
            CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
            builder.setTopImage(R.drawable.dialog_failed);
            builder.setTitle(getString(R.string.kindly_remind));
            builder.setMessage(getString(R.string.The_problem_description_is_too_short));
            builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> dialog.cancel());
            builder.create().show();
            return false;
        }
        // Email is optional: an empty field passes, a filled one must match PasswordUtils.isEmail.
        if (!TextUtils.isEmpty(email) && !PasswordUtils.isEmail(email)) {
            showToast(R.string.Emailaccountformatisnotcorrect);
            return false;
        }
        return true;
    }


    /**
     * Runs after the log upload whether it succeeds or fails, so the feedback is always sent on
     * that path. Any exception, including a missing user, is logged, no request is made, and the
     * loading is hidden and the failure shown.
     */
    public void submitFeedback() {
        try {
            Map<String, Object> map = new HashMap();
            map.put("appId", Constant.APPID);
            map.put("appName", AppUtil.getAppName(this));
            map.put("userId", Content.userInfo.getId());
            map.put("appPlatform", "android");
            map.put("appRemark", "");
            map.put("appVersion", AppUtil.getVersionName(this));
            map.put("location", mCountryName);
            map.put("phoneBrand", Build.BRAND);
            map.put("phoneModel", Build.MODEL);
            map.put("phoneSysVersion", Build.VERSION.RELEASE);
            map.put("phoneRemark", "");
            map.put("remark", "");
            map.put("userDescription", content);
            map.put("userEmail", email);
            map.put("rating", rating_num);
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < chooseImageAdapter.submitList().size(); i++) {
                // 只提交已上传成功的图片
                if (chooseImageAdapter.submitList().get(i).getLoadStatus() == 3) {
                    imageList.add(chooseImageAdapter.submitList().get(i).getUrl());
                }
            }
            map.put("images", imageList);
            // The map is serialized with fastjson and posted with this activity as the callback,
            // whose onSucceed and onError close the loading dialog.
            RequestUtils.request("/orac-appmsg/v1/client/feedback/add", JSON.toJSONString(map), this);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            // runOnUiThread keeps the dialog work on the main thread whichever thread reached this
            // method, since the log-upload callbacks call it too.
            runOnUiThread(() -> {
                hideLoad();
                showErrorDialog();
            });
        }
    }

    /**
     * 两次短时间内点击不要再次相应事件了
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted taps.
     */
    private int TIME = 300;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long intervalTime = time - lastClickTime;
        // A tap within 300 ms of the last accepted one returns true without moving lastClickTime:
        // taps at t, t+200 and t+350 give false, true, false. A zero or negative interval counts
        // as a new tap.
        if (0 < intervalTime && intervalTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void uploadLog() {
        // Fallback identity sent with the logs when UserInfoHelper has no stored user.
        String userId = "100000";
        String userEmail = "feedback.user@mail.example";
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getId();
            userEmail = userInfo.getEmail();
        }
        // The uploader below sends the log file the SDK provides and relays progress, success and
        // failure to the SDK's poster; the state callbacks then decide when the feedback is
        // posted.
        MLoggerHelper.startUpload(getString(R.string.appId), LogEnableHelper.getLoggerAppKey(), userId, userEmail, new ILogUploader() {
            @Override
            public void upload(IFileProvider iFileProvider, final IUploadPoster iUploadPoster) {
                // The SDK supplies the path of the log file, and it is uploaded as is.
                String url = iFileProvider.getLogFile();
                File file = new File(url);
                MLoggerUploadHelper.uploadFile(file, new MLoggerUploadHelper.UploadListener() {
                    @Override
                    public void onSuccess(String url) {
                        iUploadPoster.onUploadSuccess(url);
                    }

                    @Override
                    public void onError(String message) {
                        iUploadPoster.onUploadFail(new Throwable(message));
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                        // 上传进度
                        iUploadPoster.onUploadProgress(currentSize, totalSize);
                    }
                });
            }
        }, new IStateCallback() {
            @Override
            public void onCommandFetchStart() {
                //指令拉取开始
                L.d(TAG, "onCommandFetchStart");
            }

            @Override
            public void onCommandFetchFail(Throwable throwable) {
                //指令拉取失败
                L.d(TAG, "onCommandFetchFail");
            }

            @Override
            public void onCommandFetchSuccess(String s) {
                //指令拉取成功
                L.d(TAG, "onCommandFetchSuccess");
            }

            @Override
            public void onZipStart() {
                //打包开始
                L.d(TAG, "onZipStart");
            }

            @Override
            public void onZipFail(Throwable throwable) {
                //打包发生错误
                L.d(TAG, "onZipFail");
                L.d(TAG, throwable.getMessage());
                // When zipping fails the local log folders are cleared, a toast reports it, and
                // the feedback is still posted without logs.
                deleteSLKLog();
                postShowToast(R.string.Failed_please_upload_again);
                submitFeedback();
            }

            @Override
            public void onZipSuccess(String s) {
                //打包成功
                L.d(TAG, "onZipSuccess");
            }

            @Override
            public void onUploadStart() {
                //上传开始
                L.d(TAG, "onUploadStart");
            }

            @Override
            public void onUploadFail(Throwable throwable) {
                //上传失败
                L.d(TAG, "onUploadFail");
                L.d(TAG, "onUploadFail " + throwable.getMessage());
                // Same handling as a zip failure: clear the local logs, show the toast, and still
                // post the feedback.
                deleteSLKLog();
                postShowToast(R.string.Failed_please_upload_again);
                submitFeedback();
            }

            @Override
            public void onUploadProgress(long current, long total) {
            }

            @Override
            public void onUploadSuccess(String s) {
                //上传成功
                L.d(TAG, "onUploadSuccess");
            }

            @Override
            public void onReportStart() {
                //上报开始
                L.d(TAG, "onReportStart");
            }

            @Override
            public void onReportFail(Throwable throwable) {
                //上报失败
                L.d(TAG, "onReportFail");
                L.d(TAG, "onReportFail" + throwable.getMessage());
                // A report failure still posts the feedback, but the local logs are kept here.
                postShowToast(R.string.Failed_please_upload_again);
                submitFeedback();
            }

            @Override
            public void onReportSuccess() {
                //上报成功
                L.d(TAG, "onReportSuccess");
                // After a successful report the feedback is posted.
                submitFeedback();
            }
        });
    }

    private void deleteSLKLog() {
        L.d(TAG, "deleteSLKLog");
        // Folder clearing runs on the IO thread so file deletion does not block the screen.
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // Clears the contents of the SLK and java folders under the app's external files
                // directory; the call passes the folders themselves to
                // FileUtils.deleteFolderContent.
                File file = new File(ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "SLK");
                FileUtils.deleteFolderContent(file);
                file = new File(ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "java");
                FileUtils.deleteFolderContent(file);
            }
        });
    }

}
