/*
 * Parameters for one talk request; slot and deadline start at -1 while the other numbers start at
 * 0, and members starts null.
 */
package com.example.conference.model;

import java.util.ArrayList;

/**
 * 发送对讲发起请求 参数对象
 */
public class ConferParams {
    public int partyCount;//被叫人数
    public int retryCount;
    public int sessionType;//对讲类型
    public long startTime;//发起时间
    public ArrayList<ConferMember> members;
    public short resultCode;//处理结果码

    public int slot = -1;//存放对讲时的Slot
    public long deadline = -1;
}
