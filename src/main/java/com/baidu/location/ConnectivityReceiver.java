package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that makes its NetworkMonitor re-read the Wi-Fi state on every broadcast it
 * gets.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkMonitor	monitor;

    ConnectivityReceiver(NetworkMonitor parent){
        this.monitor = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context skips the check, because checkConnectivity posts to the handler and reads
        // the service context.
        if(	context != null &&
            this.monitor.handler != null){
            this.monitor.checkConnectivity();
        }
    }
}
