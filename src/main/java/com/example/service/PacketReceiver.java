package com.example.service;

import android.util.Log;

import com.example.packet.AckReply;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * The receive loop of the network thread: polls the socket (50 ms timeout), letting waiting sends
 * take the socket between polls, and sends the heartbeat every AppConfig.heartBeatTimer seconds
 * (30 s until the server config gives one).
 */
class PacketReceiver extends Thread {
	final NetworkThread owner;
	/**
	 * Volatile so the stop set on the network thread is seen by this loop.
	 */
	volatile boolean running = true;
	private long lastHeartbeat = 0L;
	private long heartbeatUserId = -1L;

	PacketReceiver(NetworkThread owner) {
		this.owner = owner;
		setPriority(Thread.MIN_PRIORITY);
	}

	/** The first heartbeat waits for the registration check; a new user id goes out at once. */
	private void sendHeartbeat() {
		int step = CMainActivity.networkMonitor != null ? CMainActivity.networkMonitor.getStep() : 0;
		// No heartbeat at step 0 or 4, or while networkMonitor is null (taken as step 0).
		if (step == 0 || step == 4) {
			return;
		}
		int seconds = AppConfig.heartBeatTimer > 0 ? AppConfig.heartBeatTimer : 30;
		// A changed userId goes out at once. Otherwise, with 30 s, a heartbeat at t=0 is next sent
		// at t ≥ 30 s.
		if (AppConfig.userId == heartbeatUserId && System.currentTimeMillis() - lastHeartbeat < seconds * 1000L) {
			return;
		}
		// Stamped before sending, so a failed send also waits the full interval.
		lastHeartbeat = System.currentTimeMillis();
		heartbeatUserId = AppConfig.userId;
		AckReply heartbeat = new AckReply();
		// The int cast keeps only the low 32 bits of userId.
		heartbeat.extra = (int) AppConfig.userId;
		try {
			owner.sender.sendHeartbeatRequest(heartbeat);
		} catch (IOException e) {
			Log.i("ProcessLog", "发送心跳失败：" + e);
		}
	}

	@Override
	public void run() {
		Log.i("ProcessLog", "启动数据接收");
		while (running) {
			// Checked on every pass, so the heartbeat is at most one poll late.
			sendHeartbeat();
			byte[] data;
			try {
				data = owner.sender.receivePacket();
			} catch (SocketTimeoutException e) {
				// gives the socket's lock to a send that waits for it
				try {
					Thread.sleep(1);
				} catch (InterruptedException e1) {
				}
				continue;
			} catch (IOException e) {
				try {
					// Other I/O errors wait 500 ms instead of spinning on the socket.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
				continue;
			}
			if (data != null) {
				try {
					owner.dispatch(data);
				} catch (RuntimeException e) {
					Log.i("ProcessLog", "报文解析失败：" + e);
				}
			}
		}
		Log.i("ProcessLog", "结束数据接收");
	}
}
