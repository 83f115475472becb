/*
 * Describes an ended session: party count, sequence, start time, clear reason, and a called list
 * that starts null.
 */
package com.example.conference.model;

import java.util.ArrayList;

public class ConferEndInfo {
    public int partyCount; //被叫人数
    public int sequence; //对讲序列号
    public long startTime; //发起时间
    public int flag; //呼叫清除原因
    public ArrayList<CalledNumber> calledList; //被叫人员列表
}
