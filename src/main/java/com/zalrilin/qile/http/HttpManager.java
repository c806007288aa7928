/*
 * Performs one blocking POST with 10-second connect and read timeouts and returns the body as
 * text; callers such as PushContent read an empty result as nothing received.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络请求
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	private Context mContext;

	public HttpManager(Context context) {
		mContext = context;
	}

	/**
	 * post 请求，type 为 "json" 时按json提交，否则按表单提交
	 * @return 返回的内容，请求失败返回空串
	 */
	public String httpPost(String url, String params, String type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			// Only the exact string json selects a JSON body; any other type, including the empty
			// string PushContent passes, is sent as a form.
			conn.setRequestProperty("Content-Type", "json".equals(type)
					? "application/json;charset=UTF-8" : "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(params.getBytes(StandardCharsets.UTF_8));
			os.close();
			// Any status but 200, even 201 or 204, is logged and falls through to the empty
			// result.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return new IOUtil().readInputStream(conn.getInputStream());
			}
			LogUtil.i(TAG, "请求失败code = " + conn.getResponseCode() + " ,url = " + url);
		} catch (IOException e) {
			LogUtil.i(TAG, "请求异常 : " + e + " ,url = " + url);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}
}
