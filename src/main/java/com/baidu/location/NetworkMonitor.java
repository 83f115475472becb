/*
 * Singleton that watches Wi-Fi state and drives a repeating location-request loop. A registered
 * ConnectivityReceiver calls checkConnectivity, which posts a CheckTask after Config.retryDelay
 * when Wi-Fi becomes connected. CheckTask keeps reposting while connected and active are true. The
 * connected, active and checkScheduled flags are shared with CheckTask, and checkScheduled stops a
 * second loop from being posted. Both disable and unregisterReceiver2 clear active, so a pending
 * CheckTask stops at its next run.
 */
package com.baidu.location;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

class NetworkMonitor implements NetworkLifecryle {

    private static  NetworkMonitor	instance = null;
    private ConnectivityReceiver	receiver = null;
    boolean	connected = false;
    private boolean receiverRegistered = false;
    boolean checkScheduled = false;
    boolean active = true;
    private boolean	started = false;
    /**
     * Built on the thread that first calls getInstance, which must have a Looper; CheckTask runs
     * on that thread.
     */
    final Handler handler = new Handler();
	
    private NetworkMonitor(){
    }

    public static NetworkMonitor getInstance(){
        if( instance == null)
            instance = new NetworkMonitor();
        return instance;
    }

    final void checkConnectivity(){
        // Stays UNKNOWN if the service or Wi-Fi lookup throws, and that counts as disconnected.
        NetworkInfo.State net = NetworkInfo.State.UNKNOWN;
        try {
            ConnectivityManager cm =
                (ConnectivityManager)AppState.getServiceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            net = wifi.getState();
        } catch( Exception ignore){		}
		
        if( NetworkInfo.State.CONNECTED == net ){
            // Only a change from disconnected to connected schedules a check, so repeated
            // broadcasts while connected do nothing.
            if( ! connected ){
                connected = true;
                if( ! checkScheduled ){
                    handler.postDelayed(new CheckTask(this), Config.retryDelay);
                    checkScheduled = true;
                }
            }
        } else
            connected = false;
    }

    /**
     * Pauses the check loop. The receiver stays registered.
     */
    @Override
    public void disable(){
        active = false;
    }

    /**
     * Registers a {@link ConnectivityReceiver} and starts the check loop.
     */
    public synchronized void start(){
        // A registration failure is swallowed, but the monitor is still marked started and active.
        if (!AppState.isServing || started)
            return;
        try {
            receiver = new ConnectivityReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppState.getServiceContext().registerReceiver(receiver, filter);
            receiverRegistered = true;
            checkConnectivity();
        } catch (Exception ignore) {
        }
        active = true;
        started = true;
    }

    /**
     * Registers only once, tracked by receiverRegistered, and unlike start it leaves started and
     * active unchanged.
     */
    public void registerReceiver2() {
        if (receiver == null) {
            receiver = new ConnectivityReceiver(this);
        }
        try {
            if (! receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AppState.getServiceContext().registerReceiver(receiver, filter);
                checkConnectivity();
                receiverRegistered = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Schedule the connectivity check.
     */
    @Override
    public void scheduleCheck(){
        // Resumes a loop paused by disable, posting a new task only when none is pending.
        active = true;
        // If there's no check scheduled, but we should be checking,
        // schedule it.
        if( !checkScheduled && active ){
            handler.postDelayed(new CheckTask(this), Config.retryDelay);
            checkScheduled = true;
        }
    }
	
    synchronized public void unregisterReceiver2() {
        if( ! started)
            return;
        try {
            AppState.getServiceContext().unregisterReceiver(receiver);
        } catch( Exception e ){
        }
        active = false;
        started = false;
        receiverRegistered = false;
        // Cleared so that registerReceiver2 builds a fresh receiver.
        receiver = null;
    }
}
