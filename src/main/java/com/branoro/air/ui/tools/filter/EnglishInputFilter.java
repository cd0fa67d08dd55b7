/*
 * Accepts an edit only when every inserted character is an ASCII letter, a space or one of the
 * allowed extra characters. One disallowed character drops the whole insertion, so pasting a mixed
 * string inserts nothing.
 */
package com.branoro.air.ui.tools.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class EnglishInputFilter implements InputFilter {
    private String mAvailableCharList = "-+/*()%#\"_.,~?!'@1234567890";

    public EnglishInputFilter() {
    }

    /**
     * The given list replaces the default set entirely. A null or empty list leaves only letters
     * and spaces allowed.
     */
    public EnglishInputFilter(String availableCharList) {
        mAvailableCharList = availableCharList;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!isEnglishLetter(c) && c != ' ' && !isAvailableChar(c)) {
                // Character is not an English letter, a space or an allowed character, so reject the input
                return "";
            }
        }
        return null;
    }

    private boolean isAvailableChar(char c) {
        if (TextUtils.isEmpty(mAvailableCharList)) {
            return false;
        } else {
            if (mAvailableCharList.contains(String.valueOf(c))) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isEnglishLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
