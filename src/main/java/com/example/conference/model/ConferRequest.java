package com.example.conference.model;

import java.util.ArrayList;

/**
 * 对讲发起 消息体
 */
public class ConferRequest{
    /**
     * Plain holder; nothing here keeps count equal to the size of members.
     */
    public int count; //被叫人数
    public short status; //状态
    public int sequence; //始发序列号
    public long time; //发起时间
    public int reserved; //预留
    public ArrayList<CalledInfo> members; //被叫人员列表
}
