/*
 * Loads a properties file from the app's assets into a static list of single-entry maps. From that
 * list it sets static fields and starts DataEye tracking and Bugly crash reporting. getSDKconfig
 * must run first: it fills listConfig and then calls getDefaultConfig, and getParam reads the same
 * list afterwards. All state is static and shared; the instance only gives access to the two load
 * methods.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * sdk 公共配置
 */
public class ConfigPublic {
	private static final String TAG = "ConfigPublic";
	private static Context mContext;
	private static ConfigPublic sdkConfig = null;
	private ConfigPublic (){  
		   
	} 
	// 单例获取实例
	public static ConfigPublic getInstance(Context context){  
	    // Overwrites the stored Context on every call, even when the instance already exists, so
	    // the most recent caller's Context is the one used.
	    mContext = context;
	    if(sdkConfig == null){ 
	        synchronized(PackageBean.class){  
	            if(sdkConfig == null){  
	                sdkConfig = new ConfigPublic();
	            }  
	        }  
	    }  
    	return sdkConfig;  
	}  
	
	
	public static List<Map<String, String>> listConfig; // 存储配置文件信息
	public static String app_logo_style; // logo 样式
	public static String app_dataeye_Sign; // dataeye 渠道识别码
	public static String app_dataeye_key; //  dataeye 唯一识别码
	public static String app_bugly_id; //  bugly id
	public static String app_bugly_channel; //  bugly channel 
	 
    public void getSDKconfig(String fileName) {
    	InputStream in = null;
		try {
			in = new BufferedInputStream(mContext.getAssets().open(fileName));  
	        Properties pp = new Properties();  
	        pp.load(in);  
	        Iterator<Map.Entry<Object, Object>> it = pp.entrySet().iterator(); 
	        // Replaced only after load succeeds; if opening or loading fails, the previous list
	        // stays in place, which is null on the first call.
	        listConfig = new ArrayList<Map<String,String>>();
	        Map<String, String> map;
	        while (it.hasNext()){ 
	        	Map.Entry<Object, Object> entry = it.next();  
	        	String key = (String) entry.getKey();
	            String value = (String) entry.getValue();  
	            // Each property gets its own one-entry map, in Properties iteration order rather
	            // than file order.
	            map = new HashMap<String,String>();
	            map.put(key, value);
	            listConfig.add(map);
	            LogUtil.i(TAG, "读取配置文件数据:"+key+"="+value); 
	        }  
	        // Reached only after a successful load; on IOException the static fields and SDK setup
	        // are skipped and a toast is shown instead.
	        getDefaultConfig();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常 : "+fileName);
			MakeText.toast(mContext, GetResource.getResourceString(mContext, "check_config_error"));
		}finally{  
	        if(in!=null){  
	            try {  
	                in.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }  
    } 
	// 获取默认数据
    public void getDefaultConfig(){ 
    	app_logo_style = getParam("app_logo_style");
    	app_dataeye_Sign = getParam("app_dataeye_Sign");
    	app_dataeye_key = getParam("app_dataeye_key");
    	// DataEye starts only when both the channel and the key are non-empty; getParam returns ""
    	// for a missing key, so an absent entry skips it.
    	if(!IsEmtry.isEmtry(app_dataeye_Sign) && !IsEmtry.isEmtry(app_dataeye_key)){ 
			// 初始化dataeye
			LogUtil.i(TAG, "执行dataeye初始化"+"app_dataeye_key = "+app_dataeye_key+" ,"+"app_dataeye_Sign = "+app_dataeye_Sign);
			DCTrackingAgent.initWithAppIdAndChannelId(mContext, app_dataeye_key, app_dataeye_Sign); 
		}
    	app_bugly_id = getParam("app_bugly_id");
    	app_bugly_channel = getParam("app_bugly_channel");
    	// Bugly follows the same rule: both id and channel must be present, and the channel is
    	// passed through the UserStrategy.
    	if(!IsEmtry.isEmtry(app_bugly_id) && !IsEmtry.isEmtry(app_bugly_channel)){ 
			// 初始化bugly
			LogUtil.i(TAG, "执行bugly初始化");
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
			strategy.setAppChannel(app_bugly_channel);
			CrashReport.initCrashReport(mContext, app_bugly_id, false, strategy);
		}
    }
	
	// 根据key返回配置中对应的参数，没有则返回空串
	public static String getParam(String key) {
		String param = "";
		if(null != listConfig){
			// Linear scan over the one-entry maps; Properties keys are unique, so the first match
			// is the only one. A missing key or a null list leaves the result as "".
			for (int i = 0; i < listConfig.size(); i++) { 
				if(listConfig.get(i).containsKey(key)){
					param = listConfig.get(i).get(key);
					LogUtil.i(TAG, "sdk param : "+key+" = "+param);
					break;
				}
			}
		}
		LogUtil.i(TAG, "getParam读取配置参数 ："+key+" = "+param);
		return param;
	}  
}
