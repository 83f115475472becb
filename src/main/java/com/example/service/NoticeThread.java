/*
 * Runs a low-priority background thread with its own looper, which NoticeHandler drives through a
 * static handler. The constructor blocks until run() has published the looper, then builds the
 * handler. onNetworkChanged advances a small connection state machine that gates startup. Incoming
 * notices are stored and spoken through TTS. Incoming messages are stored and either spoken at
 * once or queued by id in pendingIds, which playNext drains on delayed 8000 messages. Delivered
 * items go to a registered reply handler, or else an unread count is sent to the UI handler.
 */
package com.example.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.CallStartInfo;
import com.example.conference.model.NewsItem;
import com.example.database.NewsMsgDao;
import com.example.database.SmsDao;

import java.util.ArrayList;

public class NoticeThread implements Runnable {
	public static String scrollText = "";
	ArrayList<CallStartInfo> notices;
	/**
	 * Static, so every instance shares it and the most recently constructed instance replaces it.
	 */
	static Handler handler;
	Handler replyHandler;
	Handler uiHandler;
	Looper looper;
	private final Object lock = new Object();
	private ArrayList<Integer> pendingIds = new ArrayList<Integer>();

	/**
	 * Reset to 0 when message 1018 registers a reply handler.
	 */
	int unreadCount = 0;

	/**
	 * Holds values 0 to 4 and is changed only by onNetworkChanged on the notice thread.
	 */
	int playState = 0;
	private ConnectivityManager connectivity = null;

	public NoticeThread(Handler uiHandler, ConnectivityManager connectivity) {
		this.uiHandler = uiHandler;
		this.connectivity = connectivity;
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		// Waits under lock until run() sets looper; the loop guards against waking before it is
		// set.
		synchronized (lock) {
			while (looper == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		handler = new NoticeHandler(this, looper);
	}

	// Connection state: 1 and 3 mean connected, 2 and 4 mean the connection was lost
	void onNetworkChanged(int pingResult) {
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A network counts as connected only when the active network is available and the ping
		// result is 0.
		boolean isConnected = (info != null && info
				.isAvailable()) && (pingResult == 0);
		
		// 0 goes to 1 on the first connection and 1 goes to 2 on loss; after that a reconnect
		// always leads to 3 and a loss to 4, so 1 marks the first connection and 3 any later one.
		switch (playState) {
		case 0:
			if (isConnected) {
				playState = 1;
			}
			break;
		case 1:
			if (!isConnected) {
				playState = 2;
			}
			break;
		case 2:
			if (isConnected) {
				playState = 3;
			}
			break;
		case 3:
			if (!isConnected) {
				playState = 4;
			}
			break;
		case 4:
			if (isConnected) {
				playState = 3;
			}
			break;
		default:
			break;
		}
		
	}

	void playNotice(CallStartInfo news) {
		NewsMsgDao.insertNewsMsg(news);
		// A tilde is replaced with a Chinese word before speaking.
		BNTTSPlayer.playTTSText("收到公告," + news.news.replaceAll("~", "至"), 0);
		Log.d("SM", news.id + ":" + news.news + ":" + news.timeStamp);
		// Reloading the list lets the next 1033 pass include the new notice in the scrolling text.
		notices = NewsMsgDao.getValidNewsMsgs();
	}

	void handleNewMessage(NewsItem sms) {
		sms.id = SmsDao.insert(sms);
		Log.d("SM", "_id:" + sms.id + ",SMID:" + sms.smid + ",Text:" + sms.text
				+ ",TimeStamp:" + sms.timeStamp);
		// A failed insert returns -1, and then the item is neither spoken nor delivered.
		if (sms.id != -1 && sms.isShow == 0) {// 有新信息并且是未读消息
			// Speaking at once only when the queue is empty keeps messages in arrival order;
			// otherwise the id is queued and playNext is tried 2 seconds later.
			if (BNTTSPlayer.getTTSState() == 1
					&& getPendingIds().isEmpty()) {
				BNTTSPlayer.playTTSText(
						"收到新简讯," + sms.headLine + ";"
								+ sms.text.replaceAll("~", "至"), 0);

				// A reply handler registered through 1018 gets the item as 1017 after 1 second;
				// otherwise the UI gets the new unread total as 1010.
				if (replyHandler != null) {
					Message m = new Message();
					m.what = 1017;
					m.obj = sms;
					replyHandler.sendMessageDelayed(m, 1000);
				} else {
					unreadCount += 1;
					Message m = new Message();
					m.what = 1010;
					m.obj = unreadCount;
					uiHandler.sendMessage(m);
				}
			} else {
				addPending(sms.id);
				Message msg = new Message();
				msg.what = 8000;
				handler.sendMessageDelayed(msg, 2000);
			}
		} else if (sms.id != -1) {
			if (replyHandler != null) {
				Message m = new Message();
				m.what = 1017;
				m.obj = sms;
				replyHandler.sendMessageDelayed(m, 1000);
			} else {
				unreadCount += 1;
				Message m = new Message();
				m.what = 1010;
				m.obj = unreadCount;
				uiHandler.sendMessage(m);
			}
		}
	}

	final void playNext(Integer id) {
		Integer ele = peekPending();
		if (ele != null) {
			NewsItem sms = SmsDao.findById(ele);
			// When TTS is not in state 1 the head stays queued and playNext is retried every 2
			// seconds.
			if (BNTTSPlayer.getTTSState() == 1) {
				BNTTSPlayer.playTTSText(
						"收到新简讯," + sms.headLine + ";"
								+ sms.text.replaceAll("~", "至"), 0);
				removePending(ele);
				if (replyHandler != null) {
					Message m = new Message();
					m.what = 1017;
					m.obj = sms;
					replyHandler.sendMessageDelayed(m, 1000);
				} else {
					unreadCount += 1;
					Message m = new Message();
					m.what = 1010;
					m.obj = unreadCount;
					uiHandler.sendMessage(m);
				}
			} else {
				Message msg = new Message();
				msg.what = 8000;
				handler.sendMessageDelayed(msg, 2000);
			}
		}
	}

	public ArrayList<Integer> getPendingIds() {
		synchronized (pendingIds) {
			return pendingIds;
		}
	}

	public void removePending(Integer message) {
		synchronized (pendingIds) {
			pendingIds.remove(message);
		}
	}

	public Integer peekPending() {
		synchronized (pendingIds) {
			return pendingIds.isEmpty() ? null : pendingIds.get(0);
		}

	}

	/**
	 * Duplicate ids are ignored, and insertion order is kept so that peekPending returns the
	 * oldest id.
	 */
	public void addPending(Integer _id) {
		synchronized (pendingIds) {
			if (!pendingIds.contains(_id))
				pendingIds.add(_id);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void run() {

		// The looper is prepared and published under the same lock that the constructor waits on,
		// and notifyAll wakes it.
		synchronized (lock) {
			Looper.prepare();
			looper = Looper.myLooper();
			lock.notifyAll();
		}
		// Blocks until message 1004 quits the looper.
		Looper.loop();
		Log.i("ProcessLog", "结束简讯线程");
	}
}
