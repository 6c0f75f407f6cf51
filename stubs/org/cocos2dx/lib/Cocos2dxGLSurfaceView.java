/*
 * Stand-in for the Cocos2d-x engine's GL view: it renders nothing. What is queued to it runs in
 * order on one GL thread of its own, as the engine's events do.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GLThread");
		thread.setDaemon(true);
		return thread;
	});
	private boolean mMultipleTouchEnabled = true;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	@Override
	public void queueEvent(Runnable r) {
		mGLThread.execute(r);
	}

	public boolean isMultipleTouchEnabled() {
		return mMultipleTouchEnabled;
	}

	public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
		mMultipleTouchEnabled = multipleTouchEnabled;
	}
}
