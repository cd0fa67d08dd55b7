/*
 * Turns an image Uri into a readable file path. It tries the path of a file Uri first, then the
 * media store's data column, and last copies the content into the app cache.
 */
package com.branoro.air.ui.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片 Uri 转成可读的文件路径
 */
public class UriUtil {

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到（如分区存储）时把内容复制到缓存目录再返回其路径。
     * 失败时返回 null。
     */
    @SuppressWarnings("deprecation")
    public static String getRealImageFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, such as http, returns null without trying a copy.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // A missing column gives index -1, which is guarded here instead of being passed
                // to getString.
                String path = index >= 0 ? cursor.getString(index) : null;
                // A stored path may exist but be unreadable, so in that case the copy below is
                // used instead.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // 没有 DATA 列时按复制处理
        }
        // Each call writes a new file named by the current time, so two calls in the same
        // millisecond share one name.
        File out = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
