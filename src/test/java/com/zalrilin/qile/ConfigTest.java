/*
 * Checks config loading and the device, hash and language helpers under Robolectric. The config
 * helper swaps ConfigPublic's entries for the given key=value pairs and reruns getDefaultConfig
 * with the log cleared, so each case sees only what that run did to the analytics and crash SDKs.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.sdk.PlatformApplication;
import com.zalrilin.qile.util.MD5;
import com.zalrilin.qile.util.SetDefaultLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	private Application app;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs getDefaultConfig on a config of the given key=value pairs. */
	private void config(String... pairs) {
		// A fresh list drops what the app start loaded, so only these pairs exist during the run.
		ConfigPublic.listConfig = new ArrayList<Map<String, String>>();
		for (String pair : pairs) {
			// app_bugly_id=900001 becomes key app_bugly_id and value 900001; a value holding a
			// second '=' would be cut there.
			String[] kv = pair.split("=");
			ConfigPublic.listConfig.add(Collections.singletonMap(kv[0], kv[1]));
		}
		ShadowLog.clear();
		ConfigPublic.getInstance(app).getDefaultConfig();
	}

	@Test
	public void appStartLoadsTheConfigAndInitialisesTheSdks() {
		assertEquals("qile-client", ConfigPublic.getParam("app_client_id"));
		assertEquals("", ConfigPublic.getParam("no_such_key"));
		assertEquals("qileAfDevKey", PlatformApplication.app_af_key);
		assertEquals("3", PlatformApplication.app_login_type);
		// The FacebookSdk, AppsFlyerLib and DCTrackingAgent logs show that startup set up each of
		// them with the configured keys.
		assertTrue(TestUtil.logs("FacebookSdk").contains("sdkInitialize"));
		assertTrue(TestUtil.logs("AppsFlyerLib").contains("init devKey = qileAfDevKey\nstartTracking"));
		assertTrue(TestUtil.logs("DCTrackingAgent").contains("appId = qileDataEyeKey ,channelId = qile"));
	}

	@Test
	public void dataEyeAndBuglyNeedBothKeys() {
		// A DataEye sign without its key logs nothing, and a bugly id without a bugly channel
		// skips the bugly init.
		config("app_dataeye_Sign=qile", "app_bugly_id=900001");
		assertEquals("", TestUtil.logs("DCTrackingAgent"));
		assertFalse(TestUtil.logs("ConfigPublic").contains("执行bugly初始化"));

		// Bugly init installs a new default uncaught-exception handler, so the old one is saved
		// here and put back in finally to keep later tests unaffected.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			config("app_bugly_id=900001", "app_bugly_channel=google");
			assertTrue(TestUtil.logs("ConfigPublic").contains("执行bugly初始化"));
			assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void missingConfigFileShowsCheckConfigError() {
		// A missing file shows the check_config_error toast and keeps the values already loaded.
		ConfigPublic.getInstance(app).getSDKconfig("missing.properties");
		assertEquals(app.getString(R.string.check_config_error), ShadowToast.getTextOfLatestToast());
		assertEquals("qile-client", ConfigPublic.getParam("app_client_id"));
	}

	@Test
	public void sdkTxtFillsEachFieldFromObjectOrString() {
		ReadFileSDKTxt.readSDKTxt(app);
		SDKTxtBean bean = SDKTxtBean.getInstance();
		assertEquals("http://127.0.0.1:18080/service/push", bean.getPushUrl());
		assertEquals("google", bean.getChannel());

		// info may be a string holding JSON; its keys fill the bean, giving UserType 2 and the
		// three URL getters v, d and f.
		ReadFileSDKTxt.parseJSON("{\"info\":\"{\\\"UserType\\\":2,\\\"versionCheckURL\\\":\\\"v\\\","
				+ "\\\"DownloadImgURL\\\":\\\"d\\\",\\\"FilterWorldURL\\\":\\\"f\\\"}\"}");
		assertEquals(2, bean.getUserType());
		assertEquals("v", bean.getVersionCheckURL());
		assertEquals("d", bean.getDownloadImgURL());
		assertEquals("f", bean.getFilterWorldURL());

		// With info as an object, a non-numeric UserType leaves 2 in place and the Channel key
		// leaves the channel at google.
		ReadFileSDKTxt.parseJSON("{\"info\":{\"UserType\":\"x\",\"Channel\":\"other\"}}");
		assertEquals(2, bean.getUserType());
		assertEquals("google", bean.getChannel());
	}

	@Test
	public void deviceInfo() {
		// Sets ANDROID_ID, which DeviceBean reports as device_id and mixes into mac and
		// only_build.
		Settings.System.putString(app.getContentResolver(), "android_id", "a1b2");
		DeviceBean device = new DeviceBean(app);
		assertEquals("a1b2", device.getDevice_id());
		assertEquals("unkown", device.getImei());
		assertEquals("unkown", device.getImsi());
		String mac = device.getMac();
		// Either form passes: the fixed fallback joined to the id, or an uppercase colon-separated
		// address, depending on what the environment reports.
		assertTrue(mac, mac.equals("02:00:00:00:00:02_a1b2") || mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
		// only_build is the MD5 of imei, mac and device id joined in that order.
		assertEquals(MD5.getMD5("unkown" + mac + "a1b2"), device.getOnly_build());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
		assertEquals(35, device.getSdk_version());
		assertTrue(device.toString().contains("device_id = a1b2 ,imei = unkown ,mac = " + mac));
	}

	@Test
	public void languageSwitchesForTheThreeCodesOnly() {
		// CN, TW and EN select Chinese, Taiwan and English; any other code, such as FR below,
		// falls back to the same Locale.ENGLISH instance.
		Locale[] expected = {Locale.CHINESE, Locale.TAIWAN, Locale.ENGLISH};
		String[] codes = {"CN", "TW", "EN"};
		for (int i = 0; i < codes.length; i++) {
			SetDefaultLanguage.changeAppLanguage(app, codes[i]);
			assertEquals(expected[i], app.getResources().getConfiguration().locale);
		}
		SetDefaultLanguage.changeAppLanguage(app, "FR");
		assertSame(Locale.ENGLISH, app.getResources().getConfiguration().locale);
	}
}
