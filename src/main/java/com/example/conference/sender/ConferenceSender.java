/*
 * Builds fixed-layout binary datagrams for conference and heartbeat messages, sends them over one
 * shared UDP socket, and reads incoming datagrams from that same socket. Every send method fills a
 * byte array with the same 12-byte head: the 0x7170 marker at 0, a short at 4 equal to the array
 * length minus 12, a zero int at 6 and a message type short at 10. Body fields then go in at fixed
 * offsets through ByteUtils. sendConferText and sendConferDetail go to AppConfig.secureServerHost
 * and securePort, and every other send goes to locationServerHost and serverPort. Sends and
 * receivePacket all lock on the socket, so calls from several threads never use it at the same
 * moment.
 */
package com.example.conference.sender;

import android.util.Log;

import com.example.packet.AckReply;
import com.example.packet.AuthHeader;
import com.example.packet.ConferenceInfo;
import com.example.packet.CounterReply;
import com.example.packet.GroupItem;
import com.example.packet.GroupListReply;
import com.example.packet.MessageBatch;
import com.example.packet.MessageItem;
import com.example.packet.NameReply;
import com.example.packet.ProfileInfo;
import com.example.packet.RosterItem;
import com.example.packet.RosterReply;
import com.example.packet.StatusReply;
import com.example.packet.TextReply;
import com.example.util.AppConfig;
import com.example.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ConferenceSender {
	
	/**
	 * Created once in the constructor and used by every send and by receivePacket; it is also the
	 * lock object each of them synchronizes on.
	 */
	private DatagramSocket socket;
	
	public ConferenceSender() throws SocketException{
		socket = new DatagramSocket();
		// With a 50 ms timeout, receive throws SocketTimeoutException instead of blocking forever.
		// This also caps how long receivePacket holds the socket lock, and so how long a waiting
		// send is delayed.
		socket.setSoTimeout(50);
	}
	
	/**
	 * 心跳应答
	 * @param e 心跳对象
	 * @throws IOException IO错误
	 */
	public void sendHeartbeat(AuthHeader e) throws IOException{
		// The 12-byte head plus three ints at 12, 16 and 20 makes 24 bytes, which is why the
		// length field below is 12.
		byte[] data = new byte[24];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)12), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		// Message type 10 marks this heartbeat reply; every sender writes its own type at offset
		// 10, and that type is the only part of the head that differs between messages.
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)10), 10);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(e.timeout), 12); //超时时间
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(e.retries), 16); //超时重试次数
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(e.interval), 20); //超时重试时间间隔
		// The host name is resolved on every call, so a name that cannot be resolved surfaces here
		// as UnknownHostException, an IOException.
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		// Waits for the lock if receivePacket is blocked in receive, for at most about its 50 ms
		// timeout.
		synchronized (socket) {
			socket.send(packet);
		}
	}
	
	
	/**
	 * 发送会议添加成员
	 * @param e 会议添加成员实体
	 * @throws IOException IO错误
	 */
	public void sendAddMembers(RosterReply e) throws IOException{
		// Sized for addCount-1 twelve-byte entries after a 34-byte head, e.g. addCount 3 gives
		// 34 + 24 = 58 bytes. addCount 0 gives a negative size and throws NegativeArraySizeException.
		byte[] data = new byte[34 + 12*(e.addCount-1)];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)(data.length-12)), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		// Type 213, followed by a body of sequence int at 12 and netType short at 16.
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)213), 10);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(e.sequence), 12); //序列号
		// netType is only a short, so addCount starts at 18 and not 20, and every later head field
		// sits two bytes off a four-byte boundary.
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes(e.netType), 16); //成员网络类型
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(e.addCount), 18); //增加成员个数
		// The timestamp follows the member count written just above.
		ByteUtils.copyBytes(data, ByteUtils.longToBytes(e.timestamp), 22); //时间戳
		// The 8-byte timestamp at 22 is followed by the member total at 30, closing the 34-byte head.
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(e.memberTotal), 30); //成员总数
		
		// Entries start right after the 34-byte head, each a long time at +0 and an int code at
		// +8.
		int offset = 34;
		// Nothing checks entries against addCount; more than addCount-1 entries run past the end of
		// the array.
		for(RosterItem member : e.entries){
			ByteUtils.copyBytes(data, ByteUtils.longToBytes(member.time), offset + 0);//时间戳
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(member.code), offset + 8); //上报结果码
			offset += 12;
		}
		// The length repeats the size formula used for the array, so the whole array is sent.
		DatagramPacket packet = new DatagramPacket(data, 34 + 12*(e.addCount-1),InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		synchronized (socket) {
			socket.send(packet);	
		}	
	}
	
	
	/**
	 * 发送会议发起请求
	 * @param conferStartBean bean
	 * @throws Exception 错误
	 */
	public void sendConferStart(MessageBatch conferStartBean) throws Exception {
		// Logs before any validation, so a request that is rejected below still leaves this line
		// in the log.
		Log.i("ProcessLog", "SendConferStartBean:" + "  Calling_IMSI:"
				+ conferStartBean.callerImsi + "  Calling_MSISDN:"
				+ conferStartBean.callerMsisdn + "  bean.ConferID:"
				+ conferStartBean.conferId + "  Calling_NetType:"
				+conferStartBean.netType);
		

		// The caller counts itself in partyCount, so exactly partyCount-1 called items must be
		// present. A null list or a wrong count stops the send before anything is built.
		if(conferStartBean.called==null||conferStartBean.called.size()!=(conferStartBean.partyCount-1)) {//被呼人异常
			throw new Exception("被叫人数据有误：被叫人为空或被叫人个数有误");
		}
		// Each called entry takes 22 bytes: int 4 + long 8 + long 8 + short 2. For example,
		// partyCount 4 gives 46 + 66 = 112 bytes.
		byte[] data = new byte[46 + 22*(conferStartBean.partyCount-1)];
		if (data != null) {
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)(data.length-12)), 4); //报文头包含的消息字节长度，从绑定标识到最后
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)212), 10);
			// The fixed part after the head holds four ints at 12 to 27 (limit, conferId,
			// partyCount, callerUserId). Two longs follow at 28 and 36 (caller MSISDN and IMSI),
			// and the net type short at 44 ends it at 46.
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.limit), 12); //始发序列号
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.conferId), 16); //会议ID
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.partyCount), 20); //被叫人数
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.callerUserId), 24);
			ByteUtils.copyBytes(data, ByteUtils.longToBytes(conferStartBean.callerMsisdn), 28); //主叫人号码
			ByteUtils.copyBytes(data, ByteUtils.longToBytes(conferStartBean.callerImsi), 36); //主叫人IMSI
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes(conferStartBean.netType), 44); //会议网络类型
			
			
			int offset = 46;
			// Each called item is written as userId, msisdn, imsi and netType at +0, +4, +12 and
			// +20. Because the size check above ties the list length to partyCount-1, offset
			// finishes exactly at data.length.
			for(MessageItem calledInfo : conferStartBean.called){
				ByteUtils.copyBytes(data, ByteUtils.intToBytes(calledInfo.userId), offset + 0);
				ByteUtils.copyBytes(data, ByteUtils.longToBytes(calledInfo.msisdn), offset + 4);
				ByteUtils.copyBytes(data, ByteUtils.longToBytes(calledInfo.imsi), offset + 12);
				ByteUtils.copyBytes(data, ByteUtils.shortToBytes(calledInfo.netType), offset + 20);
				offset += 22;
			}
			
			// The length again repeats the array-size formula, so the full array is sent.
			DatagramPacket packet = new DatagramPacket(data, 46 + 22*(conferStartBean.partyCount-1),InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
			synchronized (socket) {
				socket.send(packet);
			}
			
			// Reached only when send returned without throwing.
			Log.i("ProcessLog", "SendConferStartBean:发送成功");
		}		
	}
	
	
	/**
	 * 发送会议状态
	 * @param s 状态实体
	 * @throws IOException IO错误
	 */
	public void sendConferStatus(StatusReply s) throws IOException{
		byte[] data = new byte[18];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)6), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		// Type 215; the message is the 12-byte head plus a 6-byte body, 18 bytes in all.
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)215), 10);
		// The 6-byte body holds the status int at 12 and the level short at 16.
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(s.status), 12);
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes(s.level), 16);
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		synchronized (socket) {
			socket.send(packet);
		}
		
	}
	
	
	/**
	 * 发送结束对讲请求
	 * @param stopBean 结束对讲请求实体
	 * @throws Exception 错误
	 */
	public void sendConferStop(GroupListReply stopBean) throws Exception {
		
		Log.i("ProcessLog","SendConferStopBean");
		// The value printed under the IMSI label is stopBean.timestamp, the same field written at
		// offset 20 below.
		Log.i("ProcessLog","Calling_ConnectID:"+stopBean.callerConnectId+"  Calling_IMSI:"+stopBean.timestamp+"  ConferID:"+stopBean.conferId);
		for(GroupItem calleduser:stopBean.list){
			Log.i("ProcessLog","Called_ConnectID:"+calleduser.connectId+"  Called_IMSI:"+calleduser.imsi);
		}
		// As in sendConferStart, partyCount counts the caller, so the list must hold exactly
		// partyCount-1 called items before anything is built.
		if(stopBean.list==null||stopBean.list.size()!=(stopBean.partyCount-1)) {
			throw new Exception("被叫人数据有误：被叫人为空或被叫人个数有误  Called.size:"+stopBean.list.size()+"  PartyCount"+stopBean.partyCount);
		}
		
		// Each called entry takes 12 bytes (IMSI long + connect int) after a 32-byte head. For
		// example, partyCount 3 gives 56 bytes.
		byte[] data = new byte[32 + 12*(stopBean.partyCount-1)];
		if (data != null) {
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)(data.length-12)), 4); //报文头包含的消息字节长度，从绑定标识到最后
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
			// Type 214. The fixed part holds conferId int at 12, partyCount int at 16, timestamp
			// long at 20 and callerConnectId int at 28, ending at 32.
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)214), 10);
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(stopBean.conferId), 12); //会议ID
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(stopBean.partyCount), 16); //会议方数
			ByteUtils.copyBytes(data, ByteUtils.longToBytes(stopBean.timestamp), 20); //主叫人IMSI
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(stopBean.callerConnectId), 28); //主叫连接标识
			
			int offset = 32;
			// Each called item is written as an IMSI long at +0 and a connect id int at +8; the
			// size check above makes offset finish at data.length.
			for(GroupItem calledInfo : stopBean.list){
				ByteUtils.copyBytes(data, ByteUtils.longToBytes(calledInfo.imsi), offset + 0);//被叫人IMSI
				ByteUtils.copyBytes(data, ByteUtils.intToBytes(calledInfo.connectId), offset + 8); //被叫连接标识
				offset += 12;
			}
			
			DatagramPacket packet = new DatagramPacket(data, 32 + 12*(stopBean.partyCount-1),InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
			synchronized (socket) {
				socket.send(packet);
				// Logged inside the lock, and only after send returned without throwing.
				Log.i("ProcessLog", "发送结束对讲请求");
			}
		}	
	}
	
	
	/**
	 * 发送会议文字说明
	 * @param m 会议文字说明实体
	 * @throws IOException IO错误
	 */
	public void sendConferText(NameReply m) throws IOException{
		// The 12-byte head, a text area from 12 up to 52, and an int code at 52 give 56 bytes, so
		// the length field is 44.
		byte[] data = new byte[56];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)44), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		// Type 200.
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)200), 10);
		// The label is converted in full with no character count. sendConferLeave, by contrast,
		// first passes its message through stringToChars with 20. Whatever is converted lands in
		// the 40 bytes before the code at 52.
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(m.label.toCharArray()), 12);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(m.code), 52);
		// This message and sendConferDetail are the only ones sent to the secure host and port.
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.secureServerHost), AppConfig.securePort);
		synchronized (socket) {
			socket.send(packet);
		}
		
	}
	
	
	/**
	 * 发送会议详情
	 * @param s 会议详情实体
	 * @throws IOException IO错误
	 */
	public void sendConferDetail(ProfileInfo s) throws IOException{
		
		// 302 bytes in all. The gaps between string offsets give each string a fixed room: name 40
		// bytes (24 to 64), path 40, icon 20, note 32, and caption 128 up to the end.
		byte[] data = new byte[302];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)290), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		// Type 202.
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)202), 10);
		// left, top and right sit at 12 to 23 ahead of the strings, while bottom is written after
		// them at 156.
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(s.left), 12);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(s.top), 16);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(s.right), 20);
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(s.name.toCharArray()), 24);
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(s.path.toCharArray()), 64);
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(s.icon.toCharArray()), 104);
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(s.note.toCharArray()), 124);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(s.bottom), 156);
		// Two floats at 160 and 164, then three shorts at 168, 170 and 172, leave the caption
		// starting at 174.
		ByteUtils.copyBytes(data, ByteUtils.floatToBytes(s.scaleX), 160);
		ByteUtils.copyBytes(data, ByteUtils.floatToBytes(s.scaleY), 164);
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes(s.rotation), 168);
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes(s.opacity), 170);
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes(s.layer), 172);
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(s.caption.toCharArray()), 174);
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.secureServerHost), AppConfig.securePort);
		synchronized (socket) {
			socket.send(packet);	
		}
		
	}
	
	
	/**
	 * 发送加入会议
	 * @param j 加入会议实体
	 * @throws IOException IO错误
	 */
	public void sendConferJoin(ConferenceInfo j) throws IOException{
		// Type 6 message: the 12-byte head plus three ints, seq, tail and head, at 12, 16 and 20.
		byte[] data = new byte[24];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)12), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)6), 10);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.seq), 12);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.tail), 16);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.head), 20);
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		synchronized (socket) {
			socket.send(packet);
		}
		
	}
	
	
	/**
	 * 发送心跳
	 * @param m 心跳请求实体
	 * @throws IOException IO错误
	 */
	public void sendHeartbeatRequest (AckReply m) throws IOException{
		// The smallest message here at 16 bytes: the head plus one int at 12, with type 1001.
		byte[] data = new byte[16];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)4), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)1001), 10);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(m.extra), 12);
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		synchronized (socket) {
			socket.send(packet);
		}
		
	}
	
	
	/**
	 * 发送退出会议
	 * @param j 退出会议实体
	 * @throws IOException IO错误
	 */
	public void sendConferLeave(TextReply j) throws IOException{
		// Type 1 message, 56 bytes: a text area from 12 up to the error code int at 52.
		byte[] data = new byte[56];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)44), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)1), 10);
		// The message is turned into chars by stringToChars with a count of 20 before byte
		// conversion, and the bytes fill the area starting at 12.
		ByteUtils.copyBytes(data, ByteUtils.charsToBytes(ByteUtils.stringToChars(j.message, 20)), 12);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.errorCode), 52);
		
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		synchronized (socket) {
			socket.send(packet);
		}
		
	}
	
	
	
	/**
	 * 发送踢出会议
	 * @param j 踢出会议实体
	 * @throws IOException IO错误
	 */
	public void sendConferKick(CounterReply j) throws IOException{
		// Type 8 message: the 12-byte head plus three ints, begin, end and step, at 12, 16 and 20.
		byte[] data = new byte[24];
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)12), 4); //报文头包含的消息字节长度，从绑定标识到最后
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
		ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)8), 10);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.begin), 12);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.end), 16);
		ByteUtils.copyBytes(data, ByteUtils.intToBytes(j.step), 20);
		
		DatagramPacket packet = new DatagramPacket(data, data.length,InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
		synchronized (socket) {
			socket.send(packet);	
		}
		
	}
	
	/**
	 * 服务器报文
	 * @return 包体  若非MG58报文 则返回null
	 * @throws IOException IO错误
	 */
	public byte[] receivePacket() throws IOException{
		// A 1024-byte buffer; a longer datagram is cut to this size by receive, and the rest of it
		// is discarded.
		byte[] data = new byte[1024];
		DatagramPacket packet = new DatagramPacket(data, data.length);
		synchronized (socket) {
			// If nothing arrives within 50 ms this throws SocketTimeoutException. Callers that
			// poll in a loop see it as an IOException and must tell it apart from real errors.
			socket.receive(packet);
		}
		// getData returns the same array passed to the packet. The result is therefore always the
		// full 1024 bytes, not trimmed to packet.getLength(), and bytes past the received length
		// stay zero.
		data = packet.getData();
		int identity = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 0, 4));
		// Returns only datagrams whose first four bytes decode to the 0x7170 marker that every
		// sender here writes. Any other datagram gives null, so callers must check for null before
		// parsing.
		if(identity != 0x7170) return null;
        return data;
	}
	
	
		
	/**
	 * 发送会议发起请求
	 * @param conferStartBean bean
	 * @throws Exception 错误
	 */
	public void sendConferStartVerified(MessageBatch conferStartBean) throws Exception {
		// Logs the caller fields before they are checked, so a mismatch still leaves this line.
		Log.i("ProcessLog", "SendConferStartBean:" + "  Calling_IMSI:"
				+ conferStartBean.callerImsi + "  Calling_MSISDN:"
				+ conferStartBean.callerMsisdn + "  bean.ConferID:"
				+ conferStartBean.conferId + "  Calling_NetType:"
				+conferStartBean.netType);
		

		// The caller IMSI, MSISDN and user id must all equal the values held in AppConfig. Any
		// mismatch throws before the called list is checked or any bytes are built.
		if(conferStartBean.callerImsi != Long.valueOf(AppConfig.simSubscriberId).longValue() || conferStartBean.callerMsisdn != Long.valueOf(AppConfig.userMsisdn).longValue() || conferStartBean.callerUserId != AppConfig.userId) throw new Exception("主叫人数据匹配失败，请重新注册");
		
		if(conferStartBean.called==null||conferStartBean.called.size()!=(conferStartBean.partyCount-1)) {//被呼人异常
			throw new Exception("被叫人数据有误：被叫人为空或被叫人个数有误");
		}
		byte[] data = new byte[46 + 22*(conferStartBean.partyCount-1)];
		if (data != null) {
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(0x7170), 0); //MG58
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)(data.length-12)), 4); //报文头包含的消息字节长度，从绑定标识到最后
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(0), 6); //绑定标识
			// The layout matches sendConferStart byte for byte; only the message type differs, 218
			// instead of 212.
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes((short)218), 10);
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.limit), 12); //始发序列号
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.conferId), 16); //会议ID
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.partyCount), 20); //被叫人数
			ByteUtils.copyBytes(data, ByteUtils.intToBytes(conferStartBean.callerUserId), 24);
			ByteUtils.copyBytes(data, ByteUtils.longToBytes(conferStartBean.callerMsisdn), 28); //主叫人号码
			ByteUtils.copyBytes(data, ByteUtils.longToBytes(conferStartBean.callerImsi), 36); //主叫人IMSI
			ByteUtils.copyBytes(data, ByteUtils.shortToBytes(conferStartBean.netType), 44); //会议网络类型
			
			
			int offset = 46;
			// Writes the same 22-byte called entries as sendConferStart, and the size check above
			// again makes offset finish at data.length.
			for(MessageItem calledInfo : conferStartBean.called){
				ByteUtils.copyBytes(data, ByteUtils.intToBytes(calledInfo.userId), offset + 0);
				ByteUtils.copyBytes(data, ByteUtils.longToBytes(calledInfo.msisdn), offset + 4);
				ByteUtils.copyBytes(data, ByteUtils.longToBytes(calledInfo.imsi), offset + 12);
				ByteUtils.copyBytes(data, ByteUtils.shortToBytes(calledInfo.netType), offset + 20);
				offset += 22;
			}
			
			// Sends the full array to the location server, under the same socket lock as every
			// other send.
			DatagramPacket packet = new DatagramPacket(data, 46 + 22*(conferStartBean.partyCount-1),InetAddress.getByName(AppConfig.locationServerHost), AppConfig.serverPort);
			synchronized (socket) {
				socket.send(packet);
			}
			
			Log.i("ProcessLog", "SendConferStartBean:发送成功");
		}		
	}
}
