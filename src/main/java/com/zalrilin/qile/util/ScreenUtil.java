/*
 * Reports the screen size in pixels through the context most recently passed to getInstance.
 */
package com.zalrilin.qile.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {
	private static ScreenUtil screenUtil = null;
	private static Context mContext;

	private ScreenUtil() {

	}

	// 单例获取实例，每次调用都更新context
	public static ScreenUtil getInstance(Context context) {
		mContext = context;
		if (screenUtil == null) {
			screenUtil = new ScreenUtil();
		}
		return screenUtil;
	}

	public int getScreenWidth() {
		// widthPixels and heightPixels follow the current orientation, so the two values swap on
		// rotation.
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}
}
