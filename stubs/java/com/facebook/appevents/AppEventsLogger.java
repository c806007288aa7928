// Stand-in for the Facebook SDK's app events (see README): events are logged, not sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Application application) {
		Log.i(TAG, "activateApp " + application.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, "logEvent " + eventName + " " + parameters);
	}
}
