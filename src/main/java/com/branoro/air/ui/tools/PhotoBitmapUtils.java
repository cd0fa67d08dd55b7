/*
 * Prepares camera or gallery photos for upload by turning them upright and writing them out as
 * JPEG. The rotation angle comes either from the file's EXIF orientation tag (readPictureDegree)
 * or from a media-store row (getAngle). The amendRotatePhoto overloads chain the steps in a fixed
 * order: read the angle, decode at reduced size with getCompressPhoto, measure with compressImage,
 * rotate with rotatingImageView, then save. The result goes either back over the source path, to a
 * caller-given path, or to a new timestamped name under the app cache directory. Most failures are
 * caught and logged, and then show up as a null path or a zero angle.
 */
package com.branoro.air.ui.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.branoro.air.ui.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * description: 拍照的bitmap Utils
 */

public class PhotoBitmapUtils {
    /**
     * Together with IMAGE_TYPE this gives 14-digit names running from year down to second plus
     * ".jpg". Two saves within the same second therefore get the same name, and the later one
     * overwrites the earlier.
     */
    public static final String TIME_STYLE = "yyyyMMddHHmmss";
    public static final String IMAGE_TYPE = ".jpg";
    /**
     * Appended straight onto the cache directory path with nothing added in between, so any
     * separator has to come from this value itself.
     */
    private static final String FILES_NAME = Config.photo_file_name;

    private PhotoBitmapUtils() {
    }

    private static String getPhoneRootPath(Context context) {
        // 获取SD卡路径
        String path = "";
        // Uses the external cache directory when storage is mounted or built in, and the internal
        // cache otherwise. requireNonNull throws NullPointerException instead of falling back if
        // getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = Objects.requireNonNull(context.getExternalCacheDir()).getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        return path;
    }

