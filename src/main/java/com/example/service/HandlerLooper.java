package com.example.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 在自身线程上准备并运行 Looper 的 Runnable。
 */
public class HandlerLooper implements Runnable {
    private Looper looper;
    public Handler handler;
    private Object lock;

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
    }
}
