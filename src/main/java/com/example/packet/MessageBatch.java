package com.example.packet;

import java.util.ArrayList;

/**
 * Header with a list of MessageItem entries. cursor and lastId start at -1 rather than zero.
 */
public class MessageBatch extends Header {
    public int limit;
    public int bufferSize;
    public ArrayList<MessageItem> items;
    public int handle;
    public long deadline;
    public int cursor = -1;
    public long lastId = -1L;
    public short priority;
}
