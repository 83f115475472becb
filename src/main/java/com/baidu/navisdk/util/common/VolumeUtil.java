/*
 * Reads and sets the music stream volume through the system AudioManager; without that service it
 * reads 0 and sets nothing.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the music stream volume (which the guidance speech uses).
 */
public class VolumeUtil {
	public static int getCurrentVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setVolume(Context context, int volume) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			// Flags 0 applies the change without showing the system volume panel.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}
}
