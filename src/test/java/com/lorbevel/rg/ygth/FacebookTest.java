/*
 * Tests Facebook login, logout and link as seen from Lua. answerLogin takes the login screen the
 * activity opened and feeds back a result, then lets the threads settle. The LoginManager session
 * is cleared before each test, so a login either reuses a session made within the test or must
 * open the screen.
 */
package com.lorbevel.rg.ygth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class FacebookTest extends GameTest {
	/** The login screen that the activity opened answers with resultCode and data. */
	private void answerLogin(int resultCode, Intent data) throws Exception {
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// Fails if the activity opened no login screen, which is how the tests know a session was
		// or wasn't reused.
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		shadowOf(activity).receiveResult(login.intent, resultCode, data);
		settle();
	}

	private static Intent token(String token, String userId) {
		return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token)
				.putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_APP_ID, "app");
	}

	private void login() throws Exception {
		AppActivity.callSDKLogin(false);
		settle();
		answerLogin(Activity.RESULT_OK, token("tok1", "u1"));
	}

	@Before
	public void noSession() {
		// LoginManager is a single shared instance, so a session from an earlier test would make
		// login skip the screen.
		LoginManager.getInstance().logOut();
	}

	@Test
	public void loginSendsTheTokenToLuaAndReusesIt() throws Exception {
		start();
		login();
		JSONObject sent = JSON.parseObject(lua("sdk_onloginCallBack").get(0));
		assertEquals("u1", sent.getString("uid"));
		assertEquals("tok1", sent.getString("loginToken"));
		assertEquals(1, sent.getIntValue("code"));
		assertEquals(AppActivity.luaTojavaGetDeviceID(), sent.getString("deviceId"));
		AppActivity.callSDKLogin(false);
		settle();
		// With a session held, the second login opens no screen yet still reports to Lua.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(2, lua("sdk_onloginCallBack").size());
	}

	@Test
	public void logoutMakesTheNextLoginOpenTheScreen() throws Exception {
		start();
		login();
		AppActivity.callSdkLogout();
		// The second login() passes only because logout cleared the session and the screen opened
		// again.
		login();
		assertEquals(2, lua("sdk_onloginCallBack").size());
	}

	@Test
	public void linkResultReachesLuaOnceAtTheNextResume() throws Exception {
		start();
		login();
		AppActivity.callSDKLink();
		settle();
		answerLogin(Activity.RESULT_OK, token("tok2", "u2"));
		// The link result is held until a resume, sent once however many resumes follow, and never
		// reported as a login.
		assertTrue(lua("sdk_linkCallBack").isEmpty());
		controller.pause().resume();
		settle();
		controller.pause().resume();
		settle();
		assertEquals(1, lua("sdk_linkCallBack").size());
		assertEquals("u2", JSON.parseObject(lua("sdk_linkCallBack").get(0)).getString("uid"));
		assertEquals(1, lua("sdk_onloginCallBack").size());
	}

	@Test
	public void cancelAndErrorFailTheLogin() throws Exception {
		start();
		AppActivity.callSDKLogin(false);
		settle();
		answerLogin(Activity.RESULT_CANCELED, null);
		AppActivity.callSDKLogin(false);
		settle();
		answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
		// Both cancel and error call sdk_fbLoginFail with an empty value, and neither reaches
		// sdk_onloginCallBack.
		assertEquals(Arrays.asList("", ""), lua("sdk_fbLoginFail"));
		assertEquals("login facebook error!", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), lua("sdk_onloginCallBack"));
	}
}
