/*
 * Plays voice-prompt cues: the recording cue through a MediaPlayer, and the recognizing, success
 * and failure cues through a one-stream SoundPool looked up by Type. initRecSoundPlayer must run
 * before playRecSound or setOnCompletionListener. releaseRecSoundPlayer frees both players, so
 * another init is needed after it.
 */
package com.baidu.navisdk.comapi.asr;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 播放声音控制类
 * 
 */

public class RecMediaPlayer {
	public enum Type {
		NONE, RECORDING, RECOGNIZING, SUCCESS, FAIL
	}

	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * 播放“请开始说话”声音的MediaPlayer
	 */
	private MediaPlayer mRecMediaPlayer;
	/**
	 * 播放“结果识别中”和“识别结束”声音的SoundPool
	 */
	private SoundPool mRecSoundPool;
	/**
	 * 播放声音索引
	 */
	private int mRecSoundId;
	/**
	 * 提示音类型到声音ID的映射
	 */
	private HashMap<Type, Integer> mRecSoundMap;
	
	
	
	
	public RecMediaPlayer(Context context) {
		mContext = context;
	}
	
	
	/**
	 * Does nothing without a context. RECORDING gets no map entry because that cue is played by
	 * the MediaPlayer, not the SoundPool.
	 */
	public void initRecSoundPlayer(RecSoundRes res) {
		if (mContext == null) {
			return;
		}
		mRecMediaPlayer = MediaPlayer.create(mContext.getApplicationContext(),
				res.recording);
		mRecSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mRecSoundMap = new HashMap<Type, Integer>();
		mRecSoundId = 0;
		int soundID_recognizing = mRecSoundPool.load(mContext,
				res.recognizing, 1);
		mRecSoundMap.put(Type.RECOGNIZING, soundID_recognizing);
		int soundID_success = mRecSoundPool.load(mContext, res.rec_succ, 1);
		mRecSoundMap.put(Type.SUCCESS, soundID_success);
		int soundID_fail = mRecSoundPool.load(mContext, res.rec_fail, 1);
		mRecSoundMap.put(Type.FAIL, soundID_fail);
	}

	/**
	 * 播放语音
	 * 
	 * @param type
	 */
	public void playRecSound(Type type) {
		// Also returns silently while the MediaPlayer is null, as it is before initRecSoundPlayer
		// and after releaseRecSoundPlayer.
		if (mContext == null || mRecMediaPlayer == null || type == Type.NONE) {
			return;
		}
		if (type == Type.RECORDING) {
			// The recording cue is not restarted while it is still playing.
			if (!mRecMediaPlayer.isPlaying()) {
				mRecMediaPlayer.start();
			}
		} else {
			AudioManager am = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			float audioMaxVolumn = am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volumnCurrent = am
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// SoundPool cues follow the music stream volume as a 0..1 ratio; for example volume 6
			// of a maximum 15 plays both channels at 0.4.
			float volumnRatio = volumnCurrent / audioMaxVolumn;
			mRecSoundId = mRecSoundMap.get(type);
			mRecSoundPool.play(mRecSoundId, volumnRatio, volumnRatio, 1, 0,
					1.0f);
		}
	}

	public void releaseRecSoundPlayer() {
		if (mRecMediaPlayer != null) {
			mRecMediaPlayer.stop();
			mRecMediaPlayer.setOnCompletionListener(null);
			mRecMediaPlayer.release();
			mRecMediaPlayer = null;
		}
		if (mRecSoundPool != null) {
			mRecSoundPool.stop(mRecSoundId);
			mRecSoundPool.release();
			mRecSoundPool = null;
		}
	}
	

	/**
	 * Dereferences the MediaPlayer directly, so it must be called after initRecSoundPlayer and
	 * before releaseRecSoundPlayer.
	 */
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		mRecMediaPlayer.setOnCompletionListener(listener);
	}
}
