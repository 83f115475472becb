package com.baidu.navisdk.comapi.asr;

/** Monitor on which a restart waits until both the record and the recognise thread have started. */
class RestartLock {
	/**
	 * Both flags start false; read and set them only while holding this object's monitor, since
	 * the restart waits on it.
	 */
	boolean isRecognizingStart;
	boolean isRecordingStart;
}
