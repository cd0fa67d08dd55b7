/*
 * Picks the locale or language code for these screens from French, English and Spanish. It prefers
 * the top activity's configured locale and uses the default locale when reading that throws. Any
 * unsupported language falls back to English.
 */
package com.branoro.air.ui.zone.northamerica.utils;

import com.branoro.basic.utils.ActivityStackHelper;

import java.util.Locale;

public class NATCLocaleUtil {
    /**
     * Pipe-delimited list, searched with String.contains for a language code.
     */
    public static final String NATC_AVAILABLE_LANGUAGE = "|fr|en|es|";

    public static Locale getAvailableLocale() {
        Locale availableLocale = Locale.ENGLISH;
        String appLanguage;
        try {
            appLanguage = ActivityStackHelper.getTopActivity().getResources().getConfiguration().locale.getLanguage();
            availableLocale = ActivityStackHelper.getTopActivity().getResources().getConfiguration().locale;
        } catch (Exception e) {
            // availableLocale takes the default locale on this path, so a supported default
            // language is returned.
            appLanguage = Locale.getDefault().getLanguage();
            availableLocale = Locale.getDefault();
        }
        boolean isSupport = NATC_AVAILABLE_LANGUAGE.contains(appLanguage);
        // Returns the whole locale, country included, when its language is supported, so fr-CA
        // stays fr-CA. A "de" locale gives Locale.ENGLISH.
        return isSupport ? availableLocale : Locale.ENGLISH;
    }

    public static String getAvailableLanguage() {
        String appLanguage;
        try {
            appLanguage = ActivityStackHelper.getTopActivity().getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            appLanguage = Locale.getDefault().getLanguage();
        }
        boolean isSupport = NATC_AVAILABLE_LANGUAGE.contains(appLanguage);
        // Same check as getAvailableLocale, but it yields only the language code, and "en" when
        // unsupported.
        return isSupport ? appLanguage : "en";
    }
}
