/*
 * Captures microphone audio through an IRecord on its own thread in repeated rounds and queues it
 * in VoiceRes. Each round reports readiness through restartLock, waits for a notify on runLock and
 * starts the recorder. It then reads chunks, trims mostly-zero leading audio, runs ASRNative VAD
 * and queues each chunk until speech ends, a timeout passes, the queue fills or STOP is set. The
 * self-interrupt from stopThread lands in the handler, which either pauses the recorder and starts
 * another round or kills it.
 */
package com.baidu.navisdk.comapi.asr;

import android.util.Log;

class RecordThread extends Thread {
	private static final int BUFFER_SIZE_IN_BYTES = 2048;
	/**
	 * 单词音频识别最大时间
	 */
	private static final long TIME_OUT_VALUE = 10000;
	private static final CommonLog log = CommonLog
			.getLog(RecordThread.class);

	enum State {
		UNINIT, // 为未初始化报错Record
		READY, // 完成了Record配置，需要调用stop()状态
		RUNNING, // 使用者设置进入运行状态
		RECORDING, // 进入开始录制状态
		STOP, // 停止状态
	}

	public interface OnRecordListener {
		public void onEnd();
	}

	/**
	 * 状态
	 */
	private volatile State state;
	/**
	 * 搜集录制的声音buffer
	 */
	private VoiceRes res;
	/**
	 * 录制监听
	 */
	private OnRecordListener listener;
	/**
	 * 多线程同步锁
	 */
	private Object runLock;
	/**
	 * 重新录音版机制锁
	 */
	private RestartLock restartLock;
	/**
	 * 获取音频的录音接口
	 */
	private IRecord record;

	/**
	 * 强制退出
	 */
	boolean isForceExit = false;

	public RecordThread(VoiceRes r, Object ran, RestartLock restartLock,
			IRecord record) {
		super();
		res = r;
		runLock = ran;
		this.restartLock = restartLock;
		this.record = record;

		// 录音设置
		if (this.record.init()) {
			state = State.READY;
		} else {
			state = State.UNINIT;
		}
	}

	/**
	 * 关闭并通知结束
	 * 
	 * @param isKill
	 */
	private void exit(boolean isKill) {
		// A normal stop tells the listener and queues an empty chunk if nothing is queued, waking
		// a consumer blocked in VoiceRes.get; a kill skips both.
		if (!isKill && listener != null) {
			log.debug("***Start listener onEnd");
			listener.onEnd();
			log.debug("***Finish listener onEnd");
			res.addEmpty();
			log.debug("***Finish add Empty");
		}

		if (record != null) {
			if (isKill) {// 关闭录音
				record.kill();
				state = State.UNINIT;
			} else {// 默认为暂停录音
				record.stop();
				state = State.READY;
			}
		}
	}

	@Override
	public void interrupt() {
		isForceExit = true;
		super.interrupt();
	}

	/**
	 * 是否处于可开始状态
	 * 
	 * @return
	 */
	public boolean isReady() {
		return state == State.READY || state == State.RUNNING;
	}

