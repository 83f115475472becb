/*
 * Header subclass with ids, counts, a timestamp and a GroupItem list that stays null until
 * assigned.
 */
package com.example.packet;

import java.util.ArrayList;

public class GroupListReply extends Header {
    public int conferId;
    public int partyCount;
    public ArrayList<GroupItem> list;
    public int callerConnectId;
    public long timestamp;
}
