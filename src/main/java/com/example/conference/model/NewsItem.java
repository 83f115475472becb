package com.example.conference.model;

/**
 * A short message (SMTextMsg); isShow is 0 while it is unread.
 */
public class NewsItem {
    public int id;
    public int smid;
    public int timeStamp;
    public int expireTime;
    public String sender;
    public String receiver;
    public int speechFlag;
    public String headLine;
    public String text;
    /**
     * Kept as an int; 0 marks the message as unread.
     */
    public int isShow;
    public String url;
    public int type;
}
