/*
 * Collects device identifiers and build properties for the SDK. The constructor stores the Context
 * in a static field that getDevice_id, getWifiInfo and getTelephonyManager read, so a DeviceBean
 * must exist before those run. Each getter recomputes its value on every call and overwrites its
 * instance field, which only holds the last result. createOnlyBuild and toString combine getters,
 * so they re-read every source.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalrilin.qile.util.MD5;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceBean implements Serializable {

	/**
	 * 序列化类名生成版本号
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only read in this class; while it is null, getImei, getTel and getImsi return "unkown"
	 * without any query.
	 */
	public static TelephonyManager tm;  
	/**
	 * Static, so each new DeviceBean replaces the Context seen by every instance.
	 */
	private static Context mContext; 
	public static WifiInfo wi;
	private String device_id;
	private String imei;
	private String mac;
	private String only_build;
	private String device;
	private String device_version;
	private int sdk_version;
	private String phone_model;
	private String tel;
	private String imsi;
	private String cpu;
	private String phone_prodect;
	private String display;
	private String device_brand;
	private String device_manufacture;

	public DeviceBean(Context context) {
		mContext = context;
		wi = getWifiInfo();
	}

	public String getDevice_id() {
		// 设置手机硬件设备id
		device_id = Settings.System.getString(mContext.getContentResolver(), "android_id");
		return device_id;
	}

	public String getImei() {
		String IMER = "unkown";
		if (tm == null) {
			return IMER;
		}
		// 读取设备上的IMEI编码
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            IMER = tm.getDeviceId();
        } 
		return IMER;
	}
	/**
	 * Returns the hardware address of eth1, then wlan0, as uppercase hex pairs joined by colons,
	 * for example "A0:B1:C2:D3:E4:F5". When neither interface exists, its address is hidden, or the
	 * read address equals "02:00:00:00:00:02", the result is that literal followed by "_" and the
	 * android_id.
	 */
	public String getMac() {
		// Building the fallback calls getDevice_id, so the android_id is read even when a real
		// address is found.
		mac = "02:00:00:00:00:02"+"_"+getDevice_id();
		StringBuffer buf = new StringBuffer();
		NetworkInterface networkInterface = null;
		try {
			// eth1 wins over wlan0 when both exist.
			networkInterface = NetworkInterface.getByName("eth1");
			if (networkInterface == null) {
				networkInterface = NetworkInterface.getByName("wlan0");
			}
			if (networkInterface == null) {
				return mac;
			}
			byte[] addr = networkInterface.getHardwareAddress();
			// getHardwareAddress returns null when the address is hidden.
			if (addr == null) {
				return mac;
			}
			for (byte b : addr) {
				// %02X prints a negative byte as unsigned, so (byte)0xA0 becomes "A0:".
				buf.append(String.format("%02X:", b));
			}
			if (buf.length() > 0) {
				// Drops the trailing colon: bytes A0 B1 give "A0:B1:" and then "A0:B1". An empty
				// array leaves buf empty, and because "" differs from the placeholder, the result
				// is then the empty string.
				buf.deleteCharAt(buf.length() - 1);

			}
			if (!"02:00:00:00:00:02".equals(buf.toString())) {
				mac = buf.toString();
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
			return mac;
		}
		return mac;
	}
	public String getOnly_build() {
		only_build = createOnlyBuild();
		return only_build;
	}
	public  String getDevice() {
		device = android.os.Build.DEVICE;
		return device;
	}

	public  String getDevice_version() {
		// 系统版本
		device_version = android.os.Build.VERSION.RELEASE;
		return device_version;
	}

	public int getSdk_version() {
		sdk_version = android.os.Build.VERSION.SDK_INT;
		return sdk_version;
	}

	public String getPhone_model() {
		// 设置手机型号
		phone_model = getDevice_brand()+" "+android.os.Build.MODEL;
		return phone_model;
	}
	// 获取手机号码
	public String getTel() {
		String TEL = "unkown";
		if (tm == null) {
			return TEL;
		}
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
             TEL = tm.getLine1Number();  
        }
		return TEL;
	}
	
	// 国际移动用户识别码
	public String getImsi() {
		String IMSI = "unkown";
		if (tm == null) {
			return IMSI;
		}
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            IMSI = tm.getSubscriberId();  
        }
		return IMSI;
	}
	
	// CPU类型
	public String getCpu() {
		cpu = android.os.Build.CPU_ABI;
		return cpu;
	}
	
	// 产品名称
	public String getPhone_prodect() {
		phone_prodect = android.os.Build.PRODUCT;
		return phone_prodect;
	}
	// 显示ROM的内部版本号
	public String getDisplay() {
		display = android.os.Build.DISPLAY;
		return display;
	}
	
	// 品牌
	public String getDevice_brand() {
		device_brand = android.os.Build.BRAND;
		return device_brand;
	}
	// 制造商
	public String getDevice_manufacture() {
		device_manufacture = android.os.Build.MANUFACTURER;
		return device_manufacture;
	}
	
	
	// 获得TelephonyManager
	public static TelephonyManager getTelephonyManager() { 
		// Uses the Context of the last constructed DeviceBean; before any construction mContext is
		// null and this call fails.
		return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public WifiInfo getWifiInfo() { 
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); 
		return wm.getConnectionInfo();
	}
	
	
	/**
	* 唯一匹配手机设备
	* @return 返回唯一的md5值
	*/
	public String createOnlyBuild(){
		// IMEI, MAC and android_id are joined without separators before hashing; with the MAC
		// fallback the android_id appears twice.
		return MD5.getMD5(getImei()+getMac()+getDevice_id());
	}
	
	@Override
	public String toString(){
		// Every getter runs here, refreshing each cached field; getOnly_build repeats the IMEI,
		// MAC and android_id lookups.
		return "DeviceBean : device_id = "+getDevice_id()
		+" ," +
		"imei = "+getImei()
		+" ," +
		"mac = "+getMac()
		+" ," +
		"only_build = "+getOnly_build()
		+" ," +
		"device = " + getDevice()
		+" ," +
		"device_version = " + getDevice_version()
		+" ," +
		"sdk_version = " + getSdk_version()
		+" ," +
		"phone_model = " + getPhone_model()
		+" ," +
		"tel = " + getTel()
		+" ," +
		"imsi = " + getImsi()
		+" ," +
		"cpu = " + getCpu()
		+" ," +
		"phone_prodect = " + getPhone_prodect()
		+" ," +
		"display = " + getDisplay()
		+" ," +
		"device_brand = " + getDevice_brand()
		+" , " +
		"device_manufacture = " + getDevice_manufacture();
	}

}
