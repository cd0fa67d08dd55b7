/*
 * Holds the state of one image slot: local path, remote url, whether it must be uploaded, and a
 * load status code. setLoadStatus pushes each new status to the single attached
 * ImageStatusListener. That is how upload progress set by ImageUploadHelper reaches the
 * ImageLoadView showing the slot. The diff hooks supply no payload and no id.
 */
package com.branoro.air.ui.component.image;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

public class ImageLoadEntity implements IBaseDiffData {

    /**
     * STATUS_ADD marks a slot whose view shows the add mask; the other codes cover a real image
     * from NORMAL through UPLOADING to DONE or FAIL.
     */
    public static final int STATUS_ADD = -1;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_UPLOAD_FAIL = 1;
    public static final int STATUS_UPLOADING = 2;
    public static final int STATUS_UPLOAD_DONE = 3;

    private boolean mNeedUpload;
    /**
     * Stays NORMAL unless the constructor taking a loadStatus is used.
     */
    private int mLoadStatus = STATUS_NORMAL;
    private String mPath;
    private String mUrl;

    /**
     * Only one listener is held; setting another replaces it.
     */
    private ImageLoadView.ImageStatusListener mImageStatusListener;

    public ImageLoadEntity() {
        mNeedUpload = false;
        mLoadStatus = STATUS_NORMAL;
    }

    public ImageLoadEntity(boolean needUpload, String path) {
        mNeedUpload = needUpload;
        mPath = path;
    }

    public ImageLoadEntity(boolean needUpload, String path, String url) {
        mNeedUpload = needUpload;
        mPath = path;
        mUrl = url;
    }

    public ImageLoadEntity(boolean needUpload, int loadStatus) {
        mNeedUpload = needUpload;
        mLoadStatus = loadStatus;
    }

    public boolean isNeedUpload() {
        return mNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        mNeedUpload = needUpload;
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    /**
     * The listener runs synchronously on the calling thread, so ImageLoadView's listener reposts
     * the work to its own thread.
     */
    public void setLoadStatus(int loadStatus) {
        mLoadStatus = loadStatus;
        if (mImageStatusListener != null) {
            mImageStatusListener.onStatusChanged(mLoadStatus);
        }
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public ImageLoadView.ImageStatusListener getImageStatusListener() {
        return mImageStatusListener;
    }

    /**
     * ImageLoadView sets this in setImageLoadEntity, which makes later status changes refresh that
     * view's mask.
     */
    public void setImageStatusListener(ImageLoadView.ImageStatusListener imageStatusListener) {
        mImageStatusListener = imageStatusListener;
    }

    @Nullable
    @Override
    public Bundle getChangePayload(IBaseDiffData newItemData) {
        return null;
    }

    @Nullable
    @Override
    public String getItemSameId() {
        return null;
    }
}
