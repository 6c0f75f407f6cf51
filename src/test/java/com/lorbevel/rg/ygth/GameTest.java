package com.lorbevel.rg.ygth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs AppActivity in Robolectric, and reads what reached Lua from the bridge's output. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	private static final File APP_DATA = new File("/data/data/com.lorbevel.rg.ygth");
	static final File GAME_MEMORY_PATH = new File(APP_DATA, "files/Download/update_Branch_360/internal_600");
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private PrintStream stdout;
	ActivityController<AppActivity> controller;
	AppActivity activity;

	@Before
	public void captureOutput() {
		stdout = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] bytes, int offset, int length) {
				synchronized (output) {
					output.write(bytes, offset, length);
				}
				stdout.write(bytes, offset, length);
			}
		}, true));
	}

	@After
	public void restoreOutputAndRemoveExtracted() throws Exception {
		System.setOut(stdout);
		if (APP_DATA.exists()) {
			Files.walk(APP_DATA.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	/** Creates, starts and resumes the activity, as a phone would. */
	AppActivity launch() throws Exception {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** A later start: the OBB was unpacked at an earlier one. */
	AppActivity start() throws Exception {
		try (OutputStream marker = RuntimeEnvironment.getApplication().openFileOutput("memory_message.txt", Context.MODE_PRIVATE)) {
			marker.write("obb_success".getBytes());
		}
		return launch();
	}

	/** Puts an OBB holding the given entries where the Play Store puts it. */
	static File placeObb(String... entries) throws Exception {
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.lorbevel.rg.ygth/main.1.com.lorbevel.rg.ygth.obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(entry.getBytes());
			}
		}
		return obb;
	}

	/** Lets the main looper and the GL thread run all that they have now. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			CountDownLatch done = new CountDownLatch(1);
			Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
	}

	String output() {
		synchronized (output) {
			return output.toString();
		}
	}

	/** The values that reached a Lua function, in order. */
	List<String> lua(String function) {
		List<String> values = new ArrayList<>();
		String call = "Lua: " + function + "(";
		for (String line : output().split("\n")) {
			if (line.startsWith(call)) {
				values.add(line.substring(call.length(), line.length() - 1));
			}
		}
		return values;
	}

	/** Runs what ends the process with the exit stopped, so that the test's JVM stays. */
	static void assertExits(ThrowingRunnable ending) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, ending).getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
