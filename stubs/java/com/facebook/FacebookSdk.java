// Stand-in for the Facebook SDK (see README): no Facebook server is reached. The application id
// is read from the manifest's meta-data com.facebook.sdk.ApplicationId.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class FacebookSdk {
	private static final String TAG = "FacebookSdk";
	private static String applicationId;

	public static void sdkInitialize(Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			applicationId = metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (PackageManager.NameNotFoundException e) {
			applicationId = null;
		}
		Log.i(TAG, "sdkInitialize applicationId = " + applicationId);
	}

	public static String getApplicationId() {
		return applicationId;
	}
}
