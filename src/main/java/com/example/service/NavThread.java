/*
 * Runs a low-priority Looper thread for navigation messages and routes position updates to a
 * target handler, or to the fallback handler given at construction while no target is set. The
 * constructor blocks until the looper exists and then builds the NavHandler on it, so getHandler
 * never returns null once construction finishes.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.conference.model.PositionInfo;
import com.example.util.AppConfig;

/**
 * 自动导航线程。
 * 维护导航消息处理器与目标处理器之间的消息转发。
 * 初始化时需要指定一个用于转发的备用处理器。
 */
public class NavThread extends Thread {
    Handler handler;
    Handler targetHandler;
    Looper looper;
    private Handler fallbackHandler;
    /**
     * Guards the looper hand-off between the constructor and run; wait and notifyAll both use it.
     */
    private final Object lock = new Object();

    public NavThread(Handler handler) {
        fallbackHandler = handler;
        // This object serves only as the Runnable; a separate Thread executes run.
        Thread thread = new Thread(this);
        /* 设置线程的优先级属性 */
        thread.setPriority(Thread.MIN_PRIORITY);
        /* 启动线程 */
        thread.start();
        synchronized (lock) {
            // The loop covers spurious wakeups and the case where run published the looper before
            // this thread waited; interrupts are swallowed and waiting resumes.
            while (looper == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        this.handler = new NavHandler(this, looper);
    }

    void sendWhat(int what) {
        Message message;
        if (targetHandler != null) {
            message = new Message();
            message.what = what;
            targetHandler.sendMessage(message);
        } else {
            message = new Message();
            message.what = what;
            fallbackHandler.sendMessage(message);
        }
    }

    /**
     * A target handler receives code 1049 and the fallback receives code 1001; both carry the
     * position, plus AppConfig.countdownSeconds in arg1.
     */
    void sendPayload(PositionInfo position) {
        Message message;
        if (targetHandler != null) {
            message = new Message();
            message.what = 1049;
            message.obj = position;
            message.arg1 = AppConfig.countdownSeconds;
            targetHandler.sendMessage(message);
        } else {
            message = new Message();
            message.what = 1001;
            message.obj = position;
            message.arg1 = AppConfig.countdownSeconds;
            fallbackHandler.sendMessage(message);
        }
    }

    /**
     * Sends exactly what sendPayload sends, choosing the handler by the same null check.
     */
    final void dispatchPayload(PositionInfo position) {
        Message message;
        if (targetHandler != null) {
            message = new Message();
            message.what = 1049;
            message.obj = position;
            message.arg1 = AppConfig.countdownSeconds;
            targetHandler.sendMessage(message);
        } else {
            message = new Message();
            message.what = 1001;
            message.obj = position;
            message.arg1 = AppConfig.countdownSeconds;
            fallbackHandler.sendMessage(message);
        }
    }
    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取消息转发的目标处理器
     */
    public Handler getTargetHandler() {
        return targetHandler;
    }

    @Override
    public void run() {
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        // Blocks until the looper is quit; only then is the end of the thread logged.
        Looper.loop();

        Log.i("ProcessLog", "结束自动导航线程");
    }
}
