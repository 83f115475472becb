package com.baidu.navisdk.util.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread.
 */
public class TaskQueue {
	private static TaskQueue sInstance;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized TaskQueue getInstance() {
		if (sInstance == null) {
			sInstance = new TaskQueue();
		}
		return sInstance;
	}

	public void runAsync(Runnable task) {
		mExecutor.execute(task);
	}
}
