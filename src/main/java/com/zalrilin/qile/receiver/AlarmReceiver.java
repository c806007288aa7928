/*
 * Schedules a repeating wakeup broadcast that fetches push content in the background.
 * registAlarmReceiver sets an elapsed-realtime alarm whose PendingIntent carries ALARM_NAME. When
 * it fires, or after boot, onReceive stores the context in the static mContext and handlerAlarm
 * runs PushContent.getPushContent with it on a cached thread pool. sendSystem and
 * destoryRegisterReceiver register and unregister a separate dynamic receiver that only logs, so
 * they should be called as a pair on the same context.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	public static Context mContext;

	public static final String ALARM_NAME = "com.zalrilin.qile.service.Alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The worker thread reads this static field later, so it has to be set before handlerAlarm
		// queues the task.
		mContext = context;
		LogUtil.i(TAG, "onReceive接收到广播 : " + intent.getAction());
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				//这里处理开机广播事件
				handlerAlarm();
			} else if (intent.getAction().equals(ALARM_NAME)) {
				handlerAlarm();
			}
		}
	}

	public static void registAlarmReceiver(Context context) {
		LogUtil.i(TAG, "执行了registAlarmReceiver");
		Intent intent = new Intent();
		intent.setAction(ALARM_NAME);
		// Request code 0 and flags 0 give back the matching PendingIntent on repeated calls, so
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires one interval from now, then every splitTime().
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
				+ AlarmReceiver.splitTime(), splitTime(), sender); //20分钟

	}

	public void handlerAlarm() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				PushContent.getPushContent(mContext);
			}
		});
	}

	public static long splitTime() {
		// 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes; the int product fits before it
		// widens to long.
		return 20 * 60 * 1000;
	}

	private void setAlarmPreferences(String title, String content) {
		SharedPreferences sf = mContext.getSharedPreferences("alarm", Context.MODE_PRIVATE); //本地数据保存
		SharedPreferences.Editor e = sf.edit();
		e.putString("title", title);
		e.putString("content", content);
		e.commit();
	}

	private String getAlarmPreferences(String keyStringName) { //获取本地保存的参数
		SharedPreferences sf = mContext.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		// Returns an empty string when the key was never saved.
		return sf.getString(keyStringName, "");
	}

	private static BroadcastReceiver systemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "动态接受广播intent = " + intent.getAction());

		}
	};

	public static void sendSystem(Context mContext) { //启动动态广播
		IntentFilter intentFilter = new IntentFilter();
		// TIME_TICK arrives once a minute and only reaches receivers registered at runtime.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(ALARM_NAME);
		mContext.registerReceiver(systemReceiver, intentFilter);
	}

	public static void destoryRegisterReceiver(Context mContext) {
		mContext.unregisterReceiver(systemReceiver);
	}
}
