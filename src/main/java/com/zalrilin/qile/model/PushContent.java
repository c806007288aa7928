/*
 * Fetches a push message and shows it as a notification that opens GameActivity. getPushContent
 * posts the package name and channel from SDKTxtBean to the push URL on the calling thread; an
 * empty reply, invalid JSON or a blank title or content ends with at most a log line, so only a
 * complete message reaches showNotification.
 */
package com.zalrilin.qile.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推送内容并通知
 */
public class PushContent {
	private static final String TAG = "PushContent";

	/**
	 * One fixed id, so each new message replaces the notification already shown instead of adding
	 * another.
	 */
	public static final int PUSH_ID = 101;

	private static final String CHANNEL_ID = "push";

	public static void getPushContent(Context context) {
		SDKTxtBean bean = SDKTxtBean.getInstance();
		// Loads sdk.txt into the shared bean when no push URL is set yet, so a call made before
		// anything else has read the file still has an address.
		if (IsEmtry.isEmtry(bean.getPushUrl())) {
			ReadFileSDKTxt.readSDKTxt(context);
		}
		// With channel google this sends packageName=<app package>&channel=google as the form
		// body.
		String params = "packageName=" + context.getPackageName() + "&channel=" + bean.getChannel();
		String result = new HttpManager(context).httpPost(bean.getPushUrl(), params, "");
		LogUtil.i(TAG, "推送内容result = " + result);
		if (IsEmtry.isEmtry(result)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String title = json.optString("title");
			String content = json.optString("content");
			if (!IsEmtry.isEmtry(title) && !IsEmtry.isEmtry(content)) {
				showNotification(context, title, content);
			}
		} catch (JSONException e) {
			LogUtil.i(TAG, "推送内容解析异常 : " + result);
		}
	}

	/**
	 * 显示通知，点击打开 GameActivity
	 */
	private static void showNotification(Context context, String title, String content) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 and later require a channel; registering the same id on every call does not
		// add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, GameActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(PUSH_ID, builder.build());
	}
}
