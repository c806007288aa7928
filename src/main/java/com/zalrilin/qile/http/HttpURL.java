/*
 * Reads the server address once, from the app_base_url config entry, when this class first loads.
 */
package com.zalrilin.qile.http;

import com.zalrilin.qile.model.ConfigPublic;

/**
 * 服务器地址，读取配置 app_base_url
 */
public class HttpURL {

	public static String BASE_URL = ConfigPublic.getParam("app_base_url");
}
