/*
 * Processes messages for a NavThread on its looper. 1050 and 1051 set or clear the target handler.
 * 1001 sends a PositionInfo payload only while CMainActivity.sourceFlag is IDLE and otherwise
 * re-posts itself after AppConfig.retryDelay. 1085 and 1086 pass their codes to sendWhat, 1087
 * dispatches a payload, and 1004 quits the looper.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.conference.model.PositionInfo;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;
import com.example.util.AppState;

class NavHandler extends Handler {
    final NavThread owner;

    public NavHandler(NavThread owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        Message message1;

        switch (message.what) {
            case 1003:
                Log.i("ProcessLog", "启动自动导航线程");
                break;
            case 1004:
                owner.looper.quit();
                break;
            case 1050:
                owner.targetHandler = (Handler) message.obj;
                break;
            case 1001:
                if (CMainActivity.sourceFlag == AppState.IDLE) {
                    owner.sendPayload((PositionInfo) message.obj);
                    return;
                } else {
                    // A new Message is needed because the Looper recycles the incoming one after
                    // handling; arg1 and obj are copied so the retry carries the same data.
                    message1 = new Message();
                    message1.arg1 = message.arg1;
                    message1.obj = message.obj;
                    message1.what = 1001;
                    owner.handler.sendMessageDelayed(message1, AppConfig.retryDelay);
                    return;
                }
            case 1051:
                // Cleared before sending the payload.
                owner.targetHandler = null;
                owner.sendPayload((PositionInfo) message.obj);
                return;
            case 1085:
                owner.sendWhat(1085);
                return;
            case 1086:
                owner.sendWhat(1086);
                return;
            case 1087:
                owner.dispatchPayload((PositionInfo) message.obj);
                return;
            default:
                return;
        }
    }
}
