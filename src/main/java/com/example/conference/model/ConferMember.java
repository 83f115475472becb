package com.example.conference.model;

/**
 * Plain holder for one called member; all fields start at zero.
 */
public class ConferMember {
    public int connectId; //主叫连接标识
    public long imsi;//被叫人员IMSI
    public long calledMsisdn;//被叫人员电话号码
    public short netType;//人员网络类型

}
