/*
 * Tests AppActivity's start-up and its static bridge methods, running on the GameTest base.
 * start() launches the activity as a later start and settles the threads. lua() then reads which
 * Lua callbacks were printed, and output() gives the whole captured stdout. Each test checks one
 * bridge call's effect on the activity, the GL view, Adjust or the process.
 */
package com.lorbevel.rg.ygth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.Logger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppActivityTest extends GameTest {
	@Test
	public void startSetsUpTheGame() throws Exception {
		start();
		// 0 is BillingResponseCode.OK in this BillingClient; the setup answer is posted, and
		// start() settles the looper, so it has already arrived.
		assertEquals(0, activity.mBillingManager.getBillingClientResponseCode());
		assertNotNull(activity.callbackManager);
		assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertFalse(activity.getActionBar() != null && activity.getActionBar().isShowing());
		assertTrue(output().contains("onResume -------------"));
	}

	@Test
	public void deviceIdIsTheSameHashForTheSameParts() throws Exception {
		start();
		String id = AppActivity.luaTojavaGetDeviceID();
		// The id must be 32 upper-case hex digits, and a second launch must give the same id, so
		// it cannot come from anything random per launch.
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		launch();
		assertEquals(id, AppActivity.luaTojavaGetDeviceID());
	}

	@Test
	public void backKeyGoesToLua() throws Exception {
		start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		settle();
		// One call to java_onKeyBackDownCallBack with 100 means the key went to Lua, and the
		// activity must not finish on its own.
		assertEquals(Arrays.asList("100"), lua("java_onKeyBackDownCallBack"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void multiTouchIsOnOnlyForOne() throws Exception {
		start();
		// Only "1" enables multi-touch; "0" and "2" disable it, null leaves the last setting, and
		// a non-number throws NumberFormatException, so the argument is parsed as an integer.
		AppActivity.jniSetMultipleTouch("0");
		assertFalse(Cocos2dxGLSurfaceView.getInstance().isMultipleTouchEnabled());
		AppActivity.jniSetMultipleTouch("1");
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isMultipleTouchEnabled());
		AppActivity.jniSetMultipleTouch(null);
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isMultipleTouchEnabled());
		AppActivity.jniSetMultipleTouch("2");
		assertFalse(Cocos2dxGLSurfaceView.getInstance().isMultipleTouchEnabled());
		assertThrows(NumberFormatException.class, () -> AppActivity.jniSetMultipleTouch("on"));
	}

	@Test
	public void exitFinishesAndEndsTheProcess() throws Exception {
		start();
		// assertExits turns the exit into an exception carrying status 0; the activity must also
		// be finishing afterwards.
		assertExits(AppActivity::jniExitGame);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adjustEventsReachTheSdk() throws Exception {
		final List<String> adjustErrors = new ArrayList<>();
		// Collects Adjust's error messages; the finally block puts the logger back to null so
		// later tests are not affected.
		AdjustFactory.setLogger(new Logger() {
			@Override
			public void error(String message, Object... parameters) {
				adjustErrors.add(message);
			}
		});
		try {
			start();
			// The code's placeholder app token is not one that Adjust takes, so it refuses to start.
			assertTrue(adjustErrors.contains("AdjustConfig not initialized correctly"));
			adjustErrors.clear();
			AppActivity.callSendDataCustomevent("abc123");
			AppActivity.adjustPayEvent("0.99");
			controller.pause().resume();
			// Four errors: one for each of the two events, plus one each for pause and resume, so
			// the lifecycle steps also call Adjust.
			assertEquals(Collections.nCopies(4, "Adjust not initialized correctly"), adjustErrors);
			adjustErrors.clear();
			AppActivity.callSendDataCustomevent(null);
			AppActivity.adjustPayEvent(null);
			// Null arguments make no Adjust call at all, so no error is logged, while a
			// non-numeric amount throws before reaching Adjust.
			assertEquals(0, adjustErrors.size());
			assertThrows(NumberFormatException.class, () -> AppActivity.adjustPayEvent("free"));
		} finally {
			AdjustFactory.setLogger(null);
		}
	}

	@Test
	public void pauseAndResumeTheMusic() throws Exception {
		start();
		controller.pause();
		// Pausing must print the paused line last, and resuming must print a playing line after
		// it.
		assertTrue(output().endsWith("background music paused\n"));
		controller.resume();
		assertTrue(output().lastIndexOf("background music playing") > output().lastIndexOf("background music paused"));
	}
}
