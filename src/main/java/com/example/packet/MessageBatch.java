package com.example.packet;

import java.util.ArrayList;

/**
 * Header with a list of MessageItem entries. conferId and callerImsi start at -1 rather than zero.
 */
public class MessageBatch extends Header {
    public int limit;
    public int callerUserId;
    public ArrayList<MessageItem> called;
    public int partyCount;
    public long callerMsisdn;
    public int conferId = -1;
    public long callerImsi = -1L;
    public short netType;
}
