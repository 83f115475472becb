/*
 * Runs a Looper on its own low-priority thread. startLooper starts the thread and blocks on the
 * shared lock until run has prepared the looper and notified, then returns it. Nothing in this
 * class assigns the public handler field.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 在自身线程上准备并运行 Looper 的 Runnable。
 */
public class HandlerLooper implements Runnable {
    Looper looper;
    public Handler handler;
    private final Object lock = new Object();

    public Handler getHandler() {
        return handler;
    }

    /** Starts the thread (low priority) and waits until its looper is ready. */
    Looper startLooper() {
        Thread thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        synchronized (lock) {
            while (looper == null) {
                try {
                    // Interrupts are swallowed, so waiting goes on until looper is non-null.
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return looper;
    }

    @Override
    public void run() {
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        // Runs outside the lock because loop() blocks until the looper quits.
        Looper.loop();
    }
}
