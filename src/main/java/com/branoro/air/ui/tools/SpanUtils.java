/*
 * Builds styled text by appending segments to one builder and remembering where the latest segment
 * starts.
 */
package com.branoro.air.ui.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带样式的文字：append 开始一段，随后的 setForegroundColor 作用于这一段，create 得到结果
 */
public class SpanUtils {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mSegmentStart;

    public SpanUtils append(CharSequence text) {
        // The start is recorded before appending so that a span covers only this segment; after
        // "ab" then "cd", setForegroundColor colours indices 2 to 4.
        mSegmentStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // Exclusive bounds keep text later inserted at either edge uncoloured.
        mBuilder.setSpan(new ForegroundColorSpan(color), mSegmentStart, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }
}
