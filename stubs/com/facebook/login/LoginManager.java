/*
 * Stand-in for the Facebook SDK's login manager (the SDK and Facebook's servers can't be had
 * here). A login starts the login screen, ACTION_LOGIN, for a result. That result comes back
 * through the activity's onActivityResult to the CallbackManager: RESULT_OK with EXTRA_TOKEN,
 * EXTRA_USER_ID and EXTRA_APP_ID makes that token the current one, RESULT_OK with EXTRA_ERROR is
 * an error, and anything else a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final int REQUEST_CODE = 1100;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_ERROR = "error";
	private static final LoginManager instance = new LoginManager();
	private LoginBehavior loginBehavior;

	public static LoginManager getInstance() {
		return instance;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
			if (resultCode != Activity.RESULT_OK || data == null) {
				callback.onCancel();
			} else if (data.getStringExtra(EXTRA_ERROR) != null) {
				callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
			} else {
				AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
						data.getStringExtra(EXTRA_APP_ID), data.getStringExtra(EXTRA_USER_ID));
				AccessToken.setCurrentAccessToken(accessToken);
				callback.onSuccess(new LoginResult(accessToken));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN)
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
				.putExtra(EXTRA_LOGIN_BEHAVIOR, loginBehavior);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
