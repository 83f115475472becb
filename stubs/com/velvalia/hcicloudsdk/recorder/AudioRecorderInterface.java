/*
 * Stand-in for the cloud speech SDK's recorder interface.
 */
package com.velvalia.hcicloudsdk.recorder;

public interface AudioRecorderInterface {
	int initRecorder(String format);

	void startRecorder();

	void stopRecorder();

	void releaseRecorder();

	int read(byte[] buffer, int offset, int length);
}
