/*
 * Turns each packet from the server into a model object and posts it as a Message whose what is
 * the packet type. dispatch takes the body length and type from the 12-byte header. It then reads
 * the body little-endian from offset 12: fixed fields first, then repeated records for as long as
 * a whole record fits before the end the header gives. The constructor stores every target Handler
 * before it builds the NetworkThreadHandler on the looper from startLooper(). run only adds a log
 * line after super.run() returns.
 */
package com.example.service;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.conference.model.CallStartInfo;
import com.example.conference.model.CalledInfo;
import com.example.conference.model.CalledNumber;
import com.example.conference.model.CalledUser;
import com.example.conference.model.ConferEndInfo;
import com.example.conference.model.ConferMember;
import com.example.conference.model.ConferParams;
import com.example.conference.model.ConferRequest;
import com.example.conference.model.NewsItem;
import com.example.conference.model.PositionInfo;
import com.example.conference.sender.ConferenceSender;
import com.example.util.AppConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The receive side of the UDP protocol of ConferenceSender. After 1003 a receiver thread polls
 * ConferenceSender.receivePacket() and sends the heartbeat (1001, extra = the user id) every
 * AppConfig.heartBeatTimer seconds; each packet from the server goes, as a message whose what is
 * the packet type, to the thread that handles it. The handler also passes 1053 and 1127 on to
 * the talk thread (1127 to the notice thread too).
 *
 * Packets from the server: the 12-byte header of ConferenceSender (marker 0x7170, short length
 * = bytes after the header, int bind id, short type), then, little-endian, strings as UTF-16LE
 * chars padded with NUL ("chars[n]"), lists running to the end given by the length:
 * <pre>
 * 1059, 1078 (talk start ack, IP / CS) to the talk thread, ConferRequest:
 *      int count (sent back as the caller connect id of the stop, 214), short status,
 *      int sequence (ConferID), long time (caller IMSI),
 *      int reserved (party count); per member: long imsi, int connectId (-1 offline)
 * 1061, 1077 (talk invite, IP / CS) to the talk thread, ConferParams:
 *      int partyCount, int retryCount, int sessionType, long startTime (initiator number),
 *      short resultCode, int slot (ConferID), long deadline;
 *      per member: int connectId, long imsi, long calledMsisdn, short netType
 * 1062 (talk ended) to the talk thread, ConferEndInfo:
 *      int partyCount, int sequence, long startTime (caller IMSI), int flag;
 *      per member: long msisdn, int connectId
 * 1005 (notice) to the notice thread, CallStartInfo:
 *      int smId, int timeStamp, int expireTime (s), int speechFlag, chars[20] sender,
 *      chars[20] receiver, then the text (news) to the end
 * 1006 (short message) to the notice thread, NewsItem:
 *      int smid, int timeStamp, int expireTime (s), int speechFlag, chars[20] sender,
 *      chars[20] receiver, chars[16] headLine, then the text to the end
 * 1009 (heartbeat reply) to the main handler, CalledNumber: int connectId, long msisdn
 * 1034 (dial-out request) to the main handler, CalledUser:
 *      chars[20] name, chars[20] number
 * 1001, 1051, 1087 (destination) to the navigation thread, PositionInfo:
 *      int kind, int level (route mode), double latitude, double longitude,
 *      chars[40] address, chars[40] remark (via points; empty for none)
 * 1085, 1086 (traffic on / off) to the navigation thread, no body
 * </pre>
 */
public class NetworkThread extends HandlerLooper {
	/**
	 * dispatch posts only to mainHandler, noticeHandler, conferHandler and navHandler; the other
	 * Handlers, the ConferenceSender and the ConnectivityManager are only stored here.
	 */
	Handler mainHandler;
	Handler callMonitorHandler;
	Handler noticeHandler;
	Handler conferHandler;
	Handler locationHandler;
	Handler navHandler;
	Handler netMonitorHandler;
	ConferenceSender sender;
	ConnectivityManager connectivityManager;
	PacketReceiver receiver;

