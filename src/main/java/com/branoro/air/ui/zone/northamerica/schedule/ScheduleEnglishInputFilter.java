/*
 * An InputFilter that accepts an insertion only if every inserted character is an ASCII letter or
 * appears in an allowed-character string, digits by default, and rejects the whole insertion
 * otherwise.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class ScheduleEnglishInputFilter implements InputFilter {

    private String mAvailableCharList = "1234567890";

    public ScheduleEnglishInputFilter() {

    }

    /**
     * A null or empty list allows letters only, because isAvailableChar then always returns false.
     */
    public ScheduleEnglishInputFilter(String filterCharList) {
        mAvailableCharList = filterCharList;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            // A single disallowed character rejects the whole chunk: "" drops it, and null keeps
            // the input as typed. Example: pasting "ab1!" inserts nothing.
            if (!isEnglishLetter(ch) && !isAvailableChar(ch)) {
                return "";
            }
        }
        return null;
    }

    private boolean isAvailableChar(char ch) {
        if (TextUtils.isEmpty(mAvailableCharList)) {
            return false;
        }
        return mAvailableCharList.contains(String.valueOf(ch));
    }

    /**
     * Returns whether the character is an ASCII letter (a-z or A-Z).
     */
    private boolean isEnglishLetter(char ch) {
        return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
    }
}
