/*
 * Handles messages for a NetworkMonitor on its looper thread, sharing state through the owner's
 * fields. Start message 1003 waits in 500 ms steps until CMainActivity.navMode is nonzero, then
 * pings, starts the 1131 loop and registers a connectivity receiver. Loop 1131 pings every second
 * and sends 1022 when the result changes; 1022 then sends pingResult as message 1127 to each
 * running consumer. 1004 unregisters the receiver and quits the looper; the other codes toggle
 * downloading or call registration and update checks.
 */
package com.example.service;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;

class MonitorHandler extends Handler {
    final NetworkMonitor owner;

    public MonitorHandler(NetworkMonitor networkMonitor, Looper looper) {
        super(looper);
        owner = networkMonitor;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1022:
                owner.checkNetwork();
                // arg1 carries pingResult; each consumer below is null-checked before it gets the
                // same 1127 message.
                owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1127, owner.pingResult, 0));
                if (CMainActivity.navThread != null && CMainActivity.navThread.getTargetHandler() != null)
                    CMainActivity.navThread.getTargetHandler().sendMessage(CMainActivity.navThread.getTargetHandler().obtainMessage(1127, owner.pingResult, 0));
                if (CMainActivity.noticeThread != null)
                    CMainActivity.noticeThread.getHandler().sendMessage(CMainActivity.noticeThread.getHandler().obtainMessage(1127, owner.pingResult, 0));
                if (CMainActivity.callMonitor != null)
                    CMainActivity.callMonitor.getHandler().sendMessage(CMainActivity.callMonitor.getHandler().obtainMessage(1127, owner.pingResult, 0));
                if (CMainActivity.networkThread != null)
                    CMainActivity.networkThread.getHandler().sendMessage(CMainActivity.networkThread.getHandler().obtainMessage(1127, owner.pingResult, 0));
                if (ConferManager.sharedTalkState != null)
                    ConferManager.sharedTalkState.getSipHandler().sendMessage(ConferManager.sharedTalkState.getSipHandler().obtainMessage(1127, owner.pingResult, 0));
                
                if (AppConfig.lastBackTime <= 1L)
                    owner.uiHandler.sendEmptyMessage(1047);
                break;
            case 1023:
                // Set before the thread starts; 1024 and 1004 clear it again.
                owner.downloading = true;
                new DownloadThread(this).start();
                break;
            case 1024:
                owner.downloading = false;
                break;
            case 1003:
                // While navMode is 0 the else branch re-posts 1003, so startup is polled every 500
                // ms.
                if (CMainActivity.navMode != 0) {
                    Log.i("ProcessLog", "启动网络监测线程");
                    owner.pingHost();
                    owner.netHandler.sendEmptyMessage(1131);
                    owner.connectivityFilter = new IntentFilter();
                    owner.connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    owner.connectivityReceiver = new ConnectivityReceiver(owner);
                    try {
                        // Registration failures are ignored; 1004 unregisters the same receiver
                        // and also ignores failures.
                        CMainActivity.instance.registerReceiver(owner.connectivityReceiver, owner.connectivityFilter);
                    } catch (Exception e) {
                    }
                    owner.uiHandler.sendEmptyMessageDelayed(1015, 3 * 1000);
                } else {
                    owner.netHandler.sendEmptyMessageDelayed(1003, 500);
                }
                break;
            case 1131:
                // 1022 goes out only when the result differs from the stored one: 0 then 1 sends
                // it, 1 then 1 does not.
                int result = owner.pingHost();
                if (result != owner.pingResult) {
                    owner.pingResult = result;
                    owner.netHandler.sendEmptyMessage(1022);
                }
                // Re-posted whatever the result, so pinging goes on until 1004 quits the looper.
                owner.netHandler.sendEmptyMessageDelayed(1131, 1000);
                break;
            case 1004:
                owner.downloading = false;
                try {
                    CMainActivity.instance.unregisterReceiver(owner.connectivityReceiver);
                } catch (Exception e) {
                }
                // Ends Looper.loop on the monitor thread, so messages sent to this handler
                // afterwards are not delivered.
                owner.looper.quit();
                Log.i("ProcessLog", "结束网络监测线程");
                break;
            case 1052:
            	try {
            		owner.checkRegistration();
            	} catch (Exception e) {
            		// Any exception from checkRegistration sets the owner's step to 3.
            		owner.setStep(3);
            		e.printStackTrace();
            	}
            	break;
            case 1055:
            	try {
            		// message.obj is cast to Integer; failures from the cast or from registerUser
            		// are swallowed.
            		owner.registerUser((Integer)message.obj);
            	} catch (Exception e) {

            	}
            	break;
            case 1081:
            	owner.checkUpdate();
            	break;
        }
    }
}
