package com.example.packet;

/**
 * One entry in a GroupListReply: an integer slot and a long stamp.
 */
public class GroupItem {
    public int slot;
    public long stamp;
}
