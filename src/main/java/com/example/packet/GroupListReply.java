package com.example.packet;

import java.util.ArrayList;

/**
 * Header with a list of GroupItem entries. The list is null until it is assigned.
 */
public class GroupListReply extends Header {
    public int first;
    public int second;
    public ArrayList<GroupItem> list;
    public int mark;
    public long timestamp;
}
