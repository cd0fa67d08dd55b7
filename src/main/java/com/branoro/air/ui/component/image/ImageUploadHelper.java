/*
 * Uploads image files to a fixed endpoint as a request field named "image", in two ways. The
 * entity path first compresses the file with Luban, then posts it. It reports through the entity's
 * status: UPLOADING while working, then DONE with the returned url, or FAIL with a toast, which
 * the bound ImageLoadView picks up. The callback path posts the original file without compression
 * and reports only to an UploadCallback. Both read the url from the first element of the parsed
 * response array.
 */
package com.branoro.air.ui.component.image;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.api.handler.ResponseFileHandler;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUploadHelper {

    /**
     * Passed to Luban's ignoreBy, which leaves files under this size uncompressed: 2 * 1024 = 2048
     * KB.
     */
    public static final int UPLOAD_IMAGE_SIZE = 2 * 1024; //单位kb

    public static void upload(String imagePath, ImageLoadEntity imageLoadEntity) {
        ImageUploadHelper.compress(imagePath, UPLOAD_IMAGE_SIZE, imageLoadEntity);
    }

    /**
     * 压缩图片，完成后上传
     */
    private static void compress(String imagePath, int limitSize, ImageLoadEntity imageLoadEntity) {
        try {
            // For an empty path the method returns without changing the entity's status.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            Luban.with(ContextUtil.getApplicationContext()).ignoreBy(limitSize).load(new File(imagePath))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // The status becomes UPLOADING as soon as compression starts, before
                            // any network call.
                            imageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_UPLOADING);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file is handed on, and the status stays UPLOADING
                            // until the server responds.
                            uploadFile(file, imageLoadEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            imageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_UPLOAD_FAIL);
                            showErrorTip();
                            L.e("ImageUploadHelper compress onError ", e.getMessage());
                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while setting up compression is only logged and leaves the
            // status unchanged.
            L.e("ImageUploadHelper compress catch", e.getMessage());
        }
    }

    /**
     * 调用接口上传图片到服务器
     */
    private static void uploadFile(File file, ImageLoadEntity imageLoadEntity) {
        if (file == null) {
            return;
        }
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("image", file);

            BaseRequestUtils.request(ContextUtil.getApplicationContext(), "https://api.example/upload/image", requestParams, new ResponseFileHandler() {
                @Override
                public void onProgress(long bytesWritten, long totalSize, int currentSpeedKB) {
                    // Each progress event sets UPLOADING again, and each one notifies the
                    // listener, which posts another checkStatus.
                    imageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_UPLOADING);
                }

                @Override
                public void onSuccess(String data) {
                    List<ImageBean> beans = HttpResponseConvertUtil.convertArray(ImageBean.class, data);
                    // The url is stored before the status changes to DONE, so the listener already
                    // sees the url; a later checkStatus then finds the url set and does not upload
                    // again.
                    imageLoadEntity.setUrl(beans.get(0).getUrl());
                    imageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_UPLOAD_DONE);
                }

                @Override
                public void onError(String data) {
                    imageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_UPLOAD_FAIL);
                    showErrorTip();
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is reported the same way as a server
            // error: FAIL plus a toast.
            imageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_UPLOAD_FAIL);
            showErrorTip();
            e.printStackTrace();
            L.e("ImageUploadHelper uploadFile catch", e.getMessage());
        }
    }

    private static void showErrorTip() {
        // The toast is posted to the UI thread, so showErrorTip can be called from any thread.
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(ContextUtil.getApplicationContext(), ContextUtil.getApplicationContext().getString(R.string.upload_image_error_tip));
            }
        });
    }

    /**
     * For a non-empty path, one of these methods is called per request; for an empty path, neither
     * is called.
     */
    public interface UploadCallback {
        void onError();

        void onSuccess(String url);
    }

    /**
     * Sends the file as-is, ignores progress, and accepts a null callback.
     */
    public static void upload(String imagePath, UploadCallback callback) {
        try {
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            File file = new File(imagePath);
            RequestParams requestParams = new RequestParams();
            requestParams.put("image", file);

            BaseRequestUtils.request(ContextUtil.getApplicationContext(), "https://api.example/upload/image", requestParams, new ResponseFileHandler() {
                @Override
                public void onProgress(long bytesWritten, long totalSize, int currentSpeedKB) {

                }

                @Override
                public void onSuccess(String data) {
                    List<ImageBean> beans = HttpResponseConvertUtil.convertArray(ImageBean.class, data);
                    if (callback != null) {
                        callback.onSuccess(beans.get(0).getUrl());
                    }
                }

                @Override
                public void onError(String data) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("ImageUploadHelper upload catch", e.getMessage());
            if (callback != null) {
                callback.onError();
            }
        }
    }
}
