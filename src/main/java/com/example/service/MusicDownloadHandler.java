package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.pmyihang.CMusicManageActivity;

/**
 * The download manager's handler: 1106/1107/1112 carry a row's version (continue, delete, pause);
 * 1110 asks for the list, which goes to the music screen as 1109 while it is in front.
 */
public class MusicDownloadHandler extends Handler {
    private final MusicDownloadManager manager;

    MusicDownloadHandler(MusicDownloadManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1106:
            // obj must be an Integer version. Another type or null throws on the main thread.
            manager.resume((Integer) msg.obj);
            break;
        case 1107:
            manager.delete((Integer) msg.obj);
            break;
        case 1112:
            manager.pause((Integer) msg.obj);
            break;
        case 1110:
            // The request is dropped while the screen is not in front. The copied list still holds
            // the live rows, whose progress the worker keeps changing.
            if (CMusicManageActivity.mHandler != null && CMusicManageActivity.isForeground) {
                CMusicManageActivity.mHandler.sendMessage(
                        CMusicManageActivity.mHandler.obtainMessage(1109, manager.copyRows()));
            }
            break;
        default:
            break;
        }
    }
}
