/*
 * Repeating task that, while its NetworkMonitor reports Wi-Fi connected and active, requests a
 * location and reposts itself after Config.retryDelay.
 */
package com.baidu.location;

class CheckTask implements Runnable {

    final NetworkMonitor monitor;

    CheckTask(NetworkMonitor parent){
        this.monitor = parent;
    }

    @Override
    public void run(){
        if( monitor.connected && monitor.active) {
            LocationEngine.getInstance().requestLocation();
            // Reposting this instance keeps a single loop alive, and checkScheduled stops
            // NetworkMonitor from posting a second one.
            monitor.handler.postDelayed(this, Config.retryDelay);
            monitor.checkScheduled = true;
        } else
            monitor.checkScheduled = false;
    }	
}
