/*
 * Holds at most one partial wake lock for the whole process: acquire drops any lock already held
 * before taking a new one, and release may be called when none is held.
 */
package com.fenletia.mp3cutter;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock, taken while a pushed message is handled.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mp3cutter:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
