/*
 * Stand-in for the navigation engine: the player of guidance speech. The engine's texts pass
 * through the listener the app installs (which may act on them and hands them to BNTTSPlayer);
 * without a listener they go to BNTTSPlayer directly. A phone call mutes guidance speech.
 */
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {
	private static IBNTTSPlayerListener sListener;
	private static boolean sPhoneIn;

	public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
		sListener = listener;
	}

	public static void setPhoneIn(boolean phoneIn) {
		if (sPhoneIn == phoneIn) {
			return;
		}
		sPhoneIn = phoneIn;
		if (sListener != null) {
			if (phoneIn) {
				sListener.phoneCalling();
			} else {
				sListener.phoneHangUp();
			}
		}
	}

	/** Speaks a guidance text; returns the player's result, -1 when muted by a call. */
	public static int playNaviText(String text, int mode) {
		if (sPhoneIn) {
			return -1;
		}
		if (sListener != null) {
			return sListener.playTTSText(text, mode);
		}
		return BNTTSPlayer.playTTSText(text, mode);
	}
}
