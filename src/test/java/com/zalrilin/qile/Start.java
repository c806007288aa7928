/*
 * Drives one session through GameActivity's PlatformSDK against the local GameServer. It signs in
 * with the Google button, logs a role into a server, uploads game data, runs two recharges,
 * fetches a push message, reads the notification and changes account. The main looper is drained
 * after the sign-in result and after the recharges, so posted callbacks have run before their
 * effects are printed.
 */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.util.GetResource;

import gameserver.GameServer;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does and plays the game engine's part once (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		GameServer.start(new URL(HttpURL.BASE_URL).getPort());
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		PlatformSDK sdk = GameActivity.sdk;
		System.out.println("== login, userSDK = " + sdk.userSDK());
		sdk.login(true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicking button_google makes the activity start the sign-in Intent for result, which the
		// next line picks up.
		dialog.findViewById(GetResource.getResourceID(activity, "button_google")).performClick();
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		System.out.println("== sign-in intent " + signIn.getAction());
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
				new Intent().putExtra("id", "1001").putExtra("email", "player@example.com")
						.putExtra("id_token", "token-for-" + signIn.getStringExtra("server_client_id")));
		idle();
		System.out.println("== login fields " + sdk.sdkOpenid + " / " + sdk.sdkToken + " / " + sdk.sdkTimeStamp);
		sdk.loginServer("{\"roleId\":\"r1\",\"roleLevel\":\"5\",\"serverId\":\"s1\",\"channel\":\"google\"}");
		for (int type : new int[] {1, 2, 3}) {
			sdk.uploadGameData(type);
		}
		System.out.println("== recharge 4.99");
		sdk.recharge("{\"storePrice\":\"4.99\",\"storeName\":\"gold\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"channel\":\"google\"}");
		System.out.println("== recharge 3.33");
		sdk.recharge("{\"storePrice\":\"3.33\",\"storeName\":\"gold\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"channel\":\"google\"}");
		// idle() runs once after both recharges, so only the later of any toasts they show is
		// printed.
		idle();
		// Set before getPushContent so the server's push path answers with this title and content
		// instead of an empty body.
		GameServer.pushMessage = "{\"title\":\"qile\",\"content\":\"Your daily gift is waiting\"}";
		PushContent.getPushContent(activity);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("== notification " + shadowOf(manager).getNotification(PushContent.PUSH_ID).extras);
		sdk.changeAccount();
		System.out.println("== after changeAccount: openid = \"" + sdk.sdkOpenid + "\"");
		// GameServer.start returns early while a server is held, so stopping it lets a later run
		// bind the same port again.
		GameServer.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== latest toast " + ShadowToast.getTextOfLatestToast());
	}
}
