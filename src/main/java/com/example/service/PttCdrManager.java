package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Looper thread that stores the call records of the talks (1140 one record, 1141 a list) in the
 * local CDR table, and the warning logs of failed calls (1074) in the system log.
 */
public class PttCdrManager implements Runnable {
	public Handler handler;
	Looper looper;
	private final Object lock = new Object();

	public PttCdrManager() {
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		synchronized (lock) {
			while (looper == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		handler = new CdrHandler(this, looper);
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void run() {
		synchronized (lock) {
			Looper.prepare();
			looper = Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
		Log.i("ProcessLog", "结束话单线程");
	}
}
