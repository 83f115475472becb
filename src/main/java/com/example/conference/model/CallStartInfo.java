package com.example.conference.model;

/**
 * A notice (SMNewsMsg); expireTime is in seconds since 1970.
 */
public class CallStartInfo {
    public int id;
    public int smId;
    public int timeStamp;
    /**
     * Seconds since 1970 in a signed int, so the largest value it holds is 2147483647.
     */
    public int expireTime;
    public String sender;
    public String receiver;
    public int speechFlag;
    public String news;
    public int isShow;
}
