/*
 * Dispatches messages on the notice thread's looper to NoticeThread methods and runs two
 * self-rescheduling loops. Message 1003 polls every 500 ms until playState is 1 or 3, then
 * initializes TTS, loads the valid notices, starts the 1033 loop and schedules 1142 for 15 seconds
 * later. The 1033 loop drops expired notices, joins the rest into scrolling text, pushes any
 * change to the UI handler, and repeats every 5 seconds while notices is non-null. Message 1142
 * posts a welcome item through 1006 when there is no user id and no stored messages.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.conference.model.CallStartInfo;
import com.example.conference.model.NewsItem;
import com.example.database.NewsMsgDao;
import com.example.database.SmsDao;
import com.example.util.AppConfig;
import com.example.util.TtsHelper;

import java.util.ArrayList;
import java.util.Date;

class NoticeHandler extends Handler {
	final private NoticeThread notice;

	public NoticeHandler(NoticeThread newThread, Looper l) {
		super(l);
		this.notice = newThread;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1127:
			notice.onNetworkChanged(msg.arg1);
			break;
		case 1003:// 在网络已链接条件下启动Notice线程
			// States 0, 2 and 4 keep retrying until onNetworkChanged moves playState to a
			// connected value.
			if (notice.playState != 1 && notice.playState != 3) {
				NoticeThread.handler.sendEmptyMessageDelayed(1003, 500);
				break;
			}
			Log.i("ProcessLog", "启动简讯线程");
			TtsHelper.initTts();
			notice.notices = NewsMsgDao.getValidNewsMsgs();
			Message notify = new Message();
			notify.what = 1033;
			NoticeThread.handler.sendMessage(notify);
			// Runs only after notices has been loaded, so the welcome check happens after startup
			// finishes.
			NoticeThread.handler.sendEmptyMessageDelayed(1142, 15000);
			break;
		case 1142:
			ArrayList<NewsItem> list = SmsDao.search("");
			int msgSize = list.size();
			// The welcome item is sent through message 1006 so that it is stored and announced
			// like any incoming message.
			if (AppConfig.userId <= 0 && msgSize <= 0) {
				NewsItem item = new NewsItem();
				item.headLine = ("欢迎使用一键导航");
				item.sender = ("一键导航服务中心");
				item.timeStamp = ((int) (new Date().getTime() / 1000));
				item.text = ("带服务的导航。请阅读服务简介 portal.example/i 和常见问题 portal.example/faq 。可通过菜单项 ”更多 | 注册“ 成为享用免费服务的用户。");
				item.isShow = (0);
				NoticeThread.handler.sendMessage(NoticeThread.handler.obtainMessage(1006, item));
			}
			break;
		case 1005:
			notice.playNotice((CallStartInfo) msg.obj);
			break;
		case 1006:
			notice.handleNewMessage((NewsItem) msg.obj);
			break;
		case 1018:
			notice.replyHandler = (Handler) msg.obj;
			notice.unreadCount = 0;
			break;
		case 8000:
			notice.playNext((Integer) msg.obj);
			break;
		case 1004:
			// Quitting the looper makes Looper.loop() in NoticeThread.run return and discards
			// queued messages, which also stops the 1033 loop.
			notice.looper.quit();
			break;
		case 1033:
			// Rebuilds the scrolling text from unexpired notices every 5 seconds
			if (notice.notices != null) {
				ArrayList<CallStartInfo> removeList = new ArrayList<CallStartInfo>();
				Long now = (new Date(System.currentTimeMillis()).getTime() / 1000);
				String text = "";
				for (CallStartInfo news : notice.notices) {
					// expireTime is compared in epoch seconds; expired entries are collected and
					// removed after the loop so the list is not changed while it is being
					// iterated.
					if (news.expireTime <= now) {
						removeList.add(news);
					} else {
						text += news.news + "   ";
					}
				}
				notice.notices.removeAll(removeList);
				text = (text == null || text.equals("")) ? AppConfig.slogan : text;
				// Doubles the text with a four-space gap until it is longer than 130 characters,
				// e.g. 50 chars becomes 104, then 212.
				while (text.length() <= 130) {
					text += "    " + text;
				}
				// The static scrollText holds the last text sent, so message 1032 reaches the UI
				// only when the text changes.
				if (!NoticeThread.scrollText.equals(text)) {
					NoticeThread.scrollText = text;
					Message smsText = new Message();
					smsText.what = 1032;
					smsText.obj = text;
					notice.uiHandler.sendMessage(smsText);
				}
				Message notify1 = new Message();
				notify1.what = 1033;
				NoticeThread.handler.sendMessageDelayed(notify1, 5000);
			}
			break;
		}

	}
}
