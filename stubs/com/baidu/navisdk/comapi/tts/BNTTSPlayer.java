/*
 * Stand-in for the navigation engine: its text-to-speech player. There is no speech engine: a
 * text is "spoken" for a time that grows with its length (SPEAK_MS_PER_CHAR per character of uptime),
 * during which the state is 2 (speaking); afterwards it is 1 (ready). States: 0 not initialised,
 * 1 ready, 2 speaking, 4 released. The last text is kept.
 */
package com.baidu.navisdk.comapi.tts;

import android.os.SystemClock;
import android.util.Log;

public class BNTTSPlayer {
	public static final int SPEAK_MS_PER_CHAR = 150;

	private static int sState = 0;
	private static String sLastText;
	private static long sSpeakEnd;
	private static final Object sLock = new Object();

	public static void initPlayer() {
		synchronized (sLock) {
			sState = 1;
		}
	}


	public static int getTTSState() {
		synchronized (sLock) {
			if (sState == 2 && SystemClock.uptimeMillis() >= sSpeakEnd) {
				sState = 1;
				Log.i("BNTTSPlayer", "end: " + sLastText);
			}
			return sState;
		}
	}

	/** Starts speaking text; returns 0 when started, -1 when the player is not ready. */
	public static int playTTSText(String text, int mode) {
		synchronized (sLock) {
			if (sState == 0 || sState == 4) {
				return -1;
			}
			sLastText = text;
			int length = text == null ? 0 : text.length();
			sSpeakEnd = SystemClock.uptimeMillis() + (long) length * SPEAK_MS_PER_CHAR;
			sState = length > 0 ? 2 : 1;
			Log.i("BNTTSPlayer", "start: " + text);
			return 0;
		}
	}

	public static String getLastText() {
		synchronized (sLock) {
			return sLastText;
		}
	}

}
