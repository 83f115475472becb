/*
 * Plain data holder extending Header with three int fields and no logic.
 */
package com.example.packet;

public class ConferenceInfo extends Header {
    public int seq;
    public int tail;
    public int head;
}
