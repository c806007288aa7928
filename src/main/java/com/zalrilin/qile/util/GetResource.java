/*
 * Finds resource ids by name and type in the app's own package at runtime.
 */
package com.zalrilin.qile.util;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class GetResource {

	public static int getResourceStyleID(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getResourceLayoutID(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getResourceID(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	// 返回字符串资源的文字
	public static String getResourceString(Context context, String name) {
		// An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException.
		return context.getResources().getString(getIdentifier(context, name, "string"));
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
