/*
 * Renders text as a square black-on-white QR bitmap with ZXing and checks whether scanned text
 * looks like a device's network-setup code. The two static methods share no state.
 */
package com.branoro.air.ui.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 二维码：生成（设备分享码）与配网码的校验
 */
public class QRCodeUtil {

    /** 生成的二维码边长（像素） */
    public static final int QR_SIZE = 600;

    /** 配网码以设备热点名结尾，如 ...net_ac_1A2B */
    private static final Pattern CONFIG_NET_CODE = Pattern.compile("(?s).*net_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}$");

    /**
     * 内容编码为二维码图片；内容为空或编码失败时返回 null
     */
    public static Bitmap createQRImage(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // The margin is counted in QR modules, not pixels.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // BitMatrix.get takes (x, y) while the array is row-major, so pixel (x, y)
                    // lands at index y*600+x; for example x=5, y=2 gives 1205.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 是否为设备机身上的配网码（以设备热点名结尾）
     */
    public static boolean isQrCodeValid(String code) {
        // Trimming first lets surrounding whitespace pass. matches() needs the whole string, and
        // (?s) lets earlier text span line breaks, so "abc\nnet_ac_1A2B" is valid while
        // "net_ac_1A2" (three trailing characters) is not.
        return code != null && CONFIG_NET_CODE.matcher(code.trim()).matches();
    }
}
