/*
 * Starts GameActivity under Robolectric and checks that startup loaded the config, created the
 * SDK, read the google channel from sdk.txt and reached the init callback.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.sdk.PlatformApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void gameActivityStartsTheSdk() {
		Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals("qileAfDevKey", PlatformApplication.app_af_key);
		assertNotNull(GameActivity.sdk);
		assertEquals("google", SDKTxtBean.getInstance().getChannel());
		// The success line must be the first message logged under the GameActivity tag.
		assertTrue(ShadowLog.getLogsForTag("GameActivity").get(0).msg.contains("sdk初始化成功"));
	}
}
