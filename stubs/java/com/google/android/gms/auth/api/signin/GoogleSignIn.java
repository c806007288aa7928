// Stand-in for Google sign-in (see README): no Google account is reached. The sign-in result
// Intent carries the account as the extras "id" and "email"; without an id the sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	/** CommonStatusCodes.SIGN_IN_REQUIRED */
	public static final int SIGN_IN_REQUIRED = 4;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_REQUIRED));
		}
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email")), null);
	}
}
