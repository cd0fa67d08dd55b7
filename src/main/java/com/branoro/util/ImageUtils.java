/*
 * Encodes a Bitmap as JPEG bytes, at full quality or stepping down toward a 100 KB cap, and writes
 * bytes to a file.
 */
package com.branoro.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片：转成字节、压缩、写入文件
 */
public class ImageUtils {

    /** 压缩后的上限（字节） */
    public static final int MAX_COMPRESSED_SIZE = 100 * 1024;

    /**
     * 原样质量的 JPEG 字节
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 逐步降低 JPEG 质量，直到不超过 MAX_COMPRESSED_SIZE（质量最低到 10）
     */
    public static byte[] compressImage2Bytes(Bitmap bitmap) {
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries qualities 100, 90, … 10, at most ten encodings; if quality 10 is still over 102400
        // bytes, that larger result is returned.
        while (out.size() > MAX_COMPRESSED_SIZE && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 写入文件（覆盖），目录不存在时先建
     */
    public static void saveImage(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // An existing folder is used as is; failing to create a missing one is an IOException.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing file is truncated, and the stream is closed even if write throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        }
    }
}
