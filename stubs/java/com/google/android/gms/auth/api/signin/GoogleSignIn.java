// Stand-in for Google sign-in (see README): no Google account is reached. The sign-in Intent
// carries the server client id given to requestIdToken as "server_client_id"; the result Intent
// carries the account as the extras "id", "email" and "id_token". Without an id the sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	/** CommonStatusCodes.SIGN_IN_REQUIRED */
	public static final int SIGN_IN_REQUIRED = 4;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_REQUIRED));
		}
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("id_token")), null);
	}
}
