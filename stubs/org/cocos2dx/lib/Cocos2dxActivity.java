/*
 * Stand-in for the Cocos2d-x engine's activity: no native code and no rendering. It keeps the
 * activity for getContext() and shows a Cocos2dxGLSurfaceView, whose GL thread runs what is
 * queued to it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(final Runnable pRunnable) {
		mGLSurfaceView.queueEvent(pRunnable);
	}
}
