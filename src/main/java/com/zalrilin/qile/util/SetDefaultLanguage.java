/*
 * Switches the app's locale by mapping one of three code strings to a Locale and writing it into
 * the given context's resource configuration.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SetDefaultLanguage {
	private static final String TAG = "SetDefaultLanguage";
	
	
	public static final String CHINESE = "CN";
	public static final String TAIWAN = "TW";
	public static final String ENGLISH = "EN";

	/**
	 * 改变app语言
	 */
	public static void changeAppLanguage(Context context, String language) {
		LogUtil.i(TAG,"设置app语言为 ："+language);
		// Any other code leaves the configuration untouched, and a null language throws
		// NullPointerException because equals is called on it.
		if (language.equals(CHINESE) || language.equals(TAIWAN) || language.equals(ENGLISH)) {

			Resources resources = context.getResources();
			Configuration configuration = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();

			if (CHINESE.equals(language)) {
				configuration.locale = Locale.CHINESE;
			} else if (TAIWAN.equals(language)) {
				configuration.locale = Locale.TAIWAN;
			} else if (ENGLISH.equals(language)) {
				configuration.locale = Locale.ENGLISH;
			}
			// Applies the changed locale to these resources with their current display metrics, so
			// strings loaded through this context afterward use it.
			resources.updateConfiguration(configuration, dm);

		}
	}
}
