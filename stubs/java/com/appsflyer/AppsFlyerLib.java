// Stand-in for AppsFlyer (see README): what it is given is logged, nothing is sent.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * The listener is dropped here, so no conversion callback ever fires, unlike AppsFlyer, which
	 * reports conversion data to it.
	 */
	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		Log.i(TAG, "init devKey = " + devKey);
		return this;
	}

	public void startTracking(Application application) {
		Log.i(TAG, "startTracking");
	}

	public void sendDeepLinkData(Activity activity) {
		Log.i(TAG, "sendDeepLinkData");
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
		Log.i(TAG, "registerConversionListener");
	}

	public void setCustomerUserId(String id) {
		Log.i(TAG, "setCustomerUserId " + id);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
	}
}
