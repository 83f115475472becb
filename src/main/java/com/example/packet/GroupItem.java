package com.example.packet;

/**
 * One entry in a GroupListReply: the called member's connect id and IMSI.
 */
public class GroupItem {
    public int connectId;
    public long imsi;
}
