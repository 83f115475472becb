package com.example.packet;

import java.util.ArrayList;

/**
 * Header with a sequence, a net type and a list of RosterItem entries. The list is null until it is
 * assigned.
 */
public class RosterReply extends Header {
    public int sequence;
    public short netType;
    public ArrayList<RosterItem> entries;
    public int addCount;
    public long timestamp;
    public int memberTotal;
}
