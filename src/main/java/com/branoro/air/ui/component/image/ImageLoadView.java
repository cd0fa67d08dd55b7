/*
 * Shows one ImageLoadEntity's picture under an overlay mask chosen by its status.
 * setImageLoadEntity attaches this view's status listener to the entity and loads the image from
 * the local path, or else the url, through Glide. checkStatus then maps the status to a StatusView
 * state and starts an upload through ImageUploadHelper when a NORMAL entity needs one. Later
 * status changes arrive through the listener and are posted back to re-run checkStatus. Clicks on
 * the masks are forwarded: the empty mask goes to onAdd, the delete button to onDelete, and the
 * error mask retries the load.
 */
package com.branoro.air.ui.component.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.component.statusView.StatusView;

import java.io.File;

public class ImageLoadView extends FrameLayout {

    private ImageView mImageView;
    private LinearLayout mMaskContainer;
    private StatusView mStatusView;
    private ImageLoadEntity mImageLoadEntity;
    private ImageLoadActionListener mImageLoadActionListener;
    private ImageStatusListener mImageStatusListener;

    public ImageLoadView(Context context) {
        this(context, null);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creates the StatusView and the status listener, which every setter and checkStatus rely
        // on.
        inflateContentViewWithContext(context);
    }

    public void setOnImageLoadListener(ImageLoadActionListener imageLoadListener) {
        mImageLoadActionListener = imageLoadListener;
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with ImageLoadView");
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_image_load_view_layout, this, true);
        mImageView = findViewById(R.id.image);
        mMaskContainer = findViewById(R.id.maskContainer);

        // The four mask layouts are inflated into maskContainer; checkStatus picks among them with
        // react codes.
        mStatusView = new StatusView(context);
        mStatusView.setEmptyView(R.layout.widget_image_load_mask_empty);
        mStatusView.setCustomView(R.layout.widget_image_load_mask_customize);
        mStatusView.setLoadingView(R.layout.widget_image_load_mask_loading);
        mStatusView.setErrorView(R.layout.widget_image_load_mask_error);
        mStatusView.showAt(mMaskContainer);

        // The click handlers read mEntity-bound fields at click time, so they act on whichever
        // entity is bound then, which may be null.
        mStatusView.getEmptyView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageLoadActionListener != null) {
                    mImageLoadActionListener.onAdd(mImageLoadEntity);
                }
            }
        });

        mStatusView.getCustomeView().findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageLoadActionListener != null) {
                    mImageLoadActionListener.onDelete(mImageLoadEntity);
                }
            }
        });

        // Resetting to NORMAL before loadImage sends checkStatus back through the NORMAL branch,
        // which starts a new upload if the entity still needs one and has no url.
        mStatusView.getErrorView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageLoadEntity != null) {
                    mImageLoadEntity.setLoadStatus(ImageLoadEntity.STATUS_NORMAL);
                }
                loadImage();
            }
        });

        ImageView loadingView = mStatusView.getLoadingView().findViewById(R.id.loadingView);
        // A null interpolator makes the ViewPropertyAnimator linear, so the rotation fallback in
        // checkStatus turns at a constant speed.
        loadingView.animate().setInterpolator(null);
        mImageStatusListener = new ImageStatusListener() {
            @Override
            public void onStatusChanged(int status) {
                // Posting defers checkStatus to the view's message queue, so a status set from any
                // thread updates the mask on the view's thread after the current pass finishes.
                ImageLoadView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        checkStatus();
                    }
                });
            }
        };
    }

    public ImageLoadEntity getImageLoadEntity() {
        return mImageLoadEntity;
    }

    /**
     * The entity must be non-null, because the listener is attached before anything else happens.
     */
    public void setImageLoadEntity(ImageLoadEntity imageLoadEntity) {
        imageLoadEntity.setImageStatusListener(mImageStatusListener);
        mImageLoadEntity = imageLoadEntity;
        loadImage();
    }

    public void loadImage() {
        if (mImageLoadEntity == null) {
            return;
        }
        // A non-empty local path takes priority over the url; if both are empty, nothing is loaded
        // but the mask is still updated.
        if (!TextUtils.isEmpty(mImageLoadEntity.getPath())) {
            File image = new File(mImageLoadEntity.getPath());
            Glide.with(this).load(image).placeholder(R.drawable.icon_image_placehold).error(R.drawable.icon_image_placehold).into(mImageView);
        } else if (!TextUtils.isEmpty(mImageLoadEntity.getUrl())) {
            Glide.with(this).load(mImageLoadEntity.getUrl()).placeholder(R.drawable.icon_image_placehold).error(R.drawable.icon_image_placehold).into(mImageView);
        }
        //检测是否需要上传图片
        checkStatus();
    }

    /**
     * 检测是否需要上传图片
     */
    private boolean checkIfNeedUpload() {
        if (mImageLoadEntity == null) {
            return false;
        }
        // An upload starts only when the entity needs one and has no url yet; once a successful
        // upload sets the url, later passes do not upload again.
        if (mImageLoadEntity.isNeedUpload() && TextUtils.isEmpty(mImageLoadEntity.getUrl())) {
            ImageUploadHelper.upload(mImageLoadEntity.getPath(), mImageLoadEntity);
            return true;
        }
        return false;
    }

    private void checkStatus() {
        if (mImageLoadEntity == null || mStatusView == null) {
            return;
        }
        switch (mImageLoadEntity.getLoadStatus()) {
            case ImageLoadEntity.STATUS_ADD: {
                mStatusView.react(-1);
                break;
            }
            // Example: with needUpload true and an empty url, an upload starts and react(0) is
            // called; with needUpload true and a url, react(404) is called, as for DONE; with
            // needUpload false, react(1) is called.
            case ImageLoadEntity.STATUS_NORMAL: {
                //普通状态时会去状态判断是否需要上传
                //不需要上传的话直接显示已上传的图片
                if (checkIfNeedUpload()) {
                    mStatusView.react(0);
                } else if (mImageLoadEntity.isNeedUpload()) {
                    mStatusView.react(404);
                } else {
                    mStatusView.react(1);
                }
                break;
            }
            case ImageLoadEntity.STATUS_UPLOAD_DONE: {
                mStatusView.react(404);
                break;
            }
            case ImageLoadEntity.STATUS_UPLOADING: {
                mStatusView.react(0);
                ImageView loadingView = mStatusView.getLoadingView().findViewById(R.id.loadingView);
                Drawable animate = loadingView.getDrawable();
                if (animate instanceof Animatable) {
                    ((Animatable) animate).start();
                } else {
                    // The view turns 36000 degrees over 100 seconds, which is one turn per second.
                    loadingView.animate().rotation(360 * 100).setDuration(100 * 1000);//如果没有帧动画，使用补间
                }
                break;
            }
            case ImageLoadEntity.STATUS_UPLOAD_FAIL: {
                mStatusView.react(403);
                break;
            }
            // Any other code leaves the mask as it is.
            default:break;
        }
    }

    public interface ImageLoadActionListener {
        void onAdd(ImageLoadEntity imageLoadEntity);

        void onDelete(ImageLoadEntity imageLoadEntity);
    }

    public interface ImageStatusListener {
        void onStatusChanged(int status);
    }
}
