/*
 * Implements the chat SDK's image-loader interface with Glide. loadImageSync blocks until a bitmap
 * is ready. loadImage hands the result to the listener through a CustomTarget. In both, a width or
 * height of 0 or less is passed to Glide as SIZE_ORIGINAL.
 */
package unicorn;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Loads the chat's pictures with Glide. A width or height of 0 or less means the picture's own size.
 */
public class UnicornImageLoaderFactory implements UnicornImageLoader {
    private final Context context;

    public UnicornImageLoaderFactory(Context context) {
        // The application context means Glide.with ties these requests to the app's lifetime
        // rather than to a screen's.
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // get() blocks the calling thread until Glide has decoded the bitmap or failed.
        try {
            return Glide.with(context).asBitmap().load(uri)
                    .submit(width > 0 ? width : CustomTarget.SIZE_ORIGINAL, height > 0 ? height : CustomTarget.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            // Every failure, including interruption of the wait, comes back as null instead of an
            // exception.
            return null;
        }
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        Glide.with(context).asBitmap().load(uri)
                .into(new CustomTarget<Bitmap>(width > 0 ? width : CustomTarget.SIZE_ORIGINAL, height > 0 ? height : CustomTarget.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                        if (listener != null) {
                            // A failure reaches the listener as an exception that names the URI.
                            listener.onLoadFailed(new IllegalStateException("Could not load " + uri));
                        }
                    }

                    @Override
                    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                        // the bitmap went to the listener; this target holds no view to clear
                    }
                });
    }
}
