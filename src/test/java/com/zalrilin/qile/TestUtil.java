package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/**
 * Waits for the app's pool thread and main looper, and reads the stand-ins' log lines.
 */
public class TestUtil {

	/** Runs the main looper until done holds, for ten seconds at the most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// After ten seconds this returns even if done is still false, so callers must check the
		// state again.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets results the pool thread posted to the main looper run before done
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean() || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(10);
		}
	}

	public static void waitPool() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.threadCachedPool();
		waitFor(() -> pool.getActiveCount() == 0);
	}

	/** The messages logged under tag, joined by new lines. */
	public static String logs(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}
}
