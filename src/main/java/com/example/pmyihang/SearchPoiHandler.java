/*
 * Dispatches search-screen messages to the activity: 1057 refreshes the location marker, 1080 the
 * phone state icon, -1041 the talk state icon and 1041 the TTS icon; other codes are ignored.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SearchPoiHandler extends Handler {

    final CSearchPoiActivity activity;

    SearchPoiHandler(CSearchPoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1057:
                activity.updateLocationMarker();
                // reschedules itself every 30 seconds
                Message msgUpload = new Message();
                msgUpload.what = 1057;
                // Posts to the static CSearchPoiActivity.handler rather than through this
                // reference, and each extra 1057 sent from elsewhere starts another parallel loop.
                CSearchPoiActivity.handler.sendMessageDelayed(msgUpload, 30000L);
                break;
            case 1080:
                activity.updatePhoneStateIcon();
                break;
            case -1041:
                activity.updateTalkStateIcon();
                break;
            case 1041:
                activity.updateTtsIcon();
                break;
        }
    }
}
