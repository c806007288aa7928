/*
 * Drives PlatformSDK's login flows inside a GameActivity started by Robolectric. The answer helper
 * clicks a button in the login dialog, takes the activity it started for a result and feeds back a
 * chosen result code and Intent, so each test can check the saved account, the toast and the
 * preferences. app_login_type picks the flow: 1 turns SDK login off, 2 goes straight to Google
 * sign-in, and the configured 3 shows the dialog.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.sdk.PlatformApplication;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.util.GetResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private GameActivity activity;
	private PlatformSDK sdk;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		sdk = GameActivity.sdk;
	}

	@After
	public void logOutFacebook() {
		// Drops any Facebook session a test opened so it cannot leak into the next test.
		AccessToken.setCurrentAccessToken(null);
	}

	/** Clicks a button of the login dialog, answers the login it starts and returns its Intent. */
	private Intent answer(String button, int resultCode, Intent data) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(GetResource.getResourceID(activity, button)).performClick();
		// Clicking a provider must dismiss the dialog.
		assertFalse(dialog.isShowing());
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		TestUtil.waitFor(() -> true);
		return started.intent;
	}

	@Test
	public void facebookLoginIsSavedAndReadBackAtTheNextStart() throws Exception {
		sdk.login(true);
		// Facebook's user_id and access_token become openid and token.
		answer("button_fb", Activity.RESULT_OK, new Intent().putExtra("user_id", "fb7").putExtra("access_token", "tok"));
		assertEquals("fb7", sdk.sdkOpenid);
		assertEquals("tok", sdk.sdkToken);
		// The timestamp field ends in #facebook, marking the provider.
		assertEquals("1234567890#facebook", sdk.sdkTimeStamp);
		assertEquals("login success", ShadowToast.getTextOfLatestToast());

		// A second start builds a new SDK whose init reads the saved preferences, so this checks
		// that the login was stored.
		Robolectric.buildActivity(GameActivity.class).setup();
		PlatformSDK next = GameActivity.sdk;
		assertEquals("fb7", next.sdkOpenid);
		assertEquals("1234567890#facebook", next.sdkTimeStamp);
	}

	@Test
	public void loginTypeOneUsesNoSdkLogin() {
		// userSDK reads the type when called, so changing it after startup takes effect.
		PlatformApplication.app_login_type = "1";
		assertFalse(sdk.userSDK());
		sdk.login(true);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void loginTypeTwoStartsGoogleSignIn() {
		PlatformApplication.app_login_type = "2";
		assertTrue(sdk.userSDK());
		sdk.login(true);
		assertNull(ShadowDialog.getLatestDialog());
		// Type 2 skips the dialog and starts Google sign-in with request code 9001.
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void googleButtonSignsInOrShowsLoginError() throws Exception {
		sdk.login(true);
		Intent signIn = answer("button_google", Activity.RESULT_OK,
				new Intent().putExtra("id", "g1").putExtra("email", "a@b.c").putExtra("id_token", "jwt1"));
		// The sign-in Intent carries the configured app_client_id as server_client_id.
		assertEquals("qile-client", signIn.getStringExtra("server_client_id"));
		assertEquals("g1", sdk.sdkOpenid);
		assertEquals("jwt1", sdk.sdkToken);
		// Google login stores id as openid, id_token as token and email#google as timestamp.
		assertEquals("a@b.c#google", sdk.sdkTimeStamp);
		assertEquals("login success", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		sdk.login(true);
		// A cancelled Google sign-in toasts login error and keeps the earlier account g1.
		answer("button_google", Activity.RESULT_CANCELED, null);
		assertEquals("login error", ShadowToast.getTextOfLatestToast());
		assertEquals("g1", sdk.sdkOpenid);
	}

	@Test
	public void facebookCancelShowsNothingAndErrorShowsLoginError() throws Exception {
		sdk.login(true);
		// A cancelled Facebook login shows no toast and leaves the account blank.
		answer("button_fb", Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("", sdk.sdkOpenid);

		sdk.login(true);
		// An OK result without user_id or token counts as a Facebook error.
		answer("button_fb", Activity.RESULT_OK, new Intent());
		assertEquals("login error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openFacebookSessionIsLoggedOutBeforeTheDialog() {
		sdk.saveLoginInfo("fb7", "tok", "1#facebook");
		AccessToken.setCurrentAccessToken(new AccessToken("tok", "1", "fb7"));
		sdk.login(true);
		// Opening login with a live Facebook session logs it out and blanks the saved account
		// before the dialog appears.
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("", sdk.sdkOpenid);
		assertEquals("", activity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("openid", null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be cancelled and is half the screen width, e.g. 240 pixels on a
		// 480-pixel-wide display.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, dialog.getWindow().getAttributes().width);
	}

	@Test
	public void changeAccountClearsLoginThenSignsOutAndRevokes() {
		sdk.saveLoginInfo("g1", "g1", "a@b.c#google");
		sdk.changeAccount();
		assertEquals("", sdk.sdkOpenid);
		assertEquals("", sdk.sdkTimeStamp);
		assertEquals("", activity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("openid", null));
		// Google sign-out must come before access is revoked, each logged once.
		assertEquals("signOut\nrevokeAccess\n", TestUtil.logs("GoogleSignInClient"));
	}
}
