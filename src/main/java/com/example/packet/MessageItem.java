package com.example.packet;

/**
 * One entry in a MessageBatch: two longs, a value and a short tag.
 */
public class MessageItem {
    public long low;
    public long high;
    public int value;
    public short tag;
}
