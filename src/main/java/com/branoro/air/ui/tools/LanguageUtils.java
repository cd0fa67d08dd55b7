/*
 * Turns the saved or device language into two keys. getACServerLan maps it to a server language
 * name through a fixed table. getLocalLanguage returns a language code, splitting Chinese into
 * zh-CN, zh-TW, zh-HK or zh-Hans by country. Both read the saved language from preferences through
 * the application context and fall back to the default Locale when it is empty.
 */
package com.branoro.air.ui.tools;

import android.text.TextUtils;

import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {
    // 语言代码到服务器语言名称的映射
    private static HashMap<String, String> sLocaleMap=
            new HashMap<String, String>(){
                {
                    // Keys are plain language codes, except the two Chinese variants, which use
                    // the hyphenated forms built in getACServerLan; zh-CN has no entry, so it
                    // resolves to the default.
                    put("ar","arabic");
                    put("hr","croatian");
                    put("en","english");
                    put("fr","french");
                    put("de","germany");
                    put("ja","japanese");
                    put("ru","russian");
                    put("el", "greek");
                    put("es", "spanish");
                    put("it","italian");
                    put("ko","korean");
                    put("pt","portuguese");
                    put("tr","turkish");
                    put("hu", "hungary");
                    put("ro", "romanian");
                    put("pl", "poland");
                    put("sv", "sweden");
                    put("nl", "netherlands");
                    put("zh-TW", "zh-CHT");
                    put("zh-HK", "zh-CHT");
                    put("sq", "albanian");
                    put("mk", "macedonian");
                    put("sr", "serbian");
                    put("sl", "slovenian");

                }
            };

    public static final String getACServerLan() {
        // The saved country is used only together with a saved language; when the language is
        // empty, both values come from Locale.getDefault.
        String lan = (String) SharedPreferencesTool.getObj(ContextUtil.getApplicationContext(), "STR_SET_LANGUAGE", "");
        String country = (String) SharedPreferencesTool.getObj(ContextUtil.getApplicationContext(),
                "STR_SET_COUNTRY", "");
        if (TextUtils.isEmpty(lan)) {
            lan = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        }
        L.i("JUNE", "getDeviceNameList lan=" + lan);
        L.i("JUNE", "getDeviceNameList country=" + country);
        try {
            // zh/CN becomes zh-CN, or zh-HK if the default locale's display country equals the
            // literal; TW and HK give zh-TW and zh-HK. Any other country leaves plain "zh", which
            // has no table entry.
            if ("zh".equals(lan)) {
                if ("CN".equals(country.toUpperCase())) {
                    lan = "zh-CN";
                    if ("中國".equals(Locale.getDefault().getDisplayCountry())) {
                        lan = "zh-HK";
                    }
                } else if ("TW".equals(country.toUpperCase())) {
                    lan = "zh-TW";
                } else if ("HK".equals(country.toUpperCase())) {
                    lan = "zh-HK";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String acServerLocale="english";
        // A linear scan over the entries; a code without an entry, such as "zh-CN" or "da", keeps
        // the default "english".
        for (Map.Entry<String,String> entry:sLocaleMap.entrySet()){
            if (entry.getKey().equals(lan)) acServerLocale=entry.getValue();
        }
        return acServerLocale;
    }

    /**
     * 获取当前语言在语言库的key
     */
    public static final String getLocalLanguage() {
        // A saved language other than "zh" is returned as is. An empty or "zh" setting is
        // recomputed from the default locale, and a non-Chinese code from that locale is returned
        // unchanged.
        String lan = (String) SharedPreferencesTool.getObj(ContextUtil.getApplicationContext(), "STR_SET_LANGUAGE", "");
        if (TextUtils.isEmpty(lan) || "zh".equals(lan)) {
            lan = Locale.getDefault().getLanguage();
            String  country = Locale.getDefault().getCountry();

            try {

                // Worked cases: zh/TW gives zh-TW, zh/HK gives zh-HK, zh/SG gives zh-Hans, and
                // zh/CN gives zh-CN. The exception is zh/CN where the display country equals the
                // literal: lan is set to zh-HK and returned at the end.
                if ("zh".equals(lan)) {
                    if ("CN".equals(country.toUpperCase())) {
                        lan = "zh-CN";
                        if ("中國".equals(Locale.getDefault().getDisplayCountry())) {
                            lan = "zh-HK";
                        } else {
                            return lan;
                        }
                    } else if ("TW".equals(country.toUpperCase())) {
                        return "zh-TW";
                    } else if ("HK".equals(country.toUpperCase())) {
                        return "zh-HK";
                    } else {
                        return "zh-Hans";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lan;
    }
}
