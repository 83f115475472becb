package com.example.packet;

import java.util.ArrayList;

/**
 * Header with a sequence, a mode and a list of RosterItem entries. The list is null until it is
 * assigned.
 */
public class RosterReply extends Header {
    public int sequence;
    public short mode;
    public ArrayList<RosterItem> entries;
    public int index;
    public long timestamp;
    public int total;
}
