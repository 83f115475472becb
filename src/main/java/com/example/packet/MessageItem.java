package com.example.packet;

/**
 * One entry in a MessageBatch: the called member's MSISDN and IMSI, user id and net type.
 */
public class MessageItem {
    public long msisdn;
    public long imsi;
    public int userId;
    public short netType;
}
