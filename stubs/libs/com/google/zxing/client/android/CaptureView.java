package com.google.zxing.client.android;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/*
 * Stand-in for ZXing's Android capture view (the registry serves zxing core only, not the Android
 * capture pieces). Only what the app calls: a camera preview that decodes each preview frame with
 * zxing core and reports what it reads to the OnEvChangeListener, stopScan, and
 * restartPreviewAfterDelay. Decoding pauses after a read until the preview is restarted.
 */
public class CaptureView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnEvChangeListener {
        void getQRCodeResult(String codeResult, BarcodeFormat barcodeFormat);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnEvChangeListener listener;
    private Camera camera;
    private boolean decoding = true;

    public CaptureView(Context context) {
        super(context);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(this);
    }

    public void setOnEvChangeListener(OnEvChangeListener listener) {
        this.listener = listener;
    }

    /** Closes the camera; the view shows nothing more. */
    public void stopScan() {
        decoding = false;
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Decodes frames again after the delay (ms). */
    public void restartPreviewAfterDelay(long delayMs) {
        handler.postDelayed(() -> {
            decoding = true;
            if (camera != null) {
                camera.setPreviewCallback(this);
                camera.startPreview();
            }
        }, delayMs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            stopScan();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopScan();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!decoding || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            decoding = false;
            if (listener != null) {
                listener.getQRCodeResult(result.getText(), result.getBarcodeFormat());
            }
        } catch (NotFoundException e) {
            // no code in this frame: try the next one
        } finally {
            reader.reset();
        }
    }
}
