/*
 * An input filter that removes emoji-like code points from typed or pasted text. It walks by code
 * point, so a surrogate pair is dropped whole.
 */
package com.branoro.air.ui.tools.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤输入中的 emoji（及其它补充平面字符、变体选择符与零宽连接符）
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int cp = Character.codePointAt(source, i);
            int len = Character.charCount(cp);
            if (isEmoji(cp)) {
                // The builder is created on the first dropped code point and seeded with the text
                // before it; "a😀b" yields "ab", while "ab" returns null.
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.appendCodePoint(cp);
            }
            i += len;
        }
        // null 表示原样接受
        return kept == null ? null : kept.toString();
    }

    static boolean isEmoji(int cp) {
        // Everything at or above U+10000 counts as emoji, so supplementary CJK characters are
        // removed too.
        return cp >= 0x10000                          // 补充平面（绝大多数 emoji）
                || (cp >= 0x2600 && cp <= 0x27BF)     // 杂项符号、装饰符号
                || (cp >= 0x2B00 && cp <= 0x2BFF)     // 箭头、星形等
                || (cp >= 0xFE00 && cp <= 0xFE0F)     // 变体选择符
                || cp == 0x200D                       // 零宽连接符
                || cp == 0x20E3                       // 组合用键帽
                || (cp >= 0x2300 && cp <= 0x23FF);    // 技术符号（⌚ ⏰ 等）
    }
}
