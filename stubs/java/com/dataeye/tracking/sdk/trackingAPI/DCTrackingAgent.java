// Stand-in for DataEye tracking (see README): what it is given is logged, nothing is sent.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

public class DCTrackingAgent {
	private static final String TAG = "DCTrackingAgent";

	public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
		Log.i(TAG, "initWithAppIdAndChannelId appId = " + appId + " ,channelId = " + channelId);
	}
}
