/*
 * Starts the navigation TTS player and hooks NavTtsListener when the player is not yet running. It
 * also speaks a one-time greeting; speakGreeting calls initTts itself before playing.
 */
package com.example.util;

import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;

/**
 * TTS语音辅助类，负责初始化静态TTS，以及播放语音文本
 * 
 */
public class TtsHelper {
	public static boolean initTts() {
		// Only an exception makes the result false; a player in any state other than 0 or 4
		// returns true without doing anything.
		boolean qr = true;
		try {
			if (BNTTSPlayer.getTTSState() == 0 || BNTTSPlayer.getTTSState() == 4) {
				BNTTSPlayer.initPlayer();
				BNavigatorTTSPlayer.setTTSPlayerListener(new NavTtsListener());
				// The caller's thread is blocked for 2 s after initialisation.
				Thread.sleep(2000);
			}
		} catch (Exception e) {
			qr = false;
			e.printStackTrace();
		}
		return qr;
	}
	
	public static void release() {
	}

	/** 播放问候语 */
	public static void speakGreeting(String userName, int gender) {
		// The pending flag is cleared first, so the greeting plays at most once until the flag is
		// set again.
		if (AppConfig.greetingPending) {
			AppConfig.greetingPending = false;
			initTts();
			if (userName == null) userName = "";
			
			// 构造问候语句
			String greetingText = "";
			
			// Gender 0 selects the male title; any other value selects the female one.
			if (gender == 0) {
				greetingText = userName + "先生" + "，我是您的行车秘书，今天将由我对您进行全程陪护。祝您行车愉快！";
			} else {
				greetingText = userName + "小姐" + "，我是您的行车秘书，今天将由我对您进行全程陪护。祝您行车愉快！";
			}
			
			// 执行语音播放
			BNTTSPlayer.playTTSText(greetingText, 1);
			Log.i("ProcessLog", greetingText);
		}
	}

}
