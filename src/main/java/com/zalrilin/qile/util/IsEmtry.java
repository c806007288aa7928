package com.zalrilin.qile.util;

/**
 * 判断字符串是否为空
 */
public class IsEmtry {

	// null 或空串返回 true
	public static boolean isEmtry(String str) {
		// A whitespace-only string such as " " counts as non-empty.
		return str == null || str.length() == 0;
	}
}