	/**
	 * 是否处于录制状态
	 * 
	 * @return
	 */
	public boolean isRecording() {
		return state == State.RECORDING;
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
	 * 录制音频进程
	 */
	public void run() {
		try {
			loop: while (true) {

				// 判断Thread是否被中断
				if (interrupted())
					throw new InterruptedException();

				// Marks the recorder as ready and wakes one thread waiting on restartLock before
				// blocking on runLock.
				synchronized (restartLock) {
					restartLock.isRecordingStart = true;
					restartLock.notify();
				}
				
				log.debug("Record:state running");
				// 等待开始录制的通知
				synchronized (runLock) {
					state = State.RUNNING;
					runLock.wait();
				}

				state = State.RECORDING;
				// If the recorder cannot start, stopThread ends the round; the interrupt it sets
				// makes the next pass throw at the loop top.
				if (!record.start()) {
					stopThread();
					continue;
				}

				// 初始化录制音频的buffer
				short[] originalBuffer;
				// DefaultRecord buffers hold at least 2048 bytes, which is at least 1024 shorts
				// and enough for the 1024-sample reads below.
				if (record instanceof DefaultRecord) {
					// PCM16位，长度/2
					originalBuffer = new short[DefaultRecord.BUFFER_SIZE_IN_BYTES / 2];
				} else {
					originalBuffer = new short[1024];
				}
				// 初始化音频buffer参数
				long lastIncreaseVadSt = System.currentTimeMillis();
				log.debug("BUFFER_SIZE_IN_BYTES:" + BUFFER_SIZE_IN_BYTES);
				// 开头还需检查零值的采样数
				int checkRemaining = 1600;
				while (true) {
					// 判断Thread是否被中断
					if (interrupted()) {
						log.debug("loop!!!!");
						throw new InterruptedException();
					}
					// Stops on an external STOP, or when more than TIME_OUT_VALUE (10 s) has
					// passed since the round began or since VAD last reported a speech start.
					if (state == State.STOP || System.currentTimeMillis() - lastIncreaseVadSt > TIME_OUT_VALUE) {
						log.debug("!!!!!End Record:isRecordingEnding");
						stopThread();
						break;
					}
					int readDataLength = record.read(originalBuffer, 0, 1024);
					log.debug("Record:data:length=" + readDataLength);
					if (readDataLength <= 0) {
						continue;
					}

					// 检查录音开头的数据，零值过多则丢弃
					if (readDataLength > 0) {
						if (record instanceof DefaultRecord
								&& checkRemaining > 0) {
							int checkNum = Math.min(checkRemaining, readDataLength);
							// 零值个数
							int errorSum = 0;
							for (int i = 0; i < checkNum; i++) {
								if (originalBuffer[i] == 0) {
									errorSum++;
								}
							}
							Log.i("ASRController", "zeroSum / checkLength = "
									+ errorSum + " / " + checkNum);

							if (errorSum >= checkNum / 2) {
								readDataLength -= checkNum;
							}
							checkRemaining -= checkNum;

							if (readDataLength == 0) {
								continue;
							}
						}
					}

					// 精确音频数据
					short[] precisionBuffer = new short[readDataLength];
					System.arraycopy(originalBuffer, 0, precisionBuffer, 0,
							readDataLength);
					// 音频数据VAD检测
					ASRNative.VADDetect(precisionBuffer, readDataLength, false);

					if (ASRNative.GetVadSt() < 0
							&& System.currentTimeMillis() - lastIncreaseVadSt > TIME_OUT_VALUE) {
						// 单词时间到，停止
						log.debug("!!!!!End Record:GetVadSt");
						stopThread();
						break;
					}

					// The timeout restarts on each chunk where VAD reports a start of speech.
					lastIncreaseVadSt = ASRNative.GetVadSt() >= 0 ? System
							.currentTimeMillis() : lastIncreaseVadSt;

					// A detected end of speech ends the round before this chunk is queued.
					if (ASRNative.GetVadEd() >= 0) {
						// 检测到语音结束，停止
						log.debug("!!!!!End Record:GetVadEd");
						stopThread();
						break;
					}

					// 暂存音频数据
					int slice = 0;
					int offset = 0;
					int size = readDataLength;
					// Audio is queued in slices of at most MAX_RECOGNIZE_LENGTH samples. put
					// blocks while the ring is full, and a return of BUFFER_NUMBER, meaning the
					// ring is full after this put, ends the round.
					while (size > 0) {
						slice = size / VoiceRes.MAX_RECOGNIZE_LENGTH;
						if (slice >= 0) {
							int number = res.put(
									originalBuffer,
									offset,
									size > VoiceRes.MAX_RECOGNIZE_LENGTH ? VoiceRes.MAX_RECOGNIZE_LENGTH
											: size);
							if (number == VoiceRes.BUFFER_NUMBER) {
								log.debug("number == VoiceRes.BUFFER_NUMBER");
								stopThread();
								continue loop;
							}
						} else {
							break;
						}
						size -= VoiceRes.MAX_RECOGNIZE_LENGTH;
						offset += VoiceRes.MAX_RECOGNIZE_LENGTH;
					}
				}
			}
		} catch (InterruptedException e) {
			log.debug("Thread: record: interrupt");
			interrupted();
			log.debug("state:" + state + " isForceExit:" + isForceExit);
			e.printStackTrace();
			// 强制退出
			if (isForceExit) {
				exit(true);
			}
			// 中止录制
			else if (state == State.STOP) {
				// After a normal stop, the recorder is paused back to READY and run() is called
				// again here, so the next round runs inside this handler.
				exit(false);
				run();
			} else {
				// Any other state at interrupt, such as RUNNING while waiting, releases the
				// recorder and ends the thread.
				exit(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exit(true);
		} finally {
			log.debug("tid = " + Thread.currentThread().getId());
			log.debug("***End of Record Thread!");
		}
	}

	public void setReadyRecordingState() {
		state = State.READY;
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

	// 设置停止录音状态
	public void setStopRecordingState() {
		state = State.STOP;
	}

	/**
	 * 停止录制线程
	 */
	public void stopThread() {
		state = State.STOP;
		log.debug("Record:state is stop");
		synchronized (restartLock) {
			restartLock.isRecordingStart = false;
		}
		super.interrupt();
	}

}
