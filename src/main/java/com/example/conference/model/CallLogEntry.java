package com.example.conference.model;

import java.util.Date;

/**
 * A warning log of a failed call (type 1001), with the position where it happened.
 */
public class CallLogEntry {
    public String imsi;
    public String content;
    /**
     * For these entries type is 1001, a failed call.
     */
    public int type;
    public double longitude;
    public double latitude;
    public Date time;
}
