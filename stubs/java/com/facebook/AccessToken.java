// Stand-in for the Facebook SDK's AccessToken (see README): set by a successful login.
package com.facebook;

public class AccessToken {
	private static AccessToken currentAccessToken;
	private final String token;
	private final String applicationId;
	private final String userId;

	public AccessToken(String token, String applicationId, String userId) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	// Tokens of this stand-in do not expire.
	public boolean isExpired() {
		return false;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getUserId() {
		return userId;
	}
}
