/*
 * Exercises PlatformSDK payments and event reporting against GameServer and BillingClient. Each
 * test starts the server with confirmRequests at 0, builds GameActivity and saves a Google login;
 * BillingClient.testPay decides whether a purchase is paid, and teardown resets it and the owned
 * list.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.sdk.PlatformSDK;

import gameserver.GameServer;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	private static final String ROLE = "{\"roleId\":\"r9\",\"roleLevel\":\"5\",\"serverId\":\"s2\",\"channel\":\"google\"}";
	private PlatformSDK sdk;

	@Before
	public void start() throws Exception {
		GameServer.start(new URL(HttpURL.BASE_URL).getPort());
		GameServer.confirmRequests.set(0);
		Robolectric.buildActivity(GameActivity.class).setup();
		sdk = GameActivity.sdk;
		// recharge puts the openid into m_extra, so a login is saved first.
		sdk.saveLoginInfo("g1", "g1", "a@b.c#google");
	}

	@After
	public void stop() {
		BillingClient.testPay = false;
		BillingClient.ownedPurchases.clear();
		GameServer.stop();
	}

	/**
	 * Only the price varies between calls, and it selects the product id.
	 */
	private void recharge(String price) {
		sdk.recharge("{\"storePrice\":\"" + price + "\",\"storeName\":\"gold\",\"serverId\":\"s2\",\"roleId\":\"r9\",\"channel\":\"google\"}");
	}

	@Test
	public void paidRechargeIsConsumedConfirmedAndReported() throws Exception {
		BillingClient.testPay = true;
		recharge("4.99");
		TestUtil.waitFor(() -> "pay success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("pay success", ShadowToast.getTextOfLatestToast());
		// One paid purchase leads to exactly one confirmation request to the server.
		assertEquals(1, GameServer.confirmRequests.get());
		// The purchase was consumed, so nothing is left owned.
		assertTrue(BillingClient.ownedPurchases.isEmpty());
		// Price 4.99 maps to the product id ending in gold5.
		assertEquals("com.zalrilin.qile.gold5", PlatformSDK.payPoint);
		// m_extra is serverId_openid_channel_ then digits, here s2_g1_google_ and a number, and
		// the order copies it.
		assertTrue(sdk.m_extra.matches("s2_g1_google_\\d+"));
		assertEquals(sdk.m_extra, sdk.m_order);
		assertTrue(TestUtil.logs("AppEventsLogger").contains("logEvent fb_mobile_add_payment_info"));
		String af = TestUtil.logs("AppsFlyerLib");
		assertTrue(af.contains("trackEvent af_purchase"));
		// The AppsFlyer purchase event reports the store price as revenue in USD.
		assertTrue(af.contains("af_revenue=4.99"));
		assertTrue(af.contains("af_currency=USD"));
	}

	@Test
	public void unknownPriceLaunchesNoFlow() {
		BillingClient.testPay = true;
		recharge("3.33");
		// 3.33 has no product, so the toast says the product ID does not exist and billing is
		// never reached, leaving no pay response code in the log.
		assertEquals("商品ID不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(BillingClient.ownedPurchases.isEmpty());
		assertFalse(TestUtil.logs("PlatformSDK").contains("pay responseCode"));
	}

	@Test
	public void unpaidAnswerBuysNothing() throws Exception {
		recharge("0.99");
		// Without testPay nothing is paid; after the pool drains there is no confirmation, toast
		// or purchase event.
		TestUtil.waitPool();
		assertEquals(0, GameServer.confirmRequests.get());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(TestUtil.logs("AppsFlyerLib").contains("af_purchase"));
	}

	@Test
	public void refusedConfirmationIsRetriedThreeMoreTimes() throws Exception {
		sdk.handlePurchase(new Purchase("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\"}", ""));
		// A purchase with no product id is refused by the server; the SDK sends one request plus
		// three retries, four in all, and shows no toast.
		TestUtil.waitFor(() -> GameServer.confirmRequests.get() >= 4);
		TestUtil.waitPool();
		assertEquals(4, GameServer.confirmRequests.get());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseLeftOwnedIsConsumedAtStart() throws Exception {
		BillingClient.ownedPurchases.add(new Purchase("{\"orderId\":\"GPA.2\",\"purchaseToken\":\"t2\",\"productId\":\"com.zalrilin.qile.gold1\"}", ""));
		// A purchase still owned at startup must be consumed during setup.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(BillingClient.ownedPurchases.isEmpty());
	}

	@Test
	public void roleDataAndEvents() {
		sdk.loginServer(ROLE);
		assertEquals("r9", sdk.m_roleId);
		assertEquals("s2", sdk.m_serverId);
		assertEquals("google", sdk.m_channel);
		sdk.uploadGameData(1);
		sdk.uploadGameData(2);
		sdk.uploadGameData(3);
		String af = TestUtil.logs("AppsFlyerLib");
		assertTrue(af.contains("setCustomerUserId r9"));
		// Types 1, 2 and 3 give registration, login and tutorial-completion events, with role id
		// r9 set as customer user id.
		assertTrue(af.contains("trackEvent af_complete_registration {af_registration_method=qile}"));
		assertTrue(af.contains("trackEvent af_login"));
		assertTrue(af.contains("trackEvent af_tutorial_completion"));
	}

	@Test
	public void tutorialCompletionOnlyAtLevelFive() {
		// At level 4, type 3 sends no tutorial event; it needs level 5.
		sdk.loginServer(ROLE.replace("\"5\"", "\"4\""));
		assertEquals("4", sdk.m_roleLevel);
		sdk.uploadGameData(3);
		assertFalse(TestUtil.logs("AppsFlyerLib").contains("af_tutorial_completion"));
	}
}
