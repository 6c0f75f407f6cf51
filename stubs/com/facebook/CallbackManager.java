/*
 * Stand-in for the Facebook SDK's callback manager: the activity hands it each activity result,
 * and it passes a result to what was registered for that request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class CallbackManager {
	private final Map<Integer, BiConsumer<Integer, Intent>> receivers = new HashMap<>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void register(int requestCode, BiConsumer<Integer, Intent> receiver) {
		receivers.put(requestCode, receiver);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> receiver = receivers.get(requestCode);
		if (receiver == null) {
			return false;
		}
		receiver.accept(resultCode, data);
		return true;
	}
}
