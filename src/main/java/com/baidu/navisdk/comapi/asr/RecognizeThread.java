/*
 * Runs speech decoding on its own thread in repeated rounds. Each round reports readiness through
 * restartLock, waits for a notify on runLock, then feeds audio chunks from VoiceRes into
 * ASRNative.Decode and hands the decoded strings, or null, to the callback. A round ends with
 * stopThread, which sets STOP and interrupts the thread itself. The InterruptedException handler
 * then uses the state to choose between reporting end or cancel and whether to start another
 * round; the native decoder is freed only when no further round follows.
 */
package com.baidu.navisdk.comapi.asr;

import android.util.Pair;

import java.io.UnsupportedEncodingException;

public class RecognizeThread extends Thread {

	/**
	 * 网络类型
	 */
	public enum NetType {
		NORMAL, SPACE, OHTER
	}

	public interface OnRecognizeEndListener {
		void onCancle();

		public void onEnd();
	}

	private static final int MAX_RESULT_NUMBER = 10;
	private static final int MAX_RESULT_LENGTH = 100;
	private static final CommonLog log = CommonLog
			.getLog(RecognizeThread.class);
	/**
	 * Volatile because other threads set it through setRecognizingState, interrupt(boolean) and
	 * stopThread while run reads it.
	 */
	private volatile State state;
	private VoiceRes res;
	private OnRecognizeEndListener listener;
	private Object runLock;
	private NetType netType = NetType.NORMAL;
	private RestartLock restartLock;
	private Callback<String[]> callback;
	// 强制退出
	boolean isForceExit = false;

	enum State {
		RUNNING, BEGIN, RECOGNIZING, STOP , CANCLE
	}

	/**
	 * 构造函数：识别线程
	 * 
	 * @param buf
	 *            暂存录制数据的buffer
	 * @param runLock
	 *            开始识别的同步锁
	 * @param restartLock
	 *            重新开始识别的同步锁
	 * @param c
	 *            识别结果回调
	 */
	RecognizeThread(VoiceRes buf, Object runLock, RestartLock restartLock,
			Callback<String[]> c) {
		super();
		res = buf;
		this.runLock = runLock;
		this.restartLock = restartLock;
		callback = c;
		state = State.STOP;
	}

	/**
	 * 停止thread
	 */
	@Override
	public void interrupt() {
		// Forced exit: the handler calls onEnd and starts no further round, so ASRNative.Free
		// runs.
		isForceExit = true;
		super.interrupt();
	}

	/**
	 * 取消识别
	 * 
	 * @param is_cancel
	 */
	public void interrupt(boolean is_cancel) {
		// Cancel: the handler calls onCancle and, if a listener is set, starts a new round.
		state = State.CANCLE;
		super.interrupt();
	}

	public boolean isBegining() {
		return state == State.BEGIN;
	}

	public boolean isRecognizing() {
		return state == State.RECOGNIZING;
	}

	/**
	 * 查看当前state状态，是否在Running状态
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return state == State.RUNNING;
	}

	/**
	 * 识别线程主循环
	 */
	public void run() {
		boolean again = true;
		while (again) {
		again = false;
		try {
			loop: while (true) {
				// 判断Thread是否被中断
				if (interrupted())
					throw new InterruptedException();
				
				log.debug("Recognize:before state running");

				// Marks the decoder as ready and wakes one thread waiting on restartLock before
				// this thread blocks on runLock.
				synchronized (restartLock) {
					restartLock.isRecognizingStart = true;
					restartLock.notify();
				}
				synchronized (runLock) {
					log.debug("Recognize:state running");
					state = State.RUNNING;
					runLock.wait();
				}

				// Each round starts with a reset decoder on the net tree whose ID is the ordinal
				// of netType, for example 1 for SPACE.
				ASRNative.Reset();
				ASRNative.SetCurrNetTreeID(netType.ordinal());

				int index = 0;
				int numResult = 0;
				short[] data = null;
				int dataLength = 0;
				boolean isRecordingEnd = false;
				byte[][] resultBuffer = new byte[MAX_RESULT_NUMBER][MAX_RESULT_LENGTH];
				state = State.BEGIN;
				do {
					if (interrupted()) {
						throw new InterruptedException();
					}
					Pair<short[], Integer> pair = res.get();
					data = pair.first;
					dataLength = data.length;

					int number = pair.second;
					// isRecordingEnd becomes true only once setRecognizingState has been called
					// and the chunk just taken left nothing queued. That flag is passed to Decode
					// and ends the do-while.
					if (state == State.RECOGNIZING && number == 0) {
						isRecordingEnd = true;
					} else {
						isRecordingEnd = false;
					}
					if (isRecordingEnd) {
						state = State.RECOGNIZING;
					}

					numResult = ASRNative.Decode(data, dataLength,
							resultBuffer, MAX_RESULT_NUMBER, isRecordingEnd);
					// Any non-negative count ends the round at once: the first numResult rows are
					// read as UTF-8, the array goes to the callback, and stopThread makes the next
					// pass of the outer loop throw InterruptedException.
					if (numResult >= 0) {
						log.debug("Recognize:ResultNumber=" + numResult);
						String[] strResult = new String[numResult];
						for (index = 0; index < numResult; index++) {
							try {
								strResult[index] = new String(
										resultBuffer[index], "UTF-8");
								log.debug("====Result:" + strResult[index]);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
								if (callback != null) {
									callback.callback(strResult);
								}
								stopThread();
								continue loop;
							} catch (Throwable e2) {
								if (callback != null) {
									callback.callback(strResult);
								}
								stopThread();
								continue loop;
							}
						}
						if (callback != null) {
							callback.callback(strResult);
						}
						stopThread();
						continue loop;
					}
				} while (!isRecordingEnd);
				// readNumber < 0
				log.debug("END, readNumber < 0");
				// Reached only when Decode stayed negative through the end-flagged chunk; the
				// callback then gets null.
				if (callback != null) {
					callback.callback(null);
				}
				stopThread();
			}
		} catch (InterruptedException e) {
			// Clears the interrupt flag before possibly starting the next round.
			interrupted();
			e.printStackTrace();
			log.debug("Thread: recognize: InterruptedException, state = "
					+ state + " isForceExit:" + isForceExit);
			// With no listener set, none of these branches run, so again stays false and the
			// thread frees the decoder and ends even after stopThread.
			if (listener != null) {
				if (isForceExit) {
					listener.onEnd();
				} else if (state == State.CANCLE) {// 取消
					listener.onCancle();
					// The outer loop starts the next round; ASRNative.Free runs only when the
					// thread ends.
					again = true;
				} else if (state == State.STOP) {
					log.debug("Thread: recognize: State.STOP end");
					listener.onEnd();
					again = true;
				} else {
					log.debug("Thread: recognize: end");
					listener.onEnd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onEnd();
			}

		} finally {
			if (!again) {
				ASRNative.Free();
				log.debug("***End of Recognition Thread!");
			}
		}
		}
	}

	public void setNetType(NetType netType) {
		this.netType = netType;
	}

	public void setOnRecognizeEndListener(OnRecognizeEndListener listener) {
		this.listener = listener;
	}

	public void setRecognizingState() {
		state = State.RECOGNIZING;
	}

	/**
	 * 停止识别线程
	 */
	public void stopThread() {
		state = State.STOP;
		synchronized (restartLock) {
			restartLock.isRecognizingStart = false;
		}
		super.interrupt();
	}
}
