/*
 * Applies the app's display language to a context's resources. setLanguage uses the saved language
 * and country, or the system locale when the follow-system preference is true (its default). It
 * then narrows NATC screens to French, English or Spanish and hands the result to changeLanguage,
 * which remaps Chinese and updates the resources configuration.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.branoro.air.ui.icheck.ICheckActivity;

import java.util.Locale;

public class LanguageUtil {


	public static final void setLanguage(Context context){
		
		String lan = (String) SharedPreferencesTool.getObj(context, "STR_SET_LANGUAGE", "");
		String country = (String) SharedPreferencesTool.getObj(context,
				"STR_SET_COUNTRY", "");
		String localCountry = null;
		boolean isFollowSystem = (Boolean) SharedPreferencesTool.getObj(context,
				"IS_LANGUAGE_FOLLOW_SYSTEM", true);
		if(isFollowSystem){
			lan = Resources.getSystem().getConfiguration().locale.getLanguage();
			country = Resources.getSystem().getConfiguration().locale.getCountry();
			localCountry = Resources.getSystem().getConfiguration().locale.getDisplayCountry();
		}
		// NATC界面只支持法语、英语、西班牙语，其他语言改用英语
		if(context instanceof Activity && (context.getClass().getSimpleName().startsWith("NATC") || (context.getClass().getSimpleName().startsWith("ICheckActivity") && ICheckActivity.isFromNATC))) {
			// For example, a system language of "de" on an NATC screen becomes "en".
			if (!"|fr|en|es|".contains(lan)){
				lan = "en";
			}
		}
		changeLanguage(context, lan, country, localCountry);
	}

	public static final void changeLanguage(Context context, String language, String country) {
		changeLanguage(context, language, country, null);
	}

	public static final void changeLanguage(Context context, String language, String country,
			String localCountry) {
		if (context == null || TextUtils.isEmpty(language))
			return;

		String region = "";
		// Chinese is never applied with region CN. zh/CN becomes zh_TW only when localCountry
		// equals the literal checked, and en_US otherwise. localCountry is null unless setLanguage
		// took the follow-system branch, so a saved zh/CN always ends as en_US. Any other zh
		// country becomes zh_TW.
		if (language.equals("zh") && country.equals("CN")) {

			if ("中國".equals(localCountry)) {
				language = "zh";
				region = "TW";
			} else {
				language = "en";
				region = "US";
			}
		} else if (language.equals("zh")) {
			language = "zh";
			region = "TW";
		}

		android.content.res.Resources resources = context.getResources();
		android.content.res.Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = new Locale(language, region);
		resources.updateConfiguration(config, dm);
	}

	
}
