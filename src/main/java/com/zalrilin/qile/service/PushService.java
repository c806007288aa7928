/*
 * Keeps a service alive that calls PushContent.getPushContent and then sleeps for splitTime,
 * looping on a pooled thread for as long as the service lives. startPushService starts the service
 * only when the running-services list lacks this class name, using startForegroundService on API
 * 26 and later, and onCreate then moves it to the foreground. Each onStartCommand stores the
 * service in the static mContext before handlerService runs. The volatile isPolling flag lets only
 * one loop start and lets onDestroy end it.
 */
package com.zalrilin.qile.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.List;

public class PushService extends Service {
	private static final String TAG = "PushService";

	/**
	 * Notification id passed to startForeground; it must be nonzero for the call to be accepted.
	 */
	public static int SERVER_PUSH_ID = 100;

	public static Context mContext;

	/**
	 * Matched against each running service's class name in isPushServiceRunning, so it must equal
	 * this class's fully qualified name.
	 */
	public static String serviceName = "com.zalrilin.qile.service.PushService";

	// True while this service's polling loop runs; onDestroy clears it so that the loop ends.
	private volatile boolean isPolling = false;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "执行了onCreate");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 a service started with startForegroundService must call startForeground
			// soon after, or the system stops the app; onCreate does this before any work. The
			// notification needs a channel.
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
			startForeground(SERVER_PUSH_ID, new Notification.Builder(this, TAG).build());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "执行了onStartCommand");
		// Set before handlerService so that the polling thread reads a non-null context from its
		// first pass.
		mContext = this;
		handlerService();
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// never read here, so a null one on recreation needs no handling.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The loop only sees this after its current sleep ends, so up to 30 minutes can pass
		// before the thread exits.
		isPolling = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 执行服务
	 */
	private void handlerService() {
		LogUtil.i(TAG, "执行了handlerService");
		// Every start request reaches onStartCommand again, and this check keeps those requests
		// from starting a second loop.
		if (isPolling) {
			return;
		}
		isPolling = true;
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				// Fetches push content every interval until onDestroy clears isPolling.
				while (isPolling) {
					PushContent.getPushContent(mContext);
					SystemClock.sleep(splitTime());
				}
			}
		});
	}

	public long splitTime() {
		// 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
		return 1000 * 60 * 30; // 间隔时间
	}

	@SuppressLint("NewApi")
	public static void startPushService(Context contxt) {

		if (isPushServiceRunning(contxt) == false) {
			LogUtil.i(TAG, "启动PushService");
			Intent localIntent = new Intent(contxt, PushService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				contxt.startForegroundService(localIntent);
			} else {
				contxt.startService(localIntent);
			}
		}
	}

	private static boolean isPushServiceRunning(Context contxt) {
		boolean isRunning = false;
		// 获取活动管理器
		ActivityManager activityManager = (ActivityManager) contxt.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取运行的服务,参数表示最多返回的数量
		List<ActivityManager.RunningServiceInfo> runServiceList = activityManager.getRunningServices(30);

		if (runServiceList.size() > 0) {
			for (int i = 0; i < runServiceList.size(); i++) {
				if (runServiceList.get(i).service.getClassName().equals(serviceName) == true) {
					LogUtil.i(TAG, "当前服务正在运行 : " + serviceName);
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
}
