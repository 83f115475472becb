/*
 * Stand-in for the navigation engine: the listener through which its guidance speech passes.
 */
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
	void phoneCalling();

	void phoneHangUp();

	int getTTSState();

	int playTTSText(String text, int mode);
}
