/*
 * Lazily builds one pool that reuses idle threads and adds new ones without limit; the lock on the
 * getter keeps concurrent first calls from building two.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具
 */
public class ThreadPoolUtil {
	private static ExecutorService cachedPool = null;

	// 共用一个缓存线程池
	public static synchronized ExecutorService threadCachedPool() {
		if (cachedPool == null) {
			cachedPool = Executors.newCachedThreadPool();
		}
		return cachedPool;
	}
}
