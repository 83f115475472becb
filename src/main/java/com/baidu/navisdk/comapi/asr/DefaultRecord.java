/*
 * Wraps an Android AudioRecord that captures 8 kHz mono 16-bit PCM from the microphone behind the
 * IRecord calls. init must succeed first: until it does, start, stop and kill return false and
 * read returns -1.
 */
package com.baidu.navisdk.comapi.asr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class DefaultRecord implements IRecord {
	/**
	 * 采样率
	 */
	private static final int SAMPLE_RATE = 8000;
	/**
	 * 麦克风音频源
	 */
	private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
	/**
	 * 单声道
	 */
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	/**
	 * 音频编码格式
	 */
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Buffer size in bytes is the platform minimum for this format, but never below 2048, so a
	 * negative error code from getMinBufferSize also gives 2048.
	 */
	protected static final int BUFFER_SIZE_IN_BYTES = Math.max(AudioRecord
			.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT), 2048);

	AudioRecord record;
	private CommonLog log = CommonLog.getLog(DefaultRecord.class);
	private boolean isInit = false;

	public DefaultRecord() {
	}

	@Override
	public boolean init() {
		boolean res = true;
		int tryCount = 3;

		// The post-decrement test passes for 3, 2, 1 and 0, so up to four AudioRecord instances
		// are built before init gives up and returns false.
		while (tryCount-- >= 0) {
			record = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG,
					AUDIO_FORMAT, BUFFER_SIZE_IN_BYTES);
			if (record.getState() == AudioRecord.STATE_INITIALIZED) {
				log.debug("success to init audio record!");
				isInit = true;
				return res;
			}
		}
		log.debug("fail to init audio record!");
		res = false;
		return res;
	}

	@Override
	public boolean kill() {
		if (!isInit) {
			return false;
		}
		record.release();
		return true;
	}

	@Override
	public int read(short[] buf, int off, int len) {
		if (!isInit) {
			return -1;
		}
		return record.read(buf, 0, len);
	}

	@Override
	public boolean start() {
		if (!isInit) {
			return false;
		}
		record.startRecording();
		return true;
	}

	@Override
	public boolean stop() {
		if (!isInit) {
			return false;
		}
		record.stop();
		return true;
	}
}
