/*
 * Copies text to the system clipboard as a plain-text clip labelled "text". It returns false
 * instead of throwing when the context, the text or the clipboard service is missing.
 */
package com.branoro.basic.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipboardHelper {

    /**
     * 复制文字到剪贴板
     *
     * @return 是否成功
     */
    public static boolean copy2ClipboardWithContext(Context context, CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
