/*
 * Holds the sdk.txt settings as one shared instance: ReadFileSDKTxt fills it through the setters,
 * and callers such as PushContent read the push URL and channel back. Only userType, channel,
 * pushUrl, versionCheckURL, downloadImgURL and filterWorldURL have getters, so the other values
 * can be stored here but not read through this class.
 */
package com.zalrilin.qile.bean;

/**
 * assets 下 sdk.txt 的配置信息
 */
public class SDKTxtBean {
	/**
	 * Null until the first getInstance call; after that every caller gets the same object, so
	 * values from one parse stay until a later parse overwrites them.
	 */
	private static SDKTxtBean sdkTxtBean = null;

	/**
	 * Numbers start at 0 and strings at null until a setter runs; PushContent treats an empty or
	 * null pushUrl as not yet loaded.
	 */
	private int userType;
	private int version;
	private int filesCount;
	private String versionStr;
	private String channel;
	private String activityURL;
	private String instructorInfoURL;
	private String surplusPack;
	private String instructorURL;
	private String pushUrl;
	private String announcementsURL;
	private String anniversaryCelebrationURL;
	private String activityVersionURL;
	private String serverListURL;
	private String versionCheckURL;
	private String downloadImgURL;
	private String filterWorldURL;

	// 单例获取实例
	public static synchronized SDKTxtBean getInstance() {
		// The method lock makes the check and the creation atomic, so concurrent first calls still
		// build one instance; the setters and getters take no lock.
		if (sdkTxtBean == null) {
			sdkTxtBean = new SDKTxtBean();
		}
		return sdkTxtBean;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public void setVersionStr(String versionStr) {
		this.versionStr = versionStr;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setActivityURL(String activityURL) {
		this.activityURL = activityURL;
	}

	public void setInstructorInfoURL(String instructorInfoURL) {
		this.instructorInfoURL = instructorInfoURL;
	}

	public void setSurplusPack(String surplusPack) {
		this.surplusPack = surplusPack;
	}

	public void setInstructorURL(String instructorURL) {
		this.instructorURL = instructorURL;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public void setAnnouncementsURL(String announcementsURL) {
		this.announcementsURL = announcementsURL;
	}

	public void setAnniversaryCelebrationURL(String anniversaryCelebrationURL) {
		this.anniversaryCelebrationURL = anniversaryCelebrationURL;
	}

	public void setActivityVersionURL(String activityVersionURL) {
		this.activityVersionURL = activityVersionURL;
	}

	public void setServerListURL(String serverListURL) {
		this.serverListURL = serverListURL;
	}

	public String getVersionCheckURL() {
		return versionCheckURL;
	}

	public void setVersionCheckURL(String versionCheckURL) {
		this.versionCheckURL = versionCheckURL;
	}

	public String getDownloadImgURL() {
		return downloadImgURL;
	}

	public void setDownloadImgURL(String downloadImgURL) {
		this.downloadImgURL = downloadImgURL;
	}

	public String getFilterWorldURL() {
		return filterWorldURL;
	}

	public void setFilterWorldURL(String filterWorldURL) {
		this.filterWorldURL = filterWorldURL;
	}
}
