/*
 * Pairs a called party's IMSI as a long with an int connect identifier.
 */
package com.example.conference.model;

public class CalledInfo{
    public long imsi; //被呼人IMSI
    public int connectId; //状态变化主叫连接标识
}
