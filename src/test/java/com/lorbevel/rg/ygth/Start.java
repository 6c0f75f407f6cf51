package com.lorbevel.rg.ygth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: AppActivity in its host, Robolectric, at a first start. The host's part is to put a
 * small OBB where the Play Store puts it, create, start and resume the activity, and give it time
 * past the OBB delay; the program's own output shows the rest.
 */
public class Start extends GameTest {
	@Test
	public void firstStart() throws Exception {
		ShadowLog.stream = System.out;
		placeObb("res/config.txt", "src/main.lua");
		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}
}
