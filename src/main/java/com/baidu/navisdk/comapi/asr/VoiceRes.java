package com.baidu.navisdk.comapi.asr;

import android.util.Pair;

/**
 * 录制buffer num : 20 size : 1024 采样率 : 8000 音频数据格式 : PCM 16 Bit
 * 录制音频数据，缓存、循环利用转换。【识别buffer】
 */
class VoiceRes {
	public static final int BUFFER_NUMBER = 20;
	public static final int MAX_RECOGNIZE_LENGTH = 1024;
	private static final CommonLog log = CommonLog.getLog(VoiceRes.class);
	private short[][] buffer;
	/**
	 * 每个录制buffer中有效数据的长度
	 */
	private int[] echoBufferNumber;
	private int startPos;
	private int endPos;
	/**
	 * 可读录制buffer的个数
	 */
	private int number;

	public VoiceRes() {
		super();
		buffer = new short[BUFFER_NUMBER][MAX_RECOGNIZE_LENGTH];
		echoBufferNumber = new int[BUFFER_NUMBER];
		reset();
	}

	/**
	 * 主动加入空的录制音频数据，让的自动识别
	 */
	public synchronized void addEmpty() {
		// Only adds when the ring is empty, so an end marker never duplicates queued audio. It is
		// one sample with the value 0.
		if (number == 0) {
			echoBufferNumber[endPos] = 1;
			buffer[endPos][0] = '\0';
			endPos = (endPos + 1) % BUFFER_NUMBER;
			number++;
			notify();
		}
	}

	/**
	 * 获取buffer，没有可读buffer时等待
	 */
	public synchronized Pair<short[], Integer> get()
			throws InterruptedException {
		while (number == 0) {
			wait();
		}
		int len = echoBufferNumber[startPos];
		short[] data = new short[len];
		for (int i = 0; i < len; i++) {
			data[i] = buffer[startPos][i];
		}
		startPos = (startPos + 1) % BUFFER_NUMBER;
		number--;
		log.debug("get:number=" + number);
		notify();
		// The returned count is the number of chunks still queued after this take, and 0 means the
		// ring is now drained.
		return new Pair<short[], Integer>(data, number);
	}

	/**
	 * 放入buffer，buffer满时等待
	 * 
	 * @param buf
	 *            录制的buffer
	 * @param pos
	 *            buffer起始位置
	 * @param len
	 *            buffer可读长度
	 * @return 放入后可读buffer的个数
	 */
	public synchronized int put(short[] buf, int pos, int len)
			throws InterruptedException {
		// Blocks while full. len must not exceed MAX_RECOGNIZE_LENGTH, or the copy overruns the
		// slot.
		while (number == 20) {
			wait();
		}

		int j = pos;
		for (int i = 0; i < len; i++) {
			buffer[endPos][i] = buf[j++];
		}
		echoBufferNumber[endPos] = len;
		endPos = (endPos + 1) % BUFFER_NUMBER;
		number++;
		log.debug("put:number=" + number);
		notify();
		return number;
	}

	/**
	 * 重置录制音频数据
	 */
	public synchronized void reset() {
		// The chunk data is not cleared, only the indices, so old slots are overwritten on the
		// next put. A put waiting on a full ring is woken, as the ring now has room.
		startPos = 0;
		endPos = 0;
		number = 0;
		notify();
	}

}
