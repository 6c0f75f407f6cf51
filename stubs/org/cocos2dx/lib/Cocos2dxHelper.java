/*
 * Stand-in for the Cocos2d-x engine's helper: it plays no sound, and prints the background
 * music's state as the engine would set it.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void pauseBackgroundMusic() {
		System.out.println("Cocos2dxHelper: background music paused");
	}

	public static void resumeBackgroundMusic() {
		System.out.println("Cocos2dxHelper: background music playing");
	}
}
