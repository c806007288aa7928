// Stand-in for Google sign-in's client (see README): signOut and revokeAccess complete at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private static final String TAG = "GoogleSignInClient";

	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("server_client_id", options.serverClientId);
	}

	public Task<Void> signOut() {
		Log.i(TAG, "signOut");
		return new Task<Void>(null, null);
	}

	public Task<Void> revokeAccess() {
		Log.i(TAG, "revokeAccess");
		return new Task<Void>(null, null);
	}
}
