// Stand-in for the Facebook SDK's CallbackManager (see README): an OK login result that carries
// the extras "user_id" and "access_token" becomes the current AccessToken; a cancel is a cancel,
// anything else an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
	private FacebookCallback<LoginResult> loginCallback;

	public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
		loginCallback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			loginCallback.onCancel();
		} else if (resultCode == Activity.RESULT_OK && data != null
				&& data.getStringExtra("user_id") != null && data.getStringExtra("access_token") != null) {
			AccessToken token = new AccessToken(data.getStringExtra("access_token"),
					FacebookSdk.getApplicationId(), data.getStringExtra("user_id"));
			AccessToken.setCurrentAccessToken(token);
			loginCallback.onSuccess(new LoginResult(token));
		} else {
			loginCallback.onError(new FacebookException("login failed, resultCode = " + resultCode));
		}
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
