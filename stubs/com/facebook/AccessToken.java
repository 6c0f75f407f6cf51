/*
 * Stand-in for the Facebook SDK's access token (the SDK and Facebook's servers can't be had
 * here): the token that the login screen gave, held as the current one until logout.
 */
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

	public static boolean isCurrentAccessTokenActive() {
		return currentAccessToken != null;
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
