package com.baidu.navisdk.comapi.asr;

/** A PCM source for the record thread (DefaultRecord is the microphone one). */
public interface IRecord {
	boolean init();

	boolean kill();

	/**
	 * buf holds 16-bit PCM samples, as the short element type implies; off and len index into it.
	 */
	int read(short[] buf, int off, int len);

	boolean start();

	boolean stop();
}
