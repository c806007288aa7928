/*
 * Checks each way a push can be triggered: the boot broadcast, the repeating alarm, the foreground
 * PushService and its worker loop, plus the empty and unreachable cases of PushContent. Each test
 * starts GameServer on the port of HttpURL.BASE_URL with a message that has a title and content,
 * and stops it afterwards.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.service.PushService;
import com.zalrilin.qile.util.ThreadPoolUtil;

import gameserver.GameServer;

import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The port comes from the configured base URL, so the app's requests reach this server.
		GameServer.start(new URL(HttpURL.BASE_URL).getPort());
		GameServer.pushMessage = "{\"title\":\"qile\",\"content\":\"gift\"}";
	}

	@After
	public void stop() {
		GameServer.stop();
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null until something is posted under PUSH_ID.
		return shadowOf(manager).getNotification(PushContent.PUSH_ID);
	}

	@Test
	public void bootBroadcastShowsTheServersMessage() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The notification may appear after the broadcast returns, so the test polls for it.
		TestUtil.waitFor(() -> notification() != null);
		Notification notification = notification();
		assertNotNull(notification);
		assertEquals("qile", shadowOf(notification).getContentTitle());
		assertEquals("gift", shadowOf(notification).getContentText());
		// The tap target must be GameActivity, matching PushContent's PendingIntent.
		assertEquals("com.zalrilin.qile.activity.GameActivity",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void registAlarmReceiverRepeatsTheAlarmEveryTwentyMinutes() {
		AlarmReceiver.registAlarmReceiver(app);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// 20 * 60 * 1000 = 1,200,000 ms: the alarm repeats every 20 minutes on the
		// elapsed-realtime wake-up clock, first firing one interval after registration.
		assertEquals(20 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(SystemClock.elapsedRealtime() + 20 * 60 * 1000, alarm.getTriggerAtMs());
		// Its PendingIntent carries ALARM_NAME as the action.
		assertEquals(AlarmReceiver.ALARM_NAME, shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void pushServiceStartsOnceAndInTheForeground() {
		PushService.startPushService(app);
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		// Once ActivityManager reports PushService as running, a second start records no new
		// service Intent.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		PushService.startPushService(app);
		assertNull(shadowOf(app).getNextStartedService());

		PushService service = Robolectric.buildService(PushService.class).create().get();
		// onCreate goes foreground with SERVER_PUSH_ID on a channel the NotificationManager knows.
		assertEquals(PushService.SERVER_PUSH_ID, shadowOf(service).getLastForegroundNotificationId());
		String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
		assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
	}

	@Test
	public void pushServiceRunsOneLoopUntilItIsDestroyed() throws Exception {
		// The shared cached pool is cast so its active thread count can be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.threadCachedPool();
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		TestUtil.waitFor(() -> notification() != null);
		// A second start command must not add a loop: 200 ms later one worker is still the only
		// active thread.
		controller.startCommand(0, 2);
		Thread.sleep(200);
		assertEquals(1, pool.getActiveCount());

		// Destroying the service must end the loop, leaving no active worker once the pool drains.
		controller.destroy();
		TestUtil.waitPool();
		assertEquals(0, pool.getActiveCount());
	}

	@Test
	public void emptyMessageOrUnreachableServerShowsNothing() {
		// An empty reply must show nothing.
		GameServer.pushMessage = "";
		PushContent.getPushContent(app);
		assertNull(notification());

		GameServer.pushMessage = "{\"title\":\"qile\",\"content\":\"gift\"}";
		// With the server stopped the request fails and still no notification is posted.
		GameServer.stop();
		PushContent.getPushContent(app);
		assertNull(notification());
	}

	@Test
	public void systemReceiverIsRegisteredAndUnregistered() {
		AlarmReceiver.sendSystem(app);
		// sendSystem registers for ACTION_TIME_TICK and destoryRegisterReceiver removes that
		// receiver.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
		AlarmReceiver.destoryRegisterReceiver(app);
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
	}
}
