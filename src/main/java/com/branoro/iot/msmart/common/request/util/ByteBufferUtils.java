package com.branoro.iot.msmart.common.request.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole response stream.
 */
public final class ByteBufferUtils {

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** The stream as UTF-8 text. */
    public static String readString(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }
}
