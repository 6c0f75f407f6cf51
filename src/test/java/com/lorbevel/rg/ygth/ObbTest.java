/*
 * Tests how the first start unpacks the OBB into GAME_MEMORY_PATH behind a splash image. launch()
 * is a first start, with no marker file, and start() is a later one. waitFor advances the main
 * looper's clock so delayed posts run, then settles the GL thread. The tests check the unpacked
 * files, the "obb_success" marker that memoryRead returns, the splash's visibility and the toasts
 * for failure.
 */
package com.lorbevel.rg.ygth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

public class ObbTest extends GameTest {
	private View splash() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The splash is taken as the content view's last child, so it must be added after the
		// game's own views.
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static void waitFor(long millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	@Test
	public void firstStartUnpacksTheObbBehindTheSplash() throws Exception {
		placeObb("a.txt", "res/b.txt");
		launch();
		assertTrue(splash() instanceof ImageView);
		assertEquals(View.VISIBLE, splash().getVisibility());
		waitFor(1000);
		assertTrue(new File(GAME_MEMORY_PATH, "a.txt").isFile());
		assertTrue(new File(GAME_MEMORY_PATH, "res/b.txt").isFile());
		assertEquals("obb_success", activity.memoryRead());
		// The marker is written only after unpacking, and the splash is then hidden, not removed.
		assertEquals(View.GONE, splash().getVisibility());
	}

	@Test
	public void failedUnpackingIsToldAndLeavesNoMarker() throws Exception {
		// Cut inside the second file's data: the first file is written, then reading fails.
		try (RandomAccessFile obb = new RandomAccessFile(placeObb("a.txt", "res/b.txt"), "rw")) {
			obb.setLength(100);
		}
		launch();
		waitFor(1000);
		assertTrue(new File(GAME_MEMORY_PATH, "a.txt").isFile());
		assertEquals("解压失败!", ShadowToast.getTextOfLatestToast());
		// Files written before the failure stay, but no marker is written, so the next start
		// unpacks again.
		assertNull(activity.memoryRead());
	}

	@Test
	public void startWithTheMarkerUnpacksNothing() throws Exception {
		placeObb("a.txt");
		start();
		waitFor(1000);
		assertFalse(GAME_MEMORY_PATH.exists());
		// With the marker present, neither unpacking nor the splash happens.
		assertFalse(splash() instanceof ImageView);
	}

	@Test
	public void missingObbEndsTheApp() throws Exception {
		launch();
		waitFor(1000);
		assertEquals("下载错误重新下载游戏!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The toast comes first and the app is still open; the exit follows within the next 3500
		// ms, so it is delayed after the toast.
		assertExits(() -> waitFor(3500));
		assertTrue(activity.isFinishing());
	}
}
