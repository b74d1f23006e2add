/*
 * Settle runs the main looper and the app's worker threads until both are quiet, for up to 1000
 * rounds.
 */
package org.vv.puzzle.disney;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/**
 * Waits for the app's worker threads (the list load, thumbnails, saving a photo, the game's
 * picture) and runs what they post to the main looper, until both are quiet.
 */
final class Settle {
	static void all() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			// Each round moves the clock 50 ms ahead, so delayed posts fire too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!workerAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("the app's threads did not finish");
	}

	private static boolean workerAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed threads get the default name Thread-N, so any live one counts, including
			// ones the app did not start.
			if (t.getName().startsWith("Thread-") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
