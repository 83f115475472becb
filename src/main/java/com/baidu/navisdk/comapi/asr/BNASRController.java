/*
 * Coordinates one record thread and one recognize thread that share a VoiceRes buffer and two
 * locks, and reports their progress to observers as BNASRObserver events. startASRThread stops any
 * earlier session, builds or reuses both threads, and loads the native recognizer for a region
 * through ASRNative.init. It then waits for both start flags on restartLock and releases the
 * recording. Recognition output arrives in a callback that turns raw result strings into a
 * deduplicated list of RecResultModel plus a parallel list of maps, sent with the SUCCESS event.
 * Observer updates are posted to the main looper.
 */
package com.baidu.navisdk.comapi.asr;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.asr.RecognizeThread.NetType;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class BNASRController extends BNLogicController {
	public static final String REC_RESULT = "rec_result";

	static final CommonLog log = CommonLog.getLog(BNASRController.class);
	private static BNASRController instance;

	/**
	 * Network type handed to the recognize thread; startASRThread falls back to NORMAL while it is
	 * null.
	 */
	private RecognizeThread.NetType type;
	private Context context;
	RecordThread recordThread;
	RecognizeThread recognizeThread;
	VoiceRes res;
	IRecord record;

	/**
	 * runLock is what notifyRecording signals with notifyAll. restartLock carries the two start
	 * flags that startASRThread waits on.
	 */
	private Object runLock = new Object();
	RestartLock restartLock = new RestartLock();
	/**
	 * When true, startASRThread stops after sending BEFORE_RECORDING, and the client has to call
	 * notifyRecording itself.
	 */
	private boolean isWaitingClientNotifyRecording = false;
	private Handler handler;

	/**
	 * Lazily created singleton. The constructor uses the context from
	 * BNaviModuleManager.getContext, and its main looper backs the handler.
	 */
	public static synchronized BNASRController getInstance() {
		if (instance == null)
			instance = new BNASRController();
		return instance;
	}

	private BNASRController() {
		context = BNaviModuleManager.getContext();
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Uses DefaultRecord unless setRecordType supplied a recorder earlier. The recorder is read
	 * only here, so a change affects only the next new record thread. Always returns true.
	 */
	private boolean initRecordThread() {
		if (record == null) {
			record = new DefaultRecord();
		}
		recordThread = new RecordThread(res, runLock, restartLock, record);
		recordThread.setRecordListener(new RecordThread.OnRecordListener() {

			// When recording ends while the recognizer is still in its beginning state, this moves
			// it to recognizing and emits RECOGNIZING.
			@Override
			public void onEnd() {
				if (recognizeThread != null && recognizeThread.isBegining()) {
					log.debug("Recognizing....");
					recognizeThread.setRecognizingState();
					notifyObservers(BNASRObserver.TYPE_RECORD,
							BNASRObserver.EventRecord.RECOGNIZING, null);
				}
			}
		});
		recordThread.start();
		return true;
	}

	public void cancleRecognizeThread() {
		if (recognizeThread != null && !recognizeThread.isInterrupted()) {
			recognizeThread.interrupt(true);
		}
	}

	/**
	 * The three city getters read what setCityInfo stored, defaulting to -1 or null when nothing
	 * was saved.
	 */
	public int getCityId() {
		return PreferenceHelper.getInstance(context).getInt(
				PreferenceHelper.Key.ASR_CITY_ID, -1);
	}

	public String getCityName() {
		return PreferenceHelper.getInstance(context).getString(
				PreferenceHelper.Key.ASR_CITY_NAME, null);
	}

	public NetType getNetType() {
		return this.type;
	}

	public int getProvinceId() {
		return PreferenceHelper.getInstance(context).getInt(
				PreferenceHelper.Key.ASR_PROVINCE_ID, -1);
	}

	/**
	 * 是否正在识别录音
	 */
	public synchronized boolean isRecognizing() {
		return recognizeThread != null && !recognizeThread.isInterrupted()
				&& recognizeThread.isRecognizing();
	}

	/**
	 * 是否正在录音
	 */

	public synchronized boolean isRecoring() {
		return recordThread != null && !recordThread.isInterrupted()
				&& recordThread.isRecording();
	}

	/**
	 * 结束本次识别
	 */

	public synchronized void killASRThread() {
		// Unlike stopASRThread, this drops both thread references and the buffer, so the next
		// start builds fresh threads and a new VoiceRes.
		if (recordThread != null) {
			recordThread.interrupt();
			recordThread = null;
		}
		if (recognizeThread != null) {
			recognizeThread.interrupt();
			recognizeThread = null;
		}
		if (this.res != null)
			this.res = null;
	}

	@Override
	@Deprecated
	public synchronized void notifyObservers(final int type, final int event,
			final Object arg) {
		// Delivery is asynchronous on the main looper, so observers run after this method returns,
		// walking mObservers from the last entry to the first.
		handler.post(new Runnable() {
			public void run() {
				for (int i = mObservers.size() - 1; i >= 0; i--) {
					((BNObserver) mObservers.get(i)).update(
							BNASRController.this, type, event, arg);
				}
			}
		});
	}

	/**
	 * 继续录音
	 */
	@Deprecated
	public void notifyRecording() {
		// Wakes every thread waiting on runLock, then reports RECORDING.
		synchronized (runLock) {
			runLock.notifyAll();
			log.debug("BN: notify recording");
		}
		notifyObservers(BNASRObserver.TYPE_RECORD,
				BNASRObserver.EventRecord.RECORDING, null);
	}

	/**
	 * Writes the three values under separate preference keys. Nothing here passes them on; the
	 * native side gets ids only through the startASRThread arguments.
	 */
	public void setCityInfo(int provinceId, int cityId, String cityName) {
		PreferenceHelper.getInstance(context).putInt(
				PreferenceHelper.Key.ASR_PROVINCE_ID, provinceId);
		PreferenceHelper.getInstance(context).putInt(
				PreferenceHelper.Key.ASR_CITY_ID, cityId);
		PreferenceHelper.getInstance(context).putString(
				PreferenceHelper.Key.ASR_CITY_NAME, cityName);
	}

	public void setNetType(NetType type) {
		this.type = type;
	}

	/**
	 * 结束录音
	 */
	public void setRecordEnding() {
		// Only signals the record thread, and does nothing while no record thread exists.
		if (recordThread != null) {
			recordThread.setStopRecordingState();
		}
	}

	/**
	 * 设置录音机类型，自定义录音机时需要调用
	 */
	public void setRecordType(IRecord record) {
		this.record = record;
	}

	@Deprecated
	public void setWaitingClientNotifyRecordingFlag() {
		isWaitingClientNotifyRecording = true;
	}

	/**
	 * Returns true only when native init succeeded and the record thread was ready. Otherwise it
	 * returns false after sending INIT, leaving both threads created.
	 */
	public synchronized boolean startASRThread(int provinceId, int cityId) {
		boolean flag = false;

		notifyObservers(BNASRObserver.TYPE_RECORD,
				BNASRObserver.EventRecord.INIT, null);

		log.debug("startASR....");
		// Ends a previous session first and resets the shared buffer, while keeping the thread
		// references for reuse below.
		this.stopASRThread();
		if (res == null) {
			res = new VoiceRes();
		}

		// initRecordThread always returns true, so a missing record thread is created here and an
		// existing one is reused.
		if (recordThread != null || initRecordThread()) {
			if (recognizeThread == null) {
				recognizeThread = new RecognizeThread(res, runLock,
						restartLock, new Callback<String[]>() {
							@Override
							public void callback(String[] data) {
								try {

									log.debug("BN: data length = "
											+ data.length);
									RecResultModel firstModel;
									Set<String> cacheSet;
									List<RecResultModel> recResultModels;
									List<Map<String, String>> cacheResultList;
									// With no alternatives, this falls back to the immediate
									// sentence. If its second space-separated field parses to -1
									// and its third is "sil", an exception is thrown so that the
									// catch reports FAIL. A sentence with too few fields or a
									// non-numeric second field also ends in FAIL through the same
									// catch.
									if (data.length == 0) {
										String result = ASRNative
												.GetImmeSentence();
										data = new String[1];
										data[0] = result;
										log.debug("BN: data length = "
												+ data[0]);
										String[] strings = data[0].split(" ");
										if (Integer.parseInt(strings[1]) == -1) {
											if (strings[2].equals("sil")) {
												throw new NullPointerException();
											}
										}
									}

									// recognize over
									recResultModels = new ArrayList<RecResultModel>();
									cacheResultList = new ArrayList<Map<String, String>>();

									// The first entry is always kept, and its type decides which
									// later entries may join.
									firstModel = RecResultModel.parse(data[0],
											true);
									recResultModels.add(firstModel);
									Map<String, String> cacheResult = new HashMap<String, String>();
									cacheResult.put(REC_RESULT, firstModel.key);
									cacheResultList.add(cacheResult);

									cacheSet = new HashSet<String>();
									cacheSet.add(firstModel.type + "_"
											+ firstModel.key);
									// A later entry is kept only if it has the first entry's type
									// and an unseen type_key pair. Example: if the first entry
									// parses to type 1 with key "A", then type 1 "A" is dropped as
									// a duplicate, type 2 "B" is dropped for its type, and type 1
									// "C" is kept. That gives two models and two maps in the same
									// order.
									for (int i = 1; i < data.length; i++) {
										RecResultModel recResultModel = RecResultModel
												.parse(data[i], false);
										cacheResult = new HashMap<String, String>();
										if (recResultModel.type == firstModel.type) {
											String key = recResultModel.type
													+ "_"
													+ recResultModel.key;
											if (!cacheSet.contains(key)) {
												cacheSet.add(key);
												recResultModels
														.add(recResultModel);
												cacheResult.put(REC_RESULT,
														recResultModel.key);
												cacheResultList.add(cacheResult);
											}
										}
									}
									Pair<List<RecResultModel>, List<Map<String, String>>> actualData = new Pair<List<RecResultModel>, List<Map<String, String>>>(
											recResultModels, cacheResultList);
									log.debug("BN: recognize: success");
									notifyObservers(
											BNASRObserver.TYPE_RECORD,
											BNASRObserver.EventRecord.SUCCESS,
											actualData);
								} catch (Exception e) {
									// Any exception while parsing, including the one thrown for
									// silence, becomes a single FAIL event with no data.
									log.debug("BN: recognize: fail");
									notifyObservers(BNASRObserver.TYPE_RECORD,
											BNASRObserver.EventRecord.FAIL,
											null);
								}
							}
						});
				// A reused recognize thread keeps its callback and listeners; later starts only
				// refresh its net type.
				recognizeThread.setNetType(type == null ? NetType.NORMAL : type);
				recognizeThread
						.setOnRecognizeEndListener(new RecognizeThread.OnRecognizeEndListener() {

							@Override
							public void onCancle() {
								log.debug("BN: recognize: cancle");
								notifyObservers(BNASRObserver.TYPE_RECORD,
										BNASRObserver.EventRecord.CANCLE, null);
							}

							@Override
							public void onEnd() {
								log.debug("BN: recognize: call end");
								notifyObservers(BNASRObserver.TYPE_RECORD,
										BNASRObserver.EventRecord.FINISH, null);
								log.debug("BN: recognize: finish end");
							}
						});
				recognizeThread.start();
			} else {
				recognizeThread.setNetType(type == null ? NetType.NORMAL : type);
			}

			// Native init runs after the threads exist, and it returns at once when the same
			// region is already recorded.
			boolean initDone = ASRNative.init(provinceId, cityId);

			if (!initDone || !recordThread.isReady()) {
				// TODO 初始化不成功
			} else {
				log.debug("start record/recognize thread");
				long timestamp = System.currentTimeMillis();
				// Waits on restartLock until both start flags are true, 4000 ms have passed since
				// timestamp, or the wait is interrupted. Reaching the timeout still goes on to
				// send BEFORE_RECORDING.
				synchronized (restartLock) {
					while (System.currentTimeMillis() - timestamp < 4000L) {
						if (restartLock.isRecognizingStart
								&& restartLock.isRecordingStart) {
							break;
						}
						try {
							restartLock.wait(4000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				notifyObservers(BNASRObserver.TYPE_RECORD,
						BNASRObserver.EventRecord.BEFORE_RECORDING, null);
				if (!isWaitingClientNotifyRecording) {
					notifyRecording();
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Runs the same flow as startASRThread but returns a code: 0 when recording was released, 2
	 * when native init failed, and 1 when the record thread was not ready.
	 */
	@Deprecated
	public synchronized int startASRThreadNew(int provinceId, int cityId) {
		int result = 1;

		notifyObservers(BNASRObserver.TYPE_RECORD,
				BNASRObserver.EventRecord.INIT, null);
		log.debug("startASR....");
		this.stopASRThread();
		if (res == null) {
			res = new VoiceRes();
		}

		if (recordThread != null || initRecordThread()) {
			if (recognizeThread == null) {
				recognizeThread = new RecognizeThread(res, runLock,
						restartLock, new Callback<String[]>() {
							@Override
							public void callback(String[] data) {
								try {

									log.debug("BN: data length = "
											+ data.length);
									RecResultModel firstModel;
									Set<String> cacheSet;
									List<RecResultModel> recResultModels;
									List<Map<String, String>> cacheResultList;
									if (data.length == 0) {
										String result = ASRNative.GetImmeSentence();
										data = new String[1];
										data[0] = result;
										log.debug("BN: data length = " + data[0]);
										String[] strings = data[0].split(" ");
										if (Integer.parseInt(strings[1]) == -1) {
											if (strings[2].equals("sil")) {
												throw new NullPointerException();
											}
										}
									}

									// recognize over
									recResultModels = new ArrayList<RecResultModel>();
									cacheResultList = new ArrayList<Map<String, String>>();

									firstModel = RecResultModel.parse(data[0], true);
									recResultModels.add(firstModel);
									Map<String, String> cacheResult = new HashMap<String, String>();
									cacheResult.put(REC_RESULT, firstModel.key);
									cacheResultList.add(cacheResult);

									cacheSet = new HashSet<String>();
									cacheSet.add(firstModel.type + "_" + firstModel.key);
									for (int i = 1; i < data.length; i++) {
										RecResultModel recResultModel = RecResultModel.parse(data[i], false);
										cacheResult = new HashMap<String, String>();
										if (recResultModel.type == firstModel.type) {
											String key = recResultModel.type + "_" + recResultModel.key;
											if (!cacheSet.contains(key)) {
												cacheSet.add(key);
												recResultModels.add(recResultModel);
												cacheResult.put(REC_RESULT, recResultModel.key);
												cacheResultList.add(cacheResult);
											}
										}
									}
									Pair<List<RecResultModel>, List<Map<String, String>>> actualData = new Pair<List<RecResultModel>, List<Map<String, String>>>(
											recResultModels, cacheResultList);
									log.debug("BN: recognize: success");
									notifyObservers(BNASRObserver.TYPE_RECORD,
											BNASRObserver.EventRecord.SUCCESS, actualData);
								} catch (Exception e) {
									log.debug("BN: recognize: fail");
									notifyObservers(BNASRObserver.TYPE_RECORD,
											BNASRObserver.EventRecord.FAIL, null);
								}
							}
						});
				recognizeThread.setNetType(type == null ? NetType.NORMAL : type);
				recognizeThread.setOnRecognizeEndListener(new RecognizeThread.OnRecognizeEndListener() {

					@Override
					public void onCancle() {
						log.debug("BN: recognize: cancle");
						notifyObservers(BNASRObserver.TYPE_RECORD,
								BNASRObserver.EventRecord.CANCLE, null);
					}

					@Override
					public void onEnd() {
						log.debug("BN: recognize: call end");
						notifyObservers(BNASRObserver.TYPE_RECORD,
								BNASRObserver.EventRecord.FINISH, null);
						log.debug("BN: recognize: finish end");
					}
				});
				recognizeThread.start();
			} else {
				recognizeThread.setNetType(type);
			}

			boolean initDone = ASRNative.init(provinceId, cityId);

			if (!initDone) {
				// TODO 初始化不成功
				result = 2;
			} else if (recordThread.isReady()) {
				log.debug("start record/recognize thread");
				long timestamp = System.currentTimeMillis();
				synchronized (restartLock) {
					while (System.currentTimeMillis() - timestamp < 4000L) {
						if (restartLock.isRecognizingStart
								&& restartLock.isRecordingStart) {
							break;
						}
						try {
							restartLock.wait(4000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				notifyObservers(BNASRObserver.TYPE_RECORD,
						BNASRObserver.EventRecord.BEFORE_RECORDING, null);
				if (!isWaitingClientNotifyRecording) {
					notifyRecording();
				}
				result = 0;
			} else {
				// 说话录音线程还没准备好
				result = 1;
			}
		}
		return result;
	}

	/**
	 * 结束本次识别
	 */

	public synchronized void stopASRThread() {
		// Calls stopThread only on threads that are neither running nor interrupted. It keeps both
		// references so startASRThread can reuse them, and resets the shared buffer when one
		// exists.
		if (recordThread != null && !recordThread.isRunning()
				&& !recordThread.isInterrupted()) {
			log.debug("Try to stop recordThread");
			recordThread.stopThread();
		}
		if (recognizeThread != null && !recognizeThread.isRunning()
				&& !recognizeThread.isInterrupted()) {
			log.debug("Try to stop recognizeThread");
			recognizeThread.stopThread();
		}
		if (this.res != null)
			this.res.reset();
	}
}
