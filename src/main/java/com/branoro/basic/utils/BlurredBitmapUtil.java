/*
 * Blurs bitmaps on the GPU and builds blurred screenshots of the top activity. getScreenshotBitmap
 * captures the activity's content view. getBlurredBitmap draws that bitmap through a RenderNode
 * with a blur RenderEffect into an ImageReader surface, then wraps the resulting hardware buffer
 * as a bitmap. convertBitmap turns the result into a drawable using the top activity's resources.
 * Each step returns null when ActivityStackHelper has no top activity.
 */
package com.branoro.basic.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.view.View;

public class BlurredBitmapUtil {

    public static Drawable getScreenshotBlurredBitmap() {
        // Uses a blur radius of 12 in both directions.
        Bitmap bitmap = getBlurredBitmap(getScreenshotBitmap(), 12);
        return convertBitmap(bitmap);
    }

    public static Bitmap getBlurredBitmap(Bitmap bt, float blurWidth) {
        Activity topActivity = ActivityStackHelper.getTopActivity();
        if (topActivity == null) {
            return null;
        }
        // Below Android S, or when the GPU path throws before wrapping, the input bitmap itself is
        // returned unblurred.
        Bitmap blurredBitmap = bt;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ImageReader imageReader = null;
            Image image = null;
            HardwareBuffer hardwareBuffer = null;
            RenderNode node = null;
            HardwareRenderer renderer = null;
            try {
                // The reader matches the source size and uses RGBA_8888 with GPU sampling and
                // color output usage, so the renderer can draw into it; it holds up to 2 images.
                imageReader = ImageReader.newInstance(
                    bt.getWidth(),
                    bt.getHeight(),
                    PixelFormat.RGBA_8888, 2,
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
                            | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
                node = new RenderNode("BlurEffect");
                renderer = new HardwareRenderer();
                renderer.setSurface(imageReader.getSurface());
                renderer.setContentRoot(node);
                node.setPosition(0, 0, imageReader.getWidth(), imageReader.getHeight());
                RenderEffect blurEffect = RenderEffect.createBlurEffect(blurWidth, blurWidth,
                        Shader.TileMode.MIRROR);
                node.setRenderEffect(blurEffect);
                RecordingCanvas canvas = node.beginRecording();
                canvas.drawBitmap(bt, 0, 0, null);
                node.endRecording();
                // Waiting for present makes sure the frame has reached the reader before
                // acquireLatestImage reads it.
                renderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
                image = imageReader.acquireLatestImage();
                hardwareBuffer = image.getHardwareBuffer();
                blurredBitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the buffer, image, reader, node display list and renderer, whether or
                // not blurring succeeded.
                if(hardwareBuffer != null){
                    hardwareBuffer.close();
                }
                if(image != null){
                    image.close();
                }
                if(imageReader != null){
                    imageReader.close();
                }
                if(node != null){
                    node.discardDisplayList();
                }
                if(renderer != null){
                    renderer.destroy();
                }
            }
        }
        return blurredBitmap;
    }

    public static Bitmap getScreenshotBitmap() {
        if (ActivityStackHelper.getTopActivity() == null) {
            return null;
        }
        View view = ActivityStackHelper.getTopActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // The content view is drawn into its drawing cache, a bitmap is made from that cache, and
        // only then is caching turned off again.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static Drawable convertBitmap(Bitmap bt) {
        if (ActivityStackHelper.getTopActivity() == null) {
            return null;
        }
        return new BitmapDrawable(ActivityStackHelper.getTopActivity().getResources(), bt);
    }

}
