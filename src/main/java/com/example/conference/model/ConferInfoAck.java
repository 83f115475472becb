/*
 * A conference query answer: flag, party count, net type, conference id, timestamp, and a called
 * list left null until assigned.
 */
package com.example.conference.model;

import java.util.ArrayList;

/**
 * 会议信息应答
 */
public class ConferInfoAck {
    public int flag;
    public int partyCount; //会议方数
    public int netType; //会议网络类型
    public long conferId;
    public long timestamp;
    public ArrayList<CalledInfo> calledList; //被叫列表
}