	public NetworkThread(Handler mainHandler, Handler callMonitorHandler, Handler noticeHandler,
			Handler conferHandler, Handler locationHandler, Handler navHandler, Handler netMonitorHandler,
			ConferenceSender sender, ConnectivityManager connectivityManager) {
		this.mainHandler = mainHandler;
		this.callMonitorHandler = callMonitorHandler;
		this.noticeHandler = noticeHandler;
		this.conferHandler = conferHandler;
		this.locationHandler = locationHandler;
		this.navHandler = navHandler;
		this.netMonitorHandler = netMonitorHandler;
		this.sender = sender;
		this.connectivityManager = connectivityManager;
		// Created after every field is set, because the handler is given this and can reach those
		// fields as soon as it exists.
		handler = new NetworkThreadHandler(this, startLooper());
	}

	/** Parses one packet and hands it to the thread that handles its type. */
	void dispatch(byte[] data) {
		// The wrapped buffer shares the packet array, and the byte order applies to every
		// multi-byte read below.
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// The length short is masked to read it unsigned, and the end is capped at the bytes
		// actually present. For example, a length of 46 in a 100-byte packet gives end 58, while
		// the same length in a 40-byte packet gives end 40.
		int end = Math.min(data.length, 12 + (buf.getShort(4) & 0xffff));
		// Read at absolute offset 10, so the position is untouched until the body starts.
		int type = buf.getShort(10);
		buf.position(12);
		switch (type) {
		case 1059:
		case 1078: {
			ConferRequest request = new ConferRequest();
			// The fixed part is 4+2+4+8+4 = 22 bytes, so member records start at offset 34.
			request.count = buf.getInt();
			request.status = buf.getShort();
			request.sequence = buf.getInt();
			request.time = buf.getLong();
			request.reserved = buf.getInt();
			request.members = new ArrayList<CalledInfo>();
			// Reads only whole 12-byte records. With end 58 it reads two members (34 to 46, then
			// 46 to 58); a trailing partial record is ignored.
			while (buf.position() + 12 <= end) {
				CalledInfo called = new CalledInfo();
				called.imsi = buf.getLong();
				called.connectId = buf.getInt();
				request.members.add(called);
			}
			conferHandler.sendMessage(conferHandler.obtainMessage(type, request));
			break;
		}
		case 1061:
		case 1077: {
			ConferParams params = new ConferParams();
			// The fixed part is 4+4+4+8+2+4+8 = 34 bytes, so members start at offset 46 and take
			// 22 bytes each (int, two longs, short).
			params.partyCount = buf.getInt();
			params.retryCount = buf.getInt();
			params.sessionType = buf.getInt();
			params.startTime = buf.getLong();
			params.resultCode = buf.getShort();
			params.slot = buf.getInt();
			params.deadline = buf.getLong();
			params.members = new ArrayList<ConferMember>();
			while (buf.position() + 22 <= end) {
				ConferMember member = new ConferMember();
				member.connectId = buf.getInt();
				member.imsi = buf.getLong();
				member.calledMsisdn = buf.getLong();
				member.netType = buf.getShort();
				params.members.add(member);
			}
			conferHandler.sendMessage(conferHandler.obtainMessage(type, params));
			break;
		}
		case 1062: {
			ConferEndInfo endInfo = new ConferEndInfo();
			// The fixed part is 20 bytes, so the records of msisdn and connectId start at offset
			// 32, 12 bytes each.
			endInfo.partyCount = buf.getInt();
			endInfo.sequence = buf.getInt();
			endInfo.startTime = buf.getLong();
			endInfo.flag = buf.getInt();
			endInfo.calledList = new ArrayList<CalledNumber>();
			while (buf.position() + 12 <= end) {
				CalledNumber called = new CalledNumber();
				called.msisdn = buf.getLong();
				called.connectId = buf.getInt();
				endInfo.calledList.add(called);
			}
			conferHandler.sendMessage(conferHandler.obtainMessage(type, endInfo));
			break;
		}
		case 1005: {
			CallStartInfo notice = new CallStartInfo();
			// The four ints and two 20-char strings take 16+40+40 = 96 bytes, so the text starts
			// at offset 108.
			notice.smId = buf.getInt();
			notice.timeStamp = buf.getInt();
			notice.expireTime = buf.getInt();
			notice.speechFlag = buf.getInt();
			notice.sender = readChars(buf, 20);
			notice.receiver = readChars(buf, 20);
			// The rest of the body is read as chars. With end 128 that is (128-108)/2 = 10 chars,
			// and an odd last byte is dropped. If the header length is shorter than the fixed
			// part, the position is already past end, and max gives 0 chars and an empty string.
			notice.news = readChars(buf, Math.max(0, (end - buf.position()) / 2));
			noticeHandler.sendMessage(noticeHandler.obtainMessage(type, notice));
			break;
		}
		case 1006: {
			NewsItem item = new NewsItem();
			item.smid = buf.getInt();
			item.timeStamp = buf.getInt();
			item.expireTime = buf.getInt();
			item.speechFlag = buf.getInt();
			item.sender = readChars(buf, 20);
			item.receiver = readChars(buf, 20);
			// With the 16-char headline the fixed part is 128 bytes, so the text starts at offset
			// 140.
			item.headLine = readChars(buf, 16);
			item.text = readChars(buf, Math.max(0, (end - buf.position()) / 2));
			noticeHandler.sendMessage(noticeHandler.obtainMessage(type, item));
			break;
		}
		case 1009: {
			CalledNumber heartbeat = new CalledNumber();
			// Fixed 12-byte body; none of these single-record reads checks end, only the buffer's
			// own limit.
			heartbeat.connectId = buf.getInt();
			heartbeat.msisdn = buf.getLong();
			mainHandler.sendMessage(mainHandler.obtainMessage(type, heartbeat));
			break;
		}
		case 1034: {
			CalledUser user = new CalledUser();
			user.name = readChars(buf, 20);
			user.number = readChars(buf, 20);
			// arg1 carries AppConfig.countdownSeconds to the receiver; arg2 is unused and set to
			// 0.
			mainHandler.sendMessage(mainHandler.obtainMessage(type, AppConfig.countdownSeconds, 0, user));
			break;
		}
		case 1001:
		case 1051:
		case 1087: {
			PositionInfo position = new PositionInfo();
			// Fixed 4+4+8+8+80+80 = 184-byte body with no list after it.
			position.kind = buf.getInt();
			position.level = buf.getInt();
			position.latitude = buf.getDouble();
			position.longitude = buf.getDouble();
			position.address = readChars(buf, 40);
			position.remark = readChars(buf, 40);
			// The remark is empty when it held only NUL padding, since readChars strips every NUL;
			// receivers then see null instead of "".
			if (position.remark.equals("")) {
				position.remark = null;
			}
			navHandler.sendMessage(navHandler.obtainMessage(type, AppConfig.countdownSeconds, 0, position));
			break;
		}
		case 1085:
		case 1086:
			// These packets carry no body, so only the type is posted.
			navHandler.sendEmptyMessage(type);
			break;
		default:
			// Any other type is logged and dropped; nothing is posted.
			Log.i("ProcessLog", "未知报文类型：" + type);
			break;
		}
	}

	/** Reads n UTF-16LE chars and drops the NUL padding. */
	private static String readChars(ByteBuffer buf, int n) {
		// n chars take 2n bytes. The read advances the buffer, so consecutive calls walk the
		// fields in order; for example, "AB" in a 20-char field is 40 bytes and yields "AB".
		byte[] bytes = new byte[n * 2];
		buf.get(bytes);
		// Removes every NUL, including any in the middle, not only the trailing padding.
		return new String(bytes, StandardCharsets.UTF_16LE).replace("\0", "");
	}

	@Override
	public void run() {
		// The log line is written only once super.run() returns.
		super.run();
		Log.i("ProcessLog", "结束数据线程");
	}
}
