/*
 * Sends info-level messages to the Android log under the caller's tag, where tests read them back
 * by that tag.
 */
package com.zalrilin.qile.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
