/*
 * Keeps the signed-in account in memory and in the private login preferences, and caches role and
 * store data the game sends as JSON. init restores the saved account, so GameActivity.gameActivity
 * must be set first; saveLoginInfo and changeAccount rewrite both copies, while loginServer and
 * recharge merge only the keys present.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台 sdk 基类，保存登录信息和游戏传入的角色数据
 */
public abstract class AbsPlatformSDK {
	private static final String TAG = "AbsPlatformSDK";

	public String sdkOpenid = "";
	public String sdkToken = "";
	public String sdkTimeStamp = "";

	//游戏传入的数据
	public String m_serverId = "";
	public String m_channel = "";
	public String m_roleId = "";
	public String m_roleLevel = "";
	public String m_storePrice = "";
	public String m_storeName = "";
	public String m_extra = "";
	public String m_order = "";

	protected InitListener mInitListener;

	public void init(InitListener initListener) {
		mInitListener = initListener;
		// 读取保存的登录信息
		SharedPreferences sp = getLoginPreferences();
		// Missing keys read as empty strings, so a first start and a cleared account look the
		// same.
		sdkOpenid = sp.getString("openid", "");
		sdkToken = sp.getString("token", "");
		sdkTimeStamp = sp.getString("timeStamp", "");
	}

	public void login(boolean b) {
		LogUtil.i(TAG, "执行了login : " + b);
	}

	public void loginServer(String params) {
		LogUtil.i(TAG, "loginServer params = " + params);
		parseGameData(params);
	}

	public void recharge(String params) {
		LogUtil.i(TAG, "recharge params = " + params);
		parseGameData(params);
	}

	public void uploadGameData(int dataType) {
		LogUtil.i(TAG, "uploadGameData dataType = " + dataType);
	}

	// 切换账号，清除保存的登录信息
	public void changeAccount() {
		LogUtil.i(TAG, "执行了changeAccount");
		// Writes empty strings rather than removing the keys, so a later init reads blanks.
		saveLoginInfo("", "", "");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// 支付成功上报
	public void paySuccess() {
		// Reports a finished payment as data type 5.
		uploadGameData(5);
	}

	public void saveLoginInfo(String openid, String token, String timeStamp) {
		sdkOpenid = openid;
		sdkToken = token;
		sdkTimeStamp = timeStamp;
		// commit writes synchronously, so an activity started right after this sees the saved
		// values.
		getLoginPreferences().edit()
				.putString("openid", openid)
				.putString("token", token)
				.putString("timeStamp", timeStamp)
				.commit();
	}

	public abstract boolean userSDK();

	private SharedPreferences getLoginPreferences() {
		return GameActivity.gameActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * 解析游戏传入的json，有的key才更新
	 */
	private void parseGameData(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// The current value is the fallback, so absent keys keep their data: {"roleLevel":"4"}
			// changes only m_roleLevel. Invalid JSON fails in the constructor and leaves every
			// field as it was; m_extra and m_order are not set here.
			m_roleId = json.optString("roleId", m_roleId);
			m_roleLevel = json.optString("roleLevel", m_roleLevel);
			m_serverId = json.optString("serverId", m_serverId);
			m_channel = json.optString("channel", m_channel);
			m_storePrice = json.optString("storePrice", m_storePrice);
			m_storeName = json.optString("storeName", m_storeName);
		} catch (JSONException e) {
			LogUtil.i(TAG, "游戏数据解析异常 : " + params);
		}
	}
}
