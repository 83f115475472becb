/*
 * One scheduled conference; the constructor sets slot, deadline and endTime to -1 and gives
 * calledIds an empty list, so no field that holds an object starts null.
 */
package com.example.conference.model;

import java.util.ArrayList;

/**
 * 会议调度
 */
public class ConferSchedule {
    public int flag;
    public long startTime; //会议开始时间
    public long endTime; //会议结束时间
    public int partyCount; //被叫人数
    public int slot; //时分复用器排序
    public long deadline; //定时器
    public ArrayList<Long> calledIds;
    public ConferSchedule(){
        slot = -1;
        deadline = -1;
        endTime = -1;
        calledIds = new ArrayList<>();
    }
}
