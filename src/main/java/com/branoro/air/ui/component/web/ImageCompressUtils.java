/*
 * Prepares a picked image for upload in two stages. compressBmpFromBmp decodes the file at a
 * power-of-two sample size so that its longer side is at most MAX_SIDE. compressBmpToFile then
 * encodes a JPEG starting at quality 90 and lowering it in steps of 10 until the bytes fit in
 * MAX_BYTES or the quality reaches 10. The result is written to a new file in the app cache and
 * returned as a file Uri.
 */
package com.branoro.air.ui.component.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.branoro.util.ContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页上传图片前的压缩：边长不超过 MAX_SIDE，JPEG 质量逐级降低直到不超过 MAX_BYTES
 */
public class ImageCompressUtils {

    public static final int MAX_SIDE = 1280;
    public static final int MAX_BYTES = 500 * 1024;

    /** Compresses the image file at this path; the compressed file's Uri. */
    public static Uri compressBmpFromBmp(String srcPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // For example, 4000x3000 gives 4000/2 = 2000, which is too big, then 4000/4 = 1000, which
        // fits within 1280, so sample 4 decodes about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A failed decode, for example of an unreadable file or one that is not an image, becomes
        // an IOException.
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        return compressBmpToFile(bitmap);
    }

    /** Writes the bitmap as a JPEG of at most MAX_BYTES (quality down to 10) to the cache; its Uri. */
    public static Uri compressBmpToFile(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no image");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The loop stops at quality 10 even if the output is still over MAX_BYTES, so the result
        // can exceed it.
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            // The buffer is cleared so that each attempt measures only its own bytes.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The file is named with a millisecond timestamp, and it is not deleted here.
        File file = new File(ContextUtil.getApplicationContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return Uri.fromFile(file);
    }
}
