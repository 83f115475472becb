/*
 * Plays the default ringtone in a loop and vibrates in a repeating pattern until stopAlert is
 * called. The player and vibrator are held in static fields, so startAlert reuses one shared
 * player and stopAlert releases both.
 */
package com.example.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class AlertPlayer {
	private static int flag = 0;
	private static MediaPlayer mediaPlayer;
	private static Vibrator vibrator;
	
	/**
	 * Nulling each field after release makes a second stopAlert call do nothing and makes the next
	 * startAlert create a fresh player.
	 */
	public static void stopAlert() {
		if(vibrator != null){
			vibrator.cancel();
			vibrator = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static void startAlert(Context context) {
		Uri soundUri = RingtoneManager.getDefaultUri(
				RingtoneManager.TYPE_RINGTONE);
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		// With no default ringtone, neither sound nor vibration starts.
		if (soundUri != null) {
			try {
				// reset returns a player reused from an earlier alert to its idle state, so a new
				// data source can be set.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(context, soundUri);
				mediaPlayer.setLooping(true);  // 循环播放
				mediaPlayer.prepare();
				mediaPlayer.start();	
				
				// Vibration starts only after playback has started; an exception while preparing
				// skips it.
				vibrator = (Vibrator) context.getSystemService(
						Context.VIBRATOR_SERVICE);  
				// Pattern {3000, 3000} waits 3 s and then vibrates for 3 s; repeat index 0 loops
				// the pattern until cancel is called.
				vibrator.vibrate( new long[]{3000, 3000}, 0); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
