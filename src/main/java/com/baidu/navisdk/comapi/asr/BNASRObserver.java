/*
 * Observer contract for the ASR controller: every event is sent with TYPE_RECORD, and the
 * EventRecord codes mark session stages from INIT through FINISH.
 */
package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.comapi.base.BNObserver;

public interface BNASRObserver extends BNObserver {
	public static final int TYPE_RECORD = 1;

	public class EventRecord {
		public static final int BEFORE_RECORDING = 1;
		public static final int CANCLE = 6;
		public static final int FAIL = 5; /* 识别失败 */
		public static final int FINISH = 7;
		public static final int INIT = 0;
		public static final int RECOGNIZING = 3; /* 识别中 */
		public static final int RECORDING = 2; /*  录音中 */
		public static final int SUCCESS = 4; /* 识别成功 */
	}
}
