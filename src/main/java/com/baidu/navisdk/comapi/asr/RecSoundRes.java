package com.baidu.navisdk.comapi.asr;

/** The raw sound resources played around recognition. */
public class RecSoundRes {
	/**
	 * Each field stays 0, Java's default, until the owner assigns a resource id.
	 */
	public int recording;
	public int recognizing;
	public int rec_succ;
	public int rec_fail;
}