    /**
     * 使用当前系统时间作为上传图片的名称
     *
     * @return 图片文件路径
     */
    public static String getPhotoFileName(Context context) {
        // Creates the photo folder, with any missing parents, the first time a name is requested.
        File file = new File(getPhoneRootPath(context) + FILES_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Locale.ENGLISH keeps the timestamp in ASCII digits whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_STYLE, Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        String fileName = "/" + dateFormat.format(date) + IMAGE_TYPE;
        // File.toString yields its path, so the result is folder + "/" + timestamp + ".jpg".
        return file + fileName;
    }

    /**
     * 保存bitmap文件
     */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        // Each call takes a fresh timestamped path in the cache photo folder, so the source image
        // is left in place.
        String filePath = getPhotoFileName(context);
        String result;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // The path is reported only if opening the stream and compressing did not throw;
            // otherwise the catch turns the result into null.
            result = filePath;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Runs on success and failure alike: the stream is closed and the bitmap recycled.
            // Callers must not draw or reuse the bitmap after this call.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes to an exact path, which may be the image's own source file; the parent folders are
     * created first.
     */
    public static String savePhotoToSD(Bitmap bitmap, String filePath) {
        String result;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            // getParentFile is null for a bare file name; the resulting exception is caught below
            // and the method returns null.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            result = filePath;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 压缩图片
     */
    public static Bitmap getCompressPhoto(String filePath) {
        // Decodes the pixels themselves, not just the bounds. BitmapFactory returns null when the
        // file is missing or not an image, and the later steps pass that null through.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 5; // 宽高设为原来的五分之一
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Replaces the file at picturePath with a downsampled, upright copy and returns that path, or
     * null on failure.
     */
    public static String amendRotatePhoto(String picturePath) {
        // The angle must be read before the save at the end overwrites this file.
        int angle = readPictureDegree(picturePath);
        Bitmap bitmap = getCompressPhoto(picturePath);
        compressImage(bitmap);
        bitmap = rotatingImageView(angle, bitmap);
        return savePhotoToSD(bitmap, picturePath);
    }

    /**
     * Same steps and the same in-place overwrite as the single-argument overload.
     */
    public static String amendRotatePhoto(String picturePath, Context context) {
        int angle = readPictureDegree(picturePath);
        Bitmap bitmap = getCompressPhoto(picturePath);
        compressImage(bitmap);
        bitmap = rotatingImageView(angle, bitmap);
        return savePhotoToSD(bitmap, picturePath);
    }

    /**
     * Resolves the content Uri to a file path, then writes the upright copy to a new timestamped
     * cache file rather than over the source.
     */
    public static String amendRotatePhoto(Uri uri, Context context) {
        int angle = getAngle(context, uri);
        String picturePath = getPath(context, uri);
        Bitmap bitmap = getCompressPhoto(picturePath);
        compressImage(bitmap);
        bitmap = rotatingImageView(angle, bitmap);
        return savePhotoToSD(bitmap, context);
    }

    /**
     * Like the Uri overload above, but the upright copy goes to toPath.
     */
    public static String amendRotatePhoto(Uri uri, String toPath, Context context) {
        int angle = getAngle(context, uri);
        String picturePath = getPath(context, uri);
        Bitmap bitmap = getCompressPhoto(picturePath);
        compressImage(bitmap);
        bitmap = rotatingImageView(angle, bitmap);
        return savePhotoToSD(bitmap, toPath);
    }

    /**
     * 读取图片属性：旋转的角度
     */
    public static int readPictureDegree(String imagePath) {
        // Stays 0 when the file cannot be read, so callers then skip rotation.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to an angle. Normal, missing, flipped and
            // transposed tags all fall to 0; for example, ORIENTATION_ROTATE_90 gives 90.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * 输入需要和图片要被纠正的角度，得到需要纠正过后的图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        if (bitmap == null) {
            return null;
        }
        // The matrix carries the rotation into createBitmap; for 90 or 270 the dimensions swap, so
        // an 800x600 bitmap comes back as 600x800.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // When memory runs out, the unrotated original is returned instead of null.
        if (resizedBitmap == null) {
            resizedBitmap = bitmap;
        }
        // createBitmap can hand back the source instance itself, for example at angle 0. Recycling
        // it then would destroy the bitmap being returned.
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    public static int getAngle(Context context, Uri uri) {
        // Uris whose string contains '%' are rebuilt onto the "media" authority using the path
        // between "external/" and "/ACTUAL". For example, "/x/external/images/media/42/ACTUAL/y"
        // becomes "external/images/media/42". If either marker is missing, substring throws, the
        // exception is caught, and the Uri is used as given.
        if (uri.toString().contains("%")) {
            try {
                String uriPath = uri.getPath();
                String mediaPath = uriPath.substring(uriPath.indexOf("external/"), uriPath.indexOf("/ACTUAL"));
                Uri.Builder builder = uri.buildUpon();
                builder.path(mediaPath);
                builder.authority("media");
                uri = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        try {
            // A null projection returns every column, and the orientation column is then found by
            // name.
            Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row counts. An empty cursor or a missing column makes
                    // getString throw; the outer catch then returns 0 after finally has closed the
                    // cursor.
                    cursor.moveToFirst();
                    int orientationColumnIndex = cursor.getColumnIndex(orientationColumn[0]);
                    String orientation = cursor.getString(orientationColumnIndex);
                    // A null or empty value means 0; "90" parses to 90, and non-numeric text ends
                    // in the catch with 0.
                    return (orientation == null || "".equals(orientation))?0: Integer.parseInt(orientation);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getPath(Context context, Uri uri) {
        // Applies the same rewrite as getAngle, so both look up the same media row.
        if (uri.toString().contains("%")) {
            try {
                String uriPath = uri.getPath();
                String mediaPath = uriPath.substring(uriPath.indexOf("external/"), uriPath.indexOf("/ACTUAL"));
                Uri.Builder builder = uri.buildUpon();
                builder.path(mediaPath);
                builder.authority("media");
                uri = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getFilePathFromUri(context, uri);
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (null == uri) return null;
        String filePath = null;
        String scheme = uri.getScheme();
        // With no scheme or a file scheme the Uri path is the answer; content Uris are looked up
        // in the DATA column; any other scheme yields null.
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // Guards against providers that do not expose the DATA column.
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Encodes the bitmap into a local buffer to measure and log its JPEG size. It returns the same
     * bitmap object it was given, and null for null.
     */
    public static Bitmap compressImage(Bitmap image) {
        final int NORMAL_PIC_SIZE = 200; //理想保存完后200K 可调节
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image != null) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } else {
            return null;
        }
        // 调整方向前先压缩再判断图片大小
        float currentPhotoSize = baos.toByteArray().length / 1024.0f;

        Log.i("JUNE", "压缩前:" + (int) currentPhotoSize);
        if (currentPhotoSize > NORMAL_PIC_SIZE) {
            baos.reset();// Reset baos is empty baos
            // The quality cut is the share by which the size exceeds the 200 KB target. For 800
            // KB, compressNum = (1 - 200/800) * 100 = 75, so quality is 25; for 250 KB it is 20,
            // so quality is 80.
            int compressNum = (int) ((1 - (float) NORMAL_PIC_SIZE / currentPhotoSize) * 100);
            image.compress(Bitmap.CompressFormat.JPEG, 100- compressNum, baos);
            Log.i("JUNE", "压缩后:" + baos.toByteArray().length / 1024 + " -compressNum" + compressNum);
        }
        return image;
    }
}
