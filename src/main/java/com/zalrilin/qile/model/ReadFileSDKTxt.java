/*
 * Reads the asset sdk.txt as text, parses it as JSON and copies the fields under its "info" entry
 * into the SDKTxtBean singleton. readSDKTxt opens the asset and hands non-empty text to parseJSON,
 * which can also be called directly with a JSON string. Failures are logged and swallowed, so
 * callers get no error signal.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 assets下站配置文件 sdk.txt
 */
public class ReadFileSDKTxt {
	private final static String TAG = "ReadFileSDKTxt";
	/**
	 * 读取 assets 下的 sdk.txt 并解析
	 * @param context  上下文
	 */
	public static void readSDKTxt(Context context){
		try {
			InputStream is=  context.getResources().getAssets().open("sdk.txt");
			String result = new IOUtil().readInputStream(is);
			// When IsEmtry.isEmtry flags the text, parsing is skipped and the bean stays as it
			// was.
			if(!IsEmtry.isEmtry(result)){
				parseJSON(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常");
		}
	}
	
	
	/**
	 * 解析Sdk.txt配置文件
	 * @param json  数据
	 */
	public static void parseJSON(String json) {
		try {
			JSONObject json1 = new JSONObject(json);
			JSONObject json2 = null;
			if (json1.has("info")) {
				// getString returns the value as text, so "info" may be a nested object or a
				// string holding JSON; either way it is parsed again into json2.
				json2 = new JSONObject(json1.getString("info"));
			}	
			if (json2 == null) {
				// Without an "info" entry nothing is copied.
				return;
			}
			SDKTxtBean bean = SDKTxtBean.getInstance();
			// Each key is copied only when present, so missing keys keep the bean's earlier
			// values. A value that cannot be read as the requested type throws JSONException,
			// which stops the remaining copies while fields already set stay set.
			if (json2.has("UserType")) {
				bean.setUserType(json2.getInt("UserType"));
			}
			if (json2.has("version")) {
				bean.setVersion(json2.getInt("version"));
			}

			if (json2.has("filesCount")) {
				bean.setFilesCount(json2.getInt("filesCount"));
			}
			if (json2.has("versionStr")) {
				bean.setVersionStr(json2.getString("versionStr"));
			}
			if (json2.has("Channel")) {
				bean.setChannel(json2.getString("Channel"));
			}
			if (json2.has("ActivityURL")) {
				bean.setActivityURL(json2.getString("ActivityURL"));
			}
			if (json2.has("InstructorInfoURL")) {
				bean.setInstructorInfoURL(json2.getString("InstructorInfoURL"));
			}
			if (json2.has("surplusPack")) {
				bean.setSurplusPack(json2.getString("surplusPack"));
			}
			if (json2.has("InstructorURL")) {
				bean.setInstructorURL(json2.getString("InstructorURL"));
			}
			if (json2.has("pushUrl")) {
				bean.setPushUrl(json2.getString("pushUrl"));
			}
			if (json2.has("AnnouncementsURL")) {
				bean.setAnnouncementsURL(json2.getString("AnnouncementsURL"));
			}
			if (json2.has("AnniversaryCelebrationURL")) {
				bean.setAnniversaryCelebrationURL(json2.getString("AnniversaryCelebrationURL"));
			}
			if (json2.has("ActivityVersionURL")) {
				bean.setActivityVersionURL(json2.getString("ActivityVersionURL"));
			}
			if (json2.has("ServerListURL")) {
				bean.setServerListURL(json2.getString("ServerListURL"));
			}
			if (json2.has("versionCheckURL")) {
				bean.setVersionCheckURL(json2.getString("versionCheckURL"));
			}
			if (json2.has("DownloadImgURL")) {
				bean.setDownloadImgURL(json2.getString("DownloadImgURL"));
			}
			if (json2.has("FilterWorldURL")) {
				bean.setFilterWorldURL(json2.getString("FilterWorldURL"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常");
		}
	}
	
}
