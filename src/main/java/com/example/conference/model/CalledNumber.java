/*
 * Pairs a called party's number as a long with an int connect identifier.
 */
package com.example.conference.model;

public class CalledNumber {
    public long msisdn; //被叫人员号码
    public int connectId; //连接标识
}
